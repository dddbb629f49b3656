/*
 * A ViewPager that will not take over a gesture starting inside the volume seek bar among its
 * descendants, so the bar receives that touch. Any other gesture goes through ViewPager's usual
 * interception.
 */
package com.samsung.accessory.beansmgr.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;

public class ViewPagerForVolumeSeekBar extends ViewPager {
    private static final String TAG = "Beans_ViewPagerForVolumeSeekBar";


    public ViewPagerForVolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Searched again on each down event within this pager's own view tree.
                View volumeSeekBar = findViewById(R.id.main_connect_volume_progressbar);

                if (volumeSeekBar != null) {
                    // Uses screen coordinates of the touch; returning false for the down event
                    // leaves it to the child view.
                    if (MusicFwUiUtil.isInViewBounds(volumeSeekBar, (int) ev.getRawX(), (int) ev.getRawY())) {
                        Log.d(TAG, "VolumeSeekBar was touched");
                        return false;
                    }
                } else {
                    Log.w(TAG, "volumeSeekBar == null");
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
