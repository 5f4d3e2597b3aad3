/*
 * Runnable posted to the UI thread that stores the map's current camera position in the tracker
 * for the later idle comparison.
 */
package maplistener;

class CameraPositionUpdater implements Runnable {
    final CameraIdleTracker owner;

    CameraPositionUpdater(CameraIdleTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.lastPosition = owner.map.getCameraPosition();
    }
}
