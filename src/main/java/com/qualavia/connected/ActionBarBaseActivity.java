package com.qualavia.connected;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class ActionBarBaseActivity extends android.support.v7.a.g {
	static SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager
		.getDefaultSharedPreferences(getApplicationContext());
	}
}
