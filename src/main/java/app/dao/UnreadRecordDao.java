package app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.db.DbHelper;
import app.util.Logger;
import app.util.SqlBuilder;

/**
 * Receivers' unread counts of the messages the user sent (TBL_MSG_UNREAD_RECORD), one row per
 * message: {msg_id, msg_chat_obj_id, msg_version, session_type, recver_unread_num}.
 */
public class UnreadRecordDao {

    private static final String TABLE = "TBL_MSG_UNREAD_RECORD";
    private static final String[] COLUMNS = {"MSG_ID", "OBJECT_ID", "VERSION", "SESSION_TYPE", "NUM"};
    private static final String[] KEYS = {"msg_id", "msg_chat_obj_id", "msg_version", "session_type", "recver_unread_num"};

    // writes one message's count, replacing the row it had
    public boolean insertRecord(DbHelper db, JSONObject record) {
        db.execSql(String.format("DELETE FROM %s WHERE %s = ?", TABLE, "MSG_ID"), new Object[]{record.getString("msg_id")});
        Object[] args = new Object[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            args[i] = record.get(KEYS[i]);
        }
        return db.execSql(SqlBuilder.buildInsert(TABLE, COLUMNS), args);
    }

    // writes the counts of several messages in one transaction
    public boolean insertRecords(DbHelper db, JSONArray records) {
        SQLiteDatabase sqlDb = db.getReadableDatabase();
        boolean success = true;
        sqlDb.beginTransaction();
        try {
            for (int i = 0; i < records.size(); i++) {
                success &= insertRecord(db, records.getJSONObject(i));
            }
            sqlDb.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
            success = false;
        } finally {
            sqlDb.endTransaction();
        }
        return success;
    }

    // msg_id -> unread count of the chat object's messages with a version in [startVer, endVer]
    public Map queryRecordCounts(DbHelper db, String objectId, long startVer, long endVer) {
        Map counts = new HashMap();
        String sql = String.format("SELECT %s, %s FROM %s WHERE %s = ? AND %s >= ? AND %s <= ?",
                "MSG_ID", "NUM", TABLE, "OBJECT_ID", "VERSION", "VERSION");
        Cursor cr = null;
        try {
            cr = db.rawQuery(sql, new String[]{objectId, String.valueOf(startVer), String.valueOf(endVer)});
            while (cr != null && cr.moveToNext()) {
                counts.put(cr.getString(0), Integer.valueOf(cr.getInt(1)));
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return counts;
    }

    // moves the chat object's record of one version to a new version and count
    public boolean updateVersion(DbHelper db, String objectId, long newVersion, long version, int num) {
        String sql = String.format("UPDATE %s SET %s = ?, %s = ? WHERE %s = ? AND %s = ?",
                TABLE, "VERSION", "NUM", "OBJECT_ID", "VERSION");
        return db.execSql(sql, new Object[]{newVersion, num, objectId, version});
    }

    public boolean clearAll(DbHelper db) {
        return db.execute(SqlBuilder.buildDeleteAll(TABLE));
    }
}
