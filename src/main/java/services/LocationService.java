/*
 * Runs as a started service that registers a location listener on the best enabled provider each
 * time it is started. saveLocation, given a nonzero position, writes it to preferences and the
 * users table and then starts a circle sync through ConnectedSyncManager; broadcastUpdate
 * announces an event type to receivers of the LOCATION_LISTENER action. Unlike
 * GetUserLocationService it schedules no alarm and checks no places.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;

import reusables.AppUtils;

public class LocationService extends Service{
    SharedPreferences prefs;
    Context context;
    
    Intent intent;
    
    LocationManager locationManager; 
    private String provider;
    /**
     * An instance field, so the removal before re-registering covers only a listener created by
     * this same instance.
     */
    LocationUpdateListener locationListener;
    CircleDatabase database;

	double latitude = 0.0,longitude = 0.0,lastAccuracy = 0.0; 
	boolean arrived = false, left = false;
    
    @Override
    public IBinder onBind(Intent intent) {
         return null;
    }
    
       protected void startLocationUpdates() {
        // Get the location manager
   	 Log.d("Service","Before getLocation");
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Define the criteria how to select the locatioin provider -> use
        // default
        Criteria criteria = new Criteria();
        provider = locationManager.getBestProvider(criteria, true);
        // No provider is turned on: nothing to listen to until the next start.
        if (provider == null) return;
        locationManager.getLastKnownLocation(provider);

        if (locationListener != null) locationManager.removeUpdates(locationListener);
        locationListener  = new LocationUpdateListener(this);
        // Updates come at most every 1000 ms and 1 meter; the listener gets this service as its
        // constructor argument.
        locationManager.requestLocationUpdates(provider, 1000, 1, locationListener);
   }
    
    protected void broadcastUpdate(int type) {
    	// The int goes in the "type" extra, so receivers must read it under that key.
    	Intent LocationIntent = new Intent("com.qualavia.connected.LOCATION_LISTENER");
    	LocationIntent.putExtra("type", type);
		this.sendBroadcast(LocationIntent);
    }
    
    protected void saveLocation() {
    	 // A coordinate of exactly 0.0 means no fix yet, so nothing is stored or synced. After the
    	 // database write, the sync uses the stored circle id and user id, which are empty strings
    	 // when unset.
    	 if((latitude!=0.0) && (longitude!=0.0)){
		 	SharedPreferences.Editor edit = prefs.edit();
		 	edit.putString("connected_latitude",String.valueOf(latitude));
		 	edit.putString("connected_longitude",String.valueOf(longitude));
		 	edit.commit();
		 	
		 	database.updateUserLocation("users", String.valueOf(latitude), String.valueOf(longitude), "id", prefs.getString("user_id", ""), AppUtils.getCurrentTimestamp());
		 	database.close();
		 	ConnectedSyncManager manager = new ConnectedSyncManager(context);
		 	manager.startCircleSync(prefs.getString(AppUtils.circleIdKey, ""), prefs.getString("user_id", ""));
    }
    }
    

    
    @Override
    public void onDestroy() {
         super.onDestroy();
         if (locationListener != null) locationManager.removeUpdates(locationListener);
         locationManager = null;
         this.stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         // prefs, context and database are set before startLocationUpdates because saveLocation
         // depends on all three.
         this.intent = intent;
         prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
         context = this;
         database = new CircleDatabase(context);
         
         startLocationUpdates();
         // Tells the system to not try to recreate the service after it has been killed.
         Log.d("Service","Service Started");
         
         return START_NOT_STICKY;
    }
    


}
