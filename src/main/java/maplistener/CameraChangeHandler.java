package maplistener;

import com.google.android.gms.maps.i;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Every camera change deactivates. The idle check restarts only while no touch is in progress.
 */
class CameraChangeHandler implements i {
    final CameraIdleTracker owner;

    CameraChangeHandler(CameraIdleTracker owner) {
        this.owner = owner;
    }

    @Override
    public void a(CameraPosition position) {
        owner.deactivate();
        if (!owner.moving)
            owner.scheduleIdleCheck();
    }
}
