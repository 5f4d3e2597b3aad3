/*
 * Shows one saved place. onCreate reads a SerializableUserProfile argument that carries the
 * place's id, name, details and coordinates. onResume reloads that row from the session database
 * and draws the details text, a map marker and a circle. The options menu item opens an
 * edit/delete dialog. Delete first checks that the current user created the active circle and asks
 * for confirmation. It then starts the sync-manager delete, with a spinner shown and a registered
 * receiver waiting for the result broadcast.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.Circle;
import app.data.SerializableUserProfile;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;
import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import reusables.AppUtils;
import reusables.SpinnerDialog;

import java.util.ArrayList;

public class PlaceDetailsFragment extends ActionBarFragment {	
	
	/**
	 * Parsed from the place's note (latitude) and url (longitude) fields; 0 until onCreate runs.
	 */
	double latitude = 0;
	double longitude = 0;
	CircleDatabase localDb;
	/**
	 * Built on appContext; both reads below, in confirmDelete and onResume, close it right after
	 * their query.
	 */
	CircleDatabase sessionDb;
	TextView detailsView;
	Marker marker;
	SerializableUserProfile place;
	String placeName;
	String placeDetails;
	String placeId;
	SpinnerDialog progressDialog;
	View rootView;
	private GoogleMap map; 	
	boolean loaded=false;
	
	private void showOptions(){
		Dialog optionDialog = new Dialog(getActivity());
		AlertDialog.Builder build = new AlertDialog.Builder(getActivity());		
		 // PlaceOptionsClickListener matches the chosen entry against these exact strings, so a
		 // change to a label has to be made there too.
		 String [] options = {"Edit place","Delete place"};
	     build.setItems(options, new PlaceOptionsClickListener(this, options));
	     build.create().show();
	}

	private void showDetails(){	
		detailsView.setText(placeDetails);	
		// actionBar is inherited from ActionBarFragment.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(placeName);
	}
	
	/**
	 * Clears the map on each call, so repeated onResume() calls redraw the one marker and circle at the
	 * place's current spot. Without a map yet nothing is drawn; the next onResume() tries again.
	 */
	private void initMap(){		
		if(map==null){
		// Looked up only until a map is returned; after that the cached instance is reused.
		map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		}
		if(map != null){
			map.clear();
			addPlaceMarker();
		}
	}
	
	private void addPlaceMarker(){
		LatLng point = new LatLng(latitude,longitude);			
		try{
			// On the first call marker is still null, so isVisible throws and the empty catch
			// skips the removal; on later calls initMap's map.clear() has already removed the old
			// marker from the map.
			if(marker.isVisible())
			marker.remove();
		}catch(Exception e){	
		}
				
		// Anchor (0.5, 1.0) puts the bottom centre of the icon on the point, so the pin's tip
		// marks the place.
		marker= map.addMarker(new MarkerOptions()
		.position(point)
		.title("Your current location")
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.small_custom_marker_blue))
		.draggable(true)
		.anchor(0.5f,1.0f));			
		CircleOptions circleOpt = new CircleOptions()
		.center(point)
		.radius(280.0)
		.strokeWidth(1.0f)
		.fillColor(getResources().getColor(R.color.transparent_blue_percent_40))		
		.strokeColor(268435456);
		map.addCircle(circleOpt);	
		// Animates to the place at zoom level 15.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(point,15));	
	}
	
	protected void openEdit(){
		AppUtils.currentFragment = new PlaceEditFragment();
		Bundle args = new Bundle();
		// place is the original argument object from onCreate, not the row reloaded in onResume,
		// so the editor receives the values the screen was opened with.
		args.putSerializable("place", place);		
		AppUtils.currentFragment.setArguments(args);						
		getActivity().startActivity(new Intent(getActivity(), ActivityFragment.class));			
		getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);	
	}
	
	protected void confirmDelete(){
		// Reads the circle whose id is stored under AppUtils.circleIdKey; only its first row is
		// used.
		ArrayList<Circle> circles = (ArrayList<Circle>)sessionDb.getCircles("id", prefs.getString(AppUtils.circleIdKey, ""));
		sessionDb.close();
		// Only the creator of that circle gets the confirm dialog; every other user, and the case
		// where no circle row is found, gets the same orange message.
		if(circles.size()>0){
			if(circles.get(0).getCreatorId().toString().equals(prefs.getString("user_id", "").toString())){
				String circleName = circles.get(0).getName();		
				String msg =  "Please confirm delete."+ placeName +" will be deleted from " + circleName + " as well.";
				AlertDialog.Builder builder = new AlertDialog.Builder(appContext)				
				.setMessage(msg)
				.setPositiveButton("YES", new DeletePlaceConfirmListener(this))
				.setNegativeButton("NO", null);
				builder.show();				
			}else{
				AppUtils.showError(getActivity(), rootView, "Only the creator can delete this place.", 30, AppUtils.colorOrange65);
			}
		}else {			
			AppUtils.showError(getActivity(), rootView, "Only the creator can delete this place.", 30, AppUtils.colorOrange65);			
		} 
	}
	
	protected void deletePlace(){
		// When offline, only the red offline message shows: no spinner opens, no receiver is
		// registered and no delete starts.
		if(AppUtils.isOnline(getActivity())){
			progressDialog = new SpinnerDialog(appContext, R.drawable.ajax_loader);							
			progressDialog.setOnCancelListener(new DeletePlaceCancelListener(this));
			progressDialog.show();									
			// Registered before the delete starts, so the result broadcast has a listener; onDestroy()
			// unregisters it.
			appContext.registerReceiver(deleteReceiver, new IntentFilter("com.qualavia.connected.PLACE_DELETED_BROADCAST_RECEIVER"));									
			ConnectedSyncManager csm = new ConnectedSyncManager(getActivity());		
			csm.startDeletePlace(progressDialog, placeId);
		}else{									
			AppUtils.showError(getActivity(), rootView, AppUtils.offlineMessage, 5, AppUtils.colorRed65);
		}
	}
	
	/**
	 * A single instance, so the object registered in deletePlace is the same one unregistered in
	 * onDestroy().
	 */
	public final BroadcastReceiver deleteReceiver = new PlaceDeletedReceiver(this);	

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_view_place,
				container, false);		
		
		detailsView =(TextView)rootView.findViewById(R.id.details);			
		
		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		super.onCreateOptionsMenu(menu, inflater);
		
		int MENU_OPTION = 1;	
		// Item id 1 is the id onOptionsItemSelected matches to open the options dialog.
		menu.add(0, MENU_OPTION, 0, "options")
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any id other than 1 returns false, leaving the item unhandled here.
        switch(item.getItemId()){
        
        case 1:
        	showOptions();
        	return true;
       
        }
        return false;	
		
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);	
		
		localDb = new CircleDatabase(getActivity());		
		sessionDb = new CircleDatabase(appContext);
		place = (SerializableUserProfile)getArguments().getSerializable("place");	
		// Coordinates arrive as strings, latitude in note and longitude in url; for example, note
		// "12.5" gives 12.5, while non-numeric text throws NumberFormatException and onCreate
		// fails.
		latitude = Double.parseDouble(place.getNote());
		longitude = Double.parseDouble(place.getUrl());
		placeName = place.getSubtitle();
		// title carries the id used for the session-database lookup and for the delete request;
		// subtitle is the display name, and extra is the details text.
		placeId = place.getTitle();			
		placeDetails = place.getExtra();					
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		ArrayList<SerializableUserProfile> places = new ArrayList<SerializableUserProfile>();			
		// Reloads the place by id on each onResume(), so edits made elsewhere appear. Nothing is redrawn
		// if the row is gone.
		places = (ArrayList<SerializableUserProfile>)sessionDb.getPlaces("id", placeId);		
		sessionDb.close();
				
	    if(places.size()>0){
	    	latitude = Double.parseDouble(places.get(0).getNote());
	    	longitude = Double.parseDouble(places.get(0).getUrl());
	    	placeName = places.get(0).getSubtitle();    	
	    	placeDetails = places.get(0).getExtra();
	    	placeId = places.get(0).getTitle();	    			
	    	
	    	showDetails();	    	
	    	initMap();
	    }	
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		try{
	    // When no delete was started, the receiver was never registered, and unregisterReceiver
	    // throws IllegalArgumentException; the empty catch absorbs it.
	    appContext.unregisterReceiver(deleteReceiver);	    
		}catch (Exception e) {			
		}
	}
}
