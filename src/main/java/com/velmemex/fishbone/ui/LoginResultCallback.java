/*
 * Adapter from the LoginCallback interface to LoginActivity.onLoginResult; code and message pass
 * through unchanged.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.login.LoginCallback;

/**
 * 登录页的登录结果
 */
class LoginResultCallback implements LoginCallback {
    final LoginActivity activity;

    LoginResultCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String msg) {
        activity.onLoginResult(code, msg);
    }
}
