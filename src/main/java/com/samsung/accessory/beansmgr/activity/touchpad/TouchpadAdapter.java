/*
 * Supplies a view pager with six gesture pages in a fixed order: single, double and triple tap,
 * touch and hold, double tap and hold, and swipe. It also declares the selection callback that
 * pages can implement.
 */
package com.samsung.accessory.beansmgr.activity.touchpad;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TouchpadAdapter extends FragmentStatePagerAdapter {
    private int MAX_PAGE = 6;

    /**
     * Every page fragment is created together with the adapter, so getItem returns these same
     * instances on each call rather than new ones.
     */
    SingleTapFragment singleTapfm = new SingleTapFragment();
    DoubleTapFragment doubleTapfm = new DoubleTapFragment();
    TripleTapFragment tripleTapfm = new TripleTapFragment();
    TouchHoldFragment touchHoldfm = new TouchHoldFragment();
    DoubleTapHoldFragment doubleTapHoldfm = new DoubleTapHoldFragment();
    SwipeUpdownFragment swipeUpdownfm = new SwipeUpdownFragment();


    /**
     * Callback a page fragment implements to react when its page is selected; TouchHoldFragment
     * restarts its animation here.
     */
    public interface OnPageSelectable {
        void onPageSelected();
    }

    public TouchpadAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to MAX_PAGE - 1 returns null before the switch is reached.
        if (position < 0 || position >= MAX_PAGE) {
            return null;
        }

        switch (position) {
        case 0:
            return singleTapfm;
        case 1:
            return doubleTapfm;
        case 2:
            return tripleTapfm;
        case 3:
            return touchHoldfm;
        case 4:
            return doubleTapHoldfm;
        case 5:
            return swipeUpdownfm;
        default:
            return null;
        }
    }

    @Override
    public int getCount() {
        return MAX_PAGE;
    }
}
