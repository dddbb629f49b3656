/*
 * A Button that can draw a resource icon centred over its content and carries an integer index set
 * by its owner. setActionIcon loads the drawable and sizes it to its intrinsic bounds. onMeasure
 * then grows the height to fit the icon plus vertical padding, and onDraw shifts the normal button
 * drawing right by half the icon width before painting the icon in the middle. Without an icon,
 * both overrides behave like a plain Button.
 */
package com.samsung.android.uhm.framework.ui.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

public class ActionBarButtonView extends Button {
    private static final String TAG = "ActionBarButtonView";
    private int mButtonIndex;
    private Context mContext;
    private Drawable mLeftDrawable;

    public ActionBarButtonView(Context context) {
        super(context);
        this.mContext = context;
        // Both the View and the TextView minimum widths are cleared so the button can shrink to
        // its content.
        setMinimumWidth(0);
        setMinWidth(0);
    }

    public ActionBarButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setMinimumWidth(0);
        setMinWidth(0);
    }

    public void setActionButtonIndex(int buttonIndex) {
        this.mButtonIndex = buttonIndex;
    }

    public int getActionButtonIndex() {
        return this.mButtonIndex;
    }

    public void setActionIcon(int iconResource) {
        // Ids of 0 or below are ignored and any earlier icon is kept; this method itself requests
        // no new layout or redraw.
        if (iconResource > 0) {
            Drawable leftDrawable = getResources().getDrawable(iconResource);
            if (leftDrawable != null) {
                leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
                this.mLeftDrawable = leftDrawable;
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        if (this.mLeftDrawable == null) {
            super.onDraw(canvas);
            return;
        }
        // Shift the text right by half the icon width, then draw the icon centered in the button
        canvas.save();
        canvas.translate(((float) this.mLeftDrawable.getIntrinsicWidth()) / 2.0f, 0.0f);
        super.onDraw(canvas);
        canvas.restore();
        canvas.save();
        // For a 200x100 button with a 48x48 icon this translates to (76, 26), which centres the
        // icon on both axes.
        canvas.translate((float) ((getWidth() / 2) - (this.mLeftDrawable.getIntrinsicWidth() / 2)), ((float) (getHeight() - this.mLeftDrawable.getIntrinsicHeight())) / 2.0f);
        this.mLeftDrawable.draw(canvas);
        canvas.restore();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.mLeftDrawable != null) {
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), (this.mLeftDrawable.getIntrinsicHeight() + getPaddingTop()) + getPaddingBottom()));
        }
    }

    public void setContentDescriptionStringid(int contentDescriptionId) {
        String contentDescriptionStr = this.mContext.getResources().getString(contentDescriptionId);
        Log.d(TAG, "setContentDescriptionStringid contentDescriptionStr = " + contentDescriptionStr);
        setContentDescription(contentDescriptionStr);
    }
}
