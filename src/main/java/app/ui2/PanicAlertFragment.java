/*
 * Lists panic alert channels taken from AppUtils.getNotificationSettings and lets the user toggle
 * each one. onCreate loads the items and opens a single SharedPreferences editor.
 * PanicItemClickListener flips an item and writes its key into that editor, and onPause commits
 * all pending edits at once. onCreate must run before onCreateView, which builds the adapter over
 * the loaded items.
 */
package app.ui2;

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
import android.widget.TextView;

import com.qualavia.connected.R;

import app.data.AlertSetting;
import app.ui.SettingsOptionsAdapter;
import reusables.AppUtils;

import java.util.ArrayList;

public class PanicAlertFragment extends ActionBarFragment {

	View rootView;
	TextView infoText;
	ListView list;
	
	ArrayList<AlertSetting> items = new ArrayList<AlertSetting>();
	SettingsOptionsAdapter adapter;
	int selected = 0;
	SharedPreferences preferences;
	/**
	 * Shared with PanicItemClickListener; toggles stay pending in this editor and are written only
	 * when onPause commits them.
	 */
	SharedPreferences.Editor prefsEditor;
	
	
	
	private void populateList(){
		infoText.setText(appContext.getResources().getString(R.string.panic_info));
		adapter = new SettingsOptionsAdapter(appContext, items);
		list.setAdapter(adapter);
		 
		attachItemClickListener();
	}
	
	
	
	private void attachItemClickListener() {
		list.setOnItemClickListener(new PanicItemClickListener(this));
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        
		rootView = inflater.inflate(R.layout.fragment_panic_alert, container, false);
        list = (ListView)rootView.findViewById(R.id.settings);
        infoText = (TextView)rootView.findViewById(R.id.header);
        
        actionBar.setTitle("Panic Alert");
        
        populateList();
        
        return rootView;
    }
    
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	      super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	        return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		// Set here because populateList and the preferences lookup below both depend on it.
		appContext = getActivity();
		
		//Populate the list
		items = AppUtils.getNotificationSettings(appContext);
		
		//Preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		prefsEditor = preferences.edit();
		
		actionBar.setDisplayHomeAsUpEnabled(true);
       
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		AppUtils.initTracker(getActivity()).setScreenName("Panic Alert");
		}
	
	
	@Override
	public void onPause(){
		super.onPause();
		//Save preferences
		prefsEditor.commit();
	}
	
}
