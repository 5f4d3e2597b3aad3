/*
 * Handles the add-member result broadcast, which carries a boolean "status" and a "message". On
 * failure the message shows as a red error over the form and the screen stays open. On success it
 * shows as a toast and the hosting activity finishes with a slide-out animation.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualavia.connected.R;

import reusables.AppUtils;

class AddMemberReceiver extends BroadcastReceiver {
    final AddMemberFragment fragment;

    AddMemberReceiver(AddMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // getExtras() must not be null here. A missing "status" reads as false, so it is treated
        // as a failure.
        boolean status = intent.getExtras().getBoolean("status");
        String message = intent.getExtras().getString("message");
        if (!status) {
            AppUtils.showError(context, fragment.rootView, message, 10, AppUtils.colorRed65);

        } else {
            AppUtils.showToast(fragment.getActivity(), message);
            fragment.getActivity().finish();
            fragment.getActivity().overridePendingTransition(R.anim.notice_slide_in_top, R.anim.notice_slide_out_top);
        }


    }

}
