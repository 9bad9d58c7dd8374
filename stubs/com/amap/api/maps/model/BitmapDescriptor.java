package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's marker picture: a hue (0 to 360) drawn as a dot.
 */
public class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
