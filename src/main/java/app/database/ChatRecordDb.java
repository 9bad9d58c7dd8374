package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.dao.ChatRecordDao;
import app.dao.ChatRecordGroupDao;
import app.dao.ChatRecordMimeDao;
import app.dao.UnreadRecordDao;
import app.db.SchemaDefinitions;
import app.sqlite.DbHelper;
import app.util.ChatRecordOpera;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatRecordDb
{
    DbHelper dbHelper;
    private volatile static ChatRecordDb instance = null;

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

    public ChatRecordDb(String dbPath)
    {
        dbHelper = new DbHelper(dbPath, 4, new ChatRecordDbCallback(this));
    }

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

    public boolean checkTables()
    {
        boolean ok;
        ok = new ChatRecordDao().checkTable(dbHelper);

        if (ok)
        {
            ok = new ChatRecordGroupDao().checkTable(dbHelper);
        }

        if (ok)
        {
            ok = new ChatRecordMimeDao().checkTable(dbHelper);
        }

        return ok;
    }

    public boolean insertRecord(ChatRecordOpera operType, JSONObject jsonObject)
    {
        boolean success = false;

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                success = new ChatRecordGroupDao().insertRecord(dbHelper, jsonObject);
                break;
            case DaoChatRecordOperaMsgPri:
                success = new ChatRecordDao().insertRecord(dbHelper, jsonObject);
                break;
            case DaoChatRecordOperaMsgMIME:
                success = new ChatRecordMimeDao().insertRecord(dbHelper, jsonObject);
                break;
        }

        return success;
    }

    public boolean updateStatus(ChatRecordOpera operType, JSONObject jsonObject)
    {
        boolean success = false;

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                success = new ChatRecordGroupDao().updateStatus(dbHelper, jsonObject);
                break;
            case DaoChatRecordOperaMsgPri:
                success = new ChatRecordDao().updateStatus(dbHelper, jsonObject);
                break;
            case DaoChatRecordOperaMsgMIME:
                success = new ChatRecordMimeDao().updateStatus(dbHelper, jsonObject);
                break;
        }

        return success;
    }

    public JSONObject queryRecordDetail(ChatRecordOpera operType, JSONObject params)
    {
        JSONObject recordInfo = new JSONObject();

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                recordInfo = new ChatRecordGroupDao().queryRecordDetail(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgPri:
                recordInfo = new ChatRecordDao().queryRecordDetail(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgMIME:
                recordInfo = new ChatRecordMimeDao().queryRecordDetail(dbHelper, params);
                break;
        }

        return recordInfo;
    }

    public JSONObject queryRecordPage(ChatRecordOpera operType, JSONObject params)
    {
        JSONObject pageInfo = new JSONObject();

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                pageInfo = new ChatRecordGroupDao().queryRecordPage(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgPri:
                pageInfo = new ChatRecordDao().queryRecordPage(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgMIME:
                pageInfo = new ChatRecordMimeDao().queryRecordPage(dbHelper, params);
                break;
        }

        return pageInfo;
    }

    public boolean insertRecords(JSONArray listData)
    {
        return new UnreadRecordDao().insertRecords(dbHelper, listData);
    }

    public boolean deleteRecords(String readerId, long version, long ownerId, int limit)
    {
        return new UnreadRecordDao().deleteRecords(dbHelper, readerId, version, ownerId, limit);
    }

    public Map queryRecordCounts(String readerId, long version, long ownerId)
    {
        return new UnreadRecordDao().queryRecordCounts(dbHelper, readerId, version, ownerId);
    }

    public List queryRecordList(ChatRecordOpera operType, JSONObject params)
    {
        List listData = new ArrayList();

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                listData = new ChatRecordGroupDao().queryRecordList(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgPri:
                listData = new ChatRecordDao().queryRecordList(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgMIME:
                listData = new ChatRecordMimeDao().queryRecordList(dbHelper, params);
                break;
        }

        return listData;
    }

    public List queryRecordIds(ChatRecordOpera operType, JSONObject params)
    {
        List listData = new ArrayList();

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                listData = new ChatRecordGroupDao().queryRecordIds(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgPri:
                listData = new ChatRecordDao().queryRecordIds(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgMIME:
                listData = new ChatRecordMimeDao().queryRecordIds(dbHelper, params);
                break;
        }

        return listData;
    }

    public JSONObject queryRecord(ChatRecordOpera operType, JSONObject params)
    {
        JSONObject recordInfo = new JSONObject();

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                recordInfo = new ChatRecordGroupDao().queryRecord(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgPri:
                recordInfo = new ChatRecordDao().queryRecord(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgMIME:
                recordInfo = new ChatRecordMimeDao().queryRecord(dbHelper, params);
                break;
        }

        return recordInfo;
    }

    public JSONObject queryLatestRecord(ChatRecordOpera operType, JSONObject params)
    {
        JSONObject recordInfo = new JSONObject();

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                recordInfo = new ChatRecordGroupDao().queryLatestRecord(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgPri:
                recordInfo = new ChatRecordDao().queryLatestRecord(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgMIME:
                recordInfo = new ChatRecordMimeDao().queryLatestRecord(dbHelper, params);
                break;
        }

        return recordInfo;
    }

    public boolean hasRecord(JSONObject params)
    {
        return new UnreadRecordDao().hasRecord(dbHelper, params);
    }

    public boolean updateRecord(ChatRecordOpera operType, JSONObject jsonObject)
    {
        boolean success = false;

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                success = new ChatRecordGroupDao().updateRecord(dbHelper, jsonObject);
                break;
            case DaoChatRecordOperaMsgPri:
                success = new ChatRecordDao().updateRecord(dbHelper, jsonObject);
                break;
            case DaoChatRecordOperaMsgMIME:
                success = new ChatRecordMimeDao().updateRecord(dbHelper, jsonObject);
                break;
        }

        return success;
    }

    public boolean removeRecord(ChatRecordOpera operType, JSONObject jsonObject)
    {
        boolean success = false;

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                success = new ChatRecordGroupDao().removeRecord(dbHelper, jsonObject);
                break;
            case DaoChatRecordOperaMsgPri:
                success = new ChatRecordDao().removeRecord(dbHelper, jsonObject);
                break;
            case DaoChatRecordOperaMsgMIME:
                success = new ChatRecordMimeDao().removeRecord(dbHelper, jsonObject);
                break;
        }

        return success;
    }

    public boolean clearRecords(ChatRecordOpera operType, JSONObject params)
    {
        boolean success = false;

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                success = new ChatRecordGroupDao().clearRecords(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgPri:
                success = new ChatRecordDao().clearRecords(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgMIME:
                success = new ChatRecordMimeDao().clearRecords(dbHelper, params);
                break;
        }

        return success;
    }

    public boolean setRecordFlag(ChatRecordOpera operType, JSONObject params)
    {
        boolean success = false;

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                success = new ChatRecordGroupDao().setRecordFlag(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgPri:
                success = new ChatRecordDao().setRecordFlag(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgMIME:
                success = new ChatRecordMimeDao().setRecordFlag(dbHelper, params);
                break;
        }

        return success;
    }

    public double getStatistic(ChatRecordOpera operType)
    {
        double count = -1.0;

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                count = new ChatRecordGroupDao().getStatistic(dbHelper, new JSONObject());
                break;
            case DaoChatRecordOperaMsgPri:
                count = new ChatRecordDao().getStatistic(dbHelper, new JSONObject());
                break;
            case DaoChatRecordOperaMsgMIME:
                count = new ChatRecordMimeDao().getStatistic(dbHelper);
                break;
        }

        return count;
    }

    public boolean queryRecordExists(ChatRecordOpera operType, JSONObject params)
    {
        boolean exists = false;

        switch (operType)
        {
            case DaoChatRecordOperaMsgGrp:
                exists = new ChatRecordGroupDao().queryRecordExists(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgPri:
                exists = new ChatRecordDao().queryRecordExists(dbHelper, params);
                break;
            case DaoChatRecordOperaMsgMIME:
                exists = new ChatRecordMimeDao().queryRecordExists(dbHelper, params);
                break;
        }

        return exists;
    }
}
