package app.sync;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import receiver.ProximityReceiver;

/**
 * Watches each added location and broadcasts to ProximityReceiver when the device enters or
 * leaves the area.
 */
public class ProximityAlerter {
	private LocationManager locationManager;
	BroadcastReceiver receiver ;
	Context context;
	int alertCount = 0;
	static Context registeredOn;
	public ProximityAlerter(Context context){
	    this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		 receiver = new ProximityReceiver();
		// Alerts an earlier run set are dropped, so a deleted place's slot is not left watched.
		PendingIntent earlier;
		while ((earlier = PendingIntent.getBroadcast(context, alertCount, new Intent("receiver.ProximityReceiver"), PendingIntent.FLAG_NO_CREATE)) != null) {
			locationManager.removeProximityAlert(earlier);
			earlier.cancel();
			alertCount++;
		}
		 alertCount=0;
	}
	
	public void addAlert(double lat,double lon,String template){
		// The action must match the IntentFilter below so the registered receiver gets the alert.
		Intent intent = new Intent("receiver.ProximityReceiver");
		    intent.putExtra("latitude", lat);
		    intent.putExtra("longitude", lon);
		    intent.putExtra("place", template);
		    IntentFilter filter = new IntentFilter("receiver.ProximityReceiver");
		    // Registered once per process: each registration would deliver every alert again.
		    if (registeredOn != context.getApplicationContext())
		      (registeredOn = context.getApplicationContext()).registerReceiver(receiver, filter);
			// One request code per alert, so each place keeps its own PendingIntent and the remove
			// call drops only an earlier alert for the same slot.
			PendingIntent proximityIntent = PendingIntent.getBroadcast(context, alertCount,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			locationManager.removeProximityAlert(proximityIntent);
			// Radius 280 m, no expiry.
			locationManager.addProximityAlert(lat, // the latitude of the central point  
		              lon, // the longitude of the central point  
		              280f, // the radius of the central point in meters  
		              -1L, // time for this proximity alert, in milliseconds, or -1 to indicate no expiration  
		              proximityIntent // will be used to generate an Intent to fire when entry or exit from the radius is detected  
		              );
		// Counts calls, not active alerts.
		alertCount++;
	}
}
