/*
 * Profile screen for one circle member, passed in as a UserRecord "user" argument. onCreate parses
 * the member's coordinates, asks ConnectedSyncManager whether this member is the signed-in user,
 * and sets up the image loader. onCreateView binds the photo, name, email and last-update time,
 * and for other members the distance from the device's stored position. The address is resolved by
 * Geocoder on a separate thread into the shared address field, then written to the view on the
 * main thread. The owner gets an EDIT menu item that opens the profile editor.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.UserRecord;
import app.sync.ConnectedSyncManager;
import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import reusables.AppUtils;
import reusables.DistanceUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class UserDetailsFragment extends ActionBarFragment {	
	
	LayoutInflater inflater; 		
	/**
	 * member* hold the shown member's coordinates; device* hold the device's stored position.
	 */
	double deviceLatitude = 0, deviceLongitude = 0, memberLatitude = 0, memberLongitude = 0;	
	/**
	 * isOwner is fixed in onCreate; it decides which views bindData shows and whether the EDIT
	 * item is added.
	 */
	boolean loaded = false, isOwner = false;
	TextView nameView, emailView, addressView, distanceView, updatedView, distanceLabel, 
	updatedLabel, directionsView;
	Button historyButton;
	UserRecord user;
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	public DisplayImageOptions displayOptions; 
	ImageView photoView;	
	Thread addressThread;
	View rootView;
	/**
	 * Written by resolveStreetName on addressThread and read on the main thread by
	 * AddressDoneRunnable once it is posted.
	 */
	String address;
	SharedPreferences preferences;	
	
	private void bindListeners(){		
		directionsView.setOnClickListener(new GetDirectionsClickListener(this));		
		historyButton.setOnClickListener(new ViewHistoryClickListener(this));
	}
	
	private void bindData(){	
		imageLoader.displayImage(user.getPhotoUrl(), photoView, displayOptions);
		nameView.setText(user.getName());
		emailView.setText(user.getEmail());
		updatedView.setText(AppUtils.timeAgo(user.getUpdated()));	
		
		// For the owner, distance, update time and directions are hidden; historyButton keeps its
		// visibility from the layout.
		if(isOwner){
			updatedLabel.setVisibility(View.GONE);
			distanceView.setVisibility(View.GONE);
			distanceLabel.setVisibility(View.GONE);			
			updatedView.setVisibility(View.GONE);
			directionsView.setVisibility(View.GONE);			
		}else{			
			updatedLabel.setVisibility(View.VISIBLE);
			distanceView.setVisibility(View.VISIBLE);
			distanceLabel.setVisibility(View.VISIBLE);			
			updatedView.setVisibility(View.VISIBLE);
			directionsView.setVisibility(View.VISIBLE);	
			historyButton.setVisibility(View.VISIBLE);
			try{
			// The stored position is kept as strings; a missing key parses as "0.0" and unparsable
			// text also falls back to 0.
			deviceLatitude = Double.parseDouble(preferences.getString("connected_latitude","0.0"));
			deviceLongitude = Double.parseDouble(preferences.getString("connected_longitude","0.0"));
			}catch (Exception e) {
				deviceLatitude = 0.0;
				deviceLongitude = 0.0;
			}
			// A coordinate of exactly 0 counts as unknown, so a member whose latitude failed to
			// parse in onCreate gets no distance text.
			if(deviceLatitude != 0 && deviceLongitude != 0 && memberLatitude != 0 && memberLongitude != 0){
				distanceView.setVisibility(View.VISIBLE);
				showDistance(deviceLatitude, deviceLongitude, memberLatitude, memberLongitude, distanceView);
			}
		}
				
		// Runs for the owner as well; the view is filled later, when the address thread's result
		// is posted back.
		loadAddressAsync(addressView);	
	}	
	
	private void openEdit(){
		AppUtils.currentFragment = new CreateAccountFragment();
		Bundle args = new Bundle();
		args.putBoolean("edit", true);				
		AppUtils.currentFragment.setArguments(args);						
		startActivity(new Intent(getActivity(), ActivityFragment.class));		
		getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);	
	}
	
	
	private void loadAddressAsync(final TextView view){
		final Handler handler = new Handler();
		// The handler is created on the calling thread, the main thread via onCreateView, so the
		// posted AddressDoneRunnable updates the view there.
		addressThread = new Thread(new AddressLoadRunnable(this, handler, view));
		addressThread.start();		
	}
	
private void showDistance(Double userLatitude,Double userLongitude,Double latitude,Double longitude, TextView t){
		
		// DistanceUtil returns the distance in metres.
		Double distance = DistanceUtil.distanceMeters(userLatitude,userLongitude,latitude,longitude);
		Double showDistance=0.0D;
		
		// Over 1000 m the distance is shown in km: 2345.6 m becomes 2.3456, is passed through
		// AppUtils.roundToTwoDecimals and shown as "Km away"; at 1000 m or less the metre value is
		// used directly.
		if(distance > 1000){
			
			showDistance = distance / 1000;
			showDistance=AppUtils.roundToTwoDecimals(showDistance);
			t.setText(Html.fromHtml("<b>"+ showDistance + " Km away</b>"));
			
		}else{
			
			// distance is a Double, so its full decimal digits appear in the text, e.g.
			// "523.718... m away".
			t.setText(Html.fromHtml("<b>"+ distance+" m away"+"</b>"));
		}
		
	}

//find address and display
protected void resolveStreetName(){
	Geocoder geocoder = new Geocoder(appContext, Locale.getDefault());
	
	try {
		
		// getFromLocation can block on network I/O; this method runs on addressThread through
		// AddressLoadRunnable. At most one result is asked for.
		List<Address> myList = geocoder.getFromLocation(memberLatitude, memberLongitude,1);
		// Reset only after the lookup returns, so a lookup with no match leaves an empty string.
		address="";
		if (myList.size() > 0) {
			int j=0;
			
			// getMaxAddressLineIndex() is the last valid index, so it is included
			while(j <= myList.get(0).getMaxAddressLineIndex()){
	    		
	    		// Every line gets a trailing comma, the last one too: "1 Main St" and
	    		// "Springfield" give "1 Main St,Springfield,".
	    		address += myList.get(0).getAddressLine(j)+",";
	    		j++;
	    	}
		}
		
	} catch (IOException e) {
		
		// On IOException the error is only logged; address keeps whatever it held before this
		// call.
		AppUtils.logDebug("getStreetName", e.toString());
	}
	
}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_view_user,
				container, false);
		
		emailView =(TextView)rootView.findViewById(R.id.email);
		nameView = (TextView)rootView.findViewById(R.id.name);
		updatedLabel = (TextView)rootView.findViewById(R.id.updated_label);
		distanceView = (TextView)rootView.findViewById(R.id.distance);
		addressView = (TextView)rootView.findViewById(R.id.address);
		updatedView = (TextView)rootView.findViewById(R.id.updated);
		directionsView = (TextView)rootView.findViewById(R.id.getdirection);
		distanceLabel = (TextView)rootView.findViewById(R.id.distance_label);
		historyButton = (Button)rootView.findViewById(R.id.location_history);			
		photoView = (ImageView)rootView.findViewById(R.id.photo);
		
		bindData();
		bindListeners();
		
		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		super.onCreateOptionsMenu(menu, inflater);
		
		// Same id 1 that onOptionsItemSelected maps to openEdit.
		int MENU_EDIT= 1;
		if(isOwner)
			menu.add(0, MENU_EDIT, 0, "EDIT").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);	
		
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
        
        case 1:
        	openEdit();
        	return true;
        case 3:
        	return true;
        }
        return false;	
		
		
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true); 
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());	
		// The "user" argument must be present; its latitude and longitude are strings.
		user = (UserRecord)getArguments().getSerializable("user");
		try{
		memberLatitude = Double.parseDouble(user.getLatitude());
		memberLongitude = Double.parseDouble(user.getLongitude());
		}catch (Exception e){
			memberLatitude = 0.0;
			memberLongitude = 0.0;
		}
		ConnectedSyncManager csm = new ConnectedSyncManager(getActivity());
		isOwner = csm.isCurrentUser(user.getId());
		inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();		
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user)
		.cacheInMemory(false)
		.cacheOnDisk(true)		
		.build();		
		imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(appContext));
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getActivity().getActionBar().setTitle(user.getName());	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// For the owner, the photo is reloaded from the stored "profile_photo" on each onResume(),
		// replacing the one from the user argument.
		if(isOwner)
			imageLoader.displayImage(preferences.getString("profile_photo",""), photoView, displayOptions);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		
	}
}
