package app.ui;

import android.view.View;

/**
 * Shows or hides the progress bar of the adapter's current holder, not one tied to the view passed
 * in.
 */
class ImageLoadProgressListener implements com.c.a.b.a.f {
    final ConversationAdapter adapter;

    ImageLoadProgressListener(ConversationAdapter adapter) {
        this.adapter = adapter;
    }

    // Progress callback: keep the spinner visible until the image is fully loaded
    @Override
    public void a(String uri, View view, int current, int total) {
        if (current != total) {
            adapter.holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            adapter.holder.progressBar.setVisibility(View.GONE);
        }
    }
}
