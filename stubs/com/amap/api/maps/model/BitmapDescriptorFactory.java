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

    /** A marker picture from the app's resources: the stand-in draws it as the default dot. */
    public static BitmapDescriptor fromResource(int resId) {
        return defaultMarker();
    }
}
