package com.samsung.accessory.hearablemgr.common.util;

import android.util.Log;

/** Logs what the reflection helpers of common.bluetooth catch, with its stack trace. */
public class TLog {
    private static final String TAG = "Beans_TLog";

    public static void w(Throwable t) {
        Log.w(TAG, String.valueOf(t), t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
