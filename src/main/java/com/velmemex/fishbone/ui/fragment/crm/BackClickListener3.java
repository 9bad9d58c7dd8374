/*
 * Handles the reply to a contact list request. Whatever the outcome, the spinner and the
 * pull-to-refresh stop and the fragment is marked idle. On success (what 0) the page goes into the
 * adapter, the no-more-data flag and the visible layout are updated, and on failure msg.obj is
 * shown as toast text.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import java.util.List;

import app.util.ToastUtil;

/**
 * A page of CRM contacts: replaces the list, or is appended to it when more were asked for; the
 * list, or the no-data view when it is empty.
 */
class BackClickListener3 implements Handler.Callback {
    final CrmContactListFragment fragment;

    BackClickListener3(CrmContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(R.id.img_loading_anim);
        fragment.mListView.onRefreshComplete();
        fragment.mIsOnLoading = false;
        // A what of 0 means msg.obj is a JSONObject holding the page under "list" and the total
        // under "count".
        if (msg.what == 0) {
            JSONObject result = (JSONObject) msg.obj;
            List contacts = (List) result.get("list");
            // mIsAppendData decides between adding a loaded-more page and replacing the list on a
            // refresh.
            if (fragment.mIsAppendData) {
                fragment.mContactAdapter.addItems(contacts);
            } else {
                fragment.mContactAdapter.setItems(contacts);
            }
            // Paging stops once the adapter holds the total: with count 45 and 40 rows it stays
            // false, and with 45 rows it becomes true.
            fragment.mIsNoMoreDataCanBeLoaded = fragment.mContactAdapter.getCount() >= result.getIntValue("count");
            if (fragment.mContactAdapter.getCount() == 0) {
                fragment.showNoDataLayout();
            } else {
                fragment.showListView();
            }
        } else {
            ToastUtil.showShortToast((String) msg.obj);
        }
        // Reset on every reply, success or not, so the next request replaces the list unless it
        // asks to append again.
        fragment.mIsAppendData = false;
        return true;
    }
}
