/*
 * Runs on the UI thread when the idle timer fires, and activates the tracker only if the camera
 * still matches the recorded position.
 */
package maplistener;

class IdleCheckTask implements Runnable {
    final IdleCheckTimerTask task;

    IdleCheckTask(IdleCheckTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.owner.map.getCameraPosition().equals(task.owner.lastPosition))
            task.owner.activate();
    }
}
