package com.samsung.accessory.beansmgr.activity.music.framework;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.samsung.accessory.beansmgr.activity.music.musiclist.MusicListBaseFragment;
import com.samsung.accessory.beansmgr.activity.music.musiclist.MusicListViewPagerAdapter;

/**
 * The music list's tab pager. Swiping between tabs can be switched off (the list's edit mode
 * does), and it hands out the list fragment of the page shown.
 */
public class MusicViewPager extends ViewPager {
    private boolean mEnableSwiping = true;

    public MusicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwiping(boolean enable) {
        mEnableSwiping = enable;
    }

    /**
     * The adapter must be a MusicListViewPagerAdapter, which keeps one fragment per page.
     */
    public MusicListBaseFragment getCurrentFragment() {
        return ((MusicListViewPagerAdapter) getAdapter()).getItem(getCurrentItem());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mEnableSwiping && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mEnableSwiping && super.onTouchEvent(ev);
    }
}
