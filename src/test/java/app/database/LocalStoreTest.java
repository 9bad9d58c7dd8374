/*
 * Tests ChatRecordDb, ContactRecentDb, OrgDao, UserDao and ProfileDao under Robolectric, each
 * store opened on a file in a fresh temporary folder. Each test opens one or two stores, drives
 * them with fastjson objects built by the record and query helpers, checks what the reads return,
 * and closes them at its end. Chat records are told apart by their chatrecord_version, so
 * ordering, paging and gaps are checked as lists of versions.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.ChatRecordOpera;
import app.util.ContactRecentOperaType;
import app.util.OrgOperation;

/** The rules of the local stores (chat_record.db, contact_recent.db, org.db) that the IM and org jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    /**
     * Most chat record calls here go to the PRI table; DaoChatRecordOperaMsgGrp is used only to
     * show that the other table stays empty.
     */
    private static final ChatRecordOpera PRI = ChatRecordOpera.DaoChatRecordOperaMsgPri;
    private static final ContactRecentOperaType RECENT = ContactRecentOperaType.OPERATE_RECENT_MULTI;

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so every store starts
     * with no rows even when two tests both open org.db.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The db subfolder is never created by the test, so the stores are handed a path whose folder
     * does not exist yet.
     */
    private String path(String name) {
        return tmp.getRoot().getAbsolutePath() + "/db/" + name;
    }

    /**
     * The message time is derived from the version, so time order and version order agree; version
     * 3 gives 1700000000003. serial and sent fill chatrecord_is_serial and chatrecord_send_succ,
     * which the gap and send-state checks rely on.
     */
    private static JSONObject record(String uuid, String contact, long version, int serial, int sent) {
        JSONObject r = new JSONObject();
        r.put("uuid", uuid);
        r.put("chatrecord_contact_uuid", contact);
        r.put("session_type", 10001);
        r.put("chatrecord_speaker_uuid", contact);
        r.put("chatrecord_msg_type", 1);
        r.put("chatrecord_msg_body", "body " + uuid);
        r.put("chatrecord_msg_time", 1700000000000L + version);
        r.put("chatrecord_devtp", 1);
        r.put("chatrecord_is_serial", serial);
        r.put("chatrecord_version", version);
        r.put("chatrecord_send_succ", sent);
        r.put("chatrecord_is_readed", 0);
        return r;
    }

    /**
     * more holds key and value pairs in turn, so query("a", 1, "b", 2) gives {a:1, b:2}; an odd
     * count of extras or a key that is not a String throws, and a repeated key keeps the last
     * value.
     */
    private static JSONObject query(String key, Object value, Object... more) {
        JSONObject q = new JSONObject();
        q.put(key, value);
        for (int i = 0; i < more.length; i += 2) {
            q.put((String) more[i], more[i + 1]);
        }
        return q;
    }

    /**
     * Versions are listed in the rows' own order, so equality checks both which records came back
     * and their order.
     */
    private static List<Long> versions(List rows) {
        List<Long> result = new ArrayList<Long>();
        for (Object row : rows) {
            result.add(((JSONObject) row).getLongValue("chatrecord_version"));
        }
        return result;
    }

    @Test
    public void chatRecordsAreSavedAndPagedInVersionOrder() {
        ChatRecordDb db = new ChatRecordDb(path("chat_record.db"));
        // Records go in out of order (3, 1, 5, 2, 4), so any order seen later comes from the
        // queries, not from insertion.
        for (long v : new long[]{3, 1, 5, 2, 4}) {
            assertTrue(db.insertRecord(PRI, record("m" + v, "u2", v, 1, 1)));
        }
        // A second contact's record shows that the reads filter by contact while the count covers
        // the whole table.
        db.insertRecord(PRI, record("x1", "u3", 6, 1, 1));
        // The rejection depends on the uuid alone: m1 is refused even though the version 9 is new.
        assertFalse("a stored uuid is not inserted twice", db.insertRecord(PRI, record("m1", "u2", 9, 1, 1)));

        // history pages go back from the newest, each page oldest first
        JSONObject page = query("chatrecord_contact_uuid", "u2", "chatrecord_msg_num", 2, "chatrecord_msg_start", 0);
        // With five records and two per page: start 0 takes versions 5 and 4 and returns them as
        // 4, 5; start 2 gives 2, 3; start 4 leaves only 1; start 5 is past the end and yields an
        // empty list.
        assertEquals(List.of(4L, 5L), versions(db.queryHistory(PRI, page)));
        page.put("chatrecord_msg_start", 2);
        assertEquals(List.of(2L, 3L), versions(db.queryHistory(PRI, page)));
        page.put("chatrecord_msg_start", 4);
        assertEquals(List.of(1L), versions(db.queryHistory(PRI, page)));
        page.put("chatrecord_msg_start", 5);
        assertTrue(db.queryHistory(PRI, page).isEmpty());
        // Without a start, queryRecentList takes the three newest records and still lists them
        // oldest first.
        assertEquals(List.of(3L, 4L, 5L), versions(db.queryRecentList(PRI,
                query("chatrecord_contact_uuid", "u2", "chatrecord_msg_num", 3))));

        JSONObject latest = db.queryLatest(PRI, query("chatrecord_contact_uuid", "u2"));
        assertEquals("m5", latest.getString("uuid"));
        assertEquals("body m5", latest.getString("chatrecord_msg_body"));
        // Six rows: five for u2 plus x1, with the refused duplicate not counted.
        assertEquals(6, db.countRecords(PRI));

        // save replaces the stored record; the group table is a table of its own
        JSONObject edited = record("m5", "u2", 5, 1, 1);
        edited.put("chatrecord_msg_body", "edited");
        // save overwrites the record with the same uuid rather than adding a second one.
        assertTrue(db.save(PRI, edited));
        assertEquals("edited", db.queryRecord(PRI, query("uuid", "m5")).getString("chatrecord_msg_body"));
        assertTrue(db.queryLatest(ChatRecordOpera.DaoChatRecordOperaMsgGrp, query("chatrecord_contact_uuid", "u2")).isEmpty());

        // Once m5 is deleted, the next highest version, m4, becomes the latest.
        db.deleteRecord(PRI, query("uuid", "m5"));
        assertEquals("m4", db.queryLatest(PRI, query("chatrecord_contact_uuid", "u2")).getString("uuid"));
        // Only u2's rows go; x1 under u3 stays, as the following check shows.
        db.deleteByContact(PRI, query("chatrecord_contact_uuid", "u2"));
        assertTrue(db.queryLatest(PRI, query("chatrecord_contact_uuid", "u2")).isEmpty());
        assertEquals("x1", db.queryLatest(PRI, query("chatrecord_contact_uuid", "u3")).getString("uuid"));
        db.close();
    }

    @Test
    public void sendStateReadFlagGapAndMaxVersion() {
        ChatRecordDb db = new ChatRecordDb(path("chat_record.db"));
        db.insertRecord(PRI, record("a1", "u2", 1, 1, 1));
        db.insertRecord(PRI, record("a2", "u2", 2, 1, 1));
        // a4 is the only record with chatrecord_is_serial 0, which marks a gap after a2 for u2; b9
        // (version 3) sits in that range but under another contact.
        db.insertRecord(PRI, record("a4", "u2", 4, 0, 1));
        db.insertRecord(PRI, record("b9", "u9", 3, 1, 1));

        // recordExists needs every given field to match: version 2 exists with send_succ 1 but not
        // with 0.
        assertTrue(db.recordExists(PRI, query("chatrecord_version", 2L, "chatrecord_send_succ", 1)));
        assertFalse(db.recordExists(PRI, query("chatrecord_version", 2L, "chatrecord_send_succ", 0)));
        // Updating a version that no record holds returns false.
        assertFalse(db.update(PRI, query("chatrecord_version", 7L, "chatrecord_send_succ", 1)));

        // the last record before the contact's gap, not another contact's
        assertEquals("a2", db.queryLastRecord(PRI, query("chatrecord_contact_uuid", "u2")).getString("uuid"));
        // Asked with version 4, this lookup for u2 yields a2 (version 2), passing over b9 whose
        // version 3 belongs to u9.
        assertEquals("a2", db.queryRecord(PRI, query("chatrecord_contact_uuid", "u2", "chatrecord_version", 4L)).getString("uuid"));

        JSONObject whole = db.queryRecord(PRI, query("uuid", "a4"));
        whole.put("chatrecord_is_serial", 1);
        // Setting a4's serial flag to 1 closes the gap, after which queryLastRecord finds nothing
        // and returns an empty object, not null.
        assertTrue(db.updateRecord(PRI, whole));
        assertTrue(db.queryLastRecord(PRI, query("chatrecord_contact_uuid", "u2")).isEmpty());

        // A partial object updates only the fields it carries: a1 becomes read while its serial
        // flag stays 1.
        assertTrue(db.updateRecord(PRI, query("uuid", "a1", "chatrecord_is_readed", 1)));
        JSONObject a1 = db.queryRecord(PRI, query("uuid", "a1"));
        assertEquals(1, a1.getIntValue("chatrecord_is_readed"));
        assertEquals(1, a1.getIntValue("chatrecord_is_serial"));

        // -1 stands for "no max version stored"; the value is per table, and a later save replaces
        // the earlier one (43 over 42).
        assertEquals(-1.0, db.queryMaxVersion(PRI), 0);
        assertTrue(db.saveMaxVersion(PRI, query("max_version", 42L)));
        assertTrue(db.saveMaxVersion(PRI, query("max_version", 43L)));
        assertEquals(43.0, db.queryMaxVersion(PRI), 0);
        assertEquals(-1.0, db.queryMaxVersion(ChatRecordOpera.DaoChatRecordOperaMsgGrp), 0);
        db.close();
    }

    @Test
    public void receiversUnreadCountsJoinTheHistory() {
        ChatRecordDb db = new ChatRecordDb(path("chat_record.db"));
        db.insertRecord(PRI, record("s1", "u2", 1, 1, 1));
        db.insertRecord(PRI, record("s2", "u2", 2, 1, 1));
        JSONArray counts = new JSONArray();
        // Unread counts are stored per message, keyed by msg_id with its version, contact and
        // session type.
        counts.add(query("msg_id", "s1", "msg_version", 1L, "msg_chat_obj_id", "u2", "session_type", 10001, "recver_unread_num", 3));
        assertTrue(db.insertRecords(counts));

        // queryRange maps message uuid to its receivers' unread count; s2 has no count and so no
        // entry. For u2, (0, 2) reaches s1 while (2, 5) later finds no count.
        Map range = db.queryRange("u2", 0, 2);
        assertEquals(3, range.get("s1"));
        assertFalse(range.containsKey("s2"));
        List history = db.queryHistory(PRI, query("chatrecord_contact_uuid", "u2", "chatrecord_msg_num", 10, "chatrecord_msg_start", 0));
        // History rows carry the joined count: s1, the older record, comes first with 3, and s2
        // without a stored count reads as 0.
        assertEquals(3, ((JSONObject) history.get(0)).getIntValue("recver_unread_num"));
        assertEquals(0, ((JSONObject) history.get(1)).getIntValue("recver_unread_num"));

        // a newer count for the message replaces the old one
        db.insertRecord(query("msg_id", "s1", "msg_version", 1L, "msg_chat_obj_id", "u2", "session_type", 10001, "recver_unread_num", 1));
        // The second count for s1 replaced the first, so 1 is read back instead of 3.
        assertEquals(1, db.queryRange("u2", 0, 2).get("s1"));
        assertTrue(db.queryRange("u2", 2, 5).isEmpty());

        // deleteAll clears the chat records and the unread counts alike.
        assertTrue(db.deleteAll());
        assertTrue(db.queryLatest(PRI, query("chatrecord_contact_uuid", "u2")).isEmpty());
        assertTrue(db.queryRange("u2", 0, 2).isEmpty());
        db.close();
    }

    @Test
    public void recentContactsAreUpsertedAndMarkedRead() {
        ContactRecentDb db = new ContactRecentDb(path("contact_recent.db"));
        // Rows are keyed by uuid together with session_type: the second insert for (a, 10001)
        // overwrites msg_num 2 with 4, while (a, 20001) is a row of its own, giving two rows.
        db.insertContact(RECENT, query("uuid", "a", "session_type", 10001, "time", 1L, "msg_num", 2, "version", 5));
        db.insertContact(RECENT, query("uuid", "a", "session_type", 10001, "time", 2L, "msg_num", 4, "version", 6));
        db.insert(RECENT, query("uuid", "a", "session_type", 20001, "time", 3L, "msg_num", 1, "version", 0));
        assertEquals(2, db.queryAll(RECENT).size());
        assertEquals(4, db.queryContact(RECENT, query("uuid", "a", "session_type", 10001)).getIntValue("msg_num"));
        // Both rows count as unread here (msg_num 4 and 1); after (a, 10001) is set to 0, only the
        // 20001 row remains.
        assertEquals(2, db.queryContacts(ContactRecentOperaType.QUERY_UNREAD_USERS_MULTI).size());

        db.updateRecent(query("uuid", "a", "session_type", 10001, "msg_num", 0));
        assertEquals(0, db.operateRecent(RECENT, query("uuid", "a", "session_type", 10001)).getIntValue("msg_num"));
        JSONArray unread = db.queryContacts(ContactRecentOperaType.QUERY_UNREAD_USERS_MULTI);
        assertEquals(1, unread.size());
        assertEquals(20001, unread.getJSONObject(0).getIntValue("session_type"));
        // Marking everything read takes no argument, and afterwards no unread row is left.
        db.operateRecentBatch(ContactRecentOperaType.SET_ALL_READ_MULTI, null);
        assertTrue(db.queryContacts(ContactRecentOperaType.QUERY_UNREAD_USERS_MULTI).isEmpty());

        db.update(RECENT, query("uuid", "a", "session_type", 20001, "time", 9L, "msg_num", 5, "version", 0));
        assertEquals(9L, db.query(RECENT, query("uuid", "a", "session_type", 20001)).getLongValue("time"));
        // delete reports true, and a later query returns an empty object rather than null.
        assertTrue(db.delete(RECENT, query("uuid", "a", "session_type", 20001)));
        assertTrue(db.query(RECENT, query("uuid", "a", "session_type", 20001)).isEmpty());

        db.setMaxVersion(7);
        // The later value replaces the earlier one, so 9 is read back.
        db.setMaxVersion(9);
        assertEquals(9, db.getMaxVersion());
        db.close();
    }

    @Test
    public void orgSnapshotIsReplacedPerTableWithItsMd5() {
        OrgDao org = new OrgDao(path("org.db"));
        JSONArray persons = new JSONArray();
        persons.add(query("uuid", "p1", "name", "张三"));
        persons.add(query("uuid", "p2", "name", "李四"));
        // saveAllWithKey stores a table's list together with its md5: the person list goes under
        // users_md5 and the department list under depts_md5.
        assertTrue(org.saveAllWithKey(OrgOperation.OrgOperaPerson, persons, "md5-users-1"));
        JSONArray depts = new JSONArray();
        depts.add(query("uuid", "d1", "name", "研发部"));
        assertTrue(org.saveAllWithKey(OrgOperation.OrgOperaDept, depts, "md5-depts-1"));
        assertEquals(2, org.query(OrgOperation.OrgOperaPerson).size());

        JSONObject md5 = org.load(OrgOperation.OrgOperaOrgMd5, null);
        assertEquals("md5-users-1", md5.getString("users_md5"));
        assertEquals("md5-depts-1", md5.getString("depts_md5"));

        JSONArray changed = new JSONArray();
        changed.add(query("uuid", "p3", "name", "王五"));
        // A new person snapshot replaces the whole table (p1 and p2 are gone, only p3 is left) and
        // only users_md5; the departments and depts_md5 stay as they were.
        org.saveAllWithKey(OrgOperation.OrgOperaPerson, changed, "md5-users-2");
        List stored = org.query(OrgOperation.OrgOperaPerson);
        assertEquals(1, stored.size());
        assertEquals("王五", ((JSONObject) stored.get(0)).getString("name"));
        md5 = org.load(OrgOperation.OrgOperaOrgMd5, null);
        assertEquals("md5-users-2", md5.getString("users_md5"));
        assertEquals("md5-depts-1", md5.getString("depts_md5"));
        assertEquals(1, org.query(OrgOperation.OrgOperaDept).size());

        JSONArray apps = new JSONArray();
        apps.add(query("uuid", "app1", "name", "审批", "desc", "审批助手", "type", 1));
        assertTrue(org.saveAll(OrgOperation.OrgOperaApp, apps));
        // saveAll stores apps without an md5; loading by uuid gives back the row with its Chinese
        // text as saved.
        JSONObject app = org.load(OrgOperation.OrgOperaApp, query("uuid", "app1"));
        assertEquals("审批", app.getString("name"));
        assertEquals("审批助手", app.getString("desc"));
        org.close();
    }

    @Test
    public void loginUsersAndSignSettingAreKeptOnePerKey() {
        UserDao users = new UserDao(path("user.db"));
        users.updateIcon(query("user_id", "u1", "user_login_id", "13800000001", "user_pwd", "old", "login_time", "1"));
        users.updateIcon(query("user_id", "u2", "user_login_id", "13800000002", "user_pwd", "x", "login_time", "3"));
        // Saving u1 a second time updates its row instead of adding one, so two users remain and
        // u1 is listed first.
        users.updateIcon(query("user_id", "u1", "user_login_id", "13800000001", "user_pwd", "old", "login_time", "5"));
        JSONArray stored = users.getUsers();
        assertEquals(2, stored.size());
        assertEquals("u1", stored.getJSONObject(0).getString("user_id"));

        // With userUpdateSingleKey only the given field changes; the password of u1 becomes "new".
        assertTrue(users.updateUser(query("user_id", "u1", "user_pwd", "new"), app.util.UserOperaType.userUpdateSingleKey));
        assertEquals("new", users.getUsers().getJSONObject(0).getString("user_pwd"));
        users.close();

        ProfileDao signSetting = new ProfileDao(path("sign_setting.db"));
        signSetting.saveSignSetting(query("uuid", "s1", "work_time", "09:00", "close_time", "18:00"));
        signSetting.saveSignSetting(query("uuid", "s2", "work_time", "08:30", "close_time", "17:30"));
        JSONObject setting = signSetting.getSignSetting();
        // The sign setting holds a single current value: after s2 is saved, s1 is no longer
        // returned even though the uuids differ.
        assertEquals("s2", setting.getString("uuid"));
        assertEquals("08:30", setting.getString("work_time"));
        signSetting.close();
    }

    @Test
    public void discussionGroupIsStoredWithItsMembers() {
        OrgDao org = new OrgDao(path("org.db"));
        assertTrue(org.saveRecord(OrgOperation.OrgOperaGroupDetail, query("uuid", "g1", "name", "项目组", "type", 1, "creator_id", "p1")));
        JSONArray members = new JSONArray();
        members.add(query("group_id", "g1", "user_id", "p1", "role", 1));
        members.add(query("group_id", "g1", "user_id", "p2", "role", 0));
        members.add(query("group_id", "g1", "user_id", "p3", "role", 0));
        assertTrue(org.insertBatch(OrgOperation.OrgOperaGroupMember, members));
        // execute with a group_id answers an object whose "list" holds that group's members, here
        // all three.
        assertEquals(3, org.execute(OrgOperation.OrgOperaGroupMember, query("group_id", "g1")).getJSONArray("list").size());
        assertEquals("项目组", org.queryRecord(OrgOperation.OrgOperaGroupDetail, query("uuid", "g1")).getString("name"));

        JSONArray left = new JSONArray();
        left.add(query("group_id", "g1", "user_id", "p3"));
        // OrgOperaGroupMemberWithUserId deletes by group_id and user_id together, so only p3
        // leaves and two members remain.
        org.deleteBatch(OrgOperation.OrgOperaGroupMemberWithUserId, left);
        assertEquals(2, org.query(OrgOperation.OrgOperaGroupMember, query("group_id", "g1")).getJSONArray("list").size());

        org.replace(OrgOperation.OrgOperaGroup, query("version", 12L));
        org.replace(OrgOperation.OrgOperaGroup, query("version", 15L));
        // replace keeps one group version row, so the latest read gives 15 and not 12.
        assertEquals(15L, org.queryLatest(OrgOperation.OrgOperaGroup, null).getLongValue("version"));

        // An update with just a group_id removes that group's detail and its members, as the two
        // checks after it show.
        assertTrue(org.update(OrgOperation.OrgOperaGroup, query("group_id", "g1")));
        assertTrue(org.queryRecord(OrgOperation.OrgOperaGroupDetail, query("uuid", "g1")).isEmpty());
        assertTrue(org.execute(OrgOperation.OrgOperaGroupMember, query("group_id", "g1")).getJSONArray("list").isEmpty());
        org.close();
    }
}
