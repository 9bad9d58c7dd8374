/*
 * Appends one further page of the finance analysis. The loading flag and pull-up bar are cleared
 * on any reply. On code 0 a null or empty list marks the end and toasts it. Otherwise the rows are
 * appended under the current targetUser and the start index is advanced. The total is then
 * updated.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.util.ToastUtil;

/**
 * A further page of the analysis, pulled up from the list's end: appends it.
 */
class DataLoadCallback implements Handler.Callback {
    final FinanceAnalyzeFragment fragment;

    DataLoadCallback(FinanceAnalyzeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.mIsOnLoading = false;
        fragment.refreshListView.onRefreshComplete();
        if (msg.what == 0) {
            JSONArray list = ((JSONObject) msg.obj).getJSONArray("list");
            // A missing list is treated like an empty one, so no further page is requested.
            if (list == null || list.isEmpty()) {
                fragment.mIsNoMoreDataCanBeLoaded = true;
                ToastUtil.showShortToast("没有更多数据了");
            } else {
                fragment.adapter.appendData(list, fragment.targetUser);
                // Receives the row count of this page, for example 15 for a 15-row page.
                fragment.setDataStartIndex(list.size());
                fragment.showListView();
            }
            // Runs for empty pages too, after either branch above.
            fragment.updateTotal();
        } else if (msg.obj instanceof String) {
            ToastUtil.showShortToast((String) msg.obj);
        }
        return true;
    }
}
