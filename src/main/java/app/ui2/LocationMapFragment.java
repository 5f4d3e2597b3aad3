/*
 * Shows the current circle on a map and in a slide-up member list. The map carries saved places as
 * circles with markers, members as markers built from photo and short name, and nearby places
 * delivered by broadcast. onCreate starts the location and proximity services and, if needed, push
 * registration. onResume checks Play services, registers the receiver, sets up the map and
 * redraws. Addresses are geocoded on a worker thread and applied back through a Handler, and
 * marker snippets carry a kind plus an index into users, placeItems or the nearby list.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.PushRegistration;
import com.qualavia.connected.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.ui.MapInfoWindowAdapter;
import app.ui.MembersListAdapter;
import app.data.NearbyPlaceModel;
import app.data.SerializableUserProfile;
import app.data.UserRecord;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import maplistener.TouchableMapFragment;

import receiver.UserOnBootReceiver;

import reusables.AppUtils;

import services.GetUserLocationService;
import services.LocationService;
import services.ProximityServices;
import services.SyncService;

public class LocationMapFragment extends Fragment {
	TouchableMapFragment mapFragment;
    /**
     * Static, so it outlives this instance; onDestroyView resets it to null so setupMap fetches
     * the map again for the next view.
     */
    static com.google.android.gms.maps.GoogleMap map;
    /**
     * Static and set in onCreate; the helper listener and task classes reach it as
     * fragment.activity.
     */
    static Activity activity;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    public DisplayImageOptions imageOptions;
	/**
	 * Ends up holding the centre of the last place drawn by addCircleMarkers.
	 */
	LatLng currentLatLng;;
	View rootView;
    /**
     * One inflated layout shared by every member icon. createMarkerIcon rewrites its photo and
     * name and then renders it, so icons must be built one at a time.
     */
    private View markerView;
    /**
     * Shared by GeocodeTask and LocationRefreshTask threads; each start overwrites it, so the done
     * tasks interrupt whichever thread was started last.
     */
    Thread thread = null;
    private CircleDatabase database;
    LinearLayout mapLayout;
    SharedPreferences preferences;
    ListView userList;
    PushRegistration pushRegistration;
    
    ImageView swapButton,checkinButton,alertButton;
    double latitude = 0,longitude = 0,radius = 0;
    boolean mapReady = false,listReady = false;
    
    /**
     * Parallel to users: one entry per member, with null where the member had no usable latitude,
     * so focusUser can fetch a marker by list position.
     */
    private ArrayList userMarkers = new ArrayList();
    /**
     * users and addresses are parallel lists indexed by member position, and only placeItems
     * starts non-null. placeItems holds saved places whose note and url fields are parsed as
     * latitude and longitude.
     */
    ArrayList users,addresses,placeItems = new ArrayList();
    com.google.android.gms.maps.model.Marker lastMarker = null;
    List userLatLngs;
    /**
     * panicSent is true for two seconds after a panic alert, listVisible tracks the list state
     * flipped by the swap button, and menuNeedsRefresh keeps the last refreshOptionsMenu flag.
     */
    boolean panicSent = false,listVisible = false,menuNeedsRefresh = false;
    /**
     * Kept from onCreateOptionsMenu so stopRefreshAnimation can reach the first item.
     */
    Menu menu;
    MembersListAdapter userAdapter;
    /**
     * Latest nearby places taken from a type 4 broadcast.
     */
    ArrayList places = new ArrayList();
    
    /**
     * Counts the invites returned for the argument "5" and shows a dialog only when there is at
     * least one; Ignore just dismisses it.
     */
    private void showCircleInvitation() {
		int count = database.getInvites("5").size();
		// The database is closed right after each read in this class.
		database.close();
		if(count > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder
		       .setTitle("Circle Invitation")
		       .setMessage("You have "+count+" circle invitaton.")
		       .setPositiveButton("VIew",new InviteDialogClickListener(LocationMapFragment.this))
		       .setNegativeButton("Ignore", null)
		       .show();
		}
	}
    
    /**
     * Only swap and check-in are wired here; the alert button gets its listeners in
     * setAlertListeners on every refresh.
     */
    private void setClickListeners() {
		swapButton.setOnClickListener(new ToggleViewClickListener(this));
		checkinButton.setOnClickListener(new CheckInClickListener(this));
	}
    
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_location_map, container, false);
        checkinButton = (ImageView) rootView.findViewById(R.id.checkin);
        alertButton = (ImageView) rootView.findViewById(R.id.alert);
        mapLayout = (LinearLayout) rootView.findViewById(R.id.map_layout);
        userList = (ListView) rootView.findViewById(R.id.list);
        swapButton = (ImageView) rootView.findViewById(R.id.swap_layout);
        setClickListeners();
        // Runs each time the view is created, so the invitation dialog can appear again on return
        // to this screen.
        showCircleInvitation();
        return rootView;
    }
    

    /**
     * Asks SyncService to send a check-in for the saved user and circle. It matches the panic
     * request in PanicLongClickListener except for synctype 10012 instead of 10011; missing
     * preferences are sent as empty strings.
     */
    final void checkIn() {
    	Intent intent = new Intent(activity, SyncService.class);
    	intent.putExtra("user_id", preferences.getString("user_id", ""));
    	intent.putExtra("fullname", preferences.getString("fullname", ""));
    	intent.putExtra("circle_id", preferences.getString(AppUtils.circleIdKey, ""));
    	intent.putExtra("message_type", "3");
    	intent.putExtra("type", "0");
    	intent.putExtra("synctype", 10012);
    	activity.startService(intent);
    	AppUtils.showToast(activity, getString(R.string.checkin_in));
	}
    /**
     * Searches around the map camera's centre, not the device location; any failure, including a
     * null map, shows the generic error toast.
     */
    final void searchNearbyPlaces() {
		try {
            LatLng fromPosition = map.getCameraPosition().target;
            ConnectedSyncManager m = new ConnectedSyncManager(activity);
            m.startPlacesSearch(fromPosition);
		} catch (Exception e) {
			AppUtils.showToast(activity, AppUtils.errorMessage);
		}
	}
    /**
     * Order matters: addCircleMarkers clears the map and loads placeItems before loadUsers passes
     * placeItems to the info window adapter and adds member markers. refreshUserLocations then
     * geocodes the freshly loaded users.
     */
    final void refreshAll() {
    	addCircleMarkers();
        loadUsers();
       setAlertListeners();
       refreshUserLocations();
    }
    /**
     * Adds two always-visible items with ids 1 and 2, which onOptionsItemSelected handles.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
       super.onCreateOptionsMenu(menu, inflater);
       this.menu = menu;
       MenuItem circle = menu.add(Menu.NONE, 1, Menu.NONE, "Circles");
       circle.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
       MenuItem add = menu.add(Menu.NONE, 2, Menu.NONE, "+Member");
       add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId())
        {
            // Both items store the fragment to open in AppUtils.currentFragment and then start
            // ActivityFragment.
            case 1:
            	AppUtils.currentFragment = new CircleOptionsFragment();
    		    getActivity().startActivity(new Intent(getActivity(),ActivityFragment.class));
            	break;
            case 2:
            	AppUtils.currentFragment = new PhonebookFragment();
    		    getActivity().startActivity(new Intent(getActivity(),ActivityFragment.class));
            	break;
        }
    	return super.onOptionsItemSelected(item);

    }
    /**
     * A result code other than 0 means Play services is not usable. A recoverable error shows the
     * Play services error dialog with request code 9000, and any other error closes the activity;
     * the method returns true only when the code is 0.
     */
    private boolean checkPlayServices() {
        int resultCode = com.google.android.gms.common.GooglePlayServicesUtil.
    	isGooglePlayServicesAvailable(activity);
    	if (resultCode != 0) {
    		if (com.google.android.gms.common.GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
    			com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
    			9000).show();
    		} else {
               AppUtils.showAlertDialog(activity, "Sorry", "This device is not supported.", true);
    			activity.finish();
    		}
    		return false;
    	}
    	return true;
    }
    /**
     * Does nothing while the static map is set. After onDestroyView nulls it, the child map
     * fragment is looked up again and a MapTouchHandler is attached, though the handler instance
     * is not kept.
     */
    private void setupMap() {
    	if (map == null) {
	        mapFragment = (TouchableMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
	        map = mapFragment.getMap();
        if (map != null) {
        	map.clear();
        	new MapTouchHandler(this,map,mapFragment,getActivity());
        }
    	}
    }
    /**
     * Re-run by every refreshAll; each call replaces the button's three listeners.
     */
    private void setAlertListeners() {
    	alertButton.setOnTouchListener(new AlertTouchListener(this));
        alertButton.setOnClickListener(new AlertHintClickListener(LocationMapFragment.this));
        alertButton.setOnLongClickListener(new PanicLongClickListener(LocationMapFragment.this));
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // activity is static, so it always points at the latest host activity.
        activity = getActivity();
        database = new CircleDatabase(activity);
		 preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		
		 LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		 // Inflated once without a parent; createMarkerIcon renders it again for each member.
		 markerView = inflater.inflate(R.layout.custom_marker_layout, null);
	     imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	     imageOptions =   new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
	     imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(activity));
        // Push registration and the boot receiver broadcast happen only when GCM reports no server
        // registration.
        if(!com.google.android.gcm.GCMRegistrar.isRegisteredOnServer(getActivity())) {
	        registerForPush();
	        activity.sendBroadcast(new Intent(activity, UserOnBootReceiver.class));
        }
        startLocationService();
        refreshOptionsMenu(true);
    }
	
	 /**
	  * Called on LocationRefreshTask's worker thread; it flags the menu for refresh and starts
	  * LocationService.
	  */
	 final void startLocationTracking() {
			refreshOptionsMenu(true);
			activity.startService(new Intent(activity, LocationService.class));	
	 }
	 /**
	  * Field initialiser, so there is one receiver per fragment instance; onResume registers it
	  * and onPause unregisters it.
	  */
	 public final BroadcastReceiver locationReceiver = new LocationEventReceiver(LocationMapFragment.this);

    private void startLocationService() {
    	Intent locationIntent = new Intent(activity, GetUserLocationService.class);
    	getActivity().startService(locationIntent);
    	getActivity().startService(new Intent(activity, ProximityServices.class));
	}
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
       super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
         // Without play services there is no map to draw on; the check has shown its dialog.
         if (!checkPlayServices()) return;
         // The receiver is active only from here until onPause.
         activity.registerReceiver(locationReceiver, new IntentFilter("com.qualavia.connected.LOCATION_LISTENER"));
         AppUtils.initTracker(getActivity()).setScreenName("MapView");
         setupMap();
         refreshAll();
         // Called after refreshAll, so this thread replaces the geocoding thread in the shared
         // thread field.
         refreshLocation();
    }
  
    
    
    private void registerForPush() {
    	pushRegistration = new PushRegistration(getActivity());
    	pushRegistration.startPushRegistration();
	 }
    
   
	    /**
	     * The Handler is created on the calling thread, so AddressUpdateTask runs there; both
	     * callers, onResume and the receiver, are on the main thread. When offline, no geocoding
	     * starts and only the offline message is shown.
	     */
	    private void refreshUserLocations() {
	    	if(AppUtils.isOnline(activity)) {
		    Handler mHandler = new Handler();
	    	thread = new Thread(new GeocodeTask(this,mHandler));
	        thread.start();
	    	} else 
	    		AppUtils.showError(activity, rootView, AppUtils.offlineMessage, 5, AppUtils.colorRed65);
	    	
		}
	    
	  
	
       /**
        * Animates to the point instead of jumping; focusUser uses zoom 14.7.
        */
       private void moveCamera(LatLng latLng, float zoom) {
	    	map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, zoom));
	    }
	    @Override
	    public void onPause() {
	        super.onPause();
	        // unregisterReceiver throws if the receiver is not registered, for example when
	        // onResume returned early without Play services; that exception is ignored.
	        try {
	        	activity.unregisterReceiver(locationReceiver);
	        } catch(Exception e){};
	        refreshOptionsMenu(false);
	    }
	    @Override
         public void onDestroyView() {
	    	    super.onDestroyView();
	    	    // Nulling the static map makes setupMap fetch the map again for the next view.
	    	    map = null;
	    	    try {
		        	// Removes the nested map fragment; commitAllowingStateLoss lets this run even
		        	// after state has been saved.
		        	getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentById(R.id.map)).commitAllowingStateLoss();
		         super.onDestroyView();
	    	    } catch(Exception e){}
	        try {
	        	refreshOptionsMenu(false);
	        } catch(Exception e){}
	        
	    }
	    
	    /**
	     * Rebuilds users, the list adapter and the member markers for the saved circle. A latitude
	     * string longer than 5 characters counts as a location, and any other member gets a null
	     * entry in userMarkers so indexes stay aligned with users. Example: A at "12.9716" and B
	     * at "0" give userMarkers [markerA, null] and one LatLng, so the camera jumps to A at zoom
	     * 18. Two or more points go to fitCameraToPoints, and none leaves the camera where it is.
	     */
	    private void loadUsers() {
	    	users = new ArrayList();
	    	users = database.getUsersInCircle(preferences.getString(AppUtils.circleIdKey, ""));
	    	database.close();
	    	userLatLngs = new ArrayList();
	    	userMarkers = new ArrayList();
        	userAdapter = new MembersListAdapter(activity, users);
        	userList.setAdapter(userAdapter);
        	setListClickListener();
        	map.setInfoWindowAdapter(new MapInfoWindowAdapter(activity,users,placeItems));
        	for (int p = 0; p < users.size(); p++) {
        		if(((UserRecord)users.get(p)).getLatitude().toString().length()>5) {
	            Double userLatitude = Double.parseDouble(((UserRecord)users.get(p)).getLatitude());
	    		Double userLongitude = Double.parseDouble(((UserRecord)users.get(p)).getLongitude());
	    		LatLng annotationPoint = new LatLng(userLatitude, userLongitude);
	    		userLatLngs.add(annotationPoint);
	    		MarkerOptions markerOptions = new MarkerOptions();
	            markerOptions.position(annotationPoint);
	            markerOptions.title(((UserRecord)users.get(p)).getFullname());
	            // The snippet "user,<index>" ties the marker back to its position in users.
	            markerOptions.snippet("user,"+String.valueOf(p));
	            // The icon is built synchronously, so this loop waits on each photo load.
	            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createMarkerIcon(((UserRecord)users.get(p)).getPhoto(),AppUtils.getShortName(((UserRecord)users.get(p)).getFullname()))));
	            // Anchor (0.5, 1.0) puts the icon's bottom centre on the member's position.
	            markerOptions.anchor(0.5f, 1.0f);
	            com.google.android.gms.maps.model.Marker m = map.addMarker(markerOptions);
                userMarkers.add(m);
        		} else userMarkers.add(null);
                    
            }
        	map.setOnInfoWindowClickListener(new InfoWindowClickListener(LocationMapFragment.this));
            if(userLatLngs.size()>1) fitCameraToPoints(userLatLngs);
            if(userLatLngs.size()==1) map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom((LatLng) userLatLngs.get(0), 18.0f));
        	
        	
	    }
	    
	    private void setListClickListener() {
	    	userList.setOnItemClickListener(new MemberItemClickListener(LocationMapFragment.this));
		}
	    /**
	     * Clears the whole map first, so it must run before member markers are added. Each saved
	     * place gets a 280 m circle and a marker whose icon comes from its subtitle, with snippet
	     * "place,<index>" pointing into placeItems.
	     */
	    private void addCircleMarkers() {
	    	map.clear();
	    	placeItems = database.getPlaces("circle_id", preferences.getString(AppUtils.circleIdKey, ""));
	    	database.close();
	    	if(placeItems.size()>0) {
	    	for (int p = 0; p < placeItems.size(); p++) {
	    		Double placeLatitude = Double.parseDouble(((SerializableUserProfile)placeItems.get(p)).getNote());
	    		Double placeLongitude = Double.parseDouble(((SerializableUserProfile)placeItems.get(p)).getUrl());
	    		currentLatLng = new LatLng(placeLatitude, placeLongitude);
	    		CircleOptions addCircle = new CircleOptions().center(currentLatLng).radius(280.0).strokeWidth(1.0f).fillColor(getResources().getColor(R.color.transparent_blue_percent_40)).strokeColor(0x10000000);
	    		map.addCircle(addCircle);
	    		MarkerOptions markerOptions = new MarkerOptions();
	            markerOptions.position(currentLatLng);
	            markerOptions.title(((SerializableUserProfile)placeItems.get(p)).getSubtitle());
	            markerOptions.snippet("place,"+String.valueOf(p));
	            markerOptions.draggable(false);
	            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(AppUtils.getMarkerIcon(((SerializableUserProfile)placeItems.get(p)).getSubtitle())));
	            markerOptions.anchor(0.5f, 1.0f);
	            lastMarker = map.addMarker(markerOptions);
	    	}
	    	}
		}
	    // Moves the camera so that all given points are in view
	    private void fitCameraToPoints(List list) {
	    	// Callers pass at least two points; building an empty LatLngBounds would throw.
	    	com.google.android.gms.maps.model.LatLngBounds.Builder bounds = new com.google.android.gms.maps.model.LatLngBounds.Builder();
	    	Iterator<LatLng> iterator = list.iterator();
	    	while(iterator.hasNext()) {
	    		LatLng ll = iterator.next();
	    		  bounds.include(ll);
	    	}
	    	// The padding-only form needs the map's laid-out size; 250 is the padding in pixels.
	    	try {
	    	map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds.build(), 250));
	    	} catch(Exception e) {
	    		// Before the map is laid out, the bounds are fitted to the screen's size.
	    		map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds.build(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 250));
	    	}
		}
	    
	     
	    /**
	     * A parse failure, a bad position, or a coordinate of exactly 0.0 counts as not located
	     * and only shows a toast. Otherwise the camera animates there and the userMarkers entry at
	     * the same index opens its info window. Example: latitude "1.5" parses, but loadUsers
	     * stored null for it (length 3), so the camera moves and the null marker throws, showing
	     * the same toast.
	     */
	    void focusUser(int position) {
	    	Double lat = null,lng = null;
	    	try {
	    	lat = Double.parseDouble(((UserRecord)users.get(position)).getLatitude());
			lng = Double.parseDouble(((UserRecord)users.get(position)).getLongitude());
	    	} catch(Exception e) {}
			if(lat == null ||
					lng == null ||
					lat == 0.0 || lng == 0.0 ) {
				AppUtils.showToast(activity, "User not here yet");
			} else {
			moveCamera(new LatLng(lat, lng), 14.7f);
			try {
			com.google.android.gms.maps.model.Marker m = (com.google.android.gms.maps.model.Marker) userMarkers.get(position);
            m.showInfoWindow();
			} catch(Exception e) {
				AppUtils.showToast(activity, "User not here yet");
			}
			} 
		}
	    /**
	     * Showing makes the list visible before it slides in; hiding slides it out first and
	     * HideListAnimationListener sets GONE at the end. The swap button shows the map icon while
	     * the list is up and the list icon otherwise.
	     */
	    void toggleList(boolean show){
	    	Animation slideUp = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom);
	    	Animation slideDown = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_out_bottom);
	    		if(show == true) {
	    		userList.setVisibility(View.VISIBLE);
	    	    userList.startAnimation(slideUp);
	    	    swapButton.setImageResource(R.drawable.map_icon);
	    		}
	    		else {
	    			 swapButton.setImageResource(R.drawable.list_icon);
	    			 slideDown.setAnimationListener(new HideListAnimationListener(LocationMapFragment.this));
	    			 userList.startAnimation(slideDown);
	    		}
	    		listVisible = show;
	    }
	    /**
	     * Only records the flag and invalidates the menu. It is also called from a worker thread,
	     * and any exception, such as getActivity being null after detach, is ignored.
	     */
	    void refreshOptionsMenu(boolean enable) {
	    	menuNeedsRefresh = enable;
	    	try { getActivity().invalidateOptionsMenu(); } catch(Exception e) {}
	    }
	    
	       
	    /**
	     * Shows an updating notice, disables the map's my-location button, and starts
	     * LocationRefreshTask on a new thread. Its Handler is created here, so the done task runs
	     * on this caller's thread.
	     */
	    protected void refreshLocation() {
	    	AppUtils.showError(activity, rootView, "Updating location...", 30, AppUtils.colorGreen65);
	    			map.getUiSettings().setMyLocationButtonEnabled(false);
	    			Handler mHandler = new Handler();
	    			thread = new Thread(new LocationRefreshTask(this,mHandler));
	    	        thread.start();
	    }
	    
		/**
		 * Runs on the GeocodeTask thread and fills a fresh addresses list with one string per
		 * user, aligned with users by index. A located user gets the first result's address lines,
		 * each followed by a comma: lines "1 Main St" and "Springfield" give "1 Main
		 * St,Springfield,". An IOException gives "Unknown address..".
		 */
		protected void geocodeAddresses() {
			Geocoder coder = new Geocoder(activity,Locale.getDefault());
			addresses = new ArrayList();
			List<Address> address;
			String location = "Unknown address...";
			for(int i = 0; i < users.size(); i++) {
			    try {
			    	if(((UserRecord)users.get(i)).getLatitude().toString().length()>5) {
			   address = coder.getFromLocation(Double.parseDouble(((UserRecord)users.get(i)).getLatitude()),
					Double.parseDouble(((UserRecord)users.get(i)).getLongitude()), 1);
			   if(address != null && address.size() > 0) {
			   location = "";
			   // getMaxAddressLineIndex is the last valid index, hence <=.
			   for (int a = 0; a <= address.get(0).getMaxAddressLineIndex(); a++)
                   location += address.get(0).getAddressLine(a) + ",";
					} 
			    	}
               } catch(IOException e) {
            	   location = "Unknown address..";
            	   }
			    addresses.add(location);
			    location = "";
		}
        }
		
	    
		/**
		 * Clears the action view animation on the first menu item. If the menu is not created yet
		 * or the item has no action view, the exception is only logged.
		 */
		protected void stopRefreshAnimation() {
			try {
			MenuItem refresh = menu.getItem(0);
			refresh.getActionView().clearAnimation();
			refresh.setActionView(null);
			} catch(Exception e) {
				AppUtils.logDebug("updateView", e.toString());
			}
			
		}
	    
	    /**
	     * Loads the photo synchronously at target size 120x80 and writes it, with the short name,
	     * into the shared markerView before rendering that view to a bitmap. It blocks, and calls
	     * must not overlap since markerView is shared.
	     */
	    protected Bitmap createMarkerIcon(String url,String userName) {
	    	ImageSize size = new ImageSize(120,80); 
	    	Bitmap bmp = imageLoader.loadImageSync(url, size, imageOptions);
	    	ImageView userPics = (ImageView) markerView.findViewById(R.id.pics);  
			TextView username = (TextView) markerView.findViewById(R.id.name); 
			username.setText(userName); 
			userPics.setImageBitmap(bmp);
	    	return AppUtils.viewToBitmap(activity,markerView);
	    }
		/**
		 * Adds nearby-place markers without clearing existing ones. hospital, police and
		 * fire_station each pick their own icon, and any other type falls back to the hospital
		 * marker; snippet "others,<index>" indexes the list passed in.
		 */
		protected void addPlaceMarkers(ArrayList list) {
			if(list.size()>0) {
		    	for (int p = 0; p < list.size(); p++) {
		    		Double placeLatitude = Double.parseDouble(((NearbyPlaceModel)list.get(p)).getLatitude());
		    		Double placeLongitude = Double.parseDouble(((NearbyPlaceModel)list.get(p)).getLongitude());
		    		int drawable = (((NearbyPlaceModel)list.get(p)).getType().toString().equalsIgnoreCase("hospital")) ? R.drawable.marker_hospital :
		                           (((NearbyPlaceModel)list.get(p)).getType().toString().equalsIgnoreCase("police")) ? R.drawable.marker_police :
		                            (((NearbyPlaceModel)list.get(p)).getType().toString().equalsIgnoreCase("fire_station")) ? R.drawable.marker_fire_station:
		                       R.drawable.marker_hospital;
		    		LatLng placeLatLng = new LatLng(placeLatitude, placeLongitude);
		    		MarkerOptions markerOptions = new MarkerOptions();
		            markerOptions.position(placeLatLng);
		            markerOptions.title(((NearbyPlaceModel)list.get(p)).getName());
		            markerOptions.snippet("others,"+String.valueOf(p));
		            markerOptions.draggable(false);
		            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(drawable));
		            markerOptions.anchor(0.5f, 1.0f);
		            map.addMarker(markerOptions);
		    	}
		    }
		}
}
