/*
 * Shows the triple-tap page of the touchpad pager and, when the pager reports this page as
 * selected, restarts the TripleTapAnimation view inside the inflated layout so it plays again from
 * the start.
 */
package com.samsung.accessory.beansmgr.activity.touchpad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.beansmgr.R;

public class TripleTapFragment extends Fragment implements TouchpadAdapter.OnPageSelectable {
    private View mView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because a Fragment returns its view and the framework
        // attaches it to the container.
        mView = inflater.inflate(R.layout.touchpad_viewpager3_tripletap, container, false);
        return mView;
    }

    @Override
    public void onPageSelected() {
        TripleTapAnimation tripleTapAnimation = (TripleTapAnimation)getView().findViewById(R.id.vi_animation);
        if(tripleTapAnimation!=null) tripleTapAnimation.restartAnimationList();
    }
}
