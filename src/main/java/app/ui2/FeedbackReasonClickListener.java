/*
 * Click listener on the reason list. It looks up the tapped reason's label but changes no state;
 * the row that counts is the one the list itself checks, which confirmReason reads.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.data.FeedbackReason;

class FeedbackReasonClickListener implements AdapterView.OnItemClickListener {
	final DeleteAccountFragment fragment;

	FeedbackReasonClickListener(DeleteAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {

		String reason = ((FeedbackReason) fragment.feedbackReasons.get(position))
				.getLabel();

	}
}
