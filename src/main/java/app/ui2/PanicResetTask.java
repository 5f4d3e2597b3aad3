/*
 * Clears the fragment's panicSent flag two seconds after a panic alert, so tap hints show again.
 */
package app.ui2;

class PanicResetTask implements Runnable{
    final PanicLongClickListener listener;
    PanicResetTask(PanicLongClickListener listener){this.listener=listener;}
    @Override
    public void run() {
       listener.fragment.panicSent = false;
    }
}
