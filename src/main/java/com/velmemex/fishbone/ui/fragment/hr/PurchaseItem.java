/*
 * Main-thread handler for the HR list load: what 0 carries the grouped list for the adapter; any
 * other what carries an error text for the toast, followed by the no-network layout.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import java.util.ArrayList;

import app.common.CommonUtils;

/**
 * Shows the two HR lists (mine, waiting for me) or the no-network layout.
 */
class PurchaseItem implements Handler.Callback {
    final HrApproveManageFragment fragment;

    PurchaseItem(HrApproveManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Closed first, so the loading image goes away on success and failure alike.
        fragment.closeLoadingOnImageView(R.id.fragment_loading);
        if (msg.what == 0) {
            fragment.mAdapter.setGroups((ArrayList) msg.obj);
            fragment.showListLayout();
        } else {
            CommonUtils.showErrorToast((String) msg.obj, R.string.label_hr_approve_no_data);
            fragment.showNoNetLayout();
        }
        return true;
    }
}
