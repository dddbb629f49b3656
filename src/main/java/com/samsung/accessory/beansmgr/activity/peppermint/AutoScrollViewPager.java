package com.samsung.accessory.beansmgr.activity.peppermint;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The news card's pager. Swiping can be switched off (the card does so for a single page), and
 * stopAutoScroll keeps it from turning pages by itself.
 */
public class AutoScrollViewPager extends ViewPager {
    private boolean mPagingEnabled = true;

    private final Runnable mScrollToNextPage = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1, true);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    /**
     * Drops a page turn still posted to this pager. The card calls it after each new adapter;
     * nothing in the app posts one, so the pages then change by swiping only.
     */
    public void stopAutoScroll() {
        removeCallbacks(mScrollToNextPage);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}
