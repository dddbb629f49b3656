/*
 * Debounces clicks per integer key. isOnPending returns false and records the key the first time
 * it is seen, then true for repeats until a Handler removes the key 200 ms later.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.os.Handler;

import java.util.HashSet;

public class OnClickBuffer {
    private static final long BUFFER_TIME = 200;

    private HashSet<Integer> mHashSet = new HashSet<>();
    /**
     * Created with no arguments, so it posts to the Looper of the thread that constructs this
     * object.
     */
    private Handler mHandler = new Handler();

    public synchronized boolean isOnPending(final int value) {
        if (mHashSet.contains(value)) {
            return true;
        }

        mHashSet.add(value);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHashSet.remove(value);
            }
        }, BUFFER_TIME);
        return false;
    }
}
