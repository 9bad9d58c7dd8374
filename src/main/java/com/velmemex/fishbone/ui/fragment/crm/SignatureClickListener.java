/*
 * Handles one fetched page of customers on the main thread. Loading and refresh state are cleared
 * whatever the result. On code 0 the page's rows are added to recordAdapter, the no-more flag is
 * set from the server's total, and either the list or the empty view shows.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import java.util.List;

import app.util.ToastUtil;

/**
 * A page of customers: appended to the list; the list, or the no-data view when it is empty.
 */
class SignatureClickListener implements Handler.Callback {
    final CrmCustomerFragment fragment;

    SignatureClickListener(CrmCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.ll_load_more);
        fragment.mListView.onRefreshComplete();
        // Both flags are cleared on failure too, so the next pull can start a new request.
        fragment.mIsOnLoading = false;
        fragment.mIsAppendData = false;
        if (msg.what == 0) {
            JSONObject result = (JSONObject) msg.obj;
            fragment.recordAdapter.addItems((List) result.get("list"));
            // Example: 20 rows held plus 20 new gives 40; against a count of 45 more can load,
            // while a count of 40 stops further loading.
            fragment.mIsNoMoreDataCanBeLoaded = fragment.recordAdapter.getCount() >= result.getIntValue("count");
            if (fragment.recordAdapter.getCount() == 0) {
                fragment.showNoDataLayout();
            } else {
                fragment.showListView();
            }
        } else {
            ToastUtil.showShortToast((String) msg.obj);
        }
        return true;
    }
}
