/*
 * Handles the server reply to the create-group request sent by GroupManager.createGroup and passes
 * the outcome to the caller's Handler. On success it stores the returned group record as existing
 * and saves the member rows through the manager. It then replies with the new uuid; on failure it
 * replies with the server message or a fixed retry text.
 */
package com.velmemex.fishbone.group;

import app.database.DatabaseManager;
import app.util.Logger;
import app.util.OrgOperation;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.ContactManager;

/**
 * 创建群组回调
 */
class CreateGroupCallback implements Handler.Callback {
    final GroupManager manager;
    final GroupBase group;
    final Handler handler;

    CreateGroupCallback(GroupManager manager, GroupBase group, Handler handler){
        this.manager = manager;
        this.group = group;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj carries the parsed JSON reply; null means no usable reply arrived.
        JSONObject ret = (JSONObject)msg.obj;
        Message reply = Message.obtain();
        if(ret!=null){
            Logger.getInstance().debug("create group:" + ret.toJSONString());
            int result = ret.getIntValue("result");
            if(result == 0){
                JSONObject groupObj = ret.getJSONObject("group");
                groupObj.put("is_delete", GroupState.STATE_EXIST.getInt());
                DatabaseManager.getInstance().getOrgDb().insert(OrgOperation.OrgOperaGroupDetail, groupObj);
                String uuid = groupObj.getString("uuid");
                // Member rows come from the locally held member list, which may include the
                // current user; that user's id is passed so their row gets the creator role.
                manager.syncAddedMembers(uuid, group.getMembers(), ContactManager.getInstance().getCurrentUser().getId());
                reply.obj = uuid;
            }else{
                reply.obj = ret.getString("msg");
            }
            // The server result code goes out unchanged as what, so 0 means success for the
            // caller.
            reply.what = result;
        }else{
            reply.what = 1;
            reply.obj = "创建群组失败，请重试";
        }
        if(handler!=null){
            handler.sendMessage(reply);
        }

        return true;
    }
}
