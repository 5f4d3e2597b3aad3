/*
 * Opens the location history of the member shown in UserDetailsFragment. A LocationHistoryFragment
 * that carries that UserRecord under "user" becomes AppUtils.currentFragment, and ActivityFragment
 * is then started from the static appContext with no transition animation set.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qualavia.connected.ActivityFragment;
import reusables.AppUtils;

class ViewHistoryClickListener implements View.OnClickListener {
	final UserDetailsFragment fragment;
	
	ViewHistoryClickListener(UserDetailsFragment fragment) {
		this.fragment=fragment;		
	}
	
	@Override
	public void onClick(View s) {
		
		AppUtils.currentFragment = new LocationHistoryFragment();
		Bundle args = new Bundle();
		args.putSerializable("user", fragment.user);		
		AppUtils.currentFragment.setArguments(args);						
		fragment.startActivity(new Intent(UserDetailsFragment.appContext, ActivityFragment.class));
	}
}
