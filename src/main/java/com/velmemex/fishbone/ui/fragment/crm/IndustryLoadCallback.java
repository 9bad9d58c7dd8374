/*
 * Receives the loaded industry tree, stops the loading image, and gives the first root node to the
 * picker to fill its lists; a failure shows msg.obj as a toast.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.FilterNode;

import java.util.List;

import app.util.ToastUtil;

/**
 * The industry tree: shows it in the two lists.
 */
class IndustryLoadCallback implements Handler.Callback {
    final CrmCustomerSelectIndustryFragment fragment;

    IndustryLoadCallback(CrmCustomerSelectIndustryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.fish_iv_loading);
        // what 0 means success with a list of roots in obj; any other value carries the error
        // text.
        if (msg.what == 0) {
            List roots = (List) msg.obj;
            // A null or empty list leaves the lists unfilled and shows no error.
            if (roots != null && !roots.isEmpty()) {
                fragment.loadIndustryData((FilterNode) roots.get(0));
            }
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
