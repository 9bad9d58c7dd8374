/*
 * Applies the result of a contact search to its fragment. Every message first clears the loading
 * indicator and loading flags, then what selects the outcome. A what of 0 carries a JSONObject
 * with a "list" of contacts and a "count" total, 1 carries an error string, and any other value is
 * treated as no network. Results either replace or extend the adapter rows depending on
 * mIsAppendData. mIsNoMoreDataCanBeLoaded tells the fragment whether another page may be fetched.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import app.common.CommonUtils;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import java.util.ArrayList;

class CrmContactSearchHandler implements Handler.Callback {

    final CrmContactSearchFragment fragment;

    CrmContactSearchHandler(CrmContactSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // These three steps run for every outcome, so a failed request also ends the loading state
        // and allows a new load to start.
        fragment.closeLoadingOnImageView(R.id.crm_contact_search_loading);
        fragment.mIsOnLoading = false;
        fragment.mListView.onLoadComplete();

        // what: 0 = result, 1 = error message, otherwise no network
        if (msg.what == 0) {
            JSONObject data = (JSONObject) msg.obj;
            ArrayList contacts = (ArrayList) data.get("list");
            int totalRecord = data.getIntValue("count");

            // The flag defaults to no more data. It stays set when the list is missing or empty,
            // and is cleared below only when the server reports more rows than the adapter holds.
            fragment.mIsNoMoreDataCanBeLoaded = true;
            // A null list changes no layout at all, whereas an empty list switches to the no-data
            // view.
            if (contacts != null) {
                if (contacts.size() > 0) {
                    fragment.showListView();
                    // mIsAppendData chooses between replacing the rows for a fresh search and
                    // appending them for a following page.
                    if (!fragment.mIsAppendData) {
                        fragment.contactSearchAdapter.setItems(contacts);
                    } else {
                        fragment.contactSearchAdapter.addItems(contacts);
                    }
                    // Compares the server total with the rows now in the adapter. For example,
                    // count 40 with 20 rows held clears the flag set just above.
                    if (totalRecord > fragment.contactSearchAdapter.getCount()) {
                        fragment.mIsNoMoreDataCanBeLoaded = false;
                    }
                } else {
                    fragment.showNoDataLayout();
                }
            }

        } else if (msg.what == 1) {
            String error = (String) msg.obj;
            // The error text from the message is passed together with the load-error string
            // resource, and the no-data layout follows.
            CommonUtils.showError(error, R.string.error_load_crm_contact);
            fragment.showNoDataLayout();
        } else {
            ToastUtil.showShortToast(R.string.error_load_crm_contact);
            fragment.showNoNetLayout();
        }
        // Returning true marks the message handled, so the Handler's own handleMessage is skipped.
        return true;
    }
}
