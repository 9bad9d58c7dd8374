package com.velmemex.fishbone.im;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.DatabaseManager;
import app.protocol.SyncMessageType;
import app.util.ContactRecentOperaType;
import backend.Backend;

/**
 * The unread count of a session when the replies of the first sync after login cross: a message
 * that a contact sync (as its session's last message) and a message pull sent before that reply
 * both bring is counted once.
 */
@RunWith(RobolectricTestRunner.class)
public class IMSyncTest {

    private static JSONObject record(String id, long version) {
        JSONObject m = new JSONObject();
        m.put("uuid", id);
        m.put("chatrecord_contact_uuid", "u4");
        m.put("chatrecord_speaker_uuid", "u4");
        m.put("session_type", 10001);
        m.put("chatrecord_msg_type", 1);
        m.put("chatrecord_msg_body", "在吗");
        m.put("chatrecord_msg_time", System.currentTimeMillis());
        m.put("chatrecord_is_readed", 0);
        m.put("chatrecord_send_succ", 1);
        m.put("chatrecord_is_serial", 1);
        m.put("chatrecord_version", version);
        return m;
    }

    private static JSONObject pulled(JSONObject record) {
        JSONObject reply = new JSONObject();
        reply.put("sync_all_msg", new JSONArray());
        reply.getJSONArray("sync_all_msg").add(record.clone());
        return reply;
    }

    private static int unread() {
        JSONObject q = new JSONObject();
        q.put("uuid", "u4");
        q.put("session_type", 10001);
        return DatabaseManager.getInstance().getContactRecentDb().queryContact(ContactRecentOperaType.OPERATE_RECENT_MULTI, q).getIntValue("msg_num");
    }

    @Test
    public void messageOfContactSyncAndOfEarlierPullCountsOnce() {
        Harness.login();
        Backend b = Harness.backend();
        long v1;
        long v2;
        synchronized (b.store) {
            v1 = b.store.nextVersion();
            v2 = b.store.nextVersion();
        }
        JSONObject first = record("race-1", v1);
        JSONObject session = new JSONObject();
        session.put("uuid", "u4");
        session.put("time", System.currentTimeMillis());
        session.put("msg_num", 1);
        session.put("session_type", 10001);
        session.put("version", v1);
        JSONObject item = new JSONObject();
        item.put("sync_contact", session);
        item.put("sync_last_msg", first.clone());
        JSONObject contacts = new JSONObject();
        contacts.put("sync_contacts", new JSONArray());
        contacts.getJSONArray("sync_contacts").add(item);

        IMSyncManager sync = IMSyncManager.getInstance();
        sync.handleSyncContacts(contacts);
        assertEquals(1, unread());
        sync.handleSyncMessages(pulled(first), SyncMessageType.SYNC_MESSAGE_INSTANT_PRIVATE);
        assertEquals(1, unread());
        sync.handleSyncMessages(pulled(record("race-2", v2)), SyncMessageType.SYNC_MESSAGE_INSTANT_PRIVATE);
        assertEquals(2, unread());
    }
}
