/*
 * Builds the picker's pages once, in the constructor: tracks, albums and artists, plus folders on
 * Samsung devices. Their order sets the tab positions the activity labels. getItem returns the
 * stored instance instead of a new one, so the activity's direct getItem calls reach the same
 * fragments the pager shows.
 */
package com.samsung.accessory.beansmgr.activity.music.picker;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.MusicPickerListAdapter;

import java.util.ArrayList;

public class MusicPickerViewPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "Beans_MusicPickerViewPagerAdapter";

    private Context mContext;
    private ArrayList<MusicPickerViewPagerFragment> mListFragment = new ArrayList<>();

    public MusicPickerViewPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mContext = context;
        mListFragment.add(MusicPickerViewPagerFragment.newInstance(MusicPickerListAdapter.TYPE_ALL_TRACKS));
        mListFragment.add(MusicPickerViewPagerFragment.newInstance(MusicPickerListAdapter.TYPE_ALBUMS));
        mListFragment.add(MusicPickerViewPagerFragment.newInstance(MusicPickerListAdapter.TYPE_ARTISTS));
        if (Util.isSamsungDevice()) {
            mListFragment.add(MusicPickerViewPagerFragment.newInstance(MusicPickerListAdapter.TYPE_FOLDERS));
        }
    }

    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, "getItem() : " + position);
        return mListFragment.get(position);
    }

    @Override
    public int getCount() {
        return mListFragment.size();
    }
}
