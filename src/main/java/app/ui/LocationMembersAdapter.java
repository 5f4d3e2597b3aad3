/*
 * Lists circle members with avatar and name. The current user's row shows a location-sharing
 * switch and a status line; every other member's row shows when their location was last updated.
 * The switch reflects the preference under AppUtils.sharingLocationKey, which defaults to on.
 * LocationSharingListener writes changes back and asks the list to rebind. Rows are recycled
 * through LocationMembersViewHolder tags, and avatars load through the shared Universal Image
 * Loader, with the default user drawable as the loading, empty and failure image.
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
import android.widget.Switch;
import android.widget.TextView;

import app.data.UserRecord;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;

import com.qualavia.connected.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import reusables.AppUtils;

@SuppressLint("InflateParams")
public class LocationMembersAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holder of the row bound most recently; LocationSharingListener writes its status text
	 * through this field, so it points at whichever row getView bound last.
	 */
	LocationMembersViewHolder holder;
	ArrayList<UserRecord> items = new ArrayList<UserRecord>();
	LayoutInflater inflater;
	SharedPreferences prefs;
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;
	/**
	 * Used during binding to tell which member is the current user.
	 */
	ConnectedSyncManager store;
	CircleDatabase database;

	public LocationMembersAdapter(Context context, ArrayList<UserRecord> items) {
		this.context = context;
		this.items = items;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		inflater = (LayoutInflater) this.context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user)
				.showImageForEmptyUri(R.drawable.user)
				.showImageOnFail(R.drawable.user).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// Calls init on the shared loader singleton with the library's default configuration, as
		// the other adapters here also do.
		imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration
				.createDefault(this.context));
		database = new CircleDatabase(this.context);
		store = new ConnectedSyncManager(this.context);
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
		if (convertView == null) {
			holder = new LocationMembersViewHolder(this);
			convertView = inflater.inflate(R.layout.adapter_location_members, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.switchInfo = (TextView) convertView.findViewById(R.id.switch_info);
			holder.toggle = (Switch) convertView.findViewById(R.id.switch1);

			convertView.setTag(holder);
		} else {
			holder = (LocationMembersViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(items.get(position).getAvatarUrl(), holder.avatar,
				displayOptions);
		// Only the current user's row gets the switch and status line; other rows hide them and
		// show the address line. Visibility is set both ways because rows are recycled between the
		// two kinds.
		if(store.isCurrentUser(items.get(position).getId())){
			holder.toggle.setVisibility(View.VISIBLE);
			holder.switchInfo.setVisibility(View.VISIBLE);
			// An unset key reads as true, so sharing shows as on until the user turns it off.
			if(this.prefs.getBoolean(AppUtils.sharingLocationKey, true)){
				// The checked state is set before this bind attaches its listener, so a state
				// change here reaches whatever listener the recycled switch already holds.
				holder.toggle.setChecked(true);
				holder.switchInfo.setText("You are sharing your location with this circle.");
			}else{
				holder.toggle.setChecked(false);
				holder.switchInfo.setText("Location sharing off");
			}
			// A new listener is attached on every bind of this row, replacing the one set before.
			holder.toggle.setOnCheckedChangeListener(new LocationSharingListener(this));
			holder.address.setVisibility(View.GONE);
		}else{
			holder.toggle.setVisibility(View.GONE);
			holder.switchInfo.setVisibility(View.GONE);
			holder.address.setVisibility(View.VISIBLE);
			try {
				// A null last update throws inside this block and leaves the address blank.
				if(!items.get(position).getLastUpdate().toString().equals(null)){
					holder.address.setText("Last update: " + AppUtils.timeAgo(items.get(position).getLastUpdate()));
				}
			} catch (Exception e) {
				// Clears text left from a recycled row when the update time cannot be shown.
				holder.address.setText("");
			}
		}
		// The name is set in both branches, after the branch-specific views.
		holder.name.setText(items.get(position).getName());
		return convertView;
	}
}
