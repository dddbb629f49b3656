/*
 * Application entry point that, in the app's main process only, registers notification channels,
 * starts the remote Bluetooth service and binds to it. It publishes the bound interface and the
 * application context through static getters. onCreate first derives a process suffix from the
 * running process name, and an empty suffix marks the main process. The binder arrives later in
 * onServiceConnected, so getRemoteService stays null until then and again after a disconnect, when
 * onServiceDisconnected rebinds. ServiceWrapper relies on that null to fall back to default
 * answers.
 */
package com.samsung.accessory.beansmgr;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import com.samsung.accessory.beans.service.IBTRemoteService;

import java.util.List;

import rentevik.AppNotificationChannels;
import rentevik.RenteVikUtil;

import braladex.android.os.SystemProperties;

public class ApplicationClass extends Application implements ServiceConnection {
    public static final String TAG_ = "Beans_";

    /**
     * True only when ro.debuggable reads as 1, with 0 given as the default.
     */
    public static final boolean DEBUG_MODE = (SystemProperties.getInt("ro.debuggable", 0)==1);

    private static String TAG = "Beans_ApplicationClass";

    /**
     * Set at the end of onCreate in every process, so getContext returns null before that point.
     */
    private static Context sContext = null;

    /**
     * Written by the connection callbacks and read by ServiceWrapper; null means there is no
     * usable binding.
     */
    private static IBTRemoteService sRemoteService = null;

    private String mProcessTag;

    @Override
    public void onCreate() {
        super.onCreate();
        // The suffix must be known before TAG is rebuilt, so log lines from secondary processes
        // carry their process suffix.
        mProcessTag = getProcessTag();
        TAG = "Beans_ApplicationClass" +mProcessTag;
        Log.d(TAG, "onCreate()");
        // Only the main process (empty tag) starts and binds the remote service
        if (mProcessTag.equals("")) {
            AppNotificationChannels.register(this);
            Intent remoteService = new Intent("com.samsung.accessory.beans.service.START_SERVICE");
            remoteService.setPackage(this.getPackageName());
            RenteVikUtil.startService(this, remoteService);
            bindRemoteService();
        }
        sContext = getApplicationContext();
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate()");
        unbindRemoteService();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d(TAG, "onLowMemory()");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        Log.d(TAG, "onTrimMemory() : " + level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d(TAG, "onConfigurationChanged()");
    }

    /**
     * Finds this pid in the running-process list and strips the package name from its process
     * name. For example, "com.samsung.accessory.beansmgr:remote" gives ":remote", and the main
     * process gives "". If the pid is not listed, the result is also "".
     */
    private String getProcessTag() {
        int mpid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                if (mpid == appProcess.pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        }
        return processName.replace(getPackageName(), "");
    }

    public static IBTRemoteService getRemoteService() {
        return sRemoteService;
    }

    private void bindRemoteService() {
        Log.d(TAG, "bindRemoteService()");
        // The action is the interface's full class name, and setPackage keeps resolution inside
        // this package; BIND_AUTO_CREATE creates the service when it is not running.
        final Intent serviceIntent = new Intent(IBTRemoteService.class.getName());
        serviceIntent.setPackage(this.getPackageName());
        bindService(serviceIntent, this, BIND_IMPORTANT | BIND_AUTO_CREATE);
    }

    private void unbindRemoteService() {
        Log.d(TAG, "unbindRemoteService() : " + sRemoteService);
        unbindService(this);
        sRemoteService = null;
    }

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "onServiceConnected() : " + service);
        sRemoteService = IBTRemoteService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d(TAG, "onServiceDisconnected() : " + sRemoteService);
        sRemoteService = null;
        // Clears the stale proxy first so callers see null, then asks for a fresh binding.
        bindRemoteService();
    }
}
