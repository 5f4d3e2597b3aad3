/*
 * Handles the place-deleted broadcast for PlaceDetailsFragment. On a true "status" it toasts the
 * "message" extra and closes the activity. Otherwise it shows that message as a red error on the
 * fragment's root view.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import reusables.AppUtils;

class PlaceDeletedReceiver extends BroadcastReceiver {
	private final PlaceDetailsFragment fragment;
							
	PlaceDeletedReceiver(PlaceDetailsFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
    public void onReceive(Context context, Intent intent) {			
			// getExtras() must be non-null; a missing "status" reads as false and takes the error
			// branch.
			boolean success = intent.getExtras().getBoolean("status");
			String msg = intent.getExtras().getString("message");			
            if(success==true){
            		AppUtils.showToast(fragment.getActivity(), msg);            	
            		fragment.getActivity().finish();
            }else{
               AppUtils.showError(fragment.getActivity(), fragment.rootView, msg, 5, AppUtils.colorRed65);		            	
			}		 
    }
}
