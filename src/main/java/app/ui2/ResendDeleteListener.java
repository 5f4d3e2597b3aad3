/*
 * Acts on the option chosen in the pending-invite dialog. pos indexes options, while position is
 * the list row captured at the long press.
 */
package app.ui2;

import android.content.DialogInterface;

import app.sync.ConnectedSyncManager;

class ResendDeleteListener implements DialogInterface.OnClickListener {
    private final String[] options;
    private final int position;
    final PendingInviteLongClickListener owner;

    ResendDeleteListener(PendingInviteLongClickListener owner, String[] options, int position) {
        this.owner = owner;
        this.options = options;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int pos) {

        // Resend creates a ConnectedSyncManager and sends the invite at that row. Delete removes
        // the invite through the fragment, which then reloads the list.
        if(options[pos].toString()=="Resend"){

            ConnectedSyncManager sm = new ConnectedSyncManager(owner.fragment.context);
            sm.sendInvite(owner.fragment.context, owner.fragment.invites.get(position));

        }
        else if(options[pos].toString()=="Delete"){
            owner.fragment.deleteInvite(position);
        }
    }
}
