/*
 * Draws a circular dial with a draggable dot and maps the finger's angle to one of a fixed number
 * of evenly spaced positions. setDataSize builds two TreeMaps that link each index to its angle
 * along the arc, measured from the arc's start. Touch handling looks up the nearest index in one
 * map, while drawing and setAngleByIndex read the angle back from the other. onLayout fixes square
 * arc bounds once, and onDraw places the dot and the index marks from those bounds and mDotAngle.
 * Selection changes are reported through DialEventListener, but setPosition moves the dot
 * silently. setDataSize must run first, because touches and drawing return early while the size is
 * zero.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.beansmgr.R;

import java.util.TreeMap;

/**
 * Extends ViewGroup but lays out no children; the setWillNotDraw(false) call in the constructor is
 * what makes onDraw run.
 */
public class DialView extends ViewGroup {
    private static final String TAG = "Beans_DialView";
    /**
     * Chooses the drawing style: STATE_EQUALIZER shows index marks, and any other value, including
     * the default 0, takes the non-equalizer branch in onDraw.
     */
    public static final int STATE_EQUALIZER = 1;
    public static final int STATE_AMBIENT = 2;

    private int mViewWidth;
    private int mDataSize;
    private int mCurrentIndex;
    private int state;
    private Paint mDefaultPathEnablePaint;
    private Paint mDefaultPathDisablePaint;
    private Paint mSelectedPathPaint;
    private Paint mIndexDotEnablePaint;
    private Paint mIndexDotDisablePaint;
    private Paint mDotEnablePaint;
    private Paint mDotDisablePaint;
    /**
     * Dot position in radians, counterclockwise from the positive x axis with y pointing up, as
     * onDraw's cos/sin use it.
     */
    private double mDotAngle;
    /**
     * Canvas angle in degrees (clockwise from 3 o'clock) where the arc begins; set in setDataSize
     * so the unused 360 - mTotalAngle gap is centred at the bottom.
     */
    private float mStartAngle;
    /**
     * Dot offset in degrees from the arc start, from 0 to mTotalAngle; it follows the finger while
     * dragging and snaps to the index angle otherwise.
     */
    private float mPathAngle;
    private float mTotalAngle;
    private float mRectPadding;
    private float mDotRadius;
    private float mIndexDotRadius;
    private float enableTouchRange;
    private boolean isRTL;
    private DialEventListener mDialEventListener;

    // key -> angle, value -> dataSet index
    private TreeMap<Float, Integer> mAngleMap;
    // key -> dataSet index, value -> angle
    private TreeMap<Integer, Float> mIndexMap;
    private RectF mArcRect;

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDefaultPathEnablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDefaultPathDisablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotEnablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotDisablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndexDotDisablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndexDotEnablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAngleMap = new TreeMap<>();
        mIndexMap = new TreeMap<>();
        mArcRect = new RectF();

        setWillNotDraw(false);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DialView);
        mDotRadius = ta.getDimension(R.styleable.DialView_dotRadius, 10);
        mIndexDotRadius = ta.getDimension(R.styleable.DialView_indexDotRadius, 1.5f);
        // Touch slop and arc padding both scale with the dot radius, so a dot drawn on the arc
        // stays within the view.
        enableTouchRange = mDotRadius * 1.2f;
        mRectPadding = mDotRadius + enableTouchRange;
        mTotalAngle = ta.getInteger(R.styleable.DialView_totalAngle, 360);

        mDefaultPathEnablePaint.setStyle(Paint.Style.STROKE);
        mDefaultPathEnablePaint.setColor(ta.getColor(R.styleable.DialView_defaultPathEnableColor, Color.BLACK));
        mDefaultPathEnablePaint.setStrokeWidth(ta.getDimension(R.styleable.DialView_defaultPathEnableWidth, 3));
        mDefaultPathEnablePaint.setStrokeCap(Paint.Cap.ROUND);

        mDefaultPathDisablePaint.setStyle(Paint.Style.STROKE);
        mDefaultPathDisablePaint.setColor(ta.getColor(R.styleable.DialView_defaultPathDisableColor, Color.BLACK));
        mDefaultPathDisablePaint.setStrokeWidth(ta.getDimension(R.styleable.DialView_defaultPathEnableWidth, 3));
        mDefaultPathDisablePaint.setStrokeCap(Paint.Cap.ROUND);

        mSelectedPathPaint.setStyle(Paint.Style.STROKE);
        mSelectedPathPaint.setColor(ta.getColor(R.styleable.DialView_selectedPathColor, Color.BLACK));
        mSelectedPathPaint.setStrokeWidth(ta.getDimension(R.styleable.DialView_selectedPathWidth, 6));
        mSelectedPathPaint.setStrokeCap(Paint.Cap.ROUND);

        mDotEnablePaint.setStyle(Paint.Style.FILL);
        mDotEnablePaint.setColor(ta.getColor(R.styleable.DialView_dotEnableColor, Color.BLACK));
        mDotDisablePaint.setStyle(Paint.Style.FILL);
        mDotDisablePaint.setColor(ta.getColor(R.styleable.DialView_dotDisableColor, Color.BLACK));

        mIndexDotDisablePaint.setStyle(Paint.Style.FILL);
        mIndexDotDisablePaint.setColor(ta.getColor(R.styleable.DialView_indexDotDisableColor, Color.BLACK));
        mIndexDotEnablePaint.setStyle(Paint.Style.FILL);
        mIndexDotEnablePaint.setColor(ta.getColor(R.styleable.DialView_indexDotEnableColor, Color.BLACK));
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mDataSize == 0) return;

        // cx and cy are the arc radii, not centre coordinates; the centre is mViewWidth / 2 on
        // both axes because the arc rect is square.
        float cx = mArcRect.width() / 2;
        float cy = mArcRect.height() / 2;
        float dotX = (float) (mViewWidth / 2 + cx * Math.cos(mDotAngle));
        // Subtracting the sine converts the upward math angle to screen y, which grows downward.
        float dotY = (float) (mViewWidth / 2 - cy * Math.sin(mDotAngle));
        // extend the path slightly beyond both ends
        float drawStartAngle = mStartAngle - 3;
        float drawSweepAngle = mTotalAngle + 6;

        if(isEnabled()) {
            if (state == STATE_EQUALIZER) { // DRAW FOR GRAPHIC EQUALIZER
                canvas.drawArc(mArcRect, drawStartAngle, drawSweepAngle, false, mDefaultPathEnablePaint);
               for(int i = 0; i < mDataSize; i++) {
                    // -mStartAngle - offset converts an arc offset into a math angle. With
                    // mTotalAngle 270, mStartAngle is -225, so offset 0 gives 225 degrees (lower
                    // left) and offset 270 gives -45 (lower right).
                    double indexAngles = Math.toRadians(-mStartAngle - mIndexMap.get(i));
                    float indexX = (float) (mViewWidth / 2 + cx * Math.cos(indexAngles));
                    float indexY = (float) (mViewWidth / 2 - cy * Math.sin(indexAngles));
                    canvas.drawCircle(indexX, indexY, mIndexDotRadius, mIndexDotEnablePaint);
                }
                canvas.drawCircle(dotX, dotY, mDotRadius, mDotEnablePaint);
            }

            else { // DRAW FOR AMBIENT MODE CONTROL
                // In ambient mode, index 0 looks disabled, the last index fills the whole path,
                // and any index between fills only part of it.
                if (mCurrentIndex == 0 && state == STATE_AMBIENT) {
                    canvas.drawArc(mArcRect, drawStartAngle, drawSweepAngle, false, mDefaultPathDisablePaint);
                    canvas.drawCircle(dotX, dotY, mDotRadius, mDotDisablePaint);
                }
                else if (mCurrentIndex == mDataSize - 1 && state == STATE_AMBIENT) {
                    canvas.drawArc(mArcRect, drawStartAngle, drawSweepAngle, false, mSelectedPathPaint);
                    canvas.drawCircle(dotX, dotY, mDotRadius, mDotEnablePaint);
                }
                else {
                    canvas.drawArc(mArcRect, drawStartAngle, drawSweepAngle, false, mDefaultPathEnablePaint);
                    // In RTL, index 0 sits at the far end of the arc, so the selected part runs
                    // from the dot to that end; otherwise it runs from the start to the dot. The
                    // +3 matches the 3-degree extension of the background path.
                    if (isRTL) {
                        canvas.drawArc(mArcRect, mStartAngle + mPathAngle, mTotalAngle - mPathAngle + 3, false, mSelectedPathPaint);
                    } else {
                        canvas.drawArc(mArcRect, drawStartAngle, mPathAngle + 3, false, mSelectedPathPaint);
                    }
                    canvas.drawCircle(dotX, dotY, mDotRadius, mDotEnablePaint);
                }
            }
        }
        else {
            if(state == STATE_EQUALIZER) {
                canvas.drawArc(mArcRect, drawStartAngle, drawSweepAngle, false, mDefaultPathDisablePaint);
               for(int i = 0; i < mDataSize; i++) {
                    double indexAngles = Math.toRadians(-mStartAngle - mIndexMap.get(i));
                    float indexX = (float) (mViewWidth / 2 + cx * Math.cos(indexAngles));
                    float indexY = (float) (mViewWidth / 2 - cy * Math.sin(indexAngles));
                    canvas.drawCircle(indexX, indexY, mIndexDotRadius, mIndexDotDisablePaint);
                }
                canvas.drawCircle(dotX, dotY, mDotRadius, mDotDisablePaint);
            }
            else {
                canvas.drawArc(mArcRect, drawStartAngle, drawSweepAngle, false, mDefaultPathDisablePaint);
                canvas.drawCircle(dotX, dotY, mDotRadius, mDotDisablePaint);        
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the first layout sets the width and arc bounds, so later size changes keep the old
        // values. Height is ignored, and the dial is drawn as a square of the width.
        if(mViewWidth == 0) {
            mViewWidth = right - left;
            mArcRect.set(mRectPadding, mRectPadding, mViewWidth - mRectPadding, mViewWidth - mRectPadding);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mDataSize == 0) return false;
        // GET X, Y
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        int cx = mViewWidth / 2;
        int cy = cx;
        // dy is flipped so that positive means up, matching math angles.
        int dx = eventX - cx;
        int dy = cy - eventY;

        // CONVERT TO DEGREE
        float degree = (float) Math.toDegrees(Math.atan2(dy, dx));
        // atan2 yields (-180, 180]; shifting the lower-left quadrant to (180, 270) keeps the arc's
        // start continuous. With a 270-degree arc, a touch at -135 becomes 225 and maps to offset
        // 0; unshifted, it would map to 360 and clamp to the far end.
        if(degree < 0 && dx < 0)
            degree = degree + 360;

        // CONVERT DEGREE RANGE FOR THIS VIEW
        degree = -mStartAngle - degree;
        if(degree < 0) degree = 0;
        if(degree > mTotalAngle) degree = mTotalAngle;

        // FIND DATA-SET INDEX
        int selectedIndex;
        // Picks the nearest index angle: floorKey and higherKey bracket the degree, and a tie goes
        // to the lower angle. With keys 0, 67.5, 135, 202.5 and 270, a degree of 100 is 32.5 above
        // 67.5 and 35 below 135, so 67.5 wins.
        Float lowerBound = mAngleMap.floorKey(degree);

        if(lowerBound != null) {
            Float upperBound = mAngleMap.higherKey(degree);
            if(upperBound != null) {
                if(degree - lowerBound <= upperBound - degree) {
                    selectedIndex = mAngleMap.get(lowerBound);
                } else {
                    selectedIndex = mAngleMap.get(upperBound);
                }
            } else {
                selectedIndex = mAngleMap.get(lowerBound);
            }
        } else
            return false;

        // ACTION
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A press is accepted only when the squared distance from the centre is at most cx
                // squared plus enableTouchRange; returning false on DOWN means the rest of the
                // gesture is not delivered here.
                if(Math.pow(dx, 2) + Math.pow(dy, 2) > Math.pow(cx, 2) + enableTouchRange)
                    return false;
                if(selectedIndex != mCurrentIndex) {
                    mCurrentIndex = selectedIndex;
                    // The listener is called without a null check, so setDialEventListener must
                    // run before the first touch.
                    mDialEventListener.onDialChanged(mCurrentIndex);
                }
                // Stops the parent from intercepting the drag until UP or CANCEL releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if(selectedIndex != mCurrentIndex) {
                    mCurrentIndex = selectedIndex;
                    mDialEventListener.onDialChanged(mCurrentIndex);
                }
                // While moving, the dot follows the raw clamped angle rather than the snapped
                // index angle.
                mPathAngle = degree;
                mDotAngle = Math.toRadians(-mStartAngle - mPathAngle);
                break;
            case MotionEvent.ACTION_CANCEL:
                // received when the parent intercepts a touch event started in this view
            case MotionEvent.ACTION_UP:
                // Snaps the dot to the selected index's angle at the end of the gesture.
                setAngleByIndex();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Moves the dot without notifying the listener. index must be 0 to mDataSize - 1, or
     * setAngleByIndex unboxes a null map value.
     */
    public void setPosition(int index) {
        if(mDataSize == 0) return;
        if(mCurrentIndex == index) return;
        mCurrentIndex = index;
        setAngleByIndex();
        invalidate();
    }

    public void setDialEventListener(DialEventListener eventListener) {
        mDialEventListener = eventListener;
    }

    /**
     * Rebuilds both maps with entries spaced gap = mTotalAngle / (size - 1) apart, so size needs
     * to be at least 2. For 5 entries over 270 degrees, LTR puts index i at 67.5 * i, while RTL
     * reverses this, putting index 0 at 270 and index 4 at 0. Layout direction is read only here.
     */
    public void setDataSize(int size) {
        int layoutDirection = getResources().getConfiguration().getLayoutDirection();
        isRTL = (layoutDirection == View.LAYOUT_DIRECTION_RTL);
        mAngleMap.clear();
        mIndexMap.clear();
        mDataSize = size;
        // For mTotalAngle 270 this gives -225, starting the arc at the lower left; 360 gives -270,
        // the bottom.
        mStartAngle = -270 + ((360 - mTotalAngle) / 2);

        float gap;
        if(isRTL) {
            // Both ends are put explicitly, so the endpoints are exact keys rather than products
            // of gap.
            mAngleMap.put(mTotalAngle, 0);
            mIndexMap.put(0, mTotalAngle);
            gap = mTotalAngle / (mDataSize - 1);
            for(int i = 1; i < mDataSize - 1; i++) {
                mAngleMap.put(mTotalAngle - (i * gap), i);
                mIndexMap.put(i, mTotalAngle - (i * gap));
            }
            mAngleMap.put((float) 0, mDataSize - 1);
            mIndexMap.put(mDataSize - 1, (float) 0);
        } else {
            mAngleMap.put((float) 0, 0);
            mIndexMap.put(0, (float) 0);
            gap = mTotalAngle / (mDataSize - 1);
            for(int i = 1; i < mDataSize - 1; i++) {
                mAngleMap.put((float)(i * gap), i);
                mIndexMap.put(i, (float)(i * gap));
            }
            mAngleMap.put(mTotalAngle, mDataSize - 1);
            mIndexMap.put(mDataSize - 1, mTotalAngle);
        }
        // Keeps the current index valid when the size shrinks.
        if(mCurrentIndex >= mDataSize)
            mCurrentIndex = 0;
        setAngleByIndex();
        invalidate();
    }

    private void setAngleByIndex() {
        mPathAngle = mIndexMap.get(mCurrentIndex);
        mDotAngle = Math.toRadians(-mStartAngle - mPathAngle);
    }

    /**
     * Takes effect on the next redraw; no invalidate is issued here.
     */
    public void setState(int state) {
        this.state = state;
    }
}
