/*
 * Shows places as list rows with a name, an address and a photo looked up by the place's phone
 * value. Rows are inflated from the layout resource passed in and tagged with a ContactViewHolder.
 * On each bind the child views are looked up again and refilled from the list entry at that
 * position. Name and address are parsed as HTML, and a missing or failing photo falls back to the
 * default user drawable.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.PlaceInfo;

import com.qualavia.connected.R;

import java.util.List;

import reusables.AppUtils;

public class ContactListAdapter extends ArrayAdapter {
	private Activity activity;
	private int resourceId;
	private List contacts;
	/**
	 * Entry bound most recently; each getView call overwrites it.
	 */
	private PlaceInfo contact;

	public ContactListAdapter(Activity activity, int resource,
			List objects) {
		super(activity, resource, objects);
		this.activity = activity;
		this.resourceId = resource;
		this.contacts = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(resourceId, null);
			holder = new ContactViewHolder(this);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		if(contacts != null){
		// Positions past the end of the list leave the recycled row as it was; e.g. position 5
		// with 5 entries gives 6 <= 5, which is false, so nothing is bound.
		if (position + 1 <= contacts.size()) {
			this.contact = (PlaceInfo) (contacts.get(position));
			holder.name = (TextView) convertView.findViewById(R.id.tvname);
			holder.phone = (TextView) convertView.findViewById(R.id.tvphone);
			holder.photo = (ImageView) convertView.findViewById(R.id.img_contact);
			// A blank name or address blanks the recycled row's text.
			if (holder.name != null && contact.getName() != null
					&& contact.getName().trim().length() > 0) {
				holder.name.setText(Html.fromHtml(contact.getName()));
			} else if (holder.name != null) {
				holder.name.setText("");
			}

			if (holder.phone != null && contact.getAddress() != null
					&& contact.getAddress().trim().length() > 0) {
				holder.phone.setText(Html.fromHtml(contact.getAddress()));
			} else if (holder.phone != null) {
				holder.phone.setText("");
			}

			//load contact photo if available 
			try{
				// Any exception from the photo load is caught below, so a bad phone value shows
				// the default drawable instead of failing the whole bind.
				Bitmap contactphoto = AppUtils.loadContactPhoto(contact.getPhone(), activity);
				if (contactphoto != null){
					holder.photo.setImageBitmap(contactphoto);
				}else{
					holder.photo.setImageResource(R.drawable.user);
				}
			}catch(Exception e){
				holder.photo.setImageResource(R.drawable.user);
				e.printStackTrace();
			}
		}
		}
		return convertView;
	}
}
