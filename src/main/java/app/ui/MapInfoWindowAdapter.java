/*
 * Builds Google Maps info-window contents for markers whose snippet encodes a kind and an index,
 * such as "user,3" or "place,0". A user marker shows the avatar, name, time since last update and
 * street address. For members other than the current user it also shows the distance from the
 * stored own position. A place marker shows a fixed icon, its subtitle and its street address. The
 * street address is resolved off the calling thread: StreetLookupTask calls fetchStreetName into
 * the shared streetName field and posts AddressUpdateTask back to fill the label. Because
 * latitude, longitude and streetName are shared fields, a lookup reads whichever coordinates were
 * set last.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.SerializableUserProfile;
import app.data.UserRecord;

import com.qualavia.connected.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import reusables.AppUtils;
import reusables.DistanceUtil;

public class MapInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;
	Context context;
	LayoutInflater inflater;
	SharedPreferences prefs;
	String lastUpdate;
	String streetName;
	/**
	 * Most recent lookup thread; AddressUpdateTask interrupts it once the label has been set.
	 */
	Thread lookupThread;
	/**
	 * Set by getInfoContents and read later by fetchStreetName on the lookup thread.
	 */
	Double latitude;
	Double longitude;
	ArrayList places;
	ArrayList members;

	public MapInfoWindowAdapter(Context context, ArrayList members,
			ArrayList places) {
		this.places = places;
		this.members = members;
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		inflater = (LayoutInflater) this.context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user)
				.cacheInMemory(true)
				.cacheOnDisk(true).build();
		imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration
				.createDefault(this.context));
	}

	private void startStreetLookup(TextView address){
		// The Handler is created on the calling thread, so AddressUpdateTask later runs on that
		// thread's looper.
		final Handler handler = new Handler();
		final Runnable runnable = new StreetLookupTask(this, handler, address);
		lookupThread = new Thread(runnable);
		lookupThread.start();
	}
	
	
	private void showDistance(Double userlatitude, Double userlongitude,
			Double latitude, Double longitude, TextView distance) {
		Double meters = DistanceUtil.distanceMeters(userlatitude,
				userlongitude, latitude, longitude);
		// Above 1000 m the distance is shown in kilometres: meters / 1000 goes through
		// AppUtils.roundToTwoDecimals, e.g. 2500 m gives 2.5 before rounding.
		if (meters > 1000) {
			Double rounded = AppUtils.roundToTwoDecimals((meters / 1000));
			distance.setText(Html
					.fromHtml("<b>" + rounded + " Km away</b>"));
		} else {
			// Metres at or below 1000 are shown as the Double's own text.
			distance.setText(Html.fromHtml("<b>" + meters + " m away</b>"));
		}
	}

	@Override
	public View getInfoWindow(com.google.android.gms.maps.model.Marker arg0) {
		// Returning null keeps the default window frame and makes Maps call getInfoContents for
		// the inner view.
		return null;
	}

	protected void fetchStreetName() {
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		List<Address> addresses = null;
		try {
				// Asks for at most one address at the shared latitude and longitude.
				addresses = geocoder.getFromLocation(latitude, longitude, 1);
				// Reset only after the geocoder call returns, so an IOException keeps the previous
				// street name.
				streetName = "";
				if (addresses != null && addresses.size() > 0) {
					// the highest address line index is inclusive
					for(int i=0; i<=addresses.get(0).getMaxAddressLineIndex(); i++){
						// Every line gets a trailing comma, e.g. lines "A" and "B" give "A,B,".
						streetName = streetName + addresses.get(0)
								.getAddressLine(i) + ",";
					}
							
				}
		
			
		} catch (IOException e) {
			AppUtils.logDebug("getStreetName", e.toString());
		}
	}

	@Override
	public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
		// The snippet is split on commas and index 1 becomes the list position; a snippet without
		// a number there makes parseInt throw.
		ArrayList<String> splitted = AppUtils
				.splitToList(marker.getSnippet(), ",");
		int position = Integer.parseInt(splitted.get(1));
		View v = null;

		if (splitted.get(0).toString().equals("user")) {
			v = inflater.inflate(R.layout.adapter_users_infowindow_layout,
					null);
			ImageView userPics = (ImageView) v
					.findViewById(R.id.user_pics);
			TextView name = (TextView) v.findViewById(R.id.name);
			final TextView address = (TextView) v
					.findViewById(R.id.address);
			TextView distance = (TextView) v.findViewById(R.id.distance);
			TextView date = (TextView) v.findViewById(R.id.date);
			Button update = (Button) v.findViewById(R.id.update);
			imageLoader.displayImage(((UserRecord) this.members
					.get(position)).getAvatarUrl(), userPics, this.displayOptions);
			name.setText(((UserRecord) this.members.get(position)).getName());

			
			// Coordinates are stored as strings on the record and parsed into the shared fields
			// that the lookup thread reads.
			latitude = Double
					.parseDouble(((UserRecord) this.members.get(position))
							.getLatitude());
			longitude = Double
					.parseDouble(((UserRecord) this.members.get(position))
							.getLongitude());
			lastUpdate = ((UserRecord) this.members.get(position))
					.getLastUpdate();
			// A null update time leaves the date label as inflated.
			if (lastUpdate != null) {
				date.setText(AppUtils.timeAgo(lastUpdate));
			}

			startStreetLookup(address);

			// The distance is skipped for the current user's own marker.
			if (!((UserRecord) this.members.get(position)).getId().toString()
					.equals(prefs.getString("user_id", ""))) {
				double lat = 0.0;
				double lng = 0.0;
				// Missing or unparsable stored coordinates fall back to 0.0, which the check below
				// treats as unknown, so no distance is shown.
				try {
					lat = Double.parseDouble(prefs.getString(
							"connected_latitude", ""));
					lng = Double.parseDouble(prefs.getString(
							"connected_longitude", ""));
				} catch (Exception e) {
					lat = 0.0;
					lng = 0.0;
				}
				if (lat != 0.0 && lng != 0.0 && latitude != null
						&& longitude != null) {
					distance.setVisibility(View.VISIBLE);
					showDistance(lat, lng, latitude, longitude,
							distance);
				}
			}
		} else if (splitted.get(0).toString().equals("place")) {
			v = inflater.inflate(R.layout.adapter_places_infowindow_layout,
					null);
			ImageView userPics = (ImageView) v
					.findViewById(R.id.user_pics);
			TextView name = (TextView) v.findViewById(R.id.name);
			final TextView address = (TextView) v
					.findViewById(R.id.address);

			userPics.setImageResource(R.drawable.unselected_places);
			name.setText(((SerializableUserProfile) this.places
					.get(position)).getSubtitle());

			// Places keep latitude in the note field and longitude in the url field.
			latitude = Double.parseDouble(((SerializableUserProfile) this.places
					.get(position)).getNote());
			longitude = Double.parseDouble(((SerializableUserProfile) this.places
					.get(position)).getUrl());

			startStreetLookup(address);
		} else if (splitted.get(0).toString().equals("others")) {
			// Returning null here, or for any unmatched kind, makes Maps fall back to its default
			// info-window contents.
			v = null;
		}
		return v;
	}
}
