/*
 * Shows the earbuds' About screen, with rows for device name, software update, reset, tips,
 * battery and legal information, and runs the reset flow. onCreateView registers mCMHandler with
 * MainTabActivity, onStart binds the row click listeners and sets which rows are enabled, and
 * onResume registers two broadcast receivers that onPause unregisters. Dialog buttons and service
 * callbacks both arrive as messages on mCMHandler and are dispatched by handleMessage. A reset
 * goes through a battery check, a confirmation dialog and a progress dialog, and ends when a
 * result broadcast or a 30-second timeout closes the progress dialog, whose dismiss listener then
 * picks success or failure from mResonOfDismiss.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.SQLiteSharedPreference;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.SecondFragmentActivity;
import com.samsung.accessory.beansmgr.activity.TutorialActivity;
import com.samsung.accessory.beansmgr.activity.fota.FOTAMainManager;
import com.samsung.accessory.beansmgr.activity.fota.FOTASettingsActivity;
import com.samsung.accessory.beansmgr.activity.peppermint.PepperMintManager;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationUtil;
import com.samsung.accessory.beansmgr.util.CustomDialog;
import com.samsung.android.uhm.framework.UhmConstants;

import java.lang.ref.WeakReference;

public class SettingsAboutGearActivity extends SettingsBaseFragment {
    private static final String TAG = "Beans_SettingsAboutGearActivity";
    /**
     * Dialog ids stored in mCurDialog and passed to closeDialog; mCurDialog holds 0 when no dialog
     * is tracked.
     */
    private static final int RESET_DIALOG = 1;
    private static final int BATTERY_LOW_DIALOG = 2;
    private static final int FAILED_RESET_DIALOG = 4;
    private static final int MARKETING_AGREE_DIALOG = 5;

    /**
     * Both earbuds must report at least this level before the reset confirmation appears; for
     * example, left 5 and right 2 opens the battery-low dialog instead.
     */
    private static final int MIN_BATTERY_LEVEL = 3;

    private Context mContext;
    private Activity mActivity;
    private View mView;
    private CustomDialog mResetDialog = null;
    private CustomDialog mBatteryLowDialog = null;
    private CustomDialog mProgressDialog = null;
    private CustomDialog mFailedResetDialog = null;

    private CustomDialog mMarketingAgreeDialog = null;
    private Switch mMarketingSwitch;
    private RelativeLayout mMarketingInfoLayout;
    /**
     * Counts taps on the device name row; the tenth tap opens the debug screen and resets the
     * count.
     */
    private int mClickForCount = 0;
    private Handler mProgressHandler;
    private boolean mIsBTConnected = false;
    private boolean mIsActivityForeground;
    private TextView mBadgeForNotification;
    private int mCurDialog = 0;
    /**
     * Outcome the progress dialog's dismiss listener reads: 0 means the reset succeeded, and -1
     * (set whenever a progress dialog is shown) leads to the failure dialog.
     */
    private int mResonOfDismiss = -1;
    /**
     * Receives both dialog button messages and service callbacks through MainTabActivity, and
     * forwards them to handleMessage only while this fragment is still reachable.
     */
    private final AboutGearActivityHandler mCMHandler = new AboutGearActivityHandler(this);
    private TextView mDeviceNameContentTv;
    private TextView mDeviceNameTitleTv;
    private LinearLayout mDeviceNameWrappingLayout;
    private LinearLayout mResetGearWrappingLayout;
    private LinearLayout mDeviceNameLayout;
    private TextView mResetTitleTv;
    private LinearLayout mResetGearLayout;

    /**
     * Turns a firmware-update broadcast into a state from 0 to 3 and refreshes the update badge;
     * only the done state also finishes the host activity.
     */
    private final BroadcastReceiver mFOTAResultBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;

            }
            Log.d(TAG + "_FOTA", "mFOTAResultBroadcastReceiver - action:" + action);
            // Stays -1 for any action not listed, so the second switch does nothing for it.
            int resultState = -1;
            switch (action) {
                case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_AVAILABLE":
                    resultState = 0;
                    break;
                case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADED":
                    resultState = 1;
                    break;
                case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_INIT":
                    resultState = 2;
                    break;
                case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_DONE":
                    resultState = 3;
                    break;
            }

            switch (resultState) {
                case 0:
                case 1:
                case 2:
                    setBadgeForNotification();
                    break;
                case 3:
                    setBadgeForNotification();
                    mActivity.finish();
                    break;
            }
        }
    };

    /**
     * Receives the device's reset result while the fragment is resumed and closes the progress
     * dialog; the dismiss listener then acts on mResonOfDismiss.
     */
    private final BroadcastReceiver mResetDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SLog.d(TAG, "onReceive : " + intent.getAction());
            if (intent.getAction() == null) {
                return;
            }
            // On failure the reason is kept at -1, so the dismiss listener also asks for the
            // failure dialog; showFailedResetDialog returns early while one is already showing.
            if (intent.getAction().equals("com.samsung.accessory.beans.service.action_fail_reset_device")) {
                mResonOfDismiss = -1;
                closeProgressDialog();
                showFailedResetDialog();
            } else if (intent.getAction().equals("com.samsung.accessory.beans.service.action_success_reset_device")) {
                // Records success and closes the progress dialog, so its dismiss listener shows
                // the toast and welcome screen.
                mResonOfDismiss = 0;
                closeProgressDialog();
            }
        }
    };
    /**
     * Timeout posted for 30000 ms by showProgressDialog; if no result broadcast arrived first,
     * mResonOfDismiss is still -1 and the dismiss listener shows the failure dialog.
     */
    Runnable mProgressClose = new Runnable() {
        public void run() {
            SLog.i(TAG, "mProgressClose run");
            closeProgressDialog();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_settings_about_gear, container, false);
        // The application context supplies strings, colors and receiver registration, while
        // mActivity hosts the dialogs and is finished on update results.
        mContext = ApplicationClass.getContext();
        mActivity = getActivity();
        MainTabActivity.getInstance().addCMHandler(mCMHandler);
        return mView;
    }

    @Override
    public void onStart() {
        // Listeners are bound again on every start, and the row states are refreshed at the end
        // from the current connection.
        super.onStart();

        LinearLayout legalInfoLayout = mView.findViewById(R.id.legal_information_layout);
        legalInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent legalInfoIntent = new Intent(mContext, SecondFragmentActivity.class);
                legalInfoIntent.putExtra("class", SettingsLegalInformationActivity.class.getName());

                startActivity(legalInfoIntent);
                // Each row logs index i when connected and i + 5 when not; for this row that is 1
                // or 6.
                if (mIsBTConnected) {
                    sendGSIMLoggingData(GsimFeatureList.ABOUT_GEAR_MENU[1]);
                } else {
                    sendGSIMLoggingData(GsimFeatureList.ABOUT_GEAR_MENU[6]);
                }

            }
        });

        // UI element
        mDeviceNameWrappingLayout = mView.findViewById(R.id.device_name_wrapping_layout);
        mResetGearWrappingLayout = mView.findViewById(R.id.reset_gear_wrapping_layout);
        mDeviceNameTitleTv = mView.findViewById(R.id.device_name_title_tv);
        mDeviceNameContentTv = mView.findViewById(R.id.device_name_content_tv);
        mDeviceNameLayout = mView.findViewById(R.id.device_name_layout);
        mDeviceNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts up with each tap; only the exact value 10 opens the screen, after which
                // the count starts again from 0.
                mClickForCount++;
                if (mClickForCount == 10) {
                    Log.d(TAG, "Show Debug Toast Message.");
                    Intent intent = new Intent(mContext, SecondFragmentActivity.class);
                    intent.putExtra("class", SettingsDebugActivity.class.getName());
                    SettingsAboutGearActivity.this.startActivity(intent);
                    mClickForCount = 0;
                    // Marked as not in the foreground so CB_DEBUG_STATUS does not refresh the rows
                    // until onResume sets the flag again.
                    mIsActivityForeground = false;
                }
            }
        });
        mBadgeForNotification = mView.findViewById(R.id.badge_notification);

        LinearLayout softwareVersion = mView.findViewById(R.id.software_version_layout);
        softwareVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFOTAProcess();

                if (mIsBTConnected) {
                    sendGSIMLoggingData(GsimFeatureList.ABOUT_GEAR_MENU[0]);
                } else {
                    sendGSIMLoggingData(GsimFeatureList.ABOUT_GEAR_MENU[5]);
                }
            }
        });

        // Triathlon Reset
        mResetTitleTv = mView.findViewById(R.id.reset_triathlon_text);
        mResetTitleTv.setText(mContext.getString(R.string.settings_reset_gear));
        mResetGearLayout = mView.findViewById(R.id.reset_triathlon_layout);
        mResetGearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses live levels from the remote service when it is bound and stored levels
                // otherwise; a RemoteException shows no dialog, but the tap is still logged below.
                int batteryLevel = MIN_BATTERY_LEVEL;
                if (getRemoteService() != null) {
                    try {
                        if (getRemoteService().getBTDeviceBatLvL() >= batteryLevel && getRemoteService().getBTDeviceBatLvR() >= batteryLevel) {
                            showDialog();
                        } else {
                            showBatteryLowDialog();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "mResetGearLayout :: remote service is null.");
                    if (Util.getBatteryLevelLeftPref(mContext) >= batteryLevel
                            && Util.getBatteryLevelRightPref(mContext) >= batteryLevel) {
                        showDialog();
                    } else {
                        showBatteryLowDialog();
                    }
                }

                if (mIsBTConnected) {
                    sendGSIMLoggingData(GsimFeatureList.ABOUT_GEAR_MENU[2]);
                } else {
                    sendGSIMLoggingData(GsimFeatureList.ABOUT_GEAR_MENU[7]);
                }

            }
        });

        // Tips
        LinearLayout helpLayout = mView.findViewById(R.id.tips_layout);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tipsIntent = new Intent(mContext, SecondFragmentActivity.class);
                tipsIntent.putExtra("class", TutorialActivity.class.getName());
                startActivity(tipsIntent);
                if (mIsBTConnected) {
                    sendGSIMLoggingData(GsimFeatureList.ABOUT_GEAR_MENU[3]);
                } else {
                    sendGSIMLoggingData(GsimFeatureList.ABOUT_GEAR_MENU[8]);
                }
            }
        });

        // Battery Info.
        View batInfoLayout = mView.findViewById(R.id.battery_info_layout);
        batInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent batteryInfoIntent = new Intent(mContext, SecondFragmentActivity.class);
                batteryInfoIntent.putExtra("class", SettingsBatteryInformationActivity.class.getName());

                startActivity(batteryInfoIntent);
                if (mIsBTConnected) {
                    sendGSIMLoggingData(GsimFeatureList.ABOUT_GEAR_MENU[4]);
                } else {
                    sendGSIMLoggingData(GsimFeatureList.ABOUT_GEAR_MENU[9]);
                }
            }
        });

        // Sets the initial row state; onResume and several handler messages refresh it later.
        mIsBTConnected = isConnected();
        setAboutGearUIEnable(mIsBTConnected);

    }

    /**
     * Opens the reset confirmation unless it is already showing; its OK and cancel buttons report
     * to mCMHandler, and mCurDialog lets the cancel branch log that this dialog was dismissed.
     */
    private void showDialog() {
        if (mResetDialog != null && mResetDialog.isShowing()) {
            Log.d(TAG, "Dialog is showing.");
            return;
        }

        mResetDialog = new CustomDialog(mActivity, 12);

        String title = mContext.getString(R.string.settings_reset_gear);
        String content;
        // Japan models use their own description text.
        if (Utilities.isJapanModel()) {
            content = mContext.getString(R.string.settings_reset_gear_dialog_desc_jpn);
        } else {
            content = mContext.getString(R.string.settings_reset_gear_dialog_desc);
        }

        if (mResetDialog != null) {
            mResetDialog.setCanceledOnTouchOutside(false);
            mResetDialog.setTitleText(title);
            mResetDialog.setMessageText(content);
            mResetDialog.setOkHandler(mCMHandler);
            mResetDialog.setCancelHandler(mCMHandler);

            mResetDialog.show();
            mCurDialog = RESET_DIALOG;
        }
    }

    /**
     * Sends one usage-log event under the fixed ST11G key with msg as its extra.
     */
    private void sendGSIMLoggingData(String msg) {
        new GsimLoggerUtil.Builder("ST11G").setExtra(msg).buildAndSend();
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.about_gear);
    }


    /**
     * Connected with the TWS preference set shows an enabled reset row; connected without it hides
     * and dims the reset row; disconnected hides and dims both the reset and device name rows and
     * shows the alias for the stored address. Null checks cover calls from handler messages that
     * arrive before onStart has looked up the views.
     */
    void setAboutGearUIEnable(boolean isBTConnected) {
        boolean isTWS = Util.getTWSStatusPrefs(mContext);
        if (isBTConnected) {

            if (isTWS) {
                if (mResetGearWrappingLayout != null) {
                    mResetGearWrappingLayout.setVisibility(View.VISIBLE);
                }
                if (mResetGearLayout != null) {
                    mResetGearLayout.setClickable(true);
                }
                if (mResetTitleTv != null) {
                    mResetTitleTv.setTextColor(Util.getColor(R.color.list_item_main_text_color));
                }
            } else {
                if (mResetGearWrappingLayout != null) {
                    mResetGearWrappingLayout.setVisibility(View.GONE);
                }
                if (mResetGearLayout != null) {
                    mResetGearLayout.setClickable(false);
                }
                if (mResetTitleTv != null) {
                    mResetTitleTv.setTextColor(Util.getColor(R.color.list_item_main_text_color_dim));
                }
            }

            if (mDeviceNameWrappingLayout != null) {
                mDeviceNameWrappingLayout.setVisibility(View.VISIBLE);
            }
            if (mDeviceNameTitleTv != null) {
                mDeviceNameTitleTv.setTextColor(Util.getColor(R.color.list_item_main_text_color));
            }
            if (mDeviceNameContentTv != null) {
                mDeviceNameContentTv.setTextColor(Util.getColor(R.color.list_item_sub_text_color));
                // Prefers the name reported by the bound service, falling back to the alias of the
                // stored Bluetooth address when the name is null or the service is unbound.
                if (isRemoteServiceConnected()) {
                    try {
                        String deviceName = getRemoteService().getBTDeviceName();
                        if (deviceName != null) {
                            mDeviceNameContentTv.setText(deviceName);
                        } else {
                            String btAddress = Util.getBTAddressPerf(mContext);
                            mDeviceNameContentTv.setText(Util.getDeviceAliasName(btAddress));
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "remote Service is disconnected");
                    String btAddress = Util.getBTAddressPerf(mContext);
                    mDeviceNameContentTv.setText(Util.getDeviceAliasName(btAddress));
                }
            }
            if (mDeviceNameLayout != null) {
                mDeviceNameLayout.setClickable(true);
            }
        } else {
            if (mResetGearWrappingLayout != null) {
                mResetGearWrappingLayout.setVisibility(View.GONE);
            }
            if (mDeviceNameWrappingLayout != null) {
                mDeviceNameWrappingLayout.setVisibility(View.GONE);
            }
            if (mResetGearLayout != null) {
                mResetGearLayout.setClickable(false);
            }
            if (mResetTitleTv != null) {
                mResetTitleTv.setTextColor(Util.getColor(R.color.list_item_main_text_color_dim));
            }
            if (mDeviceNameLayout != null) {
                mDeviceNameLayout.setClickable(false);
            }
            if (mDeviceNameTitleTv != null) {
                mDeviceNameTitleTv.setTextColor(Util.getColor(R.color.list_item_main_text_color_dim));
            }
            if (mDeviceNameContentTv != null) {
                String btAddress = Util.getBTAddressPerf(mContext);
                mDeviceNameContentTv.setText(Util.getDeviceAliasName(btAddress));
                mDeviceNameContentTv.setTextColor(Util.getColor(R.color.list_item_sub_text_color_dim));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "Inside onResume");
        // Lets CB_DEBUG_STATUS messages refresh the rows again while the fragment is visible.
        mIsActivityForeground = true;

        mIsBTConnected = isConnected();
        if (mIsBTConnected) {
            setAboutGearUIEnable(true);
        } else {
            // The disconnected state is applied 50 ms later through a new Handler on the main
            // thread, not right away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAboutGearUIEnable(false);
                }
            }, 50);
        }

        // Both receivers are registered only between onResume and onPause, so a reset result sent
        // while paused is missed and the 30-second timeout ends the progress dialog as a failure.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_AVAILABLE");
        intentFilter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADED");
        intentFilter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_DONE");
        intentFilter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_INIT");
        Log.d(TAG, "FOTAMainManager - registerResultListener");
        mContext.registerReceiver(mFOTAResultBroadcastReceiver, intentFilter, null, null);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.samsung.accessory.beans.service.action_fail_reset_device");
        intentFilter2.addAction("com.samsung.accessory.beans.service.action_success_reset_device");
        mContext.registerReceiver(mResetDeviceReceiver, intentFilter2, null, null);


        // Refreshes the badge because update broadcasts sent while paused were not received.
        setBadgeForNotification();

    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        if (mFOTAResultBroadcastReceiver != null) {
            Log.d(TAG, "unregisterReceiver - mFOTAResultBroadcastReceiver");
            mContext.unregisterReceiver(mFOTAResultBroadcastReceiver);
        }
        if (mResetDeviceReceiver != null) {
            Log.d(TAG, "unregisterReceiver - mResetDeviceReceiver");
            mContext.unregisterReceiver(mResetDeviceReceiver);
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (MainTabActivity.getInstance() != null) {
            MainTabActivity.getInstance().removeCMHandler(mCMHandler);
        }
        if (mProgressHandler != null) {
            mProgressHandler.removeCallbacks(mProgressClose);
            mProgressHandler = null;
        }
        // The host is already marked destroyed here, so closeProgressDialog would not dismiss.
        if (mProgressDialog != null) {
            // The listener is cleared so this teardown dismissal shows no toast, welcome screen or
            // failure dialog.
            mProgressDialog.setOnDismissListener(null);
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // closeDialog only dismisses dialogs that are still showing.
        closeDialog(RESET_DIALOG);
        closeDialog(BATTERY_LOW_DIALOG);
        closeDialog(FAILED_RESET_DIALOG);
        closeDialog(MARKETING_AGREE_DIALOG);

        super.onDestroy();
    }

    /**
     * Dismisses only while the host activity is alive, which triggers the dismiss listener; the
     * field is cleared in every case so the next reset builds a new dialog.
     */
    private void closeProgressDialog() {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        mProgressDialog = null;
    }

    /**
     * Cancels any pending timeout, resets the outcome to failure, arms a fresh 30-second timeout
     * and shows a dialog that the user cannot cancel; only the broadcast receiver, the timeout or
     * onDestroy closes it.
     */
    private void showProgressDialog() {
        SLog.i(TAG, "showProgressDialog");
        if (mProgressHandler == null) {
            mProgressHandler = new Handler();
        } else {
            try {
                mProgressHandler.removeCallbacks(mProgressClose);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mResonOfDismiss = -1;
        mProgressHandler.postDelayed(mProgressClose, 30000);
        if (mProgressDialog == null) {
            mProgressDialog = new CustomDialog(getActivity(), 10);
        }
        mProgressDialog.setMessageText(getActivity().getResources().getString(R.string.settings_reset_gear_dialog_resetting));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SLog.i(TAG, "ProgressDialog onDismiss");
                try {
                    // The success toast and welcome screen appear only when the receiver set the
                    // reason to 0 before dismissing; every other dismissal through this listener
                    // shows the failure dialog.
                    mProgressHandler.removeCallbacks(mProgressClose);
                    if (mResonOfDismiss == 0) {
                        Toast.makeText(getActivity(), getString(R.string.gear_reset), Toast.LENGTH_SHORT).show();
                        MainTabActivity.getInstance().startNewWelcomeActivity();
                    } else {
                        showFailedResetDialog();
                    }
                    Log.d(TAG, "progress dismiss()");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Clearing the handler makes the next showProgressDialog create a new one.
                    mProgressHandler = null;
                }
            }
        });
        mProgressDialog.show();
    }

    /**
     * Dispatches on msg.what: -1 and 0 close every dialog, 1 starts the reset, 2 applies the
     * marketing choice, and the service callback codes update connection state, badge and rows.
     */
    private void handleMessage(Message msg) {
        Log.d(TAG, "mCMHandler, msg=" + msg.what);
        switch (msg.what) {
            case -1:
                closeDialog(RESET_DIALOG);
                closeDialog(BATTERY_LOW_DIALOG);
                closeDialog(FAILED_RESET_DIALOG);
                closeDialog(MARKETING_AGREE_DIALOG);
                Log.d(TAG, "back button");
                break;
            case 0:
                // mCurDialog is checked before closeDialog, because closeDialog sets it back to 0.
                if (mCurDialog == RESET_DIALOG) {
                    new GsimLoggerUtil.Builder("ST05G").setExtra(GsimFeatureList.GEAR_RESET_MESSAGE[2]).buildAndSend();
                }
                closeDialog(RESET_DIALOG);
                closeDialog(BATTERY_LOW_DIALOG);
                closeDialog(FAILED_RESET_DIALOG);
                closeDialog(MARKETING_AGREE_DIALOG);
                Log.d(TAG, "back button");
                break;
            case 1:
                // Confirmed: reset the gear and wait for the result broadcast
                if (isRemoteServiceConnected()) {
                    try {
                        // The progress dialog and its timeout are in place before the reset
                        // request is sent; if that call throws, the dialog stays up until the
                        // timeout shows the failure dialog. With no bound service, nothing happens
                        // and the confirmation stays open.
                        closeDialog(RESET_DIALOG);
                        showProgressDialog();
                        getRemoteService().setTriathlonReset();
                        if (VoiceNotificationUtil.hasInstance()) {
                            VoiceNotificationUtil.getInstance(getActivity()).destroy();
                        }
                        // Local preference data is reset right after the request, before the
                        // device reports its result.
                        SQLiteSharedPreference.setResetSQLiteSharedPreference();
                        new GsimLoggerUtil.Builder("ST05G").setExtra(GsimFeatureList.GEAR_RESET_MESSAGE[1]).buildAndSend();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                // Marketing agreement dialog result
                if (mMarketingAgreeDialog == null) {
                    return;
                }

                // Only a checked box turns the switch on, stores agreement and shows the toast; an
                // unchecked box just closes the dialog.
                boolean isChecked = mMarketingAgreeDialog.getChecked();

                if (isChecked) {
                    mMarketingSwitch.setChecked(true);
                    PepperMintManager.setMarketingAgree(getActivity().getApplicationContext(), true);
                    PepperMintManager.makeToast(getActivity().getApplicationContext(), true);
                }
                closeDialog(MARKETING_AGREE_DIALOG);
                Log.d(TAG, "marketing agree : " + isChecked);
                break;
            case UhmConstants.MESSAGE_APP_CLEAN_SECOND_DEPTH:
                Log.d(TAG, "mCMHandler - MESSAGE_APP_CLEAN_SECOND_DEPTH");
                break;
            // Connection changes update the flag and badge here, while the row states wait for a
            // later refresh.
            case ServiceCallBack.CB_SPP_CONNECTED:
                Log.d(TAG, "mCMHandler CB_SPP_CONNECTED");
                mIsBTConnected = true;
                setBadgeForNotification();
                break;
            case ServiceCallBack.CB_SPP_NONE:
                Log.d(TAG, "mCMHandler CB_SPP_NONE");
                mIsBTConnected = false;
                setBadgeForNotification();
                break;
            case ServiceCallBack.CB_DEBUG_STATUS:
                Log.d(TAG, "mCMHandler CB_DEBUG_STATUS");
                // Refreshes only while in the foreground with a bound service, so a debug screen
                // opened from this page does not trigger it.
                if (mIsActivityForeground && isRemoteServiceConnected()) {
                    setAboutGearUIEnable(true);
                }
                break;
            case ServiceCallBack.CB_CHANGE_COUPLED_STATUS:
                Log.d(TAG, "mCMHandler CB_CHANGE_COUPLED_STATUS");
                // Always applies the connected layout, whatever the current mIsBTConnected value.
                setAboutGearUIEnable(true);
                setBadgeForNotification();
                break;
            case ServiceCallBack.CB_WEARING_DETECTION:
                Log.d(TAG, "mCMHandler CB_WEARING_DETECTION");
                break;
            default:
                Log.d(TAG, "unknown message");
                break;
        }
    }

    /**
     * Opens the update settings screen with request code 100, which onActivityResult checks.
     */
    private void startFOTAProcess() {
        if (getActivity() != null) {
            Intent fotaIntent = new Intent(mContext, SecondFragmentActivity.class);
            fotaIntent.putExtra("class", FOTASettingsActivity.class.getName());

            startActivityForResult(fotaIntent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult - requestCode: " + requestCode + " , resultCode: " + resultCode);
        // Result 101 from the update screen is passed on to the host activity, which then
        // finishes.
        if(requestCode == 100 && resultCode == 101) {
            mActivity.setResult(101, new Intent());
            mActivity.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows an OK-only warning that the battery is too low for a reset, ignoring repeat calls
     * while it is showing, and logs reset message index 0.
     */
    private void showBatteryLowDialog() {
        Log.d(TAG, "showBatteryLowDialog()");
        if (mBatteryLowDialog != null && mBatteryLowDialog.isShowing()) {
            Log.d(TAG, "Battery Low Dialog is showing.");
            return;
        }

        mBatteryLowDialog = new CustomDialog(mActivity, 8);

        String title = mContext.getString(R.string.reset_battery_low);
        // The description is filled with the abbreviated device name in both of its placeholders.
        String description = mContext.getString(R.string.reset_battery_low_description,
                mContext.getString(R.string.Gear_IconX_ABB),
                mContext.getString(R.string.Gear_IconX_ABB));
        mBatteryLowDialog.setTitleText(title);
        mBatteryLowDialog.setMessageText(description);
        mBatteryLowDialog.setOkHandler(mCMHandler);
        mBatteryLowDialog.show();
        mCurDialog = BATTERY_LOW_DIALOG;

        new GsimLoggerUtil.Builder("ST05G").setExtra(GsimFeatureList.GEAR_RESET_MESSAGE[0]).buildAndSend();
    }

    /**
     * Shows an OK-only failure notice unless one is already showing; the receiver and the progress
     * dismiss listener can both request it.
     */
    private void showFailedResetDialog() {
        Log.d(TAG, "showFailedResetDialog()");
        if (mFailedResetDialog != null && mFailedResetDialog.isShowing()) {
            Log.d(TAG, "Failed Reset Dialog is showing.");
            return;
        }

        mFailedResetDialog = new CustomDialog(mActivity, 8);

        String title = mContext.getString(R.string.failed_reset);
        String description = mContext.getString(R.string.failed_reset_description);
        mFailedResetDialog.setTitleText(title);
        mFailedResetDialog.setMessageText(description);
        mFailedResetDialog.setOkHandler(mCMHandler);
        mFailedResetDialog.show();
        mCurDialog = FAILED_RESET_DIALOG;
    }

    /**
     * The checkbox state set here is read from this dialog when message 2 arrives.
     */
    private void showMarketingAgreeDialog() {
        if (mMarketingAgreeDialog != null && mMarketingAgreeDialog.isShowing()) {
            Log.d(TAG, "Marketing Agree Dialog is showing.");
            return;
        }

        mMarketingAgreeDialog = new CustomDialog(mActivity, 9);

        mMarketingAgreeDialog.setTitleText(mContext.getString(R.string.marketing_information_text));
        String text = mContext.getString(R.string.marketing_information_content_text_1);
        mMarketingAgreeDialog.setMessageText(text);
        mMarketingAgreeDialog.setCheckBoxText(R.string.marketing_information_checkbox_text);

        mMarketingAgreeDialog.setOkHandler(mCMHandler);
        mMarketingAgreeDialog.show();
        mCurDialog = MARKETING_AGREE_DIALOG;
    }

    /**
     * Dismisses and forgets the dialog only if it is showing; a dialog that is not showing keeps
     * its reference. mCurDialog is reset to 0 for every id, including unknown ones.
     */
    private void closeDialog(int id) {
        switch (id) {
            case RESET_DIALOG:
                if (mResetDialog != null && mResetDialog.isShowing()) {
                    mResetDialog.dismiss();
                    mResetDialog = null;
                }
                break;
            case BATTERY_LOW_DIALOG:
                if (mBatteryLowDialog != null && mBatteryLowDialog.isShowing()) {
                    mBatteryLowDialog.dismiss();
                    mBatteryLowDialog = null;
                }
                break;
            case FAILED_RESET_DIALOG:
                if (mFailedResetDialog != null && mFailedResetDialog.isShowing()) {
                    mFailedResetDialog.dismiss();
                    mFailedResetDialog = null;
                }
                break;
            case MARKETING_AGREE_DIALOG:
                if (mMarketingAgreeDialog != null && mMarketingAgreeDialog.isShowing()) {
                    mMarketingAgreeDialog.dismiss();
                    mMarketingAgreeDialog = null;
                }
                break;
            default:
                Log.e(TAG, "Check a selected dialog!!");
                break;
        }
        mCurDialog = 0;
    }

    /**
     * Asks FOTAMainManager whether an update needs attention; INVISIBLE hides the badge but keeps
     * its layout space.
     */
    private void setBadgeForNotification() {

        if (FOTAMainManager.getInstance().checkBadgeForNotification()) {
            mBadgeForNotification.setVisibility(View.VISIBLE);
        } else {
            mBadgeForNotification.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the fragment only through a weak reference, so the copy kept by MainTabActivity does
     * not keep it alive; messages that arrive after it is collected are dropped.
     */
    private static class AboutGearActivityHandler extends Handler {
        private final WeakReference<SettingsAboutGearActivity> mAboutGearActivity;

        AboutGearActivityHandler(SettingsAboutGearActivity activity) {
            mAboutGearActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingsAboutGearActivity activity = mAboutGearActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
