package app.ui;

import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Child views of one member row; toggle and switchInfo show only on the current user's row.
 */
class MembersViewHolder {
	ImageView avatar;
	TextView name;
	TextView address;
	TextView switchInfo;
	Switch toggle;

	final MembersAdapter adapter;
	MembersViewHolder(MembersAdapter adapter){
		this.adapter = adapter;
	}
}
