/*
 * Runs one request to delete music files on the remote service and reports the outcome to a
 * Callback. request() registers a receiver for the response broadcast, calls the service, and sets
 * a 10-second timeout. The response, the timeout or a call error each end in onSucceed or
 * onFailed. Those cancel the timeout, notify the callback, unregister the receiver and null out
 * mActivity and mCallback, so request must not be called again on the same instance.
 */
package com.samsung.accessory.beans.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import java.util.Arrays;

public class MusicFileDeleter {
    private static final String TAG = "Beans_MusicListDeleter";

    public static final int RESPONSE_OK = 0;
    public static final int ERROR_REMOTE_SERVICE_NULL = 100;
    public static final int ERROR_REMOTE_SERVICE_EXCEPTION = 101;
    public static final int ERROR_RESPONSE_TIMEOUT = 103;

    private static final int TIME_OUT = 10000;

    private Activity mActivity;
    private Callback mCallback;
    private int[] mNameIndexes;
    private IntentFilter mIntentFilter = new IntentFilter();

    /**
     * Forwards each delivered broadcast to onBroadcastReceive; the filter set in the constructor
     * limits delivery to the delete-response action.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceive(context, intent);
        }
    };



    public interface Callback {
        public void onSucceed(Activity activity);
        public void onFailed(Activity activity, int errorCode);
    }

    /**
     * nameIndexes is kept by reference and passed unchanged to the remote service in request().
     */
    public MusicFileDeleter(Activity activity, int[] nameIndexes, Callback callback) {
        Log.d(TAG, "MusicListDeleter() : activity=" + activity + ", nameIndexes=" + Arrays.toString(nameIndexes) + ", callback=" + callback);
        mActivity = activity;
        mNameIndexes = nameIndexes;
        mCallback = callback;
        mIntentFilter.addAction("com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_DELETE_MUSIC_FILES_RSP");
    }

    public void request(IBTRemoteService remoteService) {
        Log.d(TAG, "request() : " + remoteService);
        // Registration comes before the null check so that every failure path's unregisterReceiver
        // has a matching registration. Only senders holding the given permission can deliver to
        // this receiver.
        mActivity.registerReceiver(mBroadcastReceiver, mIntentFilter, "com.samsung.accessory.beansmgr.permission.SIGNATURE", null);
        if ( remoteService == null ) {
            Log.e(TAG, "request() : remoteService == null");
            onFailed(ERROR_REMOTE_SERVICE_NULL);
            return;
        }
        try {
            remoteService.requestDeleteMusicFiles(mNameIndexes);
            // The timeout is armed only after the remote call returns without throwing. On success
            // or failure, removeCallbacksAndMessages cancels it, so at most one outcome reaches
            // the callback.
            mTimeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "request() : timeout !!!");
                    onFailed(ERROR_RESPONSE_TIMEOUT);
                }
            }, TIME_OUT);
        } catch (RemoteException e) {
            e.printStackTrace();
            onFailed(ERROR_REMOTE_SERVICE_EXCEPTION);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so the
     * timeout runs on that thread.
     */
    private Handler mTimeoutHandler = new Handler();

    private void onBroadcastReceive(Context context, Intent intent) {
        Log.d(TAG, "onBroadcastReceive() : " + intent.getAction());
        switch (intent.getAction()) {
            case "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_DELETE_MUSIC_FILES_RSP": {
                // A missing extra yields -1, which is not RESPONSE_OK and so is reported as
                // failure code -1. Any nonzero service code likewise goes to the callback as is,
                // alongside the local 100, 101 and 103 codes.
                int value = intent.getIntExtra("return_value", -1);
                if ( value == RESPONSE_OK ) {
                    onSucceed();
                }
                else {
                    onFailed(value);
                }
                break;
            }
        }
    }

    private void onSucceed() {
        Log.i(TAG, "onSucceed()");
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mCallback.onSucceed(mActivity);
        try {
            mActivity.unregisterReceiver(mBroadcastReceiver);
        }
        catch (IllegalArgumentException e) {
            Log.w(TAG, "EXCEPTION:"+e.toString());
        }
        mActivity = null;
        mCallback = null;
    }

    private void onFailed(int errorCode) {
        Log.e(TAG, "onFailed() : " + errorCode);
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mCallback.onFailed(mActivity, errorCode);
        try {
            mActivity.unregisterReceiver(mBroadcastReceiver);
        }
        catch (IllegalArgumentException e) {
            Log.w(TAG, "EXCEPTION:"+e.toString());
        }
        mActivity = null;
        mCallback = null;
    }
}
