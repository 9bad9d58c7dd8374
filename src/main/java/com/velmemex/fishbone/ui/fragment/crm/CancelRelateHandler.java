/*
 * Handles the reply to unrelating contacts from a customer. The loading overlay closes in every
 * case; on success a toast shows and initListData reloads the list data, and on failure msg.obj is
 * shown as text.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;

/**
 * The answer to unrelating contacts: on success the contacts list loads again.
 */
class CancelRelateHandler implements Handler.Callback {
    final CrmCustomerDetailFragment fragment;

    CancelRelateHandler(CrmCustomerDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeFishLoading();
        if (msg.what == 0) {
            ToastUtil.showShortToast("已取消关联");
            fragment.initListData();
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
