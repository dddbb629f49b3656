package com.samsung.accessory.beans.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * A preference store over SQLite: one database per store name, holding key/value rows. Each value
 * is read from the database, so all the app's processes see the last write. The open helpers are
 * kept per name; setResetSQLiteSharedPreference closes and drops them once the app data was
 * wiped, so the next getInstance creates the database again.
 */
public class SQLiteSharedPreference {
    private static final String TABLE = "preference";
    private static final String KEY = "key";
    private static final String VALUE = "value";
    private static final HashMap<String, Helper> sHelpers = new HashMap<>();

    private SQLiteDatabase mDatabase;

    private SQLiteSharedPreference(SQLiteDatabase database) {
        mDatabase = database;
    }

    public static SQLiteSharedPreference getInstance(Context context, String name) {
        return getInstance(context, name, false);
    }

    public static synchronized SQLiteSharedPreference getInstance(Context context, String name, boolean writable) {
        Helper helper = sHelpers.get(name);
        if (helper == null) {
            helper = new Helper(context.getApplicationContext(), name);
            sHelpers.put(name, helper);
        }
        return new SQLiteSharedPreference(writable ? helper.getWritableDatabase() : helper.getReadableDatabase());
    }

    public static synchronized void setResetSQLiteSharedPreference() {
        for (Helper helper : sHelpers.values()) {
            helper.close();
        }
        sHelpers.clear();
    }

    /** The database stays open in its helper for the next instance; this one is done with it. */
    public void close() {
        mDatabase = null;
    }

    public int getInt(String key, int defValue) {
        String value = get(key);
        return value == null ? defValue : Integer.parseInt(value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = get(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public String getString(String key, String defValue) {
        String value = get(key);
        return value == null ? defValue : value;
    }

    public void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    /** A null value is stored as NULL, and getString then returns its default again. */
    public void putString(String key, String value) {
        put(key, value);
    }

    private String get(String key) {
        Cursor cursor = mDatabase.query(TABLE, new String[] { VALUE }, KEY + "=?", new String[] { key },
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private void put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, value);
        mDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name) {
            super(context, name + ".db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + KEY + " TEXT PRIMARY KEY, " + VALUE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
