/*
 * Drives a single media-path change request started from an Activity and reports the first outcome
 * to a Callback. request registers a receiver for the control-response and path-state broadcasts,
 * asks the remote service to change the path, and arms a 10-second timeout. A nonzero response
 * code, any path-state broadcast, the timeout or a RemoteException then reaches onSucceed or
 * onFailed. Each of these cancels the timeout, calls the callback, unregisters the receiver and
 * clears the activity and callback references, so the instance holds neither after an outcome.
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

public class MediaPathChanger {

    /**
     * The result passed to onFailed is either one of the ERROR_ codes below or the nonzero return
     * value carried by the control-response broadcast.
     */
    public interface Callback {
        void onSucceed(Activity activity, int mediaPath);
        void onFailed(Activity activity, int mediaPath, int result);
    }

    public static final int RESPONSE_OK = 0;
    
    // Remote service errors
    public static final int ERROR_REMOTE_SERVICE_NULL = 100;
    public static final int ERROR_REMOTE_SERVICE_EXCEPTION = 101;

    // UI Error
    public static final int ERROR_INVALID_MEDIA_PATH = 102;
    public static final int ERROR_RESPONSE_TIMEOUT = 103;

    private static final String TAG = "Beans_MediaPathChanger";
    
    /**
     * Delay in milliseconds between a successful remote call and the ERROR_RESPONSE_TIMEOUT
     * failure.
     */
    private static final int TIME_OUT   = 10000;

    private Activity    mActivity;
    private Callback    mCallback;
    private int         mMediaPath;
    private IntentFilter mIntentFilter = new IntentFilter();
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceive(context, intent);
        }
    };
    /**
     * Created on the constructing thread's Looper, so the timeout Runnable runs on that thread;
     * both terminal methods remove it with removeCallbacksAndMessages(null).
     */
    private Handler mTimeoutHandler = new Handler();

    public MediaPathChanger(Activity activity, int mediaPath, Callback callback) {
        Log.d(TAG, "MediaPathChanger() : activity=" + activity + ", mediaPath=" + mediaPath + ", callback=" + callback);
        mActivity = activity;
        mMediaPath = mediaPath;
        mCallback = callback;
        mIntentFilter.addAction(MediaPathManager.ACTION_ON_MOBILE_MUSIC_CONTROL_RSP);
        mIntentFilter.addAction(MediaPathManager.ACTION_ON_CHANGED_MEDIA_PATH_STATE);
    }

    public void request(IBTRemoteService remoteService) {
        Log.d(TAG, "request() : " + remoteService);
        // Registration happens before the null check, so the unregister in onFailed matches a
        // registration on every path; only senders holding the named permission are delivered.
        mActivity.registerReceiver(
                mBroadcastReceiver,
                mIntentFilter,
                "com.samsung.accessory.beansmgr.permission.SIGNATURE",
                null);
        if (remoteService == null) {
            Log.e(TAG, "request() : remoteService == null");
            onFailed(ERROR_REMOTE_SERVICE_NULL);
            return;
        }
        try {
            remoteService.requestToChangeMediaPath(mMediaPath);
            // The timeout is armed only after requestToChangeMediaPath returns without throwing.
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
    
    private void onBroadcastReceive(Context context, Intent intent) {
        Log.d(TAG, "onBroadcastReceive() : " + intent.getAction());
        String action = intent.getAction();
        switch (action) {
            case MediaPathManager.ACTION_ON_MOBILE_MUSIC_CONTROL_RSP:
                int returnValue = intent.getIntExtra(MediaPathManager.KEY_RETURN_VALUE, -1);
                // Zero means the request was accepted, and completion then waits for the
                // path-state broadcast; a missing extra yields -1, which is reported as a failure.
                if (returnValue == RESPONSE_OK) {
                    // Success is reported by the following media path state change
                } else {
                    onFailed(returnValue);
                }
                break;
            case MediaPathManager.ACTION_ON_CHANGED_MEDIA_PATH_STATE:
                int mediaPathState = intent.getIntExtra(MediaPathManager.KEY_MEDIA_PATH_STATE, -1);
                // Any path-state broadcast ends the request. For example, with A2DP_PATH (1)
                // requested, a state of 1 succeeds, while 0 or a missing extra (-1) fails with
                // ERROR_INVALID_MEDIA_PATH.
                if (mediaPathState == mMediaPath) {
                    onSucceed();
                } else {
                    onFailed(ERROR_INVALID_MEDIA_PATH);
                }
                break;
        }
    }

    private void onFailed(int result) {
        Log.e(TAG, "onFailed() : " + result);
        // The timeout is cancelled before the callback runs, so it cannot fire afterwards. An
        // IllegalArgumentException from unregistering a receiver that is no longer registered is
        // logged and ignored.
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mCallback.onFailed(mActivity, mMediaPath, result);
        try {
            mActivity.unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "EXCEPTION:" + e.toString());
        }
        mActivity = null;
        mCallback = null;
    }
    
    private void onSucceed() {
        Log.i(TAG, "onSucceed()");
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mCallback.onSucceed(mActivity, mMediaPath);
        try {
            mActivity.unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "EXCEPTION:" + e.toString());
        }
        mActivity = null;
        mCallback = null;
    }
}
