/*
 * Runs on a worker thread and looks up addresses for all users. It then posts AddressUpdateTask to
 * the handler, so the results are applied on the handler's thread.
 */
package app.ui2;

import android.os.Handler;

class GeocodeTask implements Runnable{
    final LocationMapFragment fragment;
    private final Handler handler;
    GeocodeTask(LocationMapFragment fragment, Handler handler){this.fragment=fragment; this.handler = handler;}
    @Override
    public void run() {
        fragment.geocodeAddresses();
        handler.post(new AddressUpdateTask(GeocodeTask.this));
    }
}
