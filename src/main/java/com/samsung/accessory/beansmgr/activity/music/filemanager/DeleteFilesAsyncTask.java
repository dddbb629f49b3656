/*
 * Deletes the given music files from the device's music storage. The work runs as an AsyncTask.
 * onPreExecute shows an in-progress dialog on the UI thread, doInBackground does the deletions on
 * a worker thread, and onPostExecute closes the dialog and then runs the optional finish callback.
 * Each file is matched only by its name under the first two storage paths from DeviceStorageUtil,
 * so the directory of each given File is ignored.
 */
package com.samsung.accessory.beansmgr.activity.music.filemanager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicInProgressDialog;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;

import java.io.File;
import java.util.ArrayList;

public class DeleteFilesAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "Beans_" + DeleteFilesAsyncTask.class.getSimpleName();

    private Context mContext;
    private ArrayList<File> mList;
    private Runnable mFinishListener;
    private MusicFwDialog mDialog;

    /**
     * The list is not copied; it is iterated later on the background thread. finishListener may be
     * null.
     */
    public DeleteFilesAsyncTask(Context context, ArrayList<File> files, Runnable finishListener) {
        mContext = context;
        mList = files;
        mFinishListener = finishListener;
    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "onPreExecute()");
        super.onPreExecute();

        // The dialog is created on the UI thread before the background work starts, because
        // onPostExecute dismisses this same instance.
        mDialog = new MusicInProgressDialog(mContext);
        mDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d(TAG, "doInBackground() : " + mList.size());
        ArrayList<String> paths = DeviceStorageUtil.getMusicStoragePaths();
        // With null or fewer than two storage paths, nothing is deleted, but onPostExecute still
        // dismisses the dialog and runs the finish callback.
        if (paths != null && paths.size() >= 2) {
            for (File item : mList) {
                Log.w(TAG, "item : " + item.getName());
                // Only the name is used. For example, an item /x/song.mp3 becomes
                // paths[0]/song.mp3 and paths[1]/song.mp3, and each is checked on its own, so a
                // copy in both storages gets removed.
                File file1 = new File(paths.get(0) + File.separator + item.getName());
                File file2 = new File(paths.get(1) + File.separator + item.getName());
                if (file1.exists()) {
                    file1.delete();
                    try {
                        // Pauses 20 ms after each deletion. An interrupt only prints the stack
                        // trace, and the loop carries on.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // A media scan request for the deleted path is sent only when DEVELOP_MODE is
                    // set.
                    if (DeviceStorageUtil.DEVELOP_MODE)
                        DeviceStorageUtil.sendMediaScanRequest(mContext, file1.getAbsolutePath());
                }
                if (file2.exists()) {
                    file2.delete();
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (DeviceStorageUtil.DEVELOP_MODE)
                        DeviceStorageUtil.sendMediaScanRequest(mContext, file2.getAbsolutePath());
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        Log.d(TAG, "onPostExecute()");
        super.onPostExecute(param);
        // The dialog is dismissed before the finish callback runs.
        mDialog.dismiss();
        if (mFinishListener != null)
            mFinishListener.run();
    }

}
