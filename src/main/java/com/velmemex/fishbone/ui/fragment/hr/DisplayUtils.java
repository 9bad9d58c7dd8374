package com.velmemex.fishbone.ui.fragment.hr;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.hr.HrChangeEvent;

import app.util.Logger;
import de.greenrobot.event.EventBus;

/**
 * The detail page's bridge ("iydbridge"), called from the page's script with
 * {apiName, params}: "re_apply" (params.uuid, params.data = the application in Base64 JSON) opens
 * the form prefilled; "approve_done" after agree or reject refreshes the HR lists and closes the
 * page. Runs on the bridge thread, so the screen work is posted to the main thread.
 */
class DisplayUtils {
    final HrApplyDetailBaseFragment fragment;

    DisplayUtils(HrApplyDetailBaseFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void getjscall(String jsonText) {
        Logger.getInstance().info("hr detail getjscall: " + jsonText);
        JSONObject param = JSONObject.parseObject(jsonText);
        if (param == null || param.isEmpty()) {
            return;
        }
        String apiName = param.getString("apiName");
        if ("re_apply".equalsIgnoreCase(apiName)) {
            fragment.parseParams(param);
            final String uuid = param.getJSONObject("params").getString("uuid");
            fragment.mainThreadOperateHandler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.buildDetail();
                    fragment.openApplyPage(uuid);
                }
            });
        } else if ("approve_done".equalsIgnoreCase(apiName)) {
            EventBus.getDefault().post(new HrChangeEvent());
            fragment.mainThreadOperateHandler.sendEmptyMessage(0);
        }
    }
}
