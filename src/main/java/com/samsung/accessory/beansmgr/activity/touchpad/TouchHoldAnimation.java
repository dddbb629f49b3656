/*
 * Custom FrameLayout that acts out a touch-and-hold gesture with a hand view and a tap view taken
 * from an inflated layout. The constructor hands five entries to an AnimationList: the hand
 * appears, the tap mark grows in, the tap mark widens, the hand and mark fade out, and a last
 * entry with no runnable. The window visibility and focus callbacks start and stop that list, and
 * restartAnimationList lets an owner replay it. Each cycle's first step calls animation_init,
 * which clears leftover view transforms and cancels the width animator so every run starts from
 * the same narrow, hidden state.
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

public class TouchHoldAnimation extends FrameLayout {
    static final String TAG = "Beans_TouchHoldAnimation";

    /**
     * Sizes in dp. DESIGN_HEIGHT is the preferred height used by onMeasure. HAND_WIDTH and
     * HAND_HEIGHT are divisors that turn a 20-unit offset into a fraction of the hand view's own
     * size for the translate animations.
     */
    static final float DESIGN_HEIGHT = 154f;
    static final float HAND_HEIGHT = 108f;
    static final float HAND_WIDTH = 96f;

    /**
     * Start and end widths of the tap view, in dp, for tapWidthAnimation. At density 2.0 they
     * become 58 and 122 pixels after the truncating int cast.
     */
    static final float TAP_WIDTH = 29f;
    static final float TAP_HOLD_WIDTH = 61f;

    /**
     * Step list built once in the constructor; start, stop and restart all act on it.
     */
    private AnimationList mAnimation;
    private View mAniObjectHand;
    private View mAniObjectTap;

    /**
     * Width animator from the latest tapWidthAnimation run, kept so animation_init can cancel it.
     * It stays null until that step first runs.
     */
    private ValueAnimator mCurAnimator;

    public TouchHoldAnimation(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated without a parent and then added as the single child. The two
        // lookups below search that child, so the layout must contain both ids.
        View child = View.inflate(context, R.layout.view_touchpad2, null);
        addView(child);
        mAniObjectHand = findViewById(R.id.ani_object_hand);
        mAniObjectTap = findViewById(R.id.ani_object_tap);

        // Entries are registered in sequence order, each paired with a time value.
        mAnimation = new AnimationList();
        mAnimation.addItem(handAppearAnimation, 400);
        mAnimation.addItem(tapShrinkAnimation, 200);
        mAnimation.addItem(tapWidthAnimation, 700);
        mAnimation.addItem(handFadeAnimation, 400);
        mAnimation.addItem(null, 1500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = MeasureSpec.getSize(widthMeasureSpec);
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DESIGN_HEIGHT, getResources().getDisplayMetrics());
        // Reads the mode of the height spec, which decides whether the cap below applies.
        int widthMode = MeasureSpec.getMode(heightMeasureSpec);

        switch (widthMode) {
        case MeasureSpec.AT_MOST:
        case MeasureSpec.EXACTLY:
            int max = MeasureSpec.getSize(heightMeasureSpec);
            defaultHeight = defaultHeight <= max ? defaultHeight : max;
            break;
        case MeasureSpec.UNSPECIFIED:
        default:
            break;
        }

        // Children are measured against exact specs for the final size, so the inflated layout
        // fills exactly this box.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY)
        );

        // Set again after super so the measured size is exactly the computed pair, whatever
        // FrameLayout derived from its children.
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                Log.d(TAG, "VISIBLE");
                mAnimation.start();
                break;
            case View.INVISIBLE:
                Log.d(TAG, "INVISIBLE");
                mAnimation.stop();
                break;
            case View.GONE:
                Log.d(TAG, "GONE");
                mAnimation.stop();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus && (getWindowVisibility() == View.VISIBLE)) {
            mAnimation.start();
        } else {
            mAnimation.stop();
        }
        Log.d(TAG, "WINDOW_FOCUS : " + hasWindowFocus);
    }

    /**
     * Resizes the tap view by rewriting its layout width and setting the params back, which
     * requests a new layout pass. The cast requires the tap view's parent to be a RelativeLayout;
     * any other parent type throws ClassCastException.
     */
    private void setAniObjectWidth(int width) {
        RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) mAniObjectTap.getLayoutParams();
        lparam.width = width;
        mAniObjectTap.setLayoutParams(lparam);
    }

    /**
     * First step. It resets both views through animation_init, then brings the hand in: it shrinks
     * from 1.2x to 1x about its center, slides back from 20/96 ≈ 0.208 of its width and 20/108 ≈
     * 0.185 of its height, and fades in. The fade's base duration is 300, against 400 for the
     * scale and slide.
     */
    private final Runnable handAppearAnimation =
            new Runnable() {
                @Override
                public void run() {
                    animation_init();

                    ScaleAnimation scale_in = new ScaleAnimation(1.2f, 1.0f, 1.2f,
                            1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scale_in.setDuration(AnimationList.flexibleDuration(400));
                    scale_in.setInterpolator(AnimationList.SineOut33Interpolator());

                    TranslateAnimation translate_in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 20f / HAND_WIDTH,
                            TranslateAnimation.RELATIVE_TO_SELF, .0f, TranslateAnimation.RELATIVE_TO_SELF, 20f / HAND_HEIGHT,
                            TranslateAnimation.RELATIVE_TO_SELF, .0f);
                    translate_in.setDuration(AnimationList.flexibleDuration(400));
                    translate_in.setInterpolator(AnimationList.SineOut33Interpolator());

                    AlphaAnimation fadein = new AlphaAnimation(0.0f, 1.0f);
                    fadein.setDuration(AnimationList.flexibleDuration(300));
                    fadein.setInterpolator(new LinearInterpolator());

                    // Passing false keeps each child's own interpolator, so the linear fade runs
                    // beside the sine-shaped scale and slide. Fill-after holds the final frame
                    // until the next animation started on the hand replaces it.
                    AnimationSet set = new AnimationSet(false);
                    set.addAnimation(scale_in);
                    set.addAnimation(translate_in);
                    set.addAnimation(fadein);
                    set.setFillAfter(true);
                    set.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // animation_init left the hand invisible. It is shown only when this
                            // set starts, so it never appears untransformed before the first
                            // frame.
                            mAniObjectHand.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    mAniObjectHand.startAnimation(set);
                }
            };

    /**
     * Grows the tap mark from 0.7x to 1x about its center. The width is reset to the 29 dp start
     * in onAnimationStart, just before the view is shown, so the mark always begins narrow.
     */
    private final Runnable tapShrinkAnimation =
            new Runnable() {
                @Override
                public void run() {
                    ScaleAnimation scale_in = new ScaleAnimation(0.7f, 1.0f, 0.7f,
                            1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scale_in.setDuration(AnimationList.flexibleDuration(200));
                    scale_in.setInterpolator(AnimationList.SineOut33Interpolator());
                    scale_in.setFillAfter(true);
                    scale_in.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAP_WIDTH, getResources()
                                    .getDisplayMetrics());
                            setAniObjectWidth(width);
                            mAniObjectTap.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mAniObjectTap.startAnimation(scale_in);
                }
            };

    /**
     * Stretches the tap view from TAP_WIDTH to TAP_HOLD_WIDTH by changing its layout width on each
     * frame rather than with a view transform, so the layout reflows as it grows. At density 2.0
     * the values run from 58 to 122 px. The animator is stored in mCurAnimator so a later reset
     * can cancel it.
     */
    private final Runnable tapWidthAnimation =
            new Runnable() {
                @Override
                public void run() {
                    int tap_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAP_WIDTH,
                            getResources().getDisplayMetrics());
                    int tap_hold_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAP_HOLD_WIDTH,
                            getResources().getDisplayMetrics());
                    mCurAnimator = ValueAnimator.ofInt(tap_width, tap_hold_width);
                    mCurAnimator.setDuration(AnimationList.flexibleDuration(400));
                    mCurAnimator.setInterpolator(AnimationList.SineIn33Interpolator());
                    mCurAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // For an ofInt animator the animated value is a boxed Integer, and the
                            // cast unboxes it.
                            int value = (int) animation.getAnimatedValue();
                            setAniObjectWidth(value);
                        }
                    });
                    mCurAnimator.start();
                }
            };

    /**
     * Reverses the entrance: the hand grows to 1.2x, slides out by the same 20-unit fractions
     * toward the lower right, and fades out. At the same time the tap mark fades out over a
     * shorter base duration. Fill-after on both keeps them transparent until animation_init clears
     * them at the start of the next cycle.
     */
    private final Runnable handFadeAnimation =
            new Runnable() {
                @Override
                public void run() {
                    ScaleAnimation scale_out = new ScaleAnimation(1.0f, 1.2f, 1.0f,
                            1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scale_out.setDuration(AnimationList.flexibleDuration(400));
                    scale_out.setInterpolator(AnimationList.SineOut33Interpolator());

                    TranslateAnimation translate_out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, .0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 20f / HAND_WIDTH, TranslateAnimation.RELATIVE_TO_SELF, 0.f,
                            TranslateAnimation.RELATIVE_TO_SELF, 20f / HAND_HEIGHT);
                    translate_out.setDuration(AnimationList.flexibleDuration(400));
                    translate_out.setInterpolator(AnimationList.SineOut33Interpolator());

                    AlphaAnimation alpha_out = new AlphaAnimation(1.0f, 0.0f);
                    alpha_out.setDuration(AnimationList.flexibleDuration(400));
                    alpha_out.setInterpolator(new LinearInterpolator());

                    AnimationSet set = new AnimationSet(false);
                    set.addAnimation(scale_out);
                    set.addAnimation(translate_out);
                    set.addAnimation(alpha_out);
                    set.setFillAfter(true);
                    mAniObjectHand.startAnimation(set);

                    AlphaAnimation alpha_tapout = new AlphaAnimation(1.0f, 0.0f);
                    alpha_tapout.setDuration(AnimationList.flexibleDuration(200));
                    alpha_tapout.setInterpolator(new LinearInterpolator());
                    alpha_tapout.setFillAfter(true);
                    mAniObjectTap.startAnimation(alpha_tapout);
                }
            };

    /**
     * Returns both views to their starting state. clearAnimation drops any fill-after transform
     * from the last cycle. The width animator is cancelled before the width is reset, so a pending
     * update cannot overwrite the reset value. Both views stay hidden until their entrance
     * animations start; the null check covers the first cycle, before any animator exists.
     */
    private void animation_init() {
        mAniObjectHand.clearAnimation();
        mAniObjectTap.clearAnimation();
        if (mCurAnimator != null) {
            mCurAnimator.cancel();
        }

        mAniObjectHand.setVisibility(View.INVISIBLE);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAP_WIDTH, getResources().getDisplayMetrics());
        setAniObjectWidth(width);
        mAniObjectTap.setVisibility(View.INVISIBLE);
    }

    /**
     * Delegates to AnimationList.restart for an owner that wants the sequence replayed.
     */
    public void restartAnimationList() {
        mAnimation.restart();
    }
}
