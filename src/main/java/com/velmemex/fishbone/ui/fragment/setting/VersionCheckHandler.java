/*
 * Reads the reply to the app version check and stores the outcome in BaseApplication's
 * hasNewVersion flag. A result of 0 with a patch object means a newer version, and its desc and
 * url go to showLogoutDialog. A result of 0 without patch, or a result of 4, means the app is
 * current and shows the update dialog. Any other result shows the server's msg.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.Logger;

class VersionCheckHandler implements Handler.Callback {

    final SettingFragment settingFragment;

    VersionCheckHandler(SettingFragment updateFragment) {
        this.settingFragment = updateFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Closing first removes the loading box even when obj is null, a case that gets no further
        // message.
        settingFragment.closeLoadingOperate();
        JSONObject resultJson = (JSONObject) msg.obj;
        if (resultJson != null) {
            // The whole reply is logged before it is read.
            Logger.getInstance().info("app check version:" + resultJson.toJSONString());
            int resultCode = resultJson.getIntValue("result");
            //判断是否有上传版本
            if (resultCode == 0) {
                // For example, {"result":0,"patch":{"desc":"d","url":"u"}} sets the flag to true,
                // while {"result":0} or {"result":4} sets it to false.
                JSONObject patchJson = resultJson.getJSONObject("patch");
                if (patchJson != null) {
                    //下载最新版本
                    String desc = patchJson.getString("desc");
                    String url = patchJson.getString("url");
                    settingFragment.showLogoutDialog(desc, url);
                    BaseApplication.getInstance().hasNewVersion = true;
                } else {
                    //最新版本
                    BaseApplication.getInstance().hasNewVersion = false;
                    settingFragment.showUpdateDialog();
                }
            } else if (resultJson.getIntValue("result") == 4) {
                //最新版本
                BaseApplication.getInstance().hasNewVersion = false;
                settingFragment.showUpdateDialog();
            } else {
                String errMsgStr = resultJson.getString("msg");
                CommonUtils.showErrorToast(errMsgStr, R.string.setting_version_check_failed);
            }
        }
        return true;
    }
}
