/*
 * An overlay with one go-to-top image, centred at the bottom, linked to a GoToTopable list. The
 * list calls update while it scrolls. At the top, update fades the overlay out at once. Anywhere
 * else it shows the overlay fully and schedules a fade-out after 3 seconds. Clicking the image
 * asks the list to scroll to its top.
 */
package com.samsung.accessory.beansmgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;

public class GoToTopButtonView extends RelativeLayout {
    private static final String TAG = "Beans_GoToTopButtonView";
    public static final boolean ENABLED = true;
    /**
     * In dp, converted with DP_TO_PX for the image's bottom margin.
     */
    private static final int BUTTON_MARGIN_BOTTOM = 13;
    private static final long SHOW_DURATION = 3000;
    private GoToTopable mOwnerList;
    private ImageView mGoToTopButton;

    public GoToTopButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mGoToTopButton = new ImageView(context);
        mGoToTopButton.setImageResource(R.drawable.go_to_top_mtrl);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.setMargins(0, 0, 0, (int) MusicFwUiUtil.DP_TO_PX(BUTTON_MARGIN_BOTTOM));
        addView(mGoToTopButton, buttonParams);

        setVisibility(INVISIBLE);
    }

    /**
     * A non-null list makes the image scroll it to the top on click; null removes the click
     * handler.
     */
    public void setGoToTopableList(GoToTopable goToTopable) {
        mOwnerList = goToTopable;

        if (mOwnerList != null) {
            mGoToTopButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOwnerList.scrollToTop();
                }
            });
        }
        else {
            mGoToTopButton.setOnClickListener(null);
        }
    }

    /**
     * Does nothing until a list is linked.
     */
    public void update() {
        if (mOwnerList == null) {
            return;
        }

        if (mOwnerList.isOnTop()) {
            hideButton();
        } else {
            showButton();
        }
    }

    private void showButton() {
        // A running fade is cancelled before alpha is reset, so it cannot dim the button just
        // after it is shown.
        animate().cancel();
        this.setAlpha(1.0f);
        this.setVisibility(VISIBLE);

        MusicFwUiUtil.fadeOutView(this, SHOW_DURATION, this.getScrollBarFadeDuration());
    }

    private void hideButton() {
        // A zero delay starts the fade at once.
        MusicFwUiUtil.fadeOutView(this, 0, this.getScrollBarFadeDuration());
    }
}
