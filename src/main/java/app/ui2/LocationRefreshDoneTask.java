/*
 * Posted back by LocationRefreshTask once tracking has started; it stops the menu's refresh
 * animation and interrupts the fragment's shared thread.
 */
package app.ui2;

class LocationRefreshDoneTask implements Runnable{
    final LocationRefreshTask task;
    LocationRefreshDoneTask(LocationRefreshTask task){this.task=task;}
    @Override
    public void run() {
        task.fragment.stopRefreshAnimation();
        task.fragment.thread.interrupt();
    }
}
