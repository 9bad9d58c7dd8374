package com.velmemex.fishbone.login;

/**
 * 登录状态改变事件 (重新登录的进度); 订阅 LoginStateEvent 的界面同样收到它
 */
public class ReLoginEvent extends LoginStateEvent {
    public ReLoginEvent(String loginName) {
        super(LoginEventType.TYPE_STATE_CHANGED, loginName);
    }
}
