/*
 * Positive-button handler for MainActivity's exit prompt; pressing it ends the whole process
 * through System.exit instead of finishing the activity.
 */
package com.qualavia.connected;

import android.content.DialogInterface;

class ExitConfirmListener implements android.content.DialogInterface.OnClickListener{
	final MainActivity activity;
	ExitConfirmListener(MainActivity activity){
		this.activity = activity; 
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
	
}
