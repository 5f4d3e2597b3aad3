/*
 * Opens the profile editor from the settings screen by making a CreateAccountFragment with the
 * "edit" flag the current fragment, then starting ActivityFragment with a bottom-up transition.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;
import reusables.AppUtils;

class EditProfileClickListener implements View.OnClickListener {
	private final OptionsFragment fragment;
	
	EditProfileClickListener(OptionsFragment fragment) {
		this.fragment=fragment;
	}

	@Override
	public void onClick(View view) {
		// The intent below carries no extras; the fragment and its arguments reach
		// ActivityFragment only through the static AppUtils.currentFragment.
		AppUtils.currentFragment = new CreateAccountFragment();
		Bundle extras = new Bundle();
		extras.putBoolean("edit", true);
		AppUtils.currentFragment.setArguments(extras);			
		Intent i = new Intent(fragment.getActivity(), ActivityFragment.class);
		fragment.startActivity(i);
		fragment.getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
	}	
}
