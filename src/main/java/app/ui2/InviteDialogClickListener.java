/*
 * Handles the View button of the circle invitation dialog. It opens the AcceptInvite screen
 * through the fragment, using the fragment's stored activity as context.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;

import com.qualavia.connected.AcceptInvite;

class InviteDialogClickListener implements android.content.DialogInterface.OnClickListener{
    final LocationMapFragment fragment;
    InviteDialogClickListener(LocationMapFragment fragment){this.fragment=fragment;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startActivity(new Intent(fragment.activity,AcceptInvite.class));
    }
}
