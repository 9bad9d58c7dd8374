/*
 * Opens the recent-contact database as a singleton and forwards session queries and edits to
 * RecentContactDao. Most methods switch on a ContactRecentOperaType and act only for one or two
 * listed values; any other value skips the DAO and returns a fixed default. Several public methods
 * are plain aliases that call another method with the same arguments. Tables come from
 * ContactRecentDbCallback, which runs createTables when DbHelper reports creation or an upgrade.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.db.SchemaDefinitions;
import app.db.DbHelper;
import app.util.ContactRecentOperaType;
import recentcontact.RecentContactDao;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ContactRecentDb
{
    /**
     * Package-private so the callback can drop tables through it.
     */
    DbHelper dbHelper;
    private volatile static ContactRecentDb instance = null;

    /**
     * Same double-checked locking as ChatRecordDb: the path matters only on the first call, or on
     * the first call after close().
     */
    public static ContactRecentDb getInstance(String filePath)
    {
        if (null == instance)
        {
            synchronized (ContactRecentDb.class)
            {
                if (null == instance)
                {
                    instance = new ContactRecentDb(filePath);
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

    public ContactRecentDb(String dbPath)
    {
        dbHelper = new DbHelper(dbPath, 4, new ContactRecentDbCallback(this));
    }

    /**
     * A new SchemaDefinitions is built for each statement; the two run in order on the callback's
     * handle.
     */
    final void createTables(SQLiteDatabase db)
    {
        dbHelper.execute(db, new SchemaDefinitions().createRecentlyContactTable());
        dbHelper.execute(db, new SchemaDefinitions().createContactMaxVersionTable());
    }

    public long getMaxVersion()
    {
        return new RecentContactDao().getMaxVersion(dbHelper);
    }

    public boolean setMaxVersion(long version)
    {
        JSONObject versionInfo = new JSONObject();
        versionInfo.put("version", version);
        return new RecentContactDao().saveMaxVersion(dbHelper, versionInfo);
    }

    public JSONArray queryContacts(ContactRecentOperaType operType)
    {
        // Any type other than QUERY_UNREAD_USERS_MULTI returns this empty array, never null.
        JSONArray latestSession = new JSONArray();

        switch (operType)
        {
            case QUERY_UNREAD_USERS_MULTI:
                latestSession = new RecentContactDao().getUnreadUsers(dbHelper);
                break;
        }

        return latestSession;
    }

    public List queryAll(ContactRecentOperaType operType)
    {
        // Types other than OPERATE_RECENT_MULTI yield this empty list.
        List listData = new ArrayList();

        switch (operType)
        {
            case OPERATE_RECENT_MULTI:
                listData = new RecentContactDao().queryAll(dbHelper);
                break;
        }

        return listData;
    }

    // sets the unread count msg_num of the session {uuid, session_type}
    public boolean updateRecent(JSONObject params)
    {
        return new RecentContactDao().updateMsgNum(dbHelper, params);
    }

    public boolean updateReadState(JSONObject params)
    {
        return updateRecent(params);
    }

    public int update(ContactRecentOperaType operType, JSONObject params)
    {
        // -1 marks a type the switch does not handle; otherwise the DAO's count is returned.
        int count = -1;

        switch (operType)
        {
            case OPERATE_RECENT_MULTI:
                count = new RecentContactDao().update(dbHelper, params);
                break;
        }

        return count;
    }

    public int updateContact(ContactRecentOperaType operType, JSONObject params)
    {
        return update(operType, params);
    }

    // writes the session, replacing its row
    public boolean insert(ContactRecentOperaType operType, JSONObject params)
    {
        // false here covers both an unhandled type and a failed replace, which callers cannot tell
        // apart.
        boolean success = false;

        switch (operType)
        {
            case OPERATE_RECENT_MULTI:
                success = new RecentContactDao().replace(dbHelper, params);
                break;
        }

        return success;
    }

    public boolean insertContact(ContactRecentOperaType operType, JSONObject params)
    {
        return insert(operType, params);
    }

    public boolean delete(ContactRecentOperaType operType, JSONObject params)
    {
        boolean success = false;

        switch (operType)
        {
            case OPERATE_RECENT_MULTI:
                success = new RecentContactDao().delete(dbHelper, params);
                break;
        }

        return success;
    }

    public boolean deleteAll()
    {
        return new RecentContactDao().deleteAll(dbHelper);
    }

    // the stored session {uuid, session_type}, or an empty object
    public JSONObject query(ContactRecentOperaType operType, JSONObject params)
    {
        // For types other than OPERATE_RECENT_MULTI the result is this fresh empty object.
        JSONObject listData = new JSONObject();

        switch (operType)
        {
            case OPERATE_RECENT_MULTI:
                listData = new RecentContactDao().find(dbHelper, params);
                break;
        }

        return listData;
    }

    public JSONObject queryContact(ContactRecentOperaType operType, JSONObject params)
    {
        return query(operType, params);
    }

    /**
     * Alias of query, so it does not handle SET_ALL_READ_MULTI, which only operateRecentBatch
     * accepts.
     */
    public JSONObject operateRecent(ContactRecentOperaType operType, JSONObject params)
    {
        return query(operType, params);
    }

    public JSONObject operateRecentBatch(ContactRecentOperaType operType, JSONArray params)
    {
        // Unlike the other methods, unhandled types leave this null, so callers must check for
        // null.
        JSONObject result = null;

        switch (operType)
        {
            case OPERATE_RECENT_MULTI:
                result = new RecentContactDao().batchUpdate(dbHelper, params);
                break;
            case SET_ALL_READ_MULTI:
                // SET_ALL_READ_MULTI ignores params entirely.
                result = new RecentContactDao().clearUnreadCount(dbHelper);
                break;
        }

        return result;
    }
}
