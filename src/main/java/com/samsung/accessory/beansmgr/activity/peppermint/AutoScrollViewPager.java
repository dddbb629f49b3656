package com.samsung.accessory.beansmgr.activity.peppermint;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The news card's pager. Swiping can be switched off (the card does so for a single page).
 */
public class AutoScrollViewPager extends ViewPager {
    private boolean mPagingEnabled = true;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    /**
     * The card calls this after each new adapter. Nothing in the app turns automatic paging on,
     * so there is no page turn to cancel: the pages change by swiping only.
     */
    public void stopAutoScroll() {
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
