/*
 * Opens one chat-record SQLite database as a process-wide singleton and sends each request to a
 * table-specific data-access object. Most chat calls take a ChatRecordOpera value, which dao()
 * turns into a group, private or mime-type DAO, then pass the shared DbHelper and the JSON
 * parameters straight through. The unread-count calls go to UnreadRecordDao instead. Table
 * creation reaches this class only through ChatRecordDbCallback, which DbHelper receives at
 * construction.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.dao.ChatRecordDao;
import app.dao.ChatRecordGroupDao;
import app.dao.ChatRecordMimeDao;
import app.dao.UnreadRecordDao;
import app.db.SchemaDefinitions;
import app.db.DbHelper;
import app.util.ChatRecordOpera;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public class ChatRecordDb
{
    /**
     * Package-private so ChatRecordDbCallback can reach it for dropTables; every DAO call here
     * uses this one helper.
     */
    DbHelper dbHelper;
    /**
     * volatile so a thread that skips the lock in getInstance still sees a fully built instance.
     */
    private volatile static ChatRecordDb instance = null;

    /**
     * Double-checked locking: filePath counts only when no instance exists, so a later call with
     * another path still gets the first database; after close() clears the field, the next call
     * opens a fresh one.
     */
    public static ChatRecordDb getInstance(String filePath)
    {
        if (null == instance)
        {
            synchronized (ChatRecordDb.class)
            {
                if (null == instance)
                {
                    instance = new ChatRecordDb(filePath);
                }
            }
        }

        return instance;
    }

    public void close()
    {
        dbHelper.close();
        instance = null;
    }

    /**
     * Public, so code can also build a separate instance that getInstance and close do not track.
     */
    public ChatRecordDb(String dbPath)
    {
        // The callback holds this object, so creation and upgrade events can run createTables and
        // dropTables against it.
        dbHelper = new DbHelper(dbPath, 4, new ChatRecordDbCallback(this));
    }

    /**
     * Runs the six schema statements in order on the handle passed in by the callback, not on a
     * connection taken from dbHelper.
     */
    final void createTables(SQLiteDatabase db)
    {
        SchemaDefinitions dbSchema = new SchemaDefinitions();

        dbHelper.execute(db, dbSchema.createPrivateChatRecordTable());
        dbHelper.execute(db, dbSchema.createGroupChatRecordTable());
        dbHelper.execute(db, dbSchema.createMimeChatRecordTable());
        dbHelper.execute(db, dbSchema.createMaxVersionTable());
        dbHelper.execute(db, dbSchema.createMsgUnreadRecordTable());
        dbHelper.execute(db, dbSchema.createMsgUnreadRecordRelTable());
    }

    /**
     * A new DAO is built on every call; ChatRecordOpera values other than the group and private
     * ones fall to the mime-type DAO.
     */
    private ChatRecordMimeDao dao(ChatRecordOpera operType)
    {
        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                return new ChatRecordGroupDao();
            case DaoChatRecordOperaMsgPri:
                return new ChatRecordDao();
            default:
                return new ChatRecordMimeDao();
        }
    }

    public boolean insertRecord(ChatRecordOpera operType, JSONObject jsonObject)
    {
        return dao(operType).insert(dbHelper, jsonObject);
    }

    // saves a record, replacing the one with its uuid
    public boolean save(ChatRecordOpera operType, JSONObject jsonObject)
    {
        return dao(operType).replace(dbHelper, jsonObject);
    }

    // true when a record with chatrecord_version and chatrecord_send_succ exists
    public boolean recordExists(ChatRecordOpera operType, JSONObject params)
    {
        return dao(operType).exists(dbHelper, params);
    }

    public boolean update(ChatRecordOpera operType, JSONObject params)
    {
        return recordExists(operType, params);
    }

    // a whole record updates its serial and send flags; {uuid, chatrecord_is_readed} its read flag
    public boolean updateRecord(ChatRecordOpera operType, JSONObject jsonObject)
    {
        // Only the key's presence decides, so a record carrying chatrecord_is_serial with any
        // value, even null, takes the status path.
        if (jsonObject.containsKey("chatrecord_is_serial"))
        {
            return dao(operType).updateStatus(dbHelper, jsonObject);
        }
        return dao(operType).updateReaded(dbHelper, jsonObject);
    }

    // by uuid; without one, the contact's last sent serial record below chatrecord_version
    public JSONObject queryRecord(ChatRecordOpera operType, JSONObject params)
    {
        // As in updateRecord, key presence alone picks the lookup, even when uuid maps to null.
        if (params.containsKey("uuid"))
        {
            return dao(operType).queryByUuid(dbHelper, params);
        }
        return dao(operType).queryPreviousByVersion(dbHelper, params);
    }

    public JSONObject queryLatest(ChatRecordOpera operType, JSONObject params)
    {
        return dao(operType).queryLatestByContact(dbHelper, params);
    }

    // the contact's last record before its first gap in the history
    public JSONObject queryLastRecord(ChatRecordOpera operType, JSONObject params)
    {
        return dao(operType).queryPreviousSerialRecord(dbHelper, params);
    }

    // chatrecord_msg_num records, skipping the chatrecord_msg_start newest, oldest first
    public List queryHistory(ChatRecordOpera operType, JSONObject params)
    {
        return dao(operType).queryPageFromStart(dbHelper, params);
    }

    // the chatrecord_msg_num newest records, oldest first
    public List queryRecentList(ChatRecordOpera operType, JSONObject params)
    {
        return dao(operType).queryPageFromEnd(dbHelper, params);
    }

    /**
     * Returned as a double, unlike the long max version in ContactRecentDb.
     */
    public double queryMaxVersion(ChatRecordOpera operType)
    {
        return dao(operType).getMaxVersion(dbHelper);
    }

    public boolean saveMaxVersion(ChatRecordOpera operType, JSONObject params)
    {
        return dao(operType).saveMaxVersion(dbHelper, params);
    }

    public int countRecords(ChatRecordOpera operType)
    {
        return dao(operType).countAll(dbHelper);
    }

    public boolean deleteRecord(ChatRecordOpera operType, JSONObject params)
    {
        return dao(operType).deleteByUuid(dbHelper, params);
    }

    public boolean deleteByContact(ChatRecordOpera operType, JSONObject params)
    {
        return dao(operType).deleteByContactUuid(dbHelper, params);
    }

    // clears the three chat tables and the unread counts
    public boolean deleteAll()
    {
        boolean success = true;
        // The non-short-circuit &= lets every DAO's clearAll run even after one fails; success
        // ends false if any of them failed.
        for (ChatRecordOpera operType : ChatRecordOpera.values())
        {
            success &= dao(operType).clearAll(dbHelper);
        }
        // The unread clear sits first in the && so it runs whatever the chat results were.
        return new UnreadRecordDao().clearAll(dbHelper) && success;
    }

    /**
     * Same name as the chat insertRecord, but this overload takes no operType and writes to the
     * unread-count table through UnreadRecordDao.
     */
    public boolean insertRecord(JSONObject unreadRecord)
    {
        return new UnreadRecordDao().insertRecord(dbHelper, unreadRecord);
    }

    public boolean insertRecords(JSONArray listData)
    {
        return new UnreadRecordDao().insertRecords(dbHelper, listData);
    }

    public boolean updateVersion(String objectId, long newVersion, long version, int num)
    {
        return new UnreadRecordDao().updateVersion(dbHelper, objectId, newVersion, version, num);
    }

    /**
     * The raw Map and List returns carry no element type, so callers cast the entries themselves.
     */
    public Map queryRange(String objectId, long startVersion, long endVersion)
    {
        return new UnreadRecordDao().queryRecordCounts(dbHelper, objectId, startVersion, endVersion);
    }
}
