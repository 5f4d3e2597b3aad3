/*
 * Caches one invitation row's child views so a recycled row skips repeated findViewById lookups.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

class AcceptViewHolder {
	ImageView avatar;
	TextView name;
	TextView created;
	TextView email;

	final AcceptAdapter adapter;
	AcceptViewHolder(AcceptAdapter adapter){
		this.adapter = adapter;
	}
}
