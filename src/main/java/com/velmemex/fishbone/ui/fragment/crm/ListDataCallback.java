/*
 * Handles the customer analysis result: success keeps the whole JSON in analyzeData and binds its
 * level and status parts to their charts; failure shows the error text.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.util.ToastUtil;

/**
 * The customer analysis: keeps it for the detail screen and fills the level and status charts.
 */
class ListDataCallback implements Handler.Callback {
    final CrmCustomerFragment fragment;

    ListDataCallback(CrmCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            JSONObject data = (JSONObject) msg.obj;
            fragment.analyzeData = data;
            // Each part is optional; a missing key leaves its chart as it was.
            if (data.containsKey("level")) {
                fragment.bindLevelStatistics(data.getJSONObject("level"));
            }
            if (data.containsKey("status")) {
                fragment.bindStatusStatistics(data.getJSONObject("status"));
            }
        } else {
            // The error obj is cast to String, so it has to be a String or null.
            ToastUtil.showShortToast((String) msg.obj);
        }
        return true;
    }
}
