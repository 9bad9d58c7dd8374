/*
 * Ties the profile database's lifecycle to ProfileDao. Creation builds the sign-setting table, and
 * a higher new version drops all tables and recreates it.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseCallback;

class ProfileDaoCallback implements DatabaseCallback {

    final ProfileDao dao;

    ProfileDaoCallback(ProfileDao owner) {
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
