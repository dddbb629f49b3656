/*
 * Runs the software update flow for a Bluetooth-connected device. A background check, at most once
 * a day, asks FOTAUpdateIntentService for the binary size and then for the version, and
 * onReceiveResult turns each answer into a stored status and a notification. The update state
 * lives in Util preferences, not in this object, so the status integer, the home-update flag, the
 * intentionally-closed flag and the copy-failure count are shared by many methods and outlive the
 * process. Screens call checkCurrentFOTAStatus to turn the stored status and its
 * notification-click bit into a progress screen or a result code. Copy results are rebroadcast to
 * the app's own package.
 */
package com.samsung.accessory.beansmgr.activity.fota;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.beans.service.FOTAUpdateIntentService;
import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.device.update.util.DeviceStubUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import rentevik.RenteVikUtil;

/**
 * Process-wide singleton that acts as the result callback for the intent service; its only
 * in-memory state is the lazily built receiver, the status cached for the next version response
 * and the time of the last progress-screen launch.
 */
public class FOTAMainManager implements FOTAIntentServiceResultReceiver.ResultReceiver {

    private static final String TAG = "Beans_FOTAMainManager";
    /**
     * Launches of the progress screen closer together than this many milliseconds are dropped by
     * startProgressActivity.
     */
    private static final long DOUBLE_CLICK_TIME_DELTA = 800;      // 800ms
    /**
     * Built once when the class loads; isEnabledFOTAFrequentUpdateTest only checks whether a file
     * exists at this path.
     */
    private static final String FOTA_FREQUENT_UPDATE_CHECK_PATH = Environment.getExternalStorageDirectory() + "/frequent_update_check.test";

    private static FOTAMainManager mFOTAMainManagerInstance = null;
    private FOTAIntentServiceResultReceiver mFOTAResultReceiver;
    /**
     * Set by checkLatestDeviceVersionUpdate just before the size request goes out and read in the
     * version response, so the response judges against the status as it stood when the check
     * began; it stays 0 if no check ran in this process.
     */
    private int mCurFOTAStatus;
    /**
     * Starts at 0, so the first launch always sees a huge delta and is never treated as a double
     * click.
     */
    private long mLastCalledTime;

    /**
     * Synchronized so that two threads cannot both see null and build two instances; the instance
     * methods themselves take no lock.
     */
    public static synchronized FOTAMainManager getInstance() {

        if(mFOTAMainManagerInstance == null) {
            mFOTAMainManagerInstance = new FOTAMainManager();
            Log.d(TAG, "mFOTAMainManagerInstance is null");
        }
        return mFOTAMainManagerInstance;
    }

    /**
     * Entry point for the periodic check: it repairs interrupted states on every call, but only
     * asks the server when a full day has passed since the last successful check.
     */
    public void runBackgroundFOTAUpdate() {

        Log.d(TAG, "runBackgroundFOTAUpdate()");

        boolean bCheckFOTAVersion = false;

        // Check time-interval (one day)
        long curTime = Calendar.getInstance().getTimeInMillis();
        // A value of 0 from a check that never happened gives an elapsed time of the whole epoch,
        // so the first run always checks.
        long lastSWVerCheckTime = Util.getLastSWVersionCheckTime();
        long elapsedTime = curTime - lastSWVerCheckTime;

        // Check it is exceptional status for FOTA process
        checkFOTAExceptionalStatus();

        // check the last version check time
        if(elapsedTime >= 86400000L) {
            bCheckFOTAVersion = true;
        } else {
            Log.d(TAG, "FOTA Version Checking is not Available - elapsedTime: " + elapsedTime);
        }

        // For example, a check 23 hours ago gives 82800000 ms, which is below 86400000, so nothing
        // is sent; 25 hours gives 90000000 and a check starts.
        if(bCheckFOTAVersion) {
            checkLatestDeviceVersionUpdate();
        }
    }

    /**
     * Repairs state left by a process that died mid-update, then resets everything if the device
     * already runs the version the server last offered.
     */
    public void checkFOTAExceptionalStatus() {

        Log.d(TAG, "checkFOTAExceptionalStatus()");

        // Check whether the FOTA process was stopped while downloading or copying
        int curFOTAStatus = Util.getFOTAStatus();
        // The status labelled as downloading is stepped back to the one logged elsewhere as
        // UPDATE_AVAILABLE, so the user is offered the download again.
        if(curFOTAStatus == 57347) {

            Log.d(TAG, "exceptional case - FOTA process was finished during DOWNLOADING mode");

            Util.setFOTAStatus(57346);

        } else if(curFOTAStatus == 57350) {

            Log.d(TAG, "exceptional case - FOTA process was finished during COPYING mode");
            // Each interrupted copy counts as a failure, capped at 3: a count of 0 becomes 1, 2
            // becomes 3, and 3 stays 3.
            int failCount = Util.getFailedToCopyCount();
            failCount = (failCount >= 3) ? 3 : failCount + 1;
            Util.setFailedToCopyCount(failCount);
            // Moves the status to the one handled as UPDATE_COPYING_FAILED in
            // checkCurrentFOTAStatus.
            Util.setFOTAStatus(57352);
        }

        // With no recorded device version there is nothing to compare, so only the status repair
        // above applies.
        String curDeviceVersion = Util.getLastDeviceSwVersion(ApplicationClass.getContext());
        if(curDeviceVersion == null) {
            return;
        }

        String storedServerVersion = Util.getLatestDeviceSWVersionInfo();
        String storedCurServerVersion = Util.getCurDeviceSWVersionInfoInServer();

        Log.d(TAG, "curServerVersion : " + storedCurServerVersion + " , savedServerVersion : "
                + storedServerVersion + " , curDeviceVersion : " + curDeviceVersion);

        // Only the stored current server version is compared; storedServerVersion is read just for
        // the log line.
        int versionCheckState = DeviceStubUtil.compareSWVersion(curDeviceVersion, storedCurServerVersion);

        Log.d(TAG, "versionCheckState: " + versionCheckState);

        // versionCheckState compared with current device version and the stored server version
        boolean isUpdatedVersion = (versionCheckState == 0)
                || (versionCheckState == 1 && Util.getHomeSwUpdateDNSValue());

        // A result of 0 always counts as updated; a result of 1 counts only while the home-update
        // flag is set, meaning an update had been offered.
        if(isUpdatedVersion) {

            Log.d(TAG, "exceptional case - Device has already been updated to the latest version.");

           // Initialize FOTA Process
           initializeFOTAProcess();

           // save the device versions
           Util.setLatestDeviceSWVersionInfo(curDeviceVersion);
           // Storing the device version as both server versions makes later comparisons start from
           // what the device now runs.
           Util.setCurDeviceSWVersionInfoInServer(curDeviceVersion);
        }
    }

    /**
     * Sends the version check only on Wi-Fi or on a mobile network that is not roaming; any other
     * or missing connection leaves bCheck false.
     */
    private void checkLatestDeviceVersionUpdate() {

        int connectivityStatus = Util.getConnectivityStatus();

        boolean bCheck = false;
        if(connectivityStatus == ConnectivityManager.TYPE_MOBILE) {
            bCheck = !(DeviceStubUtil.isRoamingNetwork());
        } else if(connectivityStatus == ConnectivityManager.TYPE_WIFI) {
            bCheck = true;
        }

        // Cached for onReceiveResult, which reads it when the version response arrives.
        mCurFOTAStatus = Util.getFOTAStatus();
        Log.d(TAG, String.format(Locale.US, "checkLatestDeviceVersionUpdate() - bCheck: %s, mCurFOTAStatus: 0x%X",
                String.valueOf(bCheck), mCurFOTAStatus));

        // The check time is saved only when a request is really sent, so a run without a usable
        // network does not use up the day's window.
        if(bCheck) {

            // set latest update check time
            Util.setLastSWVersionCheckTime(Calendar.getInstance().getTimeInMillis());

            // for showing checking noti.
            FOTANotificationManager.getInstance().showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_CHECKING);

            // send checking the latest version in background task
            startDeviceSwManagerIntentService(FOTAUpdateIntentService.Request_Type.REQUEST_DEVICE_SW_SIZE);
        }
    }

    /**
     * Starts the intent service with a request code; the answer comes back through onReceiveResult
     * on the receiver passed in the intent.
     */
    private void startDeviceSwManagerIntentService(int requestType) {

        Context context = ApplicationClass.getContext();

        // The receiver is built once and reused for every later request, so all answers reach this
        // singleton.
        if(mFOTAResultReceiver == null) {
            // new Handler() binds to the looper of the calling thread, which must have one;
            // results are then delivered on that thread.
            mFOTAResultReceiver = new FOTAIntentServiceResultReceiver(new Handler());
            mFOTAResultReceiver.setResultReceiver(this);
        }

        Log.d(TAG, String.format(Locale.US, "startIntentService: 0x%X", requestType));

        // set data to intent
        Intent intent = new Intent(context, FOTAUpdateIntentService.class);
        intent.putExtra("FOTAUpdateIntentService.Messenger", mFOTAResultReceiver);
        intent.putExtra("requestType", requestType);
        // RenteVikUtil.startService is given the same context and intent that a plain startService
        // call would take.
        RenteVikUtil.startService(context, intent);
    }

    // check whether the network allows downloading the binary
    public int checkFOTADownloadingProcessIsAvailable() {

        // Returns 1, 2 or 3. Unlike checkLatestDeviceVersionUpdate, any connected type other than
        // roaming mobile returns 1, not just Wi-Fi or mobile.
        int statusReturn = 1;   // download possible (wifi or non-roaming mobile network)

        // A negative connectivity status means no connection and wins over the roaming check.
        if(Util.getConnectivityStatus() < 0) {
            statusReturn = 2;   // no network connection
        } else {
            if(Util.getConnectivityStatus() == ConnectivityManager.TYPE_MOBILE
                    && DeviceStubUtil.isRoamingNetwork()) {
                statusReturn = 3;    // roaming mobile network
            }
        }

        return statusReturn;
    }

    // check the conditions for copying the binary to the device
    public int checkFOTACopyingProcessIsAvailable() {

        // Checks run in order and the first failure decides the code: 4 for no coupled connection,
        // 5 for the phone's battery, 6 for the levels reported by the remote service.
        int statusReturn = 1;   // ready to install (all conditions are met)

        if(!checkBTConnectionAndCoupled()) {
            statusReturn = 4;
        } else {

            // The phone's own battery is checked before the remote levels, so when both are low
            // the result is 5.
            boolean bGearBatteryStatus = checkDeviceBatteryIsAvailable();
            if(!bGearBatteryStatus) {
                statusReturn = 5;
            } else {

                boolean bGearSBatteryStatus = checkGearBatteryIsAvailable();

                if(!bGearSBatteryStatus) {
                    statusReturn = 6;
                }
            }
        }

        return statusReturn;
    }

    /**
     * Both levels reported by the remote service must be at least 3; for example, left 3 and right
     * 2 gives false.
     */
    public boolean checkGearBatteryIsAvailable() {

        boolean bReturn = false;

        IBTRemoteService btRemoteService = ApplicationClass.getRemoteService();
        if (btRemoteService != null) {
            try {
                int lvl_LEFT = btRemoteService.getBTDeviceBatLvL();
                int lvl_RIGHT = btRemoteService.getBTDeviceBatLvR();
                int minimumBatteryLevel = 3;

                if (lvl_LEFT >= minimumBatteryLevel && lvl_RIGHT >= minimumBatteryLevel) {
                    bReturn = true;
                }
            } catch (RemoteException e) {
                // A remote call failure, like a missing remote service, leaves the result false.
                e.printStackTrace();
            }
        }

        return bReturn;
    }

    /**
     * Reads the phone's battery from the sticky ACTION_BATTERY_CHANGED broadcast, which
     * registerReceiver returns when the receiver is null.
     */
    public boolean checkDeviceBatteryIsAvailable() {

        boolean bReturn = false;

        Context context = ApplicationClass.getContext();

        // Call a registerReceiver with null as a BroadcastReceiver to get the current battery level
        Intent batteryStatusIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if(batteryStatusIntent != null) {
            int level = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // For example, level 45 on scale 100 gives 45.0 percent, which passes; a missing level
            // of -1 gives a negative percent, which fails.
            float percent = ((float) level / scale) * 100.0f;

            // more than 10% is needed for update
            int battLevel = (int) percent;
            Log.d(TAG, "current device battery level: " + battLevel + " %");

            // The cast truncates, so 10.9 percent becomes 10 and fails, since the level must be
            // strictly above 10.
            if(battLevel > 10) {
                bReturn = true;
            }
        }

        return bReturn;
    }

    /**
     * True only when the remote service reports SPP state 3 and the TWS preference is set; no
     * service or a remote failure gives false.
     */
    public boolean checkBTConnectionAndCoupled() {

        boolean bReturn = false;

        Context context = ApplicationClass.getContext();

        IBTRemoteService btRemoteService = ApplicationClass.getRemoteService();
        if (btRemoteService != null) {
            try {
                if(btRemoteService.getSPPState() == 3
                        && Util.getTWSStatusPrefs(context)) {
                    bReturn = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return bReturn;
    }

    /**
     * The badge shows only while an update is offered, the user has not closed the flow on purpose
     * and the device is connected and coupled.
     */
    public boolean checkBadgeForNotification() {

        boolean bFlag = false;
        boolean bBTConnectedAndCoupled = checkBTConnectionAndCoupled();
        Log.d(TAG, "checkBadgeForNotification: " + Util.getHomeSwUpdateDNSValue()
                + " bBTConnectedAndCoupled: " + bBTConnectedAndCoupled
                + " getFOTAProcessIsIntentionallyClosed: " + Util.getFOTAProcessIsIntentionallyClosed());

        bFlag = !Util.getFOTAProcessIsIntentionallyClosed()
                && Util.getHomeSwUpdateDNSValue()
                && bBTConnectedAndCoupled;

        return bFlag;
    }

    /**
     * The free size must be strictly greater than 419430400; an equal value returns false.
     */
    public boolean checkDeviceMemoryIsAvailable() {

        boolean bMemoryAvailable = false;

        long targetSize = 419430400L;
        long freeSize = DeviceStubUtil.getAvailableDeviceInternalMemorySize();

        if(targetSize < freeSize) {
            bMemoryAvailable = true;
        }

        return bMemoryAvailable;
    }

    // protecting double start activity
    public void startProgressActivity(Activity activity, int status) {

        // Each call made within 800 ms of the previous one is dropped, and the timestamp is still
        // moved forward, so a burst of taps keeps being ignored until a gap of 800 ms.
        long now = System.currentTimeMillis();
        long delta = now - mLastCalledTime;

        if(delta < DOUBLE_CLICK_TIME_DELTA) {   // double clicking...
            Log.d(TAG, "startProgressActivity() is already called (" + delta + ")ms");
            mLastCalledTime = now;
            return;
        }

        // The two in-progress statuses are neither stored nor notified here; every other status is
        // saved and drives a notification before the screen opens.
        if(status != 57350 && status != 57347) {

            Util.setFOTAStatus(status);

            // Apart from the two remapped cases below, the status value itself is passed as the
            // notification id.
            int notificationId = status;
            // Opening the flow from the default status clears the closed flag and the copy-failure
            // count and sets the home-update flag.
            if (status == 57344) {
                notificationId = FOTAConstants.Notification_Id.UPDATE_AVAILABLE;
                // set save preference for home software OK/Later value
                Util.setHomeSwUpdateDNSValue(true);
                Util.setFOTAProcessIsIntentionallyClosed(false);
                Util.setFailedToCopyCount(0);
            } else if(status == 57352) {
                notificationId = FOTAConstants.Notification_Id.UPDATE_READY_TO_INSTALL;
            }

            FOTANotificationManager.getInstance().showSelectedNotification(notificationId);
        }

        // SINGLE_TOP reuses a progress screen already on top instead of stacking a second one.
        Intent intent = new Intent(activity, FOTAProgressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 100 identifies this launch when the calling activity receives its result.
        activity.startActivityForResult(intent, 100);
        mLastCalledTime = now;
    }

    /**
     * Reads the stored status, acts on it and returns a code for the caller: 0 when nothing is
     * needed, otherwise 5, 8, 11, 12 or 16 depending on the branch.
     */
    public int checkCurrentFOTAStatus(Activity activity, boolean bCreated) {

        int returnType = 0;

        int curFOTAStatus = Util.getFOTAStatus();
        // Bit 0x10 carries the notification-click flag and is masked off before the switch. For
        // example, a stored 57362 gives trimmed 57346 and click state 1. The mask also drops any
        // bits above the low 16.
        int trimedFOTAStatus = curFOTAStatus & 0xFFEF;
        int notificationClickState = (curFOTAStatus & 0x10) >> 4;
        Log.d(TAG, String.format(Locale.US, "checkCurrentFOTAStatus() - FOTA status: 0x%X notificationClicked: %d",
                trimedFOTAStatus, notificationClickState));

        // FOTA Stage : determine by storing state
        switch (trimedFOTAStatus) {

            case 57346 : {

                Log.d(TAG, "UPDATE_AVAILABLE");

                // Call startProgressActivity() only if the notification was clicked
                if (notificationClickState == 1) {

                    // Only this branch and the copy-failed branch check for a null activity before
                    // opening the screen.
                    if (activity != null) {

                        // check network connectivity and start download
                        int state = checkFOTADownloadingProcessIsAvailable();
                        // A result of 1 opens the progress screen, 3 returns 8 and 2 returns 5.
                        switch(state) {

                            case 1:
                                startProgressActivity(activity, 57346);
                                break;

                            case 3:
                                // roaming: the roaming alert, as startFOTAProcess gives it
                                returnType = 8;
                                break;

                            case 2:
                                returnType = 5;
                                break;
                        }
                    }
                }
                break;
            }

            case 57347 : {

                Log.d(TAG, "UPDATE_DOWNLOADING");

                // Call startProgressActivity() only if the notification was clicked
                if(notificationClickState == 1) {
                    startProgressActivity(activity, 57347);
                }
                break;
            }

            case 57349 : {

                Log.d(TAG, "UPDATE_READY_TO_INSTALL");

                // Call startProgressActivity() only if the notification was clicked
                if(notificationClickState == 1) {

                    // A size of 0 or less skips both outcomes and returns 0; a size above
                    // 209715200 returns 12 without opening the screen.
                    long fileSize = Util.getLatestSWVersionDownloadSize();
                    if (fileSize > 0) {
                        if (fileSize <= 209715200L) {
                            startProgressActivity(activity, 57349);
                        } else {
                            returnType = 12;
                        }
                    }
                }
                break;
            }

            case 57355 : {

                Log.d(TAG, "UPDATE_START_TO_INSTALL");

                returnType = 16;
                // Reaching this status resets the whole flow and returns 16.
                initializeFOTAProcess();
                break;
            }

            case 57350 : {

                Log.d(TAG, "UPDATE_COPYING - isNewlyCreated: " + bCreated);

                IBTRemoteService btRemoteService = ApplicationClass.getRemoteService();
                if (btRemoteService != null) {
                    try {
                        // A fresh screen opens the copy progress on its own when the remote
                        // service reports it enabled; otherwise, and when there is no remote
                        // service, only a click opens it.
                        if ((bCreated && btRemoteService.isFOTAEnable()) || notificationClickState == 1) {
                            startProgressActivity(activity, 57350);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (notificationClickState == 1) {
                        startProgressActivity(activity, 57350);
                    }
                }

                break;
            }

            case 57352 : {

                Log.d(TAG, "UPDATE_COPYING_FAILED");

                Log.d(TAG, "showFailedToCopyNoticeDialog - count: " + Util.getFailedToCopyCount());
                // Opens the screen with 57351 rather than the stored value.
                if(notificationClickState == 1) {
                    if(activity != null) {
                        startProgressActivity(activity, 57351);
                        // Keeps the trailing store in step with the status the screen was opened
                        // with; without it the store would write 57352 back.
                        trimedFOTAStatus = 57351;
                    }
                }
                break;
            }

            case 57356 : {

                Log.d(TAG, "UPDATE_DONE");
                returnType = 11;

                // A finished update resets the flow and returns 11.
                initializeFOTAProcess();
                break;
            }
        }

        // store the FOTA status without the notification click flag
        if(notificationClickState == 1) {
            // Writing the trimmed value clears the click bit, so the same click is not handled
            // again on the next call.
            Util.setFOTAStatus(trimedFOTAStatus);
        }

        return returnType;
    }

    /**
     * Handles the service's answers in sequence: size, then version, then a download or a copy
     * outcome.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        Log.d(TAG, String.format(Locale.US, "onReceiveResult() - resultCode: 0x%X", resultCode));

        switch (resultCode) {

            case FOTAUpdateIntentService.Response_Type.RESPONSE_DEVICE_SW_SIZE: {
                long binarySize = resultData.getLong("resultData");
                Log.d(TAG, "Response_Type.RESPONSE_DEVICE_SW_SIZE - binarySize: " + binarySize);

                // A positive size leads to the version request; 0 or less ends the check with the
                // canceled notification.
                if (binarySize > 0) {
                    startDeviceSwManagerIntentService(FOTAUpdateIntentService.Request_Type.REQUEST_DEVICE_SW_VERSION);
                } else {
                    FOTANotificationManager.getInstance().showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_CANCELED);
                }
                break;
            }

            // Server & device version comparison to define update availability
            case FOTAUpdateIntentService.Response_Type.RESPONSE_DEVICE_SW_VERSION: {

                // Only in this branch is resultData read as an int response code.
                int responseCode = resultData.getInt("resultData");

                boolean bUpdateAvailable = false;
                boolean bLatestSWVersion = false;

                String storedCurServerVersion = Util.getCurDeviceSWVersionInfoInServer();
                String storedServerVersion = Util.getLatestDeviceSWVersionInfo();
                String curDeviceVersion = Util.getLastDeviceSwVersion(ApplicationClass.getContext());
                long fileSize = Util.getLatestSWVersionDownloadSize();

                Log.d(TAG, "storedServerVersion: " + storedServerVersion
                        + " , storedCurServerVersion: " + storedCurServerVersion
                        + " , savedDeviceVersionInfo: " + curDeviceVersion);

                // check if device's current version is latest or not
                bLatestSWVersion = DeviceStubUtil.isLatestSWVersion(storedServerVersion, storedCurServerVersion);
                // Returns 1 for normal versions, 2 or 3 for the two versions that need special
                // handling; only 1 allows the normal decision below.
                int checkFOTAUpdatableDeviceVersion = checkFOTAUpdatableDeviceVersion();

                if(!Util.getFOTAProcessIsIntentionallyClosed() && checkFOTAUpdatableDeviceVersion == 1) {

                    // check the manual debugging
                    if(DeviceStubUtil.isEnabledFOTAUpdateDebugging()) {
                        Log.d(TAG, "FOTA Debug Mode is on!!");
                        bUpdateAvailable = true;
                    } else {

                        if(responseCode == FOTAUpdateIntentService.Response_Type.RESPONSE_OK){
                            Log.d(TAG, "Response_Type.RESPONSE_OK");

                            // With a good response, an update is offered when the server version
                            // is newer, or when none is currently offered and the user has not
                            // closed the flow.
                            if(bLatestSWVersion || (!Util.getHomeSwUpdateDNSValue() && !Util.getFOTAProcessIsIntentionallyClosed())) {
                                bUpdateAvailable = true;
                            }
                        } else {
                            Log.d(TAG, "Response_Type.RESPONSE_FAIL");

                            // Exception process for the two status - Ready_To_Install, Failed_To_Copy
                            if(mCurFOTAStatus == 57349
                                    || mCurFOTAStatus == 57352) {

                                // On a failed response, a previously downloaded binary that is
                                // ready or failed to copy is offered again if its size is in
                                // range.
                                if (fileSize > 0 && fileSize <= 209715200L) {
                                    Log.i(TAG, "But, FOTA status is UPDATE_READY_TO_INSTALL or UPDATE_COPYING_FAILED");
                                    FOTANotificationManager.getInstance().showSelectedNotification(mCurFOTAStatus);
                                    Util.setHomeSwUpdateDNSValue(true);
                                    // This break leaves the whole response switch, so neither the
                                    // available nor the canceled notification is shown.
                                    break;
                                }

                            } else if(bLatestSWVersion) {
                                bUpdateAvailable = true;
                            }
                        }
                    }

                }

                // showing
                if(bUpdateAvailable) {

                    // A newer server version makes a ready binary stale, so the flow is reset
                    // before the new offer.
                    if(mCurFOTAStatus == 57349) {
                        Log.i(TAG, "Exceptional case: You're having a previous FOTA binary. Now, new version is release in server!");
                        initializeFOTAProcess();
                    }

                    Util.setHomeSwUpdateDNSValue(true);

                    // reset the failed copying count when FOTA status changes into AVAILABLE
                    Util.setFailedToCopyCount(0);

                    // Only with auto-download on, Wi-Fi, and a size of at least 1 and at most
                    // 209715200 does the flow move straight to downloading.
                    if(Util.getDownloadUpdateAutomatically() && Util.getConnectivityStatus() ==  ConnectivityManager.TYPE_WIFI && fileSize > 0 && fileSize <= 209715200L) {
                        FOTANotificationManager.getInstance().showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_DOWNLOADING);
                    } else {
                        FOTANotificationManager.getInstance().showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_AVAILABLE);
                    }
                } else {
                    Log.d(TAG, "Close Notification_Id.UPDATE_CANCELED");
                    // Status 2 resets the flow; status 3 marks an update as offered and clears the
                    // failure count.
                    if(checkFOTAUpdatableDeviceVersion == 2) {
                        initializeFOTAProcess();
                    } else if(checkFOTAUpdatableDeviceVersion == 3) {
                        Util.setHomeSwUpdateDNSValue(true);
                        Util.setFailedToCopyCount(0);
                        FOTANotificationManager.getInstance().showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_AVAILABLE);
                    }
                    // Shown last in every branch where no update was found.
                    FOTANotificationManager.getInstance().showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_CANCELED);
                }
                break;
            }


            // Possible to call download from background
            case FOTAUpdateIntentService.Response_Type.RESPONSE_DEVICE_SW_DOWNLOAD_DONE : {

                // When non-null, the array must hold at least two entries, because both are read
                // for the log.
                String[] fileInfo = resultData.getStringArray("resultData");

                if(fileInfo != null) {
                    Log.d(TAG, "Response_Type.RESPONSE_DEVICE_SW_DOWNLOAD_DONE - fileInfo: "
                            + fileInfo[0] + " , " + fileInfo[1]);

                    FOTANotificationManager.getInstance().showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_READY_TO_INSTALL);
                    // The status is stored after the notification; with a null array neither
                    // happens.
                    Util.setFOTAStatus(57349);
                }
                break;
            }

            // A failed download only hides the notification; the stored status is left unchanged.
            case FOTAUpdateIntentService.Response_Type.RESPONSE_DEVICE_SW_DOWNLOAD_FAIL: {
                Log.d(TAG, "RESPONSE_DEVICE_SW_DOWNLOAD_FAIL");
                FOTANotificationManager.getInstance().showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_CANCELED);
                break;
            }

            default: {
                Log.d(TAG, "unknown message");
                break;
            }
        }
    }

    // broadcast the copying progress and the copy result for upper layer
    public void updateFOTACopyProcessResult(String action, int status) {
        // action must not be null, since a switch on a null String throws NullPointerException;
        // unmatched actions and statuses do nothing.
        switch(action) {

            // Progress values are passed through unchanged under the fota_progress extra.
            case "com.samsung.accessory.beans.service.action.FOTA_PROGRESS_COPYING" : {

                sendBroadcastForFOTAResult(action, "fota_progress", status);
                Log.d(TAG, "sendBroadcast - ACTION_FOTA_PROGRESS_COPYING - mCurFOTAProgress: " + status);
                break;
            }

            case "com.samsung.accessory.beans.service.action.FOTA_PROGRESS_COPY_RESULT" : {

                Log.d(TAG, "sendBroadcast - ACTION_FOTA_PROGRESS_COPY_RESULT: " + status);

                // Copy results are reduced to three values: statuses 3 to 5 send 2, statuses 2 and
                // 6 to 8 send 3, and 1 sends 1.
                switch (status) {

                    case 3:
                    case 4:
                    case 5:
                        FOTANotificationManager.getInstance().showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_COPYING_FAILED);
                        sendBroadcastForFOTAResult(action, "fota_result", 2);
                        break;

                    case 2:
                    case 6:
                    case 7:
                    case 8:
                        FOTANotificationManager.getInstance().showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_COPYING_FAILED);
                        sendBroadcastForFOTAResult(action, "fota_result", 3);
                        break;

                    // Success also sends two log events, the first carrying the stored server
                    // version.
                    case 1: {
                        FOTANotificationManager.getInstance().showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_DONE);
                        sendBroadcastForFOTAResult(action, "fota_result", 1);

                        //Send log data
                        new GsimLoggerUtil.Builder("FU06G").setExtra(Util.getCurDeviceSWVersionInfoInServer()).buildAndSend();
                        new GsimLoggerUtil.Builder("FU08G").buildAndSend();
                        break;
                    }
                }

                break;
            }
        }
    }

    /**
     * An empty option sends the action with no extra, as initializeFOTAProcess does.
     */
    private void sendBroadcastForFOTAResult(String action, String option, int result) {
        Intent fotaStatusIntent = new Intent(action);
        // setPackage limits delivery to receivers inside this app's package.
        fotaStatusIntent.setPackage("com.samsung.accessory.beansmgr");

        if (!"".equals(option)) {
            fotaStatusIntent.putExtra(option, result);
        }

        ApplicationClass.getContext().sendBroadcast(fotaStatusIntent);
    }

    /**
     * Resets every stored flag and the status to the default, removes the downloaded binary and
     * tells listeners through the init broadcast.
     */
    public void initializeFOTAProcess() {

        Log.d(TAG, "initializeFOTAProcess");

        // hide notification from NotificationBar
        FOTANotificationManager.getInstance().showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_CANCELED);

        Util.setHomeSwUpdateDNSValue(false);
        Util.setFOTAProcessIsIntentionallyClosed(false);
        Util.setLaterButtonClickCount(0);
        Util.setFailedToCopyCount(0);

        // initialize FOTA Status with default value
        Util.setFOTAStatus(57344);

        // A failed delete is only logged; the reset and the broadcast still go ahead.
        if(DeviceStubUtil.deleteFOTABinary()) {
            Log.d(TAG, "FOTA binary is deleted");
        } else {
            Log.d(TAG, "Fail to delete downloaded FOTA binary");
        }

        // notify this issue to upper layer
        sendBroadcastForFOTAResult("com.samsung.accessory.beans.service.action.FOTA_UPDATE_INIT", "", 0);
    }

    /**
     * True only when the file at the fixed external-storage path exists; its contents are never
     * read.
     */
    public boolean isEnabledFOTAFrequentUpdateTest() {

        boolean bReturn = false;

        File file = new File(FOTA_FREQUENT_UPDATE_CHECK_PATH);
        if(file.exists()) {
            bReturn = true;
        }

        return bReturn;
    }

    // check whether the device runs one of the versions that need special handling
    public int checkFOTAUpdatableDeviceVersion() {

        // Defaults to 1; 2 or 3 is returned only when compareSWVersion gives 0 for the first or
        // the second listed version.
        int flag = 1;

        String curDeviceVersion = Util.getLastDeviceSwVersion(ApplicationClass.getContext());
        // The first version is checked first, so when both would give 0 the result is 2.
        int fotaSkipVersionCheckState = DeviceStubUtil.compareSWVersion("R140XXUAQH5", curDeviceVersion);
        Log.d(TAG, "curDeviceSWVersion: " + curDeviceVersion + " fotaSkipVersionCheckState: " + fotaSkipVersionCheckState);

        // current version is the remap version
        if(fotaSkipVersionCheckState == 0) {
            Log.e(TAG, "NO_UPDATABLE_REMAP - " + curDeviceVersion);
            flag = 2;
        } else {
            fotaSkipVersionCheckState = DeviceStubUtil.compareSWVersion("R140XXUAQI5", curDeviceVersion);
            if(fotaSkipVersionCheckState == 0) {
                Log.e(TAG, "NO_UPDATABLE_REBASE - " + curDeviceVersion);
                flag = 3;
            }
        }

        return flag;
    }
}
