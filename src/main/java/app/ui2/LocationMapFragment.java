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
import com.c.a.b.f_2;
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
	TouchableMapFragment mv;
    static com.google.android.gms.maps.c_2 map;
    static Activity activity;
    public com.c.a.b.g imageLoader;
    public com.c.a.b.d_2 imageOptions;
	LatLng currentLatLng;;
	View rootView;
    private View markerView;
    Thread thread = null;
    private CircleDatabase database;
    LinearLayout mapLayout;
    SharedPreferences preferences;
    ListView userList;
    PushRegistration locationHelper;
    
    ImageView swapButton,checkinButton,alertButton;
    double latitude = 0,longitude = 0,radius = 0;
    boolean mapReady = false,listReady = false;
    
    private ArrayList userMarkers = new ArrayList();
    ArrayList users,addresses,placeItems = new ArrayList();
    com.google.android.gms.maps.model.f lastMarker = null;
    List userLatLngs;
    boolean panicSent = false,listVisible = false,menuNeedsRefresh = false;
    Menu menu;
    MembersListAdapter userAdapter;
    ArrayList places = new ArrayList();
    
    private void showCircleInvitation() {
		int count = database.getInvites("5").size();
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
        showCircleInvitation();
        return rootView;
    }
    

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
    final void showDirections() {
		try {
            LatLng fromPosition = map.b().b;
            ConnectedSyncManager m = new ConnectedSyncManager(activity);
            m.startPlacesSearch(fromPosition);
		} catch (Exception e) {
			AppUtils.showToast(activity, AppUtils.errorMessage);
		}
	}
    final void refreshAll() {
    	addCircleMarkers();
        loadUsers();
       setAlertListeners();
       refreshUserLocations();
    }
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
    private boolean checkPlayServices() {
        int resultCode = com.google.android.gms.common.c_2.
    	a(activity);
    	if (resultCode != 0) {
    		if (com.google.android.gms.common.c_2.b(resultCode)) {
    			com.google.android.gms.common.c_2.a(resultCode, activity,
    			9000).show();
    		} else {
               AppUtils.showAlertDialog(activity, "Sorry", "This device is not supported.", true);
    			activity.finish();
    		}
    		return false;
    	}
    	return true;
    }
    private void setupMap() {
    	if (map == null) {
	        mv = (TouchableMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
	        map = mv.C();
        if (map != null) {
        	map.c();
        	new MapTouchHandler(this,map,mv,getActivity());
        }
    	}
    }
    private void setAlertListeners() {
    	alertButton.setOnTouchListener(new AlertTouchListener(this));
        alertButton.setOnClickListener(new AlertHintClickListener(LocationMapFragment.this));
        alertButton.setOnLongClickListener(new PanicLongClickListener(LocationMapFragment.this));
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        database = new CircleDatabase(activity);
		 preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		
		 LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		 markerView = inflater.inflate(R.layout.custom_marker_layout, null);
	     imageLoader = com.c.a.b.g.a();
	     imageOptions =   new f_2()
                .c(R.drawable.ic_launcher)
                .a(true)
                .b(true).a();
	     imageLoader.a(com.c.a.b.h.a(activity));
        if(!com.google.android.gcm.b_2.h(getActivity())) {
	        initLocationHelper();
	        activity.sendBroadcast(new Intent(activity, UserOnBootReceiver.class));
        }
        startLocationService();
        refreshOptionsMenu(true);
    }
	
	 final void startLocationTracking() {
			refreshOptionsMenu(true);
			activity.startService(new Intent(activity, LocationService.class));	
	 }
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
         activity.registerReceiver(locationReceiver, new IntentFilter("com.qualavia.connected.LOCATION_LISTENER"));
         AppUtils.initTracker(getActivity()).a("MapView");
         setupMap();
         refreshAll();
         refreshLocation();
    }
  
    
    
    private void initLocationHelper() {
    	locationHelper = new PushRegistration(getActivity());
    	locationHelper.startPushRegistration();
	 }
    
   
	    private void refreshUserLocations() {
	    	if(AppUtils.isOnline(activity)) {
		    Handler mHandler = new Handler();
	    	thread = new Thread(new GeocodeTask(this,mHandler));
	        thread.start();
	    	} else 
	    		AppUtils.showError(activity, rootView, AppUtils.offlineMessage, 5, AppUtils.colorRed65);
	    	
		}
	    
	  
	
       private void moveCamera(LatLng latLng, float zoom) {
	    	map.b(com.google.android.gms.maps.b_2.a(latLng, zoom));
	    }
	    @Override
	    public void onPause() {
	        super.onPause();
	        try {
	        	activity.unregisterReceiver(locationReceiver);
	        } catch(Exception e){};
	        refreshOptionsMenu(false);
	    }
	    @Override
         public void onDestroyView() {
	    	    super.onDestroyView();
	    	    map = null;
	    	    try {
		        	getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentById(R.id.map)).commitAllowingStateLoss();
		         super.onDestroyView();
	    	    } catch(Exception e){}
	        try {
	        	refreshOptionsMenu(false);
	        } catch(Exception e){}
	        
	    }
	    
	    private void loadUsers() {
	    	users = new ArrayList();
	    	users = database.getUsersInCircle(preferences.getString(AppUtils.circleIdKey, ""));
	    	database.close();
	    	userLatLngs = new ArrayList();
	    	userMarkers = new ArrayList();
        	userAdapter = new MembersListAdapter(activity, users);
        	userList.setAdapter(userAdapter);
        	setListClickListener();
        	map.a(new MapInfoWindowAdapter(activity,users,placeItems));
        	for (int p = 0; p < users.size(); p++) {
        		if(((UserRecord)users.get(p)).h().toString().length()>5) {
	            Double Mlatitude = Double.parseDouble(((UserRecord)users.get(p)).h());
	    		Double Mlongitude = Double.parseDouble(((UserRecord)users.get(p)).i());
	    		LatLng annotationPoint = new LatLng(Mlatitude, Mlongitude);
	    		userLatLngs.add(annotationPoint);
	    		MarkerOptions markerOptions = new MarkerOptions();
	            markerOptions.a(annotationPoint);
	            markerOptions.a(((UserRecord)users.get(p)).a());
	            markerOptions.b("user,"+String.valueOf(p));
	            markerOptions.a(com.google.android.gms.maps.model.b_2.a(createMarkerIcon(((UserRecord)users.get(p)).f(),AppUtils.getShortName(((UserRecord)users.get(p)).a()))));
	            markerOptions.a(0.5f, 1.0f);
	            com.google.android.gms.maps.model.f m = map.a(markerOptions);
                userMarkers.add(m);
        		} else userMarkers.add(null);
                    
            }
        	map.a(new MarkerClickListener(LocationMapFragment.this));
            if(userLatLngs.size()>1) drawUserPath(userLatLngs);
            if(userLatLngs.size()==1) map.a(com.google.android.gms.maps.b_2.a((LatLng) userLatLngs.get(0), 18.0f));
        	
        	
	    }
	    
	    private void setListClickListener() {
	    	userList.setOnItemClickListener(new PlaceItemClickListener(LocationMapFragment.this));
		}
	    private void addCircleMarkers() {
	    	map.c();
	    	placeItems = database.getPlaces("circle_id", preferences.getString(AppUtils.circleIdKey, ""));
	    	database.close();
	    	if(placeItems.size()>0) {
	    	for (int p = 0; p < placeItems.size(); p++) {
	    		Double Mlatitude = Double.parseDouble(((SerializableUserProfile)placeItems.get(p)).getNote());
	    		Double Mlongitude = Double.parseDouble(((SerializableUserProfile)placeItems.get(p)).getUrl());
	    		currentLatLng = new LatLng(Mlatitude, Mlongitude);
	    		CircleOptions addCircle = new CircleOptions().a(currentLatLng).a(280.0).a(1.0f).b(getResources().getColor(R.color.transparent_blue_percent_40)).a(0x10000000);
	    		map.a(addCircle);
	    		MarkerOptions markerOptions = new MarkerOptions();
	            markerOptions.a(currentLatLng);
	            markerOptions.a(((SerializableUserProfile)placeItems.get(p)).getSubtitle());
	            markerOptions.b("place,"+String.valueOf(p));
	            markerOptions.a(false);
	            markerOptions.a(com.google.android.gms.maps.model.b_2.a(AppUtils.getMarkerIcon(((SerializableUserProfile)placeItems.get(p)).getSubtitle())));
	            markerOptions.a(0.5f, 1.0f);
	            lastMarker = map.a(markerOptions);
	    	}
	    	}
		}
	    // Moves the camera so that all given points are in view
	    private void drawUserPath(List list) {
	    	com.google.android.gms.maps.model.e bounds = new com.google.android.gms.maps.model.e();
	    	Iterator<LatLng> iterator = list.iterator();
	    	while(iterator.hasNext()) {
	    		LatLng ll = (LatLng) iterator.next();
	    		  bounds.a(ll);
	    	}
	    	try {
	    	map.a(com.google.android.gms.maps.b_2.a(bounds.a(), 250));
	    	} catch(Exception e) {
	    		// Before the map is laid out, the bounds are fitted to the screen's size.
	    		map.a(com.google.android.gms.maps.b_2.a(bounds.a(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 250));
	    	}
		}
	    
	     
	    void focusUser(int position) {
	    	Double lat = null,lng = null;
	    	try {
	    	lat = Double.parseDouble(((UserRecord)users.get(position)).h());
			lng = Double.parseDouble(((UserRecord)users.get(position)).i());
	    	} catch(Exception e) {}
			if(lat == null ||
					lng == null ||
					lat == 0.0 || lng == 0.0 ) {
				AppUtils.showToast(activity, "User not here yet");
			} else {
			moveCamera(new LatLng(lat, lng), 14.7f);
			try {
			com.google.android.gms.maps.model.f m = (com.google.android.gms.maps.model.f) userMarkers.get(position);
            m.d();
			} catch(Exception e) {
				AppUtils.showToast(activity, "User not here yet");
			}
			} 
		}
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
	    void refreshOptionsMenu(boolean enable) {
	    	menuNeedsRefresh = enable;
	    	try { getActivity().invalidateOptionsMenu(); } catch(Exception e) {}
	    }
	    
	       
	    protected void refreshLocation() {
	    	AppUtils.showError(activity, rootView, "Updating location...", 30, AppUtils.colorGreen65);
	    			map.d().a(false);
	    			Handler mHandler = new Handler();
	    			thread = new Thread(new LocationRefreshTask(this,mHandler));
	    	        thread.start();
	    }
	    
		protected void geocodeAddresses() {
			Geocoder coder = new Geocoder(activity,Locale.getDefault());
			addresses = new ArrayList();
			List<Address> address;
			String location = "Unknown address...";
			for(int i = 0; i < users.size(); i++) {
			    try {
			    	if(((UserRecord)users.get(i)).h().toString().length()>5) {
			   address = coder.getFromLocation(Double.parseDouble(((UserRecord)users.get(i)).h()),
					Double.parseDouble(((UserRecord)users.get(i)).i()), 1);
			   if(address != null && address.size() > 0) {
			   location = "";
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
		
	    
		protected void stopRefreshAnimation() {
			try {
			MenuItem refresh = menu.getItem(0);
			refresh.getActionView().clearAnimation();
			refresh.setActionView(null);
			} catch(Exception e) {
				AppUtils.logDebug("updateView", e.toString());
			}
			
		}
	    
	    protected Bitmap createMarkerIcon(String url,String userName) {
	    	com.c.a.b.a.h size = new com.c.a.b.a.h(120,80); 
	    	Bitmap bmp = imageLoader.a(url, size, imageOptions);
	    	ImageView userPics = (ImageView) markerView.findViewById(R.id.pics);  
			TextView username = (TextView) markerView.findViewById(R.id.name); 
			username.setText(userName); 
			userPics.setImageBitmap(bmp);
	    	return AppUtils.viewToBitmap(activity,markerView);
	    }
		protected void addPlaceMarkers(ArrayList list) {
			if(list.size()>0) {
		    	for (int p = 0; p < list.size(); p++) {
		    		Double Mlatitude = Double.parseDouble(((NearbyPlaceModel)list.get(p)).b());
		    		Double Mlongitude = Double.parseDouble(((NearbyPlaceModel)list.get(p)).c());
		    		int drawable = (((NearbyPlaceModel)list.get(p)).d().toString().equalsIgnoreCase("hospital")) ? R.drawable.marker_hospital :
		                           (((NearbyPlaceModel)list.get(p)).d().toString().equalsIgnoreCase("police")) ? R.drawable.marker_police :
		                            (((NearbyPlaceModel)list.get(p)).d().toString().equalsIgnoreCase("fire_station")) ? R.drawable.marker_fire_station:
		                       R.drawable.marker_hospital;
		    		LatLng placeLatLng = new LatLng(Mlatitude, Mlongitude);
		    		MarkerOptions markerOptions = new MarkerOptions();
		            markerOptions.a(placeLatLng);
		            markerOptions.a(((NearbyPlaceModel)list.get(p)).a());
		            markerOptions.b("others,"+String.valueOf(p));
		            markerOptions.a(false);
		            markerOptions.a(com.google.android.gms.maps.model.b_2.a(drawable));
		            markerOptions.a(0.5f, 1.0f);
		            map.a(markerOptions);
		    	}
		    }
		}
}
