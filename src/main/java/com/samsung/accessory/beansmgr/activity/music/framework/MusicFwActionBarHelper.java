/*
 * Wraps an activity's action bar in one custom layout that switches between two modes by
 * visibility: a title text area and an inflated inner custom view. The up button's wanted
 * visibility is kept in mShowUpButton and reapplied after every mode or content change; when
 * hidden, a start margin is shown only in title mode. Action buttons are inflated into a holder,
 * and all of them share one click listener that forwards the clicked view's id to an optional
 * OnActionButtonClickListener. The up button finishes the activity by default. The constructor
 * uses getActionBar() directly, so the activity must have an action bar.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;

public class MusicFwActionBarHelper {
    private static final String TAG = "Beans_MusicFwActionBarHelper";

    public static final int MODE_TITLE = 0;
    public static final int MODE_CUSTOM_VIEW = 1;

    /**
     * setMode only acts when the mode changes, so in the initial title mode the two areas keep
     * whatever visibility the layout gives them.
     */
    private int mMode = MODE_TITLE;
    /**
     * Remembered so that setTitle, setCustomView and setMode can reapply the same up-button state
     * after switching content.
     */
    private boolean mShowUpButton = true;

    private LayoutInflater mInflater;
    private Activity mActivity;
    private ActionBar mActionBar;

    private View mCustomView;
    private View mTitleView;
    private View mTitleMargin;

    private ViewGroup mTitleArea;
    private ViewGroup mInnerCustomArea;
    private View mInnerCustomView;
    private View mUpButton;
    private ViewGroup mActionButtonHolder;

    private OnActionButtonClickListener mActionButtonClickListener;

    public MusicFwActionBarHelper(Activity activity) {
        mActivity = activity;
        mInflater = mActivity.getLayoutInflater();
        mActionBar = mActivity.getActionBar();

        // Passing only DISPLAY_SHOW_CUSTOM replaces every other display option, so the bar shows
        // nothing but the custom layout set next.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.action_bar_default_custom);

        mCustomView = mActionBar.getCustomView();
        mTitleView = mCustomView.findViewById(R.id.title_text_view);

        mUpButton = mCustomView.findViewById(R.id.up_button_image);
        mTitleMargin = mCustomView.findViewById(R.id.title_margin_start);
        mActionButtonHolder = (ViewGroup) mCustomView.findViewById(R.id.action_button_holder);

        mTitleArea = (ViewGroup) mCustomView.findViewById(R.id.title_area);
        mInnerCustomArea = (ViewGroup) mCustomView.findViewById(R.id.custom_view_area);

        // Default behaviour finishes the activity; callers can replace it through getUpButton().
        mUpButton.setOnClickListener(mDefaultUpButtonListener);
        ((ImageView) mUpButton).getDrawable().setAutoMirrored(true);
    }

    /**
     * Switches to title mode, writes the text to both the bar and the activity title, then
     * reapplies the up-button state so the start margin matches title mode.
     */
    public void setTitle(int id) {
        setMode(MODE_TITLE);

        ((TextView) mTitleView).setText(id);
        if (mActivity != null) {
            mActivity.setTitle(id);
        }

        setUpButton(mShowUpButton);
    }

    public void setTitle(String title) {
        setMode(MODE_TITLE);

        ((TextView) mTitleView).setText(title);
        if (mActivity != null) {
            mActivity.setTitle(title);
        }

        setUpButton(mShowUpButton);
    }

    /**
     * An id of 0 clears the inner view, shows the title area and returns null, yet leaves the mode
     * at MODE_CUSTOM_VIEW; any other id replaces the inner view with a fresh inflation and returns
     * it.
     */
    public View setCustomView(int id) {
        setMode(MODE_CUSTOM_VIEW);

        if (id == 0) {
            mInnerCustomArea.removeAllViews();
            mInnerCustomView = null;
            mInnerCustomArea.setVisibility(View.INVISIBLE);
            mTitleArea.setVisibility(View.VISIBLE);
        } else {
            mInnerCustomArea.removeAllViews();
            // Inflating against the area with attachToRoot false lets the layout params resolve
            // for that parent; the view is then added explicitly on the next line.
            mInnerCustomView = mInflater.inflate(id, mInnerCustomArea, false);
            mInnerCustomArea.addView(mInnerCustomView);
            mTitleArea.setVisibility(View.INVISIBLE);
            mInnerCustomArea.setVisibility(View.VISIBLE);
        }

        setUpButton(mShowUpButton);
        return mInnerCustomView;
    }

    /**
     * Showing the button leaves mTitleMargin untouched. Hiding it shows the margin in title mode,
     * so the text does not sit at the edge, and removes it in custom mode.
     */
    public void setUpButton(boolean show) {
        mShowUpButton = show;
        if (mShowUpButton) {
            mUpButton.setVisibility(View.VISIBLE);
        } else {
            mUpButton.setVisibility(View.GONE);
            switch (mMode) {
            case MODE_TITLE:
                mTitleMargin.setVisibility(View.VISIBLE);
                break;

            case MODE_CUSTOM_VIEW:
                mTitleMargin.setVisibility(View.GONE);
                break;
            }
        }
    }

    public View getUpButton() {
        return mUpButton;
    }

    /**
     * Passing the current mode does nothing. An unknown value is stored but matches no case, so no
     * visibility changes.
     */
    public void setMode(int mode) {
        if (mMode != mode) {
            mMode = mode;

            switch (mMode) {
            case MODE_TITLE:
                mInnerCustomArea.setVisibility(View.INVISIBLE);
                mTitleArea.setVisibility(View.VISIBLE);

                break;

            case MODE_CUSTOM_VIEW:
                mTitleArea.setVisibility(View.INVISIBLE);
                mInnerCustomArea.setVisibility(View.VISIBLE);
                break;
            }

            setUpButton(mShowUpButton);
        }
    }

    /**
     * Returns without change on KitKat and below. Otherwise it sets end padding on the button
     * holder, which lands on the left in right-to-left layouts.
     */
    public void setEndMargin(boolean showMargin) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return;
        }

        if (showMargin) {
            mActionButtonHolder.setPaddingRelative(0,
                                                   0,
                                                   mActivity.getResources().getDimensionPixelSize(R.dimen.action_bar_action_menu_margin_end),
                                                   0);
        } else {
            mActionButtonHolder.setPaddingRelative(0, 0, 0, 0);
        }
    }

    /**
     * Buttons are appended in call order. The id is what the click listener receives, and the
     * content description becomes the text plus ", " plus the tb_button string, e.g. "Save, "
     * followed by that string.
     */
    public View addActionButton(int id, String title) {
        TextView actionButton = (TextView) mInflater.inflate(R.layout.view_action_bar_button,
                                                             mActionButtonHolder,
                                                             false);

        actionButton.setId(id);
        actionButton.setText(title);
        actionButton.setContentDescription(actionButton.getText() + ", "
                + actionButton.getContext()
                              .getString(R.string.tb_button));
        actionButton.setOnClickListener(mDefaultActionButtonListener);
        MusicFwUiUtil.setMaxFontScale(actionButton);

        mActionButtonHolder.addView(actionButton);

        return actionButton;
    }

    /**
     * Same as the String overload, but the label comes from a string resource.
     */
    public View addActionButton(int id, int stringId) {
        TextView actionButton = (TextView) mInflater.inflate(R.layout.view_action_bar_button,
                                                             mActionButtonHolder,
                                                             false);

        actionButton.setId(id);
        actionButton.setText(stringId);

        actionButton.setContentDescription(actionButton.getText() + ", "
                + actionButton.getContext()
                              .getString(R.string.tb_button));
        actionButton.setOnClickListener(mDefaultActionButtonListener);
        MusicFwUiUtil.setMaxFontScale(actionButton);

        mActionButtonHolder.addView(actionButton);

        return actionButton;
    }

    /**
     * Sets no content description; the three-argument overload adds one.
     */
    public View addActionImageButton(int id, int drawableId) {
        View actionButton = mInflater.inflate(R.layout.view_action_bar_image_button,
                                              mActionButtonHolder,
                                              false);

        actionButton.setId(id);
        ((ImageView) actionButton.findViewById(R.id.image_view)).setImageResource(drawableId);
        actionButton.setOnClickListener(mDefaultActionButtonListener);

        mActionButtonHolder.addView(actionButton);

        return actionButton;
    }

    /**
     * Builds the description from stringId rather than from button text, since an image button has
     * none.
     */
    public View addActionImageButton(int id, int drawableId, int stringId) {
        View actionButton = addActionImageButton(id, drawableId);

        actionButton.setContentDescription(actionButton.getContext()
                                                       .getString(stringId)
                + ", "
                + actionButton.getContext()
                              .getString(R.string.tb_button));

        return actionButton;
    }

    public View getCustomView() {
        return mInnerCustomView;
    }

    /**
     * Searches the holder's subtree; if two buttons share an id, the first match is returned.
     */
    public View getActionButton(int id) {
        return mActionButtonHolder.findViewById(id);
    }

    /**
     * Up-button click finishes the attached activity.
     */
    private final View.OnClickListener mDefaultUpButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mActivity != null) {
                Log.d(TAG, "finish() by up_button");
                mActivity.finish();
            }
        }
    };

    /**
     * Forwards the clicked button's id; clicks are ignored while no listener is set.
     */
    private final View.OnClickListener mDefaultActionButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mActionButtonClickListener != null) {
                mActionButtonClickListener.OnActionButtonClick(v.getId());
            }
        }
    };

    public interface OnActionButtonClickListener {
        void OnActionButtonClick(int id);
    }

    /**
     * Replaces any previous listener; passing null turns forwarding off.
     */
    public void setOnActionButtonClickListener(OnActionButtonClickListener listener) {
        mActionButtonClickListener = listener;
    }
}
