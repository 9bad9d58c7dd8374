/*
 * Bridges calls from the page's JavaScript to the company management fragment: the page passes one
 * JSON string to getjscall, and only an apiName of reload_page leads to the fragment's
 * reloadWebPage.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang.StringUtils;

class CompManageJsInterface {

    final SettingCompManageFragment compManageFragment;

    CompManageJsInterface(SettingCompManageFragment compManageFragment) {
        this.compManageFragment = compManageFragment;
    }

    @JavascriptInterface
    public void getjscall(String func) {
        // Null or empty input is dropped; {"apiName":"RELOAD_PAGE"} still matches because the name
        // is compared ignoring case, and every other apiName is ignored.
        if (!StringUtils.isEmpty(func)) {
            JSONObject jsonObject = JSONObject.parseObject(func);
            if (jsonObject != null && !jsonObject.isEmpty()) {
                String apiNameStr = jsonObject.getString("apiName");
                if ("reload_page".equalsIgnoreCase(apiNameStr)) {
                    compManageFragment.reloadWebPage();
                }
            }
        }
    }
}
