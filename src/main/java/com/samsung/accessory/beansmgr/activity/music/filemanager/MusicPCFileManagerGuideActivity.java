/*
 * Shows a static guide to managing music files from a PC. onCreate sets the layout, locks portrait
 * orientation on non-tablets and titles the action bar. It disables the up button unless the Util
 * device check passes, and fills the description view with three strings.
 */
package com.samsung.accessory.beansmgr.activity.music.filemanager;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;

/**
 * This activity guides the user how to manage music files using a PC.
 */
public class MusicPCFileManagerGuideActivity extends FragmentActivity {

    // Action bar
    private MusicFwActionBarHelper mActionBarHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_pc_filemanager_guide_activity);

        // Orientation is locked only when Utilities.isTablet() is false; tablets can rotate
        // freely.
        if (!Utilities.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // action bar setting
        mActionBarHelper = new MusicFwActionBarHelper(this);
        mActionBarHelper.setTitle(R.string.Gear_Iconx_PC_manager);
        if (!Util.isSamsungDevice()) {
            mActionBarHelper.setUpButton(false);
        }

        TextView transferDescTextView = (TextView) findViewById(R.id.transfer_desc_text);
		// The three description strings are joined with a blank line between each pair, forming
		// three paragraphs.
		transferDescTextView.setText(getString(R.string.music_transfer_mode_select_pc_transfer_desc1) + "\n\n"
                + getString(R.string.music_transfer_mode_select_pc_transfer_desc2)+ "\n\n"
                + getString(R.string.music_transfer_mode_select_pc_transfer_desc3));
    }
}
