/*
 * Location picker for a customer, built on CrmSelectSignLocationFragment. Locating uses the "lbs"
 * provider with GPS turned off. A flat default marker is placed at the map's camera target and
 * handed, with the map, to LocationMarkerCameraListener for camera changes. includeCurrentLocation
 * is set to false after the base setup.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class CrmCustomerSelectLocationFragment extends CrmSelectSignLocationFragment {

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationChangedListener = listener;
        // The manager is created and started only on the first activate. Later activations just
        // replace the listener.
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(baseActivity);
            locationManager.setGpsEnable(false);
            locationManager.requestLocationData("lbs", -1, 10, this);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // This relies on super.initView having set up aMap. The marker starts at the camera target
        // at that moment.
        MarkerOptions ops = new MarkerOptions()
                .position(aMap.getCameraPosition().target).icon(BitmapDescriptorFactory.defaultMarker(0)).setFlat(true);

        Marker marker = aMap.addMarker(ops);
        aMap.setOnCameraChangeListener(new LocationMarkerCameraListener(this, marker));

        includeCurrentLocation = false;
    }

    @Override
    protected void relocate() {
        locationManager.requestLocationData("lbs", -1, 10, this);

        // getMyLocation is null before any fix. In that case only a new location request is issued
        // and the camera stays where it is.
        if (aMap.getMyLocation() != null) {
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude())));
        }
    }
}
