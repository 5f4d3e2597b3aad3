/*
 * Holds the views of one member row so a recycled row is refilled without new findViewById
 * lookups, and keeps the adapter that made it.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

class CircleMembersViewHolder {
    ImageView avatar;
    TextView name;
    TextView address;
    TextView adminLabel;
    Switch adminSwitch;
    final CircleMembersAdapter adapter;

    CircleMembersViewHolder(CircleMembersAdapter adapter) {
        this.adapter = adapter;
    }
}
