/*
 * The RecyclerView counterpart of the list above. It takes its offset and range from
 * RecyclerView's own computeVerticalScroll* methods instead of estimating them. A scroll listener
 * refreshes the go-to-top button and the fast-scroll dragger on each scroll when the content is
 * taller than the view, and records the scroll state. That state lets awakenScrollBars keep the
 * scroll bars hidden while idle. The first-item title is always null, so a linked FastScrollerView
 * never shows its letter preview for this view.
 */
package com.samsung.accessory.beansmgr.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class CustomRecyclerView extends RecyclerView implements GoToTopable, FastScrollable{
    private static final String TAG = "Beans_CustomRecyclerView";
    private FastScrollerView mFastScrollerView;
    private GoToTopButtonView mGoToTopButtonView;
    /**
     * Written by the scroll listener and read by awakenScrollBars.
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mFirstLayout = true;


    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                Log.d(TAG, "onScrollStateChanged() : " + state);
                super.onScrollStateChanged(recyclerView, state);
                mScrollState = state;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // As in the list, the first scroll callback during layout is ignored once, so the
                // initial layout does not show the helpers.
                if (isInLayout() && mFirstLayout) {
                    Log.d(TAG, "onScrolled() : mFirstLayout=true");
                    mFirstLayout = false;
                    return;
                }

                if (isScrollable()) {
                    updateGoToTopButtonView();
                    updateFastScrollerView();
                }
            }
        });
    }

    /**
     * Returning false while idle keeps the built-in scroll bars from appearing, for example on
     * layout changes; they show only while dragging or settling.
     */
    @Override
    protected boolean awakenScrollBars(int startDelay, boolean invalidate) {
        if (mScrollState == SCROLL_STATE_IDLE) {
            return false;
        }

        return super.awakenScrollBars(startDelay, invalidate);
    }

    private void updateGoToTopButtonView() {
        if (mGoToTopButtonView == null) {
            return;
        }

        mGoToTopButtonView.update();
    }

    /**
     * stopScroll ends any fling first so it does not carry on after the jump. The cast requires a
     * LinearLayoutManager or a subclass, such as CustomLinearLayoutManager, to be set.
     */
    public void scrollToTop() {
        stopScroll();
        ((LinearLayoutManager) this.getLayoutManager()).scrollToPosition(0);
    }

    /**
     * The offset comes from the layout manager, and at the very top it is 0.
     */
    public boolean isOnTop() {
        int offset = this.computeVerticalScrollOffset();
        return (offset == 0);
    }

    public void setGoToTopButtonView(GoToTopButtonView goToTopButtonView) {
        mGoToTopButtonView = goToTopButtonView;
        mGoToTopButtonView.setGoToTopableList(this);
    }

    /**
     * The full scroll range minus the visible height; 0 when there are no children.
     */
    private int getVerticalScrollMaxOffset() {
        View child = getChildAt(0);

        if (child == null) {
            return 0;
        }

        int iScrollHeight = computeVerticalScrollRange();

        return (iScrollHeight - this.getHeight());
    }

    private boolean isScrollable() {
        return (getVerticalScrollMaxOffset() > 0);
    }

    private void updateFastScrollerView() {
        if (mFastScrollerView == null) {
            return;
        }

        mFastScrollerView.showDragger();
    }

    public void setFastScrollerView(FastScrollerView fastScrollerView) {
        mFastScrollerView = fastScrollerView;
        mFastScrollerView.setFastScrollableList(this);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Uses a single relative scroll. For example, range 5000, height 1000 and percent 0.25 give a
     * target of 1000; from offset 300 it calls scrollBy(0, 700). stopScroll comes first so a fling
     * does not move the view afterwards.
     */
    public void scrollToPercent(float percent) {
        int targetScrollY = (int) (percent * (computeVerticalScrollRange() - this.getHeight()));
        stopScroll();
        this.scrollBy(0, targetScrollY - this.computeVerticalScrollOffset());
    }

    /**
     * The offset divided by the range minus the height; for example, 1000 / 4000 gives 0.25.
     */
    public float getScrollPercent() {
        float percent = (float) computeVerticalScrollOffset() / (computeVerticalScrollRange() - this.getHeight());
        return percent;
    }

    /**
     * A null title makes FastScrollerView hide the letter preview.
     */
    public String getFirstItemTitle() {
        return null;
    }
}
