/*
 * Lets the user pick a sign-in location from a map and a list of nearby places. Once the map's
 * location layer is enabled, AMap calls activate, which starts network-only location updates. Each
 * successful fix is stored in mLocation, and a 200 m POI search is started around it.
 * onPoiSearched turns the results into LocationData rows, with the current fix placed first when
 * includeCurrentLocation is set. returnSelectedLocation hands a chosen location back to the
 * fragment whose tag came in the arguments, then closes this one. Lifecycle calls are forwarded to
 * the MapView, and onPause stops the location updates.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;

import adapters.PoiListAdapter;
import callback.ListItemSelectListener;
import app.common.CommonUtils;
import app.location.LocationData;
import app.util.Logger;
import app.util.ToastUtil;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CrmSelectSignLocationFragment extends BaseFragment implements
		View.OnClickListener, AMapLocationListener, LocationSource,
		OnPoiSearchListener {
	protected ImageView locateButton;
	private ListView locationList;
	protected MapView mapView;
	protected AMap aMap;
	protected PoiListAdapter locationAdapter;
	/**
	 * Makes the zoom to level 16 happen once, on the first successful fix; later fixes keep
	 * whatever zoom the user has set.
	 */
	private boolean firstLocationPending = true;
	/**
	 * Starts as the "SIGN_LOCATION" argument, if there is one, and is then overwritten by every
	 * successful fix. It is also the row placed first in the list.
	 */
	protected LocationData mLocation;
	protected LocationManagerProxy locationManager;
	protected OnLocationChangedListener locationChangedListener;

	private TextView mBack;

	protected TextView mTitle;

	private String mFromFragmentTagName;

	/**
	 * Kept from onViewCreated so that initView can hand the saved map state to mapView.onCreate.
	 */
	private Bundle mapSavedState;

	/**
	 * Called by AMap through the LocationSource interface. The listener is stored so that fixes
	 * can move the map's location dot. A proxy is created only when none exists, so a repeated
	 * activation does not register a second update request.
	 */
	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		locationChangedListener = onLocationChangedListener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(baseActivity);
			locationManager.setGpsEnable(false);
			locationManager.requestLocationData("lbs", 5000, 10, this);
		}
	}

	/**
	 * The listener is cleared first so that a late fix no longer reaches the map. The proxy is
	 * nulled so that the next activate builds a fresh one.
	 */
	@Override
	public void deactivate() {
		locationChangedListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	/**
	 * Calls handleSelectedLocation by reflection with the location, true and an empty Bundle. An
	 * exception from that call is only logged. popSelf runs in every case, including when the
	 * caller's fragment is missing or is not a ListItemSelectListener.
	 */
	protected void returnSelectedLocation(LocationData locationData) {
		Fragment fragment = baseActivity.findFragmentByTagName(mFromFragmentTagName);
		if (fragment instanceof ListItemSelectListener) {
			try {
				CommonUtils.invokeMethod(fragment, "handleSelectedLocation", new Object[] { locationData, true,new Bundle()});
			} catch (Exception e) {
				Logger.getInstance().error(e.getMessage());
			}
		}
		popSelf();
	}

	protected void initView(View view) {
		mBack = (TextView) view.findViewById(R.id.btn_header_back);
		mTitle = (TextView) view.findViewById(R.id.text_header_title);
		locationList = (ListView) view.findViewById(R.id.location_listview);
		locateButton = (ImageView) view.findViewById(R.id.btn_sign_location);
		locationAdapter = new PoiListAdapter(baseActivity);
		locationList.setAdapter(locationAdapter);
        locationAdapter.setSelectable(true);
		mapView = (MapView) view.findViewById(R.id.sign_location_mapView);
		// The map must be created before getMap is called, and the map state saved earlier is
		// restored here.
		mapView.onCreate(mapSavedState);
		aMap = mapView.getMap();
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.menu_face));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 125, 125, 125));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);
		// Registering this fragment as the location source before setMyLocationEnabled(true) means
		// that enabling the layer goes through activate.
		aMap.setLocationSource(this);// 设置定位监听
		UiSettings settings = aMap.getUiSettings();
		settings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		settings.setLogoPosition(2);
		settings.setZoomControlsEnabled(true);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_back:
			popSelf();
			break;
		case R.id.btn_sign_location:
			relocate();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, mLocation stays null and there is no caller tag, so nothing is
		// searched until the first fix arrives.
		if (bundle != null) {
			mLocation = (LocationData) bundle.getSerializable("SIGN_LOCATION");
			mFromFragmentTagName = bundle.getString("fragment_name");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_sign_location, container, false);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Only the AMapLocation overload below does any work.
	 */
	@Override
	public void onLocationChanged(Location location) {}

	/**
	 * When true, the device's own fix heads the result list and is preselected.
	 */
	protected boolean includeCurrentLocation = true;

	/**
	 * An error code of 0 means success. Any other code shows the SDK's message plus a network
	 * hint, and mLocation is left unchanged. On success the fix goes to the map, and the area is
	 * built by joining city, district and street with no separator; for example, city "A",
	 * district "B" and street "C" give "ABC". Every successful fix starts a new nearby search.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			if (aMapLocation.getAMapException().getErrorCode() == 0) {
				if (locationChangedListener != null) {
					locationChangedListener.onLocationChanged(aMapLocation);
				}
				if (firstLocationPending) {
					firstLocationPending = false;
					aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
				}

				if (aMapLocation.getAMapException().getErrorCode() == 0) {
					if (null == mLocation) {
						mLocation = new LocationData();
					}
					mLocation.setLatitude(aMapLocation.getLatitude());
					mLocation.setLongitude(aMapLocation.getLongitude());
					String area = aMapLocation.getCity()
							+ aMapLocation.getDistrict()
							+ aMapLocation.getStreet();
					mLocation.setArea(area);
					mLocation.setAddress(aMapLocation.getAddress());
					searchNearbyPois();
				}
			} else {
				ToastUtil.showShortToast(aMapLocation.getAMapException().getErrorMessage() + ",请确定打开网络连接");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops updates and releases the proxy while the fragment is not visible.
		deactivate();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int resultCode) {
	}

	/**
	 * Result code 0 with a result is success. Each POI becomes a row with its title as the address
	 * and its snippet as the area. For example, 10 POIs give 11 rows, with mLocation at index 0
	 * when included. If getPois is null, the list keeps its old rows. The loading indicator is
	 * closed for every result code.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int resultCode) {
        Logger.getInstance().debug("mLocation: " + mLocation.getArea() + mLocation.getLongitude() + ", " + mLocation.getLatitude());
		closeLoadingOnImageView(R.id.iv_header_loading);
		if (resultCode == 0) {
			if (result != null) {
				ArrayList<LocationData> locationDatas = new ArrayList<LocationData>();
				List<PoiItem> poiItems = result.getPois();
				if (poiItems != null) {
					for (PoiItem poiItem : poiItems) {
						Logger.getInstance().debug(
								poiItem.getTitle() + " , " + poiItem.getSnippet() + ", " 
										+ poiItem.getLatLonPoint().getLongitude() + " , "
										+ poiItem.getLatLonPoint().getLatitude());
						LocationData locationData = new LocationData();
						LatLonPoint point = poiItem.getLatLonPoint();
						locationData.setAddress(poiItem.getTitle());
						locationData.setArea(poiItem.getSnippet());
						locationData.setLongitude(point.getLongitude());
						locationData.setLatitude(point.getLatitude());
						locationDatas.add(locationData);
					}
					if (includeCurrentLocation) {
						// The same mLocation object is both the first row and the selected item,
						// so selection can match it by reference.
						locationDatas.add(0, mLocation);
                        locationAdapter.setSelectedLocation(mLocation);
					}
					locationAdapter.setLocations(locationDatas);
				}
			} else {
				ToastUtil.showShortToast("没有搜索到相关数据");
			}
		} else if (resultCode == 27) {
			ToastUtil.showShortToast("搜索失败,请检查网络连接！");
		} else if (resultCode == 32) {
			ToastUtil.showShortToast("key验证无效");
		} else {
			ToastUtil.showShortToast("搜索失败,请稍后重试");
		}
	}

	@Override
	public void onProviderDisabled(java.lang.String provider) {}

	@Override
	public void onProviderEnabled(java.lang.String provider) {}
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	public void onStatusChanged(java.lang.String provider, int status, Bundle extras) {}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mapSavedState = savedInstanceState;
		initView(view);
		setListener();
		setData();
	}

	/**
	 * Searches at once if the arguments already gave coordinates. Otherwise searchNearbyPois does
	 * nothing here, and the first fix triggers the search.
	 */
	protected void setData() {
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("选择位置");
		searchNearbyPois();
	}
	protected void setListener() {
		mBack.setOnClickListener(this);
		locateButton.setOnClickListener(this);
		locationList.setOnItemClickListener(new LocationItemClickListener(this));
	}

	/**
	 * A new request to the proxy leads to a fresh fix in onLocationChanged, which updates
	 * mLocation and searches again.
	 */
	protected void relocate() {
		// When the map has a last known position, the camera moves there straight away, without
		// waiting for the new fix.
		locationManager.requestLocationData("lbs", 5000, 10, this);
		Location myLocation = aMap.getMyLocation();
		if (myLocation != null) {
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())));
		}
	}

	/**
	 * Runs only when both latitude and longitude are set; otherwise no loader is shown and no
	 * search is made. The query has an empty keyword and city, the two categories
	 * business/residential and car sales, and asks for page 0 with 10 items, so at most ten nearby
	 * places are returned.
	 */
	protected void searchNearbyPois() {
		if (null != mLocation && null != mLocation.getLatitude() && null != mLocation.getLongitude()) {
			showLoadingOnImageView(R.id.iv_header_loading);
			Query query = new Query("", "商务住宅|汽车销售", "");
			query.setPageSize(10);
			query.setPageNum(0);

			// 搜索创建PoiSearch
			PoiSearch poiSearch = new PoiSearch(baseActivity, query);

			// 设置搜索区域
			SearchBound searchBound = new SearchBound(new LatLonPoint(
					mLocation.getLatitude(), mLocation.getLongitude()), 200);
			poiSearch.setBound(searchBound);

			// 设置poi搜索监听者
			poiSearch.setOnPoiSearchListener(this);
			// 发起异步搜索
			poiSearch.searchPOIAsyn();
		}
	}
}
