package com.velmemex.fishbone.push;

import db.DbCallback;

import android.database.sqlite.SQLiteDatabase;

class DatabaseCallback implements DbCallback {

	final NotificationStore store;

	DatabaseCallback(NotificationStore store) {
		this.store = store;
	}

	/**
	 * Runs on first creation of the database file and builds the single notification table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		store.dbHelper.createTable(db, store.createTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
