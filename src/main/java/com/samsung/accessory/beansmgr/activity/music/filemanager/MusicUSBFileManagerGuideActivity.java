/*
 * Shows the USB transfer guide and, while resumed, follows the service's OTG mount and sending
 * broadcasts to update the screen or move on. onResume marks the guide as showing, registers the
 * receiver and draws the current OTG state; onPause undoes both steps. The receiver turns each
 * action into a status code, then into one of three view states or into navigation. Once mounting
 * completes, either sending is retried for failed files or the user is sent to the sync popup or
 * the file manager and this screen closes. When sending starts, the settings screen is opened and
 * told to start the transfer screen.
 */
package com.samsung.accessory.beansmgr.activity.music.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.ServiceWrapper;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.music.MusicOtgSyncPopupActivity;
import com.samsung.accessory.beansmgr.activity.music.MusicSettingActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;
import com.samsung.accessory.beansmgr.activity.music.transfer.MusicTransferActivity;
import com.samsung.accessory.beansmgr.activity.music.transfer.WaitingListHelper;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;

public class MusicUSBFileManagerGuideActivity extends FragmentActivity {
    private static final String TAG = "Beans_" + MusicUSBFileManagerGuideActivity.class.getSimpleName();
    private MusicFwActionBarHelper mActionBarHelper;
    /**
     * Works in two steps: the first switch maps the action string to a status code, and the second
     * switch picks the screen change or navigation for that code.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive() : " + intent.getAction());
            // Stays -1 for an action not listed, which matches no case in the second switch, so
            // nothing happens.
            int statusCode = -1;
            switch (intent.getAction()) {
                case "com.samsung.accessory.beans.service.action.OTG_MOUNTING":
                    statusCode = 0;
                    break;
                case "com.samsung.accessory.beans.service.action.OTG_MOUNTING_FAILED":
                    statusCode = 1;
                    break;
                case "com.samsung.accessory.beans.service.action.OTG_UNMOUNTED":
                    statusCode = 2;
                    break;
                case "com.samsung.accessory.beans.service.action.OTG_MOUNTED":
                    statusCode = 3;
                    break;
                case "com.samsung.accessory.beans.service.action.SENDING_STARTED":
                    statusCode = 4;
                    break;
            }

            switch (statusCode) {
                case 0:
                    // Mounting in progress: updateUSBStatus(1) hides the disconnected text and
                    // shows the spinner.
                    updateUSBStatus(1);
                    break;
                case 1:
                case 2:
                    // A mount failure and an unmount are treated alike: updateUSBStatus(0) shows
                    // the disconnected text.
                    updateUSBStatus(0);
                    break;
                case 3:
                    updateUSBStatus(2);
                    // When the waiting list has failed files, sending is retried and this screen
                    // stays open, because finish() is called only in the else branch.
                    if (WaitingListHelper.getFailedFileCount(MusicUSBFileManagerGuideActivity.this) > 0) {
                        ServiceWrapper.performSend();
                        new GsimLoggerUtil.Builder("MT32G").setExtra(GsimFeatureList.MUSIC_TRANSFER_METHOD[0]).buildAndSend();
                    } else {
                        // Same check as the USB row in MusicTransferModeSelectActivity: the sync
                        // popup only when no transfer is running and sync is needed, otherwise the
                        // file manager.
                        if (!ServiceWrapper.isOnTransferring() && DeviceStorageUtil.isNeedSyncEarbuds()) {
                            startActivity(new Intent(MusicUSBFileManagerGuideActivity.this, MusicOtgSyncPopupActivity.class));
                            new GsimLoggerUtil.Builder("MT02G").buildAndSend();
                        } else {
                            startActivity(new Intent(MusicUSBFileManagerGuideActivity.this, MusicFileManagerActivity.class));
                        }
                        finish();
                    }
                    break;
                case 4:
                    // MusicSettingActivity is started rather than the transfer screen itself, with
                    // MusicTransferActivity's class name passed under DIRECT_START_ACTIVITY.
                    Intent intent2 = new Intent(MusicUSBFileManagerGuideActivity.this, MusicSettingActivity.class);
                    intent2.putExtra("DIRECT_START_ACTIVITY", MusicTransferActivity.class.getName());
                    startActivity(intent2);
                    finish();
                    break;
            }
        }
    };
    private TextView mDisconnectedText;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_usb_filemanager_guide_activity);
        if(!Utilities.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mActionBarHelper = new MusicFwActionBarHelper(this);
        mActionBarHelper.setTitle(R.string.music_transfer_mode_select_usb);

        String desc = getString(R.string.music_transfer_mode_select_usb_transfer_desc1) + "\n\n" + getString(R.string.music_transfer_mode_select_usb_transfer_desc2);
        TextView descText = (TextView) findViewById(R.id.transfer_desc_text);
        descText.setText(desc);

        mDisconnectedText = (TextView) findViewById(R.id.text_disconnected);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The tint applies only on API levels above Lollipop; older devices keep the progress
        // bar's default indeterminate drawable.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            mProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#f2951d"), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference is true only between onResume and onPause, so it tells whether this guide
        // is in the foreground.
        MusicFwPreference.setFileManagerGuideIsShowing(this, true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.accessory.beans.service.action.OTG_MOUNTING");
        filter.addAction("com.samsung.accessory.beans.service.action.OTG_MOUNTING_FAILED");
        filter.addAction("com.samsung.accessory.beans.service.action.OTG_MOUNTED");
        filter.addAction("com.samsung.accessory.beans.service.action.OTG_UNMOUNTED");
        filter.addAction("com.samsung.accessory.beans.service.action.SENDING_STARTED");
        // Only senders holding the named permission can deliver these broadcasts; a null handler
        // means onReceive runs on the main thread.
        registerReceiver(mBroadcastReceiver, filter, "com.samsung.accessory.beansmgr.permission.SIGNATURE", null);
        // Broadcasts sent while paused were missed, so the current state is read from the service
        // using the same 0 to 2 codes as the receiver.
        updateUSBStatus(ServiceWrapper.getOTGState());
    }

    @Override
    protected void onPause() {
        MusicFwPreference.setFileManagerGuideIsShowing(this, false);
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    /**
     * Code 0 shows only the disconnected text, 1 shows only the spinner, and 2 hides both; any
     * other value leaves the views unchanged.
     */
    private void updateUSBStatus(int code) {
        switch (code) {
            case 0:
                mDisconnectedText.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mDisconnectedText.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                mDisconnectedText.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
