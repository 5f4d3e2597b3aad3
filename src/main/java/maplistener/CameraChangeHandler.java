/*
 * Camera-change callback for a CameraIdleTracker: any camera move ends the active state, and
 * unless a touch gesture is in progress it restarts the idle check.
 */
package maplistener;

import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.model.CameraPosition;

class CameraChangeHandler implements OnCameraChangeListener {
    final CameraIdleTracker owner;

    CameraChangeHandler(CameraIdleTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        owner.deactivate();
        // While a finger is down this is skipped, because the touch-end callback schedules the
        // check instead.
        if (!owner.moving)
            owner.scheduleIdleCheck();
    }
}
