/*
 * Pager page for the touch-and-hold gesture. It inflates its layout, and when the page is selected
 * it restarts the TouchHoldAnimation found in that layout.
 */
package com.samsung.accessory.beansmgr.activity.touchpad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.beansmgr.R;

public class TouchHoldFragment extends Fragment implements TouchpadAdapter.OnPageSelectable {
    private View mView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.touchpad_viewpager4_touchholdtap, container, false);

        return mView;
    }

    /**
     * getView() is null before onCreateView and after the view is destroyed, so this may run only
     * while the view exists. The null check covers a layout without vi_animation.
     */
    @Override
    public void onPageSelected() {
        TouchHoldAnimation animationView = (TouchHoldAnimation) getView().findViewById(R.id.vi_animation);
        if (animationView != null) {
            animationView.restartAnimationList();
        }
    }
}
