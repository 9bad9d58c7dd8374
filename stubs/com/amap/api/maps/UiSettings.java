package com.amap.api.maps;

/**
 * Stand-in for the AMap map SDK's control switches (kept, nothing more: the stand-in map draws
 * no controls).
 */
public class UiSettings {
    boolean zoomControls = true;
    boolean scaleControls;
    boolean tiltGestures = true;
    boolean myLocationButton;
    int logoPosition;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
