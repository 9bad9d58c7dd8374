/*
 * Forwards database lifecycle events to ChatRecordDb: creation builds its tables, and an upgrade
 * to a higher version drops them through its DbHelper and builds them again.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseCallback;

class ChatRecordDbCallback implements DatabaseCallback {
    final ChatRecordDb chatRecordDb;

    ChatRecordDbCallback(ChatRecordDb chatRecordDb) {
        this.chatRecordDb = chatRecordDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.chatRecordDb.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On a newer schema version the tables are dropped and created again
        if (newVersion > oldVersion) {
            // When newVersion is not larger, nothing runs and the stored tables stay as they are.
            this.chatRecordDb.dbHelper.dropTables(db);
            this.chatRecordDb.createTables(db);
        }
    }
}
