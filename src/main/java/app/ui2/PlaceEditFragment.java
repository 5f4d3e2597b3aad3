/*
 * Edits a saved place on a map. The arguments supply its coordinates, name, id and address, and
 * the marker starts there. Dragging the marker or searching an address moves latitude and
 * longitude. Each move starts a background reverse geocode, whose result returns as a broadcast
 * that fills the address field. Save checks the fields and sends them through
 * ConnectedSyncManager, and the outcome arrives at PlaceAddedReceiver. The flags locationFound and
 * userSearched decide whether incoming location fixes may still move the marker.
 */
package app.ui2;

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

import com.qualavia.connected.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.data.SerializableUserProfile;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;
import reusables.AppUtils;
import reusables.SpinnerDialog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class PlaceEditFragment extends ActionBarFragment implements
		LocationListener {
	private GoogleMap map;
	EditText addressInput;
	EditText nameInput;
	ImageView searchButton;
	SharedPreferences preferences;
	Marker marker;
	/**
	 * Zero in either coordinate counts as unset: savePlace refuses it, and onLocationChanged
	 * ignores such a fix.
	 */
	double latitude = 0.0;
	double longitude = 0.0;
	/**
	 * Once true, location fixes no longer move the marker. populateFields sets it, and a marker
	 * drag clears it.
	 */
	boolean locationFound = false;
	/**
	 * Written by reverseGeocode on the lookup thread and read by broadcastAddress on the handler's
	 * thread.
	 */
	String address = "";
	String placeName = "";
	String placeId = "";
	String placeAddress = "";
	View rootView;
	SpinnerDialog progressDialog;

	/**
	 * Set by a search or a drag. Once true, location fixes never move the marker.
	 */
	boolean userSearched = false;

	CircleDatabase lookupHelper;
	/**
	 * Replaced by every startAddressLookup. AddressLookupCompleteTask interrupts whichever thread
	 * this field holds when it runs.
	 */
	Thread lookupThread;
	SerializableUserProfile place;
	CircleDatabase placesLoader;

	private void setupListeners() {
		searchButton.setOnClickListener(new EditPlaceSearchClickListener(this));

		nameInput.setOnEditorActionListener(new EditPlaceSendActionListener(
				this));
	}

	private void initMap() {
		if (map == null) {
			// getMap returns null while the map is unavailable. In that case no marker, fields or
			// location updates are set up.
			map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
			if (map != null) {
				populateFields();
			}
		}
	}

	/**
	 * Marks the location as found first, so the saved spot is kept, then draws the marker there.
	 * The lookup that showLocation starts later overwrites the stored address text with the
	 * geocoded one.
	 */
	private void populateFields() {
		nameInput.setText(placeName);
		addressInput.setText(placeAddress);
		locationFound = true;
		showLocation(latitude, longitude);
		startLocationUpdates();
	}

	LocationManager locationManager;

	private void startLocationUpdates() {

		// A drag must move the spot to be saved even before the first location fix.
		map.setOnMarkerDragListener(new EditPlaceMarkerDragListener(this));
		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		String provider = locationManager.getBestProvider(criteria, true);
		// null when every location provider is turned off: the spot then comes from a search or a
		// drag
		if (provider != null) {
			Location location = locationManager.getLastKnownLocation(provider);

			// Initialize the location fields
			if (location != null) {

				// Because populateFields has already set locationFound, this fix only turns on the
				// my-location layer and leaves the marker at the saved place.
				onLocationChanged(location);
			}

			// Asks for fixes about every 20000 ms, with no minimum distance. They are delivered to
			// this fragment until onDestroy removes it.
			locationManager.requestLocationUpdates(provider, 20000, 0, this);
		}

	}

	public final BroadcastReceiver addedReceiver = new PlaceAddedReceiver(this);

	final void savePlace() {
		if (AppUtils.isOnline(getActivity())) {

			// The name needs at least 3 characters, so "Gym" passes and "Go" fails. Both
			// coordinates must also be nonzero.
			if (nameInput.getText().toString().length() > 2 && latitude != 0
					&& longitude != 0) {

				progressDialog = new SpinnerDialog(appContext,
						R.drawable.ajax_loader);
				progressDialog
						.setOnCancelListener(new UpdatePlaceCancelListener(this));
				progressDialog.show();

				// Registered only once a save starts; onPause and onStop unregister it.
				appContext
						.registerReceiver(
								addedReceiver,
								new IntentFilter(
										"com.qualavia.connected.PLACE_ADDED_BROADCAST_RECEIVER"));
				ConnectedSyncManager updateManager = new ConnectedSyncManager(
						getActivity());
				// Coordinates go as text, so 51.5 becomes "51.5". The circle id comes from the
				// default preferences, and placeId names the place being updated.
				updateManager.startAddPlace(progressDialog, nameInput.getText()
						.toString(), preferences.getString(
						AppUtils.circleIdKey, ""), String.valueOf(latitude),
						String.valueOf(longitude), addressInput.getText()
								.toString(), placeId);

			} else {
				AppUtils.showError(getActivity(), rootView,
						"Please all fields are required", 5,
						AppUtils.colorRed65);
			}

		} else {
			AppUtils.showError(getActivity(), rootView,
					AppUtils.offlineMessage, 5,
					AppUtils.colorRed65);
		}
	}

	public final BroadcastReceiver addressReceiver = new EditPlaceAddressReceiver(
			this);

	final void startAddressLookup() {

		// The Handler binds to the calling thread's looper, so this must run on a looper thread
		// such as the main one. The completion task then broadcasts on that thread.
		Handler handler = new Handler();
		lookupThread = new Thread(new AddressLookupTask(this, handler));

		lookupThread.start();
	}

	private void showLocation(double latitude, double longitude) {

		this.latitude = latitude;
		this.longitude = longitude;
		LatLng point = new LatLng(latitude, longitude);
		try {
			// The catch absorbs the NullPointerException from the first call, when no marker
			// exists yet.
			if (marker.isVisible()) {
				marker.remove();
			}
		} catch (Exception e) {
		}
		// Anchor (.5, 1) puts the bottom centre of the icon on the point. Making it draggable lets
		// EditPlaceMarkerDragListener move it.
		marker = map.addMarker(new MarkerOptions()
				.position(point)
				.title("Your current location")
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.small_custom_marker_blue))
				.draggable(true).anchor(.5f, 1));
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 16));

		// Every move starts a new reverse geocode for the new coordinates.
		startAddressLookup();

	}

	/**
	 * Takes only the best match; no match or an IOException leaves the marker where it is.
	 * Geocoder blocks, and this runs on the caller's thread.
	 */
	void searchAddress(String location) {
		Geocoder coder = new Geocoder(appContext, Locale.getDefault());
		List<Address> address;

		try {
			address = coder.getFromLocationName(location, 1);

			if (address != null && address.size() > 0) {
				showLocation(address.get(0).getLatitude(), address.get(0)
						.getLongitude());
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * EditPlaceAddressReceiver, which is registered while the fragment is resumed, writes this
	 * broadcast into the address field.
	 */
	public void broadcastAddress() {
		Intent addressIntent = new Intent(
				"com.qualavia.connected.ADDRESS_LOOKUP_LISTENER");

		addressIntent.putExtra("address", address);
		appContext.sendBroadcast(addressIntent);
	}

	/**
	 * Runs on the lookup thread. The address lines are joined with a comma after each one, so the
	 * lines "1 Main St" and "Springfield" give "1 Main St,Springfield,". A result with no lines
	 * gives an empty string.
	 */
	protected void reverseGeocode() {
		Geocoder geocoder = new Geocoder(appContext, Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(latitude,
					longitude, 1);
			// Reset only after the call returns, so an IOException keeps the previous address,
			// which is then broadcast again.
			address = "";
			if (addresses != null && addresses.size() > 0) {

				for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
					address += addresses.get(0).getAddressLine(i) + ",";

				}
			}

		} catch (IOException e) {
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_select_place, container,
				false);

		addressInput = (EditText) rootView.findViewById(R.id.address);
		nameInput = (EditText) rootView.findViewById(R.id.place_name);
		searchButton = (ImageView) rootView.findViewById(R.id.search_image);

		setupListeners();

		// Runs after the fields are found, because populateFields writes into them.
		initMap();

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(Menu.NONE, 1, Menu.NONE, "Save")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {

		case 1:
			savePlace();
			handled = true;
			break;
		default:
			break;
		}
		// Only Save reports handled; other ids return false without reaching the superclass.
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to add the Save item.
		setHasOptionsMenu(true);
		lookupHelper = new CircleDatabase(getActivity());
		placesLoader = new CircleDatabase(getActivity());
		actionBar.setTitle("Edit place");
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The place argument is required, and its fields are reused: note holds the latitude, url
		// the longitude, subtitle the name, title the id and extra the address. A non-numeric note
		// or url throws NumberFormatException.
		place = (SerializableUserProfile) getArguments().getSerializable("place");
		latitude = Double.parseDouble(place.getNote());
		longitude = Double.parseDouble(place.getUrl());
		placeName = place.getSubtitle();
		placeId = place.getTitle();
		placeAddress = place.getExtra();
	}

	@Override
	public void onResume() {
		super.onResume();
		appContext.registerReceiver(addressReceiver, new IntentFilter(
				"com.qualavia.connected.ADDRESS_LOOKUP_LISTENER"));
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			appContext.unregisterReceiver(addressReceiver);
		} catch (Exception e) {
		}
		try {
			appContext.unregisterReceiver(addedReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Repeats the unregistering done in onPause. The empty catches absorb the exception for a
		// receiver that was already removed or never added.
		try {
			appContext.unregisterReceiver(addressReceiver);
		} catch (Exception e) {
		}
		try {
			appContext.unregisterReceiver(addedReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// locationManager is null when initMap found no map; the catch absorbs that case.
			locationManager.removeUpdates(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onLocationChanged(Location location) {

		map.setMyLocationEnabled(true);
		map.setOnMarkerDragListener(new EditPlaceMarkerDragListener(this));
		// Only the first usable fix is taken, and none after a search or drag, so the coordinates
		// stay with the marker.
		if (!locationFound && !userSearched) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();

			// A fix at zero is skipped and locationFound stays false, so the next fix is tried.
			if (longitude != 0 && latitude != 0) {

				if (!userSearched) {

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
