/*
 * Handles a click on a member row's admin switch: it reads the switch's new checked state, asks
 * the adapter's sync manager to set that member's admin flag to it, then shows a toast built from
 * the same state.
 */
package app.ui;

import android.view.View;
import android.widget.Switch;

import reusables.AppUtils;

class AdminToggleListener implements View.OnClickListener {
    final CircleMembersAdapter adapter;
    private final int position;

    AdminToggleListener(CircleMembersAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        boolean isChecked = ((Switch) view).isChecked();
        adapter.syncManager.startSetAdmin(adapter.members.get(position).getUserId(), isChecked);
        AppUtils.showToast(adapter.context, isChecked);
    }
}
