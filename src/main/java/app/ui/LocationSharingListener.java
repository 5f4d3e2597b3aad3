/*
 * Persists the switch state, sets the status text, then asks the list to rebind, which reads the
 * preference back to set every row's switch and text.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import reusables.AppUtils;

/**
 * Saves the switch state to the sharing preference that LocationMembersAdapter reads on every bind.
 */
class LocationSharingListener implements CompoundButton.OnCheckedChangeListener { 
		final LocationMembersAdapter adapter;
		LocationSharingListener(LocationMembersAdapter adapter){
			this.adapter = adapter;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			final SharedPreferences.Editor editor = adapter.prefs.edit();
			editor.putBoolean(AppUtils.sharingLocationKey, isChecked);
			// commit stores the value before notifyDataSetChanged below, so the rebind sees the
			// new state.
			editor.commit();
			if(isChecked){
			// adapter.holder is the most recently bound row's holder; the rebind then replaces
			// this text from the preference.
			adapter.holder.switchInfo.setText("You are sharing your location with this circle.");
			}else{
				adapter.holder.switchInfo.setText("Location sharing off.");
			}
			adapter.notifyDataSetChanged();
		}
}
