/*
 * Wraps an AMap MapView to show a single marker for a LocationData. init must run before
 * showLocation, since it fetches the AMap, enables zoom controls and sets zoom 15 once; the
 * onCreate, onResume, onPause and onDestroy methods forward lifecycle calls to the view. One
 * MarkerOptions object is reused for every marker.
 */
package app.location;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 地图地址标记显示控件
 */
public class MapMarkerView {
    private MapView mapView;
    private AMap aMap;
    private MarkerOptions markerOptions;

    public MapMarkerView(View mapView) {
        this.mapView = (MapView) mapView;
    }

    /**
     * 显示地址标记点
     */
    public void showLocation(LocationData location, boolean showInfoWindow) {
        //清理地图标注
        aMap.clear();

        // The map is cleared before this check, so passing null or a location without coordinates
        // removes the previous marker and shows nothing.
        if (location == null || location.getLongitude() == null || location.getLatitude() == null) {
            return;
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        initMarkerOptions(latLng);

        if (showInfoWindow) {
            // Title and snippet are only set here; when showInfoWindow is false, values from an
            // earlier call stay on the reused options.
            setMarkerInfo("当前位置", location.getArea());
        }

        Marker marker = aMap.addMarker(markerOptions);
        if (showInfoWindow) {
            marker.showInfoWindow();
        }
        //移动显示区域
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    /**
     * 初始化标记
     */
    public void initMarkerOptions(LatLng latLng) {
        // Built once with the default icon; later calls only move its position.
        if (markerOptions == null) {
            markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
        }
        markerOptions.position(latLng);
    }

    /**
     * 初始化
     */
    public void init() {
        if (aMap == null && mapView != null) {
            aMap = mapView.getMap();

            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * 设置标记信息
     */
    public void setMarkerInfo(String title, String desc) {
        // Needs initMarkerOptions to have run first, as markerOptions is created there.
        markerOptions.title(title).snippet(desc);
    }
}
