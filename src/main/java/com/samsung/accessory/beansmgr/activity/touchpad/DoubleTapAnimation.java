/*
 * Draws a looping double-tap hint using a hand image and a tap mark from the view_touchpad2
 * layout, driven by four Runnable steps held in an AnimationList with millisecond values and a
 * final 1500 null entry. The hand shrinks from 1.2x into its resting place while fading in, bumps
 * out and back once, then grows back to 1.2x and fades out. The tap mark pops and fades in the
 * second and fourth steps. Window visibility and focus callbacks start and stop the list, and
 * restartAnimationList lets a host restart it. The first step resets both views, so every run of
 * it begins from the same hidden state.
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

public class DoubleTapAnimation extends FrameLayout {

    final static String TAG = "Beans_" + DoubleTapAnimation.class.getSimpleName();

    /**
     * Height in dp that onMeasure asks for; it is converted to pixels there and capped by the
     * parent's height limit.
     */
    final static float DESIGN_HEIGHT = 154;
    /**
     * The translate fractions used below are derived from these values: 0.20833333 equals
     * 20/HAND_WIDTH (20/96) and 0.18518518 equals 20/HAND_HEIGHT (20/108).
     */
    final static float HAND_HEIGHT = 108;
    final static float HAND_WIDTH = 96;

    /**
     * Both views are found inside the inflated view_touchpad2 layout, and every step animates one
     * or both of them.
     */
    private View mAniObjectHand;
    private View mAniObjectTap;

    /**
     * Steps are kept in the order they are added. Each step's name equals the sum of the values
     * added before it (0, 400, 400+200=600, 600+200=800), and with the final 1500 entry the values
     * total 2700.
     */
    private AnimationList mAnimation;

    public DoubleTapAnimation(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflated without a parent and then added as a child, so the findViewById calls below
        // search this inflated subtree.
        final View view = View.inflate(context, R.layout.view_touchpad2, null);
        addView(view);

        mAniObjectHand = findViewById(R.id.ani_object_hand);
        mAniObjectTap = findViewById(R.id.ani_object_tap);

        mAnimation = new AnimationList();
        mAnimation.addItem(animation_0000, 400);
        mAnimation.addItem(animation_0400, 200);
        mAnimation.addItem(animation_0600, 200);
        mAnimation.addItem(animation_0800, 400);
        mAnimation.addItem(null, 1500);                 // delay
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the parent's spec as given. Height is 154 dp in pixels, e.g. 308 px
        // at density 2.0. It is reduced to the spec size only under AT_MOST or EXACTLY, so under
        // UNSPECIFIED the full 154 dp is used.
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
        // Children are measured with EXACTLY specs of the final size so the inflated layout fills
        // this view; setMeasuredDimension then records that same size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {

        // Starts the list when the window becomes visible and stops it for INVISIBLE and GONE.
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

        // Starting needs both focus and a visible window. Losing focus stops the list even while
        // the window stays visible.
        if (hasWindowFocus && getWindowVisibility() == VISIBLE) {
            mAnimation.start();
        } else {
            mAnimation.stop();
        }

        Log.d(TAG, "WINDOW_FOCUS : " + hasWindowFocus);
    }

    /**
     * Clears any running or filled-after animation on both views and hides them. The hand then
     * reappears only when its fade-in starts, and the tap mark only when its pop starts.
     */
    private void animation_init() {
        mAniObjectHand.clearAnimation();
        mAniObjectTap.clearAnimation();

        mAniObjectHand.setVisibility(INVISIBLE);
        mAniObjectTap.setVisibility(INVISIBLE);
    }

    /**
     * Delegates to AnimationList.restart; DoubleTapFragment calls this when its page is selected.
     */
    public void restartAnimationList() {
        mAnimation.restart();
    }

    /**
     * First step, 400 ms: resets the views, then brings the hand from 1.2x scale and an offset of
     * 0.20833333 of its width and 0.18518518 of its height down to 1.0x at its resting place while
     * fading in.
     */
    private final Runnable animation_0000 = new Runnable() {
        @Override
        public void run() {

            animation_init();

            // hand　Animation
            ScaleAnimation scale = new ScaleAnimation(
                    1.2f, 1.0f, 1.2f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(400);
            scale.setInterpolator(AnimationList.SineOut33Interpolator());

            TranslateAnimation position = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.20833333f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.18518518f,
                    Animation.RELATIVE_TO_SELF, 0.0f);

            position.setDuration(400);
            position.setInterpolator(AnimationList.SineOut33Interpolator());

            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(400);
            alpha.setInterpolator(new LinearInterpolator());

            // Passing false lets each child keep its own interpolator, so scale and move ease
            // while the fade stays linear. fillAfter holds the resting pose until the next step
            // starts a new animation on the hand.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(scale);
            animationSet.addAnimation(position);
            animationSet.addAnimation(alpha);
            animationSet.setFillAfter(true);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The hand is invisible after animation_init, so it is shown only once the set
                    // starts; because the alpha begins at 0, it appears gradually rather than at
                    // full opacity.
                    mAniObjectHand.setVisibility(VISIBLE);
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
     * Second step, 200 ms: the hand grows to 1.1x and moves half of the first step's offset
     * (0.104166664 = 0.20833333/2, 0.09259259 = 0.18518518/2). Meanwhile the tap mark pops from
     * 0.7x to 1.0x and fades from opaque to clear.
     */
    private final Runnable animation_0400 = new Runnable() {
        @Override
        public void run() {
            // hand　Animation
            ScaleAnimation scale = new ScaleAnimation(
                    1.0f, 1.1f, 1.0f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(200);
            scale.setInterpolator(AnimationList.SineOut33Interpolator());

            TranslateAnimation position = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.104166664f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.09259259f);

            position.setDuration(200);
            position.setInterpolator(AnimationList.SineOut33Interpolator());

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(scale);
            animationSet.addAnimation(position);
            animationSet.setFillAfter(true);

            mAniObjectHand.startAnimation(animationSet);

            // Tap Animation
            ScaleAnimation tapScale = new ScaleAnimation(
                    0.7f, 1.0f, 0.7f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            tapScale.setDuration(200);
            tapScale.setInterpolator(AnimationList.SineOut33Interpolator());

            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            alpha.setDuration(200);
            alpha.setInterpolator(new LinearInterpolator());

            AnimationSet tapSet = new AnimationSet(false);
            tapSet.addAnimation(tapScale);
            tapSet.addAnimation(alpha);
            tapSet.setFillAfter(true);

            tapSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The tap mark is made visible here and stays VISIBLE afterwards, but
                    // fillAfter keeps it at alpha 0 once the fade ends.
                    mAniObjectTap.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mAniObjectTap.startAnimation(tapSet);
        }
    };

    /**
     * Third step, 200 ms: reverses the previous hand motion, from 1.1x and the half offset back to
     * 1.0x at rest, so the hand has settled before the second tap mark.
     */
    private final Runnable animation_0600 = new Runnable() {
        @Override
        public void run() {
            // hand　Animation
            ScaleAnimation scale = new ScaleAnimation(
                    1.1f, 1.0f, 1.1f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(200);
            scale.setInterpolator(AnimationList.SineOut33Interpolator());

            TranslateAnimation position = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.104166664f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.09259259f,
                    Animation.RELATIVE_TO_SELF, 0.0f);

            position.setDuration(200);
            position.setInterpolator(AnimationList.SineOut33Interpolator());

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(scale);
            animationSet.addAnimation(position);
            animationSet.setFillAfter(true);

            mAniObjectHand.startAnimation(animationSet);
        }
    };

    /**
     * Fourth step, 400 ms: the hand grows to 1.2x and moves to the full first-step offset while
     * fading out, mirroring its entry. The tap mark pops and fades again over 200 ms.
     */
    private final Runnable animation_0800 = new Runnable() {
        @Override
        public void run() {
            // hand　Animation
            ScaleAnimation scale = new ScaleAnimation(
                    1.0f, 1.2f, 1.0f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(400);
            scale.setInterpolator(AnimationList.SineOut33Interpolator());

            TranslateAnimation position = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0.20833333f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0.18518518f);

            position.setDuration(400);
            position.setInterpolator(AnimationList.SineOut33Interpolator());

            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            alpha.setDuration(400);
            alpha.setInterpolator(new LinearInterpolator());

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(scale);
            animationSet.addAnimation(position);
            animationSet.addAnimation(alpha);
            animationSet.setFillAfter(true);

            mAniObjectHand.startAnimation(animationSet);

            // Tap Animation
            ScaleAnimation tapScale = new ScaleAnimation(
                    0.7f, 1.0f, 0.7f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            tapScale.setDuration(200);
            tapScale.setInterpolator(AnimationList.SineOut33Interpolator());

            AlphaAnimation tapAlpha = new AlphaAnimation(1, 0);
            tapAlpha.setDuration(200);
            tapAlpha.setInterpolator(new LinearInterpolator());

            AnimationSet tapSet = new AnimationSet(false);
            tapSet.addAnimation(tapScale);
            tapSet.addAnimation(tapAlpha);
            tapSet.setFillAfter(true);

            // No listener is needed here: the tap mark was already set VISIBLE in the second step,
            // and animation_init has not run since.
            mAniObjectTap.startAnimation(tapSet);
        }
    };
}
