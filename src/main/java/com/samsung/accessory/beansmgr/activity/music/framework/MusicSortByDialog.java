/*
 * Shows the sort dialog and preselects one of four sort-key buttons and one of two sort-order
 * buttons from the values passed in. The layout is set in the constructor, so the views already
 * exist when onCreate later attaches the radio-checker listeners and caps the font scale of the OK
 * text. A sort key outside 0–3 or an order outside 0–1 leaves its group as the layout defines it.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;

public class MusicSortByDialog extends MusicFwDialog {

    /**
     * aSortBy 0 to 3 maps in order to radio_button_1 to radio_button_4, and aSortOrder 0 or 1 maps
     * to radio_button_5 or radio_button_6.
     */
    public MusicSortByDialog(Context context, int aSortBy, int aSortOrder) {
        super(context);
        // The content view has to be set here, before any findViewById call below, or the radio
        // groups would not be found.
        setContentView(R.layout.dialog_sort_by);

        RadioGroup mRadioGroup1 = (RadioGroup) findViewById(R.id.radio_group_1);
        switch (aSortBy) {
            case 0:
                mRadioGroup1.check(R.id.radio_button_1);
                break;

            case 1:
                mRadioGroup1.check(R.id.radio_button_2);
                break;

            case 2:
                mRadioGroup1.check(R.id.radio_button_3);
                break;

            case 3:
                mRadioGroup1.check(R.id.radio_button_4);
                break;

            default:
                break;
        }

        RadioGroup mRadioGroup2 = (RadioGroup) findViewById(R.id.radio_group_2);
        switch (aSortOrder) {
            case 0:
                mRadioGroup2.check(R.id.radio_button_5);
                break;

            case 1:
                mRadioGroup2.check(R.id.radio_button_6);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both groups are looked up again because the constructor keeps them only in local
        // variables.
        MusicFwUiUtil.setRadioCheckerListener((RadioGroup) findViewById(R.id.radio_group_1));
        MusicFwUiUtil.setRadioCheckerListener((RadioGroup) findViewById(R.id.radio_group_2));

        MusicFwUiUtil.setMaxFontScale((TextView) findViewById(R.id.ok));
    }
}
