package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's marker pictures.
 */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
