package com.samsung.accessory.beans.service;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import com.samsung.accessory.beans.spp.SppConnector;
import com.samsung.accessory.beans.spp.SppDataTransfer;
import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.EarJackReceiver;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationCore;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationMessage;
import com.samsung.accessory.beansmgr.permission.util.PermissionManager;

public class MainService extends Service implements VoiceNotificationSpeakListener, ServiceCallBack {
    private MediaPathManager mMediaPathManager = null;
    private OTGFileTransferManager mOTGFileTransferManager = null;
    private BTFileTransferManager mBTFileTransferManager;
    private BTHeadsetAudioManager mBTHeadsetAudioManager;
    private MusicListManager mMusicListManager;
    /**
     * Static, so it is shared by every instance of the service until onDestroy clears it.
     */
    private static VoiceNotificationCore mTTSCore;
    private static BluetoothDevice mConnectedDevice = null;
    public static BluetoothA2dp mBTA2dp;
    public static BluetoothHeadset mBTHeadset = null;
    private int mA2DPVolumeLevel = 0;
    private static boolean mCallVnStarted = false;
    private static boolean mAlarmStarted = false;
    private String mMissedCallTime = "";
    private SppDataTransfer mSppDataTransfer = null;
    private SppConnector mSppConnector = null;
    private TelephonyManager telephony = null;
    private Thread mAlarmTTSTh = null;
    private Thread mCallTTSTh = null;
    private EarJackReceiver mEarjackReceiver = null;
    /**
     * The number of SPP connect attempts left. connectSPP decrements it and handleNoneStatus
     * retries while it is above 0.
     */
    private int mBTRepeatCounter = 3; //0 is used to disable.
    private int mRetryCntSPP = 0;
    private boolean mIsInterruptMode = false;
    private boolean isCarModeCheck;
    private final Handler mMainHandler;
    private boolean isRegisterMissedCallOberver;
    private Handler mServiceHandler;
    private BroadcastReceiver mCalendarReceiver;
    private BroadcastReceiver mAlarmReceiver;
    private BroadcastReceiver mConfigChangeReceiver;
    private BroadcastReceiver mEmergencyChangeReceiver;
    private final BroadcastReceiver mBluetoothReceiver;
    private final BroadcastReceiver mConnectionReceiver;
    private final ContentObserver interruptionsModeObserver;
    private final ContentObserver missedCallNotificationObserver;
    private final BroadcastReceiver mVNMessageReceiver;
    private final BroadcastReceiver mInbandringtoneReceiver;
    private final BroadcastReceiver mHealthConfigReceiver;
    private final BroadcastReceiver mHealthPackageReceiver;
    private final BroadcastReceiver mDolbyPacakgeReceiver;
    private final BroadcastReceiver mCarModeCheckReceiver;

    @Override
    public void onDestroy() {
        Log.d("Beans_MainService", "onDestroy()");
        super.onDestroy();

        mMediaPathManager.destroy();
        mBTHeadsetAudioManager.destroy();
        mMusicListManager.destroy();
        mBTFileTransferManager.destroy();
        mOTGFileTransferManager.destroy();
        setServiceState();

        unregisterReceiver(mVNMessageReceiver);
        unregisterReceiver(mConnectionReceiver);
        unregisterReceiver(mConfigChangeReceiver);
        unregisterReceiver(mEmergencyChangeReceiver);
        unregisterReceiver(mInbandringtoneReceiver);
        unregisterReceiver(mHealthConfigReceiver);
        unregisterReceiver(mCarModeCheckReceiver);

        // This must use the same feature check as the registration. Unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        if (Util.isFloatingFeatureForDolbyAtmos()) {
            unregisterReceiver(mDolbyPacakgeReceiver);
        }

        unregisterReceiver(mCalendarReceiver);
        unregisterReceiver(mAlarmReceiver);

        if (mEarjackReceiver != null) {
            mEarjackReceiver.unRegisterReceiver();
        }
        mEarjackReceiver = null;

        // This matches the SDK check used at registration, which is API 21 and above.
        if (Build.VERSION.SDK_INT > 20) {
            getContentResolver().unregisterContentObserver(interruptionsModeObserver);
        }
        // Unregister missed call observer
        getApplicationContext().getContentResolver().unregisterContentObserver(missedCallNotificationObserver);
        // Releases the profile proxies held in the static fields mBTA2dp and mBTHeadset.
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, mBTA2dp);
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HEADSET, mBTHeadset);

        if (mTTSCore != null) {
            mTTSCore.release();
        }
        // mTTSCore and mConnectedDevice are static. Nulling them keeps a later service instance
        // from seeing a released core or a stale device.
        mTTSCore = null;

        if (mSppConnector != null) {
            mSppConnector.stop();
        }
        mSppConnector = null;

        if (mSppDataTransfer != null) {
            mSppDataTransfer.clear();
        }
        mSppDataTransfer = null;
        mConnectedDevice = null;

        // This drops every pending message and runnable on mMainHandler so none runs after the
        // service is gone.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Receivers with a signature permission accept broadcasts only from senders holding it. The
     * others accept system and platform broadcasts.
     */
    private void RegisterReceviers() {

        // add listener for connection : register receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction("android.bluetooth.device.action.ALIAS_CHANGED");
        registerReceiver(mBluetoothReceiver, intentFilter);

        // SPP connection requests
        IntentFilter connectionFilter = new IntentFilter();
        connectionFilter.addAction("com.samsung.accessory.beans.service.CONNECT_TO_SPP");
        connectionFilter.addAction("com.samsung.accessory.beans.service.CONNECT_FAIL");
        connectionFilter.addAction("com.samsung.accessory.beans.service.DISCONNECT_SPP_CONNECTION");
        // Only senders holding this signature permission can deliver these actions. The same
        // applies to the VN and in-band ringtone filters below.
        registerReceiver(mConnectionReceiver, connectionFilter, "com.samsung.accessory.beansmgr.permission.SIGNATURE", null);

        // VN message receiver
        IntentFilter vnMessageFilter = new IntentFilter();
        vnMessageFilter.addAction("com.samsung.accessory.beans.service.UPDATE_VN_EVENT");
        registerReceiver(mVNMessageReceiver, vnMessageFilter, "com.samsung.accessory.beansmgr.permission.SIGNATURE", null);

        // locale configuration receiver
        IntentFilter configChangeFilter = new IntentFilter();
        configChangeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mConfigChangeReceiver, configChangeFilter);

        // register emergency mode receiver
        IntentFilter emergencyChangeFilter = new IntentFilter();
        emergencyChangeFilter.addAction("com.samsung.intent.action.EMERGENCY_STATE_CHANGED");
        registerReceiver(mEmergencyChangeReceiver, emergencyChangeFilter);

        // set inband ringtone
        IntentFilter inbandringtoneFilter = new IntentFilter();
        inbandringtoneFilter.addAction("com.samsung.accessory.beans.SET_INBANDRINGTONE");
        registerReceiver(mInbandringtoneReceiver, inbandringtoneFilter, "com.samsung.accessory.beansmgr.permission.SIGNATURE", null);

        // register health config(includes time & locale) change receiver
        IntentFilter healthConfigFilter = new IntentFilter();
        healthConfigFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        healthConfigFilter.addAction(Intent.ACTION_TIME_CHANGED);
        healthConfigFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mHealthConfigReceiver, healthConfigFilter);

        // register health package installed/removed change receiver
        IntentFilter healthPackageFilter = new IntentFilter();
        healthPackageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        healthPackageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        healthPackageFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        // Package broadcasts carry a "package:" data URI. Without this scheme the filter matches
        // none of them.
        healthPackageFilter.addDataScheme("package");
        registerReceiver(mHealthPackageReceiver, healthPackageFilter);

        if (Util.isFloatingFeatureForDolbyAtmos()) {
            IntentFilter dolbyPacakgeFilter = new IntentFilter();
            dolbyPacakgeFilter.addAction("internal_SA_UI_refresh");
            registerReceiver(mDolbyPacakgeReceiver, dolbyPacakgeFilter);
        }

        IntentFilter carModeCheckFilter = new IntentFilter();
        carModeCheckFilter.addAction("com.sec.android.automotive.drivelink.carmodechanged");
        registerReceiver(mCarModeCheckReceiver, carModeCheckFilter);

        if (Build.VERSION.SDK_INT > 20) {
            Uri interruptionMode = Settings.Global.getUriFor(Constants.ZEN_MODE);
            //WHEN CHANGE INTERRUPTIONS MODE
            getContentResolver().registerContentObserver(interruptionMode, false, interruptionsModeObserver);
        }

        // check MissedCall Permission
        try {
            // The call log observer and the latest call time are set up only when READ_CALL_LOG is
            // granted. All failures here are only logged.
            if (PermissionManager.getInstance().isPermissionGranted(this, "android.permission.READ_CALL_LOG") == true) {
                getApplicationContext().getContentResolver().registerContentObserver(
                        CallLog.Calls.CONTENT_URI, false, missedCallNotificationObserver);
                // The flag is set before the query, so it stays true even if reading the latest
                // call time fails.
                isRegisterMissedCallOberver = true;
                Log.d("Beans_MainService", "register MissedCallObserver init");

                // register last update time
                Cursor cursor_recents = getApplicationContext().getContentResolver().query(CallLog.Calls
                        .CONTENT_URI, null, null, null, "date DESC limit 1;");
                int iColTime = cursor_recents.getColumnIndex(CallLog.Calls.DATE);
                // On an empty call log, moveToFirst() returns false and getString() throws
                // CursorIndexOutOfBoundsException, caught below. mMissedCallTime then keeps its
                // initial "".
                cursor_recents.moveToFirst();
                mMissedCallTime = cursor_recents.getString(iColTime);
                cursor_recents.close();
            } else {
                isRegisterMissedCallOberver = false;
                Log.d("Beans_MainService", "no permission call log, so can't register MissedCallObserver");
            }
        } catch (SecurityException e) {
            Log.d("Beans_MainService", "Permission is not granted");
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("Beans_MainService", "There is no data");
        } catch (Exception e) {
            Log.d("Beans_MainService", "missed call observer exception");
        }

        // register clock Receiver
        IntentFilter alarmFilter = new IntentFilter();
        alarmFilter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT");
        alarmFilter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_STARTED_IN_ALERT");
        alarmFilter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_STOPPED_IN_ALERT");
        registerReceiver(mAlarmReceiver, alarmFilter);

        // register calendar Receiver
        IntentFilter calendarFilter = new IntentFilter();
        calendarFilter.addAction("com.android.calendar.SEND_ALERTINFO_ACTION");
        calendarFilter.addAction("com.android.calendar.ACTION_TASK_ALARM");
        calendarFilter.addAction("android.intent.action.EVENT_REMINDER");
        registerReceiver(mCalendarReceiver, calendarFilter);
    }

    /**
     * Nothing happens unless interrupt mode is on. After that, car mode, a wired earjack, another
     * active A2DP stream device, or media path 1 without A2DP each end the call silently.
     */
    private void handleVoiceNotification(final Intent intent) {

        if (mIsInterruptMode) {

            if (isCarModeCheck) {
                return;
            }

            // skip while wired earphones are connected
            if (mEarjackReceiver != null && mEarjackReceiver.isEarjackConnected()) {
                return;
            }

            if (mBTA2dp != null && mConnectedDevice != null) {
                // A null active device passes. Only a different, non-null device suppresses the
                // notification.
                BluetoothDevice activeDevice = braladex.android.bluetooth.BluetoothA2dp.proxySemGetActiveStreamDevice(mBTA2dp);
                if (activeDevice != null && !activeDevice.equals(mConnectedDevice)) {
                    Log.d("Beans_MainService", "handleVoiceNotification:: No ActiveDevice");
                    return;
                }
            }

            if (mMediaPathManager.getDeviceMediaPathState() == 1
                    && !Util.isConntectedA2DP()) {
                return;
            }

            VoiceNotificationMessage msg = intent.getParcelableExtra("vn_extra_msg");
            boolean noVibration = intent.getBooleanExtra("vn_extra_no_vibration", false);
            boolean alarmStarted = intent.getBooleanExtra("vn_extra_started", false);
            int intExtra = intent.getIntExtra("vn_extra_type", -1);
            Log.d("Beans_MainService", "handleVoiceNotification:: noAlert =" + noVibration);
            Log.d("Beans_MainService", "handleVoiceNotification:: alramType =" + intExtra);
            if (msg != null && msg.getType() == 4866) {

                String wearing_mode = Util.getWearingDetectionPrefs(MainService.this);
                if (wearing_mode.equals("none_wearing")) {
                    Log.d("Beans_MainService", "handleVoiceNotification:: none wearing");
                    return;
                }
            }

            // In media path state 0 no speech is produced. Only a beep command goes over SPP: beep
            // 0 for type 4866 and beep 1 otherwise. Type 4864 beeps only when
            // "vn_extra_no_vibration" is true.
            if (mMediaPathManager.getDeviceMediaPathState() == 0) {

                if (msg != null) { //beep

                    int beepType = 1;
                    if (msg.getType() == 4866) {
                        beepType = 0;
                    } else if (msg.getType() == 4864 && !noVibration) {
                        return;
                    }
                    if (mSppDataTransfer != null) {
                        mSppDataTransfer.send_SPP_Message((byte) -88, (byte) beepType);
                        Log.d("Beans_MainService", "handleVoiceNotification:: "+"beep "+beepType);
                    }
                }
            } else {
                // Speech requires the address stored in preferences to be currently connected.
                boolean isActiveDevice = isConnected(Util.getBTAddressPerf(MainService.this));
                if (!isActiveDevice) {
                    Log.d("Beans_MainService", "handleVoiceNotification:: not connected with triathlon");
                    return;
                }

                if (msg != null) {
                    msg.log();
                    if (mTTSCore == null) return;
                    if (msg.getType() == 4864) {
                        // Alarm intents drive a small state machine. A started flag sets
                        // mAlarmStarted and goes on to speak. A later intent without the flag
                        // while mAlarmStarted is set clears it and also goes on to speak. Any
                        // other intent returns, and releases the running alarm thread if there is
                        // one.
                        if (alarmStarted) {
                            Log.d("Beans_MainService", "alarmStarted, we got ALARM_ALERT now");
                            mAlarmStarted = true;

                        } else if (!alarmStarted && mAlarmStarted) {
                            Log.d("Beans_MainService", "got ALARM_ALERT >> and got ALARM_STARTED_IN_ALERT");
                            mAlarmStarted = false;
                        } else {
                            if (!alarmStarted && mAlarmTTSTh != null) {
                                Log.d("Beans_MainService", "got ALARM_STOPPED_IN_ALERT intent");
                                mTTSCore.setContinueVN(true);
                                mAlarmTTSTh = null;
                                return;
                            }
                            Log.d("Beans_MainService", "got ALARM_STARTED_IN_ALERT >> and got ALARM_STARTED_IN_ALERT");
                            return;
                        }

                        // An alarm is never spoken while a call is ringing or off-hook.
                        if (telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE) {

                            Log.d("Beans_MainService", "mAlarm will not start in OFFHOOK, RINGING STATE! ");
                            return;
                        }
                        Log.d("Beans_MainService", " TYPE_ALARM Type");
                        SLog.d("Beans_MainService", " maintext: " + msg.getMain());
                        SLog.d("Beans_MainService", " appName: " + msg.getAppName());

                        SLog.d("Beans_MainService", "mAlarmTTSTh  :" + mAlarmTTSTh);
                        // mAlarmTTSTh is cleared only by the stop branch above, so while an alarm
                        // thread is recorded, no further alarm is spoken. An intent without
                        // "vn_extra_type" (-1) never starts one.
                        if (mAlarmTTSTh == null && intExtra != -1) {
                            // Queued speech is paused for the alarm and resumed with
                            // setContinueVN(true) when the stop intent arrives.
                            mTTSCore.setContinueVN(false);
                            mAlarmTTSTh = new Thread() {
                                public void run() {
                                    Log.d("Beans_MainService", " mAlarmTTSTh start");
                                    // The looper lets makeAlarm use handlers on this thread.
                                    // loop() does not return until this thread's looper is quit,
                                    // so the thread outlives the alarm.
                                    Looper.prepare();
                                    if (mTTSCore != null && telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                                        try {
                                            // Waits 1 s before speaking the alarm.
                                            Thread.sleep(1000);
                                            if (mIsInterruptMode || Build.VERSION.SDK_INT < 21) {
                                                SLog.d("Beans_MainService", "interrupt mode on or android.os.Build.VERSION.SDK_INT under 21");
                                            }
                                            mTTSCore.makeAlarm(MainService.this, msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    Looper.loop();
                                }
                            };
                            mAlarmTTSTh.start();
                        } else {
                            Log.d("Beans_MainService", "mAlarmTTSTh is not null??");
                        }
                        return;
                    } else if (msg.getType() == 4866) {

                        if (VoiceNotificationCore.mCurCall != null) {
                            Log.d("Beans_MainService", " mCurCall is not null");
                            VoiceNotificationCore.mCurCall = null;
                        }

                        SLog.d("Beans_MainService", " mCurCallTTSTh  :" + mCallTTSTh);
                        // The earlier call thread is not interrupted. Only its reference and the
                        // started flag are dropped before a new one replaces it.
                        if (mCallTTSTh != null) {
                            mCallVnStarted = false;
                            mCallTTSTh = null;
                        }

                        mCallTTSTh = new Thread() {
                            public void run() {
                                Log.d("Beans_MainService", " mCurCallTTSTh start");
                                // The call state is checked before the 2 s wait, not after it.
                                if (mTTSCore != null && telephony.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                                    try {
                                        // Waits 2 s into ringing before announcing the call.
                                        Thread.sleep(2000);
                                        mTTSCore.makeCall(MainService.this, msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };
                        mCallTTSTh.start();
                        return;
                    } else if (msg.getType() == 4873) {
                        // Type 4873 queues nothing and goes straight to the queue check below.
                        Log.d("Beans_MainService", "TYPE_ALL, need to start all noti for 5sec");
                    } else {
                        mTTSCore.insert(msg, false);
                    }
                }

                Log.d("Beans_MainService", VoiceNotificationCore.getMsgQsize() + " , " + mTTSCore + " , ");
                // Speaking of queued messages is posted 1500 ms later, and only when the phone is
                // idle.
                if (VoiceNotificationCore.getMsgQsize() > 0 && mTTSCore != null && telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    Log.d("Beans_MainService", "MESSAGE_SPEAK_TTS after 1500 ");
                    mServiceHandler.sendEmptyMessageDelayed(61440, 1500);
                }
            }
        }
    }

    /**
     * Returns true only when connect() was issued without throwing. It returns false when there is
     * no connector, when the state is 2 or 3, or when connect() throws. The argument i is only
     * logged.
     */
    private boolean connectSPP(BluetoothDevice device, int i) {

        if (mSppConnector == null) {
            Log.d("Beans_MainService", "[connectSPP] mSppConnector is null");
            return false;
        }

        Log.d("Beans_MainService", "++ connectSPP() : " + i + ", mBTRepeatCounter=" + mBTRepeatCounter + ", mRetryCntSPP=" + mRetryCntSPP
                        + "SPP state = " + mSppConnector.getState()) ;

        if (mSppConnector.getState() != 2
                && mSppConnector.getState() != 3) {

            // The counter never goes below 0, and 0 disables retries. Starting from 3, three
            // attempts bring it to 0, after which handleNoneStatus stops rescheduling.
            if (mBTRepeatCounter > 0) {
                mBTRepeatCounter--;
            }

            try {
                SLog.e("Beans_MainService", "+++ start connect +++");
                mSppConnector.connect(device, 2000);
                // The address is stored only after connect() returned without an exception.
                Util.setBTAddressPerf(this, device.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            Log.d("Beans_MainService", "++ connectSPP() end: mBTRepeatCounter=" + mBTRepeatCounter + " mRetryCntSPP=" + mRetryCntSPP);
            return true;

        } else {
            SLog.d("Beans_MainService", "mSppConnector.getState() : " + mSppConnector.getState());
            return false;
        }
    }

    /**
     * The device is marked disabled on every call, whichever branch runs.
     */
    private void handleNoneStatus(Handler mHandler, Message msg) {
        Util.setDeviceEnable(this, false);

        // On failure, any pending retry is removed first, so at most one retry (message 4096) is
        // queued. It runs 3 s later and may carry a null device.
        if (msg.arg2 == -1) {// -1: connection failed
            Log.d("Beans_MainService", "SPP CONNECTION_FAILED");
            Log.d("Beans_MainService", "++ mBTRepeatCounter : " + mBTRepeatCounter);
            if (mBTRepeatCounter > 0) {
                mHandler.removeMessages(4096);
                if (mConnectedDevice == null) {
                    Log.d("Beans_MainService", "++ Check mConnectedDevice is null : " + mBTRepeatCounter);
                }
                Message tempMsg = mHandler.obtainMessage(4096, mConnectedDevice);
                mHandler.sendMessageDelayed(tempMsg, 3000L);
            } else {
                // This branch is reached only when the counter is already at or below 0. It pins
                // the counter to 0.
                mBTRepeatCounter = 0;
            }

        } else {
            Log.d("Beans_MainService", "CONNECTION_FAILED is not");
            boolean isActiveDevice = isConnected(Util.getBTAddressPerf(this));

            // Only when the stored device is no longer connected is the service state reset.
            if (!isActiveDevice) {
                initialize();
                // A stored address gets a "disconnected" notification. With no stored address, the
                // notification is removed instead.
                if (!Util.getBTAddressPerf(this).equals("")) {
                    NotificationHandler.setNotification(this, NotificationHandler.DISCONNECTED, null);
                } else {
                    NotificationHandler.cancel(this);
                }
                setServiceState();
                mConnectedDevice = null;
                mA2DPVolumeLevel = -1;
                Log.d("Beans_MainService", "CONNECTION_NORMAL");
            }

        }
    }

}
