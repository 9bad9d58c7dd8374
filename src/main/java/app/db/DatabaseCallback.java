package app.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema hooks that a DbHelper hands its database to: onCreate on a new file, onUpgrade when the
 * version given to the helper is higher than the file's.
 */
public interface DatabaseCallback {

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
