package app.data;

/**
 * The nearby search result as the sync manager builds it; the map reads it as NearbyPlaceModel.
 */
public class NearbyPlace extends NearbyPlaceModel {

    public NearbyPlace(String name, String placeId, String latitude, String longitude, String id,
                       String type, String icon){
        super(name, placeId, latitude, longitude, id, type, icon);
    }
}
