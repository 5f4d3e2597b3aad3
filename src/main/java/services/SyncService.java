/*
 * Runs as a started service that turns one request, described by intent extras, into a
 * ConnectedSyncManager call chosen by the synctype code. Before dispatching it builds an alert
 * text and a check-in text, each ending with a map link on the coordinates last stored in
 * preferences. Code 10010 shares position and place, 10011 sends a panic alert, 10012 a check-in,
 * 10020 a message with given content and 10030 a direct message; any other code does nothing.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import app.sync.ConnectedSyncManager;

import com.qualavia.connected.R;

import reusables.AppUtils;

public class SyncService extends Service {
	Context context;
	/**
	 * message and place are filled only for code 10010; alertMessage and checkinMessage are
	 * rebuilt on every start.
	 */
	String message, place, checkinMessage, alertMessage;
	Bundle extras;
	int syncType;
	
	SharedPreferences prefs;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        context = this;
        // synctype is read with getInt, so a missing key yields 0, which matches no case in
        // dispatchSync.
        extras = intent.getExtras();
        syncType = extras.getInt("synctype");
        // Empty strings when no position has been saved yet, which leave the link's coordinates
        // blank.
        String latitude = prefs.getString("connected_latitude", "");
        String longitude = prefs.getString("connected_longitude", "");
        
        alertMessage = getString(R.string.alert_message) + " \n <a href='" + "http://maps.google.com/maps/?f=q&q=" + "(" + latitude + "," + longitude + ")&z=14" + "'>"+ getString(R.string.am_here) + "</a>";
        //Load check-in message from strings resource
        checkinMessage = getString(R.string.just_checkin_in) + " \n <a href='" + "http://maps.google.com/maps/?f=q&q=" + "(" + latitude + "," + longitude + ")&z=14" + "'>"+ getString(R.string.am_here) + "</a>";
        
        dispatchSync(syncType);
         // Tells the system to not try to recreate the service after it has been killed.
         Log.d("SyncService","SyncService Started");
         
		
		return START_NOT_STICKY;
	}

	private void dispatchSync(int syncType) {
		ConnectedSyncManager syncManager = new ConnectedSyncManager(context);
    	switch(syncType){
		//SyncPositon
			case 10010:
				// Defaults to true, so sharing applies unless turned off; when off, the position
				// request is dropped without notice.
				if (prefs.getBoolean(AppUtils.sharingLocationKey, true)) {
				message =  extras.getString("message");
				place =  extras.getString("place");
				syncManager.startSyncUserInfo(prefs.getString("user_id", ""),
						prefs.getString("fullname", ""),
						prefs.getString("connected_latitude", ""),
						prefs.getString("connected_longitude", ""), message,
						prefs.getString(AppUtils.circleIdKey, ""), place);
				}
				break;

				
		//SyncPANIC
				case 10011:
					// Email or push defaults to enabled and SMS to disabled; the two checks are
					// independent, so with all three on the alert goes through startSyncMessage
					// and then notifyCircleMembers.
					if(prefs.getBoolean(AppUtils.panicEmailKey, true)||prefs.getBoolean(AppUtils.panicPushKey, true)){
					syncManager.startSyncMessage(alertMessage, extras.getString("user_id"), extras.getString("fullname"), 
	        				extras.getString("circle_id"), extras.getString("message_type"), extras.getString("type"));
					}if(prefs.getBoolean(AppUtils.panicSmsKey, false)){
						new ConnectedSyncManager(context).notifyCircleMembers(extras.getString("circle_id"), extras.getString("user_id") , alertMessage);
					}
					break;
					
		//SyncCHECKIN
				case 10012:
					syncManager.startSyncMessage(checkinMessage, extras.getString("user_id"), extras.getString("fullname"), 
	        				extras.getString("circle_id"), extras.getString("message_type"), extras.getString("type"));
					break;
					
		//SyncMessageSend
				case 10020:
					syncManager.startSyncMessage(extras.getString("content"), extras.getString("user_id"), extras.getString("fullname"), 
	        				extras.getString("circle_id"), extras.getString("message_type"), extras.getString("type"));
					break;
			
			
		//SyncDirectSend
				case 10030:
					// Only the content and user_id extras are used for a direct send.
					syncManager.startSendMessage(extras.getString("content"), extras.getString("user_id"));
					
					break;
				}

	}
	
	@Override
    public void onDestroy() {
         super.onDestroy();
         this.stopSelf();
    }

}
