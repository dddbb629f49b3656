/*
 * Debounces clicks: a view clicked again within 200 ms of an accepted click is reported as
 * buffered, so the caller can ignore that click.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.util.HashSet;

public class MusicOnClickBuffer {

    private static final String TAG = "Beans_" + MusicOnClickBuffer.class.getSimpleName();
    private static final long BUFFER_TIME = 200;
    /**
     * Views with an accepted click in the last 200 ms, shared by all callers.
     */
    private static HashSet<View> mViewHashSet = new HashSet<>();
    /**
     * Created when the class loads, so it is bound to that thread's looper, and the delayed
     * removals run on that thread.
     */
    private static Handler mHandler = new Handler();

    /**
     * Returns true if the view was already clicked within BUFFER_TIME, otherwise
     * records the click and returns false.
     */
    public static synchronized boolean isBuffered(View view) {
        final View savedView = view;
        if (mViewHashSet.contains(savedView)) {
            Log.w(TAG, "Skipped : " + savedView);
            return true;
        } else {
            mViewHashSet.add(savedView);
            // For clicks at 0, 150 and 250 ms the results are false, true, false, because the
            // entry from 0 ms is removed at 200 ms; a skipped click does not extend the window.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewHashSet.remove(savedView);
                }
            }, BUFFER_TIME);
            return false;
        }
    }
}
