/*
 * Hosts one music-picker page: a list fragment for an integer type goes into the page's child
 * container, and focus changes from the picker activity are forwarded to whichever child is on
 * top. newInstance writes the type both to the arguments bundle and to mType; createListFragment
 * reads the bundle, while the log lines use mType. Losing focus also pops one child back-stack
 * entry, so the page moves back toward its base list when the user leaves it.
 */
package com.samsung.accessory.beansmgr.activity.music.picker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.beansmgr.R;

import java.util.List;

public class MusicPickerViewPagerFragment extends Fragment implements MusicPickerActivity.OnFocusChangedListener {
    private static final String TAG = "Beans_MusicPickerViewPagerFragment";

    /**
     * Use this factory instead of the constructor, so the arguments bundle carries the "type" key
     * that createListFragment reads later.
     */
    public static MusicPickerViewPagerFragment newInstance(int type) {
        Log.w(TAG, "new MusicPickerViewPagerFragment()");
        MusicPickerViewPagerFragment fragment = new MusicPickerViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        fragment.mType = type;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() : " + mType);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() : " + mType);
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach() : " + mType);
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() : " + mType);
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() : " + mType);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach() : " + mType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_picker_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated() : " + this);
        // The child is placed with replace rather than add, so running this again after the view
        // is recreated still leaves one list in list_content. It is tagged with its hash code and
        // is not put on the back stack, so getTopFragment finds it through getFragments.
        Fragment fragment = createListFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.list_content, fragment, String.valueOf(fragment.hashCode()));
        fragmentTransaction.commit();
    }

    MusicPickerListFragment createListFragment() {
        // Falls back to type 0 if the bundle has no "type" key.
        int type = getArguments().getInt("type", 0);
        return MusicPickerListFragment.newInstance(type);
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "onDestroyView() : " + getArguments().getInt("type", 0));
        super.onDestroyView();
    }

    public int mType = -1;


    @Override
    public void onFocused() {
        // The cast below needs the top child to be a MusicPickerListFragment; if there is no child
        // yet (null) or the child is another fragment type, it throws.
        Log.d(TAG, "onFocused() : " + mType);
        ((MusicPickerListFragment)getTopFragment()).onFocused();
    }

    @Override
    public void onUnFocused() {
        Log.d(TAG, "onUnFocused() : " + mType);
        ((MusicPickerListFragment)getTopFragment()).onUnFocused();
        if (getChildFragmentManager().getBackStackEntryCount() > 0 ) {
            getChildFragmentManager().popBackStack();
        }
    }

    /**
     * With back-stack entries, the top is found by using the last entry's name as a fragment tag,
     * so pushed fragments must be committed with the same tag and back-stack name. With no
     * entries, the first non-null child is returned, or null if there is none.
     */
    public Fragment getTopFragment() {
        FragmentManager fm = getChildFragmentManager();
        int entryCount = fm.getBackStackEntryCount();
        Log.d(TAG, "getTopFragment() : entryCount : " + entryCount);
        if (entryCount > 0) {
            String name = fm.getBackStackEntryAt(entryCount - 1).getName();
            return fm.findFragmentByTag(name);
        }
        List<Fragment> fragmentList = fm.getFragments();
        for ( Fragment fragment : fragmentList )
        {
            if (fragment != null) {
                return fragment;
            }
        }
        return null;
    }
}
