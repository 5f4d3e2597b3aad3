/*
 * Handles the place-added result broadcast for an AddPlaceFragment: on success it leaves the
 * screen, and on failure it shows the message as an error.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualavia.connected.ActivityFragment;
import reusables.AppUtils;

class AddPlaceReceiver extends BroadcastReceiver{

    private final AddPlaceFragment f;

    AddPlaceReceiver(AddPlaceFragment f) {
        this.f = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent must carry extras, because getExtras returns null otherwise and the next call
        // throws.
        boolean status = intent.getExtras().getBoolean("status");
        String message = intent.getExtras().getString("message");

        if (status) {

            // Logged-in users simply return to the previous screen. Other users get a toast and
            // move on to InviteFragment through AppUtils.currentFragment and a new
            // ActivityFragment.
            if (AppUtils.isLoggedIn(context)) {
                f.getActivity().finish();
            } else {
                AppUtils.showToast(f.getActivity(), "Place added successfully");
                AppUtils.currentFragment = new InviteFragment();
                f.getActivity().startActivity(new Intent(context, ActivityFragment.class));
                f.getActivity().finish();
            }
        } else {
            //Error
            AppUtils.showError(f.getActivity(), f.rootView, message, 5, AppUtils.colorRed65);
        }

    }
}
