/*
 * Binds a list of circle members to rows that show an avatar, a name, the time since the last
 * update and an admin switch. getView inflates a row or reuses one, keeps its views in a
 * CircleMembersViewHolder stored as the row's tag, then fills it from the member at that position.
 * The switch's checked state comes from the sync manager's membership check for the member's id.
 * The switch and its label are shown only when the stored user_id is the circle owner's. Each bind
 * attaches an AdminToggleListener, which reaches members, syncManager and context back through
 * this adapter.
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
import android.widget.Switch;
import android.widget.TextView;

import app.data.UserRecord;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;

import reusables.AppUtils;

import com.qualavia.connected.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class CircleMembersAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor, so getCount and getView read that list's
     * current contents, and AdminToggleListener indexes it by the position it was given.
     */
    ArrayList<UserRecord> members = new ArrayList<UserRecord>();
    LayoutInflater inflater;
    Context context;
    SharedPreferences preferences;
    /**
     * Kept as a field but reset on every getView call, so it only ever refers to the row bound
     * most recently.
     */
    CircleMembersViewHolder holder;
    ConnectedSyncManager syncManager;
    CircleDatabase helper;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;

    public CircleMembersAdapter(Context context, ArrayList<UserRecord> members) {
        this.context = context;
        this.members = members;
        syncManager = new ConnectedSyncManager(this.context);
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // ImageLoader is a process-wide singleton, and the constructor configures it with the
        // library's default configuration.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // The same placeholder drawable is shown while an avatar loads, when its URL is empty and
        // when loading fails; images are cached in memory and on disk.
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
        // Returns no item and id 0 for every position, so callers that rely on getItem or
        // getItemId get nothing useful; rows are bound straight from members.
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
        // A new holder and row are made only when convertView is null; a recycled row already
        // carries its holder as its tag.
        holder = null;
        if (convertView == null) {
            holder = new CircleMembersViewHolder(this);
            // Inflated without a parent, so the root layout parameters of adapter_members are not
            // applied.
            convertView = inflater.inflate(R.layout.adapter_members, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.adminLabel = (TextView) convertView.findViewById(R.id.isadminn);
            holder.adminSwitch = (Switch) convertView.findViewById(R.id.isadmin);
            convertView.setTag(holder);
        } else {
            holder = (CircleMembersViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(members.get(position).getAvatarUrl(), holder.avatar, displayOptions);
        // The timestamp is turned into relative text by AppUtils.timeAgo and prefixed with "Last
        // update: ".
        holder.address.setText("Last update: " + AppUtils.timeAgo(members.get(position).getLastUpdate()));
        holder.name.setText(members.get(position).getName());

        // Reset on every bind, because a recycled row would otherwise keep the switch state of the
        // member it showed before.
        boolean isadmin = syncManager.isMemberOfCircle(members.get(position).getUserId());
        if (isadmin) {
            holder.adminSwitch.setChecked(true);
        } else {
            holder.adminSwitch.setChecked(false);
        }

        // only the circle owner sees and can use the admin switch
        if (syncManager.isCircleOwner(preferences.getString("user_id", ""))) {
            holder.adminSwitch.setVisibility(View.VISIBLE);
            holder.adminLabel.setVisibility(View.VISIBLE);
            // A fresh listener is made on each bind so the click acts on this position; for
            // non-owners the switch is hidden, and any listener from an earlier bind stays
            // attached to it.
            holder.adminSwitch.setOnClickListener(new AdminToggleListener(this, position));
        } else {
            holder.adminSwitch.setVisibility(View.GONE);
            holder.adminLabel.setVisibility(View.GONE);
        }

        return convertView;
    }

}
