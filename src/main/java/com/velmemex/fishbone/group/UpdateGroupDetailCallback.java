/*
 * Handles the reply to GroupManager.updateGroupDetail. On success it stores the returned group
 * record as existing and renames the in-memory group. It then forwards the result code, plus the
 * server message on failure, to the caller's Handler.
 */
package com.velmemex.fishbone.group;

import app.database.DatabaseManager;
import app.protocol.ChatTargetType;
import app.util.OrgOperation;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * 修改群组信息回调
 */
class UpdateGroupDetailCallback implements Handler.Callback {
    final GroupManager manager;
    final ChatTargetType groupKind;
    final Handler handler;

    UpdateGroupDetailCallback(GroupManager manager, ChatTargetType groupKind, Handler handler) {
        this.manager = manager;
        this.groupKind = groupKind;
        this.handler = handler;

    }

    @Override
    public boolean handleMessage(Message msg) {
        Message ret = Message.obtain();
        JSONObject requestJSONV = (JSONObject) msg.obj;
        if (requestJSONV != null) {
            int result = requestJSONV.getIntValue("result");
            if (result == 0) {
                JSONObject groupObj = requestJSONV.getJSONObject("group");
                groupObj.put("is_delete", GroupState.STATE_EXIST.getInt());
                DatabaseManager.getInstance().getOrgDb().insert(OrgOperation.OrgOperaGroupDetail, groupObj);

                // If the group is not cached, getGroup loads it from the record just written, so
                // the name is set on both paths; the stored kind picks the cache.
                GroupBase g = manager.getGroup(groupObj.getString("uuid"), this.groupKind);
                if (g != null) {
                    g.setName(groupObj.getString("name"));
                }
            } else {
                ret.obj = requestJSONV.getString("msg");
            }
            ret.what = result;
        } else {
            ret.what = 1;
            ret.obj = "修改群组信息失败，请重试";
        }

        // handler is sent to directly here, so updateGroupDetail needs a non-null handler.
        handler.sendMessage(ret);

        return true;
    }
}
