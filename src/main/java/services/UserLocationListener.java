package services;

import android.location.Location;
import android.location.LocationListener;

/**
 * Hands each fix to GetUserLocationService, which stores it and checks arrivals.
 */
class UserLocationListener implements LocationListener {
    final GetUserLocationService service;

    UserLocationListener(GetUserLocationService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        service.latitude = location.getLatitude();
        service.longitude = location.getLongitude();
        service.saveLocation();
    }
}
