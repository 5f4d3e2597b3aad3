/*
 * Opens the details screen for a tapped map info window. The marker's snippet is split into a kind
 * and an index. "user" shows a UserDetailsFragment for fragment.users at that index, "place" shows
 * a PlaceDetailsFragment for fragment.placeItems, and any other kind does nothing. The chosen
 * fragment is handed over through AppUtils.currentFragment before ActivityFragment starts.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;

import java.io.Serializable;
import java.util.ArrayList;

import reusables.AppUtils;

class InfoWindowClickListener implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener{
    final LocationMapFragment fragment;
    InfoWindowClickListener(LocationMapFragment fragment){this.fragment=fragment;}
    @SuppressWarnings("unchecked")
    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker m) {

        Bundle args = null;

        // the marker text holds "<kind>,<index>"
        ArrayList singleMarker = AppUtils.splitToList(m.getSnippet(), ",");
        AppUtils.logDebug("ArrayList",singleMarker.toString());
        // For example, the snippet "place,2" gives the kind "place" and pos 2, and pos 2 is then
        // read from placeItems. The index must be a valid integer position in the list that
        // matches the kind.
        int pos = Integer.parseInt((String) singleMarker.get(1));

        if(singleMarker.get(0).equals("user")) {


            AppUtils.currentFragment = new UserDetailsFragment();
            args = new Bundle();
            // The fragment and its arguments are stored in the static field before startActivity,
            // so they are in place when ActivityFragment opens.
            args.putSerializable("user", (Serializable) fragment.users.get(pos));
            AppUtils.currentFragment.setArguments(args);
            fragment.getActivity().startActivity(new Intent(fragment.getActivity(),ActivityFragment.class));
            // The slide-up transition applies to the activity started on the line above.
            fragment.getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
        }
        else if(singleMarker.get(0).equals("place")) {


            AppUtils.currentFragment = new PlaceDetailsFragment();
            args = new Bundle();
            args.putSerializable("place", (Serializable) fragment.placeItems.get(pos));
            AppUtils.currentFragment.setArguments(args);
            fragment.getActivity().startActivity(new Intent(fragment.getActivity(),ActivityFragment.class));
            fragment.getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
        }
    }
}
