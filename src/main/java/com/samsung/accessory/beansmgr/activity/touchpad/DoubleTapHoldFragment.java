/*
 * Inflates one touchpad tutorial page and, when the pager reports this page as selected, restarts
 * the DoubleTapHoldAnimation inside its layout so the demonstration plays again from the start.
 */
package com.samsung.accessory.beansmgr.activity.touchpad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.beansmgr.R;

public class DoubleTapHoldFragment     extends Fragment implements TouchpadAdapter.OnPageSelectable {

    private View mView;

    @Override
    public void    onCreate(@Nullable final Bundle savedInstanceState				       ) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View    onCreateView(LayoutInflater inflater, @Nullable  ViewGroup   container
								                                  , @Nullable  Bundle      savedInstanceState) {

        mView = inflater.inflate(R.layout.touchpad_viewpager5_doubletaphold, container, false);

        return mView;
    }

    @Override
    public void    onPageSelected(                                   ) {
        // findViewById returns null when the inflated layout has no view with this id, so the null
        // check turns the restart into a no-op instead of a crash.
        DoubleTapHoldAnimation animation = ( DoubleTapHoldAnimation ) getView().findViewById(R.id.vi_animation);

        if(animation != null) {
            animation.restartAnimationList();
        }
    }
}
