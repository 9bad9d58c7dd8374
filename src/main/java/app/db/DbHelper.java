package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velmemex.fishbone.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.Logger;

/**
 * One SQLite database file, opened by its full path. Creating and upgrading the schema is left to
 * the DatabaseCallback; statements run on the helper's one connection.
 */
public class DbHelper extends SQLiteOpenHelper {

    private final DatabaseCallback callback;

    public DbHelper(String path, int version, DatabaseCallback callback) {
        super(BaseApplication.getAppContext(), path, null, version);
        this.callback = callback;
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(db, oldVersion, newVersion);
    }

    /** Runs one statement on the database being created or upgraded. */
    public void execSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    public void execute(SQLiteDatabase db, String sql) {
        execSql(db, sql);
    }

    public void createTable(SQLiteDatabase db, String sql) {
        execSql(db, sql);
    }

    /** Runs one statement with its values bound; false when SQLite refuses it. */
    public boolean execSql(String sql, Object[] args) {
        try {
            getWritableDatabase().execSQL(sql, args == null ? new Object[0] : args);
            return true;
        } catch (Exception e) {
            Logger.getInstance().error("sql failed: " + sql + " " + e.getMessage());
            return false;
        }
    }

    public boolean execWithArgs(String sql, Object[] args) {
        return execSql(sql, args);
    }

    public boolean executeWithArgs(String sql, Object[] args) {
        return execSql(sql, args);
    }

    public boolean execSqlWithArgs(String sql, Object[] args) {
        return execSql(sql, args);
    }

    public boolean execute(String sql) {
        return execSql(sql, null);
    }

    public Cursor query(String sql, String[] args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return query(sql, args);
    }

    /** Drops every table of the database, e.g. before the schema is created again. */
    public void dropTables(SQLiteDatabase db) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = db.rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'",
                null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String name : names) {
            db.execSQL("DROP TABLE IF EXISTS " + name);
        }
    }

    public void dropAllTables(SQLiteDatabase db) {
        dropTables(db);
    }
}
