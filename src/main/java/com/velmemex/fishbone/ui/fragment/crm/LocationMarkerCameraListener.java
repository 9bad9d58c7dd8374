package com.velmemex.fishbone.ui.fragment.crm;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;

import app.location.LocationData;

/**
 * The marker follows the map's centre; when the map stops, the centre becomes the position and
 * the places around it are searched.
 */
class LocationMarkerCameraListener implements AMap.OnCameraChangeListener {
    final CrmCustomerSelectLocationFragment fragment;
    final Marker marker;

    LocationMarkerCameraListener(CrmCustomerSelectLocationFragment fragment, Marker marker) {
        this.fragment = fragment;
        this.marker = marker;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        marker.setPosition(position.target);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        marker.setPosition(position.target);
        if (fragment.mLocation == null) {
            fragment.mLocation = new LocationData();
        }
        fragment.mLocation.setLatitude(position.target.latitude);
        fragment.mLocation.setLongitude(position.target.longitude);
        fragment.searchNearbyPois();
    }
}
