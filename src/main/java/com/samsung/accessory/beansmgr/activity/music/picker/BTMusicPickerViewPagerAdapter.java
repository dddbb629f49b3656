/*
 * Supplies the picker's tab fragments and titles: tracks, albums and artists, plus folders on
 * Samsung devices only. The fragments are created once in the constructor and reused. The tab
 * count comes from the fragment list, and titles are looked up by the same position.
 */
package com.samsung.accessory.beansmgr.activity.music.picker;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.MusicPickerListAdapter;
import com.samsung.accessory.beansmgr.R;

import java.util.ArrayList;

public class BTMusicPickerViewPagerAdapter extends MusicPickerViewPagerAdapter {

    private static final String TAG = "Beans_MusicPickerViewPagerAdapter";

    private Context mContext;
    /**
     * Always four title ids, in the same order as the fragments. The fourth is reached only when
     * the folders fragment exists, because getCount gives 3 or 4.
     */
    private int [] mTabTitles = new int[4];
    private ArrayList<MusicPickerViewPagerFragment> mListFragment = new ArrayList<>();

    public BTMusicPickerViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        mContext = context;
        mTabTitles[0] =  R.string.tracks;
        mTabTitles[1] =  R.string.albums;
        mTabTitles[2] =  R.string.artists;
        mTabTitles[3] =  R.string.folders;

        mListFragment.add(MusicPickerViewPagerFragment.newInstance(MusicPickerListAdapter.TYPE_ALL_TRACKS));
        mListFragment.add(MusicPickerViewPagerFragment.newInstance(MusicPickerListAdapter.TYPE_ALBUMS));
        mListFragment.add(MusicPickerViewPagerFragment.newInstance(MusicPickerListAdapter.TYPE_ARTISTS));

        // Without a Samsung device there are three tabs and the folders title is never requested.
        if(Util.isSamsungDevice()){
            mListFragment.add(MusicPickerViewPagerFragment.newInstance(MusicPickerListAdapter.TYPE_FOLDERS));
        }
    }


    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, "getItem() : " + position);

        // Returns the instance built in the constructor rather than a new fragment on each call.
        return mListFragment.get(position);

    }

    @Override
    public int getCount() {
        return mListFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(mTabTitles[position]);
    }
}
