/*
 * Bluetooth variant of the music picker. On creation it asks the file transfer manager for device
 * storage data, installs the Bluetooth tab adapter, and logs a usage event. A SENDING_STARTED
 * broadcast opens the transfer screen with otg_mode set to false. The search action opens a search
 * picker, and an OK result from it also goes to the transfer screen and closes this picker. The
 * done action passes to the parent only if BTTransferUtil's precondition check succeeds.
 */
package com.samsung.accessory.beansmgr.activity.music.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.samsung.accessory.beans.service.BTFileTransferManager;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.ServiceWrapper;
import com.samsung.accessory.beansmgr.activity.music.picker.search.MusicPickerSearchActivity;
import com.samsung.accessory.beansmgr.activity.music.transfer.BTMusicTransferActivity;
import com.samsung.accessory.beansmgr.activity.music.util.BTTransferUtil;

public class BTMusicPickerActivity extends MusicPickerActivity {

    private static final String TAG = "Beans_" + BTMusicPickerActivity.class.getSimpleName();
    private static final int REQUEST_CODE_SEARCH_PICKER = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceWrapper.sendMessageToFileTransferManager(BTFileTransferManager.REQUEST_DEVICE_STORAGE_DATA);

        setViewPagerAdapter(new BTMusicPickerViewPagerAdapter(getSupportFragmentManager(), BTMusicPickerActivity.this));

        new GsimLoggerUtil.Builder("MT21G")
                .setExtra(GsimFeatureList.MUSIC_TRANSFER_METHOD[1])
                .buildAndSend();
    }

    @Override
    protected void onCreateIntentFilter() {
        super.onCreateIntentFilter();
        // Extends the filter built by the parent. The SPP status action is only logged in
        // onBroadcastReceive.
        mIntentFilter.addAction("com.samsung.accessory.beans.service.action.SPP_STATUS_CHANGED");
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        Log.d(TAG, "intent.getAction() = " + intent.getAction());
        switch (intent.getAction()) {
            case "com.samsung.accessory.beans.service.action.SENDING_STARTED":
                Intent i = new Intent(BTMusicPickerActivity.this, BTMusicTransferActivity.class);
                // otg_mode false marks this transfer as going over Bluetooth rather than OTG.
                i.putExtra("otg_mode", false);
                startActivity(i);
                break;
            case "com.samsung.accessory.beans.service.action.SPP_STATUS_CHANGED":
                // Defaults to 0 when the extra is absent. The value is only logged.
                int status = intent.getIntExtra("com.samsung.accessory.beans.service.extra.SPP_STATUS", 0);
                Log.d(TAG, "status = " + status);
                break;
        }
        // Every action, handled above or not, is also passed to the parent afterwards.
        super.onBroadcastReceive(context, intent);
    }

    @Override
    public void OnActionButtonClick(int id) {
        switch (id) {
            case R.id.action_search:
                Intent search = new Intent(BTMusicPickerActivity.this, MusicPickerSearchActivity.class);
                search.putExtra("otg_mode", false);
                // The request code lets onActivityResult tell this result apart from others.
                startActivityForResult(search, REQUEST_CODE_SEARCH_PICKER);
                break;
            case R.id.action_done:
                // If the check fails, neither the parent's done handling nor the MT22G event runs.
                if (BTTransferUtil.checkTransferPreCondition(BTMusicPickerActivity.this)) {
                    super.OnActionButtonClick(id);
                    new GsimLoggerUtil.Builder("MT22G").buildAndSend();
                }
                break;
            default:
                super.OnActionButtonClick(id);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SEARCH_PICKER:
                if (resultCode == Activity.RESULT_OK) {
                    Intent i = new Intent(BTMusicPickerActivity.this, BTMusicTransferActivity.class);
                    i.putExtra("otg_mode", false);
                    startActivity(i);
                    // Finishing here means going back from the transfer screen does not return to
                    // this picker.
                    finish();
                } else {
                    // A cancelled search leaves this picker open and lets the parent handle the
                    // result.
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
