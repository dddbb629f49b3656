/*
 * Holds a byte count and its display form as a number string and a unit, both recomputed by
 * setSize and joined by toString as "number unit".
 */
package com.samsung.accessory.beansmgr.activity.music.util;

import android.util.Log;

import java.util.Locale;

public class FileSizeNotation {
    public static final String TAG = "Beans_FileSizeNotation";

    /**
     * Binary units: 1 KB is 1024 bytes, 1 MB is 1024 KB, 1 GB is 1024 MB.
     */
    private static final long KB = 1024;
    private static final long MB = 1024 * KB;
    private static final long GB = 1024 * MB;

    private long mFileSize;
    private String mNumber = "";
    private String mUnit = "";

    public FileSizeNotation(long size) {
        setSize(size);
    }

    /**
     * Picks the largest unit the size reaches, with two decimals for GB, one for MB and none for
     * KB. For example, 1,572,864 bytes gives "1.5" MB, and 1,536 bytes rounds to "2" KB. Sizes
     * under 1 KB, including zero, fall into KB, so 300 bytes shows "0".
     */
    public void setSize(long size) {
        mFileSize = size;
        if (mFileSize >= GB) {
            mNumber = String.format(Locale.US, "%.2f", (double)mFileSize / GB);
            mUnit = "GB";
        } else if (mFileSize >= MB) {
            mNumber = String.format(Locale.US, "%.1f", (double)mFileSize / MB);
            mUnit = "MB";
        } else {
            mNumber = String.format(Locale.US, "%.0f", (double)mFileSize / KB);
            mUnit = "KB";
        }
    }

    public long getSize() {
        Log.d(TAG, "getSize() : " + mFileSize);
        return mFileSize;
    }

    public String getNumberString() {
        Log.d(TAG, "getNumberString() : " + mNumber);
        return mNumber;
    }

    public String getUnitString() {
        Log.d(TAG, "getUnitString() : " + mUnit);
        return mUnit;
    }

    @Override
    public String toString() {
        String result = "" + mNumber + " " + mUnit;
        Log.d(TAG, "toString() : " + result);
        return result;
    }
}
