/*
 * Progress bar dialog from dialog_progress_bar that the user cannot dismiss. An empty title or
 * cancel label is hidden on creation, and the cancel and OK labels get the 1.2 font-scale cap.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;

public class MusicProgressBarDialog extends MusicFwDialog {
    public MusicProgressBarDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_progress_bar);
        // Back presses and outside touches cannot close it, so code must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title);
        // Checked when the dialog is created on its first show, so text set afterwards does not
        // bring a hidden view back.
        if (title.getText().length() == 0) {
            title.setVisibility(View.GONE);
        }
        TextView cancel = (TextView) findViewById(R.id.cancel);
        if (cancel.getText().length() == 0) {
            cancel.setVisibility(View.GONE);
        }
        MusicFwUiUtil.setMaxFontScale((TextView) findViewById(R.id.cancel));
        MusicFwUiUtil.setMaxFontScale((TextView) findViewById(R.id.ok));
    }
}
