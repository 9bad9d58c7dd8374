/*
 * Logs in in two server steps and keeps the account in private SharedPreferences. A call to login
 * sets the state to ongoing and sends ACT_LOGIN_REQ with the stored account and password.
 * LoginResultHandler then continues on the main looper. The static loginState is shared by every
 * caller, and each change except a reset to unknown is posted as a ReLoginEvent.
 */
package com.velmemex.fishbone.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import de.greenrobot.event.EventBus;

/**
 * 登录管理: 账号密码登录 (ACT_LOGIN_REQ), 成功后用令牌登录 IM (VIT_LOGIN_REQ); 保存登录账号供断线重连
 */
public class LoginManager {
    private static final String PREFS_NAME = "fishbone_login";
    private static final String KEY_IDENTIFY = "identify";
    private static final String KEY_PASSWORD = "password";

    /**
     * Volatile because the main-looper handlers write it while other threads may read it.
     */
    private static volatile LoginState loginState = LoginState.LOGIN_UNKNOWN;

    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static LoginState getLoginState() {
        return loginState;
    }

    /**
     * 登录状态改变时通知界面 (ReLoginEvent); 回到未登录 (退出登录) 不是登录的进度, 不通知: 否则界面会在
     * 退出的途中为已退出的用户再请求一次同步
     */
    public static void setLoginState(LoginState state) {
        loginState = state;
        if (state != LoginState.LOGIN_UNKNOWN) {
            EventBus.getDefault().post(new ReLoginEvent(getIdentify()));
        }
    }

    /** 网络断开: 登录失败, 网络恢复后重新登录 */
    public static void onNetworkUnavailable() {
        // LOGIN_FAIL is not UNKNOWN, so this posts a ReLoginEvent.
        setLoginState(LoginState.LOGIN_FAIL);
    }

    /** 退出登录后清除保存的密码, 不再自动重连 */
    public static void clear() {
        // The account name stays, so getIdentify still returns the last user. Only the password is
        // removed, and the write is synchronous.
        prefs().edit().remove(KEY_PASSWORD).commit();
    }

    /** 上次登录的账号 */
    public static String getIdentify() {
        // An empty string when no login was ever stored.
        return prefs().getString(KEY_IDENTIFY, "");
    }

    /** 用输入的账号密码登录, 并保存它们 */
    public void login(String identify, String password, LoginCallback callback) {
        // Stored before the request, so login(callback) reads the values back. A failed login
        // still leaves them saved.
        prefs().edit().putString(KEY_IDENTIFY, identify).putString(KEY_PASSWORD, password).commit();
        login(callback);
    }

    /** 用保存的账号密码登录 */
    public void login(LoginCallback callback) {
        // Set and posted before the request goes out; on success the state stays ongoing until the
        // IM login reply.
        setLoginState(LoginState.LOGIN_ONGOING);
        JSONObject body = new JSONObject();
        body.put("identify", getIdentify());
        body.put("password", prefs().getString(KEY_PASSWORD, ""));
        // The reply handler runs on the main looper, so the LoginCallback is called on the UI
        // thread.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_LOGIN_REQ, body,
                new Handler(Looper.getMainLooper(), new LoginResultHandler(callback)));
    }

    public void logout(LoginCallback callback) {
        // Sends no body and leaves loginState and the stored account as they are.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_LOGOUT_REQ, null,
                new Handler(Looper.getMainLooper(), new LogoutResultHandler(callback)));
    }
}
