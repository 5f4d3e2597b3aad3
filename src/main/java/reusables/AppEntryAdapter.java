/*
 * Fills crop_selector rows with each AppEntry's icon and label from the given list, reusing
 * convertView when the list supplies one.
 */
package reusables;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.connected.R;

import java.util.ArrayList;

public class AppEntryAdapter extends ArrayAdapter {
		private ArrayList items;
		private LayoutInflater li;

		public AppEntryAdapter(Context context, ArrayList list) {
			super(context, R.layout.crop_selector, list);
			items = list;
			li = LayoutInflater.from(context);
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Inflated only when nothing can be recycled; a reused row keeps its views and
				// gets the new icon and label below.
				convertView = li.inflate(R.layout.crop_selector, null);
			}
			
			// The list is raw, so its items must be AppEntry instances or this cast throws
			// ClassCastException.
			AppEntry entry = (AppEntry) items.get(position);
			if(entry != null){
				((ImageView)convertView.findViewById(R.id.iv_icon)).setImageDrawable(entry.icon);
				((TextView)convertView.findViewById(R.id.tv_name)).setText(entry.label);
			}else{
				convertView = null;
			}
			return convertView;
		}
}
