/*
 * Keeps at most one firmware-update dialog on screen for an Activity: it builds each FOTADialog by
 * type, registers itself as its button listener and remembers it as the foreground dialog.
 * showSelectedDialog closes the previous dialog, shows the new one and logs failure types; clicks
 * return through onDismiss and onCancel, which close the dialog and pass the type on to the
 * IFOTADialogManagerListener. The update-check progress dialog also starts a 10-second Timer, and
 * its expiry, or any closeDialog while it runs, reports that dialog type as cancelled. Dialog
 * state is changed on the UI thread, and the timer hands its work back to it.
 */
package com.samsung.accessory.beansmgr.activity.fota;

import android.app.Activity;
import android.util.Log;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

public class FOTADialogManager implements IFOTADialogListener.OnDialogCancelListener,
                                          IFOTADialogListener.OnDialogDismissListener {
    private static final String TAG = "Beans_FOTADialogManager";
    /**
     * Non-null only while an update-check dialog waits for its timeout; closeDialog uses its
     * presence to decide whether to report that dialog as cancelled.
     */
    private Timer mProgressTimer;
    private Activity mActivity;
    private IFOTADialogManagerListener mFOTADialogManagerListener;
    /**
     * The dialog this manager shows now, or null; closeDialog dismisses and clears it, and the
     * timeout compares against it to see whether its own dialog is still current.
     */
    private FOTADialog mForegroundDialog;

    public FOTADialogManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * isDestroyed needs API 17. Types with no case, such as NONE, still pass through closeDialog,
     * so they act as a plain close.
     */
    public void showSelectedDialog(int type) {
        if (mActivity == null || mActivity.isDestroyed()) {
            Log.d(TAG, "activity is null");
            return;
        }

        // Closing first keeps a single tracked dialog; if the update-check timer is running, this
        // also stops it and sends onCancelFOTADialog for UPDATE_CHECKING_PROCESS_DIALOG before the
        // new dialog appears.
        closeDialog();

        // Stays "NONE" for types not logged as failures; five failure types below replace it with
        // an entry of GsimFeatureList.FOTA_FAIL_MESSAGE.
        String fotaFailMessage = "NONE";
        switch (type) {
        case FOTADialog.FOTADialogType.GEAR_BATTERY_LOW_DIALOG:
            showGearBatteryLowDialog();
            fotaFailMessage = GsimFeatureList.FOTA_FAIL_MESSAGE[3];
            break;
        case FOTADialog.FOTADialogType.NOT_COUPLED_DIALOG:
            showNotCoupledDialog();
            break;
        case FOTADialog.FOTADialogType.NETWORK_SERVER_ERROR_DIALOG:
            showNetworkServerErrorDialog();
            fotaFailMessage = GsimFeatureList.FOTA_FAIL_MESSAGE[0];
            break;
        case FOTADialog.FOTADialogType.GEAR_NOT_ENOUGH_SPACE_DIALOG:
            showGearMemoryLowDialog();
            fotaFailMessage = GsimFeatureList.FOTA_FAIL_MESSAGE[1];
            break;
        case FOTADialog.FOTADialogType.LATEST_VERSION_INSTALLED_DIALOG:
            showLatestVersionInstalledDialog();
            break;
        case FOTADialog.FOTADialogType.DEVICE_NOT_ENOUGH_SPACE_DIALOG:
            showNotEnoughDeviceMemorySizeDialog();
            fotaFailMessage = GsimFeatureList.FOTA_FAIL_MESSAGE[2];
            break;
        case FOTADialog.FOTADialogType.DEVICE_BATTERY_LOW_DIALOG:
            showDeviceBatteryLowDialog();
            fotaFailMessage = GsimFeatureList.FOTA_FAIL_MESSAGE[4];
            break;
        case FOTADialog.FOTADialogType.FAIL_TO_COPY_DIALOG:
            showFailedToCopyNoticeDialog();
            break;
        case FOTADialog.FOTADialogType.ROAMING_ALERT_DIALOG:
            showRoamingAlertDialog();
            break;
        case FOTADialog.FOTADialogType.DOWNLOAD_FAILED_DIALOG:
            showFailedToDownloadDialog();
            break;
        case FOTADialog.FOTADialogType.INSTALL_NOW_NOTICE_DIALOG:
            showInstallNowNoticeDialog();
            break;
        case FOTADialog.FOTADialogType.FAIL_TO_COPY_TRY_AGAIN_DIALOG:
            showFailedToCopyTryAgainNoticeDialog();
            break;
        case FOTADialog.FOTADialogType.UPDATE_CHECKING_PROCESS_DIALOG:
            showFOTAUpdateCheckProgressDialog();
            break;
        case FOTADialog.FOTADialogType.USE_PC_MANAGER_NOTICE_DIALOG:
            showUsePCManagerNoticeDialog();
            break;
        default:
            break;
        }

        // Log the failure reason for failure dialogs
        if (!"NONE".equals(fotaFailMessage)) {
            new GsimLoggerUtil.Builder("FU04G").setExtra(fotaFailMessage).buildAndSend();
        }
    }

    public void setListener(IFOTADialogManagerListener listener) {
        mFOTADialogManagerListener = listener;
    }

    /**
     * Registers no listeners, so the user cannot answer this dialog; it ends only through the
     * timeout or through closeDialog, including the one at the start of the next
     * showSelectedDialog.
     */
    private void showFOTAUpdateCheckProgressDialog() {
        Log.d(TAG, "showFOTAUpdateCheckProgressDialog");
        final FOTADialog fotaDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.UPDATE_CHECKING_PROCESS_DIALOG);
        fotaDialog.show();
        mForegroundDialog = fotaDialog;

        // Normally already null because showSelectedDialog ran closeDialog; cancelling here,
        // unlike in closeDialog, does not notify the listener.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }

        mProgressTimer = new Timer();
        TimerTask timeOutTask = new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "FOTAUpdateCheckTimeOut run");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A dialog shown since then has already stopped this timeout.
                        if (mForegroundDialog == fotaDialog) {
                            closeDialog();
                        }
                    }
                });
            }
        };
        // The 10 s timeout fires on the Timer's own thread and hands closeDialog to the UI thread,
        // which dismisses the progress dialog and notifies onCancelFOTADialog.
        mProgressTimer.schedule(timeOutTask, 10000L);
    }

    /**
     * Registers both listeners because this dialog wires both buttons; dialogs with only OK
     * register just the dismiss listener.
     */
    private void showNotCoupledDialog() {
        Log.d(TAG, "showNotCoupledDialog");
        final FOTADialog notCoupledDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.NOT_COUPLED_DIALOG);
        notCoupledDialog.setOnDialogDismissListener(this);
        notCoupledDialog.setOnDialogCancelListener(this);
        notCoupledDialog.show();
        mForegroundDialog = notCoupledDialog;
    }

    private void showGearBatteryLowDialog() {
        Log.d(TAG, "showGearBatteryLowDialog");
        final FOTADialog gearBatteryLowDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.GEAR_BATTERY_LOW_DIALOG);
        gearBatteryLowDialog.setOnDialogDismissListener(this);
        gearBatteryLowDialog.show();
        mForegroundDialog = gearBatteryLowDialog;
    }

    private void showDeviceBatteryLowDialog() {
        Log.d(TAG, "showDeviceBatteryLowDialog");
        final FOTADialog deviceBatteryLowDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.DEVICE_BATTERY_LOW_DIALOG);
        deviceBatteryLowDialog.setOnDialogDismissListener(this);
        deviceBatteryLowDialog.show();
        mForegroundDialog = deviceBatteryLowDialog;
    }

    private void showNotEnoughDeviceMemorySizeDialog() {
        Log.d(TAG, "showNotEnoughDeviceMemorySizeDialog");
        final FOTADialog notEnoughSpaceDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.DEVICE_NOT_ENOUGH_SPACE_DIALOG);
        notEnoughSpaceDialog.setOnDialogDismissListener(this);
        notEnoughSpaceDialog.setOnDialogCancelListener(this);
        notEnoughSpaceDialog.show();
        mForegroundDialog = notEnoughSpaceDialog;
    }

    private void showInstallNowNoticeDialog() {
        Log.d(TAG, "showInstallNowNoticeDialog");
        final FOTADialog installNowNoticeDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.INSTALL_NOW_NOTICE_DIALOG);
        installNowNoticeDialog.setOnDialogDismissListener(this);
        installNowNoticeDialog.show();
        mForegroundDialog = installNowNoticeDialog;
    }

    private void showUsePCManagerNoticeDialog() {
        Log.d(TAG, "showUsePCManagerNoticeDialog");
        final FOTADialog usePCManagerNoticeDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.USE_PC_MANAGER_NOTICE_DIALOG);
        usePCManagerNoticeDialog.setOnDialogDismissListener(this);
        usePCManagerNoticeDialog.show();
        mForegroundDialog = usePCManagerNoticeDialog;
    }

    private void showFailedToCopyNoticeDialog() {
        // The stored failure count grows by one per call and is capped at 3 before use and
        // storage. Example: stored 1 gives 2 and the first message; stored 2 gives 3 and the
        // second; stored 3 gives 4, capped to 3, so the second message stays from then on.
        int count = Util.getFailedToCopyCount() + 1;
        Log.d(TAG, "showFailedToCopyNoticeDialog - count: " + count);

        if (count > 3) {
            count = 3;
        }
        final FOTADialog failedToCopyDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.FAIL_TO_COPY_DIALOG, count);
        failedToCopyDialog.setOnDialogDismissListener(this);
        failedToCopyDialog.show();
        mForegroundDialog = failedToCopyDialog;
        // Saved after showing, so the next call starts from the capped value.
        Util.setFailedToCopyCount(count);
    }

    private void showRoamingAlertDialog() {
        Log.d(TAG, "showRoamingAlertDialog");
        final FOTADialog roamingAlertDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.ROAMING_ALERT_DIALOG);
        roamingAlertDialog.setOnDialogDismissListener(this);
        roamingAlertDialog.show();
        mForegroundDialog = roamingAlertDialog;
    }

    private void showGearMemoryLowDialog() {
        Log.d(TAG, "showGearMemoryLowDialog");
        final FOTADialog gearMemoryLowDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.GEAR_NOT_ENOUGH_SPACE_DIALOG);
        gearMemoryLowDialog.setOnDialogDismissListener(this);
        gearMemoryLowDialog.show();
        mForegroundDialog = gearMemoryLowDialog;
    }

    private void showLatestVersionInstalledDialog() {
        Log.d(TAG, "showLatestVersionInstalledDialog");
        final FOTADialog latestVersionInstalledDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.LATEST_VERSION_INSTALLED_DIALOG);
        latestVersionInstalledDialog.setOnDialogDismissListener(this);
        latestVersionInstalledDialog.show();
        mForegroundDialog = latestVersionInstalledDialog;
    }

    private void showNetworkServerErrorDialog() {
        Log.d(TAG, "showNetworkServerErrorDialog");
        final FOTADialog networkServerErrorDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.NETWORK_SERVER_ERROR_DIALOG);
        networkServerErrorDialog.setOnDialogDismissListener(this);
        networkServerErrorDialog.show();
        mForegroundDialog = networkServerErrorDialog;
    }

    private void showFailedToCopyTryAgainNoticeDialog() {
        Log.d(TAG, "showFailedToCopyTryAgainNoticeDialog");
        final FOTADialog failedToCopyTryAgainDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.FAIL_TO_COPY_TRY_AGAIN_DIALOG);
        failedToCopyTryAgainDialog.setOnDialogCancelListener(this);
        failedToCopyTryAgainDialog.setOnDialogDismissListener(this);
        failedToCopyTryAgainDialog.show();
        mForegroundDialog = failedToCopyTryAgainDialog;
    }

    private void showFailedToDownloadDialog() {
        // "Disconnected from network", "Could not complete download"
        Log.d(TAG, "showFailedToDownloadDialog");
        final FOTADialog failedToDownloadDialog = new FOTADialog(mActivity, FOTADialog.FOTADialogType.DOWNLOAD_FAILED_DIALOG);
        failedToDownloadDialog.setOnDialogDismissListener(this);
        failedToDownloadDialog.show();
        mForegroundDialog = failedToDownloadDialog;
    }

    /**
     * Does nothing when no dialog or timer is held. While a timer is held, the listener gets
     * onCancelFOTADialog for the update-check type, whether the timeout, a new dialog or an
     * outside call caused the close.
     */
    public void closeDialog() {
        Log.d(TAG, "closeDialog()");
        if (mForegroundDialog != null) {
            // The reference is cleared either way, so a dialog already closed by the back key is
            // forgotten here too.
            if (mForegroundDialog.isShowing()) {
                mForegroundDialog.dismiss();
            }
            mForegroundDialog = null;
        }
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
            if (mFOTADialogManagerListener != null) {
                mFOTADialogManagerListener.onCancelFOTADialog(FOTADialog.FOTADialogType.UPDATE_CHECKING_PROCESS_DIALOG);
            }
        }
    }

    /**
     * Called by the OK button; every type that wires OK is listed, so each OK click closes the
     * dialog. The listener is told of the type afterwards, even for unlisted values.
     */
    @Override
    public void onDismiss(int type) {
        Log.d(TAG, "onDismiss() - " + type);
        switch (type) {
        case FOTADialog.FOTADialogType.GEAR_BATTERY_LOW_DIALOG:
        case FOTADialog.FOTADialogType.LATEST_VERSION_INSTALLED_DIALOG:
        case FOTADialog.FOTADialogType.GEAR_NOT_ENOUGH_SPACE_DIALOG:
        case FOTADialog.FOTADialogType.NETWORK_SERVER_ERROR_DIALOG:
        case FOTADialog.FOTADialogType.FAIL_TO_COPY_DIALOG:
        case FOTADialog.FOTADialogType.NOT_COUPLED_DIALOG:
        case FOTADialog.FOTADialogType.DEVICE_NOT_ENOUGH_SPACE_DIALOG:
        case FOTADialog.FOTADialogType.INSTALL_NOW_NOTICE_DIALOG:
        case FOTADialog.FOTADialogType.FAIL_TO_COPY_TRY_AGAIN_DIALOG:
        case FOTADialog.FOTADialogType.DEVICE_BATTERY_LOW_DIALOG:
        case FOTADialog.FOTADialogType.DOWNLOAD_FAILED_DIALOG:
        case FOTADialog.FOTADialogType.USE_PC_MANAGER_NOTICE_DIALOG:
            Log.d(TAG, "clicked ok button");
            closeDialog();
            break;
        default:
            break;
        }

        if (mFOTADialogManagerListener != null) {
            mFOTADialogManagerListener.onDismissFOTADialog(type);
        }
    }

    /**
     * Called by the Cancel button; the listed types are exactly those whose dialogs register this
     * manager as cancel listener. onCancelFOTADialog therefore fires for Cancel clicks as well as
     * for the update-check close in closeDialog.
     */
    @Override
    public void onCancel(int type) {
        Log.d(TAG, "onCancel() - " + type);
        switch (type) {
        case FOTADialog.FOTADialogType.NOT_COUPLED_DIALOG:
        case FOTADialog.FOTADialogType.DEVICE_NOT_ENOUGH_SPACE_DIALOG:
        case FOTADialog.FOTADialogType.FAIL_TO_COPY_TRY_AGAIN_DIALOG:
            Log.d(TAG, "clicked cancel button");
            closeDialog();
            break;
        default:
            break;
        }

        if (mFOTADialogManagerListener != null) {
            mFOTADialogManagerListener.onCancelFOTADialog(type);
        }
    }
}
