/*
 * Binds a list of invitations to list-view rows, each showing the invitation's name and how long
 * ago it was received. getView inflates a row only when there is no view to recycle. It caches
 * that row's child views in an AcceptViewHolder stored as the view's tag, so a reused row only has
 * its text reset. The row count comes straight from the caller's list, which the adapter keeps as
 * the same object.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.Invitation;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;

import com.qualavia.connected.R;

import java.util.ArrayList;

import reusables.AppUtils;

@SuppressLint("InflateParams")
public class AcceptAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call.
	 */
	AcceptViewHolder holder;
	ArrayList<Invitation> items = new ArrayList<Invitation>();
	LayoutInflater inflater;
	SharedPreferences prefs;
	ConnectedSyncManager store;
	CircleDatabase database;

	public AcceptAdapter(Context context, ArrayList<Invitation> items) {
		this.context = context;
		// Keeps the caller's list object itself, so entries added to it appear once the list view
		// asks for rows again.
		this.items = items;
		this.store = new ConnectedSyncManager(context);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		database = new CircleDatabase(context);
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
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		// A null convertView means there is no row to recycle: inflate the layout and look up its
		// children once, then keep them in the tag for later binds.
		if (convertView == null) {
			holder = new AcceptViewHolder(this);
			convertView = inflater.inflate(R.layout.adapter_accept, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.created = (TextView) convertView.findViewById(R.id.created);
			holder.email = (TextView) convertView.findViewById(R.id.email);

			convertView.setTag(holder);
		} else {
			holder = (AcceptViewHolder) convertView.getTag();
		}
		holder.created.setText("Received: "+ AppUtils.timeAgo(items.get(position).getCreated()));
		holder.name.setText(items.get(position).getName());
		holder.email.setText(items.get(position).getEmail());
		// The email view is filled but hidden on every bind, so rows show only the name and the
		// received time.
		holder.email.setVisibility(View.GONE);

		return convertView;
	}
}
