/*
 * Base dialog with no title, a custom background, elevation on 5.1 and later, and no cancel on
 * outside touch. Whenever its content is set, the window width is recomputed as a fraction of the
 * display width, chosen by device type and orientation. Helpers wire clicks on views by id to a
 * callback that also receives the dialog, and set text on views by id.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;

public class MusicFwDialog extends Dialog {
    private static final String TAG = "Beans_MusicFwDialog";

    /**
     * Fractions of the display width; e.g. a phone in portrait at 1080 px gets 1080 * 0.85 = 918
     * px.
     */
    private static final float WIDTH_LIMIT = 0.85f;
    private static final float WIDTH_LIMIT_LANDSCAPE = 0.625f;
    private static final float WIDTH_LIMIT_TABLET = 0.625f;
    private static final float WIDTH_LIMIT_LANDSCAPE_TABLET = 0.46875f;

    public MusicFwDialog(Context context) {
        super(context);

        // A window feature must be requested before content is added, which is why subclasses call
        // setContentView only after this constructor.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog_bg_rectangle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setElevation(context.getResources()
                                            .getDimensionPixelSize(R.dimen.dialog_elevation));
        }

        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Runs on every setContentView, so the width follows the orientation current at that
        // moment.
        resizeWindow();
    }

    private void resizeWindow() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        Point point = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        float widthLimit;

        if (Utilities.isTablet()) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                widthLimit = WIDTH_LIMIT_LANDSCAPE_TABLET;
            } else {
                widthLimit = WIDTH_LIMIT_TABLET;
            }
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                widthLimit = WIDTH_LIMIT_LANDSCAPE;
            } else {
                widthLimit = WIDTH_LIMIT;
            }
        }

        // The cast truncates; e.g. a tablet in landscape at 2560 px gives 2560 * 0.46875 = 1200
        // px, while height wraps the content.
        getWindow().setLayout((int) (point.x * widthLimit), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The id must exist in the current content. The dialog is not dismissed automatically; the
     * listener decides.
     */
    public void setOnButtonListener(int id, OnButtonClickListener listener) {
        findViewById(id).setOnClickListener(new ButtonClickListener(this, listener));
    }

    public void setContentText(int id, int text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void setContentText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public interface OnButtonClickListener {
        void onButtonClick(Dialog dialog, View button);
    }

    /**
     * Keeps the dialog so the callback receives it alongside the clicked view.
     */
    private static class ButtonClickListener implements View.OnClickListener {
        private OnButtonClickListener mOnButtonClickListener;
        private Dialog mDialog;

        public ButtonClickListener(Dialog dialog, OnButtonClickListener listener) {
            mDialog = dialog;
            mOnButtonClickListener = listener;
        }

        @Override
        public void onClick(View view) {
            mOnButtonClickListener.onButtonClick(mDialog, view);
        }
    }
}
