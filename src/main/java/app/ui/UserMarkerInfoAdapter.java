/*
 * Supplies the contents of a Google Maps info window for a single user's marker. getInfoContents
 * inflates the layout and fills in the avatar, name and time since the last update. It stores the
 * user's coordinates in fields, then starts a thread that runs StreetNameTask. That task calls
 * resolveStreetName, which reads those fields and writes streetName, and then hands the result to
 * the view through the main-thread Handler. When the device's own coordinates are stored in
 * preferences, the distance to the user is also shown.
 */
package app.ui;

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

import app.data.UserRecord;

import reusables.AppUtils;
import reusables.DistanceUtil;

import com.qualavia.connected.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserMarkerInfoAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

    Context context;
    /**
     * Held from the constructor but not read anywhere else in this class.
     */
    ArrayList points;
    UserRecord user;
    SharedPreferences preferences;
    LayoutInflater inflater;
    String lastUpdate;
    /**
     * Written by getInfoContents and read by resolveStreetName on the worker thread, so they must
     * be set before that thread starts.
     */
    Double latitude, longitude;
    String streetName;
    /**
     * The current geocoding thread; StreetNameUpdateTask interrupts it once the name has been
     * shown.
     */
    Thread geocodeThread;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;

    public UserMarkerInfoAdapter(Context context, ArrayList points, UserRecord user) {
        this.points = points;
        this.user = user;
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Only a loading placeholder is set, so an empty URL or a failed load does not fall back
        // to the user drawable.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
    }

    private void loadStreetNameInBackground(TextView txtSubtitle) {
        // A Handler made with no arguments is bound to the Looper of the calling thread, so the
        // street name is posted back to the thread that built the info window.
        Handler handler = new Handler();
        geocodeThread = new Thread(new StreetNameTask(this, handler, txtSubtitle));
        geocodeThread.start();
    }

    private void showDistance(Double lat1, Double lng1, Double lat2, Double lng2, TextView txtDistance) {
        Double meters = DistanceUtil.distanceMeters(lat1, lng1, lat2, lng2);
        // Distances above 1000 m are shown in kilometres; 1500 m becomes 1500 / 1000 = 1.5 before
        // rounding, while 800 m, or exactly 1000 m, is shown as metres without rounding.
        if (meters > 1000) {
            Double kilometers = AppUtils.roundToTwoDecimals(meters / 1000.0);
            txtDistance.setText(Html.fromHtml("<b>" + kilometers + " Km " + context.getString(R.string.away) + "</b>"));
        } else {
            txtDistance.setText(Html.fromHtml("<b>" + meters + " m " + context.getString(R.string.away) + "</b>"));
        }
    }

    // No custom window frame; only the contents are supplied
    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        return null;
    }

    protected void resolveStreetName() {
        // Uses the device's default locale and asks for at most one result for the stored
        // coordinates.
        Geocoder gcode = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gcode.getFromLocation(latitude, longitude, 1);
            // If getFromLocation throws IOException, this reset is skipped and streetName keeps
            // its previous value, which is null on first use.
            streetName = "";
            if (addresses != null && addresses.size() > 0) {
                // Joins every address line of the first result, each followed by a comma, so lines
                // "A" and "B" become "A,B,"; with no result, streetName stays empty.
                for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++)
                    streetName += addresses.get(0).getAddressLine(i) + ",";
            }
        } catch (IOException e) {
            AppUtils.logDebug("getStreetName", e.toString());

        }
    }

    // Builds the info window contents for the user's marker
    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        AppUtils.splitToList(marker.getSnippet(),
                ",");
        View myContentsView = inflater.inflate(
                R.layout.adapter_users_infowindow_layout, null);

        ImageView userPic = (ImageView) myContentsView
                .findViewById(R.id.user_pics);
        TextView txtName = (TextView) myContentsView.findViewById(R.id.name);
        TextView txtSubtitle = (TextView) myContentsView
                .findViewById(R.id.address);
        TextView txtDistance = (TextView) myContentsView
                .findViewById(R.id.distance);
        TextView txtDate = (TextView) myContentsView.findViewById(R.id.date);
        Button btnUpdate = (Button) myContentsView.findViewById(R.id.update);

        imageLoader.displayImage(user.getAvatarUrl(), userPic, displayOptions);
        txtName.setText(user.getName());

        // parseDouble throws if the user's coordinates are not numeric. These fields are assigned
        // before loadStreetNameInBackground so the worker reads this user's position.
        latitude = Double.parseDouble(user.getLatitude());
        longitude = Double.parseDouble(user.getLongitude());
        lastUpdate = user.getLastUpdate();

        // With no last-update value, the date view keeps whatever text the layout gives it.
        if (lastUpdate != null) {
            txtDate.setText(AppUtils.timeAgo(lastUpdate));
        }

        loadStreetNameInBackground(txtSubtitle);
        double latitudeMine = 0, longitudeMine = 0;
        try {
            // The empty default makes parseDouble throw when nothing is stored, which sends
            // control to the catch block.
            latitudeMine = Double.parseDouble(preferences.getString("connected_latitude", ""));
            longitudeMine = Double.parseDouble(preferences.getString("connected_longitude", ""));
        } catch (Exception e) {
            // own location not stored yet: the distance stays hidden
            latitudeMine = 0;
        }
        // A stored coordinate of exactly 0 counts as missing, so the distance stays hidden for it.
        if (latitudeMine != 0 && longitudeMine != 0 && latitude != null && longitude != null) {
            txtDistance.setVisibility(View.VISIBLE);
            showDistance(Double.valueOf(latitudeMine), Double.valueOf(longitudeMine),
                    latitude, longitude, txtDistance);
        }

        return myContentsView;
    }
}
