/*
 * Carries one nearby-search result as seven public strings, with latitude and longitude kept as
 * text rather than numbers. Getters exist only for name, coordinates and type.
 */
package app.data;

import java.io.Serializable;

/**
 * A place found by the nearby search.
 */
public class NearbyPlaceModel implements Serializable {
    public String name;
    public String placeId;
    /**
     * Callers must parse latitude and longitude themselves; a non-numeric string is stored without
     * complaint.
     */
    public String latitude;
    public String longitude;
    public String id;
    public String type;
    public String icon;

    public NearbyPlaceModel(String name, String placeId, String latitude, String longitude, String id,
                            String type, String icon){
        this.name = name;
        this.placeId = placeId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.id = id;
        this.type = type;
        this.icon = icon;
    }

    public String getName() { return name; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getType() { return type; }
}
