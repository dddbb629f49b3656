/*
 * Serves two tables from one SQLite file that RegistryDbHelper creates when the file is first
 * opened. Every operation maps its URI to a table through getTable, so any other URI throws
 * IllegalArgumentException, including one with a row id appended, such as the one insert returns.
 * Each query registers its cursor on the same URI that later writes notify, so open cursors learn
 * of changes.
 */
package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

/**
 * The app and device registry, kept in SQLite. RegistryDbManager reads and writes it through the
 * ContentResolver; BaseActivity observes DEVICE_CONTENT_URI. update and delete return the number
 * of rows changed (0 when nothing matched), insert returns the new row's URI, and each write that
 * changes a row notifies the observers of its table's URI.
 */
public class BaseContentProvider extends ContentProvider {
    private static final String TAG = "Beans_BaseContentProvider";

    private static final String AUTHORITY = "com.samsung.accessory.beansmgr.appregistry";
    public static final Uri APP_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/app");
    public static final Uri DEVICE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/device");

    private static final String DB_FILENAME = "AppRegistry.db";
    private static final int DB_VERSION = 1;
    private static final String APP_TABLE = "app_registry";
    private static final String DEVICE_TABLE = "device_registry";

    /**
     * Set in onCreate; the database file itself opens lazily on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private SQLiteOpenHelper mDbHelper;

    private static class RegistryDbHelper extends SQLiteOpenHelper {
        RegistryDbHelper(Context context) {
            super(context, DB_FILENAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file is first created. With AUTOINCREMENT, _id values are not
            // reused after rows are deleted.
            db.execSQL("CREATE TABLE " + APP_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " package_name TEXT, app_name TEXT, version TEXT, bt_id TEXT, image BLOB)");
            // last_launch and connected default to 0 when an insert omits them.
            db.execSQL("CREATE TABLE " + DEVICE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " package_name TEXT, device_name TEXT, device_fixed_name TEXT, bt_id TEXT,"
                    + " last_launch INTEGER DEFAULT 0, connected INTEGER DEFAULT 0,"
                    + " necklet_auto_connection TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mDbHelper = new RegistryDbHelper(getContext());
        return true;
    }

    private static String getTable(Uri uri) {
        // Uri.equals compares the whole URI, so an extra path segment or query makes it unknown.
        if (APP_CONTENT_URI.equals(uri)) {
            return APP_TABLE;
        } else if (DEVICE_CONTENT_URI.equals(uri)) {
            return DEVICE_TABLE;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // selection and selectionArgs are passed through unchanged; groupBy and having are always
        // null.
        Cursor cursor = mDbHelper.getReadableDatabase().query(getTable(uri), projection, selection,
                selectionArgs, null, null, sortOrder);
        // Ties the cursor to the table URI, so the notifyChange of a later write on that URI
        // reaches it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDbHelper.getWritableDatabase().insert(getTable(uri), null, values);
        Log.d(TAG, "insert " + uri + ", id = " + id);
        // SQLiteDatabase.insert returns -1 on failure; then null is returned and observers are not
        // notified.
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        // The new URI is the table URI plus the row id, for example .../device/5.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mDbHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
        Log.d(TAG, "update " + uri + ", count = " + count);
        // Observers are woken only when at least one row actually changed.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table.
        int count = mDbHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
        Log.d(TAG, "delete " + uri + ", count = " + count);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
