/*
 * Dispatches the login screen's four buttons by view id. The login button calls back into
 * LoginActivity.login, and the other three open the registration or password-recovery fragments on
 * that activity, each under a fixed tag. Any other id is ignored.
 */
package com.velmemex.fishbone.ui;

import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.fragment.register.ForgetPasswordFragment;
import com.velmemex.fishbone.ui.fragment.register.UserRegistCompInfoFragment;
import com.velmemex.fishbone.ui.fragment.register.UserRegistJoinCompFragment;

/**
 * 登录页的按钮: 登录, 注册公司, 加入公司, 忘记密码
 */
class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                activity.login();
                break;
            case R.id.login_register:
                // The three tags differ, so each of these screens can be told apart in the
                // fragment manager.
                activity.startFragment(UserRegistCompInfoFragment.class, "USER_REGIST_COMP_INFO", true, null);
                break;
            case R.id.login_join:
                activity.startFragment(UserRegistJoinCompFragment.class, "USER_REGIST_JOIN_COMP", true, null);
                break;
            case R.id.login_forget:
                activity.startFragment(ForgetPasswordFragment.class, "FORGET_PASSWORD", true, null);
                break;
            default:
                break;
        }
    }
}
