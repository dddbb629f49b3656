/*
 * Screen listing transfers that are waiting to be sent, with a header, an empty view and a
 * go-to-top button. onCreate opens a database connection and gives it to the waiting-list adapter,
 * which also acts as the loader callbacks; onDestroy disconnects it. Resume sends at once when OTG
 * storage is connected, and otherwise follows the USB or wireless radio choice. Discard clears the
 * list and goes to music settings. Broadcasts for OTG mount changes refresh the method selector,
 * and a sending-started broadcast replaces this screen with a transfer screen.
 */
package com.samsung.accessory.beansmgr.activity.music.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.ServiceWrapper;
import com.samsung.accessory.beansmgr.activity.MainIntentManager;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicTransferModeSelectActivity;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicUSBFileManagerGuideActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActivity;
import com.samsung.accessory.beansmgr.activity.music.util.BTTransferUtil;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;
import com.samsung.accessory.beansmgr.widget.CustomListView;
import com.samsung.accessory.beansmgr.widget.GoToTopButtonView;

public class MusicTransferWaitingListActivity extends MusicFwActivity {
    /**
     * Identifies this screen's single loader within its loader manager.
     */
    private static final int LOADER_ID = 0;

    private MusicFileTransferDB mDb;
    private MusicFwActionBarHelper mActionBarHelper;
    private CustomListView mListView;
    private MusicTransferWaitingListAdapter mAdapter;

    private View mTransferMethodSelectGroupView;
    private RadioButton mUSBRadioButton;
    private RadioButton mWirelessRadioButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_waiting);

        mActionBarHelper = new MusicFwActionBarHelper(this);
        mActionBarHelper.setTitle(R.string.music_transfer_tracks_to_gear);
        mActionBarHelper.setUpButton(true);
        // Up opens the music settings screen; this activity is not finished here.
        mActionBarHelper.getUpButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MainIntentManager.getMusicSettingIntent(MusicTransferWaitingListActivity.this));
            }
        });

        mListView = (CustomListView) findViewById(R.id.list_view);
        mListView.setEmptyView(findViewById(R.id.empty_view));
        // The header is added before setAdapter. On older platform levels a ListView rejects
        // addHeaderView after an adapter is set.
        mListView.addHeaderView(getLayoutInflater().inflate(R.layout.waiting_list_header, null, false));
        mListView.setGoToTopButtonView((GoToTopButtonView) findViewById(R.id.go_to_top_button_view));

        mTransferMethodSelectGroupView = findViewById(R.id.transfer_method_select_group);
        mUSBRadioButton = (RadioButton) findViewById(R.id.usb_radio_button);
        mWirelessRadioButton = (RadioButton) findViewById(R.id.wireless_radio_button);
        // Wireless is the preselected method each time the screen is created.
        mWirelessRadioButton.setChecked(true);

        TextView discardTextView = (TextView) findViewById(R.id.discard_button);
        // The underline flag is ORed in so the existing paint flags are kept.
        discardTextView.setPaintFlags(discardTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The selector visibility is set once here and recomputed on each OTG mount or unmount
        // broadcast.
        setVisibleSelectGroupView();

        TextView textView = (TextView) findViewById(R.id.transfer_method_guide_text);
        // The failed count is read once at creation. Later loads do not refresh this text.
        textView.setText(String.format(getString(R.string.file_manager_waiting_guide1),
                WaitingListHelper.getFailedFileCount(this)));

        mDb = MusicFileTransferDB.newConnect(this);
        mAdapter = new MusicTransferWaitingListAdapter(this, mDb);
        mListView.setAdapter(mAdapter);

        // The adapter receives the query results through its loader callbacks. initLoader reuses
        // an existing loader with this id instead of starting another.
        getSupportLoaderManager().initLoader(LOADER_ID, null, mAdapter);
    }

    @Override
    protected void onDestroy() {
        // The adapter shares this connection, so it must not query after this point.
        mDb.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onCreateIntentFilter() {
        super.onCreateIntentFilter();
        mIntentFilter.addAction("com.samsung.accessory.beans.service.action.OTG_MOUNTED");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.action.OTG_UNMOUNTED");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.action.SENDING_STARTED");
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        // The base handler runs first for every action, including the ones handled below.
        super.onBroadcastReceive(context, intent);
        switch (intent.getAction()) {
            case "com.samsung.accessory.beans.service.action.OTG_MOUNTED":
            case "com.samsung.accessory.beans.service.action.OTG_UNMOUNTED":
                setVisibleSelectGroupView();
                break;
            case "com.samsung.accessory.beans.service.action.SENDING_STARTED":
                // With OTG storage connected the base transfer screen opens; otherwise the
                // Bluetooth screen opens with otg_mode false. Both paths finish this screen so it
                // does not stay behind the transfer screen.
                if (DeviceStorageUtil.isOTGConnected()) {
                    startActivity(new Intent(this, MusicTransferActivity.class));
                } else {
                    Intent btActivityIntent = new Intent(this, BTMusicTransferActivity.class);
                    btActivityIntent.putExtra("otg_mode", false);
                    startActivity(btActivityIntent);
                }
                finish();
                break;
        }
    }

    public void onButtonClicked(View view) {
        if (view.getId() == R.id.resume_button) {
            // With OTG connected the radio buttons are ignored and the send starts at once, logged
            // with method index 0.
            if (DeviceStorageUtil.isOTGConnected()) {
                ServiceWrapper.performSend();
                sendGSIMData(GsimFeatureList.MUSIC_TRANSFER_METHOD[0]);
            } else {
                // The USB choice opens a guide instead of sending. The wireless choice sends only
                // if the precondition check passes, so index 1 is logged only when a send starts.
                if (mUSBRadioButton.isChecked()) {
                    startActivity(new Intent(this, MusicUSBFileManagerGuideActivity.class));
                } else {
                    if (BTTransferUtil.checkTransferPreCondition(this)) {
                        ServiceWrapper.performSend();
                        sendGSIMData(GsimFeatureList.MUSIC_TRANSFER_METHOD[1]);
                    }
                }
            }
        } else if (view.getId() == R.id.discard_button) {
            // Clears the waiting list, then logs index 2. The settings intent carries the
            // mode-select class name so settings can open that screen directly.
            WaitingListHelper.clear(this);
            sendGSIMData(GsimFeatureList.MUSIC_TRANSFER_METHOD[2]);
            Intent intent = MainIntentManager.getMusicSettingIntent(this);
            intent.putExtra("DIRECT_START_ACTIVITY", MusicTransferModeSelectActivity.class.getName());
            startActivity(intent);
        } else if (view.getId() == R.id.usb_button) {
            // These two rows set both radio buttons by hand, so exactly one of them ends up
            // checked.
            mUSBRadioButton.setChecked(true);
            mWirelessRadioButton.setChecked(false);
        } else if (view.getId() == R.id.wireless_button) {
            mUSBRadioButton.setChecked(false);
            mWirelessRadioButton.setChecked(true);
        }
    }

    private void setVisibleSelectGroupView() {
        // The method selector appears only on Samsung devices without OTG storage connected, and
        // is hidden in every other case.
        if (!DeviceStorageUtil.isOTGConnected() && Util.isSamsungDevice()) {
            mTransferMethodSelectGroupView.setVisibility(View.VISIBLE);
        } else {
            mTransferMethodSelectGroupView.setVisibility(View.GONE);
        }
    }

    /**
     * Every transfer-method choice is logged under this one event id, with the method passed as
     * the extra.
     */
    private void sendGSIMData(String extra) {
        new GsimLoggerUtil.Builder("MT32G")
                .setExtra(extra)
                .buildAndSend();
    }
}
