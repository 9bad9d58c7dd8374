package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's camera: the point in the middle and the zoom.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
