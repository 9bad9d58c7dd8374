/*
 * Receives JSON messages from the project record web page and turns each apiName into a call on
 * the ProjectWebCallback given to setCallback. Until a callback is set, every message is logged
 * and then dropped. Empty strings, empty objects and unknown apiName values are ignored.
 */
package com.velmemex.fishbone.ui.fragment.project;

import app.util.Logger;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.ui.BaseActivity;

import org.apache.commons.lang.StringUtils;

/**
 * 项目记录页面的JS交互桥
 */
class ProjectWebJsBridge {
    final ProjectRecordFragment fragment;
    private BaseActivity baseActivity;
    private ProjectWebCallback callback;
    private String projectId;

    public ProjectWebJsBridge(ProjectRecordFragment mAuditFragment, BaseActivity activity, String projectId) {
        this.fragment = mAuditFragment;
        this.baseActivity = activity;
        this.projectId = projectId;
    }

    public void setCallback(ProjectWebCallback callback){
        this.callback = callback;
    }


    /**
     * Called from page JavaScript with one JSON string, shaped as {"apiName": ..., "params":
     * {...}}.
     */
    @JavascriptInterface
    public void getjscall(String jsonParam) {
        Logger.getInstance().info("Project WebViewJavaScriptCallback：" + jsonParam);
        if (StringUtils.isEmpty(jsonParam)) return;

        JSONObject jsonObject = JSONObject.parseObject(jsonParam);
        if (jsonObject == null || jsonObject.isEmpty()) return;
        //apiName
        String api = jsonObject.getString("apiName");
        if ("close_list_loading".equals(api)) {
            if ( callback != null )  callback.onCloseListLoading();
        }else if ("open_project_detail".equals(api)){

            JSONObject params = jsonObject.getJSONObject("params");
            final String proId = params.getString("id");
            // getLongValue gives 0 when a date field is missing, so an absent plan_start_date is
            // passed on as 0.
            final long startDate = params.getLongValue("plan_start_date");
            final long endDate = params.getLongValue("plan_end_date");
            if ( callback != null )  callback.onOpenProjectDetail(proId,startDate,endDate);

        }
        else if ("network_connection_failure".equals(api)) {  //网络连接失败
            // An empty cause is passed, so the error page is loaded with an empty content
            // parameter.
            if ( callback != null )  callback.onNetworkConnectFail("");
        }else if ("show_fail_info".equals(api)) {
            // A show_fail_info message without params returns quietly. Otherwise, info is only
            // logged, and content becomes the cause shown on the error page.
            JSONObject params = jsonObject.getJSONObject("params");
            if (params == null || params.isEmpty()) return;
            String info=params.getString("info");
            String cause=params.getString("content");
            //log
            Logger.getInstance().error(info);
            //callback
            if ( callback != null )  callback.onNetworkConnectFail(cause);
        }
    }
}
