/*
 * SQLite helper for one table of queued transfer files holding number, path, state, title and
 * album id. Callers get an instance through newConnect. The database handle opens lazily on first
 * use, in read or write mode according to a flag. It reopens only when setWritable asks for the
 * other mode, and disconnect drops it. The wrapper methods log each statement before delegating,
 * and an upgrade drops and recreates the table, discarding all queued rows.
 */
package com.samsung.accessory.beansmgr.activity.music.transfer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Locale;

public class MusicFileTransferDB extends SQLiteOpenHelper {
    private static final String TAG = "Beans_MusicFileTransferDB";

    private static final String DB_FILENAME = "FileTransferState.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_NAME = "FileTransferState";

    public static final String COLUMN_NO = "no";
    public static final String COLUMN_FILENAME = "filename";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_ALBUM_ID = "album_id";

    /**
     * These are values of the state column. The list adapter also matches "sending" and "failed"
     * in that column.
     */
    public static final String STATE_WATING = "waiting";
    public static final String STATE_SENT = "sent";

    /**
     * Boolean aliases for the writable flag passed to newConnect and setWritable.
     */
    public static final boolean READ = false;
    public static final boolean WRITE = true;

    private SQLiteDatabase mSQLiteDatabase;
    /**
     * The default read mode applies until a handle is first opened.
     */
    private boolean mWritable = READ;

    private MusicFileTransferDB(Context context) {
        super(context, DB_FILENAME, null, DB_VERSION);
        Log.d(TAG, "MusicFileTransferDB(" + context + ")");
    }

    private MusicFileTransferDB(Context context, boolean writable) {
        super(context, DB_FILENAME, null, DB_VERSION);
        Log.d(TAG, "MusicFileTransferDB(" + context + ", " + writable + ")");
        mWritable = writable;
    }

    public static MusicFileTransferDB newConnect(Context context) {
        return new MusicFileTransferDB(context);
    }

    public static MusicFileTransferDB newConnect(Context context, boolean writable) {
        return new MusicFileTransferDB(context, writable);
    }

    /**
     * Any existing handle is closed before the new one opens, so a handle a caller got earlier is
     * unusable after a mode switch.
     */
    private void createSQLiteDatabase(boolean writable) {
        if (mSQLiteDatabase != null) {
            Log.d(TAG, "mSQLiteDatabase.close()");
            mSQLiteDatabase.close();
        }
        mWritable = writable;
        if (writable) {
            mSQLiteDatabase = getWritableDatabase();
        } else {
            mSQLiteDatabase = getReadableDatabase();
        }
    }

    /**
     * Does nothing when a handle is already open in the requested mode. Otherwise it opens one in
     * that mode.
     */
    public void setWritable(boolean writable) {
        if (mSQLiteDatabase != null) {
            if (mWritable != writable) {
                createSQLiteDatabase(writable);
            }
        } else {
            createSQLiteDatabase(writable);
        }
    }

    /**
     * Opens lazily in the last set mode, which is read unless the instance was created or set
     * writable.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        if (mSQLiteDatabase == null) {
            createSQLiteDatabase(mWritable);
        }
        return mSQLiteDatabase;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        Log.d(TAG, "INSERT INTO " + table + " VALUES (" + values.toString() + ")");
        return getSQLiteDatabase().insert(table, nullColumnHack, values);
    }

    public void execSQL(String sql) {
        Log.d(TAG, sql);
        getSQLiteDatabase().execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        Log.d(TAG, sql);
        getSQLiteDatabase().execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Log.d(TAG, sql);
        return getSQLiteDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * The field is cleared before close, so a later getSQLiteDatabase reopens instead of returning
     * a closed handle.
     */
    public void disconnect() {
        Log.d(TAG, "disconnect()");
        mSQLiteDatabase = null;
        close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate()");
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so inserts that omit "no" get
        // numbers assigned automatically.
        String query = String.format(Locale.US,
                "CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s INTEGER);",
                TABLE_NAME, COLUMN_NO, COLUMN_FILENAME, COLUMN_STATE, COLUMN_TITLE, COLUMN_ALBUM_ID);
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade()");
        String query = String.format(Locale.US, "DROP TABLE IF EXISTS %s", TABLE_NAME);
        db.execSQL(query);
        onCreate(db);
    }
}
