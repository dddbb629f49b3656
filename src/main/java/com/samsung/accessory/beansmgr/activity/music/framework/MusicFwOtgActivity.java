/*
 * Extends the base activity to close itself when the OTG connection is lost, unless it was started
 * with the otg_mode extra set to false. On resume it asks the remote service whether OTG is
 * connected, and it listens for the unmount broadcast to finish at once.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

public class MusicFwOtgActivity extends MusicFwActivity {
    private static final String TAG = "Beans_MusicFwOtgActivity";

    public static final String OTG_MODE_KEY = "otg_mode";
    /**
     * Defaults to true, which applies when the extra is absent or the intent is null.
     */
    protected boolean mIsOTGMode = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            mIsOTGMode = getIntent().getBooleanExtra(OTG_MODE_KEY, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mIsOTGMode) {
            try {
                // Skips the check while no service is available; a RemoteException is only printed
                // and the activity stays open.
                if (getRemoteService() != null && !getRemoteService().isOTGConnected()) {
                    Log.w(TAG, "finish() by OTG disconnect.");
                    finish();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreateIntentFilter() {
        super.onCreateIntentFilter();

        // Called from the parent's onCreate before the extra is read, so mIsOTGMode still holds
        // its initial true here.
        if (mIsOTGMode) {
            mIntentFilter.addAction("com.samsung.accessory.beans.service.action.OTG_MOUNTED");
            mIntentFilter.addAction("com.samsung.accessory.beans.service.action.OTG_UNMOUNTED");
        }
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        super.onBroadcastReceive(context, intent);

        String action = intent.getAction();
        switch (action) {
        // Only the unmount action acts, and only in OTG mode; the mounted action falls to the
        // default case.
        case "com.samsung.accessory.beans.service.action.OTG_UNMOUNTED":
            if (mIsOTGMode) {
                Log.w(TAG, "finish() by OTG disconnect.");
                finish();
            }
            break;

        default:
            break;
        }
    }
}
