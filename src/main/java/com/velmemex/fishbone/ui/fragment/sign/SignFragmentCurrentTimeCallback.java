/*
 * Handles the reply to a server-time request for SignFragment. It first closes the loading
 * indicator. On success it shows the time as the sign-in time; on failure it shows an error.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.os.Message;

import app.common.CommonUtils;
import app.util.DateUtil;

import com.velmemex.fishbone.R;

import java.util.Date;

class SignFragmentCurrentTimeCallback implements android.os.Handler.Callback {
    final SignFragment fragment;

    SignFragmentCurrentTimeCallback(SignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // This runs before the what check, so the loading state ends on both success and failure.
        fragment.closeLoadingOperate();
        if ( msg.what == 0 ) {
            Long serverTime = (Long) msg.obj;
            Date currentTime;
            // A missing server timestamp falls back to the device clock, so the label is still
            // filled.
            if(serverTime != null) {
                currentTime = new Date(serverTime);
            }else {
                currentTime = new Date();
            }
            // "H:mm" leaves the hour unpadded, e.g. 9:05 or 18:30.
            String hour_minute = DateUtil.format(currentTime, "H:mm");
            fragment.setSignInTime(hour_minute);
        } else {
            // On failure obj carries the error text, shown together with a fallback string
            // resource.
            String errMsg = (String) msg.obj;
            CommonUtils.showError(errMsg, R.string.get_server_time_err);
        }
        return true;
    }
}
