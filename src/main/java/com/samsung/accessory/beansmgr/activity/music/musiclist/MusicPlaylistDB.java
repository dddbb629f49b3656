/*
 * Manages the music playlist SQLite database through SQLiteOpenHelper, with at most one open
 * handle per instance. Callers get an instance from newConnect, run work through rawQuery, insert,
 * execSQL or the favourite helpers, and finish with disconnect. Those calls open the database
 * lazily in the mode set at construction or by setWritable. onCreate builds music_list, playlist_0
 * to playlist_2, a scratch playlist table and two sets of numbered hash tables with slot rows;
 * onUpgrade drops them all and rebuilds them. Static helpers open, use and close a short-lived
 * connection to force initialisation, count a playlist, or store and read a version value in
 * db_metadata.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.samsung.accessory.beans.service.MusicListManager;

import java.util.Locale;

public class MusicPlaylistDB extends SQLiteOpenHelper {
    private static final String TAG = "Beans_MusicPlaylistDB";

    private static final String DB_FILENAME = "MusicPlaylist.db";
    // if you want to recover from database error, change DB version.
    private static final int DB_VERSION = 2;

    /**
     * Null until first use and again after disconnect. mWritable holds the mode the next open will
     * use.
     */
    private SQLiteDatabase mSQLiteDatabase;
    private boolean mWritable = false;

    private MusicPlaylistDB(Context context) {
        super(context, DB_FILENAME, null, DB_VERSION);
        Log.d(TAG, "MusicPlaylistDB(" + context + ")");
    }

    private MusicPlaylistDB(Context context, boolean writable) {
        super(context, DB_FILENAME, null, DB_VERSION);
        Log.d(TAG, "MusicPlaylistDB(" + context + ", " + writable + ")");

        mWritable = writable;
    }

    public static MusicPlaylistDB newConnect(Context context) {
        return new MusicPlaylistDB(context, false);
    }

    public static MusicPlaylistDB newConnect(Context context, boolean writable) {
        return new MusicPlaylistDB(context, writable);
    }

    /**
     * Any current handle is closed before the new one is opened, so switching modes never leaves
     * two handles on this instance.
     */
    private void createSQLiteDatabase(boolean writable) {
        if (mSQLiteDatabase != null) {
            Log.d(TAG, "mSQLiteDatabase.close()");
            mSQLiteDatabase.close();
        }
        if (writable) {
            mSQLiteDatabase = getWritableDatabase();
        } else {
            mSQLiteDatabase = getReadableDatabase();
        }
    }

    /**
     * Opens at once, unlike getSQLiteDatabase. It reopens only when nothing is open yet or the
     * requested mode differs from the current one.
     */
    public void setWritable(boolean writable) {
        if (mSQLiteDatabase != null) {
            if (mWritable != writable) {
                createSQLiteDatabase(writable);
            }
        } else {
            createSQLiteDatabase(writable);
        }
        mWritable = writable;
    }

    /**
     * Opens lazily, in the mode chosen at construction or by the last setWritable call.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        if (mSQLiteDatabase == null) {
            createSQLiteDatabase(mWritable);
        }
        return mSQLiteDatabase;
    }

    /**
     * CONFLICT_REPLACE makes a row that clashes on a unique constraint replace the old row instead
     * of failing. The return value is the new row id, or -1 on error.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        Log.d(TAG, "INSERT INTO " + table + " VALUES (" + values.toString() + ")");
        return getSQLiteDatabase().insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Log.d(TAG, sql);
        return getSQLiteDatabase().rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        Log.d(TAG, sql);
        getSQLiteDatabase().execSQL(sql);
    }

    public Cursor getMusicListCursor() {
        return getSQLiteDatabase().rawQuery("SELECT * from music_list", null);
    }

    /**
     * Only PLAYLIST_WORKOUT maps to playlist_1; every other type reads playlist_2.
     * getPlaylistTable instead builds the table name from the number.
     */
    public Cursor getPlaylistCursor(int playlistType) {
        final String PLAYLIST_TABLE = playlistType == MusicListManager.PLAYLIST_WORKOUT ? "playlist_1" : "playlist_2";
        final String QUERY = "SELECT * from " + PLAYLIST_TABLE;
        return getSQLiteDatabase().rawQuery(QUERY, null);
    }

    /**
     * Resolves the filename to its name_index first and returns with an error log when
     * getNameIndex finds no music_list row and gives -1.
     */
    public void addFavorite(String filename) {
        int nameIndex = getNameIndex(filename);
        if (nameIndex < 0) {
            Log.e(TAG, "addFavorite(" + filename + ") : nameIndex < 0 !!!");
            return;
        }
        // playlist_2 has no unique constraint on name_index, so this count check is what stops the
        // same track from being inserted twice.
        Cursor cursor = getSQLiteDatabase().rawQuery("SELECT * FROM playlist_2 WHERE name_index=" + nameIndex, null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("name_index", nameIndex);
                insert("playlist_2", null, contentValues);
            } else {
                Log.w(TAG, "addFavorite(" + filename + ") : already exist !!!");
            }
            cursor.close();
        }
    }

    /**
     * Same as the filename version, but it takes the index as given without checking music_list.
     */
    public void addFavorite(int nameIndex) {
        Cursor cursor = getSQLiteDatabase().rawQuery("SELECT * FROM playlist_2 WHERE name_index=" + nameIndex, null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("name_index", nameIndex);
                insert("playlist_2", null, contentValues);
            } else {
                Log.w(TAG, "addFavorite(" + nameIndex + ") : already exist !!!");
            }
            cursor.close();
        }
    }

    public void deleteFavorite(String filename) {
        int nameIndex = getNameIndex(filename);
        if (nameIndex < 0) {
            Log.e(TAG, "deleteFavorite(" + filename + ") : nameIndex < 0 !!!");
            return;
        }

        // nameIndex is an int, so concatenating it gives a plain numeric comparison. Deleting an
        // index that is not present changes nothing.
        getSQLiteDatabase().delete("playlist_2", "name_index=" + nameIndex, null);
    }

    public void deleteFavorite(int nameIndex) {
        getSQLiteDatabase().delete("playlist_2", "name_index=" + nameIndex, null);
    }

    /**
     * Returns the name_index of the first matching music_list row, or -1 when none match. The
     * filename is passed as a bound argument, so quotes in it need no escaping.
     */
    public int getNameIndex(String filename) {
        int nameIndex = -1;
        Cursor cursor = getSQLiteDatabase().rawQuery("SELECT name_index FROM music_list WHERE filename=?", new String[] { filename });
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    nameIndex = cursor.getInt(cursor.getColumnIndex("name_index"));
                }
            }
            cursor.close();
        }
        return nameIndex;
    }

    /**
     * Clearing the field first makes the next getSQLiteDatabase call open a fresh handle. close()
     * on the helper closes the database the helper opened.
     */
    public void disconnect() {
        Log.d(TAG, "disconnect()");
        mSQLiteDatabase = null;
        close();
    }

    /**
     * Type n maps to playlist_n, for example 1 gives playlist_1. There is no range check.
     */
    public static String getPlaylistTable(int playlistType) {
        return "playlist_" + playlistType;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d(TAG, "onCreate()");

        // table (all music list)
        sqLiteDatabase.execSQL("CREATE TABLE music_list "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name_index INTEGER, " +
                "filename TEXT" +
                ");");

        // table (playlist)
        for (int i = 0; i < 3; i++) {
            // Creates playlist_0, playlist_1 and playlist_2, the same names onUpgrade drops
            // through this helper.
            final String TABLE_NAME = MusicPlaylistDB.getPlaylistTable(i);
            sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_NAME + " " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "name_index INTEGER" +
                    ");");
        }

        // table (playlist temporally)
        sqLiteDatabase.execSQL("CREATE TABLE playlist_new "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name_index INTEGER" +
                ");");

        // table (music_list hash table)
        sqLiteDatabase.execSQL("CREATE TABLE music_list_hash_table "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "hash_key TEXT, " +
                "access_time INTEGER" +
                ");");
        // Each pass adds one slot row with hash_key '' and access_time 0, then creates
        // music_list_hash_i. On a fresh table the five rows get _id 1 to 5, matching the table
        // numbers.
        for (int i = 1; i <= 5; i++) {
            sqLiteDatabase.execSQL("INSERT INTO music_list_hash_table(hash_key, access_time) VALUES ('', 0)");
            sqLiteDatabase.execSQL("CREATE TABLE music_list_hash_" + i + " "+
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "name_index INTEGER, " +
                    "filename TEXT" +
                    ")");
        }

        // table (playlist hash table)
        sqLiteDatabase.execSQL("CREATE TABLE playlist_hash_table "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "hash_key TEXT, " +
                "access_time INTEGER" +
                ");");
        // Same pattern with ten slot rows in playlist_hash_table and the tables playlist_hash_1 to
        // playlist_hash_10.
        for (int i = 1; i <= 10; i++) {
            sqLiteDatabase.execSQL("INSERT INTO playlist_hash_table(hash_key, access_time) VALUES ('', 0)");
            sqLiteDatabase.execSQL("CREATE TABLE playlist_hash_" + i + " "+
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "name_index INTEGER" +
                    ");");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade()");

        // Every table onCreate makes is dropped, then rebuilt, so any version change discards all
        // stored lists. db_metadata is not dropped here, so a version written by
        // setMusicListVersion survives the upgrade.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS music_list");
        for (int j = 0; j < 3; j++) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + MusicPlaylistDB.getPlaylistTable(j));
        }

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS playlist_new");

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS music_list_hash_table");
        for (int j = 1; j <= 5; j++) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS music_list_hash_" + j);
        }

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS playlist_hash_table");
        for (int j = 1; j <= 10; j++) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS playlist_hash_" + j);
        }

        onCreate(sqLiteDatabase);
    }

    public static void explicitInit(Context context) {
        Log.d(TAG, "explicitInit()");
        // if exception has occurred, our SQLite process will be killed. restart again until exception has fixed.
        MusicPlaylistDB musicPlaylistDB = MusicPlaylistDB.newConnect(context);
        // Forces the helper to open the file now, so onCreate or onUpgrade runs during this call
        // rather than on a later query.
        musicPlaylistDB.getSQLiteDatabase();
        musicPlaylistDB.disconnect();
        Log.d(TAG, "explicitInit()_end");
    }

    public static int getPlaylistMusicCount(Context context, int playlistType) {
        MusicPlaylistDB musicPlaylistDB = MusicPlaylistDB.newConnect(context);
        // The table name comes from getPlaylistTable. The method returns -1 only when the cursor
        // is null or has no row.
        String query = String.format(Locale.US, "SELECT COUNT(*) FROM %s;", getPlaylistTable(playlistType));
        Cursor cursor = musicPlaylistDB.rawQuery(query, null);
        int ret = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
            cursor.close();
        }
        musicPlaylistDB.disconnect();

        Log.d(TAG, "getPlaylistMusicCount(" + playlistType + ") : " + ret);
        return ret;
    }

    public static void setMusicListVersion(Context context, int version) {
        Log.d(TAG, "setMusicListVersion() : " + version);
        // Opened writable because it may create db_metadata and always writes a row. Both
        // statements sit in one transaction, so the table and the value are committed together.
        MusicPlaylistDB musicPlaylistDB = MusicPlaylistDB.newConnect(context, true);
        musicPlaylistDB.getSQLiteDatabase().beginTransaction();
        musicPlaylistDB.execSQL("CREATE TABLE IF NOT EXISTS db_metadata " +
                "(_key TEXT PRIMARY KEY NOT NULL, " +
                "_value TEXT" +
                ");");
        // INSERT OR REPLACE on the _key primary key keeps a single 'version' row. The number goes
        // into a TEXT column and is read back with getInt.
        musicPlaylistDB.execSQL("INSERT OR REPLACE INTO db_metadata values " +
                "('version', " + version + ");");
        musicPlaylistDB.getSQLiteDatabase().setTransactionSuccessful();
        musicPlaylistDB.getSQLiteDatabase().endTransaction();
        musicPlaylistDB.disconnect();
    }

    /**
     * Returns 0 when db_metadata does not exist yet (the SQLiteException is caught) or has no
     * version row. The finally block closes the connection in both cases.
     */
    public static int getMusicListVersion(Context context) {
        int ret = 0;
        MusicPlaylistDB musicPlaylistDB = null;
        try {
            musicPlaylistDB = MusicPlaylistDB.newConnect(context);
            Cursor cursor = musicPlaylistDB.rawQuery("SELECT _value FROM db_metadata WHERE _key='version';", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "SQLiteException : " + e);
        } finally {
            if (musicPlaylistDB != null) {
                musicPlaylistDB.disconnect();
            }
        }

        Log.d(TAG, "getMusicListVersion() : " + ret);
        return ret;
    }

}
