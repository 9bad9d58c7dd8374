/*
 * Immutable login event with its kind and account name. ReLoginEvent fills these with
 * TYPE_STATE_CHANGED and the last stored account.
 */
package com.velmemex.fishbone.login;

/**
 * 登录状态改变事件, 由 LoginManager 通过 EventBus 发出
 */
public class LoginStateEvent {
    private final LoginEventType eventType;
    private final String loginName;

    public LoginStateEvent(LoginEventType eventType, String loginName) {
        this.eventType = eventType;
        this.loginName = loginName;
    }

    public LoginEventType getEventType() {
        return eventType;
    }

    public String getLoginName() {
        return loginName;
    }
}
