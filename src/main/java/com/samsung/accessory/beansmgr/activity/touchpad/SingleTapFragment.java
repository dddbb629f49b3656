/*
 * Hosts the single-tap page of the touchpad pager: it inflates the page layout, and when the pager
 * reports the page selected it restarts the SingleTapAnimation found under vi_animation so the
 * demo plays from its first step.
 */
package com.samsung.accessory.beansmgr.activity.touchpad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.beansmgr.R;

public class SingleTapFragment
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
        mView = inflater.inflate(R.layout.touchpad_viewpager1_tap, container, false);
        return mView;
    }

    /**
     * Called when a fragment will be displayed
     */
    public void onPageSelected() {
        // Needs the fragment's view to exist, since getView() is used without a check; a view
        // under vi_animation of another type would fail the cast.
        SingleTapAnimation tapPoint = (SingleTapAnimation) getView().findViewById(R.id.vi_animation);
        if (tapPoint != null) {
            tapPoint.restartAnimationList();
        }
    }
}
