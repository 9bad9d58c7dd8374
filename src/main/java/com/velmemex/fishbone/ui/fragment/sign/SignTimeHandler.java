/*
 * Shows a time on the sign fragment from a reply message. It first closes the loading indicator,
 * then on what 0 formats the Long in obj as H:mm, using the device's current time when obj is
 * null; other codes toast obj's string with the time-failure resource.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.DateUtil;

import java.util.Date;

class SignTimeHandler implements Handler.Callback {

    final SignFragment fragment;

    SignTimeHandler(SignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOperate();

        if (msg.what == 0) {
            Long time = (Long) msg.obj;

            Date date = null;
            if (time != null) {
                date = new Date(time);
            } else {
                date = new Date();
            }

            fragment.setTimeText(DateUtil.format(date, "H:mm"));

        } else {
            CommonUtils.showToast((String) msg.obj, R.string.time_get_failure);
        }

        return true;
    }
}
