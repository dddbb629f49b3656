/*
 * Downloads an APK over HTTP on a background thread into a temporary file, checks its signature
 * and reports the file path or a failure to a StubListener. Callers set the URL, signature and
 * listener and then call run(). onPreExecute sends message 1 to the handler held in
 * SettingsAppVersionActivity.sApkHandler, doInBackground streams the bytes and publishes progress
 * to the dialog in StubUtil.detailsDialog, and onPostExecute sends message 2 before calling the
 * listener. The listener must be set before run(), because onPostExecute calls it without a null
 * check.
 */
package com.samsung.accessory.beansmgr.apk.update.util;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.settings.SettingsAppVersionActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class ApkDownload extends AsyncTask<String, Integer, String> {
    private static final String TAG = "Beans_ApkDownload";
    public static boolean isApkDownloading = false;
    /**
     * Taken from the activity's static handler in onPreExecute and reused in onPostExecute, so the
     * start message (what 1) and the end message (what 2) go to the same target.
     */
    Handler apkHandler;
    private StubListener listener;
    private String signature;
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setListener(StubListener listener) {
        this.listener = listener;
    }

    /**
     * The URL becomes the only params entry. The thread pool executor lets this task run alongside
     * other AsyncTasks instead of queuing behind them. An AsyncTask can be executed only once.
     */
    public void run() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.url});
    }

    protected void onPreExecute() {
        super.onPreExecute();
        this.apkHandler = SettingsAppVersionActivity.sApkHandler;
        this.apkHandler.obtainMessage(1).sendToTarget();
        Log.d(TAG, "APK download start");
    }

    /**
     * The progress array holds three values: index 0 is the percent (0 to 100), index 1 is the
     * bytes so far and index 2 is the total, both in tenths of a megabyte. For example, 25 and 50
     * display as "2.5MB/5.0MB". This runs on the UI thread and does nothing when no dialog is
     * showing.
     */
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        TextView tv_percentage = null;
        TextView tv_size = null;
        Dialog dialog = StubUtil.detailsDialog;
        if (dialog != null) {
            tv_percentage = (TextView) dialog.findViewById(R.id.percentage_copied_apk);
            tv_size = (TextView) dialog.findViewById(R.id.size_copied_apk);
            ((ProgressBar) dialog.findViewById(R.id.progress_bar_apk)).setProgress(progress[0].intValue());
            if (tv_percentage != null) {
                tv_percentage.setText(progress[0] + "%");
            }
            if (tv_size != null) {
                tv_size.setText(String.format("%.1f", new Object[]{Float.valueOf(((float) progress[1].intValue()) / 10.0f)}) + "MB/" + String.format("%.1f", new Object[]{Float.valueOf(((float) progress[2].intValue()) / 10.0f)}) + "MB");
            }
        }
    }

    /**
     * Returns the temp file's absolute path, or null after any failure: a bad URL, no connection,
     * a non-200 status, no temp file, an I/O error or a failed signature check.
     */
    protected String doInBackground(String... params) {
        String apkFilePath = null;
        int length = -1;
        URL downloadUrl = null;
        try {
            downloadUrl = new URL(params[0]);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (downloadUrl == null) {
            return null;
        }
        StubUtil.log(params[0]);
        HttpURLConnection httpCon = null;
        try {
            httpCon = (HttpURLConnection) downloadUrl.openConnection();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        if (httpCon == null) {
            return null;
        }
        httpCon.setInstanceFollowRedirects(true);
        // Request properties can only be read before the connection opens, and getHeaderFields
        // below opens it, so this loop has to come first.
        for (Map.Entry<String, List<String>> header : httpCon.getRequestProperties().entrySet()) {
            StubUtil.log(header.getKey() + ": " + header.getValue());
        }
        StubUtil.log("\n");
        for (Map.Entry<String, List<String>> header2 : httpCon.getHeaderFields().entrySet()) {
            StubUtil.log(header2.getKey() + ": " + header2.getValue());
        }
        StubUtil.log("\n");
        try {
            // The non-200 case is thrown into its own catch so that it shares the
            // disconnect-and-return-null path with real I/O errors.
            if (HttpURLConnection.HTTP_OK != httpCon.getResponseCode()) {
                throw new IOException("status code " + httpCon.getResponseCode() + " != 200");
            }
        } catch (IOException e3) {
            e3.printStackTrace();
            httpCon.disconnect();
            return null;
        }
        // getContentLength gives -1 when the server sends no length. total then casts to 0, and
        // the percent falls back to 0 through the guard in the loop.
        length = httpCon.getContentLength();
        // sizes are kept in tenths of a megabyte
        int total = (int) (length / 1024.0f / 1024.0f * 10.0f);
        File apkFile = null;
        try {
            apkFile = File.createTempFile(StubUtil.APK_FILE_PREFIX, StubUtil.APK_FILE_SUFFIX, StubUtil.APK_DOWNLOAD_PATH);
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        if (apkFile == null) {
            httpCon.disconnect();
            return null;
        }
        // The file is deleted when the VM exits, so a path handed to the listener is only good
        // while the process lives.
        apkFile.deleteOnExit();
        Log.d(TAG, "apk length ==> " + length + ", " + (((float) total) / 10.0f) + "MB");
        boolean bError = false;
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new BufferedInputStream(httpCon.getInputStream(), 8192);
            output = new FileOutputStream(apkFile);
            byte[] buffer = new byte[1024];
            long downloadedBytes = 0;
            while (true) {
                int count = input.read(buffer);
                if (count == -1) {
                    break;
                }
                downloadedBytes += count;
                // Converts bytes to the same tenths-of-a-megabyte unit as total: 5,242,880 bytes
                // gives 5 × 10 = 50, which displays as 5.0MB.
                int current = (int) (downloadedBytes / 1024.0f / 1024.0f * 10.0f);
                Log.d(TAG, "total ==> " + downloadedBytes);
                Integer[] progress = new Integer[3];
                // The multiplication is done in long so it cannot overflow. For example, 512,000
                // of 2,048,000 bytes gives 51,200,000 / 2,048,000 = 25%.
                progress[0] = Integer.valueOf(length > 0 ? (int) ((100 * downloadedBytes) / ((long) length)) : 0);
                progress[1] = Integer.valueOf(current);
                progress[2] = Integer.valueOf(total);
                publishProgress(progress);
                output.write(buffer, 0, count);
            }
        } catch (IOException e5) {
            bError = true;
            e5.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
            // The connection is disconnected before the input stream is closed, and both happen
            // whether or not the copy failed.
            httpCon.disconnect();
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e62) {
                    e62.printStackTrace();
                }
            }
        }
        // On an I/O error, the partial file gets up to three delete attempts, and null is returned
        // whether or not a delete succeeds.
        if (bError) {
            for (int count = 0; count < 3; count++) {
                if (apkFile.delete()) {
                    return null;
                }
            }
            return null;
        }
        // Only a file whose signature StubUtil accepts against the expected signature is returned.
        // A rejected file is deleted the same way as a failed download.
        if (StubUtil.validateApkSignature(apkFile.getAbsolutePath(), this.signature)) {
            apkFilePath = apkFile.getAbsolutePath();
            StubUtil.log(apkFilePath);
        } else {
            apkFilePath = null;
            StubUtil.log("Validation failed !!");
            for (int count = 0; count < 3; count++) {
                if (apkFile.delete()) {
                    return null;
                }
            }
        }
        return apkFilePath;
    }

    protected void onPostExecute(String apkFilePath) {
        Log.d(TAG, "apkFilePath ==> " + apkFilePath);
        // This signals the end to the handler before the listener runs, on both success and
        // failure.
        this.apkHandler.obtainMessage(2, Integer.valueOf(0)).sendToTarget();
        if (apkFilePath == null) {
            this.listener.onDownloadApkFail();
        } else {
            this.listener.onDownloadApkSuccess(apkFilePath);
        }
    }
}
