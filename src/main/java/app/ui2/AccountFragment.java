/*
 * Shows the account options as a clickable list under an "Account" action bar title. onCreate
 * copies the options from AppUtils into items, and onCreateView hands that list to an
 * OptionListAdapter. Item clicks go to AccountOptionClickListener, and each resume records the
 * screen name with the tracker.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualavia.connected.R;

import app.ui.OptionListAdapter;
import reusables.AppUtils;

import java.util.ArrayList;

public class AccountFragment extends ActionBarFragment {
	ArrayList items;
	SharedPreferences prefs;
	ListView listView;

	private void setupListeners() {
		listView.setOnItemClickListener(new AccountOptionClickListener(this));
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_general_options,
				container, false);
		listView = (ListView) rootView.findViewById(R.id.list);
		actionBar.setTitle("Account");
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		OptionListAdapter optionListAdapter = new OptionListAdapter(
				getActivity(), items);

		listView.setAdapter(optionListAdapter);
		setupListeners();

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is filled here because Android calls onCreate before onCreateView, so the
		// adapter built there gets a populated list.
		items = new ArrayList();
		items.addAll(AppUtils.getAccountOptions());
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.initTracker(getActivity()).setScreenName("Account");
	}

}
