/*
 * Runs on the worker thread started by refreshLocation and starts location tracking. It then posts
 * LocationRefreshDoneTask to the caller's handler, so cleanup runs on that thread.
 */
package app.ui2;

import android.os.Handler;

class LocationRefreshTask implements Runnable{
    final LocationMapFragment fragment;
    private final Handler handler;
    LocationRefreshTask(LocationMapFragment fragment, Handler handler){this.fragment=fragment; this.handler = handler;}
    @Override
    public void run() {
        fragment.startLocationTracking();
        handler.post(new LocationRefreshDoneTask(LocationRefreshTask.this));
    }
}
