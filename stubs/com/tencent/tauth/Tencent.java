package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Tencent's QQ share SDK (the share service is not rebuilt): there is no QQ app on
 * this device, so a share ends in the listener's onError.
 */
public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, android.os.Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "未安装QQ", "appId " + appId));
        }
    }
}
