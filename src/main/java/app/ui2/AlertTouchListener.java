/*
 * Swaps the alert button's image while it is pressed: the full image on touch down and the faded
 * one on release.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import com.qualavia.connected.R;

class AlertTouchListener implements View.OnTouchListener{
    final LocationMapFragment fragment;
    AlertTouchListener(LocationMapFragment fragment){this.fragment=fragment;}
    @Override
    public boolean onTouch (View v, MotionEvent event){
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.alertButton.setImageResource(R.drawable.alert);
                break;

            case MotionEvent.ACTION_UP:
                fragment.alertButton.setImageResource(R.drawable.alert_fade);
                break;
        }
        // Returning false leaves the event unconsumed, so the button's click and long-click
        // listeners still receive it.
        return false;
    }
}
