/*
 * Receives the location broadcasts that the fragment registers in onResume and dispatches on the
 * integer extra type. The cases are a full redraw, GPS-off or GPS-back notices, focusing a member,
 * and showing nearby places; the menu is refreshed after every event.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import reusables.AppUtils;

class LocationEventReceiver extends BroadcastReceiver{
    final LocationMapFragment fragment;
    LocationEventReceiver(LocationMapFragment fragment){this.fragment=fragment;}
    @Override
    public void onReceive(Context context,Intent intent) {
        // A missing type extra reads as 0, which triggers the full redraw.
        int type = intent.getExtras().getInt("type");
        // Type 0 clears the map, then refreshAll redraws places and members and starts a new
        // geocoding pass.
        if(type == 0) {
            fragment.map.clear();
            fragment.refreshAll();
            fragment.stopRefreshAnimation();
        } else if (type == 1){
            AppUtils.showError(context,fragment.rootView , "GPS is turned off, please turn on", 5, AppUtils.colorRed65);
        }else if (type == 2){
            AppUtils.showError(context,fragment.rootView , "Yipee!!! GPS is back", 15, AppUtils.colorGreen65);
        }
        else if (type == 5){
            // position indexes fragment.users; the list is hidden first so the focused member is
            // visible on the map.
            int position = intent.getExtras().getInt("position");
            fragment.toggleList(false);
            fragment.focusUser(position);
        }
        else if (type == 4) {
            fragment.places = (ArrayList) intent.getExtras().getSerializable("places");
            if(fragment.places != null && fragment.places.size() >0){
                fragment.addPlaceMarkers(fragment.places);
            } else if (!intent.getExtras().getBoolean("status", true)) {
                AppUtils.showError(context, fragment.rootView, intent.getExtras().getString("message"), 10, AppUtils.colorRed65);
            }

        }
        // Runs for every type, including unknown ones, and leaves menuNeedsRefresh false.
        fragment.refreshOptionsMenu(false);
    }
}
