/*
 * Kinds of login event. ReLoginEvent always carries TYPE_STATE_CHANGED.
 */
package com.velmemex.fishbone.login;

/**
 * 登录事件的类型
 */
public enum LoginEventType {
    TYPE_STATE_CHANGED,
    TYPE_READY_DATA_OK
}
