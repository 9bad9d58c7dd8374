/*
 * Receives one page of bill notes for the picker. The loading view closes and the loading flag
 * clears. On code 0 the page either replaces or extends the adapter, depending on mIsAppendData,
 * and rows whose uuid is in selectedUuids start selected. Then the list or the empty view shows.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill notes to pick from: a first page replaces the list, a further page (mIsAppendData)
 * is appended. The bills already on the application start selected.
 */
class BillUpdateCallback implements Handler.Callback {
    final FinanceSelectBillFragment fragment;

    BillUpdateCallback(FinanceSelectBillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.process_loadingimg);
        fragment.mListView.onRefreshComplete();
        fragment.mIsOnLoading = false;
        if (msg.what == 0) {
            JSONObject obj = (JSONObject) msg.obj;
            List list = (List) obj.get("list");
            // A missing list counts as an empty page, so the code below never iterates null.
            if (list == null) {
                list = new ArrayList();
            }
            // Pages hold up to 20 rows. Example: 20 returned means more may follow, while 13
            // returned means this was the last page.
            fragment.mIsNoMoreDataCanBeLoaded = list.size() < 20;
            if (fragment.mIsAppendData) {
                fragment.billAdapter.appendItems(list);
            } else {
                fragment.billAdapter.setItems(list);
            }
            // Cleared after use, so the next reply replaces the list unless a new load-more
            // request sets it again.
            fragment.mIsAppendData = false;
            if (fragment.selectedUuids != null) {
                // Only this page's rows are checked, because earlier pages were marked when they
                // arrived.
                for (Object o : list) {
                    app.model.Bill bill = (app.model.Bill) o;
                    if (fragment.selectedUuids.contains(bill.getUuid())) {
                        fragment.billAdapter.selectObject(bill);
                    }
                }
                fragment.billAdapter.notifyDataSetChanged();
            }
            if (fragment.billAdapter.getCount() == 0) {
                fragment.showNoDataLayout();
            } else {
                fragment.showListView();
            }
        } else {
            // Cleared on failure as well. A non-String obj shows no toast.
            fragment.mIsAppendData = false;
            if (msg.obj instanceof String) {
                ToastUtil.showShortToast((String) msg.obj);
            }
        }
        return true;
    }
}
