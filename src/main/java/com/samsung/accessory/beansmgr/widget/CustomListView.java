/*
 * A ListView that drives a fast-scroll dragger and a go-to-top button. It estimates its scroll
 * position by assuming every row is as tall as the first visible child. From that estimate it
 * reports the offset, the percent scrolled and whether it is at the top, and it scrolls to a
 * requested percent. The scroll listener installed in the constructor refreshes both helpers
 * whenever the estimated offset changes and the content is taller than the view. The helpers are
 * attached with setFastScrollerView and setGoToTopButtonView, which also link each helper back to
 * this list.
 */
package com.samsung.accessory.beansmgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class CustomListView extends ListView implements GoToTopable, FastScrollable {

    private static final String TAG = "Beans_CustomListView";

    private FastScrollerView mFastScrollerView;
    private GoToTopButtonView mGoToTopButtonView;

    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Cleared by the first onScroll that arrives during a layout pass, so that one callback is
     * ignored only once.
     */
    private boolean mFirstLayout = true;
    /**
     * The last offset handled by onScroll; it starts at -1 so the first real offset always counts
     * as a change.
     */
    private int mBeforeOffset = -1;


    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                mScrollState = state;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The first scroll callback during layout is dropped, so the helpers are not shown
                // just because the list was laid out.
                if (isInLayout() && mFirstLayout) {
                    Log.w(TAG, "onScroll() : mFirstLayout=true");
                    mFirstLayout = false;
                    return;
                }

                int offset = getVerticalScrollOffset();
                // onScroll can fire without any movement; the helpers are refreshed only when the
                // estimated offset really changed.
                if (offset != mBeforeOffset) {
                    mBeforeOffset = offset;
                } else {
                    return;
                }

                // When all rows fit in the view there is nothing to scroll, so neither helper is
                // shown.
                if (isScrollable()) {
                    updateGoToTopButtonView();
                    updateFastScrollerView();
                }
            }
        });
    }

    /**
     * Estimates the pixels scrolled from the top. For example, first visible position 3, row
     * height 100, child top -40 and top padding 10 give 3*100 + 40 + 10 = 350. Returns 0 when
     * there are no children.
     */
    private int getVerticalScrollOffset() {
        View child = getChildAt(0);

        if (child == null) {
            return 0;
        }

        int iChildHeight = child.getHeight();
        int iScrollY = (getFirstVisiblePosition() * iChildHeight) + (-child.getTop());

        return iScrollY + getPaddingTop();
    }

    /**
     * Estimates the content height as the row count times the first child's height, plus both
     * paddings. For example, 50 rows of 100 with padding 10 and 10 give 5020.
     */
    private int getVerticalScrollTotalHeight() {
        View child = getChildAt(0);

        if (child == null) {
            return 0;
        }

        int iChildHeight = child.getHeight();
        int iTotalCount = getCount();

        int iScrollHeight = iChildHeight * iTotalCount;

        return iScrollHeight + getPaddingTop() + getPaddingBottom();
    }

    /**
     * The largest estimated offset is the content height minus the view height: 5020 - 1000 =
     * 4020. It is 0 with no children and zero or negative when everything fits.
     */
    private int getVerticalScrollMaxOffset() {
        View child = getChildAt(0);

        if (child == null) {
            return 0;
        }

        int iScrollHeight = getVerticalScrollTotalHeight();

        return iScrollHeight - getHeight();
    }

    private boolean isScrollable() {
        return (getVerticalScrollMaxOffset() > 0);
    }

    private void scrollToOffset(int iScrollToY) {
        View child = getChildAt(0);

        if (child == null) {
            return;
        }

        int iChildHeight = child.getHeight();

        int iIndex = (iScrollToY - getPaddingTop()) / iChildHeight;
        int iOffset = ((iScrollToY - getPaddingTop()) % iChildHeight) + getPaddingTop();
        setSelectionFromTop(iIndex, -iOffset);
    }

    private void updateGoToTopButtonView() {
        if (mGoToTopButtonView == null) {
            return;
        }

        mGoToTopButtonView.update();
    }

    /**
     * Posted so it runs on the UI thread after pending work. smoothScrollBy(0, 0) stops a running
     * fling before the jump to row 0. The attached check skips the jump if the view left the
     * window before the runnable ran.
     */
    public void scrollToTop() {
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

    /**
     * Also true for an empty list, since the offset is then reported as 0.
     */
    public boolean isOnTop() {
        int offset = getVerticalScrollOffset();

        return (offset == 0);
    }

    /**
     * The argument must not be null, because it is linked back to this list at once.
     */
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

    /**
     * Turns off the built-in scroll bars so that only the external dragger shows the position. The
     * argument must not be null.
     */
    public void setFastScrollerView(FastScrollerView fastScrollerView) {
        mFastScrollerView = fastScrollerView;
        mFastScrollerView.setFastScrollableList(this);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Because the offset is only an estimate, one relative scroll can miss when rows differ in
     * height. So it scrolls by the remaining difference and re-measures, up to 10 times. For
     * example, percent 0.5 with a maximum of 4020 targets 2010.
     */
    public void scrollToPercent(float percent) {
        int targetScrollY = (int) (getVerticalScrollMaxOffset() * percent);
        int scrollY = getVerticalScrollOffset();
        Log.d(TAG, "scrollToPercent(" + percent + "%) : curOffset=" + scrollY + ", targetOffset=" + targetScrollY);

        /** Cancel the fling if already scrolling. */
        smoothScrollBy(0, 0);

        for (int i = 0; i < 10 && scrollY != targetScrollY; i++) {
            int diff = targetScrollY - scrollY;
            scrollListBy(diff);
            scrollY = getVerticalScrollOffset();
            Log.d(TAG, "[" + i + "] scrollToPercent(" + percent + "%) : curOffset=" + scrollY + ", targetOffset=" + targetScrollY);
        }
    }

    /**
     * Returns the estimated offset divided by the estimated maximum, so 2010 / 4020 gives 0.5.
     */
    public float getScrollPercent() {
        float percent = ((float) getVerticalScrollOffset()) / getVerticalScrollMaxOffset();
        return percent;
    }

    /**
     * Returns the text of the first non-button TextView found in the topmost visible row. Returns
     * null when there is no row, no such view, or the text is null or empty.
     */
    public String getFirstItemTitle() {
        View item = getChildAt(0);

        if (item == null) {
            return null;
        }

        TextView firstTextView = findFirstTextView(item);
        if (firstTextView != null) {
            String title = (firstTextView.getText() != null) ? firstTextView.getText().toString() : null;

            if (title == null) {
                return null;
            }

            if (title.length() == 0) {
                return null;
            }

            return title;
        } else {
            return null;
        }
    }

    /**
     * Searches depth-first in child order and returns the first match, so a TextView nested
     * earlier wins over a later sibling.
     */
    private TextView findFirstTextView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i=0; i<viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                TextView textView = findFirstTextView(childView);
                if (textView != null) {
                    return textView;
                }
            }
        } else {
            // Button extends TextView, so it has to be excluded before the TextView check, or a
            // button label could be returned as the title.
            if (view instanceof Button) {
                return null;
            }
            if (view instanceof TextView) {
                return (TextView) view;
            }
        }

        return null;
    }
}
