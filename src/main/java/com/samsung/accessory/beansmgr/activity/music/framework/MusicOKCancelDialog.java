/*
 * OK/cancel dialog built from dialog_ok_cancel. On creation it hides a title, description or
 * cancel button whose text is empty, and it caps the font scale of both button labels at 1.2.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;

public class MusicOKCancelDialog extends MusicFwDialog {

    public MusicOKCancelDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_ok_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title);
        // Checked when the dialog is first shown, so texts must be set before show() for these
        // views to stay visible.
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
}
