/*
 * Converts a map-model LatLng into a search-service LatLonPoint by copying latitude and longitude.
 */
package app.geo;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class LatLngConverter {

    public static LatLonPoint toLatLonPoint(LatLng latLng){
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }
}
