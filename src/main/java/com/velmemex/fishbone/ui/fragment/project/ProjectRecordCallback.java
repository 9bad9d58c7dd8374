/*
 * Carries out what the project page's JavaScript bridge asks for. A failure loads the error page
 * with the cause URI-encoded as its content parameter and turns pulling off. A detail request
 * opens ProjectDetailFragment with the id and plan dates as uuid, start_date and end_date. A
 * close-loading request creates a DelayedReloadTask that ends the refresh state.
 */
package com.velmemex.fishbone.ui.fragment.project;

import app.util.Logger;
import api.ApiUrls;

import android.net.Uri;
import android.os.Bundle;

import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

/**
 * WebView交互的回调
 */
class ProjectRecordCallback implements ProjectWebCallback{
    final ProjectRecordFragment fragment;
    ProjectRecordCallback(ProjectRecordFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onNetworkConnectFail(String cause) {
        Logger.getInstance().debug("networkConnectFail ");
        String url = ApiUrls.errorPageUrl() +"?content="+Uri.encode(cause);
        // Bridge calls arrive on the WebView's JavaScript thread, not the UI thread, so the web
        // view is touched only inside this Runnable.
        fragment.baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.mWebView.loadWebUrl(url);
                fragment.mWebView.setMode(PullMode.DISABLED);
            }
        });
    }

    @Override
    public void onOpenProjectDetail(String proId,long startDate,long endDate) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", proId);
        bundle.putLong("start_date", startDate);
        bundle.putLong("end_date", endDate);
        fragment.baseActivity.startFragment(ProjectDetailFragment.class,
                "FRAGMENT_PROJECTRECORD_TO_PROJECTDETAIL", true, bundle);
    }

    @Override
    public void onCloseListLoading() {
        // The task is created with a delay of 300 and holds this callback, which is how it reaches
        // the fragment's web view.
        new DelayedReloadTask(this, 300L);
    }
}
