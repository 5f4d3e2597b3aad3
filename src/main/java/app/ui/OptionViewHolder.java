/*
 * Holds the title and icon views of one option row.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

class OptionViewHolder {
    TextView title;
    ImageView icon;
    final OptionListAdapter adapter;

    OptionViewHolder(OptionListAdapter adapter) {
        this.adapter = adapter;
    }
}
