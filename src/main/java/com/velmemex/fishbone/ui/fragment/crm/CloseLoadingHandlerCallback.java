/*
 * Completes the list's pull-to-refresh whenever a message arrives, whatever its what or obj, and
 * reports the message as handled.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the list's pull-to-refresh.
 */
class CloseLoadingHandlerCallback implements Handler.Callback {
    final ShowItemListBaseFragment fragment;

    CloseLoadingHandlerCallback(ShowItemListBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.mListView.onRefreshComplete();
        return true;
    }
}
