package com.velmemex.fishbone.group;

/**
 * The kind of change carried by GroupInfoChangeEvent. The push variants mark changes that arrived
 * as push notifications.
 */
public enum GroupChangeType {
    /**
     * 群名称被修改了
     */
    NAME,
    /**
     * 群头像被设置了
     */
    HEADICO,
    /**
     * 群成员列表发生了变化
     */
    MEMBERS,
    /**
     * 群组已解散
     */
    DISSOLVE,
    /**
     * 用户退出群组
     */
    EXIT,
    /**
     * 删除了群组
     */
    DELETE,

    /**
     * 推送通知的删除群组
     */
    PUSH_DELETE,

    /**
     * 推送通知的解散群组
     */
    PUSH_DISSOLVE,

    /**
     * 部门群组发生变化
     */
    DEPT_GROUP_CHANGE
}
