/*
 * Presents a menu of music transfer methods and sends a click on the USB, PC or wireless row to
 * the matching guide or file-manager screen. A deep-link flag, read from the launching intent and
 * forced on by the up button, decides whether finishing this screen also brings
 * MusicSettingActivity forward. The USB row is hidden on non-Samsung devices, so its click branch
 * can only run on Samsung devices.
 */
package com.samsung.accessory.beansmgr.activity.music.filemanager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.ServiceWrapper;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.music.MusicOtgSyncPopupActivity;
import com.samsung.accessory.beansmgr.activity.music.MusicSettingActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;

public class MusicTransferModeSelectActivity extends FragmentActivity {
    public static final String DEEP_LINK = "deep_link";
    private MusicFwActionBarHelper mActionBarHelper;
    private boolean mDeepLink;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_transfer_mode_select_activity);
        if(!Utilities.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Defaults to false when the launching intent has no DEEP_LINK extra;
        // MusicWirelessFileManagerGuideActivity sets it to true when it sends the user back here.
        mDeepLink = getIntent().getBooleanExtra(DEEP_LINK, false);
        mActionBarHelper = new MusicFwActionBarHelper(this);
        mActionBarHelper.setTitle(R.string.transfer_tracks_to_gear);
        mActionBarHelper.getUpButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up button always sets the flag, so finish() reopens MusicSettingActivity
                // even when this screen was not deep linked; a system back press keeps whatever
                // value came from the intent.
                mDeepLink = true;
                finish();
            }
        });

        TextView textView = (TextView) findViewById(R.id.transfer_guide);
        // getString fills the app name into the description's placeholder before it is shown; the
        // PC description below also takes the PC manager name as a second argument.
        String desc = String.format(getString(R.string.music_transfer_mode_select_desc, getString(R.string.app_name)));
        textView.setText(desc);
        textView = (TextView) findViewById(R.id.pc_desc);
        desc = String.format(getString(R.string.music_transfer_mode_select_pc_desc, getString(R.string.app_name), getString(R.string.Gear_Iconx_PC_manager)));
        textView.setText(desc);
        textView = (TextView) findViewById(R.id.wireless_desc);
        desc = String.format(getString(R.string.music_transfer_mode_select_wireless_desc, getString(R.string.app_name)));
        textView.setText(desc);
        // Hiding the USB row also removes the only way to reach the usb_layout branch of
        // onButtonClicked.
        if (!com.samsung.accessory.beans.utils.Util.isSamsungDevice()) {
            findViewById(R.id.usb_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Every finish runs this check, including the one from the up button, so the settings
        // screen is started before this activity closes.
        if (mDeepLink) {
            startMusicSettingActivity();
        }
        super.finish();
        // Called after super.finish() so the fade animations replace the default exit transition.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Chooses the target by the clicked view's id; any other id does nothing.
     */
    public void onButtonClicked(View view) {
        if (view.getId() == R.id.usb_layout) {
            if (ServiceWrapper.isOTGConnected()) {
                // With OTG connected, the sync popup is shown only when no transfer is running and
                // sync is needed; otherwise the file manager opens directly.
                if (!ServiceWrapper.isOnTransferring() && DeviceStorageUtil.isNeedSyncEarbuds()) {
                    MusicFwUiUtil.startActivity(this, new Intent(this, MusicOtgSyncPopupActivity.class));
                    new GsimLoggerUtil.Builder("MT02G").buildAndSend();
                } else {
                    MusicFwUiUtil.startActivity(this, new Intent(this, MusicFileManagerActivity.class));
                }
            } else {
                // Without an OTG connection the USB guide is opened instead; it waits for the
                // mount broadcast.
                startActivity(new Intent(this, MusicUSBFileManagerGuideActivity.class));
            }
        } else if (view.getId() == R.id.pc_layout) {
            startActivity(new Intent(this, MusicPCFileManagerGuideActivity.class));
        } else if (view.getId() == R.id.wireless_layout) {
            startActivity(new Intent(this, MusicWirelessFileManagerGuideActivity.class));
        }

    }

    private void startMusicSettingActivity() {
        Intent intent = new Intent(this, MusicSettingActivity.class);
        // Together with CLEAR_TOP, an existing MusicSettingActivity in the task has the activities
        // above it cleared and is reused, rather than a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
