/*
 * Computes meters between two coordinates with Location.distanceBetween, then passes them through
 * AppUtils.roundToTwoDecimals.
 */
package reusables;

import android.location.Location;

public class DistanceUtil {
	
	public static double distanceMeters(double lat1, double lng1, double lat2, double lng2){
		float[] results = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
		return AppUtils.roundToTwoDecimals(results[0]);
	}
	
	
}
