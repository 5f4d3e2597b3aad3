/*
 * Caches a settings row's title, subtitle, icon and mark views so binds skip findViewById lookups.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

class SettingsViewHolder {
	TextView title;
	TextView subtitle;
	ImageView icon;
	ImageView select;

	final SettingsOptionsAdapter adapter;
	SettingsViewHolder(SettingsOptionsAdapter adapter){
		this.adapter = adapter;
	}
}
