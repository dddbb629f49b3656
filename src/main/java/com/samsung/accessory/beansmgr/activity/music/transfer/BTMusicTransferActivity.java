/*
 * Bluetooth variant of the transfer screen. It decides whether the speed-up and charging tips
 * appear, and records tip closes in preferences. On the dialog-close broadcast it asks the
 * transfer manager for device storage data, then opens music settings if failed files remain or
 * finishes otherwise. It also sends usage log events for the cancel and discard buttons. The
 * speed-up decision reads queued paths from the transfer table and sums the sizes of those files
 * on disk against 10 MB.
 */
package com.samsung.accessory.beansmgr.activity.music.transfer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.samsung.accessory.beans.service.BTFileTransferManager;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.ServiceWrapper;
import com.samsung.accessory.beansmgr.activity.MainIntentManager;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;

import java.io.File;
import java.util.Locale;

public class BTMusicTransferActivity extends MusicTransferActivity {
    private static final String TAG = "Beans_BTMusicTransferActivity";

    public static final String DEEP_LINK = "deep_link";

    @Override
    protected boolean isSpeedUpTipsNeeded() {
        boolean ret;
        // A deep-link launch reuses the stored closed flag. A normal launch recomputes from the
        // queue and overwrites that flag, so later deep-link launches see the result of the last
        // normal launch.
        boolean isDeepLink = getIntent().getBooleanExtra(DEEP_LINK, false);
        Log.v(TAG, "isDeepLink = " + isDeepLink);
        if (isDeepLink) {
            ret = !MusicFwPreference.getHasSpeedUpTipsClosed(this);
        } else {
            boolean open = is10MBOver();
            Log.v(TAG, "open = " + open);
            // The flag is stored as the inverse of the check. For example, 4 MB queued gives open
            // false, which stores closed true, so a later deep-link launch hides the tip.
            MusicFwPreference.setKeyHasSpeedUpTipsClosed(this, !open);
            ret = open;
        }
        return ret;
    }

    @Override
    protected boolean isChargingGearTipsNeeded() {
        return !MusicFwPreference.getHasChargingTipsEverBeenClosed(this);
    }

    @Override
    protected void closeTipClicked(int tipId) {
        switch (tipId) {
            case R.id.tips_want_to_speed_up:
                Log.v(TAG, "setKeyHasSpeedUpTipsClosed = true");
                MusicFwPreference.setKeyHasSpeedUpTipsClosed(this, true);
                break;
        }
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "com.samsung.accessory.beans.service.action_dialog_close":
                ServiceWrapper.sendMessageToFileTransferManager(BTFileTransferManager.REQUEST_DEVICE_STORAGE_DATA);
                // After a cancel in favour of USB nothing more happens here. Otherwise the
                // failed-file count picks between opening settings and finishing.
                if (!isCanceledToUseUSB()) {
                    int failedCount = WaitingListHelper.getFailedFileCount(this);
                    if (failedCount > 0) {
                        startActivity(MainIntentManager.getMusicSettingIntent(BTMusicTransferActivity.this));
                    } else {
                        finish();
                    }
                }
                break;
            default:
                super.onBroadcastReceive(context, intent);
        }
    }

    @Override
    protected void logClickedCancel() {
        new GsimLoggerUtil.Builder("MT24G").buildAndSend();
    }

    @Override
    protected void logClickedDiscard00() {
        // The three discard logs share this event id and differ only in the index into the button
        // array.
        new GsimLoggerUtil.Builder("MT23G")
                .setExtra(GsimFeatureList.MUSIC_TRANSFER_DISCARD_POPUP_BUTTON[0])
                .buildAndSend();
    }

    @Override
    protected void logClickedDiscard01() {
        new GsimLoggerUtil.Builder("MT23G")
                .setExtra(GsimFeatureList.MUSIC_TRANSFER_DISCARD_POPUP_BUTTON[1])
                .buildAndSend();
    }

    @Override
    protected void logClickedDiscard02() {
        new GsimLoggerUtil.Builder("MT23G")
                .setExtra(GsimFeatureList.MUSIC_TRANSFER_DISCARD_POPUP_BUTTON[2])
                .buildAndSend();
    }

    private boolean is10MBOver() {
        boolean over10mb = false;
        // The one-argument connect keeps the default read mode, so the handle opened below is the
        // readable database.
        MusicFileTransferDB db = MusicFileTransferDB.newConnect(this);
        db.getSQLiteDatabase().beginTransaction();
        String query = String.format(Locale.US, "SELECT %s FROM %s;",
                MusicFileTransferDB.COLUMN_FILENAME, MusicFileTransferDB.TABLE_NAME);
        // Only the path column is read. Sizes come from the files on disk, not from stored values.
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    long totalSize = 0;
                    do {
                        String path = cursor.getString(cursor.getColumnIndex(MusicFileTransferDB.COLUMN_FILENAME));
                        if (path != null) {
                            File file = new File(path);
                            // Null paths, missing files and directories add nothing to the total.
                            if (file.exists() && file.isFile()) {
                                totalSize += file.length();
                                // The threshold is 10,485,760 bytes. The loop stops at the first
                                // file that brings the running total to or past it, so queued 6 MB
                                // and 5 MB files stop at the second.
                                if (totalSize >= 10 * 1024 * 1024) {
                                    over10mb = true;
                                    break;
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        db.getSQLiteDatabase().setTransactionSuccessful();
        db.getSQLiteDatabase().endTransaction();
        // The connection is released after each check, so every call opens a fresh one.
        db.disconnect();
        return over10mb;
    }
}
