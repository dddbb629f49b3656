/*
 * Builds the "add to" dialog with the first radio button pre-checked at construction, then in
 * onCreate attaches the shared radio listener and caps the font scale of the cancel and ok labels.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;

public class MusicAddToDialog extends MusicFwDialog {

    public MusicAddToDialog(Context context) {
        super(context);

        // Setting the content here also triggers the parent's onContentChanged, which sizes the
        // window width to the screen.
        setContentView(R.layout.dialog_add_to);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.check(R.id.radio_button_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        MusicFwUiUtil.setRadioCheckerListener(radioGroup);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        TextView ok = (TextView) findViewById(R.id.ok);
        MusicFwUiUtil.setMaxFontScale(cancel);
        MusicFwUiUtil.setMaxFontScale(ok);
    }
}
