package app.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row views cached for ConversationAdapter; ImageLoadProgressListener keeps the adapter's holder of
 * the row it loads for and reaches progressBar through it.
 */
class ConversationViewHolder {
    RelativeLayout leftLayout;
    ImageView avatarRight;
    TextView name;
    TextView body;
    ImageView avatar;

    RelativeLayout bodyImageHolderRight;
    TextView dateRight;

    RelativeLayout rightLayout;
    TextView date;
    ImageView bodyImageRight;

    ProgressBar progressBarRight;
    ProgressBar progressBar;

    RelativeLayout bodyImageHolder;
    ImageView bodyImage;
    TextView bodyRight;
    TextView nameRight;

    final ConversationAdapter adapter;

    ConversationViewHolder(ConversationAdapter adapter) {
        this.adapter = adapter;
    }
}
