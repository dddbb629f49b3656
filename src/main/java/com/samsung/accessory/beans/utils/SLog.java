package com.samsung.accessory.beans.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log. d, i and e go to android.util.Log. debugByteBuffer keeps a hex record of each SPP
 * frame sent or received in dumpBuffer, which MainService prints in its dump ("SPP packet log") and
 * clears when HFP connects.
 */
public class SLog {
    /** The buffer is cleared only once a session, so past this many characters the oldest records go. */
    private static final int DUMP_BUFFER_LIMIT = 64 * 1024;

    public static StringBuffer dumpBuffer = new StringBuffer();

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Appends the first length bytes of buf, marked as sent or received; called from two threads. */
    public static void debugByteBuffer(byte[] buf, int length, boolean isSend) {
        if (buf == null) {
            return;
        }
        int count = Math.max(0, Math.min(length, buf.length));
        StringBuilder record = new StringBuilder();
        record.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
        record.append(isSend ? " send :" : " recv :");
        for (int i = 0; i < count; i++) {
            record.append(String.format(" %02X", buf[i] & 0xFF));
        }
        record.append('\n');
        synchronized (SLog.class) {
            dumpBuffer.append(record);
            int excess = dumpBuffer.length() - DUMP_BUFFER_LIMIT;
            if (excess > 0) {
                int end = dumpBuffer.indexOf("\n", excess);
                dumpBuffer.delete(0, end < 0 ? dumpBuffer.length() : end + 1);
            }
        }
    }
}
