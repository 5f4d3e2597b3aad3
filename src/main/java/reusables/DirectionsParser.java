/*
 * Turns a directions JSON response into drawable paths: parseRoutes walks routes, legs and steps,
 * decodes each step's encoded polyline with decodePolyline, and flattens the points into one list
 * per route. Each point is stored as a map with "lat" and "lng" string values, ordered by leg,
 * then step, then point.
 */
package reusables;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsParser {
	/**
	 * Decodes the encoded polyline format: each character minus 63 gives 5 data bits plus a
	 * continuation bit (0x20), and pairs of values are deltas summed onto lat and lng, then scaled
	 * by 1e-5; e.g. "??" gives two zero deltas and one point at (0, 0).
	 */
	private List decodePolyline(String polyline) {
        List points = new ArrayList();
        int index = 0, len = polyline.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = polyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit marks a negative value: a result of 3 becomes ~1, that is -2, while 4
            // becomes 2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = polyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            LatLng p = new LatLng(( lat / 100000d),( lng / 100000d));
            points.add(p);
        }

        return points;
    }

    // Method to parse the array of routes
    public List parseRoutes(JSONObject jObject) {

        // A failure stops all parsing: routes already finished are returned, the route in progress
        // is dropped, and a JSONException is printed while other exceptions are discarded without
        // output.
        List routes    = new ArrayList();
        JSONArray jRoutes   = null;
        JSONArray jLegs     = null;
        JSONArray jSteps    = null;
        
        try {
        	
        	jRoutes = jObject.getJSONArray("routes");
        	
            /** Traversing routes */
            for(int i=0;i<jRoutes.length();i++){
                jLegs = ( (JSONObject)jRoutes.get(i)).getJSONArray("legs");
                List path = new ArrayList();

                /** Traversing legs */
                for(int j=0;j<jLegs.length();j++){
                    jSteps = ( (JSONObject)jLegs.get(j)).getJSONArray("steps");

                    /** Traversing steps */
                    for(int k=0;k<jSteps.length();k++){
                        String polyline = (String)((JSONObject)((JSONObject)jSteps.get(k)).get("polyline")).get("points");
                        List list = decodePolyline(polyline);

                        /** Traversing all points */
                        for(int l=0;l<list.size();l++){
                            HashMap<String, String> hm = new HashMap<String, String>();
                            hm.put("lat", Double.toString(((LatLng)list.get(l)).latitude) );
                            hm.put("lng", Double.toString(((LatLng)list.get(l)).longitude) );
                            path.add(hm);
                        }
                    }
                }
                routes.add(path);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
        }
        return routes;
    }
}
