/*
 * YES handler of the delete-account confirmation. It reads the reason at the fragment's
 * selectedIndex and, unless its label is "Send feedback", passes that label to deleteAccount; for
 * the feedback choice the click does nothing more.
 */
package app.ui2;

import android.content.DialogInterface;

import app.data.FeedbackReason;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final DeleteAccountFragment fragment;

	ConfirmDeleteListener(DeleteAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!"Send feedback".equals(((FeedbackReason) fragment.feedbackReasons
				.get(fragment.selectedIndex)).getLabel())) {
			fragment.deleteAccount(((FeedbackReason) fragment.feedbackReasons
					.get(fragment.selectedIndex)).getLabel());
		}
	}
}
