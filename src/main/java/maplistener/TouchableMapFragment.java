/*
 * Map fragment whose view is wrapped in a TouchInterceptLayout so that touches on the map can be
 * reported to a listener.
 */
package maplistener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class TouchableMapFragment extends SupportMapFragment {
    private TouchInterceptLayout touchLayout;
    private View mapView;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup parent,
            Bundle savedInstanceState) {

        // The framework receives the wrapper, while getView is overridden to return the inner map
        // view.
        mapView = super.onCreateView(inflater, parent, savedInstanceState);
        touchLayout = new TouchInterceptLayout(getActivity());
        touchLayout.addView(mapView);
        return touchLayout;
    }

    public void setTouchListener(TouchListener listener) {
        // touchLayout exists only after onCreateView has run, so this must be called after the
        // view is created.
        touchLayout.setTouchListener(listener);
    }

    @Override
    public View getView() {
        return this.mapView;
    }
}
