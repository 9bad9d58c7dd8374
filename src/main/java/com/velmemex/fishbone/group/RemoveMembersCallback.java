/*
 * Handles the server reply to a remove-members request. On result 0 it calls the manager with the
 * member list, removes those members from the group object fetched for the given target, and puts
 * that object back in the manager's cache. It then forwards the result code and any server message
 * to the caller's handler.
 */
package com.velmemex.fishbone.group;

import app.protocol.ChatTargetType;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

class RemoveMembersCallback implements Handler.Callback {
    final GroupManager manager;
    final String groupUuid;

    final ArrayList memberList;
    final ChatTargetType target;
    final Handler replyHandler;
    RemoveMembersCallback(GroupManager aManager,String uuid, ArrayList members, ChatTargetType type, Handler handler) {
        manager = aManager;
        groupUuid=uuid;
        memberList=members;
        target=type;
        replyHandler=handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message replyMsg= Message.obtain();

        JSONObject obj=(JSONObject)msg.obj;

        if (obj!=null) {
            int result = obj.getIntValue("result");
            if (result == 0) {
                manager.addGroupMemberIds(groupUuid, memberList);
                GroupBase groupBase = manager.getGroup(groupUuid, target);
                // If getGroup returns null, nothing is removed or cached, yet success is still
                // reported.
                if (groupBase != null) {
                    groupBase.removeMembers(memberList);
                    manager.groupCache.put(groupBase.getUuid(), groupBase);
                }

            } else {
                replyMsg.obj = obj.getString("msg");
            }
            // what carries the server result unchanged, so 0 means success; obj holds the server's
            // msg only on failure.
            replyMsg.what = result;
        } else {
            // A missing reply is reported as what 1 with fixed error text.
            replyMsg.what = 1;
            replyMsg.obj = "删除成员失败，请重试";
        }
        if (replyHandler != null) {
            replyHandler.sendMessage(replyMsg);
        }

        return true;
    }
}
