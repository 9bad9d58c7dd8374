/*
 * Builds both download tables when the database is first created, using the owner's helper and
 * SQL. onUpgrade does nothing for any old version.
 */
package app.download;

import android.database.sqlite.SQLiteDatabase;

class DownloadDatabaseCallback implements app.db.DatabaseCallback{
	final DownloadDatabase owner;
	DownloadDatabaseCallback(DownloadDatabase db){
		owner=db;
	}
    @Override
    public void onCreate(SQLiteDatabase db) {
    	owner.dbHelper.createTable(db, owner.createLogTableSql());
    	owner.dbHelper.createTable(db, owner.createRecordTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	switch (oldVersion) {
		default:
			break;
		}
    }
	
}
