/*
 * Draws a looping double-tap-and-hold hint with the same hand and tap mark views as
 * DoubleTapAnimation, driven by six Runnable steps in an AnimationList followed by a 1500 null
 * entry. The hand enters, presses once while the tap mark pops and fades, then settles. The tap
 * mark then pops again and stays while a ValueAnimator widens it from 29 dp to 61 dp through its
 * layout params. Finally the hand leaves, and the tap mark fades and is reset to 29 dp. The width
 * animator is kept in a field so animation_init can cancel it and restore the width before the
 * first step runs again.
 */
package com.samsung.accessory.beansmgr.activity.touchpad;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.widget.AnimationList;

public class DoubleTapHoldAnimation extends FrameLayout {

    final static String TAG = "Beans_" + DoubleTapHoldAnimation.class.getSimpleName();

    final static float DESIGN_HEIGHT = 154;
    final static float HAND_HEIGHT = 108;
    final static float HAND_WIDTH = 96;

    /**
     * Tap mark widths in dp: TAP_WIDTH is its resting width and TAP_HOLD_WIDTH the width it grows
     * to during the hold, e.g. 87 px and 183 px at density 3.0.
     */
    final static float TAP_WIDTH = 29;
    final static float TAP_HOLD_WIDTH = 61;

    private View mAniObjectHand;
    private View mAniObjectTap;

    /**
     * Each step's name equals the running total of the values added before it: 0, 400, 600, 800,
     * 1000 and 1000+700=1700. With the final 1500 entry the values sum to 3600.
     */
    private AnimationList mAnimation;
    /**
     * The last width animator started by animation_1000, kept so animation_init can cancel it; it
     * is null until that step first runs.
     */
    private ValueAnimator mCurAnimator;

    public DoubleTapHoldAnimation(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        final View view = View.inflate(context, R.layout.view_touchpad2, null);
        addView(view);

        mAniObjectHand = findViewById(R.id.ani_object_hand);
        mAniObjectTap = findViewById(R.id.ani_object_tap);

        mAnimation = new AnimationList();
        mAnimation.addItem(animation_0000, 400);
        mAnimation.addItem(animation_0400, 200);
        mAnimation.addItem(animation_0600, 200);
        mAnimation.addItem(animation_0800, 200);
        mAnimation.addItem(animation_1000, 700);
        mAnimation.addItem(animation_1700, 400);
        mAnimation.addItem(null, 1500); // delay
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same sizing as DoubleTapAnimation: width comes from the spec, and height is 154 dp in
        // pixels, capped only by an AT_MOST or EXACTLY height limit.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DESIGN_HEIGHT, getResources().getDisplayMetrics());
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            int hMax = MeasureSpec.getSize(heightMeasureSpec);
            if (height > hMax) {
                height = hMax;
            }
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {

        switch (visibility) {
            case VISIBLE:
                Log.d(TAG, "VISIBLE");
                mAnimation.start();
                break;
            case INVISIBLE:
                Log.d(TAG, "INVISIBLE");
                mAnimation.stop();
                break;
            case GONE:
                Log.d(TAG, "GONE");
                mAnimation.stop();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // The list starts only with both focus and a visible window; any other combination stops
        // it.
        if (hasWindowFocus && getWindowVisibility() == VISIBLE) {
            mAnimation.start();
        } else {
            mAnimation.stop();
        }

        Log.d(TAG, "WINDOW_FOCUS : " + hasWindowFocus);
    }

    /**
     * Requires the tap view's layout params to be RelativeLayout.LayoutParams, or the cast throws.
     * setLayoutParams then requests a new layout so the width change is drawn.
     */
    private void setAniObjectWidth(int width) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAniObjectTap.getLayoutParams();
        lp.width = width;
        mAniObjectTap.setLayoutParams(lp);
    }

    /**
     * Resets everything a later step can leave behind: filled-after view animations, a running
     * width animator, a widened tap mark and visible views. A restart during the hold therefore
     * begins from 29 dp with both views hidden.
     */
    private void animation_init() {
        mAniObjectHand.clearAnimation();
        mAniObjectTap.clearAnimation();

        if(mCurAnimator != null){
            mCurAnimator.cancel();
        }

        // The cast truncates toward zero, e.g. 29 dp at density 1.5 is 43.5 and becomes 43 px.
        int tapWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAP_WIDTH, getResources().getDisplayMetrics());
        setAniObjectWidth(tapWidth);

        mAniObjectHand.setVisibility(INVISIBLE);
        mAniObjectTap.setVisibility(INVISIBLE);
    }

    public void restartAnimationList() {
        mAnimation.restart();
    }

    /**
     * First step: the same entry as in DoubleTapAnimation, but each duration passes through
     * AnimationList.flexibleDuration and the fade is given 300 rather than 400. The integer 1
     * arguments are Animation.RELATIVE_TO_SELF, so pivots and offsets are fractions of the hand
     * view's own size.
     */
    private final Runnable animation_0000 = new Runnable() {
        @Override
        public void run() {

            animation_init();
            // hand
            ScaleAnimation handScale = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, 1, 0.5f, 1, 0.5f);
            handScale.setDuration(AnimationList.flexibleDuration(400));
            handScale.setInterpolator(AnimationList.SineOut33Interpolator());
            TranslateAnimation handTrans = new TranslateAnimation(1, 0.20833333f, 1, 0.0f, 1, 0.18518518f, 1, 0.0f);
            handTrans.setDuration(AnimationList.flexibleDuration(400));
            handTrans.setInterpolator(AnimationList.SineOut33Interpolator());
            AlphaAnimation handAlpha = new AlphaAnimation(0, 1);
            handAlpha.setDuration(AnimationList.flexibleDuration(300));
            handAlpha.setInterpolator(new LinearInterpolator());
            AnimationSet handSet = new AnimationSet(false);
            handSet.addAnimation(handScale);
            handSet.addAnimation(handTrans);
            handSet.addAnimation(handAlpha);
            handSet.setFillAfter(true);

            handSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mAniObjectHand.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mAniObjectHand.startAnimation(handSet);
        }
    };

    /**
     * Second step: the hand grows to 1.1x and moves half the entry offset, while the tap mark pops
     * and fades. The tap set's end listener hides the mark, so it is invisible again before
     * animation_0800 shows it.
     */
    private final Runnable animation_0400 = new Runnable() {
        @Override
        public void run() {
            // hand
            ScaleAnimation handScale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 1, 0.5f, 1, 0.5f);
            handScale.setDuration(AnimationList.flexibleDuration(200));
            handScale.setInterpolator(AnimationList.SineOut33Interpolator());
            TranslateAnimation handTrans = new TranslateAnimation(1, 0.0f, 1, 0.104166664f, 1, 0.0f, 1, 0.09259259f);
            handTrans.setDuration(AnimationList.flexibleDuration(200));
            handTrans.setInterpolator(AnimationList.SineOut33Interpolator());
            AnimationSet handSet = new AnimationSet(false);
            handSet.addAnimation(handScale);
            handSet.addAnimation(handTrans);
            handSet.setFillAfter(true);
            mAniObjectHand.startAnimation(handSet);

            // tap
            AlphaAnimation tapAlpha = new AlphaAnimation(1.0f, 0);
            tapAlpha.setDuration(AnimationList.flexibleDuration(200));
            tapAlpha.setInterpolator(new LinearInterpolator());
            tapAlpha.setFillAfter(true);
            ScaleAnimation tapScale = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, 1, 0.5f, 1, 0.5f);
            tapScale.setDuration(AnimationList.flexibleDuration(200));
            tapScale.setInterpolator(AnimationList.SineOut33Interpolator());
            AnimationSet tapSet = new AnimationSet(false);
            tapSet.addAnimation(tapAlpha);
            tapSet.addAnimation(tapScale);

            tapSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mAniObjectTap.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAniObjectTap.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mAniObjectTap.startAnimation(tapSet);
        }
    };

    /**
     * Third step: the hand returns from 1.1x and the half offset to rest at 1.0x. It stays there
     * through the hold, since no step moves it again until animation_1700.
     */
    private final Runnable animation_0600 = new Runnable() {
        @Override
        public void run() {
            // hand
            ScaleAnimation handScale = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, 1, 0.5f, 1, 0.5f);
            handScale.setDuration(AnimationList.flexibleDuration(200));
            handScale.setInterpolator(AnimationList.SineOut33Interpolator());
            TranslateAnimation handTrans = new TranslateAnimation(1, 0.104166664f, 1, 0.0f, 1, 0.09259259f, 1, 0.0f);
            handTrans.setDuration(AnimationList.flexibleDuration(200));
            handTrans.setInterpolator(AnimationList.SineOut33Interpolator());
            AnimationSet handSet = new AnimationSet(false);
            handSet.addAnimation(handScale);
            handSet.addAnimation(handTrans);
            handSet.setFillAfter(true);
            mAniObjectHand.startAnimation(handSet);
        }
    };

    /**
     * Fourth step: the tap mark pops from 0.7x to 1.0x without fading and is shown when the pop
     * starts. Without fillAfter it ends at its normal 1.0x size and stays visible for the hold.
     */
    private final Runnable animation_0800 = new Runnable() {
        @Override
        public void run() {
            // tap
            ScaleAnimation tapScale = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, 1, 0.5f, 1, 0.5f);
            tapScale.setDuration(AnimationList.flexibleDuration(200));
            tapScale.setInterpolator(AnimationList.SineOut33Interpolator());

            tapScale.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mAniObjectTap.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mAniObjectTap.startAnimation(tapScale);
        }
    };

    /**
     * Fifth step: animates the tap mark's layout width rather than a view transform, from 29 dp to
     * 61 dp (e.g. 58 to 122 px at density 2.0), calling setAniObjectWidth on every frame. Each run
     * stores a new animator in mCurAnimator so animation_init can cancel it.
     */
    private final Runnable animation_1000 = new Runnable() {
        @Override
        public void run() {
            int tapStartWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAP_WIDTH, getResources().getDisplayMetrics());
            int tapEndWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAP_HOLD_WIDTH, getResources().getDisplayMetrics());

            mCurAnimator = ValueAnimator.ofInt(tapStartWidth, tapEndWidth);
            mCurAnimator.setDuration(AnimationList.flexibleDuration(400));
            mCurAnimator.setInterpolator(AnimationList.SineIn33Interpolator());
            mCurAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // getAnimatedValue yields an Integer here because the animator was built with
                    // ofInt.
                    setAniObjectWidth((Integer) animation.getAnimatedValue());
                }
            });
            mCurAnimator.start();
        }
    };

    /**
     * Sixth step: the hand grows to 1.2x, moves to the full entry offset and fades out, while the
     * widened tap mark fades over 200.
     */
    private final Runnable animation_1700 = new Runnable() {
        @Override
        public void run() {
            // hand
            ScaleAnimation handScale = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 1, 0.5f, 1, 0.5f);
            handScale.setDuration(AnimationList.flexibleDuration(400));
            handScale.setInterpolator(AnimationList.SineOut33Interpolator());
            TranslateAnimation handTrans = new TranslateAnimation(1, 0f, 1, 0.20833333f, 1, 0f, 1, 0.18518518f);
            handTrans.setDuration(AnimationList.flexibleDuration(400));
            handTrans.setInterpolator(AnimationList.SineOut33Interpolator());
            AlphaAnimation handAlpha = new AlphaAnimation(1, 0);
            handAlpha.setDuration(AnimationList.flexibleDuration(400));
            handAlpha.setInterpolator(new LinearInterpolator());
            AnimationSet handSet = new AnimationSet(false);
            handSet.addAnimation(handScale);
            handSet.addAnimation(handTrans);
            handSet.addAnimation(handAlpha);
            handSet.setFillAfter(true);
            mAniObjectHand.startAnimation(handSet);

            // tap
            AlphaAnimation tapAlpha = new AlphaAnimation(1.0f, 0.0f);
            tapAlpha.setDuration(AnimationList.flexibleDuration(200));
            tapAlpha.setInterpolator(new LinearInterpolator());
            tapAlpha.setFillAfter(true);

            tapAlpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the fade, the width goes back to 29 dp and the mark is hidden, so the
                    // mark is already small and hidden before animation_init runs again.
                    int tapStartWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAP_WIDTH, getResources().getDisplayMetrics());
                    setAniObjectWidth(tapStartWidth);
                    mAniObjectTap.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mAniObjectTap.startAnimation(tapAlpha);
        }
    };

}
