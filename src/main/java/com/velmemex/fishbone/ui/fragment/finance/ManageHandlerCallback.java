/*
 * Receives FinanceManager's list answer for the approval screen: it stops the loading image, then
 * on what 0 replaces the adapter's data with the ArrayList in obj and shows the list, and
 * otherwise shows the no-network view and toasts obj when it is a String.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.util.ToastUtil;

import java.util.ArrayList;

/**
 * Both lists of FinanceManager.fetchAllApplyList: my applications, then those awaiting me.
 */
class ManageHandlerCallback implements Handler.Callback {
    final FinanceApproveManageFragment fragment;

    ManageHandlerCallback(FinanceApproveManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.apply_record_loading);
        if (msg.what == 0) {
            fragment.adapter.setData((ArrayList) msg.obj);
            fragment.showListLayout();
        } else {
            fragment.showNoNetLayout();
            if (msg.obj instanceof String) {
                ToastUtil.showShortToast((String) msg.obj);
            }
        }
        return true;
    }
}
