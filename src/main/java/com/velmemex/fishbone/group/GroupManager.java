/*
 * Keeps group information for the current user: discussion groups read from the local org database
 * and department groups built from the organization tree, each held in its own id-keyed cache that
 * getGroup fills on demand. Server operations are sent through ProtocolUpLayer, each with a
 * callback object that gets the reply on a new Handler and calls back into this manager to update
 * the database and caches. syncGroupList sends the stored list version, and parseGroupList fetches
 * stale or missing groups and marks the ones absent from the list as deleted. Changes are
 * announced as GroupInfoChangeEvent on the default EventBus.
 */
package com.velmemex.fishbone.group;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.database.DatabaseManager;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.protocol.ChatTargetType;
import app.protocol.GroupRole;
import app.protocol.GroupType;
import app.util.Logger;
import app.util.Md5Util;
import app.util.OrgOperation;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.organization.Department;
import com.velmemex.fishbone.organization.OrganizationManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 群组（讨论组，部门群聊）信息管理类
 */
public class GroupManager {

    /**
     * Discussion groups by uuid, filled by getGroup from loadGroupInfo; the callbacks in this
     * package read and update entries directly.
     */
    Map groupCache = new HashMap<String, Object>();
    /**
     * Department groups by department id, filled from loadDeptGroupInfo; notifyDeptGroupsChanged
     * empties it so names and members are rebuilt on next access.
     */
    Map deptGroupCache = new HashMap<String, Object>();

    //unique instance
    private static volatile GroupManager instance = null;

    /**
     * construct func.
     */
    private GroupManager() {
    }

    /**
     * 同步群组列表
     */
    public void syncGroupList() {

        //读数据库，获得version
        JSONObject versionValue = DatabaseManager.getInstance().getOrgDb().queryLatest(OrgOperation.OrgOperaGroup, (JSONObject) null);

        // The latest stored list record supplies the version the server compares against; a
        // missing version field reads as 0.
        long ver = versionValue.getLongValue("version");
        JSONObject requestJSONValue = new JSONObject();
        Person user = ContactManager.getInstance().getCurrentUser();
        requestJSONValue.put("user_uuid", user.getId());
        requestJSONValue.put("sync_version", ver);
        // The Handler is bound to the calling thread's Looper, so GroupListCallback runs on that
        // thread.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_GROUP_LIST_GET_REQ, requestJSONValue,
                new Handler(new GroupListCallback(this)));
    }

    /**
     * 获取群组信息
     *
     * @param groupId   群组ID
     * @param groupKind 群组类型
     * @return 群组信息
     */
    public GroupBase getGroup(String groupId, ChatTargetType groupKind) {
        // Returns null for an empty id or an id not found locally; a null result is never cached,
        // so a later call tries the load again.
        GroupBase g = null;
        //在缓存中查找
        if (TextUtils.isEmpty(groupId)) {

        } else if (groupKind == ChatTargetType.GROUP_DEPT) {
            // The kind chooses the cache and the loader, so one id may be held separately as a
            // department group and as a discussion group.
            if (deptGroupCache.containsKey(groupId)) {
                g = (GroupBase) deptGroupCache.get(groupId);
            } else {
                g = this.loadDeptGroupInfo(groupId);
                if (g != null) {
                    deptGroupCache.put(groupId, g);
                }
            }
        } else {
            if (groupCache.containsKey(groupId)) {
                g = (GroupBase) groupCache.get(groupId);
            } else {
                g = this.loadGroupInfo(groupId);
                if (g != null) {
                    groupCache.put(groupId, g);
                }
            }
        }
        return g;
    }

    /**
     * implement Singleton patter.
     *
     * @return unique instance
     */
    public static GroupManager getInstance() {
        // Double-checked locking; instance is volatile so other threads see a fully constructed
        // manager.
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * 解析群组列表同步信息
     *
     * @param obj 群组列表同步信息
     */
    final void parseGroupList(JSONObject obj) {

        // A reply without a list leaves the database and caches untouched.
        JSONArray array = obj.getJSONArray("list");
        if (array != null) {

            // Every locally stored group by uuid; ids the server still lists are removed in the
            // loop, leaving only the groups to mark deleted.
            final List grouplsts = DatabaseManager.getInstance().getOrgDb().queryAll(OrgOperation.OrgOperaGroupDetail);
            HashMap<String, JSONObject> groups = new HashMap<String, JSONObject>();
            for (int i = 0; i < grouplsts.size(); i++) {
                JSONObject group = (JSONObject) grouplsts.get(i);
                groups.put(group.getString("uuid"), group);
            }

            for (int i = 0; i < array.size(); i++) {
                JSONObject group = array.getJSONObject(i);
                Logger.getInstance().debug("parseGetGroupList " + group.toJSONString());

                //查找本地群组，判断变化
                JSONObject d = new JSONObject();
                String gid = group.getString("uuid");
                d.put("uuid", gid);

                JSONObject local_group = DatabaseManager.getInstance().getOrgDb().queryRecord(OrgOperation.OrgOperaGroupDetail, d);
                // 如果本地数据库中没有数据或者服务器版本更新了则更新群组信息。
                if (null == local_group || local_group.isEmpty()) {
                    //需要从服务器端请求
                    fetchGroupDetail(gid, null);
                } else {
                    // A group is fetched again when it is missing locally, is not in the existing
                    // state, or is older than the server copy; for example local version 3 against
                    // server 5 triggers a fetch, while 5 against 5 does not. Fetches go out with
                    // no caller handler.
                    GroupState state = GroupState.fromCode(local_group.getIntValue("is_delete"));
                    if (state != GroupState.STATE_EXIST) {
                        // 本地群组已标记删除，则重新从服务器获取群组信息。
                        fetchGroupDetail(gid, null);
                    } else {
                        if (local_group.getLong("version") < group.getLong("version")) {
                            // 如果本地数据库比服务器端的群组信息要旧则重新从服务器获取群组信息。
                            fetchGroupDetail(gid, null);
                        }
                    }
                }
                // The id is removed whether or not it was fetched again, because it still exists
                // on the server.
                if (groups.containsKey(gid)) {
                    groups.remove(gid);
                }
            }

            //保存至数据库
            DatabaseManager.getInstance().getOrgDb().replace(OrgOperation.OrgOperaGroup, obj);

            // 服务器列表中已不存在的本地群组标记为删除
            Set<String> keys = groups.keySet();
            // Runs after the new list record is stored; each group the server no longer lists is
            // marked deleted with DELETE.
            for (String key : keys) {
                removeGroup(key, GroupChangeType.DELETE);
            }
            groups.clear();

        }
    }

    /**
     * 从服务器异步获取群组信息
     *
     * @param gid     群组ID
     * @param handler 回调
     */
    public void fetchGroupFromServer(String gid, Handler handler) {
        // An empty id is answered at once with what -1, so handler must be non-null on that path;
        // other ids go through fetchGroupDetail.
        if (TextUtils.isEmpty(gid)) {
            Logger.getInstance().error("fetchGroupFromServer gid is null");
            Message msg = Message.obtain();
            msg.what = -1;
            msg.obj = "userid 为空";
            handler.sendMessage(msg);
        } else {
            fetchGroupDetail(gid, handler);
        }

    }

    /**
     * 创建新群组
     *
     * @param group   新群组信息
     * @param handler 回调（可为null）
     */
    public void createGroup(GroupBase group, Handler handler) {
        JSONObject params = new JSONObject();
        params.put("grp_name", group.getName());
        params.put("grp_ico", group.getHeadIcon());
        // grp_summary is filled from getGroupName, separate from getName used for grp_name.
        params.put("grp_summary", group.getGroupName());
        params.put("grp_type", GroupType.GROUP_TYPE_MANUALCREATE.getInt());

        JSONArray ids = new JSONArray();
        ArrayList persons = group.getMembers();
        Person user = ContactManager.getInstance().getCurrentUser();
        for (int i = 0; i < persons.size(); i++) {

            // The current user is left out of ids, so members A, B and the user send [A, B].
            if (!user.getId().equals(((Person) persons.get(i)).getId())) {
                ids.add((((Person) persons.get(i)).getId()));
            }
        }

        params.put("ids", ids);

        // The callback keeps group so its member list can be stored once the server returns the
        // uuid.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_GROUP_NEW_REQ, params, new Handler(new CreateGroupCallback(this, group, handler)));
    }

    /**
     * 解散当前用户创建的群组
     *
     * @param gid 群组ID
     * @param handler 回调（可为null）
     */
    public void dissolveGroup(String gid, Handler handler) {
        JSONObject params = new JSONObject();
        params.put("grp_uuid", gid);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_GROUP_DELETE_REQ, params, new Handler(
                new DissolveGroupCallback(this, gid, handler)));
    }

    /**
     * 将群组标记为已删除
     *
     * @param gid 群组ID
     * @param flag 删除标记
     */
    public void removeGroup(String gid, GroupChangeType flag) {
        // The row is kept and set to the history state rather than deleted; all member rows for
        // the group id are then removed.
        JSONObject d = new JSONObject();
        d.put("uuid", gid);
        d.put("is_delete", GroupState.STATE_HISTORY.getInt());
        DatabaseManager.getInstance().getOrgDb().updateGroupDeleteState(d);

        JSONArray array = new JSONArray();
        array.add(gid);
        DatabaseManager.getInstance().getOrgDb().deleteBatch(OrgOperation.OrgOperaGroupMember, array);

        // Only a cached group has its state changed and an event posted; for an uncached group
        // only the database changes, and the next load reads the new state.
        if (this.groupCache.containsKey(gid)) {
            GroupBase g = (GroupBase) this.groupCache.get(gid);
            g.setState(GroupState.STATE_HISTORY);
            EventBus.getDefault().post(new GroupInfoChangeEvent(gid, flag));
        }
    }

    /**
     * 退出群组
     *
     * @param gid 群组ID
     * @param handler  回调（可为null）
     */
    public void exitGroup(String gid, Handler handler) {
        JSONObject params = new JSONObject();
        params.put("grp_uuid", gid);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_GRP_EXIT_REQ, params, new Handler(
                new ExitGroupCallback(this, gid, handler)));
    }

    /**
     * 设置群组免打扰
     *
     * @param gid            群组ID
     * @param isOn           是否免打扰
     * @param handler    回调（可为null）
     */
    public void setDoNotDisturb(String gid, boolean isOn, Handler handler) {

        JSONObject infoSetting = new JSONObject();
        infoSetting.put("grp_uuid", gid);
        infoSetting.put("no_disturb", isOn);
        // Pin is always sent as false, together with the current time in milliseconds, whichever
        // way mute is set.
        infoSetting.put("place_top", false);
        infoSetting.put("place_top_time", (new Date()).getTime());
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_GRP_SETTING_REQ, infoSetting, new Handler(
                new SetDoNotDisturbCallback(this, isOn, gid, handler)));
    }

    /**
     * 修改群组的名称
     *
     * @param type 群组类型
     * @param gname  新群组名称
     * @param gid    群组ID
     * @param handler   回调
     */
    public void updateGroupDetail(ChatTargetType type, String gname, String gid, Handler handler) {

        // The group is read first so its current icon and summary are sent again with the new
        // name; an unknown group returns without a request and without calling handler.
        GroupBase g = this.getGroup(gid, type);

        if (g == null) {
            Logger.getInstance().info("updateGroupDetail group == null");
            return;
        } else {
            JSONObject params = new JSONObject();
            params.put("grp_uuid", gid);
            params.put("grp_name", gname);
            params.put("grp_ico", g.getHeadIcon());
            params.put("grp_summary", g.getGroupName());
            params.put("grp_type", GroupType.GROUP_TYPE_MANUALCREATE.getInt());
            ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_GROUP_UPDATE_REQ, params, new Handler(
                    new UpdateGroupDetailCallback(this, type, handler)));
        }
    }

    /**
     * 删除群成员
     *
     * @param type   群类型（讨论组或部门组）
     * @param gid    群ID
     * @param remove 删除人员列表
     * @param handler    回调
     */
    public void deleteGroupMembers(ChatTargetType type, String gid, ArrayList remove, Handler handler) {
        JSONObject params = new JSONObject();
        params.put("grp_uuid", gid);
        JSONArray ids = new JSONArray();
        for (int index = 0; index < remove.size(); index++) {
            // Only the Person ids are sent; the list itself goes to RemoveMembersCallback.
            ids.add(((Person) remove.get(index)).getId());
        }
        params.put("ids", ids);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_GROUP_MEMBER_DELETE_REQ, params, new Handler(
                new RemoveMembersCallback(this, gid, remove, type, handler)));
    }

    /**
     * 添加群成员
     *
     * @param type 群类型
     * @param gid  群ID
     * @param list 成员列表
     * @param handler  回调
     */
    public void addGroupMembers(ChatTargetType type, String gid, List list, Handler handler) {
        JSONObject params = new JSONObject();
        params.put("grp_uuid", gid);
        JSONArray ids = new JSONArray();
        for (int index = 0; index < list.size(); index++) {
            // Only the Person ids are sent; the list itself goes to AddMembersCallback.
            ids.add(((Person) list.get(index)).getId());
        }
        params.put("ids", ids);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_GROUP_MEMBER_ADD_REQ, params, new Handler(
                new AddMembersCallback(this, gid, list, type, handler)));
    }

    /**
     * 获取群成员
     *
     * @param gid  群ID
     */
    public void fetchGroupMembers(String gid) {
        JSONObject params = new JSONObject();
        params.put("grp_uuid", gid);
        // Same action code as fetchGroupDetail, but the reply goes to GroupDetailCallback, which
        // has no caller handler.
        ProtocolUpLayer.getInstance().sendRequest(
                ActionCode.VIT_GROUP_DETAIL_MEMBER_GET_REQ,
                params,
                new Handler(new GroupDetailCallback(this, gid)));
    }

    /**
     * 清理群组缓存并重置单例
     */
    public void reset() {
        // Only groupCache is emptied; clearing instance makes the next getInstance build a new
        // manager with empty caches, while existing holders keep this object.
        groupCache.clear();
        instance = null;
    }

    /**
     * 清空部门群组缓存并通知各部门群组已变更
     */
    public void notifyDeptGroupsChanged() {

        // Keys are copied into a sorted set before clearing, so events go out in id order and
        // after the cache is empty; a listener calling getGroup then rebuilds the group.
        Set<String> keys = new TreeSet<String>();
        keys.addAll(this.deptGroupCache.keySet());
        this.deptGroupCache.clear();
        for (String key : keys) {
            EventBus.getDefault().post(new GroupInfoChangeEvent(key, GroupChangeType.DEPT_GROUP_CHANGE));
        }
    }

    /**
     * 用服务器返回的成员角色替换本地群成员记录
     *
     * @param gid 群组ID
     * @param groupMembers 群成员列表
     */
    final void syncGroupMemberRoles(String gid, JSONArray groupMembers) {

        // One row of group_id, user_id and role is built for each server member.
        JSONArray ids = new JSONArray();
        if (groupMembers != null) {
            for (int index = 0; index < groupMembers.size(); index++) {
                JSONObject obj = groupMembers.getJSONObject(index);
                JSONObject d = new JSONObject();
                d.put("group_id", gid);
                d.put("user_id", obj.getString("uuid"));
                d.put("role", obj.getIntValue("role"));
                ids.add(d);
            }
            Logger.getInstance().debug(ids.toJSONString());
            JSONArray array = new JSONArray();
            array.add(gid);
            // All rows for the group are deleted before the insert, so the table matches the
            // server list; an empty list leaves the group with no rows, while a null list changes
            // nothing.
            DatabaseManager.getInstance().getOrgDb().deleteBatch(OrgOperation.OrgOperaGroupMember, array);
            if (ids.size() > 0) {
                DatabaseManager.getInstance().getOrgDb().insertBatch(OrgOperation.OrgOperaGroupMember, ids);
            }
        }
    }

    /**
     * 保存新增的群成员，uid 对应的成员为创建者
     *
     * @param gid 群组ID
     * @param addMembers 新增成员
     * @param uid 创建者ID
     */
    final void syncAddedMembers(String gid, List addMembers, String uid) {
        JSONArray ids = new JSONArray();
        for (int index = 0; index < addMembers.size(); index++) {
            JSONObject r = new JSONObject();
            r.put("group_id", gid);
            String id = ((Person) addMembers.get(index)).getId();
            r.put("user_id", id);
            // The creator is matched ignoring case, and every other id gets the common-member
            // role. The rows are inserted without clearing existing ones.
            if (id.equalsIgnoreCase(uid)) {
                r.put("role", GroupRole.ROLE_CREATER.getInt());
            } else {
                r.put("role", GroupRole.ROLE_COMMON_MEMBER.getInt());
            }
            ids.add(r);
        }
        Logger.getInstance().info(ids.toJSONString());
        DatabaseManager.getInstance().getOrgDb().insertBatch(OrgOperation.OrgOperaGroupMember, ids);
    }

    /**
     * 从本地数据库删除指定的群成员
     *
     * @param gid 群组ID
     * @param addMembers 成员列表
     */
    final void addGroupMemberIds(String gid, ArrayList addMembers) {
        JSONArray ids = new JSONArray();
        for (int index = 0; index < addMembers.size(); index++) {
            JSONObject r = new JSONObject();
            r.put("group_id", gid);
            r.put("user_id", ((Person) addMembers.get(index)).getId());
            ids.add(r);
        }
        // Each group_id and user_id pair is passed to deleteBatch as a key for the member rows to
        // remove.
        DatabaseManager.getInstance().getOrgDb().deleteBatch(OrgOperation.OrgOperaGroupMemberWithUserId, ids);
    }

    /**
     * 从本地数据库读取群组信息
     *
     * @return 群组信息，未找到时为null
     */
    private GroupBase loadGroupInfo(String id) {

        GroupBase g;
        JSONObject requestJSONValue = new JSONObject();
        requestJSONValue.put("uuid", id);

        JSONObject value = DatabaseManager.getInstance().getOrgDb().queryRecord(OrgOperation.OrgOperaGroupDetail, requestJSONValue);
        // A missing or empty record yields null.
        if (value == null || value.isEmpty()) {
            g = null;
            Logger.getInstance().info("group is not find" + id);
        } else {
            Logger.getInstance().info(value.toJSONString());
            g = new GroupBase();
            g.setId(id);
            String otherID = value.getString("creator_id");
            // The owner comes from ContactManager, looked up or created from creator_id.
            Person u = ContactManager.getInstance().getOrCreatePerson(otherID);
            g.setOwner(u);
            String gname = value.getString("name");
            // An empty or missing name falls back to a fixed placeholder.
            if (gname == null || gname.isEmpty()) {
                g.setName("未知群组");
            } else {
                g.setName(gname);
            }

            Integer delete = value.getInteger("is_delete");
            // Without is_delete the GroupBase keeps its default state.
            if (delete != null) {
                g.setState(GroupState.fromCode(delete));
            }

            requestJSONValue = new JSONObject();
            requestJSONValue.put("group_id", id);
            requestJSONValue.put("type", ChatTargetType.GROUP_NORMAL.getInt());
            JSONObject valuesetting = DatabaseManager.getInstance().getOrgDb().queryRecord(OrgOperation.OrgOperaGroupSetting, requestJSONValue);
            // Mute comes from the normal-group setting row; only group_distrub equal to 1 counts
            // as muted.
            if ((valuesetting != null) && (!valuesetting.isEmpty())) {
                g.setMuted(valuesetting.getIntValue("group_distrub") == 1 ? true : false);
            }
        }

        return g;
    }

    /**
     * 根据组织架构生成部门群组信息
     *
     * @return 部门群组信息，部门不存在时为null
     */
    private GroupListItem loadDeptGroupInfo(String id) {

        Logger.getInstance().debug("getDeptGroupInfo " + id);

        String gname;
        List plist;
        String imgid;
        boolean find = false;
        // The root organization id maps to an organization-wide group of all active persons with
        // the root icon; any other id must be a department, which gets an empty icon.
        if (id.equals(OrganizationManager.getInstance().getRootOrganization().getId())) {
            gname = OrganizationManager.getInstance().getRootOrganization().getName();
            imgid = OrganizationManager.getInstance().getRootOrganization().getIcon();
            plist = ContactManager.getInstance().getActivePersonsSorted();
            find = true;
        } else {
            imgid = "";
            Department dept = OrganizationManager.getInstance().getDepartment(id);
            if (dept != null) {
                gname = dept.getName();
                plist = OrganizationManager.getInstance().getDepartmentMembers(id);
                find = true;
            } else {
                gname = "";
                plist = null;
            }
        }
        if (find) {
            TreeSet gset = new TreeSet();
            String user = ContactManager.getInstance().getCurrentUser().getId();
            boolean r = false;
            // Member ids go into a TreeSet, so they are sorted and duplicates dropped; r records
            // whether the current user is among them.
            for (int index = 0; index < plist.size(); index++) {
                Person p = (Person) plist.get(index);
                String pid = p.getId();
                if (pid.equals(user)) {
                    r = true;
                }
                gset.add(pid);
            }

            String fp = "";
            GroupState state = GroupState.STATE_EXIST;
            // The MD5 of the department id followed by the sorted member ids is stored as the
            // avatar URL and changes whenever membership changes; for example id D1 with members
            // u2 and u1 hashes "D1u1u2". A department without the current user gets an empty value
            // and the history state.
            if (r) {
                // 部门ID加排序后的成员ID的MD5
                StringBuilder b = new StringBuilder();
                b.append(id);
                Iterator iter = gset.iterator();
                while (iter.hasNext()) {
                    String dv = (String) iter.next();
                    Logger.getInstance().debug("getDeptGroupInfo item=" + dv);
                    b.append(dv);
                }
                fp = Md5Util.md5Hex(b.toString());
            } else {
                state = GroupState.STATE_HISTORY;
            }

            GroupListItem g = new GroupListItem();
            g.setId(id);
            g.setAvatarUrl(fp);
            g.setHeadIcon(imgid);
            g.setState(state);
            g.setName(gname);
            return g;
        } else {
            return null;
        }
    }

    /**
     * 获取群成员信息
     *
     * @param id 群ID
     * @param handler 回调
     */
    public void fetchGroupDetail(String id, Handler handler) {

        JSONObject infoParams = new JSONObject();
        infoParams.put("grp_uuid", id);
        // GroupInfoCallback receives the id and the handler, which may be null when called from
        // parseGroupList.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_GROUP_DETAIL_MEMBER_GET_REQ, infoParams, new Handler(
                new GroupInfoCallback(this, id, handler)));
    }
}
