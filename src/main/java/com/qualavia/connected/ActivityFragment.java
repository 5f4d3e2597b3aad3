/*
 * Hosts the fragment held in AppUtils.currentFragment at creation inside a full-screen FrameLayout
 * built in code. It leaves with a slide-down animation on both Back and the action bar home
 * button.
 */
package com.qualavia.connected;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.FrameLayout;

import reusables.AppUtils;

public class ActivityFragment extends Activity {
	SharedPreferences preferences;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_down, R.anim.abc_fade_out);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		// The container id passed to the fragment transaction below must equal this view id.
		layout.setId(10101010);
		setContentView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Adds the fragment only on a fresh start, because after a restore the fragment manager
		// brings back the earlier one and adding again would stack a duplicate. preferences is
		// also set only on this path.
		if (savedInstanceState == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			Fragment fragment = AppUtils.currentFragment;
			getFragmentManager().beginTransaction().add(10101010, fragment).commit();
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_down, R.anim.abc_fade_out);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
