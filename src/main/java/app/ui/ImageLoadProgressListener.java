package app.ui;

import android.view.View;

/**
 * Shows or hides the progress bar of the holder of the row bound when the load started.
 */
class ImageLoadProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
    final ConversationAdapter adapter;
    final ConversationViewHolder holder;

    ImageLoadProgressListener(ConversationAdapter adapter) {
        this.adapter = adapter;
        this.holder = adapter.holder;
    }

    // Progress callback: keep the spinner visible until the image is fully loaded
    @Override
    public void onProgressUpdate(String uri, View view, int current, int total) {
        if (current != total) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }
    }
}
