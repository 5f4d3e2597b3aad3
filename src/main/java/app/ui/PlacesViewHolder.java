/*
 * Holds the title, subtitle and icon views of one place row.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

class PlacesViewHolder {
    TextView title;
    TextView subtitle;
    ImageView icon;
    final PlacesListAdapter adapter;

    PlacesViewHolder(PlacesListAdapter adapter) {
        this.adapter = adapter;
    }
}
