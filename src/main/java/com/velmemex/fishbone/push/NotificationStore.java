/*
 * Stores received push messages in one SQLite table under a per-user data directory, and answers
 * counts, existence checks, inserts and deletes against it. getInstance hands out one shared
 * instance. Its constructor opens a DbHelper whose callback creates the table from createTableSql.
 * Inserts bind values in the order set by getColumns and toValues, so the two must stay aligned.
 * The counting methods group rows by the integer type column (0/1, 2, 3/4, 5) and return 0 when
 * the query throws. close releases the helper and clears the shared instance, so the next
 * getInstance opens a fresh one.
 */
package com.velmemex.fishbone.push;

import app.common.CachePaths;
import app.common.CommonUtils;
import app.db.DbHelper;
import app.util.Logger;
import app.util.SqlBuilder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class NotificationStore {
	/**
	 * Set lazily by getInstance and reset to null by close.
	 */
	private static NotificationStore instance = null;

	/**
	 * Package-private because DatabaseCallback.onCreate reaches it to run the create statement.
	 */
	DbHelper dbHelper;

	private final String TABLE_NAME = "Notification";
	private final String ID = "uuid";
	private final String SENDER_UUID = "suuid";
	private final String SENDER_NAME = "sname";
	private final String SEND_TIME = "stime";
	private final String CONTENT = "content";
	private final String TITLE = "title";
	private final String MSG_TYPE = "msgtype";
	private final String TYPE = "type";

	public NotificationStore() {
		// With a user directory name such as "u1", the path becomes root +
		// "u1/db/Notification.db". With an empty name it falls back to root +
		// "db/Notification.db".
		String path = CommonUtils.getUserDirName();
		if (!TextUtils.isEmpty(path))
			path = CachePaths.getDataRootDir() + path + "/db/Notification.db";
		else
			path = CachePaths.getDataRootDir() + "db/Notification.db";
		// Schema version 1. The callback receives this store so that it can obtain the create SQL.
		dbHelper = new DbHelper(path, 1, new DatabaseCallback(this));
	}

	/**
	 * Synchronized so that two threads racing on the first call still end up sharing a single
	 * store.
	 */
	public static synchronized NotificationStore getInstance() {
		if (instance == null) {
			instance = new NotificationStore();
		}

		return instance;
	}

	/**
	 * IF NOT EXISTS makes repeated creation harmless. There is no key or unique constraint, so
	 * inserting the same uuid twice stores two rows.
	 */
	final String createTableSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append(" ( ");

		buffer.append(ID).append(" VARCHAR, ");

		buffer.append(SENDER_UUID).append(" VARCHAR, ");

		buffer.append(SENDER_NAME).append(" NTEXT, ");

		buffer.append(SEND_TIME).append(" DOUBLE, ");

		buffer.append(CONTENT).append(" NVARCHAR, ");

		buffer.append(TITLE).append(" NTEXT, ");

		buffer.append(MSG_TYPE).append(" NTEXT, ");

		buffer.append(TYPE).append(" INTEGER");

		buffer.append(" )");

		return buffer.toString();
	}

	/**
	 * Position i here names the column that receives toValues()[i], so reordering one array
	 * without the other misfiles data.
	 */
	private String[] getColumns() {
		String[] columns = { ID, SENDER_UUID, SENDER_NAME, SEND_TIME, CONTENT,
				TITLE, MSG_TYPE, TYPE };

		return columns;
	}

	/**
	 * Same order as getColumns. For example, index 3 (getTime) lands in stime and index 7
	 * (getPushType) lands in type.
	 */
	private Object[] toValues(PushMessage pushMsg) {
		Object[] values = { pushMsg.getId(), pushMsg.getSenderId(),
				pushMsg.getSenderName(), pushMsg.getTime(),
				pushMsg.getContent(), pushMsg.getTitle(), pushMsg.getMsgType(),
				pushMsg.getPushType(), };

		return values;
	}

	/**
	 * Success is reported only when no exception escapes the transaction. On failure,
	 * endTransaction without setTransactionSuccessful rolls the work back.
	 */
	public boolean deleteAll() {
		boolean succ = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			String sql = SqlBuilder.buildDeleteAll(TABLE_NAME);
			dbHelper.execute(sql);
			db.setTransactionSuccessful();
			succ = true;
		} catch (Exception e) {
			Logger.getInstance()
					.e("deleteAll find error ！！！" + e.getMessage());
		} finally {
			db.endTransaction();
		}

		return succ;
	}

	/**
	 * Counts distinct senders among rows whose type is 0 or 1. The arguments are bound as strings,
	 * so 0 + "" is simply "0".
	 */
	public int countSendersByType01() {
		int num = 0;
		String sql = String.format(
				"SELECT COUNT(DISTINCT %s) FROM %s WHERE %s =? OR %s =?",
				SENDER_UUID, TABLE_NAME, TYPE, TYPE);

		Cursor cursor = null;
		try {
			String[] conditions = new String[2];
			conditions[0] = 0 + "";
			conditions[1] = "1";
			cursor = dbHelper.rawQuery(sql, conditions);
			if (cursor != null && cursor.moveToFirst()) {
				num = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.getInstance().e(" getCount find error !!!" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return num;
	}

	/**
	 * Counts every row of type 0 or 1, so a sender with three such messages adds 3 here but only 1
	 * to countSendersByType01.
	 */
	public int countMessagesByType01() {
		int num = 0;
		String sql = String.format("SELECT COUNT(*) FROM %s WHERE %s =? OR %s =?", TABLE_NAME, TYPE, TYPE);

		Cursor cursor = null;
		try {
			String[] conditions = new String[2];
			conditions[0] = 0 + "";
			conditions[1] = "1";
			cursor = dbHelper.rawQuery(sql, conditions);
			if (cursor != null && cursor.moveToFirst()) {
				num = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.getInstance().e(" getCount find error !!!" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return num;
	}

	/**
	 * Distinct senders among type 2 rows. Any exception is logged and 0 is returned.
	 */
	public int countSendersOfType2() {
		int num = 0;
		String sql = String.format("SELECT COUNT(DISTINCT %s) FROM %s WHERE %s =?", SENDER_UUID, TABLE_NAME, TYPE);

		Cursor cursor = null;
		try {
			String[] conditions = new String[1];
			conditions[0] = "2";
			cursor = dbHelper.rawQuery(sql, conditions);
			if (cursor != null && cursor.moveToFirst()) {
				num = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.getInstance().e(" getCount find error !!!" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return num;
	}

	/**
	 * Same query shape as countSendersByType01, but with types 3 and 4.
	 */
	public int countSendersByType34() {
		int num = 0;
		String sql = String.format(
				"SELECT COUNT(DISTINCT %s) FROM %s WHERE %s =? OR %s =?",
				SENDER_UUID, TABLE_NAME, TYPE, TYPE);

		Cursor cursor = null;
		try {
			String[] conditions = new String[2];
			conditions[0] = "3";
			conditions[1] = "4";
			cursor = dbHelper.rawQuery(sql, conditions);
			if (cursor != null && cursor.moveToFirst()) {
				num = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.getInstance().e(" getCount find error !!!" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return num;
	}

	/**
	 * Counts distinct message ids rather than senders, so duplicate inserts of one id count once.
	 */
	public int countUuidsOfType5() {
		int num = 0;
		String sql = String.format("SELECT COUNT(DISTINCT %s) FROM %s WHERE %s =?", ID, TABLE_NAME, TYPE);
		Cursor cursor = null;
		try {
			String[] conditions = new String[1];
			conditions[0] = "5";
			cursor = dbHelper.rawQuery(sql, conditions);
			if (cursor != null && cursor.moveToFirst()) {
				num = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.getInstance().e("getCount find error !!!" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return num;
	}

	/**
	 * Nothing checks for an existing uuid before inserting. The result is whatever executeWithArgs
	 * reports.
	 */
	public boolean insert(PushMessage pushMessage) {
		String[] columns = getColumns();
		String sql = SqlBuilder.buildInsert(TABLE_NAME, columns);

		Object[] values = toValues(pushMessage);

		return dbHelper.executeWithArgs(sql, values);
	}

	/**
	 * Clearing instance means a later getInstance builds a new store with a new DbHelper.
	 */
	public void close() {
		if (dbHelper != null)
			dbHelper.close();
		instance = null;
	}

	/**
	 * The type is an int, so it is concatenated into the statement directly rather than bound.
	 */
	public boolean deleteByType(int type) {
		boolean succ = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			String sqlFormat = "DELETE FROM " + TABLE_NAME + " WHERE " + TYPE
					+ "=" + type;

			dbHelper.execute(sqlFormat);
			db.setTransactionSuccessful();
			succ = true;
		} catch (Exception e) {
			Logger.getInstance()
					.e("deleteAll find error ！！！" + e.getMessage());
		} finally {
			db.endTransaction();
		}

		return succ;
	}

	/**
	 * Counts rows of type 3 or 4, where countSendersByType34 counts distinct senders over the same
	 * rows.
	 */
	public int getTaskCount() {
		int num = 0;
		String sql = String.format("SELECT COUNT(*) FROM %s WHERE %s =? OR %s =?",
				TABLE_NAME, TYPE, TYPE);

		Cursor cursor = null;
		try {
			String[] conditions = new String[2];
			conditions[0] = 3 + "";
			conditions[1] = "4";
			cursor = dbHelper.rawQuery(sql, conditions);
			if (cursor != null && cursor.moveToFirst()) {
				num = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.getInstance()
					.e(" getCount find error !!!" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return num;
	}

	/**
	 * Only rows of type 0 or 1 count. A uuid stored solely with type 2 returns false. Query errors
	 * are not caught here and reach the caller.
	 */
	public boolean existsUuid(String uuid) {
		boolean exisits = false;

		String sql = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE "
				+ ID + "=? AND (" + TYPE + "=? OR " + TYPE + "=? )";
		Cursor cursor = dbHelper.rawQuery(sql, new String[] {
				uuid, 0 + "", 1 + "" });
		if (cursor != null && cursor.moveToFirst()) {
			int count = cursor.getInt(0);

			if (count > 0)
				exisits = true;
		}

		if (cursor != null)
			cursor.close();

		return exisits;
	}

	/**
	 * Unlike deleteByType, the result comes from execute itself. It is forced to false if an
	 * exception is thrown.
	 */
	public boolean deleteByUuidAndType(String uuid,int type) {
		boolean succ = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			// double single quotes so the id stays inside the string literal
			String safeUuid = uuid == null ? null : uuid.replace("'", "''");
			// With the escaping above, a uuid of a'b is written as 'a''b' inside the literal.
			String sqlFormat = "DELETE FROM " + TABLE_NAME + " WHERE " + ID + "='" + safeUuid + "' AND " + TYPE
					+ "=" + type;

			succ = dbHelper.execute(sqlFormat);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			succ = false;
			Logger.getInstance()
					.e("deleteAll find error ！！！" + e.getMessage());
		} finally {
			db.endTransaction();
		}

		return succ;
	}

}
