/*
 * Holds the avatar, name, sent-time and email views of one invitation row, plus the adapter that
 * created it.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

class InvitationViewHolder {
    ImageView avatar;
    TextView name;
    TextView created;
    TextView email;
    final InvitationListAdapter adapter;

    InvitationViewHolder(InvitationListAdapter adapter) {
        this.adapter = adapter;
    }
}
