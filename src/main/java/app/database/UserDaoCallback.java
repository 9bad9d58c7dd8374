/*
 * Ties the users database's lifecycle to UserDao. Creation builds the users table, and a higher
 * new version drops every table and builds it again, losing stored users.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseCallback;

class UserDaoCallback implements DatabaseCallback {

    final UserDao dao;

    UserDaoCallback(UserDao owner) {
        this.dao = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.dao.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (newVersion > oldVersion) {
            this.dao.helper.dropAllTables(db);
            this.dao.createTables(db);
        }
    }
}
