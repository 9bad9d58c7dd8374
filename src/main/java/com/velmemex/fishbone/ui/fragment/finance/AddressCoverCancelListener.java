package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;

import app.util.Logger;

/**
 * The "iydbridge" object of a finance detail page. The page calls getjscall with
 * {apiName, params}; for the actions that need the application, params holds its uuid and its
 * detail as Base64 JSON (data). Runs on the bridge thread and hands on to the main thread.
 */
class AddressCoverCancelListener {
    final FinanceDetailBaseFragment fragment;

    AddressCoverCancelListener(FinanceDetailBaseFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void getjscall(String jsonText) {
        Logger.getInstance().info("finance detail WebViewJavaScriptCallback: " + jsonText);
        if (TextUtils.isEmpty(jsonText) || fragment.mainThreadOperateHandler == null) {
            return;
        }
        JSONObject json = JSONObject.parseObject(jsonText);
        String apiName = json.getString("apiName");
        Message msg = Message.obtain();
        if ("close_loading".equals(apiName)) {
            msg.what = 0;
        } else if ("apply_again".equals(apiName)) {
            fragment.parseParams(json);
            msg.what = 1;
            msg.obj = json.getJSONObject("params").getString("uuid");
        } else if ("show_bill_list".equals(apiName)) {
            fragment.parseParams(json);
            msg.what = 2;
        } else if ("approve_done".equals(apiName)) {
            msg.what = 3;
        } else {
            return;
        }
        fragment.mainThreadOperateHandler.sendMessage(msg);
    }
}
