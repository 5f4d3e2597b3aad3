/*
 * Lists places, each row showing a title, a subtitle and an icon. getView inflates an
 * adapter_places row or reuses one through a PlacesViewHolder kept in its tag, then fills it from
 * the profile at that position.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.SerializableUserProfile;

import reusables.AppUtils;

import com.qualavia.connected.R;

import java.util.ArrayList;

public class PlacesListAdapter extends BaseAdapter {
    ArrayList<SerializableUserProfile> items = new ArrayList<SerializableUserProfile>();
    LayoutInflater inflater;
    Context context;

    public PlacesListAdapter(Context context, ArrayList<SerializableUserProfile> items) {
        this.context = context;
        // A copy of the given items is made, so this adapter does not see later changes to the
        // caller's list.
        this.items.addAll(items);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Like the other adapters here, it returns null and 0 for every item and id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlacesViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_places, null);
            holder = new PlacesViewHolder(this);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (PlacesViewHolder) convertView.getTag();
        }
        // The row title comes from the profile's subtitle and the row subtitle from its extra
        // field.
        holder.title.setText(items.get(position).getSubtitle());
        holder.subtitle.setText(items.get(position).getExtra());
        // The icon drawable is chosen by AppUtils.getMarkerIcon from the same subtitle text that
        // is shown as the title.
        holder.icon.setImageResource(AppUtils.getMarkerIcon(items.get(position).getSubtitle()));
        return convertView;
    }

}
