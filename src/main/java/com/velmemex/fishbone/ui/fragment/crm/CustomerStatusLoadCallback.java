/*
 * Fills the customer status picker from a loaded list. The spinner closes first; on success the
 * list passes through filterCustomerStatus before it becomes the adapter's items, and on failure
 * msg.obj is shown as text.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import java.util.List;

import app.util.ToastUtil;

/**
 * The labels: lists the customer statuses, with the current one selected.
 */
class CustomerStatusLoadCallback implements Handler.Callback {
    final CrmCustomerSelectStatusFragment fragment;

    CustomerStatusLoadCallback(CrmCustomerSelectStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.fish_iv_loading);
        if (msg.what == 0) {
            fragment.adapter.setFilterItems(fragment.filterCustomerStatus((List) msg.obj));
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
