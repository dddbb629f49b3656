/*
 * Extends RecyclerView so that its item touch listeners get a cancel event when a child asks the
 * list to stop intercepting touches. The add and remove overrides keep a local list in step with
 * the listeners registered on the superclass. requestDisallowInterceptTouchEvent walks that list
 * to deliver the event.
 */
package com.samsung.accessory.beansmgr.activity;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class InfoTapRecyclerView extends RecyclerView {
    /**
     * Holds the same listeners as the superclass, in the order they were added; duplicates are
     * kept, and remove drops one occurrence.
     */
    private final ArrayList<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();

    public InfoTapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InfoTapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoTapRecyclerView(Context context) {
        super(context);
    }

    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        if (disallowIntercept) {
            // Action 3 is MotionEvent.ACTION_CANCEL; one cancel event at 0,0, with down time and
            // event time both set to now, is built and passed to each listener in turn. Nothing is
            // sent when interception is allowed again.
            MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 3, 0.0f, 0.0f, 0);
            Iterator<OnItemTouchListener> it = this.mOnItemTouchListeners.iterator();
            while (it.hasNext()) {
                it.next().onTouchEvent(this, cancelEvent);
            }
        }
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        this.mOnItemTouchListeners.add(listener);
        super.addOnItemTouchListener(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        this.mOnItemTouchListeners.remove(listener);
        super.removeOnItemTouchListener(listener);
    }
}
