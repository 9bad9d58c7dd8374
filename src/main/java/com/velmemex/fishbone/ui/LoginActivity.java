/*
 * Login screen. The account field is prefilled with the last identify from LoginManager, one
 * LoginClickListener serves all four buttons, and login() validates input, shows a loading popup
 * and starts the request. The result returns through LoginResultCallback to onLoginResult, which
 * closes the popup and either opens MainActivity or shows an error.
 */
package com.velmemex.fishbone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.ui.pop.LoadingPopup;

import app.util.ToastUtil;

/**
 * 登录: 账号和密码不能为空; 成功进入主界面, 失败提示服务器返回的信息
 */
public class LoginActivity extends BaseActivity {
    EditText accountEdit;
    EditText passwordEdit;
    LoadingPopup loadingPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEdit = (EditText) findViewById(R.id.login_account);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        accountEdit.setText(LoginManager.getIdentify());

        LoginClickListener listener = new LoginClickListener(this);
        ((Button) findViewById(R.id.login_button)).setOnClickListener(listener);
        findViewById(R.id.login_register).setOnClickListener(listener);
        findViewById(R.id.login_join).setOnClickListener(listener);
        findViewById(R.id.login_forget).setOnClickListener(listener);
    }

    final void login() {
        // The account is trimmed but the password is not, so any spaces in a password are sent as
        // typed.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShortToast(R.string.login_account_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(R.string.login_password_empty);
            return;
        }
        // A new popup is made for each attempt and kept in the field; onLoginResult dismisses
        // whichever one is current.
        loadingPopup = new LoadingPopup(this);
        loadingPopup.setMessage(R.string.login_loading);
        loadingPopup.showLoading();
        new LoginManager().login(account, password, new LoginResultCallback(this));
    }

    final void onLoginResult(int code, String msg) {
        loadingPopup.dismissPopup();
        // Code 0 means success. Any other code shows the server message, or a generic failure text
        // when the message is empty or null.
        if (code == 0) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (TextUtils.isEmpty(msg)) {
            ToastUtil.showShortToast(R.string.login_fail);
        } else {
            ToastUtil.showShortToast(msg);
        }
    }
}
