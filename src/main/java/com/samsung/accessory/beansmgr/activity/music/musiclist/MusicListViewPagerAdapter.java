/*
 * Supplies a view pager with three fixed tab fragments (tracks, workout, favorites). They are
 * built once in the constructor and returned by position.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MusicListViewPagerAdapter extends FragmentPagerAdapter {
    public static final int TAB_ITEM_TRACKS = 0;
    public static final int TAB_ITEM_WORKOUT = 1;
    public static final int TAB_ITEM_FAVORITES = 2;
    public static final int TAB_ITEM_COUNT = TAB_ITEM_FAVORITES + 1;

    /**
     * Indexed by the TAB_ITEM_ constants. TAB_ITEM_COUNT is 3, so getItem accepts positions 0 to 2
     * only.
     */
    private MusicListBaseFragment[] mItemFragments = new MusicListBaseFragment[TAB_ITEM_COUNT];

    public MusicListViewPagerAdapter(FragmentManager fm) {
        super(fm);

        mItemFragments[TAB_ITEM_TRACKS] = new MusicListTracksFragment();
        mItemFragments[TAB_ITEM_WORKOUT] = new MusicListWorkoutFragment();
        mItemFragments[TAB_ITEM_FAVORITES] = new MusicListFavoritesFragment();
    }

    @Override
    public MusicListBaseFragment getItem(int position) {
        return mItemFragments[position];
    }

    @Override
    public int getCount() {
        return TAB_ITEM_COUNT;
    }
}
