/*
 * onCreate reads the member from the arguments and formats the date once. Each onResume registers
 * historyReceiver, looks up the map if it is not yet held, and asks ConnectedSyncManager for that
 * member's positions on that date; onPause unregisters the receiver. A broadcast with a true
 * status and a list of points redraws the map through showHistory. Any other broadcast shows its
 * "message" extra as a red error.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.qualavia.connected.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.data.SimpleRecord;
import app.data.UserRecord;
import app.sync.ConnectedSyncManager;
import app.ui.UserMarkerInfoAdapter;
import reusables.AppUtils;

/**
 * The positions one member ("user" argument) reported today, one marker per point. They arrive as
 * the FETCH_LOCATION_HISTORY broadcast.
 */
public class LocationHistoryFragment extends ActionBarFragment {

	UserRecord user;
	String date;
	View rootView;
	com.google.android.gms.maps.GoogleMap map;

	public final BroadcastReceiver historyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getSerializable returns null when the extra is missing, so such a broadcast takes
			// the error branch even when status is true.
			ArrayList points = (ArrayList) intent.getExtras().getSerializable("location_history");
			if (intent.getExtras().getBoolean("status") && points != null) {
				showHistory(points);
			} else {
				AppUtils.showError(context, rootView, intent.getExtras().getString("message"), 10, AppUtils.colorRed65);
			}
		}
	};

	/**
	 * Point fields: subtitle is the latitude, detail the longitude, url the time it was recorded.
	 */
	void showHistory(ArrayList points) {
		// Clearing first removes the markers of an earlier broadcast, so a redraw after a later
		// resume does not stack points.
		map.clear();
		// Each marker's snippet below carries its index p into this same list.
		map.setInfoWindowAdapter(new UserMarkerInfoAdapter(getActivity(), points, user));
		com.google.android.gms.maps.model.LatLngBounds.Builder bounds = new com.google.android.gms.maps.model.LatLngBounds.Builder();
		LatLng latLng = null;
		for (int p = 0; p < points.size(); p++) {
			SimpleRecord point = (SimpleRecord) points.get(p);
			// The coordinates arrive as strings and are parsed point by point.
			latLng = new LatLng(Double.parseDouble(point.getSubtitle()), Double.parseDouble(point.getDetail()));
			bounds.include(latLng);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.title(point.getUrl());
			markerOptions.snippet("user," + p);
			map.addMarker(markerOptions);
		}
		// One point is centred at zoom 15, because bounds around a single point have no extent to
		// fit. Two or more points fit the bounds with 100 pixels of padding. An empty list leaves
		// the camera where it was.
		if (points.size() == 1)
			map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
		else if (points.size() > 1)
			map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_location_history, container, false);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = (UserRecord) getArguments().getSerializable("user");
		// The date is computed once at creation in the device locale. It becomes both the subtitle
		// and the date requested on every later resume.
		date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
		actionBar.setTitle(user.getName());
		actionBar.setSubtitle(date);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("com.qualavia.connected.FETCH_LOCATION_HISTORY");
		// From Android 13 the receiver is registered as not exported, so other apps cannot deliver
		// the broadcast to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			getActivity().registerReceiver(historyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			getActivity().registerReceiver(historyReceiver, filter);
		if (map == null)
			map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		// When offline, no request is made and any markers already drawn stay on the map.
		if (AppUtils.isOnline(getActivity()))
			new ConnectedSyncManager(getActivity()).startFetchHistory(user.getId(), date);
		else
			AppUtils.showError(getActivity(), rootView, AppUtils.offlineMessage, 5, AppUtils.colorRed65);
	}

	@Override
	public void onPause() {
		super.onPause();
		// unregisterReceiver throws if the receiver is not registered; the empty catch ignores
		// that case.
		try {
			getActivity().unregisterReceiver(historyReceiver);
		} catch (Exception e) {
		}
	}
}
