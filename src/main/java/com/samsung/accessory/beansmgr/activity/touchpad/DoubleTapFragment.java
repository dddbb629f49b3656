/*
 * Shows the double-tap page of the touchpad pager. It inflates touchpad_viewpager2_doubletap and,
 * when this page is selected, restarts the step list of its vi_animation DoubleTapAnimation.
 */
package com.samsung.accessory.beansmgr.activity.touchpad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.beansmgr.R;

public class DoubleTapFragment extends Fragment implements TouchpadAdapter.OnPageSelectable {

    private View mView = null;

    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.touchpad_viewpager2_doubletap, container, false);
        return mView;
    }

    @Override
    public void onPageSelected() {
        // getView() is dereferenced directly, so this must only run after onCreateView has
        // returned; a missing vi_animation view is skipped.
        DoubleTapAnimation aniObj = (DoubleTapAnimation) getView().findViewById(R.id.vi_animation);
        if (aniObj != null) {
            aniObj.restartAnimationList();
        }
    }
}
