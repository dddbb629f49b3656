/*
 * A TextView that, when its width is only bounded (AT_MOST), narrows that bound to its widest
 * laid-out line plus compound padding. Wrapped text then does not take up the whole allowed width.
 * It relies on the layout from an earlier measure pass; while there is none, the spec given by the
 * parent is used unchanged.
 */
package com.samsung.accessory.beansmgr.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class ResizableTextView extends TextView {
    public ResizableTextView(Context context) {
        super(context);
    }

    public ResizableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST) {
            Layout layout = getLayout();

            if (layout != null) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil(getMaxLineWidth(layout)) +
                        getCompoundPaddingLeft() + getCompoundPaddingRight(), MeasureSpec.AT_MOST);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the largest line width in the layout, or 0 for a layout with no lines.
     */
    private float getMaxLineWidth(Layout layout) {
        float maxWidth = 0.0f;

        for (int i=0, count=layout.getLineCount(); i<count; i++) {
            if (layout.getLineWidth(i) > maxWidth) {
                maxWidth = layout.getLineWidth(i);
            }
        }

        return maxWidth;
    }
}
