/*
 * Tutorial screen that shows a scrolling tips page with a looping frame animation for menu
 * readout. It also drives a touchpad ViewPager whose six pages are marked by indicator images. The
 * page listener moves the highlight and notifies the selected page. An optional "scroll_to" view
 * id in the hosting activity's intent scrolls the tips page to that view once layout is done.
 */
package com.samsung.accessory.beansmgr.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.touchpad.TouchpadAdapter;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class TutorialActivity extends BaseFragment {
    public static final String EXTRA_SCROLL_TO = "scroll_to";
    /**
     * About 30% of the 0–255 alpha range (76/255 ≈ 0.30), used for unselected indicators.
     */
    private static final int OPACITY_30 = 76;
    /**
     * About 80% of the 0–255 alpha range (204/255 = 0.80), used for the selected indicator.
     */
    private static final int OPACITY_80 = 204;
    private static final String TAG = "Beans_TutorialActivity";
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private ImageView img6;
    private TextView mMenuReadoutDescTxt;
    private ImageView mMenuReadoutImg;
    private AnimationDrawable mMenuReadoutframeAnimation;
    private ScrollView mScrollView;
    public TouchpadAdapter adapter = null;
    public ViewPager viewPager = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tips, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        String str;
        Log.d(TAG, "onActivityCreated()");
        // Views must be looked up before the text and animation below use them.
        init();
        // The first paragraph takes the product name as its format argument; a second paragraph is
        // added after a blank line.
        str = getString(R.string.tutorial_tips_menu_readout_description, getString(R.string.Gear_IconX_ABB));
        this.mMenuReadoutDescTxt.setText(str + "\n\n" + getString(R.string.tutorial_tips_menu_readout_description1));
        // The layout's image must hold an AnimationDrawable, or this cast fails; it is stopped in
        // onDestroy.
        this.mMenuReadoutframeAnimation = (AnimationDrawable) this.mMenuReadoutImg.getDrawable();
        this.mMenuReadoutframeAnimation.start();
        // The pager and indicator images are looked up in the activity's layout, not in this
        // fragment's view.
        this.viewPager = (ViewPager) getActivity().findViewById(R.id.touchpad_viewpager);
        this.adapter = new TouchpadAdapter(getActivity().getSupportFragmentManager());
        // A limit of 5 on each side keeps all six pages alive at once.
        this.viewPager.setOffscreenPageLimit(5);
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Every page from the adapter must implement OnPageSelectable, because the page is
            // cast without a check.
            public void onPageSelected(int position) {
                Log.d(TutorialActivity.TAG, "position::" + position);
                TutorialActivity.this.setSlideImg(position);
                ((TouchpadAdapter.OnPageSelectable) TutorialActivity.this.adapter.getItem(position)).onPageSelected();
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra(EXTRA_SCROLL_TO)) {
            // The extra holds a view id inside this fragment's layout; -1 is used only if the
            // extra is present but not an int.
            int scrollTo = intent.getIntExtra(EXTRA_SCROLL_TO, -1);
            final View targetView = getView().findViewById(scrollTo);
            if (targetView != null) {
                Log.d(TAG, "scroll to : " + targetView.toString());
                // Posted so that the scroll runs after the pending layout pass, when the target's
                // position is known.
                this.mScrollView.post(new Runnable() {
                    public void run() {
                        // The target's drawing rectangle is mapped into scroll view coordinates.
                        // For example, a view whose top lies 800 px below the content's top gives
                        // mRect.top 800, so the scroll puts that edge at the top of the viewport.
                        Rect mRect = new Rect();
                        targetView.getDrawingRect(mRect);
                        TutorialActivity.this.mScrollView.offsetDescendantRectToMyCoords(targetView, mRect);
                        TutorialActivity.this.mScrollView.setScrollY(mRect.top);
                    }
                });
            } else {
                Log.e(TAG, "scroll_to : targetView == null");
            }
        }
        // The base class runs last, after all views and listeners are set up.
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {
        this.mScrollView = (ScrollView) getView().findViewById(R.id.scroll_view);
        this.mMenuReadoutDescTxt = (TextView) getView().findViewById(R.id.menu_readout_desc_txt);
        this.mMenuReadoutImg = (ImageView) getView().findViewById(R.id.menu_readout_img);
        this.img1 = (ImageView) getActivity().findViewById(R.id.slide_img1);
        this.img2 = (ImageView) getActivity().findViewById(R.id.slide_img2);
        this.img3 = (ImageView) getActivity().findViewById(R.id.slide_img3);
        this.img4 = (ImageView) getActivity().findViewById(R.id.slide_img4);
        this.img5 = (ImageView) getActivity().findViewById(R.id.slide_img5);
        this.img6 = (ImageView) getActivity().findViewById(R.id.slide_img6);
        // Starts with the first page's indicator highlighted, matching the pager's first page.
        this.img1.setAlpha(204);
        this.img2.setAlpha(76);
        this.img3.setAlpha(76);
        this.img4.setAlpha(76);
        this.img5.setAlpha(76);
        this.img6.setAlpha(76);
    }

    /**
     * Highlights image position+1 and dims only its direct neighbours. For example, selecting
     * position 2 dims img2 and img4 and brightens img3, which matches moving one page at a time.
     */
    private void setSlideImg(int position) {
        switch (position) {
            case 0:
                this.img1.setAlpha(204);
                this.img2.setAlpha(76);
                return;
            case 1:
                this.img1.setAlpha(76);
                this.img2.setAlpha(204);
                this.img3.setAlpha(76);
                return;
            case 2:
                this.img2.setAlpha(76);
                this.img3.setAlpha(204);
                this.img4.setAlpha(76);
                return;
            case 3:
                this.img3.setAlpha(76);
                this.img4.setAlpha(204);
                this.img5.setAlpha(76);
                return;
            case 4:
                this.img4.setAlpha(76);
                this.img5.setAlpha(204);
                this.img6.setAlpha(76);
                return;
            case 5:
                this.img5.setAlpha(76);
                this.img6.setAlpha(204);
                return;
            default:
                return;
        }
    }

    protected void customizeActionBar() {
        // The action bar title is set here rather than in onActivityCreated.
        this.mActionBarHelper.setActionBarTitle(R.string.tutorial_card_title);
    }

    public void onDestroy() {
        // Stops the animation started in onActivityCreated and drops the reference before the base
        // class tears down.
        this.mMenuReadoutframeAnimation.stop();
        this.mMenuReadoutframeAnimation = null;
        super.onDestroy();
    }
}
