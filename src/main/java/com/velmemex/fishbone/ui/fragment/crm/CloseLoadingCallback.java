/*
 * Stops every loading indicator on the detail screen and completes the pull-to-refresh of its web
 * view; the message content is ignored.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Ends the detail screen's loading: the page's spinners stop and the pull-to-refresh closes.
 */
class CloseLoadingCallback implements Handler.Callback {
    final CrmDetailBase fragment;

    CloseLoadingCallback(CrmDetailBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each entry of mLoadingViews is cast to View, and its animation is cleared before hiding
        // so the spinner stops instead of only vanishing.
        for (Object o : fragment.mLoadingViews) {
            View view = (View) o;
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
        fragment.mWebView.onRefreshComplete();
        return true;
    }
}
