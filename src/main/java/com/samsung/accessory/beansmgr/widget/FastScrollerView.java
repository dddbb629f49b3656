/*
 * An overlay with a draggable thumb at its end edge and an optional letter bubble, linked to one
 * FastScrollable list. The list calls showDragger while it scrolls. showDragger puts the thumb at
 * the list's scroll percent, makes the overlay opaque and visible, and schedules a fade-out.
 * Dragging the thumb turns the finger's screen y into a percent of the track and passes it to
 * scrollToPercent. The thumb is then repositioned from the percent the list reports back.
 * setFastScrollableList must be called before touches or showDragger have any effect.
 */
package com.samsung.accessory.beansmgr.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;

import java.text.Normalizer;

public class FastScrollerView extends RelativeLayout {
    private static final String TAG = "Beans_FastScrollerView";

    /**
     * Thumb size and horizontal padding, in sp and converted with SP_TO_PX; the thumb view is 19 +
     * 11 + 8 = 38 sp wide.
     */
    private static final int DRAGGER_WIDTH = 19;

    private static final int DRAGGER_HEIGHT = 40;

    private static final int DRAGGER_PADDING_START = 11;

    private static final int DRAGGER_PADDING_END = 8;

    /** How long the dragger stays visible before it fades out */
    private static final long SHOW_DURATION = 3000;
    /**
     * Null until setFastScrollableList is called; every method that uses it returns early while it
     * is null.
     */
    private FastScrollable mOwnerList;
    /** Whether the letter preview is shown while dragging. */
    private boolean mLetterPreviewEnabled = false;
    private View mLetterView;
    private TextView mLetterTextView;
    /**
     * Bubble size and end margin, in dp; the margin keeps the bubble away from the end edge where
     * the thumb sits.
     */
    private static final int LETTER_PREVIEW_WIDTH = 70;
    private static final int LETTER_PREVIEW_HEIGHT = 70;
    private static final int LETTER_PREVIEW_MARGIN_END = 51;

    private ImageView mDragger;

    public FastScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDragger = new ImageView(context);

        // The drawable is wrapped so that DrawableCompat tinting also works on older platform
        // versions.
        Drawable draggerDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.fastscroll_thumb_mtrl_alpha));
        DrawableCompat.setTint(draggerDrawable, getResources().getColor(R.color.primary_color));
        mDragger.setImageDrawable(draggerDrawable);
        mDragger.setPadding((int) MusicFwUiUtil.SP_TO_PX(DRAGGER_PADDING_START), 0, (int) MusicFwUiUtil.SP_TO_PX(DRAGGER_PADDING_END), 0);
        RelativeLayout.LayoutParams draggerParams = new RelativeLayout.LayoutParams((int) MusicFwUiUtil.SP_TO_PX(DRAGGER_WIDTH + DRAGGER_PADDING_START + DRAGGER_PADDING_END), (int) MusicFwUiUtil.SP_TO_PX(DRAGGER_HEIGHT));
        draggerParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        draggerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mDragger, draggerParams);

        // Inflated without a parent, then added with its own layout params, so the size and margin
        // come from the constants instead of the layout file's root.
        mLetterView = inflate(context, R.layout.view_fast_scroller_preview, null);
        mLetterView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams letterParams = new RelativeLayout.LayoutParams((int) MusicFwUiUtil.DP_TO_PX(LETTER_PREVIEW_WIDTH), (int) MusicFwUiUtil.DP_TO_PX(LETTER_PREVIEW_HEIGHT));
        letterParams.setMarginEnd((int) MusicFwUiUtil.DP_TO_PX(LETTER_PREVIEW_MARGIN_END));
        letterParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        letterParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mLetterView, letterParams);

        mLetterTextView = (TextView) mLetterView.findViewById(R.id.letter_text_view);

        // The overlay stays hidden until the first showDragger call.
        setVisibility(View.INVISIBLE);
    }

    /**
     * A non-null list gets a touch handler on the thumb; null removes the handler so touches no
     * longer scroll anything.
     */
    public void setFastScrollableList(FastScrollable fastScrollable) {
        mOwnerList = fastScrollable;

        if (mOwnerList != null) {
            mDragger.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The raw y is a screen coordinate, so it is measured against the parent's
                    // screen rectangle to get a position inside the overlay.
                    int y = (int) event.getRawY();

                    View parentView = (View) view.getParent();
                    Rect parentRect = MusicFwUiUtil.getViewScreenRect(parentView);

                    // Masking removes the pointer-index bits, so the cases match the plain action.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN: {
                            if (mLetterPreviewEnabled) {
                                showLetterPreview();
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            if (mLetterPreviewEnabled) {
                                hideLetterPreview();
                            }
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // For example, parent top at screen y 200, parent height 1000 and
                            // thumb height 100 give a travel of 900. A finger at y 650 gives dy
                            // 450, which is clamped to 0..900, so the percent is 0.5.
                            int dy = y - parentRect.top;
                            int parentWidth = parentView.getHeight() - view.getHeight();

                            if (dy < 0) {
                                dy = 0;
                            } else if (dy > parentWidth) {
                                dy = parentWidth;
                            }

                            float percent = ((float) dy) / parentWidth;

                            mOwnerList.scrollToPercent(percent);

                            // Moves the thumb to the percent the list actually reached and
                            // restarts the fade-out timer.
                            showDragger();
                            if (mLetterPreviewEnabled) {
                                moveLetterPreview();
                            }

                            break;
                        }
                    }

                    // Every event is consumed, including ACTION_DOWN, so the thumb keeps receiving
                    // the following move events.
                    return true;
                }
            });
        }
        else {
            mDragger.setOnTouchListener(null);
        }
    }

    public void showDragger() {
        if (mOwnerList == null) {
            return;
        }

        float percent = mOwnerList.getScrollPercent();

        setDraggerPosition(percent);

        // A running fade is cancelled before alpha is reset, or it would keep lowering the alpha
        // after the overlay is shown.
        animate().cancel();
        this.setAlpha(1.0f);
        this.setVisibility(VISIBLE);

        // Keeps the overlay visible for SHOW_DURATION (3000 ms), then fades it over the scroll-bar
        // fade duration.
        MusicFwUiUtil.fadeOutView(this, SHOW_DURATION, this.getScrollBarFadeDuration());
    }

    private void setDraggerPosition(float percent) {
        // The thumb's top moves over the height minus the thumb height; height 1000, thumb 100 and
        // percent 0.5 give y 450.
        float draggerY = (getHeight() - mDragger.getHeight()) * percent;
        mDragger.setY(draggerY);
    }

    public void enableLetterPreview(boolean enable) {
        mLetterPreviewEnabled = enable;
    }

    private void showLetterPreview () {
        if (mOwnerList == null) {
            return;
        }

        // The bubble fades in only when a title was found and its letter set.
        boolean visible = moveLetterPreview();

        if (visible) {
            MusicFwUiUtil.fadeInView(mLetterView, 0, this.getScrollBarFadeDuration());
        }
    }

    private boolean moveLetterPreview () {
        if (mOwnerList == null) {
            return false;
        }

        String title = mOwnerList.getFirstItemTitle();

        // Hides the bubble when the list has no title. Both lists shown here return null instead
        // of an empty string, so charAt(0) below has a character to read.
        if (title == null) {
            hideLetterPreview();
            return false;
        }

        // NFD decomposition splits a precomposed accented letter into its base letter and the
        // accent, so "É" shows as "E".
        title = Normalizer.normalize(title, Normalizer.Form.NFD);
        mLetterTextView.setText(String.valueOf(title.charAt(0)));

        float percent = mOwnerList.getScrollPercent();

        setLetterPreviewPosition(percent);

        return true;
    }

    private void hideLetterPreview () {
        if (mOwnerList == null) {
            return;
        }

        // A zero delay starts the fade at once.
        MusicFwUiUtil.fadeOutView(mLetterView, 0, this.getScrollBarFadeDuration());
    }

    private void setLetterPreviewPosition(float percent) {
        // Uses the same formula as the thumb, with the bubble's height.
        float letterY = (getHeight() - mLetterView.getHeight()) * percent;
        mLetterView.setY(letterY);
    }
}
