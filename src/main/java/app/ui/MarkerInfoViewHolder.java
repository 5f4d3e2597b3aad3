package app.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row views cached for ConversationAdapter; ImageLoadProgressListener keeps the adapter's holder of
 * the row it loads for and reaches progressBar through it.
 */
class MarkerInfoViewHolder {
    RelativeLayout row;
    ImageView image;
    TextView name;
    TextView address;
    ImageView avatar;

    RelativeLayout layout;
    TextView label;

    RelativeLayout row2;
    TextView distance;
    ImageView image2;

    ProgressBar progressBar2;
    ProgressBar progressBar;

    RelativeLayout row3;
    ImageView badge;
    TextView subtitle;
    TextView date;

    final ConversationAdapter adapter;

    MarkerInfoViewHolder(ConversationAdapter adapter) {
        this.adapter = adapter;
    }
}
