/*
 * Sets how fast RecyclerView.smoothScrollToPosition runs for this linear layout. It hands the
 * layout manager a LinearSmoothScroller whose per-pixel speed comes from a fixed 100 milliseconds
 * per inch. The scroller asks this manager for the direction to the target, so it follows the
 * manager's orientation and reverse-layout settings.
 */
package com.samsung.accessory.beansmgr.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A custom LinearLayoutManager that scrolls quickly when RecyclerView.smoothScrollToPosition() is called.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Time in milliseconds to scroll one inch during smooth scrolling.
     */
    private static final float MILLISECONDS_PER_INCH = 100f;

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The scroller gets the direction to the target from this manager, which knows the
                // orientation and whether the layout is reversed.
                return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Converts the per-inch time to milliseconds per pixel; at densityDpi 480 this is
                // 100 / 480 ≈ 0.208 ms, so a 1000-pixel run takes about 208 ms.
                return CustomLinearLayoutManager.MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };

        // The target must be set before the scroller is started, because the scroller reads it
        // when it begins running.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
