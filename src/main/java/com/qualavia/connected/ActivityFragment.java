package com.qualavia.connected;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.FrameLayout;

import reusables.AppUtils;

public class ActivityFragment extends android.support.v4.app.j {
	SharedPreferences preferences;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_down, R.anim.abc_fade_out);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout localLayout = new FrameLayout(this);
		localLayout.setId(10101010);
		setContentView(localLayout, new FrameLayout.LayoutParams(-1, -1));
		if (savedInstanceState == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			Fragment fragment = AppUtils.currentFragment;
			e().a().a(10101010, fragment).b();
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ans;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_down, R.anim.abc_fade_out);
			ans = true;
			break;
		default:
			ans = super.onOptionsItemSelected(item);
			break;
		}
		return (ans);
	}
}
