/*
 * Custom FrameLayout that loops a single-tap demonstration. A hand image slides and fades in, then
 * slides out while a tap mark pops and fades. The loop is an AnimationList of three steps: the two
 * 400-length animation runnables and a 1500-length item with no runnable. Window visibility and
 * focus callbacks start and stop the loop, so it runs only while the window is both visible and
 * focused, and restartAnimationList lets a caller start it again from the first step. Height is
 * capped at a design height in dp.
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

public class SingleTapAnimation extends FrameLayout {

    static  final    String TAG              = "Beans_TapAnimation";

    private          View mAniObjectHand;
    private          View mAniObjectTap;

    /**
     * The measured height is capped at this many dp; see onMeasure.
     */
    static final float DESIGN_HEIGHT			       = 154f;
    /**
     * The hand's design size. The translate fractions below equal 20 / 96 = 0.20833333 and 20 /
     * 108 = 0.18518518, so a hand of this size moves 20 units across and 20 down.
     */
    static final float HAND_WIDTH					       =  96f;
    static final float HAND_HEIGHT					       = 108f;

    private AnimationList mAnimation				      				    = null;

    public SingleTapAnimation(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        // The inflated layout becomes the only child, and both animated views are then looked up
        // inside it.
        addView(View.inflate(context, R.layout.view_touchpad2, null));

        mAniObjectHand = findViewById(R.id.ani_object_hand);
        mAniObjectTap  = findViewById(R.id.ani_object_tap );

        mAnimation = new AnimationList();

        // The hand-in step and the hand-out/tap step each get 400, matching their animation
        // durations. The final item has no runnable and holds a 1500 gap before the list repeats.
        mAnimation.addItem(animation_0000			    , 400);
        mAnimation.addItem(animation_0400			    , 400);
        mAnimation.addItem(null							, 1500);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: at a display density of 2.0, 154 dp becomes 308 px. A parent limit of 500 px
        // gives 308, and a limit of 200 px gives 200.
        final int height_maximum = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , DESIGN_HEIGHT, this.getResources().getDisplayMetrics());
        int height_plain;
        switch(MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY :
            case MeasureSpec.AT_MOST :
                height_plain = MeasureSpec.getSize(heightMeasureSpec);

                // For EXACTLY and AT_MOST, the parent's size is used but never above the cap. In
                // UNSPECIFIED mode the cap itself is used.
                if(height_maximum <= height_plain)    height_plain = height_maximum;
                break;
            default                  :
                height_plain =                                                height_maximum ;
                break;
        }

        // Children are measured with the full width and the capped height as exact sizes, so the
        // layout fills exactly the box reported to the parent.
        super  . onMeasure(MeasureSpec.makeMeasureSpec(width       , MeasureSpec.EXACTLY)
                         , MeasureSpec.makeMeasureSpec(height_plain, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height_plain);
    }

    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        // Leaving visibility (GONE or INVISIBLE) stops the loop, and becoming VISIBLE starts it.
        // Other values are ignored.
        switch (visibility) {
            case View.GONE     :
                Log.d(TAG, "GONE");
                mAnimation.stop();
                break;
            case View.INVISIBLE:
                Log.d(TAG, "INVISIBLE");
                mAnimation.stop();
                break;
            case View.VISIBLE  :
                Log.d(TAG, "VISIBLE");
                mAnimation.start();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // The loop starts only when the window is both focused and visible. Losing either one
        // stops it.
        if(hasWindowFocus && getWindowVisibility() == View.VISIBLE) {
            mAnimation.start();
        } else {
            mAnimation.stop ();
        }

        Log.d(TAG, "WINDOW_FOCUS : " + hasWindowFocus);
    }

    /**
     * Clears any running or filled animations and hides both views, so every loop begins from the
     * same hidden state.
     */
    private         void        animation_init() {
        mAniObjectHand.clearAnimation();
        mAniObjectTap .clearAnimation();
        mAniObjectHand.setVisibility(View.INVISIBLE);
        mAniObjectTap .setVisibility(View.INVISIBLE);
    }

    /**
     * Hand entry: over 400, the hand shrinks from 1.2x to 1.0x around its centre, slides back from
     * its offset to rest and fades in. setFillAfter keeps the final frame when the animation ends.
     */
    private         void        animation_0000() {
        animation_init();

        ScaleAnimation scale			= new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale	   .setDuration		   (400);
        scale	   .setInterpolator	   (AnimationList.SineOut33Interpolator());

        TranslateAnimation translate	= new TranslateAnimation(Animation.RELATIVE_TO_SELF, .20833333f, Animation.RELATIVE_TO_SELF, .0f, Animation.RELATIVE_TO_SELF, .18518518f, Animation.RELATIVE_TO_SELF, .0f);
        translate  .setDuration		   (400);
        translate  .setInterpolator	   (AnimationList.SineOut33Interpolator());

        AlphaAnimation alpha		    = new AlphaAnimation(0.0f, 1.0f);
        alpha	   .setDuration		   (400);
        alpha	   .setInterpolator	   (new LinearInterpolator());

        AnimationSet set = new AnimationSet(false   );
        set		   .addAnimation	(scale				);
        set	       .addAnimation	(translate			);
        set	       .addAnimation	(alpha				);
        set	       .setFillAfter	(true				);
        set	       .setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart   (final Animation animation) {
                // animation_init hid the hand, so it is shown only when this animation starts,
                // which avoids a flash of the unanimated image.
                mAniObjectHand.setVisibility(View.VISIBLE);  
            }
            @Override public void onAnimationEnd     (final Animation animation) {
            }
            @Override public void onAnimationRepeat  (final Animation animation) {
            }
        });

        mAniObjectHand.startAnimation   (set				);
    }

    /**
     * A field and a method can share the name animation_0000 in Java; this Runnable is the step
     * object stored in the AnimationList.
     */
    private final Runnable animation_0000 = new Runnable () {
        @Override
        public        void        run         () {
            animation_0000();
        }
    };

    /**
     * Reverse of the entry: the hand grows, slides to the offset and fades out over 400. In the
     * same call, the tap mark scales from 0.7x to 1.0x and fades out over 200, so both animations
     * start together.
     */
    private         void        animation_0400() {
        AnimationSet set;
        ScaleAnimation scale;
        TranslateAnimation translate;
        AlphaAnimation alpha;

        scale						= new ScaleAnimation   (1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale	   .setDuration		   (400);
        scale	   .setInterpolator	   (AnimationList.SineOut33Interpolator());

        translate					= new TranslateAnimation(Animation.RELATIVE_TO_SELF, .0f, Animation.RELATIVE_TO_SELF, .20833333f, Animation.RELATIVE_TO_SELF, .0f, Animation.RELATIVE_TO_SELF, .18518518f);
        translate  .setDuration		   (400);
        translate  .setInterpolator	   (AnimationList.SineOut33Interpolator());

        alpha    					= new AlphaAnimation(1.0f, 0.0f);
        alpha	   .setDuration		   (400);
        alpha	   .setInterpolator	   (new LinearInterpolator());

        set 		    			= new AnimationSet(false);
        set		   .addAnimation	(scale				);
        set	       .addAnimation	(translate			);
        set	       .addAnimation	(alpha				);
        set    .setFillAfter(true);

        mAniObjectHand.startAnimation(set);

        scale						= new ScaleAnimation   (.7f, 1f, .7f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale	   .setDuration		   (200);
        scale	   .setInterpolator	   (AnimationList.SineOut33Interpolator());

        alpha    					= new AlphaAnimation(1.0f, 0.0f);
        alpha	   .setDuration		   (200);
        alpha	   .setInterpolator	   (new LinearInterpolator());
        alpha      .setFillAfter(true);

        set 		    			= new AnimationSet(false);
        set		   .addAnimation	(scale				);
        set	       .addAnimation	(alpha				);
        set    .setFillAfter(true  );
        set	       .setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart   (final Animation animation) {
                // The tap mark is still hidden from animation_init, so it is made visible only as
                // its pop animation begins.
                mAniObjectTap.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd     (final Animation animation) {
            }
            @Override
            public void onAnimationRepeat  (final Animation animation) {
            }
        });

        mAniObjectTap.startAnimation(set);
    }

    private final Runnable animation_0400 = new Runnable() {
        @Override
        public        void        run         () {
            animation_0400();
        }
    };

    /**
     * Starts the loop again through AnimationList.restart, for callers such as a page-selection
     * handler that want the demonstration replayed from the start.
     */
    public          void        restartAnimationList() {
        mAnimation.restart();
    }
}
