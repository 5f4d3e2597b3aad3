/*
 * Runs as a started service that, on each start, re-arms a repeating wakeup alarm for
 * SyncAlarmReceiver at the interval chosen in preferences and registers one proximity alert per
 * place of the stored circle. Places come from the local database, and each supplies a latitude, a
 * longitude and a name to ProximityAlerter.addAlert. No state is kept beyond the preferences read
 * in onStartCommand.
 */
package services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import app.data.SerializableUserProfile;
import app.sync.CircleDatabase;
import app.sync.ProximityAlerter;

import java.util.ArrayList;

import receiver.SyncAlarmReceiver;

import reusables.AppUtils;

public class ProximityServices extends Service {
	SharedPreferences prefs;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Must be set before startProximityAlerts, which reads the circle id through this field.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.logDebug("ProximityServices", "Started");
		
		   scheduleSync();
				
		// Start a proximity alert for each stored place
		startProximityAlerts();

		return START_NOT_STICKY;
	}

	private void startProximityAlerts() {

		// Uses the same mapping as GetUserLocationService: note is latitude, url is longitude,
		// subtitle is the name. Parsing has no catch here, so a note or url that is not a number
		// throws NumberFormatException out of onStartCommand.
		CircleDatabase db = new CircleDatabase(this);
		ArrayList knownPlaces = new ArrayList();

		knownPlaces = db.getPlaces("circle_id",
				prefs.getString(AppUtils.circleIdKey, ""));
		db.close();
		
		
		// One alerter serves every place; a circle with no places adds no alerts.
		ProximityAlerter alerts = new ProximityAlerter(this);

		// Get all the places stored on the device
		for (int i = 0; i < knownPlaces.size(); i++) {

			alerts.addAlert(
					Double.parseDouble(((SerializableUserProfile) knownPlaces
							.get(i)).getNote()),
					Double.parseDouble(((SerializableUserProfile) knownPlaces
							.get(i)).getUrl()),
					((SerializableUserProfile) knownPlaces.get(i))
							.getSubtitle());
		}
		AppUtils.logDebug("startProximityAlertMonitoring", "Started");
	}

	private void scheduleSync(){
		// A local copy of the same default preferences, so this method does not depend on the
		// field being set.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String defaultInterval = prefs.getString("connected_download_interval", "");
		Log.d("INTERVAL",defaultInterval);
		
		// Maps the interval setting to minutes: "monthly" is 28 days and "yearly" is 12 × 28 days.
		// An unknown or empty setting keeps the current AppUtils.syncIntervalMinutes.
		if(defaultInterval.toString().equals("thirtyminutes")){
			// 30 MINUTES
			AppUtils.syncIntervalMinutes = 30;
		}else if(defaultInterval.toString().equals("onehour")){
			// 1 HOUR
			AppUtils.syncIntervalMinutes = 60;
		}else if(defaultInterval.toString().equals("sixhours")){
			// 6 HOURS
			AppUtils.syncIntervalMinutes = 360;
		}else if(defaultInterval.toString().equals("daily")){
			// 1 DAY
			AppUtils.syncIntervalMinutes = 1440;
		}else if(defaultInterval.toString().equals("weekly")){
			// 7 DAY(S)
			AppUtils.syncIntervalMinutes = 10080;
		}else if(defaultInterval.toString().equals("monthly")){
			// 28 DAY(S)
			AppUtils.syncIntervalMinutes = 40320;
		}else if(defaultInterval.toString().equals("yearly")){
			// 12 x 28 DAY(S)
			AppUtils.syncIntervalMinutes = 483840;
		}
		
		Log.d("TIMED",AppUtils.syncIntervalMinutes+" Minutes");
		
  	  	// Converts minutes to milliseconds as a long (a monthly interval is beyond an int); for example, 30 becomes 1800000.
  	  	long interval = AppUtils.syncIntervalMinutes*60000L;  
  	 
		AlarmManager am = (AlarmManager)getBaseContext().getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(getBaseContext(), SyncAlarmReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each start replaces
		// the previous alarm; the first firing comes one full interval after now.
		PendingIntent pi = PendingIntent.getBroadcast(getBaseContext(),0,i, PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, pi);
 	  
 	   	  	  
 	  	    }
	

}
