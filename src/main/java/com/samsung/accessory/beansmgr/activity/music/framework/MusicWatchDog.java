/*
 * Runs a timeout Runnable once no pet() has arrived for the configured time; pet() re-arms the
 * timer and rest() disarms it.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.os.Handler;
import android.util.Log;

public class MusicWatchDog {
    private static final String TAG = "Beans_MusicWatchDog";

    /**
     * A Handler built with no arguments posts to the looper of the thread that constructs this
     * object.
     */
    private Handler mHandler = new Handler();
    private long mTimeoutMillis;
    private Runnable mTimeoutRunnable;

    public MusicWatchDog(long aTimeoutMillis, Runnable aTimeoutRunnable) {
        mTimeoutMillis = aTimeoutMillis;
        mTimeoutRunnable = aTimeoutRunnable;
    }

    public void pet() {
        Log.d(TAG, "pet() : " + this);

        // Clearing every pending post first leaves only one timeout armed, however often pet() is
        // called.
        mHandler.removeCallbacksAndMessages(null);

        mHandler.postDelayed(mTimeoutRunnable, mTimeoutMillis);
    }

    public void rest() {
        Log.d(TAG, "rest() : " + this);

        mHandler.removeCallbacksAndMessages(null);
    }
}
