/*
 * Tracks whether USB OTG storage is available as a three-state machine of UNMOUNTED, MOUNTING and
 * MOUNTED, driven by onUSBDeviceAttached and onUSBDeviceDetached. An attach starts polling the USB
 * storage count every RETRY_INTERVAL until storage appears or the retries run out. Each transition
 * is announced with a broadcast that needs the signature permission. Both entry points do nothing
 * on non-Samsung devices.
 */
package com.samsung.accessory.beans.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;

import braladex.android.os.SystemProperties;

public class OTGStorageState {
    public static final String TAG = "Beans_OTGStorageState";
    /**
     * Read once at class load; when the ro.debuggable property is 1, printLog also shows a toast.
     */
    public static final boolean DEBUG = braladex.android.os.SystemProperties.getInt("ro.debuggable", 0) == 1;

    public static final int UNMOUNTED = 0;
    public static final int MOUNTING = 1;
    public static final int MOUNTED = 2;

    public static final String ACTION_OTG_MOUNTING = "com.samsung.accessory.beans.service.action.OTG_MOUNTING";
    public static final String ACTION_OTG_MOUNTED = "com.samsung.accessory.beans.service.action.OTG_MOUNTED";
    public static final String ACTION_OTG_UNMOUNTED = "com.samsung.accessory.beans.service.action.OTG_UNMOUNTED";
    public static final String ACTION_OTG_MOUNTING_FAILED = "com.samsung.accessory.beans.service.action.OTG_MOUNTING_FAILED";

    private static final int RETRY_TIMES = 10;
    private static final long RETRY_INTERVAL = 3000;

    private Context mContext;
    private int mState = UNMOUNTED;
    private int mRetryCounter;

    private Handler mCheckHandler = new Handler();
    /**
     * Each run uses one retry. With RETRY_TIMES 10, checks fall at 3 s, 6 s and onward to 30 s
     * after the attach. The tenth failed check brings the counter to 0 and sends MOUNTING_FAILED.
     */
    private Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any pending check so that at most one poll is queued at a time.
            mCheckHandler.removeCallbacksAndMessages(null);
            mRetryCounter--;

            if (DeviceStorageUtil.getUsbStorageCount() >= 2) {
                mState = MOUNTED;
                mContext.sendBroadcast(new Intent(ACTION_OTG_MOUNTED), "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                printLog("OTG MOUNTED");
                // The USB notification is skipped while the file manager guide preference reports
                // it is showing.
                if (!MusicFwPreference.getFileManagerGuideIsShowing(mContext)) {
                    UsbConnectedNotification.showNotification(mContext);
                }
            } else {
                if (mRetryCounter > 0) {
                    mCheckHandler.postDelayed(mCheckRunnable, RETRY_INTERVAL);
                } else {
                    mState = UNMOUNTED;
                    mContext.sendBroadcast(new Intent(ACTION_OTG_MOUNTING_FAILED), "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                    printLog("OTG_MOUNTING FAIL!");
                }
            }
        }
    };

    /**
     * The starting state comes straight from the storage count, using the same threshold of two or
     * more as the poll. It is never MOUNTING, and no broadcast is sent.
     */
    OTGStorageState(Context context) {
        mContext = context;

        if (DeviceStorageUtil.getUsbStorageCount() >= 2) {
            mState = MOUNTED;
        } else {
            mState = UNMOUNTED;
        }
    }

    public boolean isMounted() {
        return mState == MOUNTED;
    }

    public int getState() {
        return mState;
    }

    public void onUSBDeviceAttached() {
        if(!Util.isSamsungDevice())
            return;

        // Repeated attach events while a check is pending or storage is mounted are ignored, so
        // the retry count is not restarted.
        if (mState == MOUNTING || mState == MOUNTED) {
            return;
        }

        mState = MOUNTING;
        mRetryCounter = RETRY_TIMES;

        mCheckHandler.postDelayed(mCheckRunnable, RETRY_INTERVAL);
        mContext.sendBroadcast(new Intent(ACTION_OTG_MOUNTING), "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        printLog("OTG_MOUNTING...");
    }

    public void onUSBDeviceDetached() {
        if(!Util.isSamsungDevice())
            return;
        
        // A detach while polling stops the poll and reports the mount as failed, not as unmounted.
        if (mState == MOUNTING) {
            mCheckHandler.removeCallbacksAndMessages(null);
            mState = UNMOUNTED;
            mContext.sendBroadcast(new Intent(ACTION_OTG_MOUNTING_FAILED), "com.samsung.accessory.beansmgr.permission.SIGNATURE");
            printLog("OTG_MOUNTING FAIL!");
        } else if (mState == MOUNTED) {
            mState = UNMOUNTED;
            mContext.sendBroadcast(new Intent(ACTION_OTG_UNMOUNTED), "com.samsung.accessory.beansmgr.permission.SIGNATURE");
            printLog("OTG_UNMOUNTED");
        }

        // Runs on every detach on Samsung devices, even when the state was already UNMOUNTED.
        UsbConnectedNotification.hideNotification(mContext);
    }

    private void printLog(String message) {
        if (DEBUG) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
        Log.d(TAG, message);
    }
}
