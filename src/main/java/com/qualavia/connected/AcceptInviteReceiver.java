/*
 * Reacts to a broadcast by reloading AcceptInvite's invitation list, then shows the message extra
 * as a toast only when the status extra is true.
 */
package com.qualavia.connected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import reusables.AppUtils;

class AcceptInviteReceiver extends BroadcastReceiver {

	final AcceptInvite acceptInvite;
	AcceptInviteReceiver(AcceptInvite acceptInvite){
		this.acceptInvite = acceptInvite;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs before the extras are read, so the list reloads even when the extras are absent and
		// the catch swallows the error.
		acceptInvite.loadInvites();
		 try{
	        	   boolean add = (intent.getExtras().getBoolean("status"));
	        	   String reply = (intent.getExtras().getString("message"));
	        	  if(add){
	        		  AppUtils.showToast(context, reply); 
	        		 
	        	  }   
	           }catch(Exception e){}
	}

}
