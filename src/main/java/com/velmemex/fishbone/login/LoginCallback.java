package com.velmemex.fishbone.login;

/**
 * 登录结果回调: code 为 0 表示成功, 其他为服务器或网络的错误码, msg 为提示文字
 */
public interface LoginCallback {
    void onResult(int code, String msg);
}
