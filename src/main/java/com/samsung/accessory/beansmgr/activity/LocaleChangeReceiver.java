/*
 * Handles locale change broadcasts: it registers the app notification channels again and closes
 * all of MainTabActivity's activities when the service is not running. Other actions are only
 * logged.
 */
package com.samsung.accessory.beansmgr.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;

import rentevik.AppNotificationChannels;

public class LocaleChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "Beans_LocaleChangeReceiver";

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SLog.i("Beans_LocaleChangeReceiver", "......" + action);
        if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
            AppNotificationChannels.register(context);
            // Activities are closed only when the service is stopped and a MainTabActivity
            // instance exists; in every other case they are left open.
            if (!Util.isServiceRunning(context) && MainTabActivity.getInstance() != null) {
                MainTabActivity.getInstance().finishAllActivity();
            }
        }
    }
}
