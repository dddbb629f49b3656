/*
 * Filters a list of tracks before transfer, asking the user about each track whose file name
 * already exists in either of the first two music storage paths. A background runnable scans from
 * mCurIndex and keeps tracks that don't conflict; at the first conflict in confirm mode it posts
 * the dialog runnable to the UI thread and stops. The dialog's buttons decide whether the track is
 * kept and may switch to replace-all or cancel-all mode, and dismissing the dialog advances
 * mCurIndex and starts a new scan thread. When the index reaches the end, the progress dialog
 * closes and the listener gets the kept tracks on the UI thread.
 */
package com.samsung.accessory.beansmgr.activity.music.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicInProgressDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicOKCancelCheckBoxDialog;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ReplaceConfirm {
    private static final String TAG = "Beans_ReplaceConfirm";

    private final Activity mActivity;
    private final ArrayList<AudioInfo> mOriginalList;
    private ArrayList<AudioInfo> mResult = new ArrayList<>();
    /**
     * Position of the next track to examine; the scan thread and the dialog callbacks share it and
     * move it forward one track at a time.
     */
    private int mCurIndex = 0;
    private String mCurFilename = "";
    /**
     * Holds one of the three constants below; it starts at NEED_CONFIRM and changes only when the
     * dialog's check box is ticked.
     */
    private int mMode = 0;
    private static final int NEED_CONFIRM = 0;
    private static final int ALL_REPLACE = 1;
    private static final int ALL_CANCEL = 2;
    private final OnFinishedListener mOnFinishedListener;
    private MusicFwDialog mInProgressDialog;
    private ArrayList<String> mMusicPaths;


    private Runnable mBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "mBackgroundRunnable: run()");
            synchronized (ReplaceConfirm.this) {
                // Example with three tracks where only the second conflicts: index 0 is kept, and
                // index 1 posts the dialog and breaks. After Replace, the dismissal moves to 2,
                // and a new thread keeps index 2, reaches 3 and finishes with all three. After
                // Cancel, the result is the first and third.
                while (mCurIndex < mOriginalList.size()) {
                    AudioInfo ai = mOriginalList.get(mCurIndex);
                    mCurFilename = new File (ai.mData).getName();
                    if (mMode == ALL_REPLACE) {
                        Log.d(TAG, "ALL_REPLACE : " + mCurFilename);
                        mResult.add(ai);
                    } else {
                        // Needs at least two storage paths; a file with the same name in either
                        // path counts as a conflict.
                        File adsisFile = new File(mMusicPaths.get(0) + File.separator + mCurFilename);
                        File ads2Side = new File(mMusicPaths.get(1) + File.separator + mCurFilename);
                        if (adsisFile.exists() || ads2Side.exists()) {
                            if (mMode == NEED_CONFIRM) {
                                mActivity.runOnUiThread(mDialogRunnable);
                                // Breaking without incrementing leaves mCurIndex below the list
                                // size, so the finish block below is skipped and this thread ends;
                                // the dismiss listener restarts the scan.
                                break;
                            } else {
                                // In cancel-all mode a conflicting track is dropped without
                                // asking.
                                Log.d(TAG, "ALL_CANCELED : " + mCurFilename);

                            }
                        } else {
                            mResult.add(ai);
                        }
                    }
                    mCurIndex++;
                }
                // Reached with the index equal to the size only when the loop ran out of tracks,
                // not when it broke for a dialog.
                if (mCurIndex == mOriginalList.size()) {
                    Log.d(TAG, "finished");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "mOnFinishedListener.onFinished()");
                            mInProgressDialog.dismiss();
                            mOnFinishedListener.onFinished(mResult);
                        }
                    });
                }
            }
            Log.d(TAG, "mBackgroundRunnable: run()_finished");
        }
    };

    private Runnable mDialogRunnable = new Runnable() {        // make sure on ui thread
        @Override
        public void run() {
            Log.d(TAG, "mDialogRunnable: run()");
            synchronized (ReplaceConfirm.this) {
                MusicOKCancelCheckBoxDialog dialog = new MusicOKCancelCheckBoxDialog(mActivity);
                // The singular title is chosen when only one track was selected in total, not by
                // how many tracks conflict.
                String title = (mOriginalList.size() == 1) ?
                    mActivity.getString(R.string.music_cant_transfer_track) :
                    mActivity.getString(R.string.music_cant_transfer_tracks);
                String description = String.format(Locale.US, mActivity.getString(R.string.music_str_already_exists_on_your_gear), mCurFilename);
                dialog.setContentText(R.id.title, title);
                dialog.setContentText(R.id.description, description);
                dialog.setContentText(R.id.cancel, R.string.cancel);
                dialog.setContentText(R.id.ok, R.string.replace);

                dialog.setOnButtonListener(R.id.cancel, new MusicFwDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, View v) {
                        Log.d(TAG, "CANCEL : " + mCurFilename);
                        MusicOKCancelCheckBoxDialog musicDialog = ((MusicOKCancelCheckBoxDialog) dialog);
                        boolean isChecked = musicDialog.getCheckBox().isChecked();
                        if (isChecked) {
                            mMode = ALL_CANCEL;
                        }
                        dialog.dismiss();
                        sendGSIMDataLogging(isChecked, R.id.cancel);
                    }
                });

                dialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, View v) {
                        Log.d(TAG, "REPLACE : " + mCurFilename);
                        MusicOKCancelCheckBoxDialog musicDialog = ((MusicOKCancelCheckBoxDialog) dialog);
                        boolean isChecked = musicDialog.getCheckBox().isChecked();
                        if (isChecked) {
                            mMode = ALL_REPLACE;
                        }
                        // Replace keeps the current track; the index is not moved here because the
                        // dismiss listener does that for both buttons.
                        mResult.add(mOriginalList.get(mCurIndex));
                        dialog.dismiss();
                        sendGSIMDataLogging(isChecked, R.id.ok);
                    }
                });


                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal, including one not caused by a button, moves past the
                        // current track; if neither button added it, the track stays out of the
                        // result.
                        mCurIndex++;
                        continueCheck();
                    }
                });
                Log.d(TAG, "SHOW : " + mCurIndex + ":" + mCurFilename);

                dialog.show();
            }
        }
    };

    /**
     * Sends one analytics event for the pressed button, preceded by an extra event when the
     * apply-to-all box was ticked. An id other than the two buttons sends only that optional first
     * event.
     */
    private void sendGSIMDataLogging(boolean isChecked, final int i) {
        if (isChecked) {
            new GsimLoggerUtil.Builder("MT18G")
                    .setExtra(GsimFeatureList.MUSIC_TRANSFER_FILE_IN_USE_POPUP_BUTTON[2])
                    .buildAndSend();
        }

        String category = "";

        switch (i) {
            case R.id.cancel: category = GsimFeatureList.MUSIC_TRANSFER_FILE_IN_USE_POPUP_BUTTON[0]; break;
            case R.id.ok: category = GsimFeatureList.MUSIC_TRANSFER_FILE_IN_USE_POPUP_BUTTON[1]; break;
            default: return;
        }

        new GsimLoggerUtil.Builder("MT18G")
                .setExtra(category)
                .buildAndSend();
    }

    public ReplaceConfirm(Activity activity, ArrayList<AudioInfo> list, OnFinishedListener onFinishedListener) {
        Log.d(TAG, "ReplaceConfirm()");

        mActivity = activity;
        mOriginalList = list;
        mOnFinishedListener = onFinishedListener;
        // The storage paths are read once here and reused by every scan thread.
        mMusicPaths = DeviceStorageUtil.getMusicStoragePaths();

    }

    public void startCheck() {
        Log.d(TAG, "startCheck()");
        mInProgressDialog = new MusicInProgressDialog(mActivity);
        mInProgressDialog.show();
        // The progress dialog stays open through every confirmation round and is dismissed only
        // when the scan reaches the end of the list.
        continueCheck();
    }

    private void continueCheck() {
        Log.d(TAG, "continueCheck()");
        new Thread(mBackgroundRunnable).start();
    }

    interface OnFinishedListener {
        void onFinished(ArrayList<AudioInfo> adsList);
    }

}
