/*
 * Caches a member row's avatar, name, address, switch text and switch, so each bind only updates
 * them.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

class LocationMembersViewHolder {
	ImageView avatar;
	TextView name;
	TextView address;
	TextView switchInfo;
	Switch toggle;

	final LocationMembersAdapter adapter;
	LocationMembersViewHolder(LocationMembersAdapter adapter){
		this.adapter = adapter;
	}
}
