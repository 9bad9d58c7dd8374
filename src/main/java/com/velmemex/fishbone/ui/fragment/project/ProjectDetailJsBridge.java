/*
 * Receives JSON calls from the detail page's script and routes them by apiName to the listener set
 * with setBridgeListener. Empty strings, empty objects, unknown names and calls that arrive with
 * no listener set are ignored.
 */
package com.velmemex.fishbone.ui.fragment.project;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.ui.BaseActivity;

import org.apache.commons.lang.StringUtils;

import app.util.Logger;

class ProjectDetailJsBridge {
    final ProjectDetailFragment owner;
    private DetailBridgeListener listener;

    public ProjectDetailJsBridge(final ProjectDetailFragment fragment, final BaseActivity baseActivity, String tag) {
        owner = fragment;
        owner.baseActivity = baseActivity;
    }

    public void setBridgeListener(DetailBridgeListener listener) {
        this.listener = listener;
    }

    /**
     * Page script calls this as iydbridge.getjscall(json), for example with
     * {"apiName":"show_fail_info","params":{"info":"...","content":"..."}}.
     */
    @JavascriptInterface
    public void getjscall(String jsonString) {
        Logger.getInstance().info((new StringBuilder()).append("setWebViewJavaScriptCallback ").
                                  append(jsonString).toString());
        if (!StringUtils.isEmpty(jsonString)) {
            JSONObject call = JSONObject.parseObject(jsonString);
            if (call == null || call.isEmpty()) {
                return;
            }
            String apiName = call.getString("apiName");
            if ("close_list_loading".equals(apiName)) {
                if (listener != null) {
                    listener.onCloseListLoading();
                    return;
                }
            } else if ("close_detail_scroll_loading".equals(apiName)) {
                if (listener != null) {
                    listener.onCloseDetailScrollLoading();
                    return;
                }
            } else if ("network_connection_failure".equals(apiName)) {
                if (listener != null) {
                    // A plain connection failure passes empty text, so the error page URL gets an
                    // empty content value.
                    listener.onNetworkFailure("");
                    return;
                }
            } else if ("show_fail_info".equals(apiName)) {
                JSONObject params = call.getJSONObject("params");
                // A show_fail_info call without a params object is dropped.
                if (params == null || params.isEmpty()) {
                    return;
                }
                // info goes only to the error log, while content is passed on as the failure text.
                String info = params.getString("info");
                String content = params.getString("content");
                Logger.getInstance().error(info);
                if (listener != null) {
                    listener.onNetworkFailure(content);
                    return;
                }
            }
        }
    }
}
