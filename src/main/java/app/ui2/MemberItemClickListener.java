/*
 * Opens a member's details when a row in the member list is tapped. It builds a
 * UserDetailsFragment carrying that user, parks it in the shared AppUtils.currentFragment, then
 * starts ActivityFragment with a bottom-up slide.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;

import java.io.Serializable;

import reusables.AppUtils;

class MemberItemClickListener implements AdapterView.OnItemClickListener{
    final LocationMapFragment fragment;
    MemberItemClickListener(LocationMapFragment fragment){this.fragment=fragment;}
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        Bundle args = null;
        AppUtils.currentFragment = new UserDetailsFragment();
        args = new Bundle();
        // The tapped position indexes fragment.users directly, so the list must be in the same
        // order as the adapter's rows.
        args.putSerializable("user", (Serializable) fragment.users.get(position));
        AppUtils.currentFragment.setArguments(args);
        fragment.getActivity().startActivity(new Intent(fragment.getActivity(),ActivityFragment.class));
        fragment.getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
    }
}
