/*
 * Handles a page of contacts for the relate or unrelate search. Loading state always ends. On
 * success the page is appended, paging stops once the adapter reaches the total count, the
 * selected-names text is updated, and the list or the no-data view is shown.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import java.util.List;

import app.util.ToastUtil;

/**
 * A page of contacts to relate or unrelate: appended to the list; the list, or the no-data view
 * when it is empty.
 */
class DeleteConfirmCallback implements Handler.Callback {
    final CrmCustomerRelateBaseFragment fragment;

    DeleteConfirmCallback(CrmCustomerRelateBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.img_loading);
        fragment.mListView.onRefreshComplete();
        fragment.mIsOnLoading = false;
        // Cleared whatever the reply; rows are always appended here and never replace what the
        // adapter already holds.
        fragment.mIsAppendData = false;
        if (msg.what == 0) {
            JSONObject result = (JSONObject) msg.obj;
            fragment.mContactAdapter.addItems((List) result.get("list"));
            fragment.mIsNoMoreDataCanBeLoaded = fragment.mContactAdapter.getCount() >= result.getIntValue("count");
            // Runs after the new rows are in the adapter.
            fragment.updateSelectedItemName();
            if (fragment.mContactAdapter.getCount() == 0) {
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
