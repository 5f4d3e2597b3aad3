/*
 * Handles taps on the account options list by reading the tapped row's label from the fragment's
 * items list as a FeedbackReason. Only the account deletion row acts, opening a new screen through
 * the shared AppUtils.currentFragment slot.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;

import app.data.FeedbackReason;
import reusables.AppUtils;

class AccountOptionClickListener implements AdapterView.OnItemClickListener {
    final AccountFragment fragment;

    AccountOptionClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {

        String name = ((FeedbackReason) fragment.items.get(position)).getLabel();


        if (name == "Privacy") {

        }
        else if (name == "Delete my account") {
            // The Intent carries no extras, so the screen to show is passed only through this
            // static slot. The slot is set before startActivity is called.
            AppUtils.currentFragment = new DeleteAccountFragment();
            Intent i = new Intent(fragment.getActivity(), ActivityFragment.class);
            fragment.startActivity(i);
            fragment.getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);


        }
    }
}
