/*
 * Runs on a worker thread: it resolves the street name on the adapter, then posts a
 * StreetNameUpdateTask to the handler so the given TextView is updated on that handler's thread.
 */
package app.ui;

import android.os.Handler;
import android.widget.TextView;

class StreetNameTask implements Runnable {
    final UserMarkerInfoAdapter adapter;
    private final Handler handler;
    private final TextView view;

    StreetNameTask(UserMarkerInfoAdapter adapter, Handler handler, TextView view) {
        this.adapter = adapter;
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void run() {
        adapter.resolveStreetName();
        handler.post(new StreetNameUpdateTask(this, view));
    }
}
