/*
 * Shows the help page in a WebView inside the settings screen. onViewCreated looks up the WebView
 * and the shared title bar, sets the title, binds the back button, then configures the WebView and
 * loads the help URL from AppConfig. The WebView gets a JavaScript bridge object and a
 * HelpWebViewClient, both built around this fragment. loadHelpPage and reloadHelpPage are
 * package-level entry points that such helpers can use to load a URL again.
 */
package com.velmemex.fishbone.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.config.AppConfig;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.NetworkUtil;

/**
 * 帮助界面；采用webview来展示
 */
public class SettingHelpFragment extends BaseFragment {
    private WebView webView;                    // 用于显示web内容

    private TextView backButton;
    private TextView titleText;
    private TextView rightText;

    private void initViews(View view) {
        backButton = (TextView) view.findViewById(R.id.back_button);
        titleText = (TextView) view.findViewById(R.id.text_title);
        rightText = (TextView) view.findViewById(R.id.right_text);
        initTitle();
    }

    /**
     * 给所有组件绑定处理
     */
    private void bindListeners() {
        backButton.setOnClickListener(new HelpBackClickListener(this));
    }

    /**
     * 设置标题
     */
    private void initTitle() {
        titleText.setText(R.string.title_setting_help);
        // The right-hand slot of the shared title bar is not used on this screen, so it is removed
        // from the layout.
        rightText.setVisibility(View.GONE);
    }

    /**
     * 初始化webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With saving turned off, the WebView does not save and restore its own state, so each new
        // view starts from the URL loaded below.
        webView.setSaveEnabled(false);

        // When the network is available, the cache is bypassed so the latest help content is
        // fetched. When it is not, LOAD_DEFAULT lets the WebView use cached copies.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        // 给webview设置一个js回调接口对象
        webView.addJavascriptInterface(new HelpJsBridge(this), "iydbridge");

        // 载入帮助页面
        webView.loadUrl(AppConfig.getHelpUrl());

        webView.setWebViewClient(new HelpWebViewClient(this));
    }

    /**
     * 加载帮助页面
     */
    final void loadHelpPage() {
        // Loads AppConfig's help page URL, which comes from a different getter than the getHelpUrl
        // used on first load and on reload.
        webView.loadUrl(AppConfig.getHelpPageUrl());
    }

    /**
     * 重新加载页面
     */
    final void reloadHelpPage() {
        Logger.getInstance().i("reloadHelpUrl");
        webView.loadUrl(AppConfig.getHelpUrl());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // webView must be assigned before initWebView runs, because that method configures and
        // loads it.
        webView = (WebView) view.findViewById(R.id.edtor_webview);
        initViews(view);
        bindListeners();
        initWebView();
    }
}
