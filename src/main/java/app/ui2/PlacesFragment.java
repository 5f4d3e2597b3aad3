package app.ui2;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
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
		places = db.getPlaces("circle_id", prefs.getString(AppUtils.circleIdKey, ""));
		adapter = new PlacesListAdapter(context, places);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new PlaceItemClickListener2(this));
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
	      ConnectedSyncManager sm = new ConnectedSyncManager(c());
	      menu.add(0,1,0,"+place").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	@Override
	public boolean a(MenuItem item) {
		
		switch(item.getItemId())
	    {
	        case 1:
	        	AppUtils.currentFragment = new AddPlaceFragment();
	    		c().startActivity(new Intent(c(), ActivityFragment.class));
	            break;
	    }
		
	        return super.a(item);
	}
	
	@Override
	public void d(Bundle savedInstanceState){
		
		super.d(savedInstanceState);
		context = c();
		
		actionBar = c().getActionBar();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		db = new CircleDatabase(context);
		
		b(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
       
	}
	
	
	@Override
	public void k() {
		super.k();
		AppUtils.initTracker(c()).setScreenName("Places");
		
		loadPlaces();
		}
	
}
