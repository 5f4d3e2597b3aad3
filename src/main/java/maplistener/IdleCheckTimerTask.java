/*
 * Timer task that runs on the timer's own thread and only hands the idle comparison over to the UI
 * thread.
 */
package maplistener;

import java.util.TimerTask;

class IdleCheckTimerTask extends TimerTask {
    final CameraIdleTracker owner;

    IdleCheckTimerTask(CameraIdleTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.runOnUiThread(new IdleCheckTask(this));
    }
}
