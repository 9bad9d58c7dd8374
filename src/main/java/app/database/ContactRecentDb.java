package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.db.SchemaDefinitions;
import app.sqlite.DbHelper;
import app.util.ContactRecentOperaType;
import recentcontact.RecentContactDao;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ContactRecentDb
{
    DbHelper dbHelper;
    private volatile static ContactRecentDb instance = null;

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

    final void createTables(SQLiteDatabase db)
    {
        dbHelper.execute(db, new SchemaDefinitions().createRecentlyContactTable());
        dbHelper.execute(db, new SchemaDefinitions().createContactMaxVersionTable());
    }

    public boolean checkRecentTable()
    {
        return new RecentContactDao().checkRecentTable(dbHelper);
    }

    public long getRecentVersion()
    {
        return new RecentContactDao().getRecentVersion(dbHelper);
    }

    public boolean recordRecentVersion(JSONObject versionInfo)
    {
        return new RecentContactDao().recordRecentVersion(dbHelper, versionInfo);
    }

    public boolean setVersion(long version)
    {
        JSONObject versionInfo = new JSONObject();
        versionInfo.put("version", version);
        return new RecentContactDao().setVersion(dbHelper, versionInfo);
    }

    public JSONArray queryUnreadUsers(ContactRecentOperaType operType)
    {
        JSONArray latestSession = new JSONArray();

        switch (operType)
        {
            case QUERY_UNREAD_USERS_MULTI:
                latestSession = new RecentContactDao().queryUnreadUsers(dbHelper);
                break;
        }

        return latestSession;
    }

    public List listRecentUsers(ContactRecentOperaType operType)
    {
        List listData = new ArrayList();

        switch (operType)
        {
            case OPERATE_RECENT_MULTI:
                listData = new RecentContactDao().listRecentUsers(dbHelper);
                break;
        }

        return listData;
    }

    public boolean setRecentRead(ContactRecentOperaType operType, JSONObject params)
    {
        boolean success = false;

        switch (operType)
        {
            case OPERATE_RECENT_MULTI:
                success = new RecentContactDao().setRecentRead(dbHelper, params);
                break;
        }

        return success;
    }

    public int countRecentUsers(ContactRecentOperaType operType, JSONObject params)
    {
        int count = -1;

        switch (operType)
        {
            case OPERATE_RECENT_MULTI:
                count = new RecentContactDao().countRecentUsers(dbHelper, params);
                break;
        }

        return count;
    }

    public boolean updateRecentUsers(ContactRecentOperaType operType, JSONObject params)
    {
        boolean success = false;

        switch (operType)
        {
            case OPERATE_RECENT_MULTI:
                success = new RecentContactDao().updateRecentUsers(dbHelper, params);
                break;
        }

        return success;
    }

    public JSONObject queryRecentUser(ContactRecentOperaType operType, JSONObject params)
    {
        JSONObject listData = new JSONObject();

        switch (operType)
        {
            case OPERATE_RECENT_MULTI:
                listData = new RecentContactDao().queryRecentUser(dbHelper, params);
                break;
        }

        return listData;
    }

    public JSONObject operateRecentMulti(ContactRecentOperaType operType, JSONArray params)
    {
        JSONObject result = null;

        switch (operType)
        {
            case OPERATE_RECENT_MULTI:
                result = new RecentContactDao().operateRecentMulti(dbHelper, params);
                break;
            case SET_ALL_READ_MULTI:
                result = new RecentContactDao().setAllRead(dbHelper);
                break;
        }

        return result;
    }
}
