/*
 * YES button of the dialog from confirmDelete. It hands off to deleteCircle, which still checks
 * the name and connectivity before deleting.
 */
package app.ui2;

import android.content.DialogInterface;

class DeleteCircleConfirmListener implements DialogInterface.OnClickListener {
	final CircleEditFragment fragment;

	DeleteCircleConfirmListener(CircleEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.deleteCircle();
	}
}
