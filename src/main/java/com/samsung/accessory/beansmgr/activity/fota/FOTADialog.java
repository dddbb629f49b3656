/*
 * Builds one of a fixed set of firmware-update notice dialogs, picking its layout, texts and
 * buttons from the dialog type given at construction and sizing its window to the screen. onCreate
 * fills the chosen layout and then calls registerClickListener, which wires the OK button to the
 * dismiss listener and the Cancel button to the cancel listener. Both callbacks receive the dialog
 * type from getCurDialog, so one listener can serve every dialog. A click does not close the
 * dialog by itself; the listener must be set and must decide whether to dismiss it.
 */
package com.samsung.accessory.beansmgr.activity.fota;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.device.update.util.DeviceStubUtil;

public class FOTADialog extends Dialog {
    private static final String TAG = "Beans_FOTADialog";
    /**
     * Passed as the format argument of the phone battery-low message, as GEAR_BATTERY_LOW_LEVEL is
     * for the gear message; neither value is compared with a battery reading in this class.
     */
    private static final int DEVICE_BATTERY_LOW_LEVEL = 15;
    private static final int GEAR_BATTERY_LOW_LEVEL = 30;
    /**
     * Extra headroom added only to the gear free-space requirement: 20 * 1024 * 1024 = 20,971,520
     * bytes.
     */
    private static final long SPARE_MEMORY_SIZE_FOR_FOTA = 20 * 1024 * 1024L; // 20M
    private static final float WIDTH_LIMIT = 0.85f;
    private Context mContext;
    private int mSelectedDialog;
    /**
     * Variant selector read only by FAIL_TO_COPY_DIALOG, where the value 3 picks the second
     * copy-failure text and any other value the first; stays 0 with the two-argument constructor.
     */
    private int mSubCategory = 0;
    /**
     * Receives OK clicks; while null, OK clicks do nothing.
     */
    private IFOTADialogListener.OnDialogDismissListener mOnDismissListener;
    /**
     * Receives Cancel clicks; while null, Cancel clicks do nothing.
     */
    private IFOTADialogListener.OnDialogCancelListener mOnCancelListener;

    /**
     * Bit flags for registerClickListener: CANCEL is bit 0, OK is bit 1, and BOTH = 1 | 2 = 3 sets
     * both so one call wires both buttons.
     */
    private interface ButtonType {
        int CANCEL = 1;
        int OK = 2;
        int BOTH = CANCEL | OK;
    }

    public interface ButtonResponse {
        int RESPONSE_CANCEL = 0;

        /**
         * Select OK
         */
        int RESPONSE_OK = 1;
    }

    /**
     * Dialog identifiers chosen by the caller; onCreate switches on them, and the same value is
     * passed back through the listeners. NONE, FOTA_UPDATE_DONE_NONE_DIALOG and any value outside
     * this list have no case in onCreate, so they produce a dialog with no content view.
     */
    public interface FOTADialogType {
        int NONE = 0;
        int GEAR_BATTERY_LOW_DIALOG = 1;
        int UPDATE_CHECKING_PROCESS_DIALOG = 2;
        int NOT_COUPLED_DIALOG = 3;
        int FAIL_TO_COPY_DIALOG = 4;
        int NETWORK_SERVER_ERROR_DIALOG = 5;
        int GEAR_NOT_ENOUGH_SPACE_DIALOG = 6;
        int LATEST_VERSION_INSTALLED_DIALOG = 7;
        int ROAMING_ALERT_DIALOG = 8;
        int DOWNLOAD_FAILED_DIALOG = 9;
        int NETWORK_RECONNECT_DIALOG = 10;
        int INSTALL_NOW_NOTICE_DIALOG = 11;
        int USE_PC_MANAGER_NOTICE_DIALOG = 12;
        int DEVICE_BATTERY_LOW_DIALOG = 13;
        int DEVICE_NOT_ENOUGH_SPACE_DIALOG = 14;
        int FAIL_TO_COPY_TRY_AGAIN_DIALOG = 15;
        int FOTA_UPDATE_DONE_NONE_DIALOG = 16;
    }

    /**
     * Leaves the subcategory at 0, which gives the first copy-failure text when the type is
     * FAIL_TO_COPY_DIALOG.
     */
    public FOTADialog(Context context, int selectedDialog) {
        super(context);
        mContext = context;
        mSelectedDialog = selectedDialog;
    }

    /**
     * The subcategory only matters for FAIL_TO_COPY_DIALOG, where 3 selects the second message.
     */
    public FOTADialog(Context context, int selectedDialog, int subCategory) {
        super(context);
        mContext = context;
        mSelectedDialog = selectedDialog;
        mSubCategory = subCategory;
    }

    /**
     * Window features have to be requested before any content view is set, so the title is removed
     * before the switch calls setContentView; requesting it later throws. If the window is null
     * the method returns before any layout is inflated, leaving an empty dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "mSelectedDialog: " + mSelectedDialog);

        Window window = getWindow();
        if (window == null) {
            Log.d(TAG, "current Window is null");
            return;
        }

        // Hide title
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // Only outside touches are blocked; the back key can still cancel every type except the
        // update-check dialog, and such a cancel goes through Dialog's own cancel path, not
        // mOnCancelListener.
        setCanceledOnTouchOutside(false);

        getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog_bg_rectangle);
        // LOLLIPOP_MR1 is API 22, so elevation is set only from that level on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setElevation(mContext.getResources().getDimensionPixelSize(R.dimen.dialog_elevation));
        }

        switch (mSelectedDialog) {
        // The cancel button is made INVISIBLE rather than GONE, so it keeps its space in the
        // layout, and only OK is wired. Example: subcategory 2 shows could_not_copy_content1,
        // subcategory 3 shows could_not_copy_content2.
        case FOTADialogType.FAIL_TO_COPY_DIALOG:
            int resId = R.string.could_not_copy_content1;
            if (mSubCategory == 3) {
                resId = R.string.could_not_copy_content2;
            }
            setContentView(R.layout.dialog_no_title_ok_cancel_popup);
            TextView contentText = (TextView) findViewById(R.id.textView1);
            contentText.setText(mContext.getString(resId));
            findViewById(R.id.btn_cancel).setVisibility(View.INVISIBLE);
            registerClickListener(ButtonType.OK);
            break;
        case FOTADialogType.GEAR_NOT_ENOUGH_SPACE_DIALOG:
            setContentView(R.layout.dialog_ok);

            // The gear needs twice the download size plus the 20 MiB spare, so the download size
            // is treated as bytes like the spare. Example: a 50 MiB download needs 100 + 20 = 120
            // MiB, and DeviceStubUtil picks a unit for that byte count and formats it into the
            // message.
            long gearFreeSizeRequired = Util.getLatestSWVersionDownloadSize() * 2;
            gearFreeSizeRequired += SPARE_MEMORY_SIZE_FOR_FOTA;

            String convertedSize = DeviceStubUtil.getUnitConvertedSize(
                    DeviceStubUtil.getConvertedUnit(gearFreeSizeRequired), gearFreeSizeRequired);
            String titleText = mContext.getString(R.string.not_enough_space_header);
            String contentString = mContext.getString(R.string.unable_to_copy_to_gear_content, convertedSize);
            TextView titleTextView = (TextView) findViewById(R.id.textView1);
            titleTextView.setText(titleText);
            TextView contentTextView = (TextView) findViewById(R.id.textView2);
            contentTextView.setText(contentString);
            registerClickListener(ButtonType.OK);
            break;
        // Both battery-low dialogs share the header and the dialog_ok layout and differ only in
        // the content string and the threshold formatted into it, 30 here and 15 for the device.
        case FOTADialogType.GEAR_BATTERY_LOW_DIALOG:
            setContentView(R.layout.dialog_ok);
            String oppositeBatteryLowContents = mContext.getString(R.string.gear_battery_low_content,
                    GEAR_BATTERY_LOW_LEVEL);
            String oppositeBatteryLowHeader = mContext.getString(R.string.battery_low_header);

            TextView oppositeBatteryLowHeaderTextView = (TextView) findViewById(R.id.textView1);
            oppositeBatteryLowHeaderTextView.setText(oppositeBatteryLowHeader);

            TextView oppositeBatteryLowContentsTextView = (TextView) findViewById(R.id.textView2);
            oppositeBatteryLowContentsTextView.setText(oppositeBatteryLowContents);

            registerClickListener(ButtonType.OK);
            break;
        case FOTADialogType.DEVICE_BATTERY_LOW_DIALOG:
            setContentView(R.layout.dialog_ok);
            String deviceBatteryLowContents = mContext.getString(R.string.device_battery_low_content,
                    DEVICE_BATTERY_LOW_LEVEL);
            String deviceBatteryLowHeader = mContext.getString(R.string.battery_low_header);

            TextView deviceBatteryLowHeaderTextView = (TextView) findViewById(R.id.textView1);
            deviceBatteryLowHeaderTextView.setText(deviceBatteryLowHeader);

            TextView deviceBatteryLowContentsTextView = (TextView) findViewById(R.id.textView2);
            deviceBatteryLowContentsTextView.setText(deviceBatteryLowContents);

            registerClickListener(ButtonType.OK);
            break;
        // Both buttons stay visible and both are wired, so either answer reaches a listener.
        case FOTADialogType.NOT_COUPLED_DIALOG:
            setContentView(R.layout.dialog_no_title_ok_cancel_popup);
            String notCoupledContent = mContext.getString(R.string.not_both_connected_content);
            TextView notCoupledTextView = (TextView) findViewById(R.id.textView1);
            notCoupledTextView.setText(notCoupledContent);
            registerClickListener(ButtonType.BOTH);
            break;
        // Information only: Cancel is hidden and unwired, so OK is the single answer.
        case FOTADialogType.LATEST_VERSION_INSTALLED_DIALOG:
            setContentView(R.layout.dialog_no_title_ok_cancel_popup);
            String latestVersionContent = mContext.getString(R.string.latest_version_installed_content);
            TextView latestVersionTextView = (TextView) findViewById(R.id.textView1);
            latestVersionTextView.setText(latestVersionContent);
            findViewById(R.id.btn_cancel).setVisibility(View.INVISIBLE);
            registerClickListener(ButtonType.OK);
            break;
        case FOTADialogType.NETWORK_SERVER_ERROR_DIALOG:
            String networkServerErrorContent = mContext.getString(R.string.network_or_server_error_content);
            String networkServerErrorHeader = mContext.getString(R.string.could_not_update_software_header);
            setContentView(R.layout.dialog_ok);
            TextView networkServerHeaderTextView = (TextView) findViewById(R.id.textView1);
            networkServerHeaderTextView.setText(networkServerErrorHeader);
            TextView networkServerErrorTextView = (TextView) findViewById(R.id.textView2);
            networkServerErrorTextView.setText(networkServerErrorContent);
            registerClickListener(ButtonType.OK);
            break;
        case FOTADialogType.DOWNLOAD_FAILED_DIALOG:
            String downloadFailedHeader = mContext.getString(R.string.could_not_complete_download_header);
            String downloadFailedContent = mContext.getString(R.string.disconnected_from_network_content);
            setContentView(R.layout.dialog_ok);
            TextView downloadError = (TextView) findViewById(R.id.textView1);
            downloadError.setText(downloadFailedHeader);
            TextView downloadFailedErrorTextView = (TextView) findViewById(R.id.textView2);
            downloadFailedErrorTextView.setText(downloadFailedContent);
            registerClickListener(ButtonType.OK);
            break;
        case FOTADialogType.ROAMING_ALERT_DIALOG:
            String roamingAlertHeaderString = mContext.getString(R.string.roaming_alert_content);
            String roamingAlertContentString = mContext.getString(R.string.connect_go_wifi_network_header);
            setContentView(R.layout.dialog_ok);
            TextView roamingHeader = (TextView) findViewById(R.id.textView1);
            roamingHeader.setText(roamingAlertContentString);
            TextView roamingContentString = (TextView) findViewById(R.id.textView2);
            roamingContentString.setText(roamingAlertHeaderString);
            registerClickListener(ButtonType.OK);
            break;
        case FOTADialogType.USE_PC_MANAGER_NOTICE_DIALOG:
            String usePCManagerContent = mContext.getString(R.string.device_sw_version_card_with_pc_manager);
            String usePCManagerHeader = mContext.getString(R.string.device_sw_update_title);
            setContentView(R.layout.dialog_ok);
            TextView usePCManagerTextView = (TextView) findViewById(R.id.textView1);
            usePCManagerTextView.setText(usePCManagerHeader);
            TextView usePCManagerContentTextView = (TextView) findViewById(R.id.textView2);
            usePCManagerContentTextView.setText(usePCManagerContent);
            registerClickListener(ButtonType.OK);
            break;
        case FOTADialogType.INSTALL_NOW_NOTICE_DIALOG:
            String remainBatteryPower = mContext.getString(R.string.install_now_notice_content);
            String headerMsg = mContext.getString(R.string.notice_header);
            setContentView(R.layout.dialog_ok);
            TextView headerTextView = (TextView) findViewById(R.id.textView1);
            headerTextView.setText(headerMsg);
            TextView descriptionTextView = (TextView) findViewById(R.id.textView2);
            descriptionTextView.setText(remainBatteryPower);
            registerClickListener(ButtonType.OK);
            break;
        // No listener is registered and cancelling is off, so nothing in this class closes this
        // dialog; the owner must dismiss it, as FOTADialogManager does on its 10-second timeout or
        // when it shows another dialog.
        case FOTADialogType.UPDATE_CHECKING_PROCESS_DIALOG:
            // Don't permit to dismiss the progress dialog if user touches dialog
            setCancelable(false);
            setContentView(R.layout.notification_progress_dialog_layout);
            TextView checkingTextView = (TextView) findViewById(R.id.GearLimitNotificationDesc);
            checkingTextView.setText(mContext.getString(R.string.checking_for_updates));

            // KITKAT_WATCH is API 20, so the tint applies from API 21 on; SRC_IN replaces the
            // spinner's colour with progress_color while keeping its shape.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.connect_progressbar);
                mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext,
                        R.color.progress_color), PorterDuff.Mode.SRC_IN);
            }
            break;
        // Unlike the gear check, the phone requirement is twice the download size with no spare
        // added, so a 50 MiB download asks for 100 MiB. OK is relabelled with go_to_storage_button
        // and both buttons are wired.
        case FOTADialogType.DEVICE_NOT_ENOUGH_SPACE_DIALOG:
            setContentView(R.layout.dialog_ok_cancel_popup);

            long deviceFreeSizeRequired = Util.getLatestSWVersionDownloadSize() * 2;
            String MCRDeviceFreeSizeConverted = DeviceStubUtil.getUnitConvertedSize(
                    DeviceStubUtil.getConvertedUnit(deviceFreeSizeRequired), deviceFreeSizeRequired);
            String mcrNotEnoughSpaceHeader = mContext.getString(R.string.not_enough_space_header);
            String notEnoughSpaceContentString = mContext.getString(
                    R.string.unable_to_download_to_device_content, MCRDeviceFreeSizeConverted);
            TextView mcrNotEnoughSpaceHeaderTextView = (TextView) findViewById(R.id.textView1);
            mcrNotEnoughSpaceHeaderTextView.setText(mcrNotEnoughSpaceHeader);
            TextView mcrNotEnoughSpaceContent = (TextView) findViewById(R.id.textView2);
            mcrNotEnoughSpaceContent.setText(notEnoughSpaceContentString);

            // Change ok button message.
            TextView okTextView = (TextView) findViewById(R.id.btn_ok);
            okTextView.setText(mContext.getString(R.string.go_to_storage_button));

            registerClickListener(ButtonType.BOTH);
            break;

        // Wiring OK and Cancel in two calls has the same effect as one call with BOTH.
        case FOTADialogType.FAIL_TO_COPY_TRY_AGAIN_DIALOG:
            String tryAgainContent = mContext.getString(R.string.could_not_copy_content2);
            setContentView(R.layout.dialog_no_title_ok_cancel_popup);
            TextView tryAgainContentText = (TextView) findViewById(R.id.textView1);
            tryAgainContentText.setText(tryAgainContent);
            registerClickListener(ButtonType.OK);
            registerClickListener(ButtonType.CANCEL);
            break;
        }

        // Runs for every type, including those with no case above; it comes after setContentView
        // so the computed width replaces the default dialog width, while height wraps the content.
        getWindow().setLayout(calcPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: at density 2.625, 570 dp
     * gives 570 * 2.625 + 0.5 = 1496.75, so 1496 px. Density comes from the application context,
     * not from this dialog's context.
     */
    private static int convertDipToPixels(float dipValue) {
        float scale = ApplicationClass.getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Takes 95% on phones, or 62.5% on tablets, of the x size in portrait or the y size in
     * landscape, then caps the result at 570 dp. In landscape getSize reports the long side as x,
     * so both orientations size from the short side. Example: a 1080 x 2220 phone in portrait
     * gives 1080 * 0.95 = 1026 px, under the 1710 px cap at density 3, so 1026 is used.
     */
    private int calcPopupWidth() {
        int result = 0;
        final double TABLET_LIMIT = 0.625;
        Point screenSize = new Point();
        double LimitWidth = WIDTH_LIMIT;
        getWindow().getWindowManager().getDefaultDisplay().getSize(screenSize);
        int screenOrientation = mContext.getResources().getConfiguration().orientation;

        if (!Utilities.isTablet()) {
            LimitWidth = 0.95;
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                result = (int) (screenSize.x * LimitWidth);
            } else {
                result = (int) (screenSize.y * LimitWidth);
            }
        } else {
            LimitWidth = TABLET_LIMIT;
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                result = (int) (screenSize.x * LimitWidth);
            } else {
                result = (int) (screenSize.y * LimitWidth);
            }
        }

        if (result > convertDipToPixels(570)) { // width 570dp limit
            result = convertDipToPixels(570);
        }
        return result;
    }

    public void setOnDialogDismissListener(IFOTADialogListener.OnDialogDismissListener dismissListener) {
        mOnDismissListener = dismissListener;
    }

    public void setOnDialogCancelListener(IFOTADialogListener.OnDialogCancelListener cancelListener) {
        mOnCancelListener = cancelListener;
    }

    /**
     * Used as the argument of both button callbacks, so listeners always get the type this dialog
     * was built with.
     */
    public int getCurDialog() {
        return mSelectedDialog;
    }

    /**
     * Must run after setContentView, because it looks the buttons up in the inflated layout and
     * expects the requested buttons to exist there. A click only calls the listener, if one is
     * set, and leaves the dialog open.
     */
    private void registerClickListener(int type) {
        Log.d(TAG, "registerClickListener - buttonType: " + type);

        // Bit test: CANCEL (1) matches types 1 and 3, and OK (2) matches types 2 and 3.
        if ((type & ButtonType.CANCEL) == ButtonType.CANCEL) {
            findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a listener set after show() still takes
                    // effect.
                    if (mOnCancelListener != null) {
                        Log.d(TAG, "onCancel()");
                        mOnCancelListener.onCancel(getCurDialog());
                    }
                }
            });
        }

        if ((type & ButtonType.OK) == ButtonType.OK) {
            findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDismissListener != null) {
                        Log.d(TAG, "onDismiss()");
                        mOnDismissListener.onDismiss(getCurDialog());
                    }
                }
            });
        }
    }
}
