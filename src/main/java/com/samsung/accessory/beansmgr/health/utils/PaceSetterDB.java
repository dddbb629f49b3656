/*
 * Wraps a SQLite file that holds one custom_pacer table of text records keyed by uuid. Instances
 * come from newConnect. Every data method goes through getSQLiteDatabase, which opens a readable
 * or writable handle on first use, according to mWritable, and keeps it in mSQLiteDatabase.
 * setWritable reopens the handle only when the mode changes. disconnect drops the cached handle
 * and closes the helper, and the next data call opens it again. The schema is at version 2, and an
 * upgrade recreates the table, so stored rows are lost.
 */
package com.samsung.accessory.beansmgr.health.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.samsung.accessory.beans.utils.SLog;

public class PaceSetterDB extends SQLiteOpenHelper
{
    private static final String TAG = "Beans_PaceSetterDB";
    private static final int DB_VERSION = 2;
    private static final String DB_FILENAME = "PaceSetter.db";
    /**
     * The cached handle. It is null until first use and again after disconnect.
     */
    private SQLiteDatabase mSQLiteDatabase;
    private boolean mWritable;

    private PaceSetterDB(final Context context) {
        super(context, "PaceSetter.db", (SQLiteDatabase.CursorFactory)null, 2);
        this.mWritable = false;
        Log.d("Beans_PaceSetterDB", "PaceSetterDB(" + context + ")");
    }

    /**
     * The field is set to false, then to the argument. The helper does not open the file here;
     * opening waits until a handle is first requested.
     */
    private PaceSetterDB(final Context context, final boolean mWritable) {
        super(context, "PaceSetter.db", (SQLiteDatabase.CursorFactory)null, 2);
        this.mWritable = false;
        Log.d("Beans_PaceSetterDB", "PaceSetterDB(" + context + ", " + mWritable + ")");
        this.mWritable = mWritable;
    }

    /**
     * Defaults to read mode.
     */
    public static PaceSetterDB newConnect(final Context context) {
        return new PaceSetterDB(context, false);
    }

    public static PaceSetterDB newConnect(final Context context, final boolean writable) {
        SLog.d("Beans_PaceSetterDB", "newConnect : " + context);
        return new PaceSetterDB(context, writable);
    }

    /**
     * Any cached handle is closed before the helper is asked for one in the requested mode, so the
     * field never holds two handles at once.
     */
    private void createSQLiteDatabase(final boolean writable) {
        if (this.mSQLiteDatabase != null) {
            Log.d("Beans_PaceSetterDB", "mSQLiteDatabase.close()");
            this.mSQLiteDatabase.close();
        }
        if (writable) {
            this.mSQLiteDatabase = this.getWritableDatabase();
        }
        else {
            this.mSQLiteDatabase = this.getReadableDatabase();
        }
    }

    /**
     * Opens a handle at once. With no handle it always opens one; with a handle, it reopens only
     * if the mode differs. mWritable is updated afterwards, so later lazy opens use the new mode.
     */
    public void setWritable(final boolean writable) {
        if (this.mSQLiteDatabase != null) {
            if (this.mWritable != writable) {
                this.createSQLiteDatabase(writable);
            }
        }
        else {
            this.createSQLiteDatabase(writable);
        }
        this.mWritable = writable;
    }

    /**
     * Opens lazily in the stored mode. After disconnect this reopens the file.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        if (this.mSQLiteDatabase == null) {
            this.createSQLiteDatabase(this.mWritable);
        }
        return this.mSQLiteDatabase;
    }

    /**
     * Logs the table and values, then returns the new row id, or -1 if the insert fails.
     */
    public long insert(final String table, final String nullColumnHack, final ContentValues contentValues) {
        Log.d("Beans_PaceSetterDB", "INSERT INTO " + table + " VALUES (" + contentValues.toString() + ")");
        // A row that conflicts replaces the existing row instead of failing.
        return this.getSQLiteDatabase().insertWithOnConflict(table, nullColumnHack, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor rawQuery(final String sql, final String[] selectionArgs) {
        Log.d("Beans_PaceSetterDB", sql);
        return this.getSQLiteDatabase().rawQuery(sql, selectionArgs);
    }

    public void execSQL(final String sql) {
        Log.d("Beans_PaceSetterDB", sql);
        this.getSQLiteDatabase().execSQL(sql);
    }

    /**
     * position is 0-based in the query's row order. The query has no ORDER BY, so the order is
     * whatever SQLite returns. Returns null when the table is empty or position is out of range,
     * because moveToPosition then returns false.
     */
    public String getPacerData(final int position) {
        final Cursor rawQuery = this.getSQLiteDatabase().rawQuery("SELECT pacer_data FROM custom_pacer", (String[])null);
        String pacerData = null;
        if (rawQuery != null) {
            if (rawQuery.getCount() > 0 && rawQuery.moveToPosition(position)) {
                pacerData = rawQuery.getString(rawQuery.getColumnIndex("pacer_data"));
            }
            rawQuery.close();
        }
        return pacerData;
    }

    /**
     * Counts rows by running a full query and reading the cursor count, then closes the cursor.
     */
    public int getCount() {
        final Cursor rawQuery = this.getSQLiteDatabase().rawQuery("SELECT * FROM custom_pacer", (String[])null);
        int count = 0;
        if (rawQuery != null) {
            count = rawQuery.getCount();
            rawQuery.close();
        }
        return count;
    }

    /**
     * The table has no unique constraint on uuid_index, so this lookup is what keeps one row per
     * uuid when rows are added here. A uuid already present is skipped with a warning, and its
     * stored data is left unchanged.
     */
    public void addPacer(final String uuid, final String pacerData) {
        final Cursor rawQuery = this.getSQLiteDatabase().rawQuery("SELECT * FROM custom_pacer WHERE uuid_index=?", new String[] { uuid });
        if (rawQuery != null) {
            if (rawQuery.getCount() == 0) {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("uuid_index", uuid);
                contentValues.put("pacer_data", pacerData);
                this.insert("custom_pacer", (String)null, contentValues);
            }
            else {
                Log.w("Beans_PaceSetterDB", "addPacer(" + uuid + ") : already exist !!!");
            }
            rawQuery.close();
        }
    }

    /**
     * Deletes every row whose uuid_index matches, which can be none.
     */
    public void deleteParser(final String uuid) {
        this.getSQLiteDatabase().delete("custom_pacer", "uuid_index=?", new String[] { uuid });
    }

    /**
     * The cache is cleared before close, so no closed handle is returned later and the next data
     * call reopens the file.
     */
    public void disconnect() {
        Log.d("Beans_PaceSetterDB", "disconnect()");
        this.mSQLiteDatabase = null;
        this.close();
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        Log.d("Beans_PaceSetterDB", "onCreate()");
        sqLiteDatabase.execSQL("CREATE TABLE custom_pacer (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid_index TEXT, pacer_data TEXT);");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        Log.d("Beans_PaceSetterDB", "onUpgrade()");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS custom_pacer");
        this.onCreate(sqLiteDatabase);
    }
}
