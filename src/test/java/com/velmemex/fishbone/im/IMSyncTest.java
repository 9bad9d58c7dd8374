/*
 * Feeds IMSyncManager the replies of contact and message syncs directly, then reads the database
 * to see how overlapping replies are counted. It also checks that a reply handled after logout
 * stores nothing. record builds one chat record from contact u4 with a given version, and pulled
 * wraps a clone of it as a message pull reply. unread reads the session's msg_num, so each test
 * can apply replies in a chosen order and check the count after each.
 */
package com.velmemex.fishbone.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.msg.MsgTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.DatabaseManager;
import app.protocol.SyncMessageType;
import app.util.ChatRecordOpera;
import app.util.ContactRecentOperaType;
import backend.Backend;

/**
 * The replies of the chat sync when they cross: a message that a contact sync (as its session's
 * last message) and a message pull sent before that reply both bring is counted once in the
 * session's unread count; a pull answered as the user logs out is dropped.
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
        // A clone goes into the reply so that the reply and the caller's record are separate
        // JSONObjects.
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
        // Both versions are taken under the store's lock, so no other thread's call to nextVersion
        // falls between them.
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
        // The contact sync item pairs the session, already counting one unread message, with first
        // as its last message.
        item.put("sync_contact", session);
        item.put("sync_last_msg", first.clone());
        JSONObject contacts = new JSONObject();
        contacts.put("sync_contacts", new JSONArray());
        contacts.getJSONArray("sync_contacts").add(item);

        IMSyncManager sync = IMSyncManager.getInstance();
        sync.handleSyncContacts(contacts);
        assertEquals(1, unread());
        // This pull brings the record the contact sync already counted, so the count stays at 1;
        // race-2, with the later version, is new and raises it to 2.
        sync.handleSyncMessages(pulled(first), SyncMessageType.SYNC_MESSAGE_INSTANT_PRIVATE);
        assertEquals(1, unread());
        sync.handleSyncMessages(pulled(record("race-2", v2)), SyncMessageType.SYNC_MESSAGE_INSTANT_PRIVATE);
        assertEquals(2, unread());
    }

    @Test
    public void pullAnsweredAtLogoutIsDropped() {
        MainActivity main = Harness.login();
        IMSyncManager sync = IMSyncManager.getInstance();
        MsgTest.logout(main);
        // the answer was queued for the main thread before 退出登录 and is handled after it
        Message answer = Message.obtain();
        answer.obj = pulled(record("late-1", 1));
        // The callback handles the reply directly, as the main thread would after logout, and
        // afterwards no record with uuid late-1 may be stored.
        new PrivateBetweenCallback(sync, "late-1", "u4", 0, 1, 10).handleMessage(answer);
        JSONObject q = new JSONObject();
        q.put("uuid", "late-1");
        assertTrue(DatabaseManager.getInstance().getChatRecordDb().queryRecord(ChatRecordOpera.DaoChatRecordOperaMsgPri, q).isEmpty());
    }
}
