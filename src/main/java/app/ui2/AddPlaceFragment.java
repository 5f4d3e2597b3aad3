/*
 * Lets the user choose a spot on a map and save it as a named place in the circle whose id is
 * stored in preferences. The spot comes from the first usable location fix, from searchAddress, or
 * from dragging the marker. Each of these paths ends in showLocation, which stores latitude and
 * longitude, redraws the marker and starts a thread running ResolveRunnable. reverseGeocode turns
 * the stored coordinates into addressText, and broadcastAddress sends it under the action that
 * lookupReceiver listens for. The Save menu item calls savePlace, which registers addedReceiver
 * and then hands the data to ConnectedSyncManager; onPause and onStop unregister both receivers.
 */
package app.ui2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.qualavia.connected.MainActivity;
import com.qualavia.connected.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;
import reusables.AppUtils;
import reusables.SpinnerDialog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own LocationListener: startLocationUpdates registers this fragment with the
 * LocationManager, and onDestroyView removes it again.
 */
public class AddPlaceFragment extends ActionBarFragment implements LocationListener {

	View rootView;
	
	EditText addressInput;
	EditText nameInput;
	ImageView searchButton;
	SharedPreferences preferences;
	Thread lookupThread;
	CircleDatabase lookupDb;
	CircleDatabase dbHelper;
	SpinnerDialog progressDialog;
	LocationManager locationManager;
	
	/**
	 * Zero in either coordinate means no spot is chosen yet: savePlace refuses to save, and
	 * onLocationChanged does not accept such a fix.
	 */
	double latitude = 0;
	double longitude = 0;
	Marker marker;
	/**
	 * Set after the first fix with non-zero coordinates. From then on onLocationChanged no longer
	 * moves the marker, so later fixes do not undo a search or a drag.
	 */
	boolean locationFound = false; 
	String addressText = "";
	/**
	 * While true, onLocationChanged ignores fixes entirely and leaves the coordinates to whatever
	 * set the spot.
	 */
	boolean searching = false;
	
	private GoogleMap map;
	
	
	
	private void setListeners(){
		searchButton.setOnClickListener(new AddPlaceSearchClickListener(this));
		nameInput.setOnEditorActionListener(new AddPlaceSendActionListener(this));
	}
	
	/**
	 * Only fetches the map while map is null. If getMap returns null, location updates are never
	 * started and locationManager stays null.
	 */
	private void setUpMap(){
		if(map == null){
			
			map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
			if(map != null){
				startLocationUpdates();
			}
		}
	}	
	
	
	private void startLocationUpdates(){
		
		map.setMyLocationEnabled(true);
		// A drag must move the spot to be saved even before the first location fix.
		map.setOnMarkerDragListener(new AddPlaceMarkerDragListener(this));
		
		//Initialize the location manager
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        // An empty Criteria with enabledOnly set to true picks an enabled provider without any
        // accuracy or power preference.
        String bestProvider = locationManager.getBestProvider(criteria, true);
        
        // null when every location provider is turned off: the spot then comes from a search or a drag
        if (bestProvider != null) {
            Location location = locationManager.getLastKnownLocation(bestProvider);

            if (location != null) {
                // Passing the cached fix through onLocationChanged places the marker at once,
                // instead of waiting for the first update.
                onLocationChanged(location);
            }
            // Asks for at most one update every 20000 ms with no minimum distance; updates go to
            // this fragment until onDestroyView.
            locationManager.requestLocationUpdates(bestProvider, 20000, 0, this);
        }
		
	}
	
	
	/**
	 * Finishes the host only for logged-in users, then always starts MainActivity; in the
	 * logged-in case appContext must be an Activity for the cast to succeed.
	 */
	private void goToMainActivity() {
        if (AppUtils.isLoggedIn(appContext)) {
            ((Activity)appContext).finish();
        }
        
        appContext.startActivity(new Intent(appContext, MainActivity.class));
    }
	
	
	
	/**
	 * Saves only when online, when the name has at least three characters and when both
	 * coordinates are non-zero. For example, "Gym" at a searched spot passes, while "Go" gets the
	 * red error on rootView.
	 */
	final void savePlace(){
		
		
		
		if(AppUtils.isOnline(getActivity())==true){
			if(nameInput.getText().toString().length()>2 && latitude!=0 && longitude!=0){
				
				progressDialog = new SpinnerDialog(appContext, R.drawable.ajax_loader);
				progressDialog.setOnCancelListener(new AddPlaceCancelListener(this));
		        progressDialog.show();
				// Registered before the request starts so that the result broadcast, handled by
				// AddPlaceReceiver, cannot arrive unheard.
				appContext.registerReceiver(addedReceiver, new IntentFilter("com.qualavia.connected.PLACE_ADDED_BROADCAST_RECEIVER"));
				
				// An empty circle id is sent when none is stored, and the coordinates go as
				// decimal strings from String.valueOf.
				new ConnectedSyncManager(getActivity()).startAddPlace(progressDialog, nameInput.getText().toString(), 
						preferences.getString(AppUtils.circleIdKey, ""), String.valueOf(latitude), String.valueOf(longitude), addressInput.getText().toString(), "");
						
			}else{
				AppUtils.showError(getActivity(), rootView, "Please all fields are required", 5, AppUtils.colorRed65);
				}
		} else {
			//Offline error
			AppUtils.showError(getActivity(), rootView, AppUtils.offlineMessage, 5, AppUtils.colorRed65);
		}
		
	}

	
	/**
	 * The no-argument Handler binds to the calling thread's looper, so this must run on a thread
	 * that has one, such as the main thread.
	 */
	final void startLookupThread(){
	
		//Lookup the address   
		Handler handler = new Handler();
		lookupThread = new Thread(new ResolveRunnable(this, handler));
		lookupThread.start();
		
	}
	
	
	private void showLocation(double latitude, double longitude){
		
		this.latitude = latitude;
		this.longitude = longitude;
		LatLng position = new LatLng(latitude, longitude);
		
		// On the first call marker is null; the exception this causes is caught and ignored, so
		// only an already shown marker is removed.
		try {
			if (marker.isVisible()) {
				marker.remove();
			}
		} catch (Exception e) {
		}
		
	    // Anchor (0.5, 1.0) pins the bottom centre of the icon to the position, and draggable lets
	    // AddPlaceMarkerDragListener receive drags.
	    marker = map.addMarker(new MarkerOptions()
        .position(position)
        .title("Your current location")
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
            .draggable(true)
            .anchor(0.5f, 1.0f));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        
        
        startLookupThread();
	}	
	
	
	
	/**
	 * Forward-geocodes the text and takes at most one match. With no match, or on an IOException,
	 * the marker and coordinates stay as they were; otherwise showLocation moves to the match.
	 */
	void searchAddress(String addressText){
		
		Geocoder geocoder;
		
		geocoder = new Geocoder(appContext, Locale.getDefault());
		
		try {
			List<Address> addresses = geocoder.getFromLocationName(addressText, 1);
			if(addresses != null && addresses.size() >0) {
				showLocation(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * Sends addressText under the same action that lookupReceiver registers for in onResume, so
	 * nothing is received while the fragment is paused.
	 */
	public void broadcastAddress(){
		Intent intent = new Intent("com.qualavia.connected.ADDRESS_LOOKUP_LISTENER");
		intent.putExtra("address", addressText);
		appContext.sendBroadcast(intent);
				
	}
	
	/**
	 * Resolves the stored coordinates to one address and joins its lines, each followed by a
	 * comma: lines "1 Main St" and "Springfield" give "1 Main St,Springfield,". If getFromLocation
	 * throws, addressText keeps its previous value; if no address comes back, it becomes empty.
	 */
	protected void reverseGeocode(){
		
		Geocoder geocoder;

		geocoder = new Geocoder(appContext, Locale.getDefault());

		try {
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			addressText = "";
			if(addresses != null && addresses.size() >0) {
				// getMaxAddressLineIndex() is the last index in use, so it is included
				for(int x = 0; x<=addresses.get(0).getMaxAddressLineIndex(); x++){
					addressText += addresses.get(0).getAddressLine(x)+",";
				}
			}
		} catch(IOException e) {}
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The views must be found before setListeners and setUpMap run, because those calls attach
        // listeners to them.
        rootView = inflater.inflate(R.layout.fragment_select_place, container, false);
        
        addressInput = (EditText)rootView.findViewById(R.id.address);
        nameInput = (EditText)rootView.findViewById(R.id.place_name);
        searchButton = (ImageView)rootView.findViewById(R.id.search_image);
        
        setListeners();
        setUpMap();
      
        return rootView;
    }
    
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	      super.onCreateOptionsMenu(menu, inflater);
	      
	      AppUtils.isLoggedIn(appContext);
	      // Item id 1 is the one that onOptionsItemSelected maps to savePlace.
	      menu.add(0,1,0,"Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	/**
	 * Unknown ids return false so that the host activity can handle them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
	        
		switch(item.getItemId())
	    {
	        
	        case(1):
	        	savePlace();
	        	break;
	        	
	        case(2):
	        	goToMainActivity();
	        	break;
	        	
	        default:
	        	handled = false;
	        	break;
	    }
		
		return handled;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		lookupDb = new CircleDatabase(getActivity());
		dbHelper = new CircleDatabase(getActivity());
		actionBar.setTitle("Add a Place");
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// Up navigation is offered only to logged-in users.
		if(AppUtils.isLoggedIn(appContext)==true){
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
       
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Register the address lookup receiver
        appContext.registerReceiver(lookupReceiver, new IntentFilter("com.qualavia.connected.ADDRESS_LOOKUP_LISTENER"));
		}
	
	
	@Override
	public void onPause(){
		super.onPause();
		
		
		// Unregister the broadcast receivers
		
        try {
			appContext.unregisterReceiver(lookupReceiver);
			
		} catch (Exception e) {
		}
        
		try {
        	appContext.unregisterReceiver(addedReceiver);
                
        } catch (Exception e) {
        }

		
	}
	
	
	@Override
	public void onStop(){
		super.onStop();
		
		// Unregister the broadcast receivers
		
        try {
			appContext.unregisterReceiver(lookupReceiver);
			
		} catch (Exception e) {
		}
        
		try {
        	appContext.unregisterReceiver(addedReceiver);
                
        } catch (Exception e) {
        }
	}
	
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();

	    // null when no map was obtained, as location updates then never started
	    if (locationManager != null) {
	        locationManager.removeUpdates(this);
	    }
	}
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
				
	}
		
		
	/**
	 * Both receivers are created with the fragment and keep a reference to it, so the same
	 * instances are registered and unregistered.
	 */
	public final BroadcastReceiver addedReceiver = new AddPlaceReceiver(this);
	public final BroadcastReceiver lookupReceiver = new AddPlaceAddressReceiver(this);
	
	
	/**
	 * Each fix re-enables the my-location layer and the drag listener. The coordinates are
	 * overwritten only while no spot has been found and no search is running.
	 */
	@Override
	  public void onLocationChanged(Location location) {
	    
		map.setMyLocationEnabled(true);
		map.setOnMarkerDragListener(new AddPlaceMarkerDragListener(this));
	    
		
		if (locationFound == false && searching == false){
	    
	    // Getting latitude of the current location
	    latitude = location.getLatitude();

	    // Getting longitude of the current location
	    longitude = location.getLongitude();

	    // A fix with a zero coordinate is not accepted and locationFound stays false, so the next
	    // fix gets another try.
	    if((longitude!=0) && (latitude!=0)){
	    	if(searching == false){
	    		showLocation(latitude, longitude);
	    	}
	    	locationFound = true;
	    }
	  }
	}

	  @Override
	  public void onProviderDisabled(String provider) {

	  }

	  @Override
	  public void onProviderEnabled(String provider) {
	    AppUtils.logDebug("Connected", provider);
	  }

	  @Override
	  public void onStatusChanged(String provider, int status, Bundle extras) {

	  }
	  
	  
	
}
