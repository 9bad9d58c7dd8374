/*
 * Ends the header's loading image, then passes a fetched SignRecord to the fragment's showSign on
 * code 0, or toasts obj for any other code.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.SignRecord;

import app.util.ToastUtil;

/**
 * The sign record's detail: shown on result 0, else the server's message (obj) as a toast.
 */
class SignDetailCallback implements Handler.Callback {
    final CrmSignDetailFragment fragment;

    SignDetailCallback(CrmSignDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Closed before the branch, so the spinner also stops when the fetch fails.
        fragment.closeLoadingOnImageView(R.id.iv_header_loading);
        if (msg.what == 0) {
            // On code 0 obj must hold a SignRecord; a null obj passes the cast and reaches
            // showSign as null.
            fragment.showSign((SignRecord) msg.obj);
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
