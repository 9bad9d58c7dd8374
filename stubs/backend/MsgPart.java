package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (stands in for the app's IM server): the chat history over HTTP.
 * Messages are the rows ImPart stores in table "messages" when a VIT chat send arrives; each
 * viewer sees the private messages sent by or to them and the group messages of the groups they
 * are in (receivers or sender), minus the ones they deleted. Replies use the history envelope
 * {@code {"success":true,"result":[rows],...}} that the app's sync classes read.
 *
 * <p>Endpoints: recent sessions (commContactUrl), all new private/group/notice messages above a
 * version (*SyncAllUrl), a page below a version (*LowerVersionMsgUrl), deleting one or all
 * messages of a session for the viewer, the unread counts of the viewer's own messages and who
 * read one message, and saving a chat file into the viewer's documents. Also the discussion groups
 * over HTTP (list, detail, members, add and delete members) from ImPart's group tables.
 */
final class MsgPart implements Backend.Part {
    static final int PRIVATE = 10001;
    static final int GROUP = 20001;
    static final int DEPT = 20002;
    static final int MIME = 30001;

    private Store store;

    @Override
    public void register(Backend b) {
        store = b.store;
        groups(b);
        b.post("/api/im/contacts.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                return contacts(r.userId(), r.num("version", 0));
            }
        });
        b.post("/api/im/private/sync_all.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                return envelope(privateRows(r.userId(), above(r.userId(), PRIVATE, null, r.num("version", 0))), null);
            }
        });
        b.post("/api/im/group/sync_all.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : above(r.userId(), 0, null, r.num("version", 0))) {
                    if (isGroup(m)) {
                        rows.add(groupRow(r.userId(), m));
                    }
                }
                return envelope(rows, null);
            }
        });
        b.post("/api/im/comm/sync_all.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : above(r.userId(), MIME, null, r.num("version", 0))) {
                    rows.add(groupRow(r.userId(), m));
                }
                return envelope(rows, null);
            }
        });
        b.post("/api/im/private/lower.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Map<String, Object>> page = lower(r, PRIVATE, r.param("chat_obj_uuid", ""));
                return envelope(privateRows(r.userId(), page), page);
            }
        });
        b.post("/api/im/group/lower.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Map<String, Object>> page = lower(r, 0, r.param("group_id", ""));
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : page) {
                    rows.add(groupRow(r.userId(), m));
                }
                return envelope(rows, page);
            }
        });
        b.post("/api/im/comm/lower.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Map<String, Object>> page = lower(r, MIME, r.param("contact_id", ""));
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : page) {
                    Map<String, Object> row = groupRow(r.userId(), m);
                    row.put("contact_id", m.get("target_id"));
                    rows.add(row);
                }
                return envelope(rows, page);
            }
        });
        Backend.Handler deleteOne = new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> m = store.find("messages", "message_id", r.param("message_id", ""));
                if (m == null || !visible(r.userId(), m)) {
                    return Json.obj("success", false, "result", "消息不存在");
                }
                deletedBy(m).add(r.userId());
                return Json.obj("success", true, "result", "");
            }
        };
        b.post("/api/im/private/delete_one.json", deleteOne);
        b.post("/api/im/group/delete_one.json", deleteOne);
        b.post("/api/im/comm/delete_one.json", deleteOne);
        b.post("/api/im/private/delete_all.json", deleteAll(PRIVATE, "chat_obj_uuid"));
        b.post("/api/im/group/delete_all.json", deleteAll(0, "group_id"));
        b.post("/api/im/comm/delete_all.json", deleteAll(MIME, "contact_id"));
        b.post("/api/im/unread_num.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> list = new ArrayList<Object>();
                String viewer = r.userId();
                String other = r.param("chat_obj_uuid", "");
                int type = (int) r.num("sstp", PRIVATE);
                for (Map<String, Object> m : sessionMessages(viewer, type, other)) {
                    if (viewer.equals(m.get("sender_id"))) {
                        list.add(Json.obj("msg_id", m.get("message_id"), "msg_version", m.get("message_version"),
                                "msg_chat_obj_id", other, "session_type", m.get("session_type"),
                                "recver_unread_num", m.get("recver_unread_num")));
                    }
                }
                return Backend.ok("list", list);
            }
        });
        b.post("/api/im/unread_rel.json", new Backend.Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public Object handle(Req r) {
                List<Object> list = new ArrayList<Object>();
                Object data = Json.parse(r.param("data", "{}"));
                List<Object> ids = data instanceof Map ? (List<Object>) ((Map<String, Object>) data).get("message_ids") : null;
                if (ids != null) {
                    for (Object id : ids) {
                        Map<String, Object> m = store.find("messages", "message_id", String.valueOf(id));
                        if (m == null || !r.userId().equals(m.get("sender_id"))) {
                            continue;
                        }
                        List<Object> unread = new ArrayList<Object>((List<Object>) m.get("receivers"));
                        List<Object> read = (List<Object>) m.get("readers");
                        unread.removeAll(read);
                        list.add(Json.obj("message_id", id, "unread", unread, "read", new ArrayList<Object>(read)));
                    }
                }
                return Backend.ok("list", list);
            }
        });
        // the detail page of an app's notice (its message_url)
        b.open("GET", "/page/notice.html", new Backend.Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public Object handle(Req r) {
                Map<String, Object> m = store.find("messages", "message_id", r.param("id", ""));
                if (m == null || type(m) != MIME) {
                    return PagePart.html("通知详情", "通知不存在");
                }
                Map<String, Object> body = (Map<String, Object>) ((Map<String, Object>) Json.parse(String.valueOf(m.get("message_content")))).get("body");
                return PagePart.html(String.valueOf(body.get("title")), String.valueOf(body.get("content")));
            }
        });
        b.post("/api/im/files/{id}/save_to_doc.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Store.StoredFile f = store.files.get(r.var("id"));
                if (f == null) {
                    return Backend.fail(1, "文件不存在");
                }
                int dot = f.name.lastIndexOf('.');
                List<String> all = new ArrayList<String>();
                Collections.addAll(all, "upload", "download", "modify", "delete");
                store.insert("docs", Json.obj("scope", "my", "parent_uuid", "", "name", f.name, "is_folder", 0L,
                        "Encrypted", 0L, "summary", "", "expand", dot < 0 ? "" : f.name.substring(dot + 1),
                        "comp_id", "c1", "check_num", "", "creator_id", r.userId(), "shared_to", new ArrayList<String>(),
                        "ability", all, "file_id", f.uuid));
                return Backend.ok();
            }
        });
    }

    /** The groups over HTTP (groupDetailUrl, myGroupUrl, groupMemberListUrl, add and delete members), from ImPart's tables. */
    private void groups(Backend b) {
        b.get("/api/groups/my.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> rel : store.findAll("group_user_rels", "user_id", r.userId())) {
                    Map<String, Object> g = store.find("groups", "uuid", rel.get("group_id"));
                    if (!SessionPart.isTrue(rel.get("delete")) && g != null && !SessionPart.isTrue(g.get("delete"))) {
                        list.add(g);
                    }
                }
                return Backend.ok("list", list);
            }
        });
        b.get("/api/groups/members/{id}.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> list = new ArrayList<Object>();
                for (String uid : GroupImPart.members(store, r.var("id"))) {
                    Map<String, Object> u = store.find("users", "uuid", uid);
                    if (u != null) {
                        list.add(store.publicUser(u));
                    }
                }
                return Backend.ok("list", list);
            }
        });
        b.get("/api/groups/{id}.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> g = store.find("groups", "uuid", r.var("id"));
                if (g == null || SessionPart.isTrue(g.get("delete"))) {
                    return Backend.fail(-10004, "群组不存在");
                }
                Map<String, Object> out = Store.copy(g);
                out.put("members", GroupImPart.members(store, r.var("id")));
                return Backend.ok("group", out);
            }
        });
        b.post("/api/groups/add_member.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String gid = r.param("org_id", "");
                if (store.find("groups", "uuid", gid) == null) {
                    return Backend.fail(-10004, "群组不存在");
                }
                for (String uid : r.all("user_id")) {
                    Map<String, Object> rel = store.find("group_user_rels", "key", gid + "/" + uid);
                    if (rel == null) {
                        store.table("group_user_rels").add(Json.obj("key", gid + "/" + uid, "group_id", gid, "user_id", uid,
                                "role", 3L, "delete", 0L, "version", store.nextVersion()));
                    } else {
                        rel.put("delete", 0L);
                        store.touch(rel);
                    }
                }
                return Backend.ok();
            }
        });
        b.post("/api/groups/delete_member.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String gid = r.param("org_id", "");
                for (String uid : r.all("user_id")) {
                    Map<String, Object> rel = store.find("group_user_rels", "key", gid + "/" + uid);
                    if (rel != null) {
                        rel.put("delete", 1L);
                        store.touch(rel);
                    }
                }
                return Backend.ok();
            }
        });
    }

    private Backend.Handler deleteAll(final int type, final String key) {
        return new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                for (Map<String, Object> m : sessionMessages(r.userId(), type, r.param(key, ""))) {
                    deletedBy(m).add(r.userId());
                }
                return Json.obj("success", true, "result", "");
            }
        };
    }

    /** The viewer's sessions with a message above the version, newest message of each. */
    private Map<String, Object> contacts(String viewer, long version) {
        Map<String, List<Map<String, Object>>> sessions = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (Map<String, Object> m : above(viewer, -1, null, -1)) {
            String key = type(m) + "/" + other(viewer, m);
            if (!sessions.containsKey(key)) {
                sessions.put(key, new ArrayList<Map<String, Object>>());
            }
            sessions.get(key).add(m);
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> readed = new ArrayList<Map<String, Object>>();
        for (List<Map<String, Object>> msgs : sessions.values()) {
            Map<String, Object> last = msgs.get(msgs.size() - 1);
            long unread = 0;
            for (Map<String, Object> m : msgs) {
                if (readBy(viewer, m) == 0L) {
                    unread++;
                }
            }
            String other = other(viewer, last);
            int type = type(last);
            readed.add(Json.obj("contact_id", other, "readed_version", readVersion(viewer, other, type),
                    "un_readed_number", unread, "session_type", (long) type));
            if (version(last) <= version) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("contact_id", other);
            row.put("un_readed_number", unread);
            row.put("version", last.get("message_version"));
            row.put("prev_version", msgs.size() > 1 ? msgs.get(msgs.size() - 2).get("message_version") : null);
            row.put("message_id", last.get("message_id"));
            row.put("recver_unread_num", last.get("recver_unread_num"));
            row.put("session_type", (long) type);
            row.put("sender_id", last.get("sender_id"));
            row.put("message_type", last.get("message_type"));
            row.put("device_type", last.get("device_type"));
            row.put("message_content", last.get("message_content"));
            row.put("create_time", last.get("create_time"));
            row.put("message_readed", readBy(viewer, last));
            row.put("message_version", last.get("message_version"));
            rows.add(row);
        }
        Map<String, Object> out = envelope(rows, null);
        out.put("readed", readed);
        return out;
    }

    /** Messages the viewer can see, of a session type (0: group or dept, -1: any) and contact, above a version, oldest first. */
    private List<Map<String, Object>> above(String viewer, int type, String contact, long version) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : store.table("messages")) {
            if (!visible(viewer, m) || version(m) <= version) {
                continue;
            }
            if (type > 0 ? type(m) != type : type == 0 && !isGroup(m)) {
                continue;
            }
            if (contact != null && !contact.equals(other(viewer, m))) {
                continue;
            }
            list.add(m);
        }
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(version(a), version(b));
            }
        });
        return list;
    }

    private List<Map<String, Object>> sessionMessages(String viewer, int type, String contact) {
        return above(viewer, type == DEPT ? 0 : type == GROUP ? 0 : type, contact, -1);
    }

    /**
     * The newest {@code limit} messages of a session between left_version and right_version (both
     * excluded), newest first: the app takes a page's last message as its oldest (IMSyncManager).
     */
    private List<Map<String, Object>> lower(Req r, int type, String contact) {
        long left = r.num("left_version", -1);
        long right = r.num("right_version", Long.MAX_VALUE);
        int limit = (int) r.num("limit", 10);
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : above(r.userId(), type, contact, left)) {
            if (version(m) < right) {
                page.add(m);
            }
        }
        page = page.size() > limit ? page.subList(page.size() - limit, page.size()) : page;
        Collections.reverse(page);
        return page;
    }

    /** Private rows as the app maps them: chat_object_id is the other person, the speaker when chat_object_type is 1. */
    private List<Map<String, Object>> privateRows(String viewer, List<Map<String, Object>> msgs) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : msgs) {
            boolean mine = viewer.equals(m.get("sender_id"));
            Map<String, Object> row = base(viewer, m);
            row.put("chat_object_id", other(viewer, m));
            row.put("chat_object_type", mine ? 0L : 1L);
            row.put("message_owner_id", m.get("sender_id"));
            rows.add(row);
        }
        return rows;
    }

    private Map<String, Object> groupRow(String viewer, Map<String, Object> m) {
        Map<String, Object> row = base(viewer, m);
        row.put("group_id", m.get("target_id"));
        row.put("sender_id", m.get("sender_id"));
        return row;
    }

    private Map<String, Object> base(String viewer, Map<String, Object> m) {
        return Json.obj("message_id", m.get("message_id"), "message_type", m.get("message_type"),
                "device_type", m.get("device_type"), "message_content", m.get("message_content"),
                "create_time", m.get("create_time"), "message_readed", readBy(viewer, m),
                "version", m.get("message_version"), "message_version", m.get("message_version"),
                "recver_unread_num", m.get("recver_unread_num"), "session_type", m.get("session_type"));
    }

    /** The reply envelope; with a page (newest first), next_version is the version of the message before its oldest (-1: none). */
    private Map<String, Object> envelope(List<Map<String, Object>> rows, List<Map<String, Object>> page) {
        Map<String, Object> out = Json.obj("success", true, "result", rows);
        if (page != null) {
            long next = -1;
            if (!page.isEmpty()) {
                Map<String, Object> oldest = page.get(page.size() - 1);
                for (Map<String, Object> m : store.table("messages")) {
                    if (type(m) == type(oldest) && m.get("target_id") != null
                            && sameSession(oldest, m) && version(m) < version(oldest) && version(m) > next) {
                        next = version(m);
                    }
                }
            }
            out.put("next_version", next);
        }
        return out;
    }

    private static boolean sameSession(Map<String, Object> a, Map<String, Object> b) {
        if (type(a) != PRIVATE) {
            return a.get("target_id").equals(b.get("target_id"));
        }
        return (a.get("sender_id").equals(b.get("sender_id")) && a.get("target_id").equals(b.get("target_id")))
                || (a.get("sender_id").equals(b.get("target_id")) && a.get("target_id").equals(b.get("sender_id")));
    }

    @SuppressWarnings("unchecked")
    private static boolean visible(String viewer, Map<String, Object> m) {
        List<Object> receivers = (List<Object>) m.get("receivers");
        boolean in = viewer.equals(m.get("sender_id")) || (receivers != null && receivers.contains(viewer));
        return in && !deletedBy(m).contains(viewer);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> deletedBy(Map<String, Object> m) {
        List<Object> list = (List<Object>) m.get("deleted_by");
        if (list == null) {
            list = new ArrayList<Object>();
            m.put("deleted_by", list);
        }
        return list;
    }

    /** 1 when the viewer sent the message or has read it. */
    @SuppressWarnings("unchecked")
    private static long readBy(String viewer, Map<String, Object> m) {
        List<Object> readers = (List<Object>) m.get("readers");
        return viewer.equals(m.get("sender_id")) || (readers != null && readers.contains(viewer)) ? 1L : 0L;
    }

    private long readVersion(String viewer, String contact, int type) {
        Map<String, Object> mark = store.find("read_marks", "key", viewer + "/" + contact + "/" + type);
        return mark == null ? 0L : ((Number) mark.get("readed_version")).longValue();
    }

    /** The session's other side: the other person of a private chat, else the group (or app). */
    private static String other(String viewer, Map<String, Object> m) {
        if (type(m) == PRIVATE && !viewer.equals(m.get("sender_id"))) {
            return String.valueOf(m.get("sender_id"));
        }
        return String.valueOf(m.get("target_id"));
    }

    private static boolean isGroup(Map<String, Object> m) {
        return type(m) == GROUP || type(m) == DEPT;
    }

    private static int type(Map<String, Object> m) {
        return ImPart.intOf(m.get("session_type"), PRIVATE);
    }

    private static long version(Map<String, Object> m) {
        return ((Number) m.get("message_version")).longValue();
    }
}
