/*
 * Splash screen. On create it first sends an app-update query, whose reply goes to
 * AppUpdateHandler. It then starts a background thread that opens login or main, depending on
 * whether a user token is saved. hideSplash lets those threads hide the splash image through
 * LogoSplashHider.
 */
package com.velmemex.fishbone.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;

/**
 * 启动页: 检查新版本; 没有保存的令牌时进入登录页, 有则加载联系人后进入主界面
 */
public class LogoActivity extends BaseActivity {
    View splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        splashView = findViewById(R.id.logo_splash);

        checkAppUpdate();

        if (TextUtils.isEmpty(CommonUtils.getUserToken())) {
            new Thread(new LogoLoginStarter(this)).start();
        } else {
            new Thread(new LogoMainStarter(this)).start();
        }
    }

    private void checkAppUpdate() {
        JSONObject body = new JSONObject();
        body.put("build", CommonUtils.getVersionCode(this));
        // The Handler is built on the main looper, so AppUpdateHandler runs on the UI thread
        // whichever thread delivers the reply.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_APP_UPDATE_INFO_REQ, body,
                new Handler(Looper.getMainLooper(), new AppUpdateHandler(this)));
    }

    /** 隐藏启动图, 可在任意线程调用 */
    final void hideSplash() {
        runOnUiThread(new LogoSplashHider(this));
    }
}
