/*
 * Pager adapter for the two main tabs. Position 0 gives the info tab and position 1 the settings
 * tab. Both fragments are created once in the constructor and the same instances are returned
 * every time.
 */
package com.samsung.accessory.beansmgr.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Supplied by the caller; only positions 0 and 1 map to a fragment, and any other position
     * yields null.
     */
    int mNumOfTabs;
    InfoTabFragment mTab2;
    SettingsTabFragment mTab1;

    public TabPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mTab2 = new InfoTabFragment();
        this.mTab1 = new SettingsTabFragment();
    }

    /**
     * Returns the prebuilt instances rather than new ones, so the state held in each tab fragment
     * is shared by every call.
     */
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return this.mTab2;
            case 1:
                return this.mTab1;
            default:
                return null;
        }
    }

    public int getCount() {
        return this.mNumOfTabs;
    }
}
