/*
 * Receives the result of push registration. On success it saves the device token, and on failure
 * it only logs the code and message.
 */
package com.velmemex.fishbone.push;

import app.common.CommonUtils;
import app.util.Logger;

import com.tencent.android.tpush.XGIOperateCallback;

/**
 * 推送服务注册的结果: 保存设备令牌 (AccountManager 同步推送设置时带上它)
 */
public class XgPushRegisterCallback implements XGIOperateCallback {

    @Override
    public void onSuccess(Object data, int flag) {
        // data is cast to String and saved as the device token.
        CommonUtils.setDeviceToken((String) data);
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {
        Logger.getInstance().error("register push fail " + errCode + " " + msg);
    }
}
