/*
 * Keeps the fragment's loading image and pull-to-refresh mode in step with the web view's page
 * loads. Pulling is off while a page loads, and the loading image closes when it finishes. Pulling
 * comes back in both directions only for a finished page that is not the error page. A load error
 * loads the error page instead, and that page then finishes with pulling still off.
 */
package com.velmemex.fishbone.ui.fragment.project;

import app.util.Logger;
import api.ApiUrls;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

/**
 * 项目记录的webView监听
 */
class ProjectWebViewClient extends WebViewClient {
    final ProjectRecordFragment fragment;
    ProjectWebViewClient(ProjectRecordFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.getInstance().debug("onPageFinished " + url);
        // Closed on every finish, including the error page that onReceivedError loads.
        fragment.closeLoadingOnImageView(R.id.project_imageview_loading);
        //url 为空时，加载页面失败 || 服务器无响应
        if (TextUtils.isEmpty(url) || url.contains(ApiUrls.errorPageUrl())) {
            //Web页面加载失败,禁止下拉刷新
            fragment.mWebView.setMode(PullMode.DISABLED);
        } else {
            // BOTH enables pulling from either end of the list.
            fragment.mWebView.setMode(PullMode.BOTH);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.getInstance().debug("onPageStarted " + url);
        fragment.showLoadingOnImageView(R.id.project_imageview_loading);
        //当开始加载Web页面的时候，禁止下拉刷新
        fragment.mWebView.setMode(PullMode.DISABLED);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.getInstance().error("onReceivedError errorCode= "+errorCode + " description=  "+description);
        Logger.getInstance().error("onReceivedError failingUrl=" +failingUrl);
        fragment.closeLoadingOnImageView(R.id.project_imageview_loading);
        //加载错误页面
        view.loadUrl(ApiUrls.errorPageUrl());
        //发生错误,禁止刷新
        fragment.mWebView.setMode(PullMode.DISABLED);
    }
}
