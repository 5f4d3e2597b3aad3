package app.data;

import java.io.Serializable;

/**
 * A place found by the nearby search: a() name, b() latitude, c() longitude, d() type.
 */
public class NearbyPlaceModel implements Serializable {
    public String name;
    public String placeId;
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

    public String a() { return name; }
    public String b() { return latitude; }
    public String c() { return longitude; }
    public String d() { return type; }
}
