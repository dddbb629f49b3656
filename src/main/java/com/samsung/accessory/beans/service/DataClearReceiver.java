/*
 * Listens for the system broadcast that reports a package's data was cleared. When the cleared
 * package is the host manager or the package named by UhmCompatUtil, it cancels the notification
 * through NotificationHandler. It also offers a static helper that looks up a package's version
 * name.
 */
package com.samsung.accessory.beans.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.samsung.android.uhm.framework.UhmCompatUtil;

public class DataClearReceiver extends BroadcastReceiver {
    private static final String TAG = "Beans_DataClearReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        Log.d(TAG, "action [" + action + "]");
        if (action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {

            // The data string is a URI such as "package:com.example.app", where indexOf gives 7,
            // so the substring from 8 is the package name. Without a colon indexOf is -1 and the
            // whole string is kept.
            String dataString = intent.getDataString();
            String str = null;
            if (dataString != null) {
                int i = dataString.indexOf(":") + 1;
                str = dataString.substring(i);
            }

            Log.d(TAG, "data::====================================");
            Log.d(TAG, "data: data cleared " + str);
            Log.d(TAG, "data::====================================");

            if (str != null && (str.equals("com.samsung.android.hostmanager") || str.equals(UhmCompatUtil.getUhmPackageName(context)))) {
                Log.d(TAG, "data cleared : " + str);
                NotificationHandler.cancel(context);
            }
        }
    }

    public static String getVersionNameForPackage(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An unknown package leaves pi null and yields "NA" instead of an exception.
        if (pi == null) {
            return "NA";
        }

        return pi.versionName;
    }
}
