/*
 * Binds circle members to rows showing an avatar, a name, an address and the time since the last
 * update, with buttons to call a member and to show the member on the map. getView inflates an
 * adapter_members_list row or reuses one, keeps its views in a MembersListViewHolder set as the
 * row's tag, and fills them from the member at that position. Each bind attaches a
 * PhoneCallClickListener and a ViewOnMapClickListener, which reach this adapter's members and
 * context.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.UserRecord;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;

import reusables.AppUtils;

import com.qualavia.connected.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MembersListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this list with the caller's own list, kept by reference, so size
     * and contents follow that list.
     */
    ArrayList<UserRecord> members = new ArrayList<UserRecord>();
    LayoutInflater inflater;
    Context context;
    SharedPreferences preferences;
    MembersListViewHolder holder;
    ConnectedSyncManager syncManager;
    CircleDatabase helper;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;

    public MembersListAdapter(Context context, ArrayList<UserRecord> members) {
        this.context = context;
        this.members = members;
        syncManager = new ConnectedSyncManager(this.context);
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Configures the shared ImageLoader singleton with the library defaults each time an
        // adapter is built.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // One placeholder drawable covers loading, an empty URL and a failed load; results are
        // cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user)
                .showImageForEmptyUri(R.drawable.user)
                .showImageOnFail(R.drawable.user)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this.context));
        helper = new CircleDatabase(this.context);

    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed: getItem returns null and getItemId returns 0 for every
        // position.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when nothing is given to recycle; otherwise the holder stored in
        // the row's tag is reused.
        holder = null;
        if (convertView == null) {
            holder = new MembersListViewHolder(this);
            convertView = inflater.inflate(R.layout.adapter_members_list, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.lastUpdate = (TextView) convertView.findViewById(R.id.last_update);
            holder.phoneButton = (ImageView) convertView.findViewById(R.id.phone_call);
            holder.mapButton = (ImageView) convertView.findViewById(R.id.view_on_map);
            convertView.setTag(holder);
        } else {
            holder = (MembersListViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(members.get(position).getAvatarUrl(), holder.avatar, displayOptions);
        // An empty address shows "Updating..." in its place; a null address would throw here
        // because toString is called on it.
        if (members.get(position).getAddress().toString().isEmpty()) {
            holder.address.setText("Updating...");
        } else {
            holder.address.setText(members.get(position).getAddress());
        }
        holder.name.setText(members.get(position).getName());
        // The timestamp is converted to relative text by AppUtils.timeAgo.
        holder.lastUpdate.setText("Last update: " + AppUtils.timeAgo(members.get(position).getLastUpdate()));

        // Listeners are rebuilt on every bind so that a recycled row acts on its current position
        // rather than the one it showed before.
        holder.phoneButton.setOnClickListener(new PhoneCallClickListener(this, position));

        holder.mapButton.setOnClickListener(new ViewOnMapClickListener(this, position));
        return convertView;
    }

}
