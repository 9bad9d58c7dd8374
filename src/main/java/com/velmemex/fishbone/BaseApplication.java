package com.velmemex.fishbone;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import api.ApiUrls;
import app.common.CommonUtils;
import app.net.ProtocolUpLayer;

/**
 * 应用程序: 启动本地协议服务 (ProtocolUpLayer), 保存全局的对话框和更新状态
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    /** 各个对话框待显示的标记, 界面恢复时 BaseActivity 据此再次弹出 */
    public boolean pendingExitDialog;
    public boolean pendingOfflineDialog;
    public boolean pendingImMsgDialog;
    public boolean pendingPauseDialog;
    public boolean pendingRetryDialog;
    public boolean pendingDisconnectDialog;

    /** 已提示过新版本 */
    public boolean appUpdatePending;

    /** 设置中心检查到新版本 */
    public boolean hasNewVersion;

    private boolean lockEnabled = true;
    private boolean inDetail;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 上次登录保存的令牌, 重新登录之前的请求也带上它
        if (TextUtils.isEmpty(ApiUrls.token)) {
            ApiUrls.token = CommonUtils.getUserToken();
            ApiUrls.userId = CommonUtils.getUserId();
        }
        ProtocolUpLayer.getInstance().startServer();
    }

    /** 应用回到前台: 本地服务停了则重新启动 */
    public void onEnterForeground() {
        ProtocolUpLayer.getInstance().startServer();
    }

    /** 退出登录: 清除待显示的对话框 */
    public void onLogout() {
        pendingExitDialog = false;
        pendingOfflineDialog = false;
        pendingImMsgDialog = false;
        pendingPauseDialog = false;
        pendingRetryDialog = false;
        pendingDisconnectDialog = false;
        appUpdatePending = false;
    }

    public void setLockEnabled(boolean enabled) {
        lockEnabled = enabled;
    }

    public void setInDetail(boolean detail) {
        inDetail = detail;
    }
}
