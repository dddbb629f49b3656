/*
 * Shows a looping hand-and-tap demonstration inside a fixed-height box. The constructor inflates
 * the layout, finds the hand and tap views, and queues six timed steps plus a trailing pause in an
 * AnimationList. Window visibility and focus callbacks start and stop that loop. Each step starts
 * view animations on the hand, the tap mark or both. One step grows the tap mark's real width
 * through its layout params, and the last step puts that width back for the next loop.
 */
package com.samsung.accessory.beansmgr.widget;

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

public class ChangingPlaylistsAnimation extends FrameLayout {
    static final String TAG = "Beans_ChangingPlaylistsAnimation";

    /**
     * Design sizes in dp. DESIGN_HEIGHT sets the measured height. The hand sizes serve as divisors
     * that turn design offsets into fractions of the hand's own size. The tap widths are the start
     * and end of the stretch in animation_1000.
     */
    static final float DESIGN_WIDTH     = 312.0f;
    static final float DESIGN_HEIGHT    =  99.0f;
    static final float HAND_WIDTH       =  67.0f;
    static final float HAND_HEIGHT      =  59.0f;
    static final float TAP_WIDTH        =  22.0f;
    static final float TAP_HOLD_WIDTH   =  48.0f;

    private View mAniObjectHand;
    private View mAniObjectTap;
    private AnimationList mAnimation;

    public ChangingPlaylistsAnimation(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addView(View.inflate(context, R.layout.view_change_the_playlist, null));

        mAniObjectHand = findViewById(R.id.ani_object_hand);
        mAniObjectTap = findViewById(R.id.ani_object_tap);

        // Each delay is the wait before the next step, so steps start at 0, 400, 600, 800, 1000
        // and 1700 ms. The empty item starts at 2100 and waits 1500 ms, so the loop restarts at
        // 3600 ms. All of these are scaled by the duration factor.
        mAnimation = new AnimationList();
        mAnimation.addItem(animation_0000, 400);
        mAnimation.addItem(animation_0400, 200);
        mAnimation.addItem(animation_0600, 200);
        mAnimation.addItem(animation_0800, 200);
        // 700 ms in total. The width animation uses 400 of them, leaving the tap mark at full
        // width for the remaining 300 before the release step.
        mAnimation.addItem(animation_1000, 300 + 400);
        mAnimation.addItem(animation_1700, 400);
        mAnimation.addItem(null, 1500); // Delay
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;

        // Converts the 99 dp design height to pixels for the current display density.
        int designHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DESIGN_HEIGHT, getResources().getDisplayMetrics());

        // The width comes from the spec as given, whatever its mode. The height is capped by the
        // spec size under EXACTLY or AT_MOST and used as is otherwise. Example: at density 2.0 the
        // design height is 198 px; an AT_MOST spec of 150 gives 150, and one of 300 gives 198.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        switch(heightMode) {
        case MeasureSpec.EXACTLY:
        case MeasureSpec.AT_MOST:
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            height = designHeight <= heightSize ? designHeight : heightSize;
            break;
        default:
            height = designHeight;
            break;
        }

        // Children are measured against exact specs of the chosen size, so the inflated layout
        // fills exactly that box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // This callback and the focus callback both drive the loop. Because start() stops pending
        // steps first, repeated starts never stack, but each one runs the next step immediately.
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
        // The loop runs only while the window both has focus and is visible. Losing focus pauses
        // it even if the view is still shown.
        if (hasWindowFocus && getWindowVisibility() == View.VISIBLE) {
            mAnimation.start();
        } else {
            mAnimation.stop();
        }
        Log.d(TAG, "WINDOW_FOCUS : " + hasWindowFocus);
    }

    /**
     * Hand entry: the hand shrinks from 1.2x to normal size about its centre. At the same time it
     * slides back from an offset of 20/67 of its width and 20/59 of its height, which is 20 units
     * each way at the design size. It fades in over 300 of the 400 ms. AnimationSet(false) lets
     * each part keep its own interpolator, and fill-after holds the end state until the next
     * animation on the hand replaces it.
     */
    private final Runnable animation_0000 = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "animation_0000");
            {
                ScaleAnimation sa = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(AnimationList.flexibleDuration(400));
                sa.setInterpolator(AnimationList.SineOut33Interpolator());

                TranslateAnimation tr = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 20 / HAND_WIDTH,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 20 / HAND_HEIGHT,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                tr.setDuration(AnimationList.flexibleDuration(400));
                tr.setInterpolator(AnimationList.SineOut33Interpolator());

                AlphaAnimation alp = new AlphaAnimation(0.0f, 1.0f);
                alp.setDuration(AnimationList.flexibleDuration(300));
                alp.setInterpolator(new LinearInterpolator());
                // Visibility is switched on from the fade's start callback, when alpha begins at
                // 0.
                alp.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        mAniObjectHand.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                AnimationSet as = new AnimationSet(false);
                as.addAnimation(sa);
                as.addAnimation(tr);
                as.addAnimation(alp);
                as.setFillAfter(true);
                mAniObjectHand.startAnimation(as);
            }
        }
    };

    /**
     * Press: the hand grows to 1.1x and moves 10 units down and to the right. Meanwhile the tap
     * mark pops from 0.7x to full size and fades out, all over 200 ms. The tap mark is shown when
     * its set starts and hidden again when the set ends.
     */
    private final Runnable animation_0400 = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "animation_0400");
            {
                ScaleAnimation sa = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(AnimationList.flexibleDuration(200));
                sa.setInterpolator(AnimationList.SineOut33Interpolator());

                TranslateAnimation tr = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 10 / HAND_WIDTH,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 10 / HAND_HEIGHT);
                tr.setDuration(AnimationList.flexibleDuration(200));
                tr.setInterpolator(AnimationList.SineOut33Interpolator());

                AnimationSet as = new AnimationSet(false);
                as.addAnimation(sa);
                as.addAnimation(tr);
                as.setFillAfter(true);
                mAniObjectHand.startAnimation(as);
            }
            {
                AlphaAnimation alp = new AlphaAnimation(1.0f, 0.0f);
                alp.setDuration(AnimationList.flexibleDuration(200));
                alp.setInterpolator(new LinearInterpolator());
                alp.setFillAfter(true);

                ScaleAnimation sa = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(AnimationList.flexibleDuration(200));
                sa.setInterpolator(AnimationList.SineOut33Interpolator());

                AnimationSet as = new AnimationSet(false);
                as.addAnimation(alp);
                as.addAnimation(sa);

                as.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mAniObjectTap.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mAniObjectTap.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mAniObjectTap.startAnimation(as);
            }
        }
    };

    /**
     * Release: reverses the hand motion of animation_0400, returning it from 1.1x and the 10-unit
     * offset to rest.
     */
    private final Runnable animation_0600 = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "animation_0600");
            ScaleAnimation sa = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sa.setDuration(AnimationList.flexibleDuration(200));
            sa.setInterpolator(AnimationList.SineOut33Interpolator());

            TranslateAnimation tr = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 10 / HAND_WIDTH,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 10 / HAND_HEIGHT,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            tr.setDuration(AnimationList.flexibleDuration(200));
            tr.setInterpolator(AnimationList.SineOut33Interpolator());

            AnimationSet as = new AnimationSet(false);
            as.addAnimation(sa);
            as.addAnimation(tr);
            as.setFillAfter(true);
            mAniObjectHand.startAnimation(as);
        }
    };

    /**
     * Second tap: the mark grows from 0.7x to full size. With no fade it stays visible at full
     * opacity. Starting this animation replaces the faded one from animation_0400 on the same
     * view.
     */
    private final Runnable animation_0800 = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "animation_0800");
            ScaleAnimation sa = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sa.setDuration(AnimationList.flexibleDuration(200));
            sa.setInterpolator(AnimationList.SineOut33Interpolator());

            sa.setAnimationListener(new Animation.AnimationListener() {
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
            mAniObjectTap.startAnimation(sa);
        }
    };

    /**
     * Hold: stretches the tap mark's width from 22 to 48 dp, converted to pixels, over 400 ms. It
     * rewrites the layout params on every frame, so the mark is laid out anew each frame rather
     * than scaled. This animator runs apart from the step handler; stop() clears only pending
     * steps, not this animator.
     */
    private final Runnable animation_1000 = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "animation_1000");

            int tap_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAP_WIDTH, getResources().getDisplayMetrics());
            int tap_hold_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAP_HOLD_WIDTH, getResources().getDisplayMetrics());
            ValueAnimator anim = ValueAnimator.ofInt(tap_width, tap_hold_width);
            anim.setDuration(AnimationList.flexibleDuration(400));
            anim.setInterpolator(AnimationList.SineIn33Interpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setAniObjectWidth((Integer) animation.getAnimatedValue());
                }
            });
            anim.start();
        }
    };

    /**
     * Exit: mirrors animation_0000. The hand grows to 1.2x, slides out by the 20-unit offset and
     * fades out over 400 ms, while the tap mark fades out over 200 ms.
     */
    private final Runnable animation_1700 = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "animation_1700");
            {
                ScaleAnimation sa = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(AnimationList.flexibleDuration(400));
                sa.setInterpolator(AnimationList.SineOut33Interpolator());

                TranslateAnimation tr = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 20 / HAND_WIDTH,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 20 / HAND_HEIGHT);
                tr.setDuration(AnimationList.flexibleDuration(400));
                tr.setInterpolator(AnimationList.SineOut33Interpolator());

                AlphaAnimation alp = new AlphaAnimation(1.0f, 0.0f);
                alp.setDuration(AnimationList.flexibleDuration(400));
                alp.setInterpolator(new LinearInterpolator());

                AnimationSet as = new AnimationSet(false);
                as.addAnimation(sa);
                as.addAnimation(tr);
                as.addAnimation(alp);
                as.setFillAfter(true);
                mAniObjectHand.startAnimation(as);
            }
            {
                AlphaAnimation alp = new AlphaAnimation(1.0f, 0.0f);
                alp.setDuration(AnimationList.flexibleDuration(200));
                alp.setInterpolator(new LinearInterpolator());
                alp.setFillAfter(true);
                alp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    // After the fade, the width returns to 22 dp and the mark is hidden. Without
                    // this reset, animation_0400 in the next loop would draw the 48 dp mark.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        int tap_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAP_WIDTH, getResources().getDisplayMetrics());
                        setAniObjectWidth(tap_width);
                        mAniObjectTap.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mAniObjectTap.startAnimation(alp);
            }
        }
    };

    /**
     * Requires the tap view's params to be RelativeLayout.LayoutParams; any other type fails the
     * cast with ClassCastException. setLayoutParams requests a new layout, which makes each width
     * change visible.
     */
    private void setAniObjectWidth(int width) {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mAniObjectTap.getLayoutParams();
        layout.width = width;
        mAniObjectTap.setLayoutParams(layout);
    }
}
