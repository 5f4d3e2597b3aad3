/*
 * Base activity that, on each create, stores the app's default SharedPreferences in a static field
 * shared by every instance and subclass.
 */
package com.qualavia.connected;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class ActionBarBaseActivity extends Activity {
	static SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager
		.getDefaultSharedPreferences(getApplicationContext());
	}
}
