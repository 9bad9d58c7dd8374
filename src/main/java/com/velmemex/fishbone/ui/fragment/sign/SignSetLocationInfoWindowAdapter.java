/*
 * Builds the map info window: it inflates map_info_window, sets it to 80% of the screen width with
 * wrapped height, and puts the center marker's title into its address text.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import app.util.DisplayUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

class SignSetLocationInfoWindowAdapter implements AMap.InfoWindowAdapter {

    final SignSetLocationFragment fragment;

    SignSetLocationInfoWindowAdapter(SignSetLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(fragment.getActivity()).inflate(
                R.layout.map_info_window, null);

        // Integer math multiplies before dividing, so a 1080-pixel screen gives 1080 * 8 / 10 =
        // 864 pixels.
        layout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth() * 8 / 10,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView snippet = (TextView) layout.findViewById(R.id.info_address);
        snippet.setText(fragment.centerMarker.getTitle());

        return layout;
    }
}
