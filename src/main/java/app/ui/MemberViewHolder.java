package app.ui;

import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Row views, including the admin switch and its label, kept in the row's tag.
 */
class MemberViewHolder {
    ImageView avatar;
    TextView name;
    TextView address;
    TextView adminLabel;
    Switch adminSwitch;
    final MembersAdapter2 adapter;

    MemberViewHolder(MembersAdapter2 adapter) {
        this.adapter = adapter;
    }
}
