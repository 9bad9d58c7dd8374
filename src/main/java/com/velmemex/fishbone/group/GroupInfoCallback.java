/*
 * Handles the server reply to a group info request. It saves a group record to the org database in
 * the same shapes the detail callback uses, evicts the group from the manager's cache and reports
 * the result code to the caller's handler. Unlike the detail path, it deletes no member rows,
 * posts no events, and removes cache entries instead of updating their state.
 */
package com.velmemex.fishbone.group;

import app.database.DatabaseManager;
import app.protocol.GroupType;
import app.util.OrgOperation;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class GroupInfoCallback implements Handler.Callback {

    final GroupManager manager;
    final String groupUuid;
    final Handler replyHandler;

    GroupInfoCallback(GroupManager aManager,String uuid, Handler handler) {

        manager = aManager;
        groupUuid = uuid;
        replyHandler = handler;

    }

    @Override
    public boolean handleMessage(Message msg) {

        Message replyMsg= Message.obtain();
        JSONObject obj=(JSONObject)msg.obj;

        if (obj!=null) {
            int result =obj.getIntValue("result");
            if (result == 0) {
                // The state chooses which payload is read and which is_delete value is saved.
                GroupState nGroupStat=GroupState.fromLegacyCode(obj.getIntValue("group_stat"));
                // zUuid stays the requested uuid unless the exist or history branch reads the
                // group's uuid from the reply.
                String zUuid=groupUuid;
                switch (nGroupStat) {
                    case STATE_EXIST: {
                        JSONObject groupObj=obj.getJSONObject("group");
                        // The server's group object is stored with only is_delete overwritten by
                        // the state's int value.
                        groupObj.put("is_delete", nGroupStat.getInt());
                        DatabaseManager.getInstance().getOrgDb().saveRecord(OrgOperation.OrgOperaGroupDetail,groupObj);
                        zUuid=groupObj.getString("uuid");
                        JSONArray relObj=obj.getJSONArray("rel");
                        // Member roles are synced only for an existing group, after its record is
                        // saved.
                        manager.syncGroupMemberRoles(zUuid,relObj);
                    }
                        break;
                    case STATE_HISTORY: {
                        // For a historical group, only uuid and name are taken over, with the
                        // manual-create type.
                        JSONObject groupObj=obj.getJSONObject("group_history");
                        zUuid=groupObj.getString("grp_uuid");
                        JSONObject groupRecord=new JSONObject();
                        groupRecord.put("uuid", zUuid);
                        groupRecord.put("name", groupObj.getString("grp_name"));
                        groupRecord.put("type", GroupType.GROUP_TYPE_MANUALCREATE.getInt());
                        groupRecord.put("is_delete", nGroupStat.getInt());
                        DatabaseManager.getInstance().getOrgDb().saveRecord(OrgOperation.OrgOperaGroupDetail,groupRecord);
                    }
                        break;
                    default: {
                        // Any other state stores a minimal nameless record under the requested
                        // uuid.
                        JSONObject groupRecord=new JSONObject();
                        groupRecord.put("uuid", zUuid);
                        groupRecord.put("type", GroupType.GROUP_TYPE_MANUALCREATE.getInt());
                        groupRecord.put("is_delete", nGroupStat.getInt());
                        DatabaseManager.getInstance().getOrgDb().saveRecord(OrgOperation.OrgOperaGroupDetail,groupRecord);
                    }
                        break;
                }
                // The evicted entry is keyed by the uuid read from the reply when there was one,
                // otherwise by the requested uuid.
                manager.groupCache.remove(zUuid);
            } else if (result == -10004) {
                // group no longer exists
                JSONObject groupObj=new JSONObject();
                groupObj.put("uuid", groupUuid);
                groupObj.put("type", GroupType.GROUP_TYPE_MANUALCREATE.getInt());
                groupObj.put("is_delete", GroupState.STATE_NO_EXIST.getInt());
                DatabaseManager.getInstance().getOrgDb().saveRecord(OrgOperation.OrgOperaGroupDetail,groupObj);

                // The error branches evict by the requested uuid and leave replyMsg.obj null, so
                // the caller sees only the code in what.
                manager.groupCache.remove(groupUuid);
            } else if (result == 90002) {
                // no access to the group
                JSONObject groupObj=new JSONObject();
                groupObj.put("uuid", groupUuid);
                groupObj.put("type", GroupType.GROUP_TYPE_MANUALCREATE.getInt());
                groupObj.put("is_delete", GroupState.STATE_NO_ACCESS.getInt());
                DatabaseManager.getInstance().getOrgDb().saveRecord(OrgOperation.OrgOperaGroupDetail,groupObj);
                manager.groupCache.remove(groupUuid);
            } else {
                // Only unrecognised failures pass the server's msg text on to the caller.
                replyMsg.obj = obj.getString("msg");
            }
            replyMsg.what=result;
        } else {
            // A missing reply becomes what 1 with fixed error text.
            replyMsg.what=1;
            replyMsg.obj="获取群组信息失败，请重试";
        }

        // With no reply handler, the outcome shows only in the database and the cache.
        if (replyHandler != null) {
            replyHandler.sendMessage(replyMsg);
        }

        return true;
    }
}
