package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's look of the own-position layer.
 */
public class MyLocationStyle {
    /**
     * Stored only; MapView ignores this style when drawing.
     */
    BitmapDescriptor icon;
    int strokeColor;
    int fillColor;
    float strokeWidth;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
