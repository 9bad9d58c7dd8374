/*
 * Holds the profile database, which has a single sign-setting table, behind a lazily created
 * shared instance. The helper opens at version 1 with a ProfileDaoCallback that calls
 * createTables. Reads and writes go through a new SignSettingDao given the shared helper, and
 * close clears the instance for the next getInstance.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;

import app.db.DbHelper;
import app.db.SchemaDefinitions;
import app.sign.SignSettingDao;

public class ProfileDao {
    static private volatile ProfileDao instance;
    DbHelper helper;

    public ProfileDao(String dbPath) {
        this.helper = new DbHelper(dbPath, 1, new ProfileDaoCallback(this));
    }

    /**
     * As in OrgDao, dbPath matters only on the first call, or the first call after close.
     */
    static public ProfileDao getInstance(String dbPath) {
        if (instance == null) {
            synchronized (ProfileDao.class) {
                if (instance == null) {
                    instance = new ProfileDao(dbPath);
                }
            }
        }
        return instance;
    }

    final void createTables(SQLiteDatabase db) {
        SchemaDefinitions sc = new SchemaDefinitions();
        helper.execSql(db, sc.createSignSettingTable());
    }

    public void close() {
        helper.close();
        instance = null;
    }

    public JSONObject getSignSetting() {
        return new SignSettingDao().querySignSetting(helper);
    }

    public boolean saveSignSetting(JSONObject userObj) {
        return new SignSettingDao().replaceSignSetting(helper, userObj);
    }
}
