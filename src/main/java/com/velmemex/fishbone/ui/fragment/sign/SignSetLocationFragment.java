/*
 * Lets the user pick a sign-in centre on an AMap map and set a radius, then writes both into a
 * LocationData handed to the SignSettingFragment tagged "SIGN_SETTING". onCreate reads any saved
 * location from the inherited bundle, and onViewCreated then binds views, creates the map,
 * configures markers and the geocoder, and attaches listeners, in that order. A green centre
 * marker tracks the camera target and is reverse-geocoded, and the result sets hasAddress and the
 * marker title that Save later reads. Typing in the search box fires POI searches whose results
 * fill the list. A one-shot network location fix places a second marker.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import app.util.ToastUtil;
import app.util.DisplayUtil;
import app.util.Logger;
import app.geo.LatLngConverter;
import app.location.LocationData;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velmemex.fishbone.ui.adapter.sign.SignSetLocationAdapter;

/**
 * Acts as its own listener for clicks, AMap location updates, the map's location source,
 * search-box edits, map taps and geocode and POI callbacks, so all of these land on this
 * instance's shared fields.
 */
public class SignSetLocationFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener, LocationSource, TextWatcher, AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener, PoiSearch.OnPoiSearchListener {
    private TextView mBack;
    private TextView mTitle;
    private TextView mSave;
    private EditText mEditText;
    private RelativeLayout mLayoutAddress;
    private MapView mapView;
    /**
     * Obtained once in initMap; addMarkers and setListener both dereference it, so they must run
     * after initMap.
     */
    AMap map = null;
    private ListView resultList;
    /**
     * Non-null only while location updates are requested; stopLocationUpdates destroys it and
     * resets it to null.
     */
    private LocationManagerProxy locationManager;
    /**
     * Read by the Save branch of onClick to decide whether the centre marker's title is a real
     * address.
     */
    boolean hasAddress = false;
    /**
     * Shows the device's own fix, separate from centerMarker, which marks the chosen sign-in
     * centre.
     */
    private Marker locationMarker;
    /**
     * The previously saved location passed in under "location". When present it is updated in
     * place and handed back on Save rather than replaced.
     */
    private LocationData locationInfo;
    EditText radiusEdit;
    private TextView addressView;
    private TextView subtitleView;
    Marker centerMarker;
    private GeocodeSearch geocodeSearch;
    SignSetLocationAdapter adapter = null;

    /**
     * Counts successful fixes, so onLocationChanged can tell the first fix from later ones.
     */
    private int locationCount = 0;
    /**
     * Holds the most recent query so callbacks from older, slower searches can be recognised and
     * dropped.
     */
    private PoiSearch.Query latestPoiQuery;

    final void setListVisible(boolean visible) {
        resultList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setlocation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The MapView needs onCreate before initMap in setData calls getMap, which is why setData
        // runs after it.
        mapView.onCreate(savedInstanceState);
        setData();
        setListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout above the keyboard instead of covering the inputs, and
        // STATE_HIDDEN keeps the keyboard closed when the screen opens.
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // With no arguments, locationInfo stays null, and setData falls back to the default radius
        // and the location fix decides the camera.
        if (bundle != null) {
            locationInfo = (LocationData) bundle.getSerializable("location");
        }
    }

    private void initView(View rootView) {
        mapView = (MapView) rootView.findViewById(R.id.map);
        resultList = (ListView) rootView.findViewById(R.id.lv_result);
        mEditText = (EditText) rootView.findViewById(R.id.et_map_address);
        mLayoutAddress = (RelativeLayout) rootView.findViewById(R.id.rl_address);
        radiusEdit = (EditText) rootView.findViewById(R.id.et_range);
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        subtitleView = (TextView) rootView.findViewById(R.id.tv_center);
        mBack = (TextView) rootView.findViewById(R.id.tv_back);
        mTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mSave = (TextView) rootView.findViewById(R.id.tv_right);
    }

    private void setData() {
        setSubtitleText(getString(R.string.choice_center));
        setTitleBar();
        initMap();
        // addMarkers calls map.addMarker, so initMap must come first or map would still be null.
        addMarkers();
        geocodeSearch = new GeocodeSearch(baseActivity);
        geocodeSearch.setOnGeocodeSearchListener(this);

        adapter = new SignSetLocationAdapter(baseActivity);
        resultList.setAdapter(adapter);
        // Both coordinates must be non-null before building a LatLng; otherwise the saved entry is
        // treated as absent for the camera, and the default radius of 100 is shown.
        if (null != locationInfo && locationInfo.getLatitude() != null && locationInfo.getLongitude() != null) {
            LatLng latLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            // The saved radius is shown as text, for example a distance of 300 becomes "300" in
            // the range field.
            setRadiusText(locationInfo.getDistance() + "");
        } else {
            setRadiusText(String.valueOf(100));
        }
    }

    final void setHiddenKey() {
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }


    private void setListener() {
        mBack.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mEditText.addTextChangedListener(this);
        resultList.setOnItemClickListener(new SignSetLocationPoiClickListener(this));
        map.setOnCameraChangeListener(new SignSetLocationCameraListener(this));
        radiusEdit.setOnTouchListener(new SignSetLocationTouchListener(this));
    }

    private void addMarkers() {
        MarkerOptions locationMarkerOption = new MarkerOptions();
        locationMarkerOption.icon(BitmapDescriptorFactory.defaultMarker());
        locationMarker = map.addMarker(locationMarkerOption);

        // 设置中心图钉 以及相关属性
        MarkerOptions markerOption = new MarkerOptions();
        // Hue 120 gives the centre marker a different colour from the default-coloured
        // locationMarker.
        markerOption.icon(BitmapDescriptorFactory.defaultMarker(120));
        markerOption.draggable(true);
        centerMarker = map.addMarker(markerOption);
        // Pins the marker to the middle of the screen in pixels, so it starts at the visual centre
        // before any camera target is known.
        centerMarker.setPositionByPixels(DisplayUtil.getScreenWidth() / 2, DisplayUtil.getScreenHeight() / 2);
    }


    private void setTitleBar() {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.set_location);
        mSave.setVisibility(View.VISIBLE);
        mSave.setText(R.string.finish);
    }

    private void initMap() {
        if (map == null) {
            map = mapView.getMap();
            configureMap();
        }
    }

    /**
     * Zoom 13 is only the opening view; setData or onLocationChanged may later move to zoom 15 at
     * a known point.
     */
    private void configureMap() {

        map.moveCamera(CameraUpdateFactory.zoomTo(13));
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));//设置小圆点的图标
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.radiusFillColor(Color.BLUE);
        myLocationStyle.strokeWidth(2.0f);// 设置圆形的边框粗细
        map.setMyLocationStyle(myLocationStyle);
        map.setMyLocationRotateAngle(180);

        final UiSettings mUiSettings = map.getUiSettings();
        mUiSettings.setTiltGesturesEnabled(false);
        mUiSettings.setScaleControlsEnabled(true);
        mUiSettings.setZoomControlsEnabled(true);

        // 设置定位监听
        map.setLocationSource(this);
        // 设置默认定位按钮是否显示
        map.getUiSettings().setMyLocationButtonEnabled(true);

        // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false
        map.setMyLocationEnabled(true);
        // Enabling my-location makes the map use this class as its LocationSource, which leads to
        // activate being called.
        map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // 自定义infowindow窗口

        map.setInfoWindowAdapter(this);
        //设置地图点击监听
        map.setOnMapClickListener(this);
        //设置自定义InfoWindow
        map.setInfoWindowAdapter(new SignSetLocationInfoWindowAdapter(this));
    }

    /**
     * Returns 0 for an empty field or any text Long.valueOf rejects, including values beyond the
     * long range. For example "250" gives 250 and "abc" gives 0, which the Save check then reports
     * as an unset range. A negative entry such as "-5" is returned as is and is also caught by the
     * check for values of 0 or less.
     */
    private long getRadius() {
        String radisStr = radiusEdit.getText().toString();
        long radius = 0;
        if (!TextUtils.isEmpty(radisStr)) {
            try {
                radius = Long.valueOf(radisStr);
            } catch (NumberFormatException e) {
                radius = 0;
            }
        }
        return radius;
    }

    /**
     * Reuses an existing proxy if one is live, and otherwise creates one. Requests updates from
     * the network provider only, with GPS switched off after the request.
     */
    final void initLocationManager() {
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(baseActivity);
        }
        locationManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 10, this);
        locationManager.setGpsEnable(false);
    }

    /**
     * Both unregisters and destroys the proxy, then nulls the field so the next
     * initLocationManager builds a fresh one instead of reusing a destroyed instance.
     */
    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }

    /**
     * Each call starts an independent asynchronous search for up to 30 results from the first
     * page, with empty category and city strings.
     */
    private void searchPois(String text) {
        showLoadingOnImageView(R.id.iv_map_search);
        final PoiSearch.Query query = new PoiSearch.Query(text, "", "");
        latestPoiQuery = query;

        query.setPageSize(30);
        query.setPageNum(0);

        PoiSearch poiSearch = new PoiSearch(baseActivity, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // Identity check against the latest query. If "ab" and then "abc" are typed
                // quickly, a late reply for "ab" is ignored, so it cannot overwrite the list built
                // for "abc".
                if (query == latestPoiQuery) {
                    SignSetLocationFragment.this.onPoiSearched(result, rCode);
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * 地图事件监听封装到AMap.OnCameraChangeListener内部
     *
     * @param cameraPosition
     */
    void updateCenterMarker(CameraPosition cameraPosition) {
        // Moves the centre marker to the new camera target, then asks for that point's address.
        // The answer arrives later in onRegeocodeSearched, which sets the title and hasAddress.
        if (centerMarker != null && null != cameraPosition) {
            LatLng position = cameraPosition.target;
            centerMarker.setPosition(position);
            centerMarker.showInfoWindow();

            reverseGeocode(LatLngConverter.toLatLonPoint(position));
        }
    }

    final void setAddressText(String text) {
        addressView.setText(text);
    }

    private void setSubtitleText(String text) {
        subtitleView.setText(text);
    }

    private void setRadiusText(String text) {
        radiusEdit.setText(text);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        Logger.getInstance().debug("onGeocodeSearched " + rCode);
        // The forward geocode result is only checked for success here; on a failure code or an
        // empty address list it shows the network error toast.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
            } else {
                ToastUtil.showShortToast( "解析地址失败,高德服务器异常,请确保网络连接状态通畅");
            }
        } else {
            ToastUtil.showShortToast( "解析地址失败,高德服务器异常,请确保网络连接状态通畅");
        }
    }

    /**
     * 根据经纬度获取地理位置
     *
     * @param point
     */
    public void reverseGeocode(LatLonPoint point) {
        // point must be non-null because toString is called on it before the query is built.
        Logger.getInstance().debug("onGeocodeSearched " + point.toString());
        // Searches within 200 metres of the point using AMap coordinates; the result is delivered
        // to onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Logger.getInstance().debug("onLocationChanged " + locationCount);
        // Error code 0 from getAMapException marks a successful fix; any other code, or a null
        // location, leaves markers and camera unchanged.
        if (aMapLocation != null
                && aMapLocation.getAMapException().getErrorCode() == 0) {
            locationCount++;
            // Updates stop after the first good fix, so each activation yields at most one camera
            // move.
            stopLocationUpdates();
            Double geoLat = aMapLocation.getLatitude();
            Double geoLng = aMapLocation.getLongitude();

            LatLng position = new LatLng(geoLat, geoLng);
            locationMarker.setPosition(position);
            locationMarker.showInfoWindow();

            // When a saved location was passed in, the first fix only moves locationMarker and
            // leaves the camera on the saved centre. With locationInfo null, or on later fixes
            // (locationCount 2 or more), the camera jumps to the fix at zoom 15.
            if (locationInfo != null && locationCount <= 1) {
                return;
            }
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
        }
    }


    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener supplied by the map is not kept. Fixes are shown through locationMarker in
        // onLocationChanged instead.
        new SignSetLocationLocateTask(this, 500L);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        final String newText = s.toString();
        // Every non-empty edit starts a new search and shows the list, while clearing the box
        // hides the list without searching.
        if (!TextUtils.isEmpty(newText)) {
            searchPois(s.toString());
            this.setListVisible(true);
        } else {
            this.setListVisible(false);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops location updates whenever the fragment pauses, so no fix is requested while it is
        // off screen.
        deactivate();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void deactivate() {
        stopLocationUpdates();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Renders the marker title in black at size 15 from the custom_info_window layout.
        View view = getLayoutInflater(bundle).inflate(R.layout.custom_info_window,
                null);
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view
                .findViewById(R.id.title));
        SpannableString titleText = new SpannableString(title);
        titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                titleText.length(), 0);
        titleUi.setTextSize(15);
        titleUi.setText(titleText);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.popSelf();
                break;
            case R.id.tv_right:
                Fragment fragment = baseActivity.getFragmentByTag("SIGN_SETTING");
                // If no SignSettingFragment is found under that tag, Save does nothing but hide
                // the keyboard.
                if (fragment != null && fragment instanceof SignSettingFragment) {
                    SignSettingFragment signSettingFragment = (SignSettingFragment) fragment;
                    LocationData locationData = locationInfo != null ? locationInfo : new LocationData();

                    // Accepted radii run from 1 to 100000 inclusive. For example, an empty field
                    // gives 0 and shows set_range_tip, and 100001 shows tip_max_range. These early
                    // returns also skip setHiddenKey at the end.
                    if (getRadius() <= 0) {
                        ToastUtil.showShortToast(R.string.set_range_tip);
                        return;
                    }

                    if (getRadius() > 100000L) {
                        ToastUtil.showShortToast(R.string.tip_max_range);
                        return;
                    }


                    LatLng latLng = centerMarker.getPosition();
                    // hasAddress is true only after a successful reverse geocode for the current
                    // centre; it is cleared when the centre moves or a reverse geocode fails.
                    if (hasAddress && null != latLng) {
                        Logger.getInstance().debug("latLng " + latLng.toString());
                        // The area saved is the centre marker title, which onRegeocodeSearched set
                        // to the formatted address.
                        locationData.setArea(centerMarker.getTitle());
                        locationData.setDistance(getRadius());
                        locationData.setLongitude(latLng.longitude);
                        locationData.setLatitude(latLng.latitude);

                        signSettingFragment.updateLocation(locationData);// 更新签到设置

                        this.popSelf();
                    } else {
                        ToastUtil.showShortToast(R.string.get_center_failed_tip);
                    }
                }
                break;
        }

        // Runs after Back as well as after a completed Save, closing the keyboard opened by the
        // search or range field.
        setHiddenKey();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        closeLoadingOnImageView(R.id.iv_map_search);
        // Code 0 with a result replaces the adapter's items with the new POIs. Each other code
        // shows its own toast and leaves the current list as it is.
        if (rCode == 0) {
            if (result != null) {
                adapter.setItems(result.getPois());
            } else {
                ToastUtil.showShortToast("没有搜索到相关数据");
            }
        } else if (rCode == 27) {
            ToastUtil.showShortToast( "搜索失败,请检查网络连接！");
        } else if (rCode == 32) {
            ToastUtil.showShortToast( "key验证无效");
        } else {
            ToastUtil.showShortToast( "搜索失败,请稍后重试");
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Only pans the camera to the tapped point; the centre marker is not moved here.
        if (null != map) {
            map.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        Logger.getInstance().debug("onRegeocodeSearched " + rCode);
        String formatAddress;
        formatAddress = "获取地理位置失败";
        // Reset before the checks so hasAddress is true only when this particular result carried a
        // formatted address.
        hasAddress = false;
        if (rCode == 0) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                hasAddress = true;
            } else {
                ToastUtil.showShortToast( "解析地址失败,高德服务器异常,请确保网络连接状态通畅");
            }
        } else {
            Logger.getInstance().error("onRegeocodeSearched error code=" + rCode);
            ToastUtil.showShortToast( "解析地址失败,高德服务器异常,请确保网络连接状态通畅");
        }

        // The title and address text are written on failure too, with the failure text, so an
        // address from an earlier centre never stays on screen.
        centerMarker.setTitle(formatAddress);
        centerMarker.showInfoWindow();
        setAddressText(formatAddress);
    }
}
