/*
 * Shows the wireless transfer guide and, on the select-tracks button, opens the music picker in
 * non-OTG mode once BTTransferUtil's preconditions pass. When launched with the deep-link extra,
 * finishing this screen reopens MusicTransferModeSelectActivity with its own deep-link flag set.
 * That screen will then return to MusicSettingActivity when it is finished in turn.
 */
package com.samsung.accessory.beansmgr.activity.music.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;
import com.samsung.accessory.beansmgr.activity.music.picker.BTMusicPickerActivity;
import com.samsung.accessory.beansmgr.activity.music.util.BTTransferUtil;

public class MusicWirelessFileManagerGuideActivity extends FragmentActivity {
    public static final String DEEP_LINK = "deep_link";

    private MusicFwActionBarHelper mActionBarHelper;
    private boolean mIsDeepLink;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_wireless_filemanager_guide_activity);
        if(!Utilities.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mIsDeepLink = getIntent().getBooleanExtra(DEEP_LINK, false);
        mActionBarHelper = new MusicFwActionBarHelper(this);
        mActionBarHelper.setTitle(R.string.music_transfer_mode_select_wireless_transfer);

        // The three description strings are joined with blank lines between them, in the order 5,
        // 1, 4.
        String desc = getString(R.string.music_transfer_mode_select_wireless_transfer_desc5) + "\n\n"
                + getString(R.string.music_transfer_mode_select_wireless_transfer_desc1) + "\n\n"
                + getString(R.string.music_transfer_mode_select_wireless_transfer_desc4);
        TextView descText = (TextView) findViewById(R.id.transfer_desc_text);
        descText.setText(desc);
     }

    @Override
    public void finish() {
        // Passing DEEP_LINK true means that when the mode select screen finishes, it also starts
        // MusicSettingActivity, so the back chain leads to settings.
        if (mIsDeepLink) {
            Intent intent = new Intent(this, MusicTransferModeSelectActivity.class);
            // SINGLE_TOP reuses the mode select screen only if it is already on top of the stack;
            // otherwise a new instance is created.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(DEEP_LINK, true);
            startActivity(intent);
        }
        super.finish();
    }

    public void onButtonClicked(View view) {
        if (view.getId() == R.id.select_tracks_button) {
            checkTransferPreCondition(this);
        }
    }

    /**
     * Static so other activities can reuse it; the picker opens only when BTTransferUtil reports
     * that the preconditions are met, and otherwise nothing is started here.
     */
    public static void checkTransferPreCondition(Activity activity) {
        if (BTTransferUtil.checkTransferPreCondition(activity)) {
            Intent intent = new Intent(activity, BTMusicPickerActivity.class);
            intent.putExtra("otg_mode", false);
            activity.startActivity(intent);
        }
    }
}
