/*
 * Shows alert settings as rows with a title, a description, a fixed menu icon, and a checked or
 * unchecked mark taken from each setting's enabled flag. Rows are inflated once and their views
 * cached in a SettingsViewHolder tag. Every bind sets all four views, so a recycled row keeps no
 * state from its previous setting.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.AlertSetting;

import com.qualavia.connected.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class SettingsOptionsAdapter extends BaseAdapter {
	Context context;
	ArrayList<AlertSetting> items = new ArrayList<AlertSetting>();
	LayoutInflater inflater;

	public SettingsOptionsAdapter(Context context, ArrayList<AlertSetting> items) {
		this.context = context;
		// Keeps the caller's list object, so changed enabled flags show up once the list view
		// rebinds its rows.
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {  
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingsViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_settings_options, null);
			holder = new SettingsViewHolder(this);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.subtitle);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.select = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(holder);
		} else {
			holder = (SettingsViewHolder) convertView.getTag();
		}

		holder.title.setText(items.get(position).getName());
		holder.subtitle.setText(items.get(position).getDescription());
		holder.icon.setImageResource(R.drawable.selected_menu);
		// Both branches set an image, so a recycled row never keeps the previous row's mark.
		if(items.get(position).isEnabled()){
			holder.select.setImageResource(R.drawable.checked);
		}else{
			holder.select.setImageResource(R.drawable.unchecked);
		}
		return convertView;
	}
}
