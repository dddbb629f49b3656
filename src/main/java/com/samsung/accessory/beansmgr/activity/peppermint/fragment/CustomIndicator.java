/*
 * Draws a row of dot views in a LinearLayout, one per page, and keeps the selected dot in step
 * with a ViewPager. The constructor checks its arguments, and setters then fill in the page count,
 * starting page, drawable and optional dimension resources. show() must run after these setters,
 * since it reads them to build the dots and then marks the starting one. Once shown, the class
 * listens to the pager and moves the selection on each page change until cleanup() detaches the
 * listeners.
 */
package com.samsung.accessory.beansmgr.activity.peppermint.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.LayoutDirection;
import android.view.View;
import android.widget.LinearLayout;

public class CustomIndicator implements ViewPager.OnPageChangeListener {

    private Context mContext;
    private LinearLayout mContainer;
    private ViewPager mViewPager;
    private int mPageCount;
    private int mInitialPage = 0;

    private int mDrawable;
    private int mSpacing;
    private int mSize;

    private int defaultSizeInDp = 10;
    private int defaultSpacingInDp = 10;


    /**
     * Throws on any null argument or on a pager with no adapter, so later code can use these
     * references without checks.
     */
    public CustomIndicator(@NonNull Context context, @NonNull LinearLayout containerView,
            @NonNull ViewPager viewPager, @DrawableRes int backgroundDrawableId) {
        if (context == null) throw new IllegalArgumentException("context cannot be null");
        if (containerView == null) throw new IllegalArgumentException("containerView cannot be null");
        if (viewPager == null) throw new IllegalArgumentException("ViewPager cannot be null");
        if (viewPager.getAdapter() == null)
            throw new IllegalArgumentException("ViewPager does not have an adapter set on it.");

        mContext = context;
        mContainer = containerView;
        mDrawable = backgroundDrawableId;
        mViewPager = viewPager;
    }

    /**
     * init num of ppmt
     * @param count the number of ppmt
     */
    public void setPageCount(int count) {
        mPageCount = count;
    }

    /**
     * set initial page
     * @param page
     */
    public void setInitialPage(int page) {
        mInitialPage = page;
    }

    /**
     * set indicator drawable
     * @param backgroundDrawableId
     */
    public void setDrawable(@DrawableRes int backgroundDrawableId) {
        mDrawable = backgroundDrawableId;
    }

    /**
     * set indicator spacing
     * @param dimenId
     */
    public void setSpacingRes(@DimenRes int dimenId) {
        // Stores a dimension resource id, not pixels; zero, the default, makes initIndicators fall
        // back to 10dp spacing.
        mSpacing = dimenId;
    }

    /**
     * set indicator size
     * @param dimenId
     */
    public void setSize(@DimenRes int dimenId) {
        mSize = dimenId;
    }

    /**
     * Call this after setPageCount, since with a count of zero or less no dots are built and the
     * selection loop finds no children.
     */
    public void show() {
        initIndicators();
        setIndicatorAsSelected(mInitialPage);
    }

    private void initIndicators() {
        if (mContainer == null || mPageCount <= 0) return;

        // Registers this object as a listener on each call, so calling show() twice adds it to the
        // pager twice.
        mViewPager.addOnPageChangeListener(this);

        Resources resources = mContext.getResources();

        // Clears earlier dots so that a repeated show() rebuilds the row instead of appending to
        // it.
        mContainer.removeAllViews();
        for (int i = 0; i < mPageCount; i++) {

            View indicator = new View(mContext);

            // Density is multiplied before the cast to int, so the fraction is kept. For example,
            // density 1.5 gives 1.5 × 10 = 15px.
            int size = mSize != 0 ? resources.getDimensionPixelSize(mSize) : (int) (resources.getDisplayMetrics().density * defaultSizeInDp);
            int spacing = mSpacing != 0 ? resources.getDimensionPixelSize(mSpacing) : (int) (resources.getDisplayMetrics().density * defaultSpacingInDp);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size,size);
            int direction = mContext.getResources().getConfiguration().getLayoutDirection();

            // In right-to-left layouts each dot, the first included, gets spacing on its right; in
            // left-to-right layouts the first dot has no left margin, so the row starts flush.
            if (direction == LayoutDirection.RTL) {
                layoutParams.setMargins(0, 0, spacing, 0);
            } else {
                layoutParams.setMargins(i == 0 ? 0 : spacing, 0, 0, 0);
            }

            indicator.setLayoutParams(layoutParams);
            indicator.setBackgroundResource(mDrawable);
            // Marks dot 0 as selected to start with; show() then reselects mInitialPage.
            indicator.setSelected(i == 0);
            mContainer.addView(indicator);
        }
    }

    private void setIndicatorAsSelected(int item) {
        if (mContainer == null) return;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View imageView = mContainer.getChildAt(i);
            imageView.setSelected(i == item);
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The pager adapter reports a huge page count for endless scrolling, so the position is
     * wrapped by the page count: with 3 pages, position 7 selects dot 1.
     */
    @Override public void onPageSelected(int position) {
        if (mPageCount > 0) {
            setIndicatorAsSelected(position % mPageCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    /**
     * Removes every page change listener on the pager, not only this one.
     */
    public void cleanup() {
        mViewPager.clearOnPageChangeListeners();
    }
}
