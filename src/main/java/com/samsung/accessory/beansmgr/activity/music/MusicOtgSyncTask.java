/*
 * Copies each named file between two music storage folders so that both end up with the same copy,
 * while a progress dialog shows how far it has got. onPreExecute builds the dialog and wires its
 * button to cancel the task. doInBackground picks a copy direction for each file, writes to a
 * temporary file, syncs it and renames it over the target. Before each file it calls
 * publishProgress, and onProgressUpdate then reads the shared mCurIndex and mFileList fields on
 * the UI thread. The task ends in either onPostExecute or onCancelled, and both close the dialog
 * and run the finish runnable.
 */
package com.samsung.accessory.beansmgr.activity.music;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicProgressBarDialog;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class MusicOtgSyncTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "Beans_" + MusicOtgSyncTask.class.getSimpleName();
    /**
     * Pause in milliseconds after closing the streams and before the cancel check and rename.
     */
    private static final long BUFFERING_TIME = 50;
    private static final int BUFFER_SIZE = 4096;

    private Context mContext;
    private MusicFwDialog mProgressDialog;
    private ArrayList<String> mFileList;
    /**
     * Written on the background thread and read by onProgressUpdate on the UI thread.
     */
    private int mCurIndex = 0;
    private String mCurFilename = "";
    private Runnable mFinishRunnable;

    /**
     * Each entry is a name relative to both storage roots, and the same name is joined to each
     * root. finishRunnable may be null.
     */
    MusicOtgSyncTask(Context context, ArrayList<String> fileList, final Runnable finishRunnable) {
        mContext = context;
        mFileList = fileList;
        mFinishRunnable = finishRunnable;
    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "onPreExecute()");
        super.onPreExecute();

        mProgressDialog = new MusicProgressBarDialog(mContext);
        // The cancel button is given empty text and the ok button carries the cancel label, so the
        // ok button is the one that cancels.
        mProgressDialog.setContentText(R.id.cancel, "");
        mProgressDialog.setContentText(R.id.ok, R.string.cancel);
        mProgressDialog.setContentText(R.id.title, R.string.sync_earbuds_ing);
        mProgressDialog.setContentText(R.id.description, R.string.sync_earbuds_description_progress);
        ProgressBar progreseBar = mProgressDialog.findViewById(R.id.progress_bar);
        progreseBar.setProgress(0);
        mProgressDialog.setContentText(R.id.count, String.format(Locale.US, "%d/%d", 0, mFileList.size()));
        mProgressDialog.setContentText(R.id.percent, "0%");
        mProgressDialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View view) {
                Log.d(TAG, "CANCEL");
                // cancel(true) also interrupts the worker thread. The isCancelled checks in the
                // loops are what stop the copying.
                if (getStatus() == AsyncTask.Status.RUNNING) {
                    Log.d(TAG, "cancel(true)");
                    cancel(true);
                }
            }
        });

        Log.d(TAG, "SHOW : Syncing earbuds...");
        mProgressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d(TAG, "doInBackground()");

        // Index 0 is used as the master folder and index 1 as the slave folder. With fewer than
        // two paths nothing is copied, and onPostExecute still closes the dialog.
        ArrayList<String> musicPaths = DeviceStorageUtil.getMusicStoragePaths();
        if (musicPaths.size() < 2) {
            Log.e(TAG, "doInBackground() : musicPaths.size() < 2 !!!");
            return null;
        }

        File masterFileDir = new File(musicPaths.get(0));
        File slaveFileDir = new File(musicPaths.get(1));
        if (!masterFileDir.exists() || !masterFileDir.isDirectory() || !slaveFileDir.exists() || !slaveFileDir.isDirectory()) {
            Log.e(TAG, "Dirs don't exist !!!");
            return null;
        }

        // A cancel stops the loop before the next file starts.
        for (int index = 0; index < mFileList.size() && !isCancelled(); index++) {
            mCurIndex = index;
            mCurFilename = mFileList.get(mCurIndex);
            Log.d(TAG, "doInBackground() : [" + mCurIndex + ":" + mCurFilename + "]");
            // Progress is published before the copy, so it counts finished files. For example,
            // index 2 of 4 shows 2/4 and 50%.
            publishProgress();

            File masterFile = new File(musicPaths.get(0) + File.separator + mCurFilename);
            File slaveFile = new File(musicPaths.get(1) + File.separator + mCurFilename);
            File destFile;
            File srcFile;

            // When both files exist, the newer lastModified is the source. If the times are equal,
            // the longer file is the source, and equal lengths copy slave to master. Example:
            // master 1000 and slave 2000 gives slave to master.
            if (masterFile.exists() && slaveFile.exists()) {
                if (masterFile.lastModified() == slaveFile.lastModified()) {
                    if (masterFile.length() <= slaveFile.length()) {
                        Log.d(TAG, "doInBackground() : slave -> master (length)");
                        destFile = masterFile;
                        srcFile = slaveFile;
                    } else {
                        Log.d(TAG, "doInBackground() : master -> slave (length)");
                        destFile = slaveFile;
                        srcFile = masterFile;
                    }
                } else {
                    if (masterFile.lastModified() <= slaveFile.lastModified()) {
                        Log.d(TAG, "doInBackground() : slave -> master (modified)");
                        destFile = masterFile;
                        srcFile = slaveFile;
                    } else {
                        Log.d(TAG, "doInBackground() : master -> slave (modified)");
                        destFile = slaveFile;
                        srcFile = masterFile;
                    }
                }

            } else if (!masterFile.exists()) {
                if (slaveFile.exists()) {
                    Log.d(TAG, "doInBackground() : slave -> master (not exists");
                    destFile = masterFile;
                    srcFile = slaveFile;
                } else {
                    Log.e(TAG, "doInBackground() : masterFile, slaveFile don't exist !!!");
                    continue;
                }

            } else {
                Log.d(TAG, "doInBackground() : master -> slave (not exists)");
                destFile = slaveFile;
                srcFile = masterFile;
            }

            // The copy goes to the target path plus ".tmp", so the real target is untouched until
            // the data is complete.
            File tmpDestFile = new File(destFile.getAbsoluteFile() + ".tmp");

            // A stale temp file that cannot be deleted causes this file to be skipped.
            if (tmpDestFile.exists() && !tmpDestFile.delete()) {
                Log.e(TAG, "doInBackground() : failed to delete " + tmpDestFile);
                continue;
            }

            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(srcFile);
                fos = new FileOutputStream(tmpDestFile);

                byte[] buffer = new byte[BUFFER_SIZE];
                int length = 0;

                // The loop ends at end of file, where read returns -1, or on cancel. On cancel the
                // temp file holds only part of the data.
                do {
                    length = fis.read(buffer);
                    if (length > 0 && !isCancelled()) {
                        fos.write(buffer, 0, length);
                    } else {
                        break;
                    }
                } while (true);

                if (DeviceStorageUtil.DEVELOP_MODE) sleepThread(1500);
                // Flushing and syncing the descriptor puts the data on storage before the rename.
                // The streams are then set to null so the finally block does not close them twice.
                fos.flush();
                fos.getFD().sync();
                closeStream(fis);
                fis = null;
                closeStream(fos);
                fos = null;
                sleepThread(BUFFERING_TIME);

                // A cancel during the copy returns without renaming. The finally block then
                // removes the partial temp file.
                if (isCancelled()) {
                    Log.d(TAG, "doInBackground() : Cancelled while write()");
                    return null;
                }

                String absoluteFilePath = destFile.getAbsolutePath();
                // An existing target is first moved aside through renameToBackupFile, and then the
                // temp file takes the target's path.
                if (destFile.exists()) DeviceStorageUtil.renameToBackupFile(destFile);
                tmpDestFile.renameTo(new File(absoluteFilePath));
                Log.d(TAG, "doInBackground() : Done - [" + mCurIndex + ":" + mCurFilename + "]");

            } catch (FileNotFoundException e) {
                Log.e(TAG, "FileNotFoundException !!!" + e);
                e.printStackTrace();

            } catch (IOException e) {
                Log.e(TAG, "IOException !!!" + e);
                e.printStackTrace();

            } finally {
                // The finally block also runs on the cancel return. After a normal copy both
                // streams are null, so these calls do nothing.
                closeStream(fis);
                closeStream(fos);
                if (tmpDestFile.exists()) tmpDestFile.delete();   // Remove a leftover tmp file.
            }

        } // end for

        // Reached when a cancel arrives between files. AsyncTask then calls onCancelled instead of
        // onPostExecute.
        if (isCancelled()) {
            Log.d(TAG, "doInBackground() : Cancelled before write()");
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... params) {
        super.onProgressUpdate(params);

        // Integer division, for example 1*100/3 gives 33. It is only reached from inside the loop,
        // so the list size is at least 1.
        int percent = mCurIndex * 100 / mFileList.size();
        Log.d(TAG, "onProgressUpdate() : " + percent);
        mProgressDialog.setContentText(R.id.count, String.format(Locale.US, "%d/%d", mCurIndex, mFileList.size()));
        mProgressDialog.setContentText(R.id.percent, String.format(Locale.US, "%d%%", percent));
        ProgressBar progreseBar = mProgressDialog.findViewById(R.id.progress_bar);
        progreseBar.setProgress(percent);
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.d(TAG, "onPostExecute()");
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        if (mFinishRunnable != null) mFinishRunnable.run();
    }

    @Override
    protected void onCancelled() {
        Log.d(TAG, "onCancelled()");
        super.onCancelled();
        mProgressDialog.cancel();
        if (mFinishRunnable != null) mFinishRunnable.run();
    }

    /**
     * Ignores null and only prints errors from close.
     */
    private void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An interrupt from cancel(true) ends the sleep early and is swallowed. Later isCancelled
     * checks still see the cancel.
     */
    private void sleepThread(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
