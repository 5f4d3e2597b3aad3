/*
 * onCreate builds the preferences and the CircleDatabase. Every onResume reads the members of the
 * circle whose id is stored under AppUtils.circleIdKey, closes the database, and sets a new
 * LocationMembersAdapter on the list. The rows are therefore rebuilt from the database each time
 * the screen returns.
 */
package app.ui2;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualavia.connected.R;

import app.sync.CircleDatabase;
import app.ui.LocationMembersAdapter;
import reusables.AppUtils;

/**
 * Location tab: the members of the current circle. The user's own row holds the switch that turns
 * location sharing on and off.
 */
public class LocationOptionFragment extends Fragment {

	ListView list;
	SharedPreferences prefs;
	CircleDatabase db;
	LocationMembersAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_location_option, container, false);
		list = (ListView) v.findViewById(R.id.list);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		db = new CircleDatabase(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reports this screen name to the tracker that initTracker returns.
		AppUtils.initTracker(getActivity()).setScreenName("Location Options");
		// The member list is read before db.close() on the next line, so the adapter is built from
		// the list that was already loaded.
		adapter = new LocationMembersAdapter(getActivity(), db.getUsersInCircle(prefs.getString(AppUtils.circleIdKey, "")));
		db.close();
		list.setAdapter(adapter);
	}
}
