/*
 * Holds one member row's views, including the phone and map buttons, plus the adapter that created
 * it.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

class MembersListViewHolder {
    ImageView avatar;
    TextView name;
    TextView address;
    ImageView mapButton;
    ImageView phoneButton;
    TextView lastUpdate;
    final MembersListAdapter adapter;

    MembersListViewHolder(MembersListAdapter adapter) {
        this.adapter = adapter;
    }
}
