/*
 * Handles a page of customer search results: stops the loading image and pull animation, clears
 * the loading flags, appends the list, and shows the list or the no-data view.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import java.util.List;

import app.util.ToastUtil;

/**
 * The customers found: appended to the list; the list, or the no-data view when it is empty.
 */
class PasswordBackClickListener implements Handler.Callback {
    final CrmCustomerSearchFragment fragment;

    PasswordBackClickListener(CrmCustomerSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.img_loading);
        fragment.mListView.onRefreshComplete();
        fragment.mIsOnLoading = false;
        // Both flags are reset before the result is checked, so a failed request does not block
        // the next load.
        fragment.mIsAppendData = false;
        if (msg.what == 0) {
            JSONObject result = (JSONObject) msg.obj;
            fragment.searchAdapter.addItems((List) result.get("list"));
            // Paging stops once the adapter holds at least count items: 20 shown of a count of 45
            // keeps loading, 45 of 45 stops; a missing count reads as 0 through getIntValue and
            // stops it.
            fragment.mIsNoMoreDataCanBeLoaded = fragment.searchAdapter.getCount() >= result.getIntValue("count");
            if (fragment.searchAdapter.getCount() == 0) {
                fragment.showNoDataLayout();
            } else {
                fragment.showListView();
            }
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
