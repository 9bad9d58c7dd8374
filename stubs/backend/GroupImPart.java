/*
 * Answers the IM engine's group commands from the store. Groups live in "groups", and memberships
 * live in "group_user_rels" under the key "groupId/userId". A membership row is flagged as deleted
 * rather than removed, so a user who left can still be found for the detail's history state. Most
 * changes push VIT_GROUP_NOTIFY_REQ to the current members and the named users, but never to the
 * operator. A new group also stores a type-6 tip chat message and syncs the creator's group
 * session. The store and im fields are set only in register, which must run before any handler is
 * called.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (stands in for the app's IM server): the discussion groups'
 * VIT_* commands that the IM engine carries. Tables "groups" (uuid, creator_id, name, ico, type,
 * summary, version, delete, dates) and "group_user_rels" (group_id, user_id, role 1 creator /
 * 3 member, delete); the member's settings in "group_settings". Members are told of changes with
 * VIT_GROUP_NOTIFY_REQ.
 */
final class GroupImPart implements Backend.Part {
    static final int VIT_GROUP_NOTIFY_REQ = 10221;
    static final int VIT_GROUP_NEW_REQ = 10223;
    static final int VIT_GROUP_UPDATE_REQ = 10225;
    static final int VIT_GROUP_DELETE_REQ = 10227;
    static final int VIT_GROUP_DETAIL_GET_REQ = 10229;
    static final int VIT_GROUP_MEMBER_GET_REQ = 10231;
    static final int VIT_GROUP_MEMBER_ADD_REQ = 10233;
    static final int VIT_GROUP_MEMBER_DELETE_REQ = 10235;
    static final int VIT_GROUP_LIST_GET_REQ = 10237;
    static final int VIT_GROUP_DETAIL_MEMBER_GET_REQ = 10239;
    static final int VIT_GRP_EXIT_REQ = 10257;
    static final int VIT_GRP_SETTING_REQ = 10261;

    static final long ROLE_CREATOR = 1;
    static final long ROLE_MEMBER = 3;

    /** group_stat values of a detail: gone, the user's group, a group the user has left. */
    static final long STAT_NO_EXIST = 1;
    static final long STAT_EXIST = 2;
    static final long STAT_HISTORY = 3;

    private Store store;
    private ImPart im;

    @Override
    public void register(Backend b) {
        store = b.store;
        im = b.im;

        im.on(VIT_GROUP_LIST_GET_REQ, new ImPart.ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                List<Object> list = new ArrayList<Object>();
                long version = 0;
                for (Map<String, Object> g : store.table("groups")) {
                    if (!SessionPart.isTrue(g.get("delete")) && isMember(g.get("uuid"), uid(user))) {
                        list.add(g);
                        version = Math.max(version, ((Number) g.get("version")).longValue());
                    }
                }
                return Backend.ok("version", version, "list", list);
            }
        });

        ImPart.ImHandler detail = new ImPart.ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                return detail(uid(user), str(body.get("grp_uuid")));
            }
        };
        im.on(VIT_GROUP_DETAIL_MEMBER_GET_REQ, detail);
        im.on(VIT_GROUP_DETAIL_GET_REQ, detail);
        im.on(VIT_GROUP_MEMBER_GET_REQ, detail);

        im.on(VIT_GROUP_NEW_REQ, new ImPart.ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                String name = str(body.get("grp_name"));
                if (name.isEmpty()) {
                    return Backend.fail(1, "群名称不能为空");
                }
                List<String> ids = ids(body);
                for (String id : ids) {
                    if (store.find("users", "uuid", id) == null) {
                        return Backend.fail(1, "用户不存在");
                    }
                }
                Map<String, Object> g = store.insert("groups", Json.obj("creator_id", uid(user), "name", name,
                        "ico", str(body.get("grp_ico")), "type", (long) ImPart.intOf(body.get("grp_type"), 1),
                        "summary", str(body.get("grp_summary"))));
                String gid = (String) g.get("uuid");
                addMember(store, gid, uid(user), ROLE_CREATOR);
                for (String id : ids) {
                    addMember(store, gid, id, ROLE_MEMBER);
                }
                notifyMembers(g, "ADD", uid(user), ids);
                // the group's first message, a tip (type 6, IMMessage.buildGroupTipsText), brings it to the members' sessions,
                // the creator's too (his own form, 您邀请…)
                Map<String, Object> tip = im.storeChat(user, Json.obj("tp", 6L, "session_type", (long) ImPart.SESSION_GROUP, "dstid", gid, "cnt",
                        Json.write(Json.obj("group", "group_user_rel", "operation", "ADD", "operator", uid(user), "users", ids))));
                List<String> creator = new ArrayList<String>();
                creator.add(uid(user));
                im.notifySync(creator, ImPart.SESSION_GROUP, ((Number) tip.get("version")).longValue());
                return Backend.ok("group", g);
            }
        });

        im.on(VIT_GROUP_UPDATE_REQ, new ImPart.ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                Map<String, Object> g = liveGroup(body);
                if (g == null || !isMember(g.get("uuid"), uid(user))) {
                    return Backend.fail(-10004, "群组不存在");
                }
                if (body.containsKey("grp_name") && !str(body.get("grp_name")).isEmpty()) {
                    g.put("name", str(body.get("grp_name")));
                }
                if (body.containsKey("grp_ico")) {
                    g.put("ico", str(body.get("grp_ico")));
                }
                if (body.containsKey("grp_summary")) {
                    g.put("summary", str(body.get("grp_summary")));
                }
                store.touch(g);
                notifyMembers(g, "UPDATE", uid(user), new ArrayList<String>());
                return Backend.ok("group", g);
            }
        });

        // Only the creator dissolves a group.
        im.on(VIT_GROUP_DELETE_REQ, new ImPart.ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                Map<String, Object> g = liveGroup(body);
                if (g == null) {
                    return Backend.fail(-10004, "群组不存在");
                }
                if (!uid(user).equals(g.get("creator_id"))) {
                    return Backend.fail(1, "只有群主可以解散群组");
                }
                List<String> members = members(store, g.get("uuid"));
                g.put("delete", 1L);
                store.touch(g);
                tell(members, g, "DEL", uid(user), members);
                return Backend.ok("grp_uuid", g.get("uuid"));
            }
        });

        // A member leaves; the creator dissolves instead.
        im.on(VIT_GRP_EXIT_REQ, new ImPart.ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                Map<String, Object> g = liveGroup(body);
                if (g == null || !isMember(g.get("uuid"), uid(user))) {
                    return Backend.fail(-10004, "群组不存在");
                }
                if (uid(user).equals(g.get("creator_id"))) {
                    return Backend.fail(1, "群主不能退出，请解散群组");
                }
                List<String> gone = new ArrayList<String>();
                gone.add(uid(user));
                removeMembers(g, gone);
                notifyMembers(g, "EXIT", uid(user), gone);
                return Backend.ok("grp_uuid", g.get("uuid"));
            }
        });

        im.on(VIT_GROUP_MEMBER_ADD_REQ, new ImPart.ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                Map<String, Object> g = liveGroup(body);
                if (g == null || !isMember(g.get("uuid"), uid(user))) {
                    return Backend.fail(-10004, "群组不存在");
                }
                List<String> added = new ArrayList<String>();
                for (String id : ids(body)) {
                    if (store.find("users", "uuid", id) != null && !isMember(g.get("uuid"), id)) {
                        addMember(store, (String) g.get("uuid"), id, ROLE_MEMBER);
                        added.add(id);
                    }
                }
                store.touch(g);
                notifyMembers(g, "ADD", uid(user), added);
                return Backend.ok("grp_uuid", g.get("uuid"));
            }
        });

        // Only the creator removes members.
        im.on(VIT_GROUP_MEMBER_DELETE_REQ, new ImPart.ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                Map<String, Object> g = liveGroup(body);
                if (g == null || !isMember(g.get("uuid"), uid(user))) {
                    return Backend.fail(-10004, "群组不存在");
                }
                if (!uid(user).equals(g.get("creator_id"))) {
                    return Backend.fail(1, "只有群主可以移除成员");
                }
                List<String> removed = ids(body);
                removed.remove(uid(user));
                List<String> before = members(store, g.get("uuid"));
                removeMembers(g, removed);
                tell(before, g, "DEL", uid(user), removed);
                return Backend.ok("grp_uuid", g.get("uuid"));
            }
        });

        im.on(VIT_GRP_SETTING_REQ, new ImPart.ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                Map<String, Object> g = liveGroup(body);
                if (g == null || !isMember(g.get("uuid"), uid(user))) {
                    return Backend.fail(-10004, "群组不存在");
                }
                String key = g.get("uuid") + "/" + uid(user);
                Map<String, Object> s = store.find("group_settings", "key", key);
                if (s == null) {
                    s = Json.obj("key", key, "group_id", g.get("uuid"), "user_id", uid(user));
                    store.table("group_settings").add(s);
                }
                s.put("no_disturb", Boolean.TRUE.equals(body.get("no_disturb")) ? 1L : 0L);
                s.put("place_top", Boolean.TRUE.equals(body.get("place_top")) ? 1L : 0L);
                s.put("place_top_time", body.get("place_top_time"));
                return Backend.ok("grp_uuid", g.get("uuid"));
            }
        });
    }

    /** The group as the user sees it: the group and its members, left, or gone (-10004). */
    private Map<String, Object> detail(String userId, String gid) {
        Map<String, Object> g = store.find("groups", "uuid", gid);
        if (g == null) {
            return Backend.fail(-10004, "群组不存在");
        }
        if (SessionPart.isTrue(g.get("delete")) || !isMember(gid, userId)) {
            boolean wasMember = store.find("group_user_rels", "key", gid + "/" + userId) != null;
            if (!wasMember) {
                return Backend.ok("group_stat", STAT_NO_EXIST);
            }
            return Backend.ok("group_stat", STAT_HISTORY,
                    "group_history", Json.obj("grp_uuid", gid, "grp_name", g.get("name")));
        }
        List<Object> rel = new ArrayList<Object>();
        for (Map<String, Object> m : store.findAll("group_user_rels", "group_id", gid)) {
            if (!SessionPart.isTrue(m.get("delete"))) {
                Map<String, Object> u = store.find("users", "uuid", m.get("user_id"));
                rel.add(Json.obj("uuid", m.get("user_id"), "role", m.get("role"),
                        "nick_name", u == null ? "" : u.get("nick_name"), "ico", u == null ? "" : u.get("ico")));
            }
        }
        return Backend.ok("group_stat", STAT_EXIST, "group", g, "rel", rel);
    }

    private Map<String, Object> liveGroup(Map<String, Object> body) {
        Map<String, Object> g = store.find("groups", "uuid", str(body.get("grp_uuid")));
        return g == null || SessionPart.isTrue(g.get("delete")) ? null : g;
    }

    static void addMember(Store store, Object gid, String userId, long role) {
        Map<String, Object> rel = store.find("group_user_rels", "key", gid + "/" + userId);
        if (rel == null) {
            rel = Json.obj("key", gid + "/" + userId, "group_id", gid, "user_id", userId);
            store.table("group_user_rels").add(rel);
        }
        rel.put("role", role);
        rel.put("delete", 0L);
        rel.put("version", store.nextVersion());
    }

    private void removeMembers(Map<String, Object> g, List<String> ids) {
        for (String id : ids) {
            Map<String, Object> rel = store.find("group_user_rels", "key", g.get("uuid") + "/" + id);
            if (rel != null) {
                rel.put("delete", 1L);
                rel.put("version", store.nextVersion());
            }
        }
        store.touch(g);
    }

    boolean isMember(Object gid, String userId) {
        Map<String, Object> rel = store.find("group_user_rels", "key", gid + "/" + userId);
        return rel != null && !SessionPart.isTrue(rel.get("delete"));
    }

    static List<String> members(Store store, Object gid) {
        List<String> out = new ArrayList<String>();
        for (Map<String, Object> m : store.findAll("group_user_rels", "group_id", gid)) {
            if (!SessionPart.isTrue(m.get("delete"))) {
                out.add(String.valueOf(m.get("user_id")));
            }
        }
        return out;
    }

    private void notifyMembers(Map<String, Object> g, String operation, String operator, List<String> users) {
        List<String> to = members(store, g.get("uuid"));
        for (String u : users) {
            if (!to.contains(u)) {
                to.add(u);
            }
        }
        tell(to, g, operation, operator, users);
    }

    private void tell(List<String> to, Map<String, Object> g, String operation, String operator, List<String> users) {
        for (String u : to) {
            if (!u.equals(operator)) {
                im.push(u, VIT_GROUP_NOTIFY_REQ, Json.obj("group", "group", "operation", operation,
                        "operator", operator, "grp_uuid", g.get("uuid"), "users", new ArrayList<Object>(users),
                        "dst_ids", new ArrayList<Object>(to)));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(Map<String, Object> body) {
        List<String> out = new ArrayList<String>();
        Object ids = body.get("ids");
        if (ids instanceof List) {
            for (Object o : (List<Object>) ids) {
                if (o != null && !out.contains(String.valueOf(o))) {
                    out.add(String.valueOf(o));
                }
            }
        }
        return out;
    }

    private static String uid(Map<String, Object> user) {
        return (String) user.get("uuid");
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
