/*
 * A plain view that takes a height equal to its measured width whenever the parent's height limit
 * allows it, and falls back to View's default measuring otherwise.
 */
package com.samsung.accessory.beansmgr.activity.music.filemanager;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

public class SquareView extends View {

    public SquareView(Context context) {
        super(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor exists only on API 21 and later, because the superclass constructor with a
     * style resource was added then.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SquareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width's size is read; its mode is ignored, so the width from the spec is used
        // in every case.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Square only when the height may take the full width
        if (heightMode == MeasureSpec.UNSPECIFIED
                || (heightMode == MeasureSpec.AT_MOST && width <= heightSize)) {
            // Example: width 300 with height AT_MOST 500 gives 300 by 300, and the same width with
            // UNSPECIFIED height gives the same square.
            setMeasuredDimension(width, width);
        } else {
            // Reached for EXACTLY height, or for AT_MOST when the height is below the width, such
            // as width 300 with AT_MOST 200; the view is then not square.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
