package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Part of the backend replacement (stands in for the app's IM server): the channel of the IM
 * engine (stubs/ramble). The engine opens {@code GET /im/connect?access_token=..&device=..}, a
 * stream of one JSON push a line ({@code {"req_type":..,"msg_body":{..}}}); it posts each VIT_*
 * request ({@code {cmd_id, req_type, msg_body}}) to {@code POST /im/request?access_token=..} and
 * gets the reply's msg_body. A second connect of the same user from another device kicks the
 * first with VIT_OTHER_PLACE_LOGIN_REQ. A chat send is stored (table "messages") and each
 * receiver gets VIT_IM_SYNC_NOTIFY {session_type, version}; the app then pulls it over HTTP.
 * A logout (VIT_LOGOUT_REQ) ends the device's channel even when its token has expired. It also
 * serves the apps' red dots ({@code GET /api/reminders.json?type=..}), read from the other parts'
 * tables.
 *
 * <p>Other parts add request handlers with {@link #on} and push with {@link #push}.
 */
public final class ImPart implements Backend.Part {

    /** Answers one VIT_* request of a logged-in user: the reply's msg_body. */
    public interface ImHandler {
        Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body);
    }

    public static final int VIT_CHAT_MSG_REQ = 10203;
    public static final int VIT_CHAT_GROUP_REQ = 10205;
    public static final int VIT_NOTICE_SETTINGS_CHANGE_REQ = 10207;
    public static final int VIT_APP_ENTER_BACKGROUND_REQ = 10211;
    public static final int VIT_APP_ENTER_FOREGROUND_REQ = 10213;
    public static final int VIT_NETWORK_CHANGE_REQ = 10247;
    public static final int VIT_MSG_READ_NOTIFY = 10265;
    public static final int VIT_SET_MSG_READ_REQ = 10267;
    public static final int VIT_IM_SYNC_NOTIFY = 10269;
    public static final int VIT_LOGOUT_REQ = 101002;
    public static final int VIT_OTHER_PLACE_LOGIN_REQ = 101004;

    public static final int SESSION_PRIVATE = 10001;
    public static final int SESSION_GROUP = 20001;
    public static final int SESSION_DEPT = 20002;
    public static final int SESSION_NOTICE = 30001;

    private static final String CLOSE = "\u0000close";

    /** One engine's open channel. */
    private static final class Session {
        final String userId;
        final String device;
        final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<String>();
        boolean background;

        Session(String userId, String device) {
            this.userId = userId;
            this.device = device;
        }
    }

    private final Map<Integer, ImHandler> handlers = new HashMap<Integer, ImHandler>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private Store store;
    private Backend backend;

    /** Registers the handler of one VIT_* request code (a later one replaces it). */
    public void on(int reqType, ImHandler h) {
        handlers.put(reqType, h);
    }

    /** Sends a push to the user's engine if it is connected; call under the store's lock. */
    public boolean push(String userId, int reqType, Map<String, Object> body) {
        Session s = sessions.get(userId);
        if (s == null) {
            return false;
        }
        s.out.offer(Json.write(Json.obj("req_type", (long) reqType, "msg_body", body)));
        return true;
    }

    public boolean online(String userId) {
        return sessions.containsKey(userId);
    }

    /** Tells each user that new content of session_type up to version waits on the server. */
    public void notifySync(List<String> userIds, int sessionType, long version) {
        for (String uid : userIds) {
            push(uid, VIT_IM_SYNC_NOTIFY, Json.obj("session_type", (long) sessionType, "version", version));
        }
    }

    /**
     * An app's notice (a card of head, body and detail link) to the users, as a message of the
     * notice session (type 30001) whose contact is the app; they are told to sync. Other parts call
     * it when they act (a task given to someone). Runs under the store's lock.
     */
    public Map<String, Object> notice(String appId, List<String> userIds, Map<String, Object> card) {
        long version = store.nextVersion();
        String msgId = Store.uuid();
        card.put("message_url", "http://127.0.0.1:" + backend.port() + "/page/notice.html?id=" + msgId);
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        msg.put("message_id", msgId);
        msg.put("session_type", (long) SESSION_NOTICE);
        msg.put("sender_id", appId);
        msg.put("target_id", appId);
        msg.put("message_type", 7L);
        msg.put("device_type", 1L);
        msg.put("message_content", Json.write(card));
        msg.put("create_time", Store.now());
        msg.put("message_version", version);
        msg.put("version", version);
        msg.put("message_readed", 0L);
        msg.put("recver_unread_num", (long) userIds.size());
        msg.put("receivers", new ArrayList<Object>(userIds));
        msg.put("readers", new ArrayList<Object>());
        store.table("messages").add(msg);
        notifySync(userIds, SESSION_NOTICE, version);
        return msg;
    }

    @Override
    public void register(final Backend b) {
        this.store = b.store;
        this.backend = b;
        final Store st = b.store;

        b.stream("GET", "/im/connect", new Backend.Handler() {
            @Override
            public Object handle(Req r) throws IOException {
                Session s;
                synchronized (st) {
                    s = open(r.userId(), r.param("device", ""));
                }
                r.exchange.getResponseHeaders().set("Content-Type", "application/x-ndjson; charset=utf-8");
                r.exchange.sendResponseHeaders(200, 0);
                OutputStream os = r.exchange.getResponseBody();
                try {
                    write(os, Json.write(Backend.ok()));
                    while (true) {
                        String line = s.out.take();
                        if (CLOSE.equals(line)) {
                            break;
                        }
                        write(os, line);
                    }
                } catch (IOException e) {
                    // the engine went away
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    synchronized (st) {
                        if (sessions.get(s.userId) == s) {
                            sessions.remove(s.userId);
                        }
                    }
                    try {
                        os.close();
                    } catch (IOException e) {
                        // already closed
                    }
                }
                return Backend.WRITTEN;
            }
        });

        // Open: the logout ends the device's channel even when its token has expired (the app
        // logs out after the token-expired notice); every other request needs a valid token.
        b.open("POST", "/im/request", new Backend.Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public Object handle(Req r) {
                Map<String, Object> req = Json.parseObject(r.body);
                int reqType = ((Number) req.get("req_type")).intValue();
                Map<String, Object> body = (Map<String, Object>) req.get("msg_body");
                if (body == null) {
                    body = new LinkedHashMap<String, Object>();
                }
                if (reqType == VIT_LOGOUT_REQ) {
                    close(r.param("device", ""));
                    return Backend.ok();
                }
                if (r.user == null) {
                    return Backend.fail(-10001, "登录已过期，请重新登录");
                }
                ImHandler h = handlers.get(reqType);
                if (h == null) {
                    return Backend.fail(1, "不支持的请求: " + reqType);
                }
                return h.handle(r.user, body);
            }
        });

        b.onStop(new Runnable() {
            @Override
            public void run() {
                synchronized (st) {
                    for (Session s : sessions.values()) {
                        s.out.offer(CLOSE);
                    }
                    sessions.clear();
                }
            }
        });

        ImHandler chat = new ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                return storeChat(user, body);
            }
        };
        on(VIT_CHAT_MSG_REQ, chat);
        on(VIT_CHAT_GROUP_REQ, chat);

        on(VIT_SET_MSG_READ_REQ, new ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                return markRead(user, body);
            }
        });

        on(VIT_APP_ENTER_BACKGROUND_REQ, new ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                setBackground((String) user.get("uuid"), true);
                return Backend.ok();
            }
        });
        on(VIT_APP_ENTER_FOREGROUND_REQ, new ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                setBackground((String) user.get("uuid"), false);
                return Backend.ok();
            }
        });
        on(VIT_NOTICE_SETTINGS_CHANGE_REQ, new ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                user.put("notice_settings", body);
                return Backend.ok();
            }
        });
        // The apps' red dots (ReminderManager): for each app asked (type=..), whether something
        // new or waiting for the user is kept there: an HR or finance application for the user to
        // approve, a report of the user's staff not yet reviewed, a document new to the user.
        b.get("/api/reminders.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> reminders = new ArrayList<Object>();
                for (String type : r.all("type")) {
                    String table = "hr".equals(type) ? "hr_applies" : "finance".equals(type) ? "finance_applies" : null;
                    boolean waits = "doc_center".equals(type) && DocPart.hasNew(st, r.userId());
                    for (Map<String, Object> a : table == null ? new ArrayList<Map<String, Object>>()
                            : st.findAll(table, "approver_id", r.userId())) {
                        waits |= "1".equals(a.get("status"));
                    }
                    for (Map<String, Object> rel : "report".equals(type) ? st.findAll("user_rels", "target_uid", r.userId())
                            : new ArrayList<Map<String, Object>>()) {
                        for (Map<String, Object> rep : st.findAll("reports", "creator", rel.get("source_uid"))) {
                            waits |= ((Number) rep.get("status_em")).longValue() < 3;
                        }
                    }
                    reminders.add(Json.obj("type", type, "show_reminder", waits));
                }
                return Backend.ok("reminder", reminders);
            }
        });
        on(VIT_NETWORK_CHANGE_REQ, new ImHandler() {
            @Override
            public Map<String, Object> handle(Map<String, Object> user, Map<String, Object> body) {
                return Backend.ok();
            }
        });
    }

    private static void write(OutputStream os, String line) throws IOException {
        os.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    private Session open(String userId, String device) {
        Session old = sessions.get(userId);
        if (old != null) {
            if (!old.device.equals(device)) {
                old.out.offer(Json.write(Json.obj("req_type", (long) VIT_OTHER_PLACE_LOGIN_REQ,
                        "msg_body", Json.obj("msg", "您的账号已在其他地方登录"))));
            }
            old.out.offer(CLOSE);
        }
        Session s = new Session(userId, device);
        sessions.put(userId, s);
        return s;
    }

    private void close(String device) {
        for (Session s : sessions.values()) {
            if (s.device.equals(device)) {
                sessions.remove(s.userId);
                s.out.offer(CLOSE);
                return;
            }
        }
    }

    private void setBackground(String userId, boolean background) {
        Session s = sessions.get(userId);
        if (s != null) {
            s.background = background;
        }
    }

    /**
     * Stores one chat message: {tp, session_type, member_check, cnt, id, dstid, srcid, srcname}.
     * Private chats go to dstid, group chats to the group's members, dept chats to the
     * department's members; each receiver but the sender is notified.
     */
    Map<String, Object> storeChat(Map<String, Object> user, Map<String, Object> body) {
        String sender = (String) user.get("uuid");
        int sessionType = intOf(body.get("session_type"), SESSION_PRIVATE);
        String dst = String.valueOf(body.get("dstid"));
        String msgId = body.get("id") == null ? Store.uuid() : String.valueOf(body.get("id"));
        List<String> receivers = new ArrayList<String>();
        if (sessionType == SESSION_PRIVATE) {
            if (store.find("users", "uuid", dst) == null) {
                return Backend.fail(1, "联系人不存在");
            }
            receivers.add(dst);
        } else if (sessionType == SESSION_DEPT) {
            receivers.addAll(OrgPart.deptMembers(store, dst));
        } else {
            Map<String, Object> group = store.find("groups", "uuid", dst);
            if (group == null || SessionPart.isTrue(group.get("delete"))) {
                return Backend.fail(-10004, "群组不存在");
            }
            for (Map<String, Object> m : store.findAll("group_user_rels", "group_id", dst)) {
                if (!SessionPart.isTrue(m.get("delete"))) {
                    receivers.add(String.valueOf(m.get("user_id")));
                }
            }
        }
        if (sessionType != SESSION_PRIVATE && !receivers.contains(sender)) {
            return Backend.fail(1, "您不是该群成员");
        }
        receivers.remove(sender);
        Map<String, Object> existing = store.find("messages", "message_id", msgId);
        if (existing != null) {
            // a resend of a stored message: answer as before, store nothing twice
            return Backend.ok("id", msgId, "version", existing.get("message_version"),
                    "create_time", existing.get("create_time"), "session_type", (long) sessionType);
        }
        long version = store.nextVersion();
        // cnt is IMMessage.toSendString, {"tm":<millis>}*body: the body after the first '*' is
        // the message's content, tm its time
        String cnt = body.get("cnt") == null ? "" : String.valueOf(body.get("cnt"));
        int star = cnt.startsWith("{\"tm\":") ? cnt.indexOf('*') : -1;
        Object tm = star < 0 ? null : Json.parseObject(cnt.substring(0, star)).get("tm");
        long now = tm instanceof Number ? ((Number) tm).longValue() : Store.now();
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        msg.put("message_id", msgId);
        msg.put("session_type", (long) sessionType);
        msg.put("sender_id", sender);
        msg.put("target_id", dst);
        if (sessionType != SESSION_PRIVATE) {
            msg.put("group_id", dst);
        }
        msg.put("message_type", (long) intOf(body.get("tp"), 0));
        msg.put("device_type", 1L);
        msg.put("message_content", cnt.substring(star + 1));
        msg.put("create_time", now);
        msg.put("message_version", version);
        msg.put("version", version);
        msg.put("message_readed", 0L);
        msg.put("recver_unread_num", (long) receivers.size());
        msg.put("receivers", new ArrayList<Object>(receivers));
        msg.put("readers", new ArrayList<Object>());
        store.table("messages").add(msg);
        notifySync(receivers, sessionType, version);
        return Backend.ok("id", msgId, "version", version, "create_time", now, "session_type", (long) sessionType,
                "recver_unread_num", (long) receivers.size());
    }

    /**
     * The user has read contact_id's session up to version: each message the user received there
     * counts the user as reader, and the senders learn it through VIT_MSG_READ_NOTIFY.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> markRead(Map<String, Object> user, Map<String, Object> body) {
        String reader = (String) user.get("uuid");
        String contact = String.valueOf(body.get("contact_id"));
        int sessionType = intOf(body.get("session_type"), SESSION_PRIVATE);
        long upTo = body.get("version") instanceof Number ? ((Number) body.get("version")).longValue()
                : Long.MAX_VALUE;
        List<String> senders = new ArrayList<String>();
        for (Map<String, Object> m : store.table("messages")) {
            if (intOf(m.get("session_type"), 0) != sessionType
                    || ((Number) m.get("message_version")).longValue() > upTo) {
                continue;
            }
            boolean mine = sessionType == SESSION_PRIVATE
                    ? contact.equals(m.get("sender_id")) && reader.equals(m.get("target_id"))
                    : contact.equals(m.get("group_id"));
            List<Object> receivers = (List<Object>) m.get("receivers");
            List<Object> readers = (List<Object>) m.get("readers");
            if (!mine || !receivers.contains(reader) || readers.contains(reader)) {
                continue;
            }
            readers.add(reader);
            m.put("recver_unread_num", (long) (receivers.size() - readers.size()));
            if (receivers.size() == readers.size()) {
                m.put("message_readed", 1L);
            }
            String sender = (String) m.get("sender_id");
            if (!senders.contains(sender)) {
                senders.add(sender);
            }
        }
        Map<String, Object> mark = store.find("read_marks", "key", reader + "/" + contact + "/" + sessionType);
        if (mark == null) {
            mark = Json.obj("key", reader + "/" + contact + "/" + sessionType, "user_id", reader,
                    "contact_id", contact, "session_type", (long) sessionType);
            store.table("read_marks").add(mark);
        }
        mark.put("readed_version", upTo == Long.MAX_VALUE ? 0L : upTo);
        for (String s : senders) {
            push(s, VIT_MSG_READ_NOTIFY, Json.obj("contact_id", sessionType == SESSION_PRIVATE ? reader : contact,
                    "reader_id", reader, "session_type", (long) sessionType, "version", mark.get("readed_version")));
        }
        return Backend.ok();
    }

    static int intOf(Object v, int dflt) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? dflt : Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
