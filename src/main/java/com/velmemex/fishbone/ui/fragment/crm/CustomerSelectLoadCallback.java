/*
 * Handles a page of customers for the picker. Loading state ends first. On success, each customer
 * whose uuid equals selectedUuid is marked selected, the page is appended, and the paging flag and
 * the empty view are updated; on failure msg.obj is shown.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmCustomer;

import java.util.List;

import app.util.ToastUtil;

/**
 * A page of customers to pick from: appended to the list, with the customer picked before
 * checked.
 */
class CustomerSelectLoadCallback implements Handler.Callback {
    final CrmCustomerSelectFragment fragment;

    CustomerSelectLoadCallback(CrmCustomerSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.img_loading);
        fragment.mListView.onRefreshComplete();
        fragment.mIsOnLoading = false;
        // Both flags are cleared before the reply is read, so a failed page also leaves the
        // fragment ready for a new request.
        fragment.mIsAppendData = false;
        if (msg.what == 0) {
            JSONObject result = (JSONObject) msg.obj;
            List customers = (List) result.get("list");
            for (Object o : customers) {
                // A null selectedUuid means nothing was picked before, so no row is marked; a
                // matching row is selected before the rows are added.
                if (fragment.selectedUuid != null && fragment.selectedUuid.equals(((CrmCustomer) o).getUuid())) {
                    fragment.selectAdapter.selectObject(o);
                }
            }
            fragment.selectAdapter.addItems(customers);
            // No more pages once the adapter holds at least count rows, for example 20 of 20.
            fragment.mIsNoMoreDataCanBeLoaded = fragment.selectAdapter.getCount() >= result.getIntValue("count");
            if (fragment.selectAdapter.getCount() == 0) {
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
