/*
 * Confirmation dialog with OK, cancel and a checkbox, built from dialog_ok_cancel_checkbox. On
 * creation, a title, description or cancel button with empty text is hidden, and the OK and cancel
 * labels get the 1.2 font-scale cap.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;

public class MusicOKCancelCheckBoxDialog extends MusicFwDialog {

    public MusicOKCancelCheckBoxDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_ok_cancel_checkbox);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title);
        // onCreate runs when the dialog is first shown, so these texts must be set before then; a
        // view hidden here with GONE stays hidden if text is set later.
        if (title.getText().length() == 0) {
            title.setVisibility(View.GONE);
        }
        TextView description = (TextView) findViewById(R.id.description);
        if (description.getText().length() == 0) {
            description.setVisibility(View.GONE);
        }
        TextView cancel = (TextView) findViewById(R.id.cancel);
        if (cancel.getText().length() == 0) {
            cancel.setVisibility(View.GONE);
        }
        MusicFwUiUtil.setMaxFontScale((TextView) findViewById(R.id.cancel));
        MusicFwUiUtil.setMaxFontScale((TextView) findViewById(R.id.ok));
    }

    /**
     * Looked up from the content view on each call; returns null if the layout has no view with
     * R.id.checkbox.
     */
    public CheckBox getCheckBox() {
        return (CheckBox) findViewById(R.id.checkbox);
    }
}
