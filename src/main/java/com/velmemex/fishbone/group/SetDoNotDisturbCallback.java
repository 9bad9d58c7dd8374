/*
 * Handles the reply to GroupManager.setDoNotDisturb. On success it writes a normal-group setting
 * row with the mute flag and pin cleared, then updates the mute flag of the group in either of the
 * manager's caches, so getGroup callers see the change without a reload. On failure it forwards
 * the server message, or a retry text for a null reply. The result code goes to the optional
 * Handler.
 */
package com.velmemex.fishbone.group;

import app.database.DatabaseManager;
import app.protocol.ChatTargetType;
import app.util.Logger;
import app.util.OrgOperation;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * 设置免打扰回调
 */
class SetDoNotDisturbCallback implements Handler.Callback {
    final GroupManager manager;
    final boolean noDisturb;
    final String groupId;
    final Handler handler;

    SetDoNotDisturbCallback(GroupManager manager, boolean b, final String groupId, Handler handler){
        this.manager = manager;
        this.noDisturb = b;
        this.groupId = groupId;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message ret = Message.obtain();
        JSONObject requestJSONV = (JSONObject) msg.obj;
        if (requestJSONV != null) {
            int result = requestJSONV.getIntValue("result");
            if (result == 0) {
                Logger.getInstance().debug("isOn " + noDisturb);
                JSONObject info = new JSONObject();
                info.put("group_id", groupId);
                info.put("type", ChatTargetType.GROUP_NORMAL.getInt());
                // Stored as 1 or 0 because loadGroupInfo treats only group_distrub equal to 1 as
                // muted.
                info.put("group_distrub", this.noDisturb ? 1 : 0);
                info.put("group_place_top", 0);
                DatabaseManager.getInstance().getOrgDb().insert(OrgOperation.OrgOperaGroupSetting, info);

                // Both caches are checked because the id may belong to a discussion group or a
                // department group.
                if (manager.groupCache.containsKey(groupId)) {
                    GroupBase g = (GroupBase) manager.groupCache.get(groupId);
                    g.setMuted(noDisturb);
                }

                if (manager.deptGroupCache.containsKey(groupId)) {
                    GroupBase g = (GroupBase) manager.deptGroupCache.get(groupId);
                    g.setMuted(noDisturb);
                }
            } else {
                ret.obj = requestJSONV.getString("msg");
            }
            ret.what = result;
        } else {
            ret.what = 1;
            ret.obj = "设置免打扰失败，请重试";
        }

        if (handler != null) {
            handler.sendMessage(ret);
        }
        return true;
    }
}
