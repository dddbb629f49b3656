/*
 * Supplies the pager with one image fragment per promotion item from PepperMintManager's list, and
 * builds an endless carousel when there is more than one item. In that case getCount returns
 * Integer.MAX_VALUE and getItem wraps the position by the list size, so with 3 items, position 4
 * shows item 1.
 */
package com.samsung.accessory.beansmgr.activity.peppermint.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.samsung.accessory.beansmgr.activity.peppermint.IPpmtContents;
import com.samsung.accessory.beansmgr.activity.peppermint.PepperMintManager;

import java.util.ArrayList;
import java.util.List;

public class PpmtViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<IPpmtContents> mList = new ArrayList<IPpmtContents>();

    public PpmtViewPagerAdapter(FragmentManager fm) {
        super(fm);
        mList = PepperMintManager.getPpmtList();
    }

    @Override
    public Fragment getItem(int position) {
        if (mList.size() == 0) {
            return null;
        }
        position = position % mList.size();
        return PpmtImageOnlyTypeFragment.newInstance(mList.get(position));
    }

    @Override
    public int getCount() {
        if (mList.size() <= 1) {
            return mList.size();
        } else {
            return Integer.MAX_VALUE;
        }
    }
}
