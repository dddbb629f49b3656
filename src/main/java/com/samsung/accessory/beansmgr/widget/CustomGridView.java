/*
 * A GridView that drives a go-to-top button and a custom fast scroller. Its scroll listener
 * estimates the pixel offset from the first visible child. When that offset changes on a
 * scrollable grid, the listener tells both attached views to refresh. The same estimate, together
 * with a total height built from row count, row height, padding and spacing, backs
 * getScrollPercent and scrollToPercent. The attached views call those methods back after being
 * registered through the setters.
 */
package com.samsung.accessory.beansmgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

public class CustomGridView extends GridView implements GoToTopable, FastScrollable {

    private GoToTopButtonView mGoToTopButtonView;

    private FastScrollerView mFastScrollerView;

    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean mFirstLayout = true;
    private int mBeforeOffset = -1;

    private static final String TAG = "Beans_CustomListView";

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Only the first onScroll that arrives during a layout pass is dropped. Later
                // calls go through, whether they come during layout or not.
                if (isInLayout()) {
                    if (mFirstLayout) {
                        Log.w(TAG, "onScroll() : mFirstLayout=true");
                        // skip the first onScroll() that arrives during layout
                        mFirstLayout = false;
                        return;
                    }
                }

                // mBeforeOffset starts at -1, so the first reading normally counts as a change.
                // Equal readings are ignored, so the attached views are not refreshed again for
                // the same position.
                int curOffset = getVerticalScrollOffset();
                if (curOffset != mBeforeOffset) {
                    mBeforeOffset = curOffset;
                    if (isScrollable()) {
                        updateGoToTopButtonView();
                        updateFastScrollerView();
                    }
                }
            }
        });
    }

    /**
     * Assumes every row has the first child's height. Example: with 3 columns, first visible
     * position 7 gives row 2. With padding 8, child top -30, row height 100 and spacing 10, the
     * offset is 8 + 30 + 200 + 20 = 258.
     */
    private int getVerticalScrollOffset() {
        View focusedChild = getChildAt(0);
        if (focusedChild == null) {
            return 0;
        }
        int col = 0;
        if (getCount() > 0) {
            col = getFirstVisiblePosition() / getNumColumns();
        }
        int top = focusedChild.getTop();
        int rowH = focusedChild.getHeight();
        int offset = getPaddingTop() + (-top) + rowH * col;
        if (col > 0) {
            offset += (col * getVerticalSpacing());

        }
        return offset;

    }

    /**
     * The row count is the item count divided by the columns, rounded up. For example, 10 items in
     * 3 columns gives 9/3 + 1 = 4 rows, so 3 spacings are added.
     */
    private int getVerticalScrollTotalHeight() {
        View focusedChild = getChildAt(0);
        if (focusedChild == null) {
            return 0;
        }
        int row = 0;
        if (getCount() > 0) {
            row = (getCount() - 1) / getNumColumns() + 1;
        }
        int rowH = focusedChild.getHeight(); // sameheight
        int totalHeight = getPaddingTop() + rowH * row + getPaddingBottom();
        if (row > 1) {
            totalHeight += ((row - 1) * getVerticalSpacing());
        }
        return totalHeight;

    }

    /**
     * With no child laid out this returns 0, so isScrollable is false.
     */
    private int getVerticalScrollMaxOffset() {
        View focusedChild = getChildAt(0);
        if (focusedChild == null) {
            return 0;
        }
        return getVerticalScrollTotalHeight() - getHeight();
    }

    private boolean isScrollable() {
        return getVerticalScrollMaxOffset() > 0;
    }

    private void updateGoToTopButtonView() {
        if (mGoToTopButtonView == null) {
            return;
        }
        mGoToTopButtonView.update();
    }


    @Override
    public void scrollToTop() {
        // Posted so it runs after pending work, and skipped if the view has been detached by then.
        // Stopping any fling first keeps it from carrying the grid away from position 0.
        post(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "scrollToTop() : Runnable:run()");
                if (isAttachedToWindow()) {
                    smoothScrollBy(0, 0);
                    setSelection(0);
                }
            }
        });
    }

    @Override
    public float getScrollPercent() {
        // Returns a fraction: 0 at the top and 1 at the bottom. When the max offset is 0, the
        // float division gives NaN or infinity instead of throwing.
        return (float) getVerticalScrollOffset() / getVerticalScrollMaxOffset();
    }

    @Override
    public boolean isOnTop() {
        // Uses the framework's own scroll offset, not the estimate above.
        return computeVerticalScrollOffset() == 0;
    }

    @Override
    public void setGoToTopButtonView(GoToTopButtonView goToTopButtonView) {
        mGoToTopButtonView = goToTopButtonView;
        mGoToTopButtonView.setGoToTopableList(this);
    }

    private void updateFastScrollerView() {
        if (mFastScrollerView == null) {
            return;
        }
        mFastScrollerView.showDragger();
    }

    @Override
    public void setFastScrollerView(FastScrollerView fastScrollerView) {
        mFastScrollerView = fastScrollerView;
        mFastScrollerView.setFastScrollableList(this);
        // Built-in scroll bars are turned off, so only the attached scroller is shown.
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void scrollToPercent(float percent) {
        // Example: a max offset of 1000 and percent 0.5 give target 500; from an offset of 120,
        // the first pass scrolls by 380. Because the offset is an estimate rebuilt from the top
        // row, one scroll may not land exactly. Each pass rereads the offset and scrolls by what
        // remains, stopping on a match or after 10 passes.
        int targetOffset = (int) (getVerticalScrollMaxOffset() * percent);
        int curOffset = getVerticalScrollOffset();
        Log.d(TAG, "scrollToPercent(" + percent + "%) : curOffset=" + curOffset + ", targetOffset=" + targetOffset);
        // Interrupt ongoing fling-scrolling
        smoothScrollBy(0, 0);
        final int MAX_RETRY = 10;
        for (int i = 0; i < MAX_RETRY && curOffset != targetOffset; i++) {
            scrollListBy(targetOffset - curOffset);
            curOffset = getVerticalScrollOffset();
            Log.d(TAG, "[" + i + "] scrollToPercent(" + percent + "%) : curOffset=" + curOffset + ", targetOffset="
                    + targetOffset);
        }
    }

    @Override
    public String getFirstItemTitle() {
        return null;
    }
}
