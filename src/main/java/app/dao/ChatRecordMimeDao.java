/*
 * Stores and reads chat records in one SQLite table chosen by a ChatRecordOpera value. Records are
 * fastjson JSONObjects whose lower-case chatrecord_* keys map to upper-case columns. Each public
 * method builds SQL with String.format or a StringBuilder, binds values as arguments, and runs it
 * through DbHelper. Most methods log and swallow exceptions, then return false, -1, 0, an empty
 * object or an empty list. The paging queries first count a contact's records with countByContact,
 * derive LIMIT offsets from that count, and run inside a transaction. A side table TBL_MAX_VERSION
 * keeps each table's version under the table name without its first four characters;
 * saveMaxVersion rewrites that row and getMaxVersion reads it.
 */
package app.dao;

import app.db.DbHelper;
import app.schema.ChatRecordColumns;
import app.util.ChatRecordOpera;
import app.util.CursorJson;
import app.util.Logger;
import app.util.SqlBuilder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/*
 * MIME--->Multi-Purpose Internet Mail Extensions
 */
public class ChatRecordMimeDao {

    // the table this DAO works on; ChatRecordDao and ChatRecordGroupDao use the same SQL on theirs
    private final ChatRecordOpera opera;
    /**
     * Table name from SqlBuilder.chatTable; every statement in this class targets it.
     */
    private final String table;
    /**
     * Qualifies column names appended after SqlBuilder.buildSelect, so it has to be the alias that
     * builder gives the same table.
     */
    private final String alias;
    /**
     * Key of this table's row in TBL_MAX_VERSION, shared by getMaxVersion and saveMaxVersion so
     * both address the same row.
     */
    private final String maxVersionName;

    /**
     * Uses the MIME opera value; other tables come in through the protected constructor.
     */
    public ChatRecordMimeDao() {
        this(ChatRecordOpera.DaoChatRecordOperaMsgMIME);
    }

    protected ChatRecordMimeDao(ChatRecordOpera opera) {
        this.opera = opera;
        this.table = SqlBuilder.chatTable(opera);
        this.alias = SqlBuilder.chatAlias(opera);
        // Drops the first four characters whatever they are, so "TBL_X" gives "X"; a table name
        // shorter than four characters makes substring throw here.
        this.maxVersionName = table.substring("TBL_".length());
    }

    // counts the records of one contact
    private int countByContact(DbHelper db, JSONObject chatrecord) {
        // Stays 0 when the query fails or returns no row, so callers cannot tell a failed count
        // from a contact with no records.
        int count = 0;
        Cursor cr = null;
        final String TABLE_NAME = table;
        final String conUuid = "CONTACT_UUID";
        String sqlQuery = String.format("SELECT COUNT(*) FROM %s WHERE %s =?", TABLE_NAME, conUuid);
        String contactuuid = chatrecord.getString("chatrecord_contact_uuid");
        try {
            cr = db.rawQuery(sqlQuery, new String[] { contactuuid });
            if (cr != null && cr.moveToFirst()) {
                count = cr.getInt(0);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return count;
    }

    // builds the UPDATE of the serial and send-success flags of one record; the values go to bindArgs
    private String buildUpdateStatusSql(JSONObject record, List<Object> bindArgs) {
        // This array and the next are parallel: index i pairs a column with the JSON key whose
        // value it gets, so both need the same length and order.
        String[] updateColumns = {
                "MSG_IS_SERIAL",
                "MSG_SEND_SUCC",
        };
        String[] chatrecordColumns = {
                "chatrecord_is_serial",
                "chatrecord_send_succ",
        };

        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE ");
        builder.append(table);
        builder.append(" SET ");

        int length = updateColumns.length;
        for (int i = 0; i < length; i++) {
            builder.append(updateColumns[i]);
            builder.append("=?");
            // String.valueOf on a null String returns the text "null", so a missing key is bound
            // as that text, not SQL NULL.
            bindArgs.add(String.valueOf(record.getString(chatrecordColumns[i])));
            if (i != length - 1) {
                builder.append(", ");
            }
        }
        builder.append(" WHERE ");
        builder.append("UUID");
        builder.append("=?");
        // Appended last because WHERE UUID=? is the last placeholder; bindArgs order must follow
        // placeholder order.
        bindArgs.add(String.valueOf(record.getString("uuid")));
        // For example the result is "UPDATE T SET MSG_IS_SERIAL=?, MSG_SEND_SUCC=? WHERE UUID=?"
        // with bindArgs [serial, succ, uuid].
        return builder.toString();
    }

    // DaoUpdateStatus
    public boolean updateStatus(DbHelper db, JSONObject record) {
        boolean success = false;
        List<Object> bindArgs = new ArrayList<Object>();
        // Fills bindArgs as a side effect while building the statement, so the list must be empty
        // beforehand.
        String sqlUpdate = buildUpdateStatusSql(record, bindArgs);

        try {
            // The result is whatever executeWithArgs reports; an exception leaves it false.
            success = db.executeWithArgs(sqlUpdate, bindArgs.toArray());
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
            e.printStackTrace();
        }

        return success;
    }

    /**
     * query max version
     * 
     */
    public double getMaxVersion(DbHelper db) {
        // Returned unchanged when no row exists for this table or the query fails, so -1 marks a
        // missing version.
        double max_version = -1;
        String versionTable = "TBL_MAX_VERSION";
        String versionKey = maxVersionName;
        String tbl_name = "TBL_NAME";

        String sql = String.format("SELECT %s FROM %s WHERE %s=?", "MAX_VERSION", versionTable, tbl_name);

        Cursor cr = null;

        try {
            cr = db.rawQuery(sql, new String[] { versionKey });
            if (cr != null && cr.moveToFirst()) {
                // Only the first row is read if several rows share the same TBL_NAME.
                max_version = cr.getDouble(0);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return max_version;
    }

    //upDate isReaded
    public boolean updateReaded(DbHelper db, JSONObject record) {
        String tblName = table;
        String sqlUpdate = String.format("UPDATE %s SET %s = ? WHERE %s=?", tblName, "IS_READED",
                "UUID");

        // Unlike the other writes, this call has no try/catch, so exceptions reach the caller;
        // getIntValue yields 0 for a missing key.
        return db.executeWithArgs(sqlUpdate, new Object[] {
                record.getIntValue("chatrecord_is_readed"),
                record.getString("uuid")
        });
    }

    //clear mimetable
    public boolean clearAll(DbHelper db) {
        boolean success = false;
        String sqlClearTbl = String.format("DELETE FROM %s ", table);
        SQLiteDatabase sqlDb = db.getReadableDatabase();
        // The DELETE runs between beginTransaction and endTransaction; if execute throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the delete back.
        sqlDb.beginTransaction();

        try {
            db.execute(sqlClearTbl);
            sqlDb.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        } finally {
            sqlDb.endTransaction();
        }
        return success;
    }

    //dao insert one record
    public boolean insert(DbHelper db, JSONObject record) {
        boolean success = false;
        // Both arrays come from ChatRecordColumns and pair by index: the JSON key at i supplies
        // the value for the column at i.
        String[] chatrecordColumns = ChatRecordColumns.getLowerColumns();
        String[] dbColumns = ChatRecordColumns.getUpperColumns();
        String TABLE_NAME = table;
        String sql = SqlBuilder.buildInsert(TABLE_NAME, dbColumns);

        int length = dbColumns.length;
        Object[] bindargs = new Object[length];
        for (int i = 0; i < length; i++) {
            // A key absent from the record binds null for its column.
            bindargs[i] = record.get(chatrecordColumns[i]);
        }

        try {
            success = db.executeWithArgs(sql, bindargs);
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }

        return success;
    }

    //dao insertReplace
    public boolean replace(DbHelper db, JSONObject record) {
        boolean success = false;
        try {
            // The delete's result is ignored, so replace returns only the insert's result; there
            // is no transaction here, so a failed insert leaves the old row deleted.
            deleteByUuid(db, record);
            success = insert(db, record);
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
        return success;
    }

    //delete one record by uuid
    public boolean deleteByUuid(DbHelper db, JSONObject record) {
        boolean success = false;
        String uuid = record.getString("uuid");
        String TABLE_NAME = table;
        try {
            String sql = String.format("DELETE FROM %s WHERE %s = ?", TABLE_NAME, "UUID");
            success = db.executeWithArgs(sql, new Object[] { uuid });
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
        return success;
    }

    //delete all records of one contact
    public boolean deleteByContactUuid(DbHelper db, JSONObject record) {
        boolean success = false;
        String contactUuid = record.getString("chatrecord_contact_uuid");
        String TABLE_NAME = table;
        try {
            String sql = String.format("DELETE FROM %s WHERE %s = ?", TABLE_NAME, "CONTACT_UUID");
            success = db.executeWithArgs(sql, new Object[] { contactUuid });
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
        return success;
    }

    //query record by uuid, only return one data recard
    public JSONObject queryByUuid(DbHelper db, JSONObject record) {
        // Starts as an empty object so callers get {} rather than null when nothing matches or the
        // query fails.
        JSONObject records = new JSONObject();
        String TABLE_NAME = table;
        String sql = SqlBuilder.buildSelectByUuid(TABLE_NAME);
        String uuid = record.getString("uuid");
        Cursor cr = null;
        try {
            cr = db.rawQuery(sql, new String[] { uuid });
            if (cr != null && cr.moveToFirst()) {
                records = CursorJson.firstRowToJson(cr);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return records;
    }

    //queryLatest
    public JSONObject queryLatestByContact(DbHelper db, JSONObject param) {
        JSONObject latestSerialRecord = new JSONObject();
        String TABLE_NAME = table;
        String conUuid = "CONTACT_UUID";
        String msgTime = "MSG_TIME";
        StringBuilder sql = new StringBuilder();
        Cursor cursor = null;
        // VERSION DESC picks the highest version; MSG_TIME DESC only breaks ties between rows with
        // equal versions.
        sql.append(" SELECT * FROM ").append(TABLE_NAME)
                .append(" WHERE ")
                .append(conUuid).append(" = ? ")
                .append(" ORDER BY ").append("VERSION").append(" DESC, ").append(msgTime).append(" DESC ")
                .append("LIMIT 1");

        String uuid = param.getString("chatrecord_contact_uuid");
        try {
            cursor = db.rawQuery(sql.toString(), new String[] { uuid });
            if (cursor != null && cursor.moveToFirst()) {
                latestSerialRecord = CursorJson.firstRowToJson(cursor);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return latestSerialRecord;
    }

    //queryPageFromStart
    public List<JSONObject> queryPageFromStart(DbHelper db, JSONObject param) {

        List<JSONObject> lstPage = new ArrayList<JSONObject>();
        Cursor cursor = null;
        // getIntValue returns 0 for missing keys, so a missing page size yields a page of zero
        // rows.
        int pagesize = param.getIntValue("chatrecord_msg_num");
        int start = param.getIntValue("chatrecord_msg_start");
        String offset = "";
        String limit = "";
        SQLiteDatabase sqlDb = db.getReadableDatabase();
        sqlDb.beginTransaction();

        try {
            int cnt = this.countByContact(db, param);
            // start counts records back from the newest, so a start at or past the count returns
            // an empty list without querying.
            if (start < cnt) {
                //check pagesize to keep consistent
                if (cnt - start >= pagesize) {
                    offset = String.valueOf(cnt - start - pagesize);
                    limit = String.valueOf(pagesize);
                } else {
                    int num = cnt - start;
                    offset = String.valueOf(0);
                    limit = String.valueOf(num);
                }
                final String tblAliasmime = alias;
                final String conUuid = "CONTACT_UUID";
                StringBuilder builder = SqlBuilder.buildSelect(opera);
                builder.append(" WHERE ")
                        .append(tblAliasmime).append(".").append(conUuid).append(" = ?")
                        .append(" ORDER BY ")
                        .append(tblAliasmime).append(".").append("VERSION")
                        .append(" ASC LIMIT ").append(offset).append(", ").append(limit);
                String uuid = param.getString("chatrecord_contact_uuid");
                cursor = db.rawQuery(builder.toString(), new String[] { uuid });
                // Rows are converted by CursorJson.chatRecordListWithUnread.
                lstPage = CursorJson.chatRecordListWithUnread(cursor);
                sqlDb.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The cursor is closed before the transaction ends, and the end runs even when the
            // query throws.
            sqlDb.endTransaction();
        }

        return lstPage;
    }

    /**
     * Returns the newest pagesize records of a contact in ascending VERSION order; for example
     * totalCount=50 and pagesize=20 give LIMIT 30, 20.
     */
    public List<JSONObject> queryPageFromEnd(DbHelper db, JSONObject param) {

        List<JSONObject> mimeArray = new ArrayList<JSONObject>();
        final String tblAlias = alias;
        final String conUuid = "CONTACT_UUID";

        int pagesize = param.getIntValue("chatrecord_msg_num");
        Cursor cr = null;
        String uuid = param.getString("chatrecord_contact_uuid");
        String[] bindArgs = new String[] { uuid };

        SQLiteDatabase sqlDb = db.getReadableDatabase();
        StringBuilder sql = SqlBuilder.buildSelect(opera);
        sqlDb.beginTransaction();

        try {
            // The count is taken inside the transaction, so it and the page query run under the
            // same transaction.
            int totalCount = this.countByContact(db, param);
            sql.append(" WHERE ")
                    .append(tblAlias).append(".").append(conUuid).append(" = ?")
                    .append(" ORDER BY ")
                    .append(tblAlias).append(".").append("VERSION")
                    .append(" ASC LIMIT ").append(totalCount - pagesize).append(", ").append(pagesize);

            cr = db.rawQuery(sql.toString(), bindArgs);
            mimeArray = CursorJson.chatRecordListWithUnread(cr);
            sqlDb.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        } finally {
            if (cr != null) {
                cr.close();
            }
            sqlDb.endTransaction();
        }

        return mimeArray;
    }

    //update chatrecord max version
    public boolean saveMaxVersion(DbHelper db, JSONObject params) {
        String versionTable = "TBL_MAX_VERSION";
        final String tblName = "TBL_NAME";
        String deleteSql = String.format("DELETE FROM %s WHERE %s = ?", versionTable, tblName);

        // The table name and its version are bound as values.
        String insertSql = String.format("INSERT INTO %s VALUES(?,?)", versionTable);

        // Positional values, so TBL_MAX_VERSION must have the table-name column first and the
        // version column second.
        Object[] args = new Object[] {
                maxVersionName, params.get("max_version")
        };

        SQLiteDatabase sqlDb = db.getReadableDatabase();
        sqlDb.beginTransaction();

        boolean success = false;
        try {
            // The delete's result is ignored; success reflects only the insert, and a thrown
            // insert rolls back the delete too, keeping the old row.
            db.executeWithArgs(deleteSql, new Object[] { maxVersionName });
            success = db.executeWithArgs(insertSql, args);
            sqlDb.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        } finally {
            sqlDb.endTransaction();
        }

        return success;
    }

    // latest sent serial record of the contact below the given version
    public JSONObject queryPreviousByVersion(DbHelper db, JSONObject record) {
        StringBuilder sql = SqlBuilder.buildSelect(opera);
        JSONObject rows = new JSONObject();
        Cursor cr = null;
        // Bind order follows the placeholders: contact uuid first, then the version that records
        // must be below.
        String[] bindArgs = new String[] { record.getString("chatrecord_contact_uuid"),
                record.getString("chatrecord_version") };
        final String tblAliasmime = alias;
        final String conUuid = "CONTACT_UUID";
        sql.append(" WHERE ")//conditions
                .append(tblAliasmime).append(".").append(conUuid).append(" = ?")// condition param
                .append(" AND ").append(tblAliasmime).append(".").append("VERSION").append(" < ? ")// condition param
                .append(" AND ").append(tblAliasmime).append(".").append("MSG_SEND_SUCC").append(" = 1")
                .append(" AND ").append(tblAliasmime).append(".").append("MSG_IS_SERIAL").append(" = 1")
                .append(" ORDER BY ").append(tblAliasmime).append(".").append("VERSION")// order by
                .append(" DESC LIMIT 1");

        try {
            cr = db.rawQuery(sql.toString(), bindArgs);
            if (cr != null && cr.moveToFirst()) {
                rows = CursorJson.firstRowToJson(cr);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return rows;
    }

    //queryPreviousSerialRecord
    public JSONObject queryPreviousSerialRecord(DbHelper db, JSONObject record) {
        JSONObject result = new JSONObject();
        Cursor cr = null;
        final String TABLE_NAME = table;
        final String CONTACT_UUID = "CONTACT_UUID";
        final String MSG_IS_SERIAL = "MSG_IS_SERIAL";
        // A missing contact key becomes the text "null" through String.valueOf, which then matches
        // no contact rows.
        String contactUuid = String.valueOf(record.getString("chatrecord_contact_uuid"));
        String sqlStr = String.format(
                "(SELECT %s FROM %s WHERE %s = ? AND %s = 0 ORDER BY %s ASC LIMIT 1)",
                "VERSION", TABLE_NAME, CONTACT_UUID, MSG_IS_SERIAL, "VERSION");
        StringBuilder sql = SqlBuilder.buildSelect(opera);
        String tblAliasmime = alias;
        // The subquery finds the lowest VERSION of this contact whose MSG_IS_SERIAL is 0. The
        // outer query takes the contact's highest serial record below that version. If the
        // contact has no such record, the subquery yields NULL, the comparison matches nothing,
        // and an empty object is returned.
        sql.append(" WHERE ")
                .append(tblAliasmime).append(".").append(CONTACT_UUID).append(" = ? AND ")
                .append(tblAliasmime).append(".").append("VERSION").append(" < ").append(sqlStr)// condition param
                .append(" AND ").append(tblAliasmime).append(".").append("MSG_IS_SERIAL").append(" = 1")
                .append(" ORDER BY ").append(tblAliasmime).append(".").append("VERSION")
                .append(" DESC LIMIT 1");
        try {
            // The contact uuid is bound twice: first for the outer CONTACT_UUID placeholder, then
            // for the one inside the subquery, which comes later in the SQL text.
            cr = db.rawQuery(sql.toString(), new String[] { contactUuid, contactUuid });
            if (cr != null && cr.moveToFirst()) {
                result = CursorJson.firstRowToJson(cr);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return result;
    }

    //isExists
    public boolean exists(DbHelper db, JSONObject record) {
        boolean isExistList = false;
        Cursor cr = null;
        final String TABLE_NAME = table;
        // Matches on VERSION and MSG_SEND_SUCC only, with no contact filter, so a record of any
        // contact with those values counts as existing.
        String sql = String.format("SELECT * FROM %s WHERE %s =? AND %s=? ", TABLE_NAME, "VERSION",
                "MSG_SEND_SUCC");

        String chatrecord_version = record.getString("chatrecord_version");
        String msg_send_succ = record.getString("chatrecord_send_succ");

        try {
            cr = db.rawQuery(sql, new String[] { chatrecord_version, msg_send_succ });
            if (cr != null && cr.moveToFirst()) {
                isExistList = true;
            }
        } catch (Exception e) {
            Logger.getInstance().error("isExists wrong:  " + e.getMessage());
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return isExistList;
    }

    // number of records in the table
    public int countAll(DbHelper db) {
        int count = 0;
        Cursor cr = null;
        try {
            // Takes no parameters, so an empty argument array is passed.
            cr = db.rawQuery(String.format("SELECT COUNT(*) FROM %s", table), new String[0]);
            if (cr != null && cr.moveToFirst()) {
                count = cr.getInt(0);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return count;
    }
}
