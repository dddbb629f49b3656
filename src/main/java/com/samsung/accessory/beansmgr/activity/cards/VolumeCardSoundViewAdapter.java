/*
 * A view pager adapter with exactly two pages: position 0 is an EqualizerTabFragment and position
 * 1 is an AmbientTabFragment. Both are created once in the constructor with the same VolumeCard.
 * getItem hands back those same two instances every time.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class VolumeCardSoundViewAdapter extends FragmentStatePagerAdapter {
    private int MAX_PAGE = 2;
    EqualizerTabFragment mEq;
    AmbientTabFragment mAm;

    public VolumeCardSoundViewAdapter(FragmentManager fm, VolumeCard volumeCard) {
        super(fm);
        mEq = new EqualizerTabFragment(volumeCard);
        mAm = new AmbientTabFragment(volumeCard);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return mEq;
            case 1:
                return mAm;
            default:
                // A position other than 0 or 1 gets null. getCount reports 2, so the pager only
                // asks for positions 0 and 1.
                return null;
        }
    }

    @Override
    public int getCount() {
        return MAX_PAGE;
    }
}
