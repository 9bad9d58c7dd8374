/*
 * Forwards database lifecycle events to ContactRecentDb: creation runs its createTables, and a
 * move to a higher version drops the tables through its DbHelper and rebuilds them.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseCallback;

class ContactRecentDbCallback implements DatabaseCallback {
    final ContactRecentDb contactRecentDb;

    ContactRecentDbCallback(ContactRecentDb contactRecentDb) {
        this.contactRecentDb = contactRecentDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.contactRecentDb.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On a newer schema version the tables are dropped and created again
        if (newVersion > oldVersion) {
            // Order matters: the tables are dropped before createTables runs again.
            this.contactRecentDb.dbHelper.dropTables(db);
            this.contactRecentDb.createTables(db);
        }
    }
}
