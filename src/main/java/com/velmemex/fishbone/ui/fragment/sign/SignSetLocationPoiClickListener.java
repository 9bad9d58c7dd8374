/*
 * Handles a tap on a search result in the set-location screen. It always hides the result list;
 * with a PoiItem it calls setHiddenKey, fills the address text with the item's snippet and moves
 * the map camera to the item's point, and without one it clears the address text.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

class SignSetLocationPoiClickListener implements AdapterView.OnItemClickListener {

    final SignSetLocationFragment fragment;

    SignSetLocationPoiClickListener(SignSetLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PoiItem item = fragment.adapter.getPoiItem(position);
        fragment.setListVisible(false);
        if (item != null) {
            fragment.setHiddenKey();
            fragment.setAddressText(item.getSnippet());

            LatLonPoint point = item.getLatLonPoint();
            // The search service returns a LatLonPoint but the map camera takes a LatLng, so the
            // coordinates are copied across.
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            fragment.map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

        } else {

            fragment.setAddressText("");
        }
    }
}
