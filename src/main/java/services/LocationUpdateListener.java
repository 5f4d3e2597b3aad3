package services;

import android.location.Location;
import android.location.LocationListener;

/**
 * Hands each fix to LocationService, and tells the screens when the provider is turned off
 * (type 1) and back on (type 2).
 */
class LocationUpdateListener implements LocationListener {
    final LocationService service;

    LocationUpdateListener(LocationService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        service.latitude = location.getLatitude();
        service.longitude = location.getLongitude();
        service.saveLocation();
    }

    @Override
    public void onProviderDisabled(String provider) {
        service.broadcastUpdate(1);
    }

    @Override
    public void onProviderEnabled(String provider) {
        service.broadcastUpdate(2);
    }
}
