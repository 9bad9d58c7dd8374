/*
 * Adapts NotificationStore to the database callback interface: on first creation it builds the one
 * table from the store's SQL, and upgrades change nothing.
 */
package com.velmemex.fishbone.push;

import android.database.sqlite.SQLiteDatabase;

class DatabaseCallback implements app.db.DatabaseCallback {

	final NotificationStore store;

	DatabaseCallback(NotificationStore store) {
		this.store = store;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		store.dbHelper.createTable(db, store.createTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
