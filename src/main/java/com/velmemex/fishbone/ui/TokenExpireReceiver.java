package com.velmemex.fishbone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;

/**
 * 登录过期的广播: 提示重新登录
 */
class TokenExpireReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    TokenExpireReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // After a logout, and on the login screen, there is no session left to expire (late
        // replies of the old one)
        if (LoginManager.getLoginState() != LoginState.LOGIN_UNKNOWN && !(activity instanceof LoginActivity)) {
            activity.showPauseDialog();
        }
    }
}
