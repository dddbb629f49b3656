/*
 * Holds the description of one action-bar button as public mutable fields: an icon resource id,
 * text and hover-text resource ids, a click listener, a background value and a divider flag. The
 * overloaded constructors fill whichever of these they receive and set the rest to 0 or null. The
 * four that take a background call a shorter constructor first and then store it. No constructor
 * touches the divider flag, so it stays true unless a caller changes it afterwards.
 */
package com.samsung.android.uhm.framework.ui.actionbar;

import android.view.View;

public class ActionBarButton {
    public int hoverTextResId;
    public boolean hasDivider = true;
    public int iconResId = 0;
    public View.OnClickListener listener = null;
    /**
     * Stays 0 when a constructor without a background argument is used.
     */
    public int mBtnBackground;
    public int textResId = 0;

    public ActionBarButton() {
        this.iconResId = 0;
        this.textResId = 0;
        this.hoverTextResId = 0;
        this.listener = null;
    }

    public ActionBarButton(int iconResId, int textResId, int hoverTextResId, View.OnClickListener listener) {
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.hoverTextResId = hoverTextResId;
        this.listener = listener;
    }

    public ActionBarButton(int iconResId, int textResId, int hoverTextResId) {
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.hoverTextResId = hoverTextResId;
        this.listener = null;
    }

    public ActionBarButton(int iconResId, int textResId, View.OnClickListener listener) {
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.hoverTextResId = 0;
        this.listener = listener;
    }

    public ActionBarButton(int iconResId, View.OnClickListener listener) {
        this.iconResId = iconResId;
        this.textResId = 0;
        this.hoverTextResId = 0;
        this.listener = listener;
    }

    public ActionBarButton(int iconResId, int textResId, int hoverTextResId, View.OnClickListener listener, int btnBackground) {
        // Chains to the four-argument form so the ids and listener are set before the background;
        // the three constructors below follow the same pattern.
        this(iconResId, textResId, hoverTextResId, listener);
        this.mBtnBackground = btnBackground;
    }

    public ActionBarButton(int iconResId, int textResId, int hoverTextResId, int btnBackground) {
        this(iconResId, textResId, hoverTextResId);
        this.mBtnBackground = btnBackground;
    }

    public ActionBarButton(int iconResId, int textResId, View.OnClickListener listener, int btnBackground) {
        this(iconResId, textResId, listener);
        this.mBtnBackground = btnBackground;
    }

    public ActionBarButton(int iconResId, View.OnClickListener listener, int btnBackground) {
        this(iconResId, listener);
        this.mBtnBackground = btnBackground;
    }
}
