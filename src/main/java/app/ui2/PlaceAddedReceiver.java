/*
 * Handles the result broadcast of a place save. On success, a logged-in user just leaves the
 * activity. Otherwise the user gets a toast, InviteFragment is set as the current fragment, and
 * ActivityFragment is started before this activity finishes. On failure, the message shows as a
 * red error.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualavia.connected.ActivityFragment;

import reusables.AppUtils;

class PlaceAddedReceiver extends BroadcastReceiver {
	final PlaceEditFragment fragment;
	PlaceAddedReceiver(PlaceEditFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		boolean status =  intent.getExtras().getBoolean("status");
		String message = intent.getExtras().getString("message");
		if (status) {
			
			
			if (AppUtils.isLoggedIn(ctx)) {
				
				fragment.getActivity().finish();
			}else{
				AppUtils.showToast(fragment.getActivity(), "Place added successfully");
				AppUtils.currentFragment = new InviteFragment();
				Intent homeIntent = new Intent(ctx, ActivityFragment.class);
				ctx.startActivity(homeIntent);
				fragment.getActivity().finish();
			}
			
		} else {

			AppUtils.showError(fragment.getActivity(), fragment.rootView,
					message, 5, AppUtils.colorRed65);
		}

	}
}
