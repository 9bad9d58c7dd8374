/*
 * Handles the loaded level and status labels: on success the list goes to buildFilterTree,
 * otherwise the error text shows.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import app.util.ToastUtil;

/**
 * The level and status labels: builds the filter from them.
 */
class SectorDataCallback implements Handler.Callback {
    final CrmCustomerFragment fragment;

    SectorDataCallback(CrmCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            fragment.buildFilterTree((ArrayList) msg.obj);
        } else {
            // The error obj is cast to String, so it has to be a String or null.
            ToastUtil.showShortToast((String) msg.obj);
        }
        return true;
    }
}
