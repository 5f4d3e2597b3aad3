package app.ui;

import android.widget.TextView;

/**
 * Posted by StreetNameTask once the lookup returns; reads the result from the adapter's shared
 * fields.
 */
class StreetNameUpdateTask implements Runnable {
    final StreetNameTask task;
    private final TextView view;

    StreetNameUpdateTask(StreetNameTask task, TextView view) {
        this.task = task;
        this.view = view;
    }

    // Runs on the UI thread: shows the resolved street and stops the worker thread
    @Override
    public void run() {
        view.setText(task.adapter.streetName);
        task.adapter.geocodeThread.interrupt();
    }
}
