/*
 * Music screen that closes itself when the SPP link is down, checking the remote service on resume
 * and listening for SPP status broadcasts while it runs.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

public class MusicFwSppActivity extends MusicFwActivity {
    private static final String TAG = "Beans_MusicFwSppActivity";

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If getRemoteService() returns null, no check is made and the activity stays open; a
            // RemoteException is only printed.
            if (getRemoteService() != null && !getRemoteService().isSppConnected()) {
                Log.w(TAG, "finish() by SPP disconnect.");
                finish();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreateIntentFilter() {
        super.onCreateIntentFilter();
        // Adds the SPP status action to the filter built by the parent so onBroadcastReceive
        // receives it.
        mIntentFilter.addAction("com.samsung.accessory.beans.service.action.SPP_STATUS_CHANGED");
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        super.onBroadcastReceive(context, intent);
        String action = intent.getAction();
        // Stays 65535 unless both the hash and the equals test match; a missing status extra reads
        // as -1 and does not finish.
        char actionIndex = 65535;
        if (action.hashCode() == -1972527670 && action.equals("com.samsung.accessory.beans.service.action.SPP_STATUS_CHANGED")) {
            actionIndex = 0;
        }
        // SPP status 0 means the connection was dropped
        if (actionIndex == 0 && intent.getIntExtra("com.samsung.accessory.beans.service.extra.SPP_STATUS", -1) == 0) {
            Log.w(TAG, "finish() by SPP disconnect.");
            finish();
        }
    }
}
