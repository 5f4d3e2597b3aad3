/*
 * Opens a place's details when a row in the places list is tapped. It builds a
 * PlaceDetailsFragment carrying that place, stores it in AppUtils.currentFragment, then starts
 * ActivityFragment with a bottom-up slide.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;
import reusables.AppUtils;

import java.io.Serializable;

class PlaceListClickListener implements AdapterView.OnItemClickListener {

    private final PlacesFragment f;

    PlaceListClickListener(PlacesFragment f) {
        this.f = f;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {


        AppUtils.currentFragment = new PlaceDetailsFragment();
        Bundle args = new Bundle();
        // The position indexes f.places directly, so that list must match the adapter's row order.
        args.putSerializable("place", (Serializable) f.places.get(position));
        AppUtils.currentFragment.setArguments(args);
        f.getActivity().startActivity(new Intent(f.getActivity(), ActivityFragment.class));
        f.getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
    }

}
