/*
 * Lists feedback reasons as rows with a title and an icon. getView inflates an adapter_option_item
 * row or reuses one through an OptionViewHolder kept in its tag, then sets the text and icon
 * resource from the reason at that position.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.FeedbackReason;

import com.qualavia.connected.R;

import java.util.ArrayList;

public class OptionListAdapter extends BaseAdapter {
    ArrayList<FeedbackReason> items = new ArrayList<>();
    LayoutInflater inflater;
    Context context;

    public OptionListAdapter(Context context, ArrayList<FeedbackReason> items) {
        this.context = context;
        // The items are copied into this adapter's own list, so later changes to the caller's list
        // do not show up here.
        this.items.addAll(items);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0 for every position; callers must keep their own
        // list to map a click to a reason.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_option_item, null);
            holder = new OptionViewHolder(this);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getTitle());
        // The value from getIcon is used as a drawable resource id.
        holder.icon.setImageResource(items.get(position).getIcon());
        return convertView;
    }

}
