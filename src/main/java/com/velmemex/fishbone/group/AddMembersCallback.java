/*
 * Handles the server reply to an add-members request. On result 0 it syncs the added members
 * through the manager, adds them to the group object fetched for the given target and puts that
 * object back in the manager's cache. It then forwards the result code, plus any server message,
 * to the caller's handler.
 */
package com.velmemex.fishbone.group;

import app.protocol.ChatTargetType;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class AddMembersCallback implements Handler.Callback {
    final GroupManager manager;
    final String groupUuid;
    final List members;
    final ChatTargetType target;
    final Handler replyHandler;

    AddMembersCallback(GroupManager aManager,String uuid, List members, ChatTargetType type, Handler handler) {

        manager = aManager;
        groupUuid =uuid;
        this.members = members;
        target = type;
        replyHandler = handler;

    }

    @Override
    public boolean handleMessage(Message msg) {
        Message replyMsg= Message.obtain();

        JSONObject obj=(JSONObject)msg.obj;

        if (obj!=null) {
            int result = obj.getIntValue("result");
            if (result == 0) {
                manager.syncAddedMembers(groupUuid, members, "");
                GroupBase groupBase = manager.getGroup(groupUuid, target);
                // When getGroup finds no group, the cache is left untouched but success is still
                // reported.
                if (groupBase != null) {
                    groupBase.addMembers(members);

                    manager.groupCache.put(groupBase.getUuid(), groupBase);
                }

            } else {
                replyMsg.obj = obj.getString("msg");
            }
            // what carries the server result unchanged, so 0 means success; obj stays null on
            // success and holds the server's msg otherwise.
            replyMsg.what = result;
        } else {
            // A missing reply is reported as what 1 with fixed error text.
            replyMsg.what = 1;
            replyMsg.obj = "添加成员失败，请重试";
        }
        if (replyHandler != null) {
            replyHandler.sendMessage(replyMsg);
        }

        return true;
    }
}
