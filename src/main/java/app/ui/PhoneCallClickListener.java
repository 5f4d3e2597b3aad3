/*
 * Click handler for a member row. It opens the dialer with the number of the member at the
 * position captured when the handler was made.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the member's phone number.
 */
class PhoneCallClickListener implements View.OnClickListener {
    final MembersListAdapter adapter;
    private final int position;

    PhoneCallClickListener(MembersListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // ACTION_DIAL only fills in the number in the dialer; no call starts until the user
        // presses call.
        adapter.context.startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + adapter.members.get(position).getPhone())));
    }
}
