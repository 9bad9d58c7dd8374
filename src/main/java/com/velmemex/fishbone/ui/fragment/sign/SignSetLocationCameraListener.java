/*
 * Keeps the center marker on the map's center while the camera moves, then hands the final
 * position to the fragment's updateCenterMarker once the move ends.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

class SignSetLocationCameraListener implements AMap.OnCameraChangeListener {

    final SignSetLocationFragment fragment;

    SignSetLocationCameraListener(SignSetLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // During a move the old title and info window are dropped and hasAddress is cleared, so no
        // stale address is shown.
        if (fragment.centerMarker != null && position != null) {
            fragment.centerMarker.setPosition(position.target);
            fragment.centerMarker.hideInfoWindow();
            fragment.centerMarker.setTitle("");
            fragment.hasAddress = false;

        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        fragment.updateCenterMarker(position);
    }
}
