/*
 * Asks the server for the size of a firmware file with one HTTP request and reports it to a
 * DeviceStubListener. run starts the task on the thread pool with the URL from setUrl,
 * doInBackground reads the Content-Length, and onPostExecute picks the success or failure
 * callback.
 */
package com.samsung.accessory.beansmgr.device.update.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DeviceSWInfoRequest extends AsyncTask<String, Void, Long> {
    private static final String TAG = "Beans_DeviceSWInfoRequest";

    private String url;
    private DeviceStubListener listener;

    void setUrl(String url) {
        this.url = url;
    }

    public void setListener(DeviceStubListener listener) {
        this.listener = listener;
    }

    public void run() {
        executeOnExecutor(THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected Long doInBackground(String... strings) {
        long filesize = 0;
        try {
            // Open URL connection.
            String requestUrl = strings[0];
            URL requestURL = new URL(requestUrl);
            Log.d(TAG, "requestUrl: " + requestUrl);
            HttpURLConnection connection = (HttpURLConnection)requestURL.openConnection();
            connection.setInstanceFollowRedirects(true);

            try {
                // Check http response code
                if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                    throw new IOException("status code " + connection.getResponseCode() + " != 200");
                }

                // Check filesize
                filesize = connection.getContentLength();
            } finally {
                connection.disconnect();
            }

        } catch (MalformedURLException mue) {
            mue.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // Every failure, including a bad URL or a non-200 status, leaves 0 here.
        return filesize;
    }

    @Override
    protected void onPostExecute(Long filesize) {
        super.onPostExecute(filesize);

        // Both 0 and -1 (the value for a missing Content-Length) go to the failure callback.
        if (filesize > 0) {
            listener.onGetDeviceSwSize(filesize);
        } else {
            listener.onCheckDeviceSwSizeFailed();
        }
    }
}
