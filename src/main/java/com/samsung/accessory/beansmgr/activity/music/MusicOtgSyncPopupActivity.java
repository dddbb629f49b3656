/*
 * Offers to copy the files that DeviceStorageUtil reports as not yet synced between two
 * OTG-attached storages. On creation it shows a confirmation dialog. OK runs doSyncEarbuds. Cancel
 * or back opens MusicFileManagerActivity and finishes. Each choice sends a GsimLoggerUtil event
 * with a different extra. doSyncEarbuds compares the total file size plus a 30 MB margin against
 * the smaller of the master and slave free space. If there is too little space, it shows a dialog
 * that cannot be cancelled; otherwise it runs MusicOtgSyncTask, whose runnable opens the file
 * manager and finishes this activity.
 */
package com.samsung.accessory.beansmgr.activity.music;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicFileManagerActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwOtgActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicOKCancelDialog;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;

import java.util.ArrayList;

/**
 * This activity helps to synchronize songs between master earbud and slave earbud by USB OTG cable.
 *
 */
public class MusicOtgSyncPopupActivity extends MusicFwOtgActivity {
    private static final String TAG = "Beans_MusicOtgSyncPopupActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // The list is read once, at creation, and captured as final, so OK acts on the list as it
        // was when the dialog opened.
        final ArrayList<String> unSyncedFiles = DeviceStorageUtil.getUnSyncedFileList();

        MusicFwDialog syncEarbudsDialog = new MusicOKCancelDialog(this);
        // This blocks only taps outside the dialog; the dialog is not made uncancelable, so back
        // still triggers the cancel listener below.
        syncEarbudsDialog.setCanceledOnTouchOutside(false);
        syncEarbudsDialog.setContentText(R.id.title, R.string.sync_earbuds);
        syncEarbudsDialog.setContentText(R.id.description, R.string.sync_earbuds_description);

        syncEarbudsDialog.setOnButtonListener(R.id.cancel, new MusicFwDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View view) {
                Log.d(TAG, "CANCEL");
                // cancel() is used rather than dismiss() so that the OnCancelListener runs, which
                // opens the file manager and finishes. OK uses dismiss(), which does not trigger
                // that listener.
                dialog.cancel();
            }
        });
        syncEarbudsDialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View view) {
                Log.d(TAG, "OK");
                dialog.dismiss();
                // The activity stays open here; it is finished later by the callbacks in
                // doSyncEarbuds.
                doSyncEarbuds(MusicOtgSyncPopupActivity.this, unSyncedFiles);
                new GsimLoggerUtil.Builder("MT09G")
                        .setExtra(GsimFeatureList.MUSIC_TRANSFER_POPUP_BUTTON[1])
                        .buildAndSend();
            }
        });
        syncEarbudsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // This path is reached both from the Cancel button and from back.
                MusicFileManagerActivity.startMusicFileManagerActivity(MusicOtgSyncPopupActivity.this);
                Log.d(TAG, "onCancel() : finish()");
                finish();
                new GsimLoggerUtil.Builder("MT09G")
                        .setExtra(GsimFeatureList.MUSIC_TRANSFER_POPUP_BUTTON[0])
                        .buildAndSend();
            }
        });
        Log.d(TAG, "SHOW : Sync earbuds");
        syncEarbudsDialog.show();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    /**
     * This method synchronizes songs from master earbud to slave earbud.
     * <p/>
     * Before synchronizing song files, check the free space of the earbuds.
     * If the space is not enough, show a popup about no free space.
     * Otherwise, synchronize songs from master to slave earbud.
     *
     * @param context        Context for using widget.
     * @param notSyncedFiles List of un-synced music file paths.
     */
    private static void doSyncEarbuds(final Context context, ArrayList<String> notSyncedFiles) {
        Log.d(TAG, "doSyncEarbuds()");

        long totalSize = DeviceStorageUtil.getFileListTotalSize(notSyncedFiles);
        long masterAvailableSize = DeviceStorageUtil.getOTGAvailableSize();
        long slaveAvailableSize = DeviceStorageUtil.getOTGSlaveAvailableSize();
        Log.d(TAG, "doSyncEarbuds(): totalSize=" + totalSize
                + ", masterAvailableSize=" + masterAvailableSize
                + ", slaveAvailableSize=" + slaveAvailableSize);
        // 30 * 1024 * 1024 is 31,457,280 bytes, which fits in an int and is widened to long when
        // added to totalSize.
        final int MINIMUM_NON_STORAGE_SPACE = 30;//MB
        // The smaller free space limits the copy. For example, totalSize 100 MB, master 200 MB and
        // slave 120 MB gives 130 MB needed against 120 MB available, so the error dialog is shown.
        if (totalSize + MINIMUM_NON_STORAGE_SPACE * 1024 * 1024
                > (masterAvailableSize < slaveAvailableSize ? masterAvailableSize : slaveAvailableSize)) {
            MusicFwDialog dialog = new MusicOKCancelDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be cancelled, so OK is the only way out, and OK always starts the
            // file manager.
            dialog.setCancelable(false);
            dialog.setContentText(R.id.title, context.getString(R.string.music_cant_sync_track_data));
            dialog.setContentText(R.id.description, context.getString(R.string.music_not_enough_space_iconx_earbud));
            dialog.setContentText(R.id.cancel, "");
            dialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, View view) {
                    Log.d(TAG, "OK");
                    dialog.dismiss();
                    MusicFileManagerActivity.startMusicFileManagerActivity(context);
                    // Because the method is static and takes any Context, the activity is finished
                    // only when the caller is this activity.
                    if (context instanceof MusicOtgSyncPopupActivity) {
                        ((MusicOtgSyncPopupActivity) context).finish();
                    }
                }
            });
            Log.d(TAG, "SHOW : \"Can't sync track data\"");
            dialog.show();
            new GsimLoggerUtil.Builder("MT10G").buildAndSend();
            return;
        }

        // The runnable handed to the task follows the same path as the error OK button: it opens
        // the file manager and finishes this activity when that activity is the context.
        new MusicOtgSyncTask(context, notSyncedFiles, new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "MusicOtgSyncTask() : run()");
                MusicFileManagerActivity.startMusicFileManagerActivity(context);
                if (context instanceof MusicOtgSyncPopupActivity) {
                    Log.d(TAG, "MusicOtgSyncTask() : finish()");
                    ((MusicOtgSyncPopupActivity) context).finish();
                }
            }
        }).execute();
    }
}
