/*
 * Ties the organization database's lifecycle back to its OrgDao. Creation builds all tables, and a
 * version increase drops every table and rebuilds them, discarding stored data.
 */
package app.database;

import app.util.Logger;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseCallback;

class OrgDaoCallback implements DatabaseCallback {

    final OrgDao dao;

    OrgDaoCallback(OrgDao owner) {
        this.dao = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.getInstance().info("DaoOrg onCreate ");
        this.dao.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A new version equal to or lower than the old one leaves the tables untouched.
        if (newVersion > oldVersion) {
            this.dao.helper.dropAllTables(db);
            this.dao.createTables(db);
        }
    }
}
