package com.samsung.accessory.beansmgr.activity.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to a new place: a long press on an enabled row picks it up,
 * the row follows the finger up and down, and letting go tells the OnDropListener where it was
 * picked up and where it was dropped. The list moves no data itself.
 * It is meant to be as tall as its rows (the screen puts it in a ScrollView), so a drop is
 * matched against the rows on screen.
 */
public class ChangeOrderListView extends ListView {
    private static final String TAG = "Beans_ChangeOrderListView";

    private OnDropListener mOnDropListener;
    private boolean mIsOnDragging = false;
    private View mDragView;
    private int mDragPosition;
    private float mDownY;

    public ChangeOrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list's own long-press detection starts a drag; it does not fire for disabled rows
        // or while the list is disabled.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    public void setOnDropListener(OnDropListener listener) {
        mOnDropListener = listener;
    }

    public void unregisterOnDropListener() {
        mOnDropListener = null;
    }

    /**
     * True from the long press that picks a row up until it is dropped or the gesture is
     * cancelled.
     */
    public boolean isOnDragging() {
        return mIsOnDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsOnDragging) {
                    mDragView.setTranslationY(ev.getY() - mDownY);
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mIsOnDragging) {
                    // The row's middle, where it is let go, picks the row it takes the place of.
                    float centerY = mDragView.getTop() + mDragView.getHeight() / 2f + ev.getY() - mDownY;
                    int before = mDragPosition;
                    int current = getPositionAt(centerY);
                    endDrag();
                    Log.d(TAG, "onDrop : " + before + " -> " + current);
                    if (mOnDropListener != null) {
                        mOnDropListener.onDrop(before, current);
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (mIsOnDragging) {
                    endDrag();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag(View view, int position) {
        mIsOnDragging = true;
        mDragView = view;
        mDragPosition = position;
        // Drawn above the other rows while it moves, and the ScrollView around must not take
        // the gesture as a scroll.
        mDragView.setTranslationZ(getResources().getDisplayMetrics().density * 8);
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void endDrag() {
        mDragView.setTranslationY(0);
        mDragView.setTranslationZ(0);
        mDragView = null;
        mIsOnDragging = false;
    }

    /**
     * The position of the row laid out at y (above the first row: the first; below the last:
     * the last). Layout positions are used, so the moved row itself does not count where it
     * is drawn.
     */
    private int getPositionAt(float y) {
        int count = getChildCount();
        for (int i = 0; i < count - 1; i++) {
            if (y < getChildAt(i).getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return getFirstVisiblePosition() + count - 1;
    }
}
