/*
 * Dialog with OK, neutral and cancel buttons from dialog_ok_neutral_cancel, laid out in a row by
 * default or stacked by the second constructor. An empty title or description is hidden on
 * creation. The buttons are not hidden here, and each gets the 1.2 font-scale cap.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;

public class MusicOKNeutralCancelDialog extends MusicFwDialog {

    public MusicOKNeutralCancelDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_ok_neutral_cancel);
    }

    /**
     * @param context
     * @param vertical lay the buttons out vertically
     */
    public MusicOKNeutralCancelDialog(Context context, boolean vertical) {
        super(context);
        setContentView(R.layout.dialog_ok_neutral_cancel);
        // The orientation changes before the first show, so the dialog opens already stacked.
        if (vertical){
            LinearLayout buttonHolder = (LinearLayout) findViewById(R.id.button_holder);
            buttonHolder.setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title);
        // Checked in onCreate on the first show, so the text must be set before then.
        if (title.getText().length() == 0) {
            title.setVisibility(View.GONE);
        }
        TextView description = (TextView) findViewById(R.id.description);
        if (description.getText().length() == 0) {
            description.setVisibility(View.GONE);
        }
        // Unlike the OK/cancel dialogs, an empty cancel label is not hidden here.
        MusicFwUiUtil.setMaxFontScale((TextView) findViewById(R.id.cancel));
        MusicFwUiUtil.setMaxFontScale((TextView) findViewById(R.id.neutral));
        MusicFwUiUtil.setMaxFontScale((TextView) findViewById(R.id.ok));
    }
}
