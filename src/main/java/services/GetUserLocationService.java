/*
 * Runs as a started service that, on each start, reads preferences, opens the circle database,
 * re-arms a repeating wakeup alarm aimed at UserOnAlarmReceiver and registers one location
 * listener on the best enabled provider. saveLocation stores a nonzero position in preferences and
 * the users table, then checkArrivals measures the distance from the stored user position to each
 * place of the circle. A nearest place within 280 yields an "arrived" message, and moving away
 * from the last notified place yields a "left" message; either is skipped when it matches the last
 * notified message. Messages go out by starting SyncService with sync type 10010.
 */
package services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import app.data.SerializableUserProfile;
import app.data.UserRecord;
import app.sync.CircleDatabase;
import app.ui2.PhonebookFragment;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;

import java.util.ArrayList;
import java.util.Locale;

import receiver.UserOnAlarmReceiver;

import reusables.AppUtils;
import reusables.DistanceUtil;

public class GetUserLocationService extends Service{
    /**
     * Set in onStartCommand before scheduleAlarm and startLocationUpdates run; the helpers below
     * use them without null checks, so none of them may be called before the service has been
     * started.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;
    
    Intent intent;
    
    LocationManager locationManager; 
    private String provider;
    /**
     * Static, so it outlives a single service instance; startLocationUpdates removes the previous
     * listener before creating a new one, so repeated starts do not pile up listeners.
     */
    static UserLocationListener locationListener;
    CircleDatabase database;

	/**
	 * Zero marks "no position yet": saveLocation does nothing while either coordinate is exactly
	 * 0.0.
	 */
	double latitude = 0.0,longitude = 0.0,lastAccuracy = 0.0; 
	boolean arrived = false, left = false;
	/**
	 * Filled by checkArrivals and index-aligned: distances.get(i) is the distance to
	 * places.get(i).
	 */
	ArrayList distances,places;
	int nearestIndex = 0;
	/**
	 * Holds the last composed arrival or departure text; sendNotification compares against the
	 * stored preference instead, through a local variable of the same name.
	 */
	String lastMessage = "";
	
    @Override
    public IBinder onBind(Intent intent) {
         return null;
    }

    /**
     * Returns the index of the first smallest Double, so ties keep the earlier index; for example
     * [500.0, 120.0, 120.0] gives 1. The list must not be empty because get(0) is read first;
     * checkArrivals calls this only after checking that places is non-empty.
     */
    private int indexOfNearest(ArrayList distances) {
        Double smallest = (Double) distances.get(0);
        int idx = 0;
        for(int c = 0; c < distances.size(); c++) {
            if(smallest > (Double) distances.get(c)) {
                smallest = (Double) distances.get(c);
                idx = c;
            }
        }
        return idx;
    }

    
    /**
     * With checkDuplicates on, the message is dropped if it equals, ignoring case in the default
     * locale, the text stored under connected_notified_last_message; this method never writes that
     * key. Otherwise it starts SyncService with synctype 10010, which forwards message and place
     * only while location sharing is enabled.
     */
    private void sendNotification(String message,String place, boolean checkDuplicates) {
    	AppUtils.logDebug("showMessage", message);
    	String lastMessage = prefs.getString("connected_notified_last_message", "");
    	lastMessage = lastMessage.toLowerCase(Locale.getDefault());
    	String newMessage = message.toLowerCase(Locale.getDefault());
    	boolean isNewMessage = true;
    	if(checkDuplicates){
    		if(lastMessage.equals(newMessage))
    			isNewMessage = false;
    	}
     	
    	if(isNewMessage){
    		Intent syncIntent = new Intent(this, SyncService.class);
    		syncIntent.putExtra("message", message);
    		syncIntent.putExtra("place", place);
    		syncIntent.putExtra("synctype", 10010);
    		this.startService(syncIntent);
    	}
    }
    
    private void scheduleAlarm() {
  	  	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
  	  	long firstTime = SystemClock.elapsedRealtime();
  	  	
  	  	// Stored in minutes with a default of 15 and turned into milliseconds: 15 gives 900000, so
  	  	// the first alarm fires 15 minutes from now and then repeats every 15 minutes.
  	  	int interval = preferences.getInt(AppUtils.updateIntervalKey, 15);
  	  	interval = interval * 60000; //Minutes
  	  	
  	 
		// Schedule the alarm!
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, UserOnAlarmReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each start, so
		// setRepeating replaces the earlier alarm instead of adding another.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime+interval, interval, pi);
 	  
 	   	  	  
 	  	// The counter starts at 60 and grows by 10 per call, so checkAloneUser runs on the first
 	  	// call (60) and then on every sixth call (120, 180, ...).
 	  	int counter=preferences.getInt("counter_for_user",60);
 	  	
 	  	if(counter%60==0){
 	  		checkAloneUser();
 	  	}
 	  	counter=counter+10;
 	  	editor.putInt("counter_for_user", counter);
 	  	editor.commit();
 	  	    }

    /**
     * Shows a notification that opens ActivityFragment when the stored circle has fewer than two
     * members in the local database. AppUtils.currentFragment is set to a new PhonebookFragment
     * whether or not the notification is shown.
     */
    private void checkAloneUser() {
    	String circleId = prefs.getString(AppUtils.circleIdKey, "");
		ArrayList circleMembers = database.getUsersInCircle(circleId);
		AppUtils.currentFragment = new PhonebookFragment();

			
			if (circleMembers.size() < 2) {
				
				String title = getString(R.string.alone_user_title);
				String msg = "Hi " + prefs.getString("fullname", "") + ", "
						+ getString(R.string.alone_user);
				AppUtils.showNotification(context, msg,
						title, 0,
						ActivityFragment.class);
			}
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
        if (locationListener != null) locationManager.removeUpdates(locationListener);
        locationListener  = new UserLocationListener(this);
        // Updates come at most every 1000 ms and 1 meter; the listener receives this service as
        // its constructor argument.
        locationManager.requestLocationUpdates(provider, 1000, 1, locationListener);
   }

    
    protected void saveLocation() {
    	 // After writing the coordinates as strings to preferences and to the users row of user_id
    	 // with the current timestamp, checkArrivals runs and reads that row back.
    	 if((latitude!=0.0) && (longitude!=0.0)){
		 	SharedPreferences.Editor edit = prefs.edit();
		 	edit.putString("connected_latitude",String.valueOf(latitude));
		 	edit.putString("connected_longitude",String.valueOf(longitude));
		 	edit.commit();
		 	
		 	database.updateUserLocation("users", String.valueOf(latitude), String.valueOf(longitude), "id", prefs.getString("user_id", ""), AppUtils.getCurrentTimestamp());
		 	database.close();
		 	
		 	//Check if the user is arriving or leaving a place
		 	checkArrivals(); 
    }}
    

	public void checkArrivals() {
		Double fromLatitude, fromLongitude;
		ArrayList users = new ArrayList();
		users = database.getUsers("id", prefs.getString("user_id", ""));
		database.close();
		// Starts from the stored user coordinates; a missing row, or a value that fails to parse,
		// leaves that coordinate at 0.0.
		if(users.size()>0){
			fromLatitude = 0.0; fromLongitude = 0.0;
			try{
				fromLatitude = Double.parseDouble(((UserRecord)users.get(0)).getLatitude()); 
				fromLongitude = Double.parseDouble(((UserRecord)users.get(0)).getLongitude());
			}catch(Exception e){}
		}
		else{
			fromLatitude = 0.0; fromLongitude = 0.0;
		}

		//Get all places of the circle
		places = database.getPlaces("circle_id", prefs.getString(AppUtils.circleIdKey, ""));
		database.close();
		distances = new ArrayList();
		if(places.size()>0){
			for(int i=0;i<places.size();i++){
				Double toLatitude = 0.0, toLongitude = 0.0;
				try{
					// A place keeps its latitude in the note field and its longitude in the url
					// field; a value that fails to parse stays 0.0 and is measured as such.
					toLatitude = Double.parseDouble(((SerializableUserProfile)places.get(i)).getNote()); 
					toLongitude = Double.parseDouble(((SerializableUserProfile)places.get(i)).getUrl());
				}catch(Exception e){}
				Double distance = DistanceUtil.distanceMeters(fromLatitude, fromLongitude, toLatitude, toLongitude);
				distances.add(distance);
			}

			//Get index of nearest place
			nearestIndex = indexOfNearest(distances);
			boolean isNewMessage = true;
			String fullname = prefs.getString("fullname", "");
			
			//Check if arriving a place
			if((Double)distances.get(nearestIndex) <= 280){
				lastMessage = fullname + " just arrived at " + ((SerializableUserProfile)places.get(nearestIndex)).getSubtitle();
				String old = prefs.getString("connected_notified_last_message", "");
				old = old.toLowerCase(Locale.getDefault());
				String newMessage = lastMessage.toString().toLowerCase(Locale.getDefault());
				if(old.equals(newMessage)){
					isNewMessage = false;
					AppUtils.logDebug("Lastmessage", "Already here, Do not notify");
				}else{
					isNewMessage = true;
				}
				if(isNewMessage){
					sendNotification(lastMessage, ((SerializableUserProfile)places.get(nearestIndex)).getSubtitle(), true);
				}

			}else if((Double)distances.get(nearestIndex) > 280){
				String nearestPlace = ((SerializableUserProfile)places.get(nearestIndex)).getSubtitle();
				String storedPlace = prefs.getString("connected_notified_last_place", "");
				
				if(nearestPlace.equals(storedPlace) ){
					lastMessage = fullname + " just left " + ((SerializableUserProfile)places.get(nearestIndex)).getSubtitle();
					String old = prefs.getString("connected_notified_last_message", "");
					old = old.toLowerCase(Locale.getDefault());
					String newMessage = lastMessage.toString().toLowerCase(Locale.getDefault());
					if(old.equals(newMessage)){
						isNewMessage = false;
						AppUtils.logDebug("Lastmessage", "Leaving a place, Do not notify");
					}else{
						isNewMessage = true;
					}
					if(isNewMessage){
						sendNotification(lastMessage, ((SerializableUserProfile)places.get(nearestIndex)).getSubtitle(), true);
					}
				}
				
			}
		}

		// Counts calls: stored 0, 1 and 2 become 1, 2 and 3; at 3 it sends "no"/"no" with
		// duplicate checking off and resets to 0, so this happens on every fourth call.
		int count = prefs.getInt(AppUtils.internetSyncCountKey, 0);
		if(count>2){
			//reset check in message
			sendNotification("no", "no", false);
			editor.putInt(AppUtils.internetSyncCountKey, 0);
			editor.commit();
		}else{
			count++;
			editor.putInt(AppUtils.internetSyncCountKey, count);
			editor.commit();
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
         // Fields are set before scheduleAlarm, which uses context and editor, and before
         // startLocationUpdates.
         this.intent = intent;
         prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
         editor = prefs.edit();
         context = this;
         database = new CircleDatabase(context);
         
         scheduleAlarm();
         startLocationUpdates();
         
         // Tells the system to not try to recreate the service after it has been killed.
         Log.d("Service","GetUserLocationService Service Started");
         
         return START_NOT_STICKY;
    }
    

}
