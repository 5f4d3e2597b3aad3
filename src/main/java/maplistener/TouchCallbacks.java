/*
 * Bridges touch events to the tracker: a touch start marks movement and deactivates it, and a
 * touch end clears the movement flag and restarts the idle check.
 */
package maplistener;

class TouchCallbacks implements TouchListener {
    final CameraIdleTracker owner;

    TouchCallbacks(CameraIdleTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onTouchBegin() {
        owner.onTouchBegin();
        owner.deactivate();
    }

    @Override
    public void onTouchEnd() {
        owner.onTouchEnd();
        owner.scheduleIdleCheck();
    }
}
