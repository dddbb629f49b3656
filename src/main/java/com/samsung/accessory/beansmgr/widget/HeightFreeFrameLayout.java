package com.samsung.accessory.beansmgr.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Measures its content at full height, whatever the parent allows. Width still follows the given
 * spec.
 */
public class HeightFreeFrameLayout extends FrameLayout {
    public HeightFreeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        /**
         * Ignore the given height spec and measure with an UNSPECIFIED one,
         * so the height is not bound by the parent's constraint.
         */
        super.onMeasure(widthMeasureSpec, 0);
    }
}
