/*
 * Static helpers over the FileTransferState table. Each method opens its own MusicFileTransferDB
 * connection and disconnects before it returns. All of them are synchronized on the class, so
 * within the process they run one at a time. prepareData turns the failed entries back into a
 * numbered waiting queue.
 */
package com.samsung.accessory.beansmgr.activity.music.transfer;

import android.content.Context;
import android.database.Cursor;

import java.util.Locale;

public class WaitingListHelper {

    /**
     * Returns 0 if the count query yields no row.
     */
    synchronized public static int getFailedFileCount(Context context){
        int failCount = 0;
        MusicFileTransferDB db = MusicFileTransferDB.newConnect(context);

        String query = String.format(Locale.US
                , "SELECT COUNT(*) FROM %s WHERE state='failed';"
                , "FileTransferState");
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.moveToFirst()) {
            failCount = cursor.getInt(0);
        }
        cursor.close();
        db.disconnect();

        return failCount;
    }

    synchronized public static void clear(Context context){
        MusicFileTransferDB db = MusicFileTransferDB.newConnect(context, true);
        // Removes every row, whatever its state.
        String query = String.format(Locale.US, "DELETE FROM %s;", "FileTransferState");
        db.execSQL(query);
        db.disconnect();
    }

    synchronized public static void deleteFailedData(Context context){
        MusicFileTransferDB db = MusicFileTransferDB.newConnect(context, true);
        String query = String.format(Locale.US, "DELETE FROM %s WHERE state='failed';", "FileTransferState");
        db.execSQL(query);
        db.disconnect();
    }

    /**
     * Failed rows keep their order but get the numbers 1 to n; for example, failed rows 3, 7 and 9
     * become 1, 2 and 3.
     */
    synchronized public static void prepareData(Context context){
        MusicFileTransferDB db = MusicFileTransferDB.newConnect(context, true);
        db.getSQLiteDatabase().beginTransaction(); //entries are renumbered, so all changes run in one transaction
        //delete already sent entries
        db.execSQL(String.format(Locale.US, "DELETE FROM %s WHERE state='sent';", "FileTransferState"));
        //renumber failed entries starting at 1
        String query = String.format(Locale.US
                , "SELECT no FROM %s WHERE state='failed' ORDER BY no;"
                , "FileTransferState");
        Cursor cursor = db.rawQuery(query, null);
        // count holds the next number to hand out, starting at 1.
        int count=1;
        String selectQuery;
        while(cursor.moveToNext()){
            selectQuery = String.format(Locale.US
                    , "UPDATE %s SET no=" + count + " WHERE no=" + cursor.getString(0) + ";"
                    , "FileTransferState");
            db.execSQL(selectQuery);
            count++;
        }
        cursor.close();

        // This update runs after the loop because the renumbering query finds rows by
        // state='failed', and it would find none if they were already set to waiting.
        String updateQuery = String.format(Locale.US
                , "UPDATE %s SET state='waiting' WHERE state='failed';"
                , "FileTransferState");
        db.execSQL(updateQuery);

        // The transaction is marked successful before it ends, so the delete, the renumbering and
        // the state change are committed together.
        db.getSQLiteDatabase().setTransactionSuccessful();
        db.getSQLiteDatabase().endTransaction();
        db.disconnect();
    }
}
