/*
 * Custom FrameLayout that acts out a triple tap, using the same hand and tap layout as the
 * touch-and-hold demo. The constructor hands seven entries to an AnimationList. The hand enters
 * and then presses and releases twice, with a tap mark growing and fading on each press. In the
 * exit step the hand withdraws while a third tap mark plays, and the last entry has no runnable.
 * Visibility and focus callbacks start and stop the list, and the first step resets both views
 * through animation_init. Durations here are fixed numbers passed straight to setDuration.
 */
package com.samsung.accessory.beansmgr.activity.touchpad;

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

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.widget.AnimationList;

public class TripleTapAnimation extends FrameLayout {
    static final String TAG = "Beans_TripleTapAnimation";

    /**
     * DESIGN_HEIGHT, in dp, sets the preferred height in onMeasure. HAND_WIDTH and HAND_HEIGHT
     * turn offsets of 10 and 20 units into fractions of the hand view's size; for example, 10/96 ≈
     * 0.104 and 10/108 ≈ 0.093.
     */
    static final float DESIGN_HEIGHT = 154f;
    static final float HAND_HEIGHT = 108f;
    static final float HAND_WIDTH = 96f;

    /**
     * Step list built in the constructor. This class keeps no animator of its own, because every
     * step uses view animations that clearAnimation can stop.
     */
    private AnimationList mAnimation;
    private View mAniObjectHand;
    private View mAniObjectTap;

    public TripleTapAnimation(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflated without a parent and then added as the single child. Both ids must exist in
        // this layout for the lookups below.
        View child = View.inflate(context, R.layout.view_touchpad2, null);
        addView(child);
        mAniObjectHand = findViewById(R.id.ani_object_hand);
        mAniObjectTap = findViewById(R.id.ani_object_tap);

        // Seven entries in sequence order, each with a time value; the final entry has no
        // runnable.
        mAnimation = new AnimationList();
        mAnimation.addItem(handEnterAnimation, 400);
        mAnimation.addItem(firstTapAnimation, 200);
        mAnimation.addItem(secondHandTapAnimation, 150);
        mAnimation.addItem(secondTapAnimation, 150);
        mAnimation.addItem(thirdHandTapAnimation, 150);
        mAnimation.addItem(exitAnimation, 400);
        mAnimation.addItem(null, 1500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = MeasureSpec.getSize(widthMeasureSpec);
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DESIGN_HEIGHT, getResources().getDisplayMetrics());
        // Reads the mode of the height spec, which decides whether the cap applies.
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

        // Exact specs make the inflated child fill the computed box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY));

        // Set again after super so the measured size is exactly the computed pair.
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
     * Entrance step. It resets both views through animation_init, then scales the hand from 1.2x
     * to 1x about its center, slides it in from 20/96 and 20/108 of its size, and fades it in over
     * 300 of the 400 ms.
     */
    private final Runnable handEnterAnimation =
            new Runnable() {
                @Override
                public void run() {
                    animation_init();

                    ScaleAnimation scale_in = new ScaleAnimation(1.2f, 1.0f, 1.2f,
                            1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scale_in.setDuration(400);
                    scale_in.setInterpolator(AnimationList.SineOut33Interpolator());

                    TranslateAnimation translate_in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 20f / HAND_WIDTH,
                            TranslateAnimation.RELATIVE_TO_SELF, .0f, TranslateAnimation.RELATIVE_TO_SELF, 20f / HAND_HEIGHT,
                            TranslateAnimation.RELATIVE_TO_SELF, .0f);
                    translate_in.setDuration(400);
                    translate_in.setInterpolator(AnimationList.SineOut33Interpolator());

                    AlphaAnimation fadein = new AlphaAnimation(0.0f, 1.0f);
                    fadein.setDuration(300);
                    fadein.setInterpolator(new LinearInterpolator());

                    // Passing false keeps each child's interpolator. Fill-after holds the hand in
                    // place until the next step replaces its animation.
                    AnimationSet set = new AnimationSet(false);
                    set.addAnimation(scale_in);
                    set.addAnimation(translate_in);
                    set.addAnimation(fadein);
                    set.setFillAfter(true);
                    set.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The hand was hidden in animation_init and is shown only once this
                            // set starts.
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
     * First press. The hand grows to 1.1x and moves right by 10/96 ≈ 0.104 of its width and down
     * by 10/108 ≈ 0.093 of its height, and fill-after keeps it pressed. Meanwhile the tap mark
     * grows from 0.7x to 1x and fades from opaque to clear, all over 150 ms.
     */
    private final Runnable firstTapAnimation =
            new Runnable() {
                @Override
                public void run() {
                    ScaleAnimation hand_in = new ScaleAnimation(1.0f, 1.1f, 1.0f,
                            1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    hand_in.setDuration(150);
                    hand_in.setInterpolator(AnimationList.SineOut33Interpolator());

                    TranslateAnimation translate_in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, .0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 10f / HAND_WIDTH,
                            TranslateAnimation.RELATIVE_TO_SELF, .0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 10f / HAND_HEIGHT);
                    translate_in.setDuration(150);
                    translate_in.setInterpolator(AnimationList.SineOut33Interpolator());

                    AnimationSet set1 = new AnimationSet(false);
                    set1.addAnimation(hand_in);
                    set1.addAnimation(translate_in);
                    set1.setFillAfter(true);
                    mAniObjectHand.startAnimation(set1);

                    ScaleAnimation tap_in = new ScaleAnimation(0.7f, 1.0f, 0.7f,
                            1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    tap_in.setDuration(150);
                    tap_in.setInterpolator(AnimationList.SineOut33Interpolator());

                    AlphaAnimation tap_fadeout = new AlphaAnimation(1.0f, 0.0f);
                    tap_fadeout.setDuration(150);
                    tap_fadeout.setInterpolator(new LinearInterpolator());

                    // Fill-after keeps the mark transparent after the fade instead of snapping
                    // back to opaque. The listener makes the tap view visible, since
                    // animation_init hid it.
                    AnimationSet set2 = new AnimationSet(false);
                    set2.addAnimation(tap_in);
                    set2.addAnimation(tap_fadeout);
                    set2.setFillAfter(true);
                    set2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mAniObjectTap.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mAniObjectTap.startAnimation(set2);
                }
            };

    /**
     * Releases the first press by undoing the 1.1x scale and the 10-unit slide. No fill-after is
     * needed: the end values, 1x and zero offset, match the untransformed view. Starting this
     * animation replaces the held press transform.
     */
    private final Runnable secondHandTapAnimation =
            new Runnable() {
                @Override
                public void run() {
                    ScaleAnimation hand_out = new ScaleAnimation(1.1f, 1.0f, 1.1f,
                            1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    hand_out.setDuration(150);
                    hand_out.setInterpolator(AnimationList.SineOut33Interpolator());

                    TranslateAnimation translate_out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 10f / HAND_WIDTH,
                            TranslateAnimation.RELATIVE_TO_SELF, .0f, TranslateAnimation.RELATIVE_TO_SELF, 10f / HAND_HEIGHT,
                            TranslateAnimation.RELATIVE_TO_SELF, .0f);
                    translate_out.setDuration(150);
                    translate_out.setInterpolator(AnimationList.SineOut33Interpolator());

                    AnimationSet set1 = new AnimationSet(false);
                    set1.addAnimation(hand_out);
                    set1.addAnimation(translate_out);
                    mAniObjectHand.startAnimation(set1);
                }
            };

    /**
     * Second press, identical to firstTapAnimation except that it attaches no listener. The tap
     * view is already visible from the first press, and this new animation replaces its held
     * transparent state.
     */
    private final Runnable secondTapAnimation =
            new Runnable() {
                @Override
                public void run() {
                    ScaleAnimation hand_in = new ScaleAnimation(1.0f, 1.1f, 1.0f,
                            1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    hand_in.setDuration(150);
                    hand_in.setInterpolator(AnimationList.SineOut33Interpolator());

                    TranslateAnimation translate_in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, .0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 10f / HAND_WIDTH,
                            TranslateAnimation.RELATIVE_TO_SELF, .0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 10f / HAND_HEIGHT);
                    translate_in.setDuration(150);
                    translate_in.setInterpolator(AnimationList.SineOut33Interpolator());

                    AnimationSet set1 = new AnimationSet(false);
                    set1.addAnimation(hand_in);
                    set1.addAnimation(translate_in);
                    set1.setFillAfter(true);
                    mAniObjectHand.startAnimation(set1);

                    ScaleAnimation tap_in = new ScaleAnimation(0.7f, 1.0f, 0.7f,
                            1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    tap_in.setDuration(150);
                    tap_in.setInterpolator(AnimationList.SineOut33Interpolator());

                    AlphaAnimation tap_fadeout = new AlphaAnimation(1.0f, 0.0f);
                    tap_fadeout.setDuration(150);
                    tap_fadeout.setInterpolator(new LinearInterpolator());

                    AnimationSet set2 = new AnimationSet(false);
                    set2.addAnimation(tap_in);
                    set2.addAnimation(tap_fadeout);
                    set2.setFillAfter(true);
                    mAniObjectTap.startAnimation(set2);
                }
            };

    /**
     * Releases the second press, the same way secondHandTapAnimation releases the first.
     */
    private final Runnable thirdHandTapAnimation =
            new Runnable() {
                @Override
                public void run() {
                    ScaleAnimation hand_out = new ScaleAnimation(1.1f, 1.0f, 1.1f,
                            1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    hand_out.setDuration(150);
                    hand_out.setInterpolator(AnimationList.SineOut33Interpolator());

                    TranslateAnimation translate_out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 10f / HAND_WIDTH,
                            TranslateAnimation.RELATIVE_TO_SELF, .0f, TranslateAnimation.RELATIVE_TO_SELF, 10f / HAND_HEIGHT,
                            TranslateAnimation.RELATIVE_TO_SELF, .0f);
                    translate_out.setDuration(150);
                    translate_out.setInterpolator(AnimationList.SineOut33Interpolator());

                    AnimationSet set1 = new AnimationSet(false);
                    set1.addAnimation(hand_out);
                    set1.addAnimation(translate_out);
                    mAniObjectHand.startAnimation(set1);
                }
            };

    /**
     * Exit step. The hand grows to 1.2x, slides 20/96 and 20/108 of its size toward the lower
     * right, and fades out over 400 ms. At the same time the tap mark plays a third 150 ms
     * grow-and-fade, so three tap marks appear in each cycle.
     */
    private final Runnable exitAnimation =
            new Runnable() {
                @Override
                public void run() {
                    ScaleAnimation scale_out = new ScaleAnimation(1.0f, 1.2f, 1.0f,
                            1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scale_out.setDuration(400);
                    scale_out.setInterpolator(AnimationList.SineOut33Interpolator());

                    TranslateAnimation translate_out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, .0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 20f / HAND_WIDTH, TranslateAnimation.RELATIVE_TO_SELF, 0.f,
                            TranslateAnimation.RELATIVE_TO_SELF, 20f / HAND_HEIGHT);
                    translate_out.setDuration(400);
                    translate_out.setInterpolator(AnimationList.SineOut33Interpolator());

                    AlphaAnimation alpha_out = new AlphaAnimation(1.0f, 0.0f);
                    alpha_out.setDuration(400);
                    alpha_out.setInterpolator(new LinearInterpolator());

                    AnimationSet set = new AnimationSet(false);
                    set.addAnimation(scale_out);
                    set.addAnimation(translate_out);
                    set.addAnimation(alpha_out);
                    set.setFillAfter(true);
                    mAniObjectHand.startAnimation(set);

                    ScaleAnimation tap_out = new ScaleAnimation(0.7f, 1.0f, 0.7f,
                            1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    tap_out.setDuration(150);
                    tap_out.setInterpolator(AnimationList.SineOut33Interpolator());

                    AlphaAnimation alpha_tapout = new AlphaAnimation(1.0f, 0.0f);
                    alpha_tapout.setDuration(150);
                    alpha_tapout.setInterpolator(new LinearInterpolator());

                    AnimationSet set1 = new AnimationSet(false);
                    set1.addAnimation(tap_out);
                    set1.addAnimation(alpha_tapout);
                    // Fill-after keeps both views transparent until animation_init clears them at
                    // the next entrance.
                    set1.setFillAfter(true);
                    mAniObjectTap.startAnimation(set1);
                }
            };

    /**
     * Clears the fill-after transforms left from the previous cycle and hides both views. Each
     * entering animation makes its view visible again in onAnimationStart. This class never
     * changes a layout width, so only transforms and visibility need resetting.
     */
    private void animation_init() {
        mAniObjectHand.clearAnimation();
        mAniObjectTap.clearAnimation();

        mAniObjectHand.setVisibility(View.INVISIBLE);
        mAniObjectTap.setVisibility(View.INVISIBLE);
    }

    /**
     * Delegates to AnimationList.restart for an owner that wants the sequence replayed.
     */
    public void restartAnimationList() {
        mAnimation.restart();
    }
}
