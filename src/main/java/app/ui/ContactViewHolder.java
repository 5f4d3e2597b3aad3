/*
 * Caches a place row's name, address and photo views; the adapter looks them up and refills them
 * on every bind.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class ContactViewHolder {
	ImageView photo;
	public TextView name;
	public TextView phone;
	
	final ContactListAdapter adapter;
	public ContactViewHolder(ContactListAdapter adapter){
		this.adapter = adapter;
	}
}
