/*
 * Handles one fetched page for either of two list screens, whichever one was given to the
 * constructor. Each reply closes that screen's loading view and clears the refresh and loading
 * flags kept on ShowItemListBaseFragment. On code 0 the rows go into that screen's own adapter,
 * the no-more flag is set from the server's count, and either the list or the empty view shows.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import java.util.List;

import app.util.ToastUtil;

/**
 * A page of a list screen's rows (the sign records, or the contacts to pick from): appended to
 * the list; the list, or the no-data view when it is empty.
 */
class UpdateHandlerCallback implements Handler.Callback {
    /**
     * Only one of these two fields is non-null; that null check picks the screen throughout
     * handleMessage.
     */
    final CrmSignRecordListFragment fragment;
    final CrmAddContactsFragment contactsFragment;

    UpdateHandlerCallback(CrmSignRecordListFragment fragment) {
        this.fragment = fragment;
        this.contactsFragment = null;
    }

    UpdateHandlerCallback(CrmAddContactsFragment contactsFragment) {
        this.fragment = null;
        this.contactsFragment = contactsFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        ShowItemListBaseFragment list;
        // Each screen closes the loading image on a different view id.
        if (fragment != null) {
            fragment.closeLoadingOnImageView(R.id.signrecord_loading_view);
            list = fragment;
        } else {
            contactsFragment.closeLoadingOnImageView(R.id.fragment_title);
            list = contactsFragment;
        }
        // Both screens extend ShowItemListBaseFragment, so the shared list and flags are reset
        // through one reference.
        list.mListView.onRefreshComplete();
        list.mIsOnLoading = false;
        list.mIsAppendData = false;
        if (msg.what == 0) {
            JSONObject result = (JSONObject) msg.obj;
            List rows = (List) result.get("list");
            int count;
            if (fragment != null) {
                fragment.adapter.addItems(rows);
                count = fragment.adapter.getCount();
            } else {
                contactsFragment.contactsAdapter.addItems(rows);
                count = contactsFragment.contactsAdapter.getCount();
                // Runs after the rows are added, so the selection name is worked out with the new
                // page included.
                contactsFragment.updateSelectedItemName();
            }
            // Example: 30 rows held against a count of 30 marks the list complete.
            list.mIsNoMoreDataCanBeLoaded = count >= result.getIntValue("count");
            if (count == 0) {
                list.showNoDataLayout();
            } else {
                list.showListView();
            }
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
