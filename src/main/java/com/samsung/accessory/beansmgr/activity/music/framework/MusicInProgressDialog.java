/*
 * Shows the dialog_in_progress layout as a dialog the user cannot dismiss, with the spinner tinted
 * in the app's primary color.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.ProgressBar;

import com.samsung.accessory.beansmgr.R;

public class MusicInProgressDialog extends MusicFwDialog {

    public MusicInProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_in_progress);
        // color setting code for progress bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
            progress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.primary_color), PorterDuff.Mode.SRC_IN);
        }
        // Back presses and outside touches cannot dismiss it, so the code that shows it must also
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
