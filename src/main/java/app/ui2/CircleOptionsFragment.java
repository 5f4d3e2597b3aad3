/*
 * Shows the user's circles in a spinner and the members of the chosen circle in a list. onResume
 * registers circleReceiver and calls populateSpinner, which reloads the circles from
 * CircleDatabase, attaches CircleSpinnerListener and reselects the circle whose id is stored in
 * prefs. saveAndShowCircle stores a circle id and fills the list with that circle's members. The
 * menu opens CircleEditFragment for a new circle or, for circle members, for the selected one.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;

import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;
import app.data.Circle;
import app.ui.CircleMembersAdapter;
import reusables.AppUtils;

import java.util.ArrayList;

public class CircleOptionsFragment extends ActionBarFragment {

	View rootView;
	private Spinner spinner;
	ListView list;

	ArrayList<Circle> circleList = new ArrayList<Circle>();
	ArrayList circleMembers;
	CircleMembersAdapter adapter;
	private CircleDatabase db;
	private Context context;


	/**
	 * Rebuilds the spinner from scratch on every resume, so circles changed in the edit screen
	 * show up on return.
	 */
	final void populateSpinner(){

		circleList = new ArrayList<Circle>();
		circleList.addAll(db.getCircles("", ""));
		db.close();
		ArrayAdapter<Circle> listAdapter = new ArrayAdapter<Circle>(context, R.layout.spinneritem, circleList);
		spinner.setAdapter(listAdapter);

		spinner.setOnItemSelectedListener(new CircleSpinnerListener(this));

		selectSavedCircle();
	}



	/**
	 * Checks every circle and keeps the last index whose id matches the stored one. With no match,
	 * or no stored id, the first circle is selected.
	 */
	private void selectSavedCircle(){
		int selected = 0;
		for(int i=0; i<circleList.size(); i++){

			if(circleList.get(i).getId().toString().equals(prefs.getString(AppUtils.circleIdKey, "").toString())){
				selected = i;
			} 
		}

		spinner.setSelection(selected, true);

	}


	/**
	 * Hands the selected Circle to CircleEditFragment as the serializable argument "circle".
	 * Spinner positions index circleList because the adapter is built on that same list; with no
	 * circles the position is -1 and get throws.
	 */
	private void editCircle(){
		Circle circle = circleList.get(spinner.getSelectedItemPosition());
		
		AppUtils.currentFragment = new CircleEditFragment();
		Bundle args = new Bundle();
		args.putSerializable("circle", circle);
		AppUtils.currentFragment.setArguments(args);
		getActivity().startActivity(new Intent(getActivity(), ActivityFragment.class));
		getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
	}


	/**
	 * Stores circleId under AppUtils.circleIdKey with a synchronous commit, then shows that
	 * circle's members. PlacesFragment and AddPlaceFragment read the same key.
	 */
	void saveAndShowCircle(String circleId){

		circleMembers = new ArrayList();
		circleMembers = db.getUsersInCircle(circleId);
		db.close();
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(AppUtils.circleIdKey, circleId);
		prefsEditor.commit();
		adapter = new CircleMembersAdapter(context, circleMembers);
		list.setAdapter(adapter);
	}





	protected void addCircle(){
		AppUtils.currentFragment = new CircleEditFragment();
		getActivity().startActivity(new Intent(getActivity(), ActivityFragment.class));
		getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
	}






	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_circle_options, container, false);
		spinner = (Spinner) rootView.findViewById(R.id.circles);
		list = (ListView)rootView.findViewById(R.id.member_lists);


		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(0,1,0,"+circle").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		ConnectedSyncManager sm = new ConnectedSyncManager(getActivity());
		
		// The edit item appears only when ConnectedSyncManager reports the stored user_id as a
		// member of a circle.
		if(sm.isMemberOfCircle(prefs.getString("user_id", ""))){
			menu.add(0,2,0,"-Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()) {
		case 1:
			addCircle(); 
			break;
		case 2:
			editCircle();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		context = getActivity();
		actionBar.setDisplayHomeAsUpEnabled(true);
		db = new CircleDatabase(getActivity());
		
		actionBar.setTitle("Circle options");
		actionBar.setDisplayUseLogoEnabled(true);
	}


	@Override
	public void onResume() {
		super.onResume();
		AppUtils.initTracker(getActivity()).setScreenName("Circle options");
		
		// Registered in onResume and unregistered in onPause, so SET_ADMIN broadcasts reach
		// ReloadReceiver only while this screen is resumed.
		context.registerReceiver(circleReceiver, new IntentFilter("com.qualavia.connected.SET_ADMIN"));
		populateSpinner();
	}	


	@Override
	public void onPause(){
		super.onPause();
		context.unregisterReceiver(circleReceiver);
	}

	public final BroadcastReceiver circleReceiver = new ReloadReceiver(this);


}
