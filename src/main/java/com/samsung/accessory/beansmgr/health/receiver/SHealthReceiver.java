package com.samsung.accessory.beansmgr.health.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beansmgr.health.manager.HealthConnectivityManager;
import com.samsung.accessory.beansmgr.health.utils.SHealthDefines;

/**
 * Receives the health connectivity service's requests to open the sessions again and to exchange
 * the manager capability, and hands them to HealthConnectivityManager. That manager exists only
 * once MainService has created it; a request that comes before is dropped.
 */
public class SHealthReceiver extends BroadcastReceiver {
    private static final String TAG = "Beans_SHealthReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        HealthConnectivityManager manager = HealthConnectivityManager.getInstance();
        SLog.d(TAG, "onReceive : " + action + ", manager : " + manager);
        if (manager == null) {
            return;
        }

        if (SHealthDefines.ACTION_REQUEST_OPEN_SESSION.equals(action)) {
            manager.openManagerSession();
            if (!manager.isOpenedDeviceSession) {
                manager.openDeviceSession();
            }
        } else if (SHealthDefines.ACTION_REQUEST_MANAGER_CAPABILITY.equals(action)) {
            manager.sendRequestManagerCapabilityExchange();
        }
    }
}
