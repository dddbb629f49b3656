/*
 * Downloads one firmware file over HTTP into the app's external Downloads folder on a background
 * thread and reports progress and the result to a DeviceStubListener. The caller sets the URL and
 * listener, then calls run. onPreExecute derives the target folder and file name from the URL,
 * doInBackground streams the response body into that file, and onProgressUpdate, onPostExecute and
 * onCancelled turn the outcome into listener calls on the main thread. These callbacks share
 * mPreProgress, which drops repeated percentages and decides whether a cancel counts as a failure.
 */
package com.samsung.accessory.beansmgr.device.update.util;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.samsung.accessory.beansmgr.ApplicationClass;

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

public class DeviceSWDownload extends AsyncTask<String, Integer, File> {
    private static final String TAG = "Beans_DeviceSWDownload_FOTA";

    private File mFwDownloadPath = null;
    private String mFwFileName = null;
    private String mFilePath;
    private String mFileName;
    private long mFileSize;

    private DeviceStubListener mListener;
    private String mUrl;
    /**
     * Last percentage passed to the listener; it is reset to 0 at start and after each finish or
     * cancel.
     */
    private int mPreProgress;

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setListener(DeviceStubListener listener) {
        mListener = listener;
    }

    public void run() {
        mPreProgress = 0;
        if (mUrl != null) {
            // setUrl and setListener must be called first; the URL reaches doInBackground as its
            // only parameter.
            executeOnExecutor(THREAD_POOL_EXECUTOR, mUrl);
        } else {
            Log.d(TAG, "mUrl is null");
            // With no URL the task is cancelled without starting, and because mPreProgress is 0,
            // onCancelled reports no failure.
            cancel(true);
        }
    }

    public void stop() {
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The file name is the text after the last '=' in the URL, so a URL ending in
        // "?name=fw.bin" gives "fw.bin"; with no '=' the whole URL becomes the name.
        String[] urlparse = mUrl.split("\\=");
        // This runs on the calling thread before doInBackground, so both fields are set before the
        // download reads them.
        mFwDownloadPath = ApplicationClass.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        mFwFileName = urlparse[urlparse.length - 1];

        Log.d(TAG, "mFwDownloadPath: " + mFwDownloadPath + ", mFwFileName: " + mFwFileName);
    }

    @Override
    protected File doInBackground(String... params) {
        String requestUrl = params[0];
        URL requestURL = null;
        try {
            requestURL = new URL(requestUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        Log.d(TAG, "requestUrl: " + requestUrl);

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) requestURL.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        boolean shouldConnectionClose = true;
        conn.setInstanceFollowRedirects(true);

        // These loops only log; reading the header fields already sends the request.
        for (Map.Entry mapEntry : conn.getRequestProperties().entrySet()) {
            Log.d(TAG, mapEntry.getKey() + ": " + mapEntry.getValue());
        }
        Log.d(TAG, "\n");
        for (Map.Entry<String, List<String>> mapEntry : conn.getHeaderFields().entrySet()) {
            Log.d(TAG, mapEntry.getKey() + ": " + mapEntry.getValue());
        }
        Log.d(TAG, "\n");

        try {
            // Redirects are followed first; any final status other than 200 returns null, which
            // onPostExecute reports as a failure.
            if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
                throw new IOException("status code " + conn.getResponseCode() + " != 200");
            }
        } catch (IOException e) {
            e.printStackTrace();
            conn.disconnect();
            return null;
        }

        final int BUFFER_SIZE = 1024;
        final long totalFileSize = conn.getContentLength();
        // getContentLength gives -1 when the server sends no length; progress needs a total to
        // divide by, so such downloads are refused.
        if (totalFileSize == -1) {
            conn.disconnect();
            return null;
        }

        mFileSize = totalFileSize;
        Log.d(TAG,"mFileSize: " + mFileSize);

        // make file
        Log.d(TAG,"2- mFwDownloadPath: " + mFwDownloadPath + ", mFwFileName: " + mFwFileName);
        File targetFile = new File(mFwDownloadPath, mFwFileName);
        // Canonical paths are compared so that a name taken from the URL containing ".." or
        // separators cannot place the file outside the download folder.
        if (!isInsideFolder(mFwDownloadPath, targetFile)) {
            Log.d(TAG, "invalid file name: " + mFwFileName);
            conn.disconnect();
            return null;
        }
        targetFile.deleteOnExit();

        // input pipe, output pipe
        InputStream is  = null;
        OutputStream os = null;

        // file size for published to MainThread.
        long downloadFileSize = 0;

        // catch IO error
        try {
            is = new BufferedInputStream(conn.getInputStream(), 8192);
            os = new FileOutputStream(targetFile);

            byte[] buffer = new byte[BUFFER_SIZE];
            long lastUpdatePublishTime = System.currentTimeMillis();
            int downloadProgress = 0;

            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                downloadFileSize += bytesRead;
                // For example, 512000 of 1024000 bytes gives 100*512000/1024000 = 50; the product
                // is computed as a long.
                downloadProgress = (int) (100 * downloadFileSize / totalFileSize);

                // publish per 200ms
                long elapsedTime = System.currentTimeMillis() - lastUpdatePublishTime;
                // Progress is published at most about every 200 ms, except that 100 is sent even
                // inside that window so the final value is not lost to the throttle.
                if (elapsedTime > 200) {
                    publishProgress(downloadProgress);
                    lastUpdatePublishTime = System.currentTimeMillis();
                } else if (downloadProgress == 100) {
                    publishProgress(downloadProgress);
                }
                os.write(buffer, 0, bytesRead);
            }
            // This is reached only when the whole stream was read without an IOException; any
            // earlier failure leaves the flag true, and the file is removed below.
            shouldConnectionClose = false;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // close pipes
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            // disconnect http
            conn.disconnect();

            // close pipe
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        // something went wrong: delete a file!
        if (shouldConnectionClose) {
            // Deletion is tried up to three times; the task returns null whether or not it
            // succeeds.
            for (int i = 0; i < 3; i++) {
                if (targetFile.delete()) {
                    return null;
                }
            }
            return null;
        }
        return targetFile;
    }

    /**
     * Appending the separator stops a sibling such as ".../Download2/x" from matching the base
     * ".../Download". A null base falls back to the working directory, and an error resolving
     * either path counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = (base != null ? base : new File("")).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Consecutive chunks that land on the same percentage are not passed on.
        if (mPreProgress != values[0]) {
            Log.d(TAG, "onProgressUpdate: " + values[0]);
            mListener.onUpdateDownloadingProgress(values[0]);
            mPreProgress = values[0];
        }
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);

        // On failure the saved fields are cleared. On success the listener gets the folder path,
        // the name from onPreExecute and the content length from doInBackground.
        if (file == null) {
            mFilePath = null;
            mFileName = null;
            mFileSize = 0;
            mListener.onDownloadDeviceSwFail();
        } else {
            mFilePath = mFwDownloadPath.toString();
            mFileName = mFwFileName;
            mListener.onDownloadDeviceSwSuccess(mFilePath, mFileName, mFileSize);
        }
        mPreProgress = 0;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d(TAG, "DeviceSWDownload AsyncTask is canceled");

        mFwDownloadPath = null;
        mFwFileName = null;
        mFilePath = null;
        mFileName = null;
        mFileSize = 0;

        // Cancellation is reported as a failure only if some progress above 0 was already shown; a
        // task cancelled earlier stays silent.
        if (mPreProgress > 0) {
            mListener.onDownloadDeviceSwFail();
        }
        mPreProgress = 0;
    }
}
