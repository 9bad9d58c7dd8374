/*
 * Shows the help page in a web view, with a spinning loading overlay that starts as soon as the
 * views are found. setupWebView picks a cache mode from network availability, enables JavaScript
 * and a bridge object, then loads AppConfig's help URL. loadFallbackUrl switches to the backup
 * URL, while reloadHelpUrl shows the overlay again and reloads the primary URL. Close clicks,
 * touches and load progress go to listener objects built with this fragment.
 */
package com.velmemex.fishbone.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.config.AppConfig;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.ProductIntroWebview;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.NetworkUtil;

public class UseIllustrateFragment extends BaseFragment {

    private ImageView closeButton;
    ProductIntroWebview webView;
    RelativeLayout loadingLayout;
    ImageView loadingImage;
    private Animation loadingAnimation;

    long lastTouchTime = 0;
    float touchDistance = 0;

    private void initViews(View view) {
        webView = (ProductIntroWebview)view.findViewById(R.id.webview_product_intro);
        loadingLayout = (RelativeLayout)view.findViewById(R.id.rl_product_intro_loading);
        closeButton = (ImageView)view.findViewById(R.id.iv_product_intro_close);
        loadingImage = (ImageView)view.findViewById(R.id.iv_user_intro_loading_bg);
        // The rotation animation is kept in a field so reloadHelpUrl can restart the same one.
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.roration);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(loadingAnimation);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new CloseClickListener(this));
        webView.setOnTouchListener(new WebTouchListener(this));
        webView.setLoadListener(new IllustrateLoadListener(this));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // When online, the cache is bypassed so the page is always fetched fresh. When offline,
        // LOAD_DEFAULT lets WebView use cached content.
        if (NetworkUtil.isNetworkAvailable(fragmentHandler)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        // With saving disabled, the web view's state is not restored when the view is recreated.
        webView.setSaveEnabled(false);
        // Page scripts reach the JsBridge object under the name iydbridge.
        webView.addJavascriptInterface(new JsBridge(this), "iydbridge");
        webView.loadUrl(AppConfig.getHelpUrl());
        webView.setWebViewClient(new IllustrateWebClient(this));
    }

    /** 加载备份URL */
    final void loadFallbackUrl() {
        // Unlike reloadHelpUrl, this does not show the loading overlay again.
        webView.loadUrl(AppConfig.getBackupHelpUrl());

    }

    final void reloadHelpUrl() {
        Logger.getInstance().i("reloadHelpUrl");
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(loadingAnimation);
        webView.loadUrl(AppConfig.getHelpUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_intro, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
        setupWebView();

    }
}
