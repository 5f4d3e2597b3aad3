/*
 * Applies the invitation dialog choice: Accept hands the invitation at the stored row to
 * AcceptInvite.acceptInvite, and Delete asks AcceptInvite to remove that row.
 */
package com.qualavia.connected;

import android.content.DialogInterface;

class InviteChoiceClickListener implements DialogInterface.OnClickListener {
	final AcceptInviteItemClickListener itemListener;
	private final String[] options;
	private final int position;

	InviteChoiceClickListener(AcceptInviteItemClickListener itemListener,
			String[] options, int position) {
		this.itemListener = itemListener;
		this.options = options;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// which indexes the same array shown in the dialog, so 0 is Accept and 1 is Delete.
		if (options[which].toString() == "Accept") {
			
			itemListener.acceptInvite.acceptInvite(this.itemListener.acceptInvite.context, (app.data.Invitation) itemListener.acceptInvite.invites.get(position));
		} else if (options[which].toString() == "Delete") {

			itemListener.acceptInvite.deleteInvite(position);

		}

	}
}
