/*
 * Reports the result of an invite broadcast to PendingInvitesFragment: an error bar on failure, or
 * a toast and a closed screen on success.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualavia.connected.R;
import reusables.AppUtils;

class PendingInviteReceiver extends BroadcastReceiver{

    private final PendingInvitesFragment f;

    PendingInviteReceiver(PendingInvitesFragment f) {
        this.f = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent must carry extras holding "status" and "message". A failure keeps the screen
        // open so the user can try again.
        boolean status = intent.getExtras().getBoolean("status");
        String message = intent.getExtras().getString("message");

        if(status==false){
            //Error                				
            AppUtils.showError(context, f.rootView, message, 10, AppUtils.colorRed65);
        }else{
            AppUtils.showToast(f.getActivity(), message);
            f.getActivity().finish();
            f.getActivity().overridePendingTransition(R.anim.notice_slide_in_top, R.anim.notice_slide_out_top);
        }

    }
}
