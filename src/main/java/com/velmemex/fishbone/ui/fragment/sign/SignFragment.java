/*
 * Runs the attendance sign-in page: it shows the current time, the work hours and today's sign-in
 * and sign-out times, and signs in or out at the device's position. onViewCreated binds the views
 * and attaches one click listener to seven buttons. It then calls refresh, which asks
 * AttendanceManager for the settings and today's sign info, and initLocationManager, which starts
 * an AMap network location request. onLocationChanged keeps the first good position in mLocation
 * and stops locating. signIn and signOut send that position with a type and a reply callback, and
 * the callbacks write results back through the package-visible setters.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

import app.location.LocationData;
import app.util.DateUtil;
import app.util.ToastUtil;
import attendance.AttendanceManager;

import java.util.Date;

/**
 * 考勤签到：显示当前时间、上下班时间和今天的签到、签退时间；签到、签退、重新定位、刷新和考勤设置。
 */
public class SignFragment extends BaseFragment implements AMapLocationListener {

    private TextView mTimeText;
    private TextView mWorkTimeText;
    private TextView mCloseTimeText;
    private TextView mSignInTimeText;
    private TextView mSignOutTimeText;
    private TextView mLocationText;
    private LocationManagerProxy mLocationManagerProxy;
    /** Null until the first fix arrives; signing needs it. */
    private LocationData mLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTimeText = (TextView) view.findViewById(R.id.sign_current_time);
        mWorkTimeText = (TextView) view.findViewById(R.id.sign_work_time);
        mCloseTimeText = (TextView) view.findViewById(R.id.sign_close_time);
        mSignInTimeText = (TextView) view.findViewById(R.id.sign_in_time);
        mSignOutTimeText = (TextView) view.findViewById(R.id.sign_out_time);
        mLocationText = (TextView) view.findViewById(R.id.sign_location_text);

        SignFragmentClickListener listener = new SignFragmentClickListener(this);
        // All seven buttons share one listener object, which holds this fragment.
        int[] buttons = new int[]{R.id.sign_title_back, R.id.sign_record_title_right_text_only,
                R.id.sign_record_refresh_tv, R.id.sign_record_location_tv,
                R.id.sign_record_down_layout, R.id.sign_record_now_layout, R.id.sign_record_list_tv};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(listener);
        }

        refresh();
        initLocationManager();
    }

    final void refresh() {
        // The H:mm pattern shows hours without padding, for example 9:05 or 13:30. The label is
        // set once per refresh and does not tick.
        mTimeText.setText(DateUtil.format(new Date(), "H:mm"));
        // Two separate requests, each answered through its own callback.
        AttendanceManager.getInstance().getSignSettingDetail(new Handler(new SignFragmentSettingCallback(this)));
        AttendanceManager.getInstance().requestCurrentSignInfo(new Handler(new SignFragmentWorkTimeCallback(this)));
    }

    final void initLocationManager() {
        mLocationText.setText(R.string.sign_locating);
        // Any earlier session is stopped first, so locating again does not leave two proxies
        // delivering to this listener.
        stopLocation();
        mLocationManagerProxy = LocationManagerProxy.getInstance(baseActivity);
        // Asks for network-provider updates with a distance argument of 10 metres, and GPS is
        // turned off right after the request.
        mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 10, this);
        mLocationManagerProxy.setGpsEnable(false);
    }

    private void stopLocation() {
        // Does nothing when no session is running, so onDestroy and initLocationManager may call
        // it after a good position has already stopped locating.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
        }
    }

    final void signIn() {
        // Sign-in sends type 1 and sign-out sends type 2, each with its own reply callback.
        sign(1, new Handler(new SignFragmentCurrentTimeCallback(this)));
    }

    final void signOut() {
        sign(2, new Handler(new SignTimeHandler(this)));
    }

    private void sign(int type, Handler handler) {
        // No request is sent before the first good position arrives; the user only sees a toast.
        if (mLocation == null) {
            ToastUtil.showShortToast(R.string.sign_location_unknown);
            return;
        }
        showLoadingOperate(R.string.sign_loading);
        // Longitude goes before latitude in this call, followed by the address text.
        AttendanceManager.getInstance().requestSign(type, mLocation.getLongitude(), mLocation.getLatitude(),
                mLocation.getArea(), handler);
    }

    final void setSignInTime(String time) {
        mSignInTimeText.setText(time);
    }

    final void setSignOutTime(String time) {
        mSignOutTimeText.setText(time);
    }

    /** The sign-out reply (SignTimeHandler) carries the server's time of the sign-out. */
    final void setTimeText(String time) {
        setSignOutTime(time);
    }

    final void setWorkTime(String time) {
        mWorkTimeText.setText(time);
    }

    final void setCloseTime(String time) {
        mCloseTimeText.setText(time);
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Error code 0 marks a good reading. It replaces mLocation, shows the address and stops
        // locating, so later movement is not picked up until initLocationManager runs again.
        if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {
            LocationData location = new LocationData();
            location.setLatitude(aLocation.getLatitude());
            location.setLongitude(aLocation.getLongitude());
            location.setArea(aLocation.getAddress());
            mLocation = location;
            mLocationText.setText(location.getArea());
            stopLocation();
        } else if (aLocation != null) {
            ToastUtil.showShortToast(aLocation.getAMapException().getErrorMessage());
        }
    }

    /**
     * The plain Android callbacks are required by the listener interface and left empty; readings
     * arrive through the AMapLocation overload.
     */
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

    @Override
    public void onDestroy() {
        // Stops the location session before the fragment goes away, so the SDK no longer calls
        // this listener.
        stopLocation();
        super.onDestroy();
    }
}
