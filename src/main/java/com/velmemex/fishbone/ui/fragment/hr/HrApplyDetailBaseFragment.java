/*
 * Base page that shows an HR application's detail in a WebView. The arguments supply the
 * application uuid, its type (leave by default) and whether it is the user's own. reloadDetail
 * picks the detail-page URL by type and appends token-based parameters. setData enables JavaScript
 * and DOM storage, registers a JavaScript bridge object, installs a page client and a main-thread
 * handler, and marks the app as being in a detail page until onDestroy clears the mark. Subclasses
 * fill in setTitle, buildDetail and openApplyPage, and read the data cached by parseParams through
 * getDetailData.
 */
package com.velmemex.fishbone.ui.fragment.hr;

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
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.contact.ContactManager;
import api.ApiUrls;
import app.protocol.ApplyType;
import app.util.Logger;

public class HrApplyDetailBaseFragment extends BaseFragment {

    private TextView mBack;
    protected TextView mTitle;

    private WebView mWebView;

    private String mApplyUuid;
    /**
     * Application type code; reloadDetail compares it with ApplyType values to choose the URL.
     */
    protected int mType;

    /**
     * 是否为我发起的申请，对应请求参数 is_my_apply
     */
    protected boolean mIsMyApply = true;

    /**
     * Decoded detail data; filled once by parseParams, whose later calls leave it unchanged.
     */
    private JSONObject mDetailData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_hr_apply_detail, container, false);
        return contentView;
    }

    /**
     * Expects {"params": {"data": <Base64 JSON text>}}. The data string is Base64-decoded, then
     * parsed as JSON, and the result is cached. Later calls do nothing while the cache is set.
     */
    final void parseParams (JSONObject params) {
        if (mDetailData == null) {
            JSONObject jsonParam = params.getJSONObject("params");
            Logger.getInstance().d("####: " + jsonParam.toJSONString());
            jsonParam.getString ("uuid");
            String encodeData = jsonParam.getString("data");
            mDetailData = JSONObject.parseObject(new String(Base64.decodeFast(encodeData)));
        }
    }

    final void loadDetailUrl () {
        mWebView.loadUrl(ApiUrls.errorPageUrl());
    }

    /**
     * Empty hook; subclasses build their own detail model here.
     */
    protected void buildDetail () {
    }

    public JSONObject getDetailData () {
        return mDetailData;
    }

    final void reloadDetail () {
        // Shows the loading indicator before the page request starts.
        showLoadingOnImageView(R.id.common_loading);

        RequestParams requestParams = ApiUrls.tokenParams();
        String urlString = "";
        // 1 请假申请，12 通用申请，13 补签申请
        if (mType == ApplyType.TYPE_LEAVE_APPLY.getIntValue()) {
            // Leave details also send the current user id and use leave_id; the other two types
            // use apply_id.
            requestParams.put("user_id", ContactManager.getInstance().getCurrentUser().getUserId());
            requestParams.put("leave_id", mApplyUuid);
            // The boolean becomes 1 or 0 for the request.
            requestParams.put("is_my_apply", mIsMyApply?1:0);
            urlString = ApiUrls.hrDetailPageUrl()+ requestParams.toString() ;
        }else if (mType == ApplyType.TYPE_COMMON_APPROVE_APPLY.getIntValue()) {
            requestParams.put("apply_id", mApplyUuid);
            requestParams.put("is_my_apply", mIsMyApply?1:0);
            urlString = ApiUrls.commonApplyDetailPageUrl()+ requestParams.toString() ;

        } else if (mType == ApplyType.TYPE_FILL_SIGN_APPLY.getIntValue()) {
            requestParams.put("apply_id", mApplyUuid);
            requestParams.put("is_my_apply", mIsMyApply?1:0);
            urlString = ApiUrls.fillSignDetailPageUrl() + requestParams.toString() ;
        }
        Logger.getInstance().d("reloadDetailUrl: "+ urlString);
        mWebView.loadUrl(urlString);
    }

    private void initView (View contentView) {
        mBack = (TextView) contentView.findViewById(R.id.back);
        mTitle = (TextView) contentView.findViewById(R.id.title);
        mWebView = (WebView) contentView.findViewById(R.id.detail_view);
        mTitle.setVisibility(View.VISIBLE);
        // Runs after mTitle is bound, so overrides can set its text.
        setTitle();
    }

    protected void setTitle () {
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setData () {
        WebSettings webSettings = mWebView.getSettings();
        // No caching, so every load fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        mWebView.setSaveEnabled(false);
        // The bridge object is registered before reloadDetail starts the first load.
        mWebView.addJavascriptInterface(new DisplayUtils(HrApplyDetailBaseFragment.this), "iydbridge");
        reloadDetail ();

        mWebView.setWebViewClient(new DetailWebViewClient(HrApplyDetailBaseFragment.this));

        // Handler bound to the main looper, with its messages handled by
        // HrApplyDetailFinishHandler.
        mainThreadOperateHandler = new Handler(Looper.getMainLooper(), new HrApplyDetailFinishHandler(HrApplyDetailBaseFragment.this));
        // The in-detail flag stays set until onDestroy clears it.
        BaseApplication.getInstance().setInDetail(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().setInDetail(false);
    }

    private void setListener () {
        mBack.setOnClickListener(new HrApplyDetailBackClickListener(HrApplyDetailBaseFragment.this));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the listener is set and before setData uses the WebView.
        initView (view);
        setListener();
        setData ();
    }

    protected void readArguments (Bundle bundle) {
        // A null or empty bundle leaves every field at its default, including mIsMyApply = true.
        if (bundle != null && !bundle.isEmpty()) {
            mApplyUuid = bundle.getString("uuid");
            // A missing type falls back to the leave-application type.
            mType = bundle.getInt("type", ApplyType.TYPE_LEAVE_APPLY.getIntValue());
            // IS_MY is read only when present, so the default of true holds otherwise.
            if (bundle.containsKey("IS_MY")) {
                mIsMyApply = bundle.getBoolean("IS_MY");
            }
        }
    }

    protected void openApplyPage(String uuid) {}

    /**
     * Created in setData; null before the view has been created.
     */
    Handler mainThreadOperateHandler;
}
