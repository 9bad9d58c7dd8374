/*
 * Holds the users database behind a lazily created shared instance, opened at version 1 with a
 * UserDaoCallback that builds the users table. Every read and write goes through a new
 * UserLoginDao given the shared helper. updateUser picks the update by UserOperaType, and
 * updateRecord forwards to it.
 */
package app.database;

import app.util.UserOperaType;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.db.DbHelper;
import app.db.SchemaDefinitions;
import app.users.UserLoginDao;

public class UserDao {

    static private volatile UserDao instance;
    DbHelper helper;

    public UserDao(String dbPath) {
        this.helper = new DbHelper(dbPath, 1, new UserDaoCallback(this));
    }

    static public UserDao getInstance(String dbPath) {
        if (instance == null) {
            synchronized (UserDao.class) {
                if (instance == null) {
                    instance = new UserDao(dbPath);
                }
            }
        }
        return instance;
    }

    final void createTables(SQLiteDatabase db) {
        SchemaDefinitions sc = new SchemaDefinitions();
        helper.execSql(db, sc.createUsersTable());
    }

    /**
     * Icon updates and single-field updates are the only handled types. Any other type returns
     * false without touching the database.
     */
    public boolean updateUser(JSONObject userObj, UserOperaType op) {
        boolean res = false;
        switch (op) {
            case userUpdateIcon:
                res = new UserLoginDao().updateUserIcon(helper, userObj);
                break;
            case userUpdateSingleKey:
                res = new UserLoginDao().updateUserField(helper, userObj);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Clearing instance lets getInstance open a fresh UserDao afterward, with whatever path it is
     * then given.
     */
    public void close() {
        helper.close();
        instance = null;
    }

    public JSONArray getUsers() {
        return new UserLoginDao().queryUserLogins(helper);
    }

    /**
     * Despite its name, this replaces the whole login record through replaceUserLogin rather than
     * calling updateUserIcon, which only updateUser with userUpdateIcon reaches.
     */
    public boolean updateIcon(JSONObject userObj) {
        return new UserLoginDao().replaceUserLogin(helper, userObj);
    }

    /**
     * Routes to UserLoginDao.updateUserField. The single-field update goes through updateUser with
     * userUpdateSingleKey.
     */
    public boolean updateSingleKey(JSONObject value) {
        return new UserLoginDao().updateUserField(helper, value);
    }

    public boolean updateRecord(JSONObject userObj, UserOperaType op) {
        return updateUser(userObj, op);
    }
}
