/*
 * Receives JSON calls from the help page's JavaScript: each call is logged first, and an apiName
 * equal to reload_page, in any letter case, makes the help fragment reload its help URL.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang.StringUtils;

import app.util.Logger;

class HelpJsInterface {

    final SettingHelpFragment helpFragment;

    HelpJsInterface(SettingHelpFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @JavascriptInterface
    public void getjscall(String func) {
        Logger.getInstance().info("setWebViewJavaScriptCallback " + func);
        // Null or empty input, an empty JSON object, a missing apiName and any other name all end
        // without action.
        if (!StringUtils.isEmpty(func)) {
            JSONObject jsonObject = JSONObject.parseObject(func);
            if (jsonObject != null && !jsonObject.isEmpty()) {
                String apiNameStr = jsonObject.getString("apiName");
                if ("reload_page".equalsIgnoreCase(apiNameStr)) {
                    helpFragment.reloadHelpUrl();
                }
            }
        }
    }
}
