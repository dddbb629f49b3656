/*
 * Plays a demonstration of a swipe-up gesture and then a swipe-down gesture, using a hand image
 * and two arrow images inside a FrameLayout whose height is capped at 154dp. The constructor
 * inflates the three views and fills an AnimationList with Runnables, interleaved with null pause
 * entries. Each Runnable builds a fresh view Animation on one of the shared views. Window
 * visibility and focus callbacks start and stop that list, and restartAnimationList lets the
 * owning fragment restart it when its page is selected. The first entry resets all three views to
 * hidden and un-animated, and later steps show a view only when their own animation starts.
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

public class SwipeUpdownAnimation
    extends FrameLayout {
    static final String TAG = "Beans_SwipeUpdownAnimation";

    /**
     * Holds the whole gesture timeline, and every start, stop and restart in this class is
     * delegated to it; it is built in the constructor, so it exists before any window callback
     * arrives.
     */
    private AnimationList mAnimation;
    /**
     * The hand view is shared by both halves of the gesture; each hand step calls startAnimation
     * with a new AnimationSet, which replaces whatever animation the hand had.
     */
    private View mAniObjectHand;
    private View mAniObjectSwipeUp;
    private View mAniObjectSwipeDown;

    /**
     * Cap on the view's height in dp, converted to pixels in onMeasure.
     */
    static final float DESIGN_HEIGHT = 154F;
    /**
     * Hand size in design units. The hand offsets below are divided by these so that
     * RELATIVE_TO_SELF fractions scale with the hand's real size; for example 20f / HAND_WIDTH =
     * 20 / 96 ≈ 0.208 of the hand's width.
     */
    static final float HAND_WIDTH = 96F;
    static final float HAND_HEIGHT = 108F;
    static final float ARROW_WIDTH = 29F;
    static final float ARROW_HEIGHT = 29F;

    public SwipeUpdownAnimation(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The inflated layout becomes the only child, and the three lookups below search it, so
        // view_touchpad2 must contain all three ids or the Runnables would dereference null.
        addView(View.inflate(context, R.layout.view_touchpad2, null));

        mAniObjectHand = findViewById(R.id.ani_object_hand);
        mAniObjectSwipeUp = findViewById(R.id.ani_object_swipeup);
        mAniObjectSwipeDown = findViewById(R.id.ani_object_swipedown);

        // Steps are registered in order, each with a number. The up half is reset, arrow in, arrow
        // out, arrow in again, arrow out again, hand in, hand slide and pause. The down half
        // repeats this pattern without a reset. Each arrow pulse reuses the same Runnable
        // instance, which is harmless because every run builds new Animation objects.
        mAnimation = new AnimationList();
        mAnimation.addItem(animation_0000, 0);
        mAnimation.addItem(animation_up_0000_1000, 500);
        mAnimation.addItem(animation_up_0500_1500, 500);
        mAnimation.addItem(animation_up_0000_1000, 500);
        mAnimation.addItem(animation_up_0500_1500, 200);
        mAnimation.addItem(animation_up_1700, 400);
        mAnimation.addItem(animation_up_2100, 700);
        // A null entry carries only its number and no work; this one separates the up half from
        // the down half, and the same kind of entry closes the list.
        mAnimation.addItem(null, 1500);
        mAnimation.addItem(animation_dn_0000_1000, 500);
        mAnimation.addItem(animation_dn_0500_1500, 500);
        mAnimation.addItem(animation_dn_0000_1000, 500);
        mAnimation.addItem(animation_dn_0500_1500, 200);
        mAnimation.addItem(animation_dn_1700, 400);
        mAnimation.addItem(animation_dn_2100, 700);
        mAnimation.addItem(null, 1500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec's size in any mode, so the view is as wide as the
        // parent's spec says.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Converts the design height from dp to pixels for this display; at a density of 2.0, for
        // example, 154dp gives 308px.
        int idleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DESIGN_HEIGHT, getResources().getDisplayMetrics());
        int height;

        // In the bounded modes the height is the smaller of the design height and the parent's
        // size. With 308px idle, AT_MOST 400 gives 308 and EXACTLY 200 gives 200; an EXACTLY size
        // above 308 is also cut to 308. UNSPECIFIED uses the design height unchanged.
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
                height = Math.min(idleHeight, heightSpecSize);
                break;
            default:
                height = idleHeight;
                break;
        }

        // Children are measured against exact specs of the chosen size, so the inflated layout
        // fills exactly width by height.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        // Set again after super so the frame's own size is exactly width by height, whatever
        // FrameLayout derived from its children.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The timeline runs only while the window is visible; INVISIBLE and GONE both stop it, and
        // any other value is ignored.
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

        // Losing focus stops the timeline even while the window stays visible. Regaining focus
        // restarts it only if the window is also visible, so moving focus to another window pauses
        // the demo.
        if (hasWindowFocus == true && getWindowVisibility() == VISIBLE) {
            mAnimation.start();
        } else {
            mAnimation.stop();
        }

        Log.d(TAG, "WINDOW_FOCUS : " + hasWindowFocus);
    }

    //================================================================================
    //          Animation
    //================================================================================

    private final Runnable animation_0000 = new Runnable() {
        // First step of the list: puts all three views back to hidden with no animation, so the up
        // half starts from a blank frame.
        @Override
        public void run() {
            animation_init();
        }
    };

    /**
     * Fades the up arrow in while sliding it from 0.3448276 of its own height below its layout
     * position up to that position. The slide uses 400 and the fade 200 as inputs to
     * flexibleDuration, and both start together.
     */
    private final Runnable animation_up_0000_1000 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.3448276f,
                Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(AnimationList.flexibleDuration(400));
            translateAnimation.setInterpolator(AnimationList.SineOut50Interpolator());
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(AnimationList.flexibleDuration(200));
            alphaAnimation.setInterpolator(new LinearInterpolator());

            // Passing false keeps each child's own interpolator, so the slide eases on the sine
            // curve while the fade stays linear.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            // Fill-after keeps the arrow at its final position and full opacity after the set
            // ends, until the next step replaces the animation.
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The arrow was hidden by animation_init, so it becomes visible only once its
                    // alpha is already animating up from 0.
                    mAniObjectSwipeUp.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mAniObjectSwipeUp.startAnimation(animationSet);
        }
    };

    /**
     * Fades the up arrow from opaque to transparent with no movement. Fill-after keeps it
     * transparent while its visibility stays VISIBLE, until the next fade-in replaces this
     * animation.
     */
    private final Runnable animation_up_0500_1500 = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(AnimationList.flexibleDuration(200));
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setFillAfter(true);

            mAniObjectSwipeUp.startAnimation(alphaAnimation);
        }
    };

    /**
     * Brings the hand in. It starts 20/96 ≈ 0.21 of its width to the right and 40/108 ≈ 0.37 of
     * its height down, at 1.2x scale. It settles at x 0 and 20/108 ≈ 0.19 of its height down, at
     * normal size, while fading in. That end point is exactly where the next hand step begins, so
     * the two motions join without a jump.
     */
    private final Runnable animation_up_1700 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 20f / HAND_WIDTH,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 40f / HAND_HEIGHT,
                Animation.RELATIVE_TO_SELF, 20f / HAND_HEIGHT);
            translateAnimation.setDuration(AnimationList.flexibleDuration(400));
            translateAnimation.setInterpolator(AnimationList.SineOut33Interpolator());
            // Scaling pivots on the hand's centre, so the shrink from 1.2x adds no sideways drift
            // on top of the translation.
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.20f, 1.0f,
                1.20f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(AnimationList.flexibleDuration(400));
            scaleAnimation.setInterpolator(AnimationList.SineOut33Interpolator());
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(AnimationList.flexibleDuration(300));
            alphaAnimation.setInterpolator(new LinearInterpolator());

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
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

            mAniObjectHand.startAnimation(animationSet);
        }
    };

    /**
     * Slides the hand up by 40/108 of its height, from 20/108 below to 20/108 above, using the
     * longer 700 input. The fade-out waits 400 and lasts 300, which totals the slide's 700 input,
     * and fill-after then leaves the hand transparent.
     */
    private final Runnable animation_up_2100 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 20f / HAND_HEIGHT,
                Animation.RELATIVE_TO_SELF, -20f / HAND_HEIGHT);
            translateAnimation.setDuration(AnimationList.flexibleDuration(700));
            translateAnimation.setInterpolator(AnimationList.SineOut33Interpolator());
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setStartOffset(AnimationList.flexibleDuration(400));
            alphaAnimation.setDuration(AnimationList.flexibleDuration(300));
            alphaAnimation.setInterpolator(new LinearInterpolator());

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setFillAfter(true);

            // No listener here: the hand was already made visible by the entry step before it.
            mAniObjectHand.startAnimation(animationSet);
        }
    };

    /**
     * Mirror of the up-arrow entry for the down arrow: it slides from 0.3448276 of its height
     * above into place while fading in.
     */
    private final Runnable animation_dn_0000_1000 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.3448276f,
                Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(AnimationList.flexibleDuration(400));
            translateAnimation.setInterpolator(AnimationList.SineOut50Interpolator());
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(AnimationList.flexibleDuration(200));
            alphaAnimation.setInterpolator(new LinearInterpolator());

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mAniObjectSwipeDown.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mAniObjectSwipeDown.startAnimation(animationSet);
        }
    };

    /**
     * Mirror of the up-arrow fade-out, applied to the down arrow.
     */
    private final Runnable animation_dn_0500_1500 = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(AnimationList.flexibleDuration(200));
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setFillAfter(true);

            mAniObjectSwipeDown.startAnimation(alphaAnimation);
        }
    };

    /**
     * Hand entry for the down gesture. It starts 20/96 ≈ 0.21 of its width to the right and 25/108
     * ≈ 0.23 of its height up, at 1.2x scale. It settles at x 0 and 15/108 ≈ 0.14 up, the point
     * where the down slide starts.
     */
    private final Runnable animation_dn_1700 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 20f / HAND_WIDTH,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -25f / HAND_HEIGHT,
                Animation.RELATIVE_TO_SELF, -15f / HAND_HEIGHT);
            translateAnimation.setDuration(AnimationList.flexibleDuration(400));
            translateAnimation.setInterpolator(AnimationList.SineOut33Interpolator());
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.20f, 1.0f,
                1.20f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(AnimationList.flexibleDuration(400));
            scaleAnimation.setInterpolator(AnimationList.SineOut33Interpolator());
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(AnimationList.flexibleDuration(300));
            alphaAnimation.setInterpolator(new LinearInterpolator());

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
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

            mAniObjectHand.startAnimation(animationSet);
        }
    };

    /**
     * Slides the hand down by 40/108 of its height, from 15/108 above to 25/108 below. It uses the
     * same fade-out as the up slide, a 400 delay and a 300 length, so the hand ends transparent.
     */
    private final Runnable animation_dn_2100 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -15f / HAND_HEIGHT,
                Animation.RELATIVE_TO_SELF, 25f / HAND_HEIGHT);
            translateAnimation.setDuration(AnimationList.flexibleDuration(700));
            translateAnimation.setInterpolator(AnimationList.SineOut33Interpolator());
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setStartOffset(AnimationList.flexibleDuration(400));
            alphaAnimation.setDuration(AnimationList.flexibleDuration(300));
            alphaAnimation.setInterpolator(new LinearInterpolator());

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setFillAfter(true);

            mAniObjectHand.startAnimation(animationSet);
        }
    };

    //================================================================================
    //          Controller
    //================================================================================

    private void animation_init() {
        // Clearing first drops any fill-after state left by earlier steps, since every Animation
        // here holds its final frame after ending. Hiding then keeps the views invisible until an
        // animation's start listener shows them again.
        mAniObjectHand.clearAnimation();
        mAniObjectSwipeUp.clearAnimation();
        mAniObjectSwipeDown.clearAnimation();

        mAniObjectHand.setVisibility(View.INVISIBLE);
        mAniObjectSwipeUp.setVisibility(View.INVISIBLE);
        mAniObjectSwipeDown.setVisibility(View.INVISIBLE);
    }

    /**
     * Restart animation. Timelines will be reset.
     */
    public void restartAnimationList() {
        // Called from SwipeUpdownFragment.onPageSelected when that pager page is selected.
        mAnimation.restart();
    }
}
