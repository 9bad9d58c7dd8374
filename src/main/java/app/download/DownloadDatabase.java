/*
 * Keeps download bookkeeping in a SQLite file under the data-db cache directory, opened through
 * DbHelper with a callback that creates two tables the first time. filedownrecords holds one row
 * per downloaded resource, and its queries match on userid, restype and fuuid. filedownlog holds
 * one row per download thread, matched on save path and URL, with the byte count that thread has
 * written. Deleting a record first looks up its save path and URL so that its thread rows go too.
 * Thread rows are written as a batch by insertThreadLogs, then changed one at a time by
 * updateThreadLength, and read back by queryThreadLengths and sumDownloadLength. After close() the
 * helper reference is null, so any later call on the same instance throws a NullPointerException.
 */
package app.download;

import app.common.CachePaths;
import app.db.DbHelper;
import app.util.Logger;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class DownloadDatabase {
    /**
     * Appended straight after the cache directory string, with no separator added in between.
     */
    private final String dbName = "downloadinfo.db";

    /**
     * 线程下载日志表
     */
    final String createLogTableSql() {
        StringBuilder sb = new StringBuilder();
        // IF NOT EXISTS makes this a no-op when the table already exists. There is no key
        // constraint, so readers handle repeated rows themselves: queryThreadLengths keeps the
        // last row per thread id and sumDownloadLength adds them all.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(("filedownlog (")).append("url varchar,")
                .append("downsavepath varchar,").append("threadid integer,").append("downlength double").append(")");
        return sb.toString();
    }

    /**
     * Package-visible so that DownloadDatabaseCallback can reach it in onCreate; close() sets it
     * to null.
     */
    DbHelper dbHelper;

    public DownloadDatabase() {
        super();
        String dbPath = CachePaths.getDataDbDir() + dbName;
        // Schema version 1 is passed on; the callback gets this instance so it can fetch both
        // CREATE statements.
        dbHelper = new DbHelper(dbPath, 1, new DownloadDatabaseCallback(this));
    }

    /**
     * 文件下载记录表
     */
    final String createRecordTableSql() {
        StringBuilder sb = new StringBuilder();
        // There are eighteen columns, in the same order as the column list of the insert in
        // saveDownloadRecord. cursorToJson reads them back by these same names.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(("filedownrecords (")).append("userid varchar,")
                .append("restype integer,").append("fuuid varchar,").append("creatorid varchar,")
                .append("fname varchar,").append("expand varchar,").append("summary varchar,")
                .append("size double,").append("date double,").append("companyid varchar,").append("othername varchar,")
                .append("state integer,").append("checknum varchar,").append("sourcefrom varchar,")
                .append("savepath varchar,").append("url varchar,").append("isdelete integer,").append("version varchar")
                .append(")");
        return sb.toString();
    }

    /**
     * Copies the cursor's current row into a JSON object under each column name. The cursor must
     * come from a select * on filedownrecords, because getColumnIndex gives -1 for a column the
     * result lacks. size and date are declared double but read with getLong, so any fractional
     * part is dropped.
     */
    private JSONObject cursorToJson(Cursor cursor) {
        JSONObject json = new JSONObject();
        json.put("userid", cursor.getString(cursor.getColumnIndex("userid")));
        json.put("restype", cursor.getInt(cursor.getColumnIndex("restype")));
        json.put("fuuid", cursor.getString(cursor.getColumnIndex("fuuid")));
        json.put("creatorid", cursor.getString(cursor.getColumnIndex("creatorid")));
        json.put("fname", cursor.getString(cursor.getColumnIndex("fname")));
        json.put("expand", cursor.getString(cursor.getColumnIndex("expand")));
        json.put("summary", cursor.getString(cursor.getColumnIndex("summary")));
        json.put("size", cursor.getLong(cursor.getColumnIndex("size")));
        json.put("date", cursor.getLong(cursor.getColumnIndex("date")));
        json.put("companyid", cursor.getString(cursor.getColumnIndex("companyid")));
        json.put("othername", cursor.getString(cursor.getColumnIndex("othername")));
        json.put("state", cursor.getInt(cursor.getColumnIndex("state")));
        json.put("checknum", cursor.getString(cursor.getColumnIndex("checknum")));
        json.put("sourcefrom", cursor.getString(cursor.getColumnIndex("sourcefrom")));
        json.put("savepath", cursor.getString(cursor.getColumnIndex("savepath")));
        json.put("url", cursor.getString(cursor.getColumnIndex("url")));
        json.put("isdelete", cursor.getInt(cursor.getColumnIndex("isdelete")));
        json.put("version", cursor.getString(cursor.getColumnIndex("version")));
        return json;
    }

    /**
     * 更新文件的状态
     *
     * @param userid
     * @param fuuid
     * @param state
     */
    public void updateRecordState(String userid, int restype, String fuuid, int state) {
        // The argument array follows the order of the ? placeholders (state, fuuid, restype,
        // userid), not the order of the method parameters. The same fuuid under another user or
        // type is left unchanged, and matching no row is not an error.
        this.dbHelper.execSql("update filedownrecords set state=? where fuuid=?" + " and restype=? and userid=?",
                new Object[] { state, fuuid, restype, userid });
    }

    /**
     * 修改线程下载的长度
     *
     * @param url
     * @param savepath
     * @param threadid 线程id
     * @param downlenth 下载长度
     */
    public void updateThreadLength(String savepath, String url, int threadid, long downlenth) {
        // Only changes a row that already exists; if insertThreadLogs never wrote this thread's
        // row, nothing is stored.
        String sql = "update filedownlog set downlength=? where downsavepath=? and threadid=? and url=?";
        dbHelper.execSql(sql, new Object[] { downlenth, savepath, threadid, url });
    }

    /**
     * 插入线程下载记录
     *
     * @param url
     * @param savepath
     * @param map 线程id和其对应的下载长度
     */
    public void insertThreadLogs(String savepath, String url, Map map) {
        // All rows go into one transaction, so either every thread entry is stored or none is.
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        db.beginTransaction(); // 手动设置开始事务
        try {
            // Each map key becomes threadid and each value becomes downlength; an empty map
            // commits an empty transaction.
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Entry aa = (Entry) it.next();
                db.execSQL("insert into filedownlog(" + "url,downsavepath, threadid, downlength) "
                        + "values(?,?,?,?)", new Object[] { url, savepath, aa.getKey(), aa.getValue() });
            }

            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交

        } finally {
            db.endTransaction(); // 处理完成
        }
    }

    /**
     * 更新
     *
     * @param state
     * @param newstate
     */
    public void updateStateByState(int state, int newstate) {
        // Applies across all users and resource types; for example, (1, 3) turns every state-1
        // record into state 3.
        this.dbHelper
                .execSql("update filedownrecords set state=? where state=?", new Object[] { newstate, state });
    }

    /**
     * 根据保存地址删除记录
     *
     * @param savepath
     */
    public void deleteRecordBySavePath(String userid, String savepath, int restype) {
        // The URL is needed because thread rows are matched on save path plus URL; only the first
        // matching record's URL is used.
        Cursor cursor = this.dbHelper
                .query("select url from filedownrecords where savepath=? and restype=? and userid=?",
                        new String[] { savepath, restype + "", userid });
        if (cursor != null && cursor.moveToNext()) {
            String url = cursor.getString(0);
            this.dbHelper.execSql("delete from filedownlog where downsavepath=? and url=?",
                    new Object[] { savepath, url });
        }
        if (cursor != null) cursor.close();

        // If no record matched, this delete does nothing and no thread rows were removed either.
        this.dbHelper
                .execSql("delete from filedownrecords where savepath=? and restype=? and userid=?",
                        new Object[] { savepath, restype + "", userid });
    }

    /**
     * 根据fuuid删除记录
     *
     * @param fuuid
     */
    public void deleteRecord(String userid, int restype, String fuuid) {
        // Fetches savepath and url so that this record's thread rows are deleted before the record
        // itself. When no record exists, the thread log is left untouched.
        Cursor cursor = this.dbHelper
                .query("select savepath,url from filedownrecords where fuuid=? and restype=? and userid=?",
                        new String[] { fuuid, restype + "", userid });
        if (cursor != null && cursor.moveToNext()) {
            String savepath = cursor.getString(0);
            String url = cursor.getString(1);
            this.dbHelper.execSql("delete from filedownlog where downsavepath=? and url=?", new Object[] { savepath,
                    url });
        }
        if (cursor != null) cursor.close();

        this.dbHelper.execSql("delete from filedownrecords where fuuid=? and restype=? and userid=?",
                new Object[] { fuuid, restype + "", userid });
    }

    /**
     * Counts this user's records of the given type whose state is anything but 2, the value
     * DownloadTask reports when a file completes. Returns 0 when the query gives no cursor.
     */
    public int countUnfinished(int restype, String userid) {
        int result = 0;
        Cursor cursor = this.dbHelper
                .query("select count(*) from filedownrecords where " + "restype=? and state !=? and userid=?",
                        new String[] { restype + "", "2", userid });
        // count(*) always returns one row, so moveToFirst only fails when the cursor is empty or
        // invalid.
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        if (cursor != null) cursor.close();
        return result;
    }

    /**
     * 根据fuuid获取文件状态
     *
     * @param userid
     * @param fuuid
     * @return 文件状态，没有记录时返回0
     */
    public int getRecordState(String userid, int restype, String fuuid) {
        // Stays 0 when no row matches, which is the same value a stored state of 0 gives.
        int state = 0;
        Cursor cursor = this.dbHelper
                .query("select state from filedownrecords where fuuid=? and " + "restype=? and userid=?",
                        new String[] { fuuid, restype + "", userid });
        if (cursor != null && cursor.moveToNext()) {
            state = cursor.getInt(cursor.getColumnIndex("state"));
        }
        if (cursor != null) cursor.close();
        return state;
    }

    /**
     * A second call finds dbHelper null and does nothing.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * 更具fuuid查询满足条件的记录
     *
     * @param userid
     * @param fuuid
     * @return
     */
    public JSONObject queryRecord(String userid, int restype, String fuuid) {
        // Returns null when no record matches. The finally block closes the cursor both on return
        // and on any exception from cursorToJson.
        Cursor cursor = null;
        try {
            JSONObject json = null;
            cursor = this.dbHelper
                    .query("select * from filedownrecords where restype=? and fuuid=? and userid=?",
                            new String[] { restype + "", fuuid, userid });
            if (cursor != null && cursor.moveToNext()) {
                json = cursorToJson(cursor);
            }
            return json;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Returns null when there is no matching record; otherwise returns the stored path, which can
     * itself be null.
     */
    public String querySavePath(String userid, int restype, String fuuid) {
        String filepath = null;
        Cursor cursor = this.dbHelper
                .query("select savepath from filedownrecords where restype=? " + "and fuuid=? and userid=?",
                        new String[] { restype + "", fuuid, userid });
        if (cursor != null && cursor.moveToNext()) {
            filepath = cursor.getString(0);
        }
        if (cursor != null) cursor.close();
        return filepath;
    }

    /**
     * 查询下载记录
     *
     * @param userid
     * @param restype 文件类型
     * @return
     */
    public ArrayList queryRecordList(String userid, int restype) {
        // Rows come oldest first by date. The list holds the JSONObjects built by cursorToJson and
        // is empty, not null, when nothing matches.
        Cursor cursor = this.dbHelper
                .query("select * from filedownrecords where restype=? and userid=? order by date asc",
                        new String[] { restype + "", userid });
        ArrayList list = new ArrayList();
        while (cursor != null && cursor.moveToNext()) {
            list.add(cursorToJson(cursor));
        }
        if (cursor != null) cursor.close();
        return list;
    }

    /**
     * 查询线程下载长度
     *
     * @param url
     * @param savepath
     * @return key为threadid和下载长度的Map
     */
    public Map queryThreadLengths(String savepath, String url) {
        Cursor cursor = this.dbHelper.query(
                "select threadid, downlength from filedownlog " + "where downsavepath=? and url=?",
                new String[] { savepath, url });
        // Keys are Integer thread ids and values are Long byte counts, the shape DownloadTask's
        // constructor expects when it sums ids 1..n. A repeated thread id keeps the last row read.
        Map map = new HashMap();
        while (cursor != null && cursor.moveToNext()) {
            map.put(cursor.getInt(0), cursor.getLong(1));
        }
        if (cursor != null) cursor.close();
        return map;
    }

    /**
     * 获取该文件下所有断点下载的字节数
     *
     * @param savepath
     * @param url
     * @return
     */
    public long sumDownloadLength(String savepath, String url) {
        // Adds downlength over every thread row for this path and URL; for example, rows of 100,
        // 250 and 0 give 350. Returns 0 when there are no rows.
        long downlength = 0;
        Cursor cursor = this.dbHelper
                .query("select downlength from filedownlog where downsavepath=? and url=?",
                        new String[] { savepath, url });
        while (cursor != null && cursor.moveToNext()) {
            downlength += cursor.getLong(0);
        }
        if (cursor != null) cursor.close();
        return downlength;
    }

    /**
     * 删除一个url对应的所有下载线程记录
     *
     * @param savepath
     * @param url
     */
    public void deleteThreadLog(String savepath, String url) {
        // Removes only the per-thread rows; the filedownrecords entry stays.
        this.dbHelper.execSql("delete from filedownlog where downsavepath=? and url=?", new Object[] {
                savepath, url });
    }

    /**
     * 保存文件下载记录到数据库表：filedownrecords
     *
     * @param json
     */

    public boolean saveDownloadRecord(JSONObject json) {
        // Inserts only when no record exists yet for the JSON's fuuid, restype and userid. If one
        // already exists it is left unchanged and true is still returned. Returns false only after
        // a caught exception, in which case the transaction ends without being marked successful.
        boolean saved = true;
        Logger.getInstance().debug("saveDownloadRecord entry");
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        db.beginTransaction(); // 手动设置开始事务

        try {
            // restype is bound as a decimal string, the same way the other queries bind it.
            Cursor cursor = this.dbHelper.query("select * from " + "filedownrecords where fuuid=? and restype=? and userid=?",
                    new String[] { json.getString("fuuid"), json.getIntValue("restype") + "", json.getString("userid") });
            if (cursor == null || !cursor.moveToNext()) {
                Logger.getInstance().debug("saveDownloadRecord mid");
                // userid is read with getString and every other field with get, so each value is
                // bound with whatever Java type the JSON holds; a missing key binds null.
                dbHelper.execSql("insert into filedownrecords("
                                + "userid,restype,fuuid, creatorid, fname,expand,summary,size,date,companyid,othername,state,checknum,sourcefrom,savepath,url,isdelete,version)"
                                + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[] { json.getString("userid"), json.get("restype"), json.get("fuuid"),
                                json.get("creatorid"), json.get("fname"), json.get("expand"), json.get("summary"),
                                json.get("size"), json.get("date"), json.get("companyid"), json.get("othername"),
                                json.get("state"), json.get("checknum"), json.get("sourcefrom"),
                                json.get("savepath"), json.get("url"), json.get("isdelete"), json.get("version") });
            }
            if (cursor != null) cursor.close();

            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
            saved = false;
        } finally {
            db.endTransaction(); // 处理完成
        }

        Logger.getInstance().debug("saveDownloadRecord out");
        return saved;
    }

}
