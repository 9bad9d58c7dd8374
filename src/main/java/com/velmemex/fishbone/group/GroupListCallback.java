package com.velmemex.fishbone.group;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * Handles a group-list reply. On success the whole reply goes to
 * parseGroupList, and the message is always consumed.
 */
class GroupListCallback implements Handler.Callback {
    final GroupManager manager;

    GroupListCallback(GroupManager aManager) {
        manager=aManager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message replyMsg= Message.obtain();

        JSONObject obj=(JSONObject)msg.obj;

        if (obj!=null) {
            int result =obj.getIntValue("result");
            if (result==0) {
                manager.parseGroupList(obj);
            } else {
                replyMsg.obj = obj.getString("msg");
            }
            replyMsg.what = result;
        } else {
            replyMsg.what=1;
            replyMsg.obj="删除成员失败，请重试";
        }
        return true;
    }
}
