/*
 * Implements a Switch that, on API 21 (Lollipop) and later, passes every overridden call straight
 * to the framework, and on older releases keeps its own thumb and track drawables and measures,
 * lays out, draws and drags them itself. Below Lollipop, the thumb and track setters store
 * drawables in mThumbDrawable and mTrackDrawable and request layout. onMeasure then sizes the
 * switch from the track, and onLayout fixes the switch rectangle and thumb offset that onDraw and
 * hitThumb read. onTouchEvent moves mThumbPosition within getThumbScrollRange, and stopDrag
 * commits a checked state. The constructor, onAttachedToWindow and drawableStateChanged choose
 * thumb and track resources from the enabled, checked and pressed state, the locale language and
 * Utilities.isUSModel().
 */
package com.samsung.accessory.beansmgr.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Switch;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;

public class CustomSwitch extends Switch {

    private static final String TAG = "CustomSwitch";

    /**
     * Touch modes: IDLE when no thumb gesture is active, DOWN after an enabled press lands on the
     * thumb, and DRAGGING once movement from that press exceeds the touch slop.
     */
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;

    /**
     * Merged into the drawable state by onCreateDrawableState whenever the switch is checked.
     */
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    private Drawable mTrackDrawable;
    private Drawable mThumbDrawable;
    private int mThumbWidth;
    /**
     * Thumb offset in pixels from the inner left edge of the track, kept between 0 and
     * getThumbScrollRange() and rounded to the nearest pixel where it is used.
     */
    private float mThumbPosition;
    /**
     * Copied from the track's minimum width and intrinsic height in onMeasure; both stay 0 until a
     * thumb and a track have been set.
     */
    private int mSwitchWidth;
    private int mSwitchHeight;

    private int mTouchMode;
    /**
     * mTouchSlop and mMinFlingVelocity stay 0 on Lollipop and later, because the constructor
     * returns before reading ViewConfiguration; the code paths that use them run only below
     * Lollipop.
     */
    private int mTouchSlop = 0;
    private float mTouchX;
    private float mTouchY;
    /**
     * Obtained once per instance, fed every touch event below Lollipop, and read for fling speed
     * in stopDrag.
     */
    private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    private int mMinFlingVelocity = 0;

    /**
     * Scratch rectangle for drawable paddings, overwritten by hitThumb, getThumbScrollRange and
     * onDraw, so its contents are only meaningful right after a getPadding call.
     */
    private final Rect mTempRect = new Rect();

    /**
     * Switch rectangle in view coordinates, written by onLayout and read by hitThumb and onDraw.
     */
    private int mSwitchLeft;
    private int mSwitchTop;
    private int mSwitchRight;
    private int mSwitchBottom;

    /**
     * Loaded only below Lollipop; onDraw reads the bitmap's width and height.
     */
    BitmapDrawable mBdOn;
    Bitmap mBitOn;

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(!isAsusDevice())
            super.setTrackResource(R.drawable.manager_switch_custom_track);

        int sdkVersion = Build.VERSION.SDK_INT;
        // On Lollipop and later, construction ends here, so mBdOn, mBitOn, the slop and the fling
        // velocity are never set.
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        Resources r = getResources();

        String language = getResources().getConfiguration().locale.getLanguage();

        // A US model with language "en" takes the delta "on" image and every other case takes
        // winset_switch_on_normal; the cast throws ClassCastException if the resource is not a
        // BitmapDrawable.
        if(Utilities.isUSModel()) {
            Log.i(TAG, "US Model.. language = " + language);

            if("en".equals(language))
                mBdOn = (BitmapDrawable) r.getDrawable(R.drawable.winset_switch_delta_on_normal);
            else
                mBdOn = (BitmapDrawable) r.getDrawable(R.drawable.winset_switch_on_normal);
        } else {
            Log.i(TAG, "None-US,None-Korea Model.. language = " + language);
            mBdOn = (BitmapDrawable) r.getDrawable(R.drawable.winset_switch_on_normal);
        }

        mBitOn = mBdOn.getBitmap();


        final ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        // Goes through the overridden setChecked so that mThumbPosition matches the current
        // checked state.
        setChecked(isChecked());
    }

    /**
     * Below Lollipop, picks the initial thumb and track resources from isEnabled and isChecked.
     * For a disabled, checked switch, the US "en" branch uses the off track, while the other two
     * branches use the on track.
     */
    @Override
    public void onAttachedToWindow() {
        Log.i(TAG, "onAttachedToWindow()");
        super.onAttachedToWindow();
        
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        String language = getResources().getConfiguration().locale.getLanguage();

        if(Utilities.isUSModel()) {
            Log.i(TAG, "US Model.. language = " + language);
            if("en".equals(language)) {
                if (isEnabled()) {
                    if (isChecked()) {
                        setThumbResource(R.drawable.winset_switch_delta_on_normal);
                        setTrackResource(R.drawable.winset_switch_track_on_normal);
                    } else {
                        setThumbResource(R.drawable.winset_switch_delta_off_normal);
                        setTrackResource(R.drawable.winset_switch_track_off_normal);
                    }
                } else {
                    if (isChecked()) {
                        setThumbResource(R.drawable.winset_switch_delta_on_disabled);
                        setTrackResource(R.drawable.winset_switch_track_off_normal);
                    } else {
                        setThumbResource(R.drawable.winset_switch_delta_off_disabled);
                        setTrackResource(R.drawable.winset_switch_track_off_normal);
                    }
                }
            } else {
                if (isEnabled()) {
                    if (isChecked()) {
                        setThumbResource(R.drawable.winset_switch_on_normal);
                        setTrackResource(R.drawable.winset_switch_track_on_normal);
                    } else {
                        setThumbResource(R.drawable.winset_switch_off_normal);
                        setTrackResource(R.drawable.winset_switch_track_off_normal);
                    }
                } else {
                    if (isChecked()) {
                        setThumbResource(R.drawable.winset_switch_disabled);
                        setTrackResource(R.drawable.winset_switch_track_on_normal);
                    } else {
                        setThumbResource(R.drawable.winset_switch_disabled);
                        setTrackResource(R.drawable.winset_switch_track_off_normal);
                    }
                }
            }
        } else {
            if (isEnabled()) {
                if (isChecked()) {
                    setThumbResource(R.drawable.winset_switch_on_normal);
                    setTrackResource(R.drawable.winset_switch_track_on_normal);
                } else {
                    setThumbResource(R.drawable.winset_switch_off_normal);
                    setTrackResource(R.drawable.winset_switch_track_off_normal);
                }
            } else {
                if (isChecked()) {
                    setThumbResource(R.drawable.winset_switch_disabled);
                    setTrackResource(R.drawable.winset_switch_track_on_normal);
                } else {
                    setThumbResource(R.drawable.winset_switch_disabled);
                    setTrackResource(R.drawable.winset_switch_track_off_normal);
                }

            }
        }
    }

    /**
     * Below Lollipop, stores the track and requests layout so that onMeasure re-reads its size; on
     * matching devices, it returns right after logging.
     */
    @Override
    public void setTrackDrawable(Drawable track) {
        Log.i(TAG, "setTrackDrawable()");
        if(isAsusDevice()) return; 
        
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.setTrackDrawable(track);
            return;
        }

        mTrackDrawable = track;
        requestLayout();
    }

    /**
     * Resolves the resource and routes it through setTrackDrawable, so the device and API checks
     * and the relayout apply once more.
     */
    @Override
    public void setTrackResource(int resId) {
        Log.i(TAG, "setTrackResource()");
        if(isAsusDevice()) return;
        
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.setTrackResource(resId);
            return;
        }

        setTrackDrawable(getContext().getResources().getDrawable(resId));
    }

    /**
     * Mirrors setTrackDrawable for the thumb; the new thumb width is picked up in the next
     * onMeasure.
     */
    @Override
    public void setThumbDrawable(Drawable thumb) {
        Log.i(TAG, "setThumbDrawable()");
        if(isAsusDevice()) return;
        
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.setThumbDrawable(thumb);
            return;
        }

        mThumbDrawable = thumb;
        requestLayout();
    }

    @Override
    public void setThumbResource(int resId) {
        Log.i(TAG, "setThumbResource()");
        if(isAsusDevice()) return;
        
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.setThumbResource(resId);
            return;
        }

        setThumbDrawable(getContext().getResources().getDrawable(resId));
    }

    /**
     * Takes the switch size from the track and the thumb width from the thumb, then lets the
     * superclass measure the text. Example: a track with minimum width 100 and intrinsic height 40
     * gives mSwitchWidth 100 and mSwitchHeight 40; if the superclass measured a height of 30, the
     * height is raised to 40, keeping the measured width and its state bits.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i(TAG, "onMeasure()");
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (mTrackDrawable != null && mThumbDrawable != null) {
            final int trackWidth = mTrackDrawable.getMinimumWidth();
            final int trackHeight = mTrackDrawable.getIntrinsicHeight();

            mThumbWidth = mThumbDrawable.getMinimumWidth();

            mSwitchWidth = trackWidth;
            mSwitchHeight = trackHeight;

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (getMeasuredHeight() < trackHeight) {
                setMeasuredDimension(getMeasuredWidthAndState(), trackHeight);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Tests a touch point against the thumb box widened by the touch slop. Example: mSwitchLeft
     * 200, mThumbPosition 39.6 (rounds to 40), slop 8, thumb width 50 and thumb padding 2 and 2
     * give thumbLeft 200+40-8=232 and thumbRight 232+50+2+2+8=294. Vertically, the box runs from
     * mSwitchTop-8 to mSwitchBottom+8, and the comparisons are strict, so the edges themselves
     * miss.
     */
    private boolean hitThumb(float x, float y) {
        Log.i(TAG, "hitThumb()");
        final Drawable thumbDrawable = mThumbDrawable;
        if (thumbDrawable == null) {
            return false;
        }

        thumbDrawable.getPadding(mTempRect);
        final int thumbTop = mSwitchTop - mTouchSlop;
        final int thumbLeft = mSwitchLeft + (int) (mThumbPosition + 0.5f) - mTouchSlop;
        final int thumbRight = thumbLeft + mThumbWidth + mTempRect.left + mTempRect.right + mTouchSlop;
        final int thumbBottom = mSwitchBottom + mTouchSlop;
        return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
    }

    /**
     * Runs a small state machine below Lollipop: a press on the thumb arms DOWN, movement past the
     * slop starts DRAGGING, and up or cancel ends the drag. Events that the drag does not consume
     * fall through to the superclass, which handles plain taps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            return super.onTouchEvent(ev);
        }

        mVelocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                // A press off the thumb or on a disabled switch leaves the mode IDLE, so the whole
                // gesture is handled only by the superclass.
                if (isEnabled() && hitThumb(x, y)) {
                    mTouchMode = TOUCH_MODE_DOWN;
                    mTouchX = x;
                    mTouchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (mTouchMode) {
                    case TOUCH_MODE_IDLE:
                        // Didn't target the thumb, treat normally.
                        break;

                    case TOUCH_MODE_DOWN: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        // Crossing the slop on either axis starts the drag. The parent is told not
                        // to intercept, so a scrolling container cannot take the gesture, and the
                        // event is consumed without reaching the superclass.
                        if (Math.abs(x - mTouchX) > mTouchSlop ||
                                Math.abs(y - mTouchY) > mTouchSlop) {
                            mTouchMode = TOUCH_MODE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            mTouchX = x;
                            mTouchY = y;
                            
                            return true;
                        }
                        break;
                    }
                    case TOUCH_MODE_DRAGGING: {
                        final float x = ev.getX();
                        final float dx = x - mTouchX;
                        // Clamps the moved thumb to [0, range]. Example: with range 46 and
                        // position 40, dx +10 gives min(50,46)=46, and dx -50 gives max(0,-10)=0.
                        // mTouchX moves only when the position changes, so movement against an end
                        // is measured from the last point that moved the thumb.
                        float newPos = Math.max(0,
                                Math.min(mThumbPosition + dx, getThumbScrollRange()));
                        if (newPos != mThumbPosition) {
                            mThumbPosition = newPos;
                            mTouchX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Ending a drag is fully consumed; otherwise the mode resets, the tracker is
                // cleared and the superclass still sees the up event, so a tap can toggle the
                // switch.
                if (mTouchMode == TOUCH_MODE_DRAGGING) {
                    stopDrag(ev);
                    return true;
                }
                mTouchMode = TOUCH_MODE_IDLE;
                mVelocityTracker.clear();
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Hands the superclass a CANCEL copy of the event, so its pending press or click from this
     * gesture is dropped and the drag alone decides the state; the copy is recycled after use.
     */
    private void cancelSuperTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Computes velocity in pixels per second. A horizontal speed above mMinFlingVelocity decides
     * by direction: rightward means checked in LTR and leftward means checked in RTL. Slower
     * releases use the half-range rule in getTargetCheckedState, and a cancel or a disabled switch
     * re-applies the current state, snapping the thumb back.
     */
    private void stopDrag(MotionEvent ev) {
        mTouchMode = TOUCH_MODE_IDLE;

        // Up and not canceled, also checks the switch has not been disabled during the drag
        final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

        cancelSuperTouch(ev);

        if (commitChange) {
            mVelocityTracker.computeCurrentVelocity(1000);
            final float xVelocity = mVelocityTracker.getXVelocity();
            boolean newState;
            if (Math.abs(xVelocity) > mMinFlingVelocity) {
                final boolean isLayoutRtl = (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
                newState = isLayoutRtl ? (xVelocity < 0) : (xVelocity > 0);
            } else {
                newState = getTargetCheckedState();
            }
            animateThumbToCheckedState(newState);
        } else {
            animateThumbToCheckedState(isChecked());
        }
    }

    /**
     * Only calls setChecked, which places the thumb at its end position and redraws in one step.
     */
    private void animateThumbToCheckedState(boolean newCheckedState) {
        setChecked(newCheckedState);
    }

    /**
     * Compares the thumb against half the range using integer division. Example: a range of 46
     * gives a half of 23, so in LTR position 23 is checked and 22 is unchecked, while in RTL
     * positions up to 23 are checked.
     */
    private boolean getTargetCheckedState() {
        boolean isLayoutRtl = (getLayoutDirection() == LAYOUT_DIRECTION_RTL);

        if (isLayoutRtl) {
            return mThumbPosition <= getThumbScrollRange() / 2;
        } else {
            return mThumbPosition >= getThumbScrollRange() / 2;
        }
    }

    /**
     * Puts the thumb at the right end when checked in LTR and at the left end when checked in RTL.
     */
    private void setThumbPosition(boolean checked) {
        boolean isLayoutRtl = (getLayoutDirection() == LAYOUT_DIRECTION_RTL);

        if (isLayoutRtl) {
            mThumbPosition = checked ? 0 : getThumbScrollRange();
        } else {
            mThumbPosition = checked ? getThumbScrollRange() : 0;
        }
    }

    @Override
    public void setChecked(boolean checked) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.setChecked(checked);
            return;
        }

        // Reads the state back through isChecked() after the superclass update, then moves the
        // thumb and redraws.
        super.setChecked(checked);

        setThumbPosition(isChecked());
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass lays out first; below Lollipop, the switch rectangle is then placed
        // inside the view's padding.
        super.onLayout(changed, left, top, right, bottom);

        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // Recomputed here because the scroll range depends on mSwitchWidth and mThumbWidth, which
        // are known only after measuring.
        setThumbPosition(isChecked());

        final boolean isLayoutRtl = (getLayoutDirection() == LAYOUT_DIRECTION_RTL);

        int switchRight;
        int switchLeft;
        // The switch is pinned to the left padding edge in RTL and to the right padding edge in
        // LTR, and the text takes the rest of the width.
        if (isLayoutRtl) {
            switchLeft = getPaddingLeft();
            switchRight = switchLeft + mSwitchWidth;
        } else {
            switchRight = getWidth() - getPaddingRight();
            switchLeft = switchRight - mSwitchWidth;
        }

        int switchTop;
        int switchBottom;
        // Any vertical gravity other than CENTER_VERTICAL or BOTTOM falls into the TOP case.
        // Example for centering: paddings of 4 and 4, a height of 60 and mSwitchHeight 40 give
        // switchTop (4+60-4)/2-20=10 and switchBottom 50.
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + mSwitchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                        mSwitchHeight / 2;
                switchBottom = switchTop + mSwitchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - mSwitchHeight;
                break;
        }

        mSwitchLeft = switchLeft;
        mSwitchTop = switchTop;
        mSwitchBottom = switchBottom;
        mSwitchRight = switchRight;
    }

    /**
     * Below Lollipop, draws only when both drawables are set: the track fills the switch
     * rectangle, and the thumb is drawn inside a clip limited to the track's inner horizontal
     * span.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Log.i(TAG, "onDraw()");
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.onDraw(canvas);
            return;
        }

        final Drawable trackDrawable = mTrackDrawable;
        final Drawable thumbDrawable = mThumbDrawable;
        if (trackDrawable != null && thumbDrawable != null) {
            final Rect padding = mTempRect;
            final int switchLeft = mSwitchLeft;
            final int switchTop = mSwitchTop;
            final int switchRight = mSwitchRight;
            final int switchBottom = mSwitchBottom;

            trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
            trackDrawable.draw(canvas);

            canvas.save();

            // The track padding narrows the clip so that the thumb's own padding cannot paint past
            // the track's inner edges.
            trackDrawable.getPadding(padding);

            int switchInnerLeft = switchLeft + padding.left;

            canvas.clipRect(switchInnerLeft, switchTop,
                    switchRight - padding.right, switchBottom);

            thumbDrawable.getPadding(padding);
            // The thumb bounds extend by the thumb padding on each side of its offset. Example:
            // switchLeft 200 with track left padding 2 gives an inner left of 202; with thumb
            // padding 3 and 3, position 46 and width 50, the bounds run from 202-3+46=245 to
            // 202+46+50+3=301.
            final int thumbLeft = switchInnerLeft - padding.left
                    + (int) (mThumbPosition + 0.5f);
            final int thumbRight = switchInnerLeft + (int) (mThumbPosition + 0.5f)
                    + mThumbWidth + padding.right;
            thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
            thumbDrawable.draw(canvas);

            Rect mPadding = new Rect();

            thumbDrawable.getPadding(mPadding);

            canvas.translate((thumbLeft+thumbRight)/2 - mBitOn.getWidth()/2,
                    (switchTop + mPadding.top + (switchBottom -mPadding.bottom))/2 - mBitOn.getHeight()/2);

            canvas.restore();
        }
    }

    /**
     * In RTL, the switch sits at the left, so its width is added to the left padding to keep the
     * text clear of it.
     */
    @Override
    public int getCompoundPaddingLeft() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            return super.getCompoundPaddingLeft();
        }
        
        if (getLayoutDirection() != LAYOUT_DIRECTION_RTL) {
            return super.getCompoundPaddingLeft();
        }
        return super.getCompoundPaddingLeft() + mSwitchWidth;
    }

    @Override
    public int getCompoundPaddingRight() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            return super.getCompoundPaddingRight();
        }
        
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            return super.getCompoundPaddingRight();
        }
        return super.getCompoundPaddingRight();
    }

    /**
     * Range over which the thumb can slide. Example: a switch width of 100, a thumb width of 50
     * and track padding 2 and 2 give 46; it is 0 while no track is set.
     */
    private int getThumbScrollRange() {
        if (mTrackDrawable == null) {
            return 0;
        }
        mTrackDrawable.getPadding(mTempRect);
        return mSwitchWidth - mThumbWidth
                - mTempRect.left - mTempRect.right;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            return super.onCreateDrawableState(extraSpace);
        }
        
        // Asks the superclass for one extra slot, which holds the merged checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * Below Lollipop, pushes the current drawable state into both drawables. It then swaps the
     * thumb and track resources by enabled, checked and pressed state, each swap going through the
     * setters and requesting layout. Disabled switches use winset_switch_track_disabled here.
     */
    @Override
    protected void drawableStateChanged() {
        Log.i(TAG, "drawableStateChanged()");
        super.drawableStateChanged();
        
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) return;
        
        final int[] myDrawableState = getDrawableState();

        if (mThumbDrawable != null) {
            mThumbDrawable.setState(myDrawableState);
        }

        if (mTrackDrawable != null) {
            mTrackDrawable.setState(myDrawableState);
        }

        

        String language = getResources().getConfiguration().locale.getLanguage();
        Log.i(TAG, "language = " + language);

        if(Utilities.isUSModel()) {
            Log.i(TAG, "US Model.. language = " + language);
            if("en".equals(language)) {
                if (isEnabled()) {
                    if (isChecked()) {
                        if (isPressed()) {
                            setThumbResource(R.drawable.winset_switch_delta_on_pressed);
                            setTrackResource(R.drawable.winset_switch_track_on_normal);
                        } else {
                            setThumbResource(R.drawable.winset_switch_delta_on_normal);
                            setTrackResource(R.drawable.winset_switch_track_on_normal);
                        }
                    } else {
                        if (isPressed()) {
                            setThumbResource(R.drawable.winset_switch_delta_off_pressed);
                            setTrackResource(R.drawable.winset_switch_track_off_normal);
                        } else {
                            setThumbResource(R.drawable.winset_switch_delta_off_normal);
                            setTrackResource(R.drawable.winset_switch_track_off_normal);
                        }
                    }
                } else {
                    if (isChecked()) {
                        setThumbResource(R.drawable.winset_switch_delta_on_disabled);
                    } else {
                        setThumbResource(R.drawable.winset_switch_delta_off_disabled);
                    }

                    setTrackResource(R.drawable.winset_switch_track_disabled);
                }
            } else {
                if (isEnabled()) {
                    if (isChecked()) {
                        if (isPressed()) {
                            setThumbResource(R.drawable.winset_switch_on_pressed);
                            setTrackResource(R.drawable.winset_switch_track_on_normal);
                        } else {
                            setThumbResource(R.drawable.winset_switch_on_normal);
                            setTrackResource(R.drawable.winset_switch_track_on_normal);
                        }
                    } else {
                        if (isPressed()) {
                            setThumbResource(R.drawable.winset_switch_off_pressed);
                            setTrackResource(R.drawable.winset_switch_track_off_normal);
                        } else {
                            setThumbResource(R.drawable.winset_switch_off_normal);
                            setTrackResource(R.drawable.winset_switch_track_off_normal);
                        }
                    }
                } else {
                    setThumbResource(R.drawable.winset_switch_disabled);
                    setTrackResource(R.drawable.winset_switch_track_disabled);
                }
            }
        } else {
            if (isEnabled()) {
                if (isChecked()) {
                    if (isPressed()) {
                        setThumbResource(R.drawable.winset_switch_on_pressed);
                        setTrackResource(R.drawable.winset_switch_track_on_normal);
                    } else {
                        setThumbResource(R.drawable.winset_switch_on_normal);
                        setTrackResource(R.drawable.winset_switch_track_on_normal);
                    }
                } else {
                    if (isPressed()) {
                        setThumbResource(R.drawable.winset_switch_off_pressed);
                        setTrackResource(R.drawable.winset_switch_track_off_normal);
                    } else {
                        setThumbResource(R.drawable.winset_switch_off_normal);
                        setTrackResource(R.drawable.winset_switch_track_off_normal);
                    }
                }
            } else {
                setThumbResource(R.drawable.winset_switch_disabled);
                setTrackResource(R.drawable.winset_switch_track_disabled);
            }
        }

        // Redraws with whatever drawables the branches above selected.
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.verifyDrawable(who);
        }
        
        // Accepting mThumbDrawable and mTrackDrawable lets invalidations raised by these drawables
        // redraw this view.
        return super.verifyDrawable(who) || who == mThumbDrawable || who == mTrackDrawable;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        
        // Ends any running state transition on the custom drawables, as the superclass does for
        // its own drawables.
        if (mThumbDrawable != null) {
            mThumbDrawable.jumpToCurrentState();
        }

        if (mTrackDrawable != null) {
            mTrackDrawable.jumpToCurrentState();
        }
    }
    
    /**
     * Case-insensitive match of Build.BRAND or Build.MANUFACTURER against a fixed brand string; it
     * runs and logs a warning on every setter call on matching devices.
     */
    private boolean isAsusDevice() {
    	if(Build.BRAND.equalsIgnoreCase("asus") || Build.MANUFACTURER.equalsIgnoreCase("asus")) {
    		Log.w(TAG, "isAsusDevice(): true");
    		return true;
    	}
    	return false;
    }
}
