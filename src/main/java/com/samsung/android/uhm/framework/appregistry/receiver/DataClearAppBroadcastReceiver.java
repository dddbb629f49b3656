/*
 * Handles package-data-cleared broadcasts. It pulls the package name from the intent's data string
 * and compares it with the watch manager package from UhmCompatUtil and with the host manager
 * package. When either matches, it removes this app's own entry from the recent tasks list through
 * a proxied ActivityManager call.
 */
package com.samsung.android.uhm.framework.appregistry.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.uhm.framework.UhmCompatUtil;
import com.samsung.android.uhm.framework.UhmConstants;

import java.util.List;

public class DataClearAppBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DataClearAppBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent == null) {
            return;
        }
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
            String data = intent.getDataString();
            String packageName = null;

            if (data != null) {
                // For data "package:com.example", indexOf gives 7, so start is 8 and the result is
                // "com.example". With no colon, indexOf returns -1, start becomes 0, and the whole
                // string is kept.
                int start = data.indexOf(":") + 1;
                packageName = data.substring(start);
            }

            Log.d(TAG, "data::====================================");
            Log.d(TAG, "data: data cleared " + packageName);
            Log.d(TAG, "data::====================================");

            if(packageName != null){

                // NoSuchMethodError is caught so that a platform lacking the proxied method only
                // logs, rather than crashing the receiver.
                try {
                    if (packageName.equals(UhmCompatUtil.getUhmPackageName(context)) ||
                            packageName.equals(UhmConstants.PACKAGE_NAME_HOST_MANAGER)) {
                        Log.d(TAG, "data cleared : " + packageName);
                        // Passes this app's own package, so it is this app's task that gets
                        // removed, not the cleared package's.
                        removeTaskHistory(context, context.getPackageName());
                    }
                } catch (NoSuchMethodError noSuchMethodError) {
                    Log.e(TAG, "onReceive() : NoSuchMethodError e : " + noSuchMethodError);
                }
            }

        } else {
            Log.i(TAG, "Action not defined so not supposed to receive it ");
        }
    }

    /**
     * Returns true only when a matching task is found and the proxy call reports success. It
     * returns false for null arguments, a missing ActivityManager, or no match.
     */
    private boolean removeTaskHistory(Context context, String pkgToRemove) {

        boolean result = false;
        Log.d(TAG, "removeTaskHistory(" + context +", " + pkgToRemove + ")");
        if (context == null || pkgToRemove == null) {
            return result;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null) {
            // Integer.MAX_VALUE asks for as many recent tasks as possible, and
            // RECENT_IGNORE_UNAVAILABLE leaves out tasks that cannot be resumed.
            List<ActivityManager.RecentTaskInfo> recentTaskInfo = am.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);

            if (recentTaskInfo != null && !recentTaskInfo.isEmpty()) {
                // Get the info we need for comparison.
                final int numActivities = recentTaskInfo.size();

                Log.d(TAG, "Number of total tasks = " + numActivities);

                for (int i = 0; i < numActivities; ++i) {
                    final ActivityManager.RecentTaskInfo recentInfo = recentTaskInfo.get(i);
                    final Intent intent = recentInfo.baseIntent;
                    final ComponentName cn = intent.getComponent();
                    // Despite the variable name, this holds the package name of the task's base
                    // component.
                    String className = cn.getPackageName();
                    Log.d(TAG, "getClassName = " + className);
                    if (pkgToRemove.equals(className)) {
                        // The task is identified by its persistentId, with 0 as the flag argument.
                        // The break means only the first matching task is removed.
                        result = braladex.android.app.ActivityManager.proxyRemoveTask(am, recentInfo.persistentId, 0);
                        Log.d(TAG, "result = " + result);
                        Log.d(TAG, "Removed task from tasks: " + pkgToRemove);
                        break;
                    }
                }
            }
        } else {
            Log.d(TAG, "Task / Context was not provided correctly.");
        }

        return result;
    }
}
