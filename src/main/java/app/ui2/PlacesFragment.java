/*
 * Lists the places of the circle whose id is stored in preferences and offers a +place action that
 * opens AddPlaceFragment. The class extends the platform Fragment directly and takes its action
 * bar from the host activity. Places are reloaded on every resume, so a place saved in
 * AddPlaceFragment shows up on return.
 */
package app.ui2;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;

import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;
import app.ui.PlacesListAdapter;
import reusables.AppUtils;

import java.util.ArrayList;

public class PlacesFragment extends Fragment {

	ListView list;
	ArrayList places = new ArrayList();
	CircleDatabase db;
	Context context;
	ActionBar actionBar;
	SharedPreferences prefs;	
	PlacesListAdapter adapter;
	
	private void loadPlaces(){
		// Filters places by circle_id; when no circle id is stored, the empty string is used.
		places = db.getPlaces("circle_id", prefs.getString(AppUtils.circleIdKey, ""));
		adapter = new PlacesListAdapter(context, places);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new PlaceListClickListener(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_places, container, false);
        
        list = (ListView)v.findViewById(R.id.places);
        return v;
    }
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	      super.onCreateOptionsMenu(menu, inflater);
	      ConnectedSyncManager sm = new ConnectedSyncManager(getActivity());
	      menu.add(0,1,0,"+place").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId())
	    {
	        case 1:
	        	// The next screen is chosen by setting AppUtils.currentFragment before starting
	        	// ActivityFragment, in the same way the other screens here do it.
	        	AppUtils.currentFragment = new AddPlaceFragment();
	    		getActivity().startActivity(new Intent(getActivity(), ActivityFragment.class));
	            break;
	    }
		
	        return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		context = getActivity();
		
		actionBar = getActivity().getActionBar();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		db = new CircleDatabase(context);
		
		// Without this call onCreateOptionsMenu is never invoked, so the +place item would not
		// appear.
		setHasOptionsMenu(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
       
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		AppUtils.initTracker(getActivity()).setScreenName("Places");
		
		loadPlaces();
		}
	
}
