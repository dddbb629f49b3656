/*
 * Turns the search screen into a single-choice picker: after the base setup, it swaps in a
 * single-choice adapter and hides the select-all layout. Done is only acted on while the remote
 * service reports a connection to the stored Bluetooth address. The button then stays disabled
 * until a file-exists broadcast re-enables it and shows a duplicate-track dialog, or the base
 * class's sending-started handling finishes the screen.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.util.CustomDialog;

public class SingleChoiceMusicPickerSearchActivity extends MusicPickerSearchActivity {
    private static final String TAG = "Beans_" + SingleChoiceMusicPickerSearchActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, which sets up the list and the loader that setAdapter
        // replaces and restarts.
        setAdapter(new SingleChoiceMusicPickerSearchAdapter(this));

        // Hide the select all layout
        View layout = findViewById(R.id.action_bar_music_select_all_custom_layout);
        // The layout may be absent from the view tree, so it is hidden only when found.
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreateIntentFilter() {
        super.onCreateIntentFilter();

        mIntentFilter.addAction("com.samsung.accessory.beans.service.BTFileTransferManager.ACTION_FILE_EXISTS");
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        Log.d(TAG, "intent.getAction() = " + intent.getAction());

        switch (intent.getAction()) {
            case "com.samsung.accessory.beans.service.BTFileTransferManager.ACTION_FILE_EXISTS":
                // Re-enables Done, which OnActionButtonClick disabled, so a send can be requested
                // again after the duplicate warning.
                getActionBarHelper().getActionButton(R.id.action_done).setEnabled(true);
                showFileExistsPopup();
                break;
        }

        // The base handling runs after this one for every action, sending-started included.
        super.onBroadcastReceive(context, intent);
    }

    @Override
    public void OnActionButtonClick(int id) {
        switch (id) {
            case R.id.action_done:
                // With no remote service available, the click does nothing.
                if (getRemoteService() != null) {
                    try {
                        if (getRemoteService().isConnected(Util.getBTAddressPerf(this))) {
                            // Disabled before the send is requested so a second tap cannot start
                            // another. The break leaves the switch and skips the disconnected
                            // toast.
                            getActionBarHelper().getActionButton(R.id.action_done).setEnabled(false);
                            super.OnActionButtonClick(id);
                            break;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // Reached when the device is not connected or the connection check threw.
                    Toast.makeText(this, R.string.info_tab_disconnected_from_gear, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.OnActionButtonClick(id);
                break;
        }
    }

    private void showFileExistsPopup() {
        final CustomDialog dialog = new CustomDialog(this, 22);
        dialog.setMessageText(String.format(getString(R.string.duplicated_track_message),
                                            getString(R.string.app_name)));

        dialog.setOkHandler(new Handler() {
            public void handleMessage(Message m) {
                // Both buttons only close the dialog; the isShowing check keeps dismiss from
                // running on a dialog that is already closed.
                if ((dialog != null) && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelHandler(new Handler() {
            public void handleMessage(Message m) {
                if ((dialog != null) && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }
}
