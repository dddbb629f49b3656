/*
 * Hosts the swipe up/down page of the touchpad pager. It inflates a layout expected to hold a
 * SwipeUpdownAnimation under vi_animation, and when the pager reports the page selected it
 * restarts that view's timeline.
 */
package com.samsung.accessory.beansmgr.activity.touchpad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.beansmgr.R;

public class SwipeUpdownFragment
    extends Fragment
    implements TouchpadAdapter.OnPageSelectable {

    private View mView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.touchpad_viewpager6_swipeupdown, container, false);
        return mView;
    }

    /**
     * Called when a fragment will be displayed
     */
    public void onPageSelected() {
        // getView() is dereferenced directly, so this must be called only while the fragment's
        // view exists; the null check covers only a layout without that id.
        SwipeUpdownAnimation updownAnimation = (SwipeUpdownAnimation) getView().findViewById(R.id.vi_animation);
        if (updownAnimation != null) {
            updownAnimation.restartAnimationList();
        }
    }
}
