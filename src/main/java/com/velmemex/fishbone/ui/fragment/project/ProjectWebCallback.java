/*
 * Actions the project page's JavaScript bridge forwards to native code for handling.
 */
package com.velmemex.fishbone.ui.fragment.project;

/**
 * WebView交互的回调
 */
public interface ProjectWebCallback {

    void onNetworkConnectFail(String cause);

    void onOpenProjectDetail(String proId,long startDate,long endDate);

    void onCloseListLoading();

}
