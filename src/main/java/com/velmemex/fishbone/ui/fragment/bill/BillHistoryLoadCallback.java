/*
 * Applies one page of the bill history list. Before checking the result, it clears the loading
 * flag, stops the loading animation and ends the pull-to-refresh state, so these happen on failure
 * too. mIsAppendData chooses between replacing the list with this page and adding the page after
 * the rows already loaded.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class BillHistoryLoadCallback implements Handler.Callback {

    final BillHistoryFragment historyFragment;

    BillHistoryLoadCallback(BillHistoryFragment historyFragment) {
        this.historyFragment = historyFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {

        historyFragment.mIsOnLoading = false;
        historyFragment.closeLoadingOnImageView(R.id.loading_view);
        historyFragment.mListView.onRefreshComplete();

        if (msg.what == 0) {
            JSONObject obj = (JSONObject) msg.obj;
            List list = (List) obj.get("list");
            int count = obj.getIntValue("count");
            // This starts as false and is set true only when count equals the adapter's item count
            // after this page.
            historyFragment.mIsNoMoreDataCanBeLoaded = false;
            if (list != null) {
                if (list.size() > 0) {
                    historyFragment.showListView();
                    if (!historyFragment.mIsAppendData) {
                        historyFragment.billAdapter.setItems(list);
                    } else {
                        historyFragment.billAdapter.appendItems(list);
                    }
                    // The count is the total on the server. For example, with 25 bills, a first
                    // page of 20 and an appended page of 5 bring the adapter to 25, so no further
                    // page is loaded.
                    if (count == historyFragment.billAdapter.getCount()) {
                        historyFragment.mIsNoMoreDataCanBeLoaded = true;
                    }
                } else if (!historyFragment.mIsAppendData) {
                    // An empty first page shows the no-data layout. A null list changes no layout.
                    historyFragment.showNoDataLayout();
                }
            }
        } else {
            // Any non-zero what shows the no-network layout together with a failure toast.
            historyFragment.showNoNetLayout();
            ToastUtil.showShortToast("获取账单列表失败");
        }
        return true;
    }
}
