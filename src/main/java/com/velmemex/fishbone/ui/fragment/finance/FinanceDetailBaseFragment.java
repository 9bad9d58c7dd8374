/*
 * Base screen for finance claim details. It shows the claim in a WebView and leaves the
 * claim-specific parts to subclasses through empty hooks: setTitle, loadData, openDetailList and
 * openApplyFragment. onCreate reads the uuid, the type and the ownership flag from the arguments.
 * onViewCreated then finds the views, sets the back listener, and in setData registers the
 * JavaScript bridge, loads the detail page and sets the WebViewClient. The app lock is switched
 * off during setData and back on in onDestroy, and parseParams keeps the decoded claim data that
 * subclasses read with getParams.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.ui.BaseFragment;

import api.ApiUrls;
import app.protocol.ApplyType;
import app.util.Logger;

public class FinanceDetailBaseFragment extends BaseFragment {

    private WebView webView;
    protected String financeUuid;
    protected TextView mTitle;
    private TextView mBack;
    protected int mType;
    /**
     * Defaults to true; readArguments changes it only when IS_MY is present.
     */
    protected boolean isMyApply = true;

    /**
     * Set once by parseParams, with later calls leaving it unchanged; it stays null until then.
     */
    private JSONObject params;

    final void parseParams(JSONObject obj) {
        if(params == null) {
            JSONObject param = obj.getJSONObject("params");
            String financeUuid = param.getString("uuid");
            String data = param.getString("data");
            // The data field is Base64 text holding a JSON document, turned back into a string
            // with the platform default charset.
            byte[] sourceByte = Base64.decodeFast(data);
            JSONObject json = JSONObject.parseObject(new String(sourceByte));
            this.params = json;
        }
    }

    final void  loadDefaultUrl() {
        webView.loadUrl(ApiUrls.errorPageUrl());
    }

    final void loadDetailUrl() {
        showLoadingOnImageView(R.id.linear_loading);
        /** access_token=xxxx */
        RequestParams params = ApiUrls.tokenParams();
        /**
         * user_id=xxxx&finance_id=xxxx
         */
        params.put("user_id", ContactManager.getInstance().getCurrentUser().getUuid());
        // The page URL is the detail page address followed by the encoded token, user, claim,
        // ownership and type parameters.
        params.put("finance_id", financeUuid);
        params.put("is_my_apply", isMyApply);
        params.put("type_id", mType);
        final String urlString = ApiUrls.applyDetailPageUrl() + params.toString();
        Logger.getInstance().debug("FinanceDailyDetailFragment:        " + urlString);
        webView.loadUrl(urlString);
    }

    private void initView(View view){
        mBack = (TextView) view.findViewById(R.id.backLayout);
        mTitle = (TextView) view.findViewById(R.id.title_content);
        webView = (WebView) view.findViewById(R.id.webview_detail);
        mTitle.setVisibility(View.VISIBLE);
        // setTitle runs after mTitle has been found, so subclass overrides can set its text.
        initWebView();
        setTitle();
    }

    protected void setTitle(){

    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // 缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不从缓存读，只从网络读
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用 DOM 存储 API
        settings.setDomStorageEnabled(true);
         settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        webView.setSaveEnabled(false);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setData() {
        // The bridge is added before the first load, so the page can reach it under the name
        // iydbridge.
        webView.addJavascriptInterface(new AddressCoverCancelListener(this), "iydbridge");
        loadDetailUrl();
        webView.setWebViewClient(new SaveCustomerCallback(this));
        // This handler is bound to the main looper, so messages sent to it from any thread are
        // handled on the UI thread.
        mainThreadOperateHandler = new Handler(Looper.getMainLooper(), new AddressCoverConfirmListener(this));
        // The lock stays off for the life of this screen; onDestroy switches it back on.
        BaseApplication.getInstance().setLockEnabled(false);
    }
    Handler mainThreadOperateHandler;

    private void setListener() {
        mBack.setOnClickListener(new BackClickListener(this));
    }

    /**
     * readArguments(读取bundle参数)<br>
     * 
     * @param bundle bundle中需要包含 uuid表示ID type表示申请类型
     */
    protected void readArguments(Bundle bundle) {
        // A null or empty bundle leaves the defaults in place: no uuid, the daily-apply type and
        // isMyApply set to true.
        if (bundle != null && !bundle.isEmpty()) {
            this.financeUuid = bundle.getString("uuid");
            this.mType=bundle.getInt("type", ApplyType.TYPE_DAILY_APPLY.getIntValue());
            if(bundle.containsKey("IS_MY")) { // 这个参数可能会包含
                this.isMyApply= bundle.getBoolean("IS_MY");
            }
        }
    }

    protected void loadData() {
    }

    protected void openDetailList() {

    }

    protected void openApplyFragment(String uuid) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_finance_detail_base, container,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().setLockEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initView assigns webView and mBack, which setListener and setData
        // use.
        initView(view);
        setListener();
        setData();

    }

    public JSONObject getParams() {
        return params;
    }
}
