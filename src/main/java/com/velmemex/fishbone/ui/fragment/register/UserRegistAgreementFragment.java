/*
 * Shows the service terms page in a web view with a back button that pops the fragment.
 * onViewCreated finds the views, configures the web view and starts loading the terms URL, then
 * wires the back button. AgreementJsBridge is exposed to the page as iydbridge, and
 * AgreementWebViewClient watches the loads; both are given this fragment. reloadHelpUrl reloads
 * the terms page, and loadAgreementUrl loads the error page.
 */
package com.velmemex.fishbone.ui.fragment.register;

import app.util.Logger;
import app.util.NetworkUtil;
import api.ApiUrls;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

/**
 *
 * 服务条款说明
 */
public class UserRegistAgreementFragment extends BaseFragment implements View.OnClickListener {

    private TextView mBack, mTitle;
    private WebView helpWebView;

    private void initView(View rootView) {
        mBack = (TextView) rootView.findViewById(R.id.regist_agreement_title_im_back_layout);
        mTitle = (TextView) rootView.findViewById(R.id.regist_agreement_title_tv_back_title);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.string_register_info5);

        helpWebView = (WebView) rootView.findViewById(R.id.regist_aggreement_fragment_wv_register_protocol);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setData() {

        // Cache mode is chosen once, when the view is set up; a later change in connectivity does
        // not switch it.
        WebSettings webSettings = helpWebView.getSettings();
        // Online, the terms are always fetched fresh; offline, LOAD_CACHE_ELSE_NETWORK lets a cached
        // copy be used if one exists, even when it has expired.
        if (NetworkUtil.isNetworkConnected(baseActivity)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //开启 DOM 存储功能
        webSettings.setDomStorageEnabled(true);
        // Wide viewport plus zoom support lets the page be pinch-zoomed.
        // setDisplayZoomControls(false) hides the on-screen zoom buttons.
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        // Keeps the web view's state out of saved instance state, so a recreated view loads the
        // page again from setData.
        helpWebView.setSaveEnabled(false);

        // The interface is added before loadUrl, so the iydbridge name is available to the first
        // page loaded.
        helpWebView.addJavascriptInterface(new AgreementJsBridge(this),"iydbridge");
        helpWebView.loadUrl(ApiUrls.serviceStatementPageUrl());
        helpWebView.setWebViewClient(new AgreementWebViewClient(this));
    }

    private void setListener() {
        mBack.setOnClickListener(this);
    }

    final void reloadHelpUrl(){
        Logger.getInstance().info("reloadHelpUrl");
        helpWebView.loadUrl(ApiUrls.serviceStatementPageUrl());
    }

    /**
     * Loads the error page URL, not the terms page.
     */
    final void loadAgreementUrl(){
        helpWebView.loadUrl(ApiUrls.errorPageUrl());
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_agreement_title_im_back_layout:
                popSelf();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.user_regist_agreement, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setData();
        setListener();
    }

}
