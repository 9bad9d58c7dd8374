/*
 * Handles the server reply to a group detail request and writes the outcome to the org database.
 * On result 0, group_stat is mapped to a GroupState and a group record shaped by that state is
 * saved; an existing group also has its member roles synced. The two known error codes save a
 * placeholder record flagged no-exist or no-access and delete its member rows. In each handled
 * outcome any cached group object gets the new state and a GroupInfoChangeEvent is posted on the
 * default EventBus; other failures and a null reply are only logged, and nothing is sent back to
 * the caller.
 */
package com.velmemex.fishbone.group;

import app.database.DatabaseManager;
import app.protocol.GroupType;
import app.util.Logger;
import app.util.OrgOperation;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

class GroupDetailCallback implements Handler.Callback {

    final GroupManager manager;
    final String groupUuid;

    GroupDetailCallback(GroupManager aManager, String uuid) {
        manager=aManager;
        groupUuid=uuid;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject obj = (JSONObject) msg.obj;

        if (obj!=null) {
            int result =obj.getIntValue("result");
            Logger.getInstance().debug(obj.toJSONString());
            if (result==0) {
                Logger.getInstance().debug("getGroupDetailAndMembers:"+obj.toJSONString());
                // group_stat decides both which payload field is read and the is_delete value
                // written, so the saved record always mirrors the state from this reply.
                GroupState nGroupStat=GroupState.fromLegacyCode(obj.getIntValue("group_stat"));
                // zUuid starts as the requested uuid and is replaced only when the reply carries
                // its own group uuid; that value then drives the cache lookup and the event.
                String zUuid=groupUuid;
                switch (nGroupStat) {
                    case STATE_EXIST: {
                        JSONObject groupObj=obj.getJSONObject("group");
                        // The server's group object is saved as received, except that is_delete is
                        // overwritten with the state's int value.
                        groupObj.put("is_delete", nGroupStat.getInt());
                        DatabaseManager.getInstance().getOrgDb().saveRecord(OrgOperation.OrgOperaGroupDetail,groupObj);
                        zUuid=groupObj.getString("uuid");
                        JSONArray relObj=obj.getJSONArray("rel");
                        // Member roles are synced only for an existing group, after its record has
                        // been saved.
                        manager.syncGroupMemberRoles(zUuid, relObj);
                    }
                        break;
                    case STATE_HISTORY: {
                        // A historical group keeps only uuid and name from group_history; the
                        // record is rebuilt with the manual-create type.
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
                    // Any other state saves a minimal record for the requested uuid, with no name.
                    default: {
                        JSONObject groupRecord=new JSONObject();
                        groupRecord.put("uuid", zUuid);
                        groupRecord.put("type", GroupType.GROUP_TYPE_MANUALCREATE.getInt());
                        groupRecord.put("is_delete", nGroupStat.getInt());
                        DatabaseManager.getInstance().getOrgDb().saveRecord(OrgOperation.OrgOperaGroupDetail,groupRecord);
                    }
                        break;

                }
                // Only the state of a cached group changes; its other fields are not refreshed
                // from this reply.
                if (manager.groupCache.containsKey(zUuid)) {
                    GroupBase group=(GroupBase) manager.groupCache.get(zUuid);
                    group.setState(nGroupStat);
                }
                // Every state other than exist, history included, is announced as PUSH_DELETE; an
                // existing group is announced as a members change.
                if (nGroupStat!=GroupState.STATE_EXIST) {
                    EventBus.getDefault().post(new GroupInfoChangeEvent(zUuid, GroupChangeType.PUSH_DELETE));
                } else {
                    EventBus.getDefault().post(new GroupInfoChangeEvent(zUuid, GroupChangeType.MEMBERS));
                }
            }  else if (result==-10004) {
                // group no longer exists
                JSONObject groupObj=new JSONObject();
                groupObj.put("uuid", groupUuid);
                groupObj.put("type", GroupType.GROUP_TYPE_MANUALCREATE.getInt());
                groupObj.put("is_delete", GroupState.STATE_NO_EXIST.getInt());
                DatabaseManager.getInstance().getOrgDb().saveRecord(OrgOperation.OrgOperaGroupDetail,groupObj);

                // The member-record delete takes an array of uuids; here it holds just this
                // group's uuid, read back from the record, which equals the requested uuid.
                JSONArray aArray=new JSONArray();
                String zUuid=groupObj.getString("uuid");
                aArray.add(zUuid);
                DatabaseManager.getInstance().getOrgDb().deleteRecords(OrgOperation.OrgOperaGroupMember,aArray);

                if (manager.groupCache.containsKey(zUuid)) {
                    GroupBase group=(GroupBase) manager.groupCache.get(zUuid);
                    group.setState(GroupState.STATE_NO_EXIST);
                }
                EventBus.getDefault().post(new GroupInfoChangeEvent(zUuid, GroupChangeType.PUSH_DELETE));
            } else if (result==90002) {
                // no access to the group
                JSONObject groupObj=new JSONObject();
                groupObj.put("uuid", groupUuid);
                groupObj.put("type", GroupType.GROUP_TYPE_MANUALCREATE.getInt());
                groupObj.put("is_delete", GroupState.STATE_NO_ACCESS.getInt());
                DatabaseManager.getInstance().getOrgDb().saveRecord(OrgOperation.OrgOperaGroupDetail,groupObj);

                // Same steps as the -10004 branch, but with the no-access flag and state.
                JSONArray aArray=new JSONArray();
                String zUuid=groupObj.getString("uuid");
                aArray.add(zUuid);
                DatabaseManager.getInstance().getOrgDb().deleteRecords(OrgOperation.OrgOperaGroupMember,aArray);

                if (manager.groupCache.containsKey(zUuid)) {
                    GroupBase group=(GroupBase) manager.groupCache.get(zUuid);
                    group.setState(GroupState.STATE_NO_ACCESS);
                }
                EventBus.getDefault().post(new GroupInfoChangeEvent(zUuid, GroupChangeType.PUSH_DELETE));
            } else {
                // Any other result is only logged, with no database write, cache change or event.
                Logger.getInstance().error("req fail "+result+obj.getString("msg"));
            }

        } else {
            Logger.getInstance().error("result obj==null");
        }



        // Returning true marks the message as consumed, so the Handler's own handleMessage is not
        // called.
        return true;
    }
}
