/*
 * Values of LoginManager's state. LOGIN_UNKNOWN is the initial value and is the only one that is
 * set without posting an event.
 */
package com.velmemex.fishbone.login;

/**
 * 登录状态
 */
public enum LoginState {
    LOGIN_UNKNOWN,
    LOGIN_FAIL,
    LOGIN_ONGOING,
    LOGIN_SUCCESS,
    LOGIN_SUCCESSED,
    LOGIN_PAUSE
}
