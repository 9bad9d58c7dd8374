/*
 * Handles the answer to the analysis's first-page request: it always stops the top loading image
 * and clears mIsOnLoading, then fills the list or shows the empty or no-network view.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.util.ToastUtil;

/**
 * First page of the analysis (setData): replaces the list, or shows the empty or failure view.
 */
class ListCallback implements Handler.Callback {
    final FinanceAnalyzeFragment fragment;

    ListCallback(FinanceAnalyzeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.top_loading_image);
        fragment.mIsOnLoading = false;
        if (msg.what == 0) {
            JSONArray list = ((JSONObject) msg.obj).getJSONArray("list");
            if (list == null || list.isEmpty()) {
                fragment.showNoDataLayout();
                // An empty or missing "list" marks that no further page exists, so pull-up stops
                // asking.
                fragment.mIsNoMoreDataCanBeLoaded = true;
            } else {
                fragment.adapter.setData(list, fragment.targetUser);
                // The next page starts after the rows just shown, so 20 rows give offset 20.
                fragment.setDataStartIndex(list.size());
                fragment.mIsNoMoreDataCanBeLoaded = false;
                fragment.showListView();
            }
            // The total updates after either successful outcome; a failure only toasts obj when it
            // is a String.
            fragment.updateTotal();
        } else {
            fragment.showNoNetLayout();
            if (msg.obj instanceof String) {
                ToastUtil.showShortToast((String) msg.obj);
            }
        }
        return true;
    }
}
