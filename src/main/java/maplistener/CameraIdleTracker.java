/*
 * Detects when the map camera has come to rest. It registers camera-change and touch callbacks,
 * and after each change or touch release it records the camera position and starts a 500 ms timer.
 * When the timer fires, the position is compared on the UI thread; if it has not changed, the
 * tracker becomes active and calls onActivated. Any new movement or touch deactivates it. The map,
 * activity, moving flag and lastPosition fields are shared with the helper classes in this
 * package.
 */
package maplistener;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Timer;

public abstract class CameraIdleTracker {
    GoogleMap map;
    Activity activity;
    boolean moving = false;
    CameraPosition lastPosition;
    private Timer timer;
    private boolean active = false;

    public CameraIdleTracker(GoogleMap map,
                             TouchableMapFragment mapFragment,
                             Activity activity) {
        this.map = map;
        this.activity = activity;
        map.setOnCameraChangeListener(new CameraChangeHandler(this));
        mapFragment.setTouchListener(new TouchCallbacks(this));
    }


    private void updateCameraPosition() {
        activity.runOnUiThread(new CameraPositionUpdater(this));
    }

    final void scheduleIdleCheck() {
        updateCameraPosition();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        // Only one timer lives at a time, because the old one is cancelled first. Rapid camera
        // changes therefore keep pushing the check back, and activation needs 500 ms without a new
        // change.
        timer.schedule(new IdleCheckTimerTask(this), 500);
    }

    final synchronized void onTouchEnd() {
        if (moving) {
            moving = false;
            onMotionEnd();
        }
    }

    final void onTouchBegin() {
        if (!moving) {
            // Cancelling the pending check means the tracker cannot become active while a finger
            // is on the map.
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            moving = true;
            onMotionStart();
        }
    }

    public abstract void onActivated();

    public abstract void onDeactivated();

    public abstract void onMotionStart();

    public abstract void onMotionEnd();

    public void deactivate() {
        if (active) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            active = false;
            lastPosition = null;
            onDeactivated();
        }
    }

    public void activate() {
        if (!active) {
            active = true;
            onActivated();
        }
    }
}
