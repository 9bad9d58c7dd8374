/*
 * Turns bridge events from the detail page into fragment actions. A failure reloads the web view
 * with the error page and disables pulling, and the scroll-loading close ends the refresh through
 * a delayed task.
 */
package com.velmemex.fishbone.ui.fragment.project;

import api.ApiUrls;
import android.net.Uri;
import app.util.Logger;

import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

class DetailBridgeAdapter implements DetailBridgeListener {
    final ProjectDetailFragment owner;

    DetailBridgeAdapter(final ProjectDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onNetworkFailure(String s) {
        Logger.getInstance().debug("networkConnectFail ");
        // Uri.encode percent-escapes the text, so for example a space becomes %20 in the query.
        String url = ApiUrls.errorPageUrl() + "?content=" + Uri.encode(s);
        owner.mWebView.loadPage(url);
        owner.mWebView.setMode(PullMode.DISABLED);
    }

    @Override
    public void onCloseListLoading() {}

    @Override
    public void onCloseDetailScrollLoading() {
        new DetailLoadingTimerTask(this, 300L);
    }
}
