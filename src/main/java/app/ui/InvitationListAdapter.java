/*
 * Binds pending invitations to rows showing the invitee's name, email and how long ago the
 * invitation was sent. getView inflates an adapter_invite row or reuses one, keeps its views in an
 * InvitationViewHolder set as the row's tag, and fills the fields from the invitation at that
 * position. The sync manager, preferences and database helper are built in the constructor, but
 * getView reads only invites and inflater.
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

import app.data.Invitation;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;

import reusables.AppUtils;

import com.qualavia.connected.R;

import java.util.ArrayList;

public class InvitationListAdapter extends BaseAdapter {
    /**
     * The empty list made here is replaced by the caller's list in the constructor; that list is
     * kept by reference, so getCount reflects later changes to it.
     */
    ArrayList<Invitation> invites = new ArrayList<>();
    LayoutInflater inflater;
    InvitationViewHolder holder;
    SharedPreferences preferences;
    ConnectedSyncManager syncManager;
    CircleDatabase helper;
    private Context context;

    public InvitationListAdapter(Context context, ArrayList<Invitation> invites) {
        this.context = context;
        this.invites = invites;
        syncManager = new ConnectedSyncManager(this.context);
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        helper = new CircleDatabase(this.context);
    }

    @Override
    public int getCount() {
        return invites.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so nothing can be looked up
        // through the adapter; rows index invites directly.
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
        // The holder field is overwritten on each call, so after getView returns it refers to the
        // row bound last.
        holder = null;
        if (convertView == null) {
            holder = new InvitationViewHolder(this);
            convertView = inflater.inflate(R.layout.adapter_invite, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.created = (TextView) convertView.findViewById(R.id.created);
            holder.email = (TextView) convertView.findViewById(R.id.email);
            convertView.setTag(holder);
        } else {
            holder = (InvitationViewHolder) convertView.getTag();
        }
        // The creation time goes through AppUtils.timeAgo and is prefixed with "Sent: ".
        holder.created.setText("Sent: " + AppUtils.timeAgo(invites.get(position).getCreated()));
        holder.name.setText(invites.get(position).getName());
        holder.email.setText(invites.get(position).getEmail());
        return convertView;
    }
}
