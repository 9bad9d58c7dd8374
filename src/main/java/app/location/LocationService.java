/*
 * Turns AMap location updates into callbacks, filling in an address first when the fix lacks one.
 * requestLocation registers this object with the location proxy and stores the callback. Each
 * successful fix without a "desc" extra is parked in pendingLocations under a reverse-geocode
 * query, and onRegeocodeSearched later takes it back out, writes the address into its extras and
 * passes it on. Failed fixes and fixes that already carry "desc" go straight to the callback. The
 * latest fix is kept in aMapLocation for getAMapLocation and isLocationInvalid.
 */
package app.location;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import app.geo.LatLngConverter;

/**
 * 定位服务
 */
public class LocationService implements AMapLocationListener, OnGeocodeSearchListener {
    private LocationCallback callback;
    private GeocodeSearch geocodeSearch;
    private LocationManagerProxy locationManager;
    private AMapLocation aMapLocation;
    /**
     * Insertion order matters here: when a result's query is not found, the oldest parked fix is
     * the one completed.
     */
    private final Map<RegeocodeQuery, AMapLocation> pendingLocations = new LinkedHashMap<RegeocodeQuery, AMapLocation>();

    /**
     * 根据经纬度获取地址回调接口
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        String desc = "";
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                desc = result.getRegeocodeAddress().getFormatAddress();
            }
        }

        // Extras go onto the fix whose query produced this result, or the oldest pending fix when
        // the query is unknown. On rCode other than 0 or a missing address, "desc" is set to an
        // empty string.
        AMapLocation location = null;
        if (result != null) {
            location = pendingLocations.remove(result.getRegeocodeQuery());
        }
        if (location == null && !pendingLocations.isEmpty()) {
            location = pendingLocations.remove(pendingLocations.keySet().iterator().next());
        }
        if (location == null) {
            location = aMapLocation;
        }

        // Even an empty "desc" counts as present, so if this fix is delivered again,
        // onLocationChanged passes it straight through instead of starting another lookup.
        Bundle extras = location.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("desc", desc);
        location.setExtras(extras);

        callback.onLocationChanged(location);
    }

    /**
     * 根据位置获取地址编码回调接口
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    public LocationService(Activity activity) {
        locationManager = LocationManagerProxy.getInstance(activity);
        // Placeholder fix with zero coordinates, so getAMapLocation returns an object before the
        // first update and isLocationInvalid reports true until a real fix arrives.
        aMapLocation = new AMapLocation("lbs");

        geocodeSearch = new GeocodeSearch(activity);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 销毁
     */
    public void destroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
    }

    /**
     * 获取当前地址
     */
    public AMapLocation getAMapLocation() {
        return aMapLocation;
    }

    /**
     * 地理位置信息是否无效
     */
    public boolean isLocationInvalid() {
        // Any coordinate exactly 0 counts as no fix; a null update stored by onLocationChanged
        // also makes this true.
        if (locationManager == null || aMapLocation == null || aMapLocation.getLatitude() == 0 || aMapLocation.getLongitude() == 0) {
            return true;
        }

        return false;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;

        //定位失败则直接回调；地址描述为空则根据经纬度获取地址
        if (aMapLocation == null || aMapLocation.getAMapException().getErrorCode() != 0) {
            callback.onLocationChanged(aMapLocation);
            return;
        }

        Bundle extras = aMapLocation.getExtras();
        if (extras == null || extras.getString("desc") == null) {
            requestAddress(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            return;
        }

        callback.onLocationChanged(aMapLocation);
    }

    /**
     * 获取系统位置信息
     */
    public synchronized void requestLocation(String locationProvider, long minTime, float minDistance, LocationCallback callback) {
        if (locationManager != null) {
            locationManager.requestLocationData(locationProvider, minTime, minDistance, this);
        }
        // The callback is replaced on each call; the latest one receives every later fix,
        // including those already waiting for an address.
        this.callback = callback;
    }

    /**
     * 根据经纬度获取地址
     */
    private void requestAddress(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        LatLonPoint latLonPoint = LatLngConverter.toLatLonPoint(latLng);

        // Search radius 200 with the "autonavi" coordinate type. The fix stored is the field just
        // set by onLocationChanged, which is the same fix whose coordinates were passed in.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        pendingLocations.put(regeocodeQuery, aMapLocation);
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

}
