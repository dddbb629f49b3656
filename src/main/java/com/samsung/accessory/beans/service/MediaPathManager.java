/*
 * Keeps two values for the accessory's audio route: the setting, which is the path asked for,
 * persisted in preferences and applied as the A2DP priority of the stored device, and the state,
 * which is whether A2DP is actually connected to that device. requestToChangeMediaPath either
 * re-applies an unchanged setting locally or sends it over SPP. The SPP response and indication
 * come back through handleSppMessage and are rebroadcast under a signature permission, and an
 * indication also applies the new setting. A2DP connection broadcasts for the stored address
 * update the state, which is broadcast and toggles the in-band ringtone. Two flags, each with a
 * 10-second watchdog, separate connection changes this class started from those begun in Bluetooth
 * settings.
 */
package com.samsung.accessory.beans.service;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.samsung.accessory.beans.spp.SppMessage;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicWatchDog;
import com.samsung.android.reflectwrapper.BluetoothA2dpWrap;

import java.util.List;

public class MediaPathManager {

    /**
     * Path values. They are also sent as the single SPP parameter byte, stored in the preference,
     * and used as the state extra.
     */
    public static final int     GEAR_PATH       = 0x00;
    public static final int     A2DP_PATH       = 0x01;

    public static final String  ACTION_ON_MOBILE_MUSIC_CONTROL_IND = "com.samsung.accessory.beans.service.MediaPathManager.ACTION_ON_MOBILE_MUSIC_CONTROL_IND";
    public static final String  ACTION_ON_MOBILE_MUSIC_CONTROL_RSP = "com.samsung.accessory.beans.service.MediaPathManager.ACTION_ON_MOBILE_MUSIC_CONTROL_RSP";
    public static final String  ACTION_ON_CHANGED_MEDIA_PATH_SETTING = "com.samsung.accessory.beans.service.MediaPathManager.ACTION_ON_CHANGED_MEDIA_PATH_SETTING";
    public static final String  ACTION_ON_CHANGED_MEDIA_PATH_STATE = "com.samsung.accessory.beans.service.MediaPathManager.ACTION_ON_CHANGED_MEDIA_PATH_STATE";
    
    /**
     * Extra keys read by receivers such as MediaPathChanger, which reads KEY_RETURN_VALUE and
     * KEY_MEDIA_PATH_STATE.
     */
    public static final String  KEY_RETURN_VALUE = "return_value";
    public static final String  KEY_MEDIA_PATH_SETTING = "media_path_setting";
    public static final String  KEY_MEDIA_PATH_STATE = "media_path_state";

    private static final String TAG = "Beans_MediaPathManager";
    
    /**
     * Watchdog period in milliseconds for both change flags.
     */
    private static final int    RESET_TIMEOUT = 10000; // 10 sec
    
    private boolean             mA2dpConnected = false;
    private BluetoothA2dp       mA2dpProxy;

    /**
     * Loaded from preferences at construction and updated only through setMediaPathSetting.
     */
    private int                 mMediaPathSetting;
    /**
     * Starts at GEAR_PATH until setA2dpConnected reports a connection.
     */
    private int                 mMediaPathState;
    private boolean             mInA2dpChangeByIconX;   // A2DP is changed by iconX
    /**
     * Echoed as KEY_MEDIA_PATH_SETTING in the response broadcast, because the SPP response
     * supplies only its first parameter, the result.
     */
    private int                 mLastRequestMediaPath;

    private final MainService mMainService;

    // The watchdogs clear their flags if no A2DP state change arrives within RESET_TIMEOUT
    private MusicWatchDog mInA2dpChangeByIconXWatchDog;   // A2DP is changed by iconX
    /**
     * Set on STATE_CONNECTING when this class did not start the change. It is cleared on
     * disconnect, on a connect while the device is coupled, or by its watchdog.
     */
    private boolean                 mInA2dpChangeToEnableByBTSetting;
    private MusicWatchDog mInA2dpChangeToEnableByBTSettingWatchDog;

    private IntentFilter mPublicIntentFilter = new IntentFilter();
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceive(context, intent);
        }
    };
    
    MediaPathManager(MainService mainService) {
        mInA2dpChangeByIconX = false;
        mInA2dpChangeByIconXWatchDog = new MusicWatchDog(RESET_TIMEOUT, new Runnable() {
            public void run() {
                Log.e(TAG, "mInA2dpChangeByIconXWatchDog : mInA2dpChangeByIconX = false");
                mInA2dpChangeByIconXWatchDog.rest();
                mInA2dpChangeByIconX = false;
            }
        });
        mInA2dpChangeToEnableByBTSetting = false;
        mInA2dpChangeToEnableByBTSettingWatchDog = new MusicWatchDog(RESET_TIMEOUT, new Runnable() {
            public void run() {
                Log.e(TAG, "mInA2dpChangeToEnableByBTSettingWatchDog : mInA2dpChangeToEnableByBTSetting = false");
                mInA2dpChangeToEnableByBTSettingWatchDog.rest();
                mInA2dpChangeToEnableByBTSetting = false;
            }
        });
        
        mMainService = mainService;
        mMediaPathState = GEAR_PATH;
        // Reads the persisted setting through the static helper, so the in-memory setting starts
        // equal to the preference.
        mMediaPathSetting = MediaPathManager.getDeviceMediaPathSetting(mMainService);

        // Only A2DP connection-state changes are received here, and only until destroy unregisters
        // the receiver.
        mPublicIntentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);  
        mMainService.registerReceiver(mBroadcastReceiver, mPublicIntentFilter);
    }

    void destroy() {
        Log.d(TAG, "destroy()");
        mInA2dpChangeByIconXWatchDog.rest();
        mInA2dpChangeToEnableByBTSettingWatchDog.rest();
        mMainService.unregisterReceiver(mBroadcastReceiver);
    }

    void requestToChangeMediaPath(int mediaPath) {
        Log.d(TAG, "requestToChangeMediaPath() : " + mediaPath);
        // A repeated setting sends no SPP message, so no response broadcast follows. The A2DP
        // priority is re-applied if it disagrees, and for A2DP_PATH a connect is also requested.
        if (mediaPath == mMediaPathSetting) {
            Log.w(TAG, "MediaPathSetting is already set.");
            setMediaPathSetting(mediaPath);
            if (mediaPath == A2DP_PATH) {
                connectA2dpProfile();
            }
        } else {
            sendMobilMusicControlRequest(mediaPath);
        }
    }

    private void sendMobilMusicControlRequest(int mediaPath) {
        Log.d(TAG, "sendMobilMusicControlRequest() : " + mediaPath);
        mLastRequestMediaPath = mediaPath;
        // The path is narrowed to a byte, giving 0 or 1 for the two defined paths.
        mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.ID_MOBILE_MUSIC_CONTROL, (byte)mediaPath);
    }

    private void onBroadcastReceive(Context context, Intent intent) {
        Log.d(TAG, "onBroadcastReceive()");

        String action = intent.getAction();
        switch (action) {
            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String gearAddr = Util.getBTAddressPerf(mMainService);
                Log.i(TAG, "BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED : state=" + state);
                // Events pass when the device address matches the stored one, ignoring case, or
                // when either address is null, in which case every A2DP event is handled.
                if (gearAddr == null || device == null || gearAddr.equalsIgnoreCase(device.getAddress())) {
                    switch (state) {
                        case BluetoothA2dp.STATE_DISCONNECTED:
                            Log.i(TAG, "-> STATE_DISCONNECTED");
                            setA2dpConnected(false);
                            // A disconnect that ends a settings-started connect clears the flag.
                            // The single-earbud toast is shown only when the device is not
                            // coupled.
                            if (mInA2dpChangeToEnableByBTSetting) {
                                if (DeviceStateManager.getDeviceCoupledState(mMainService)) {
                                    setInA2dpChangeToEnableByBTSetting(false);
                                } else {
                                    setInA2dpChangeToEnableByBTSetting(false);
                                    MusicFwUiUtil.showToastLong(mMainService, mMainService.getString(R.string.music_favorite_error_single_earbud));
                                }
                            }
                            setInA2dpChangeByIconX(false);
                            break;
                        case BluetoothA2dp.STATE_CONNECTING:
                            Log.i(TAG, "-> STATE_CONNECTING");
                            // A connect that this class did not start is taken as enabled from
                            // Bluetooth settings.
                            if (!mInA2dpChangeByIconX) {
                                setInA2dpChangeToEnableByBTSetting(true);
                            }
                            break;
                        case BluetoothA2dp.STATE_CONNECTED:
                            Log.i(TAG, "-> STATE_CONNECTED");
                            setA2dpConnected(true);
                            // With the device coupled, the flag is cleared and a toast is shown.
                            // When it is not coupled, the flag stays set, so a later disconnect
                            // within the watchdog period shows the single-earbud toast.
                            if (mInA2dpChangeToEnableByBTSetting) {
                                if (DeviceStateManager.getDeviceCoupledState(mMainService)) {
                                    setInA2dpChangeToEnableByBTSetting(false);
                                    MusicFwUiUtil.showToastLong(mMainService, mMainService.getString(R.string.music_play_music_changed_to_phone));
                                } else {
                                    Log.d(TAG, "STATE_CONNECTED on single earbud is ignored.");
                                }
                            }
                            // A completed connect or disconnect ends any change this class
                            // started.
                            setInA2dpChangeByIconX(false);
                            break;
                        case BluetoothA2dp.STATE_DISCONNECTING:
                            Log.i(TAG, "-> STATE_DISCONNECTING");
                            break;
                    }
                } else {
                    Log.w(TAG, "Not our device.");
                }
                break;
        }
    }

    /**
     * Returns false for every message, including the two it handles, and reads only the first
     * parameter of each.
     */
    boolean handleSppMessage(SppMessage message) {
        switch (message.getMessageID()) {
            case SppMessage.ID_MOBILE_MUSIC_CONTROL:
                Log.d(TAG, "handleSppMessage() : SppMessage.ID_MOBILE_MUSIC_CONTROL");
                onMobileMusicControlRsp(message.getParameters()[0]);
                return false;
            case SppMessage.ID_MOBILE_MUSIC_CONTROL_IND:
                Log.d(TAG, "handleSppMessage() : SppMessage.ID_MOBILE_MUSIC_CONTROL_IND");
                onMobileMusicControlInd(message.getParameters()[0]);
                return false;
        }
        return false;
    }

    /**
     * The broadcast carries the last requested path and the result, where 0 means accepted. It
     * does not change mMediaPathSetting; only an indication does.
     */
    private void onMobileMusicControlRsp(int result) {
        Log.d(TAG, "onMobileMusicControlRsp() : result=" + result);
        Intent intent = new Intent(ACTION_ON_MOBILE_MUSIC_CONTROL_RSP);
        intent.putExtra(KEY_MEDIA_PATH_SETTING, mLastRequestMediaPath);
        intent.putExtra(KEY_RETURN_VALUE, result);
        mMainService.sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        Log.i(TAG, "ACTION_ON_MOBILE_MUSIC_CONTROL_RSP");
    }

    private void onMobileMusicControlInd(int mediaPath) {
        Log.d(TAG, "onMobileMusicControlInd() : mediaPath=" + mediaPath);
        Intent intent = new Intent(ACTION_ON_MOBILE_MUSIC_CONTROL_IND);
        intent.putExtra(KEY_MEDIA_PATH_SETTING, mediaPath);
        mMainService.sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        Log.i(TAG, "ACTION_ON_MOBILE_MUSIC_CONTROL_IND");
        // The indication is broadcast first, then applied. setMediaPathSetting adjusts the
        // priority and persists and broadcasts only if the setting changed.
        setMediaPathSetting(mediaPath);
    }

    private void onChangedMediaPathState(int mediaPath) {
        Log.d(TAG, "onChangedMediaPathState() : state=" + mediaPath);
        Intent intent = new Intent(ACTION_ON_CHANGED_MEDIA_PATH_STATE);
        intent.putExtra(KEY_MEDIA_PATH_STATE, mediaPath);
        mMainService.sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        Log.i(TAG, "ACTION_ON_CHANGED_MEDIA_PATH_STATE");
    }
    
    private void onChangedMediaPathSetting(int mediaPath) {
        Log.d(TAG, "onChangedMediaPathSetting() : setting=" + mediaPath);
        // The preference is written before the broadcast, so a receiver that reads it on receipt
        // sees the new value.
        MusicFwPreference.setDeviceMediaPathSetting(mMainService, mediaPath);
        Intent intent = new Intent(ACTION_ON_CHANGED_MEDIA_PATH_SETTING);
        intent.putExtra(KEY_MEDIA_PATH_SETTING, mediaPath);
        mMainService.sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        Log.i(TAG, "ACTION_ON_CHANGED_MEDIA_PATH_SETTING");
    }

    // A2DP - Set proxy
    void setA2dpProxy(BluetoothA2dp proxy) {
        Log.d(TAG, "setA2dpProxy() : " + proxy);
        mA2dpProxy = proxy;
        // With a proxy, the state is recomputed from its connected devices. Without one, the state
        // is treated as disconnected, which gives GEAR_PATH.
        if (mA2dpProxy != null) {
            setA2dpConnected(isA2dpConnected());
        } else {
            setA2dpConnected(false);
        }
    }

    // A2DP - Set Connection State
    private void setA2dpConnected(boolean enabled) {
        Log.d(TAG, "setA2dpConnected() : " + enabled);
        mA2dpConnected = enabled;
        // Connected maps to A2DP_PATH (1) and disconnected to GEAR_PATH (0). setMediaPathState
        // ignores repeats.
        setMediaPathState((mA2dpConnected == true) ? A2DP_PATH : GEAR_PATH);
    }

    // A2DP - Apply setting reported by status
    void setMediaPathSettingFromStatus(int mediaPath) {
        Log.d(TAG, "setMediaPathSettingFromStatus() : " + mediaPath);
        setMediaPathSetting(mediaPath);
    }

    // A2DP - A2DP state has been changed
    private void setMediaPathState(int mediaPath) {
        Log.d(TAG, "setMediaPathState() : " + mediaPath);
        // Only a real change broadcasts and touches the ringtone. For example, a state of 0
        // followed by connected gives 1: one broadcast, then the A2DP branch; a second connected
        // event does nothing.
        if (mMediaPathState != mediaPath) {
            mMediaPathState = mediaPath;
            onChangedMediaPathState(mMediaPathState);
            switch (mediaPath) {
                case GEAR_PATH:
                    // Auto Turn Off Inband ringtone
                    Util.setInbandRingtone(mMainService, Util.getBTAddressPerf(mMainService), false);
                    break;
                case A2DP_PATH:
                    // In-band ringtone is turned on only when all three conditions hold; otherwise
                    // it is left as it is.
                    if(Util.isInbandRingtone(mMainService)
                            && Util.getVoiceNotifcationEnable(mMainService)
                            && Util.isAppNotificationEnabled(mMainService, "com.android.incoming")) {
                        Util.setInbandRingtone(mMainService, Util.getBTAddressPerf(mMainService), true);
                    }
                    break;
            }
        }
    }

    // A2DP - Apply media path setting
    private void setMediaPathSetting(int setting) {
        Log.d(TAG, "setMediaPathSetting() : " + setting);
        // The priority is changed only when its enabled state differs, and the change flag is
        // raised first so the resulting connection broadcast is not taken as a settings change.
        // Example: setting A2DP_PATH with priority 0 raises the flag and sets priority 100, and
        // the stored 0 becomes 1, which is persisted and broadcast. Values other than 0 or 1 skip
        // the priority step but are still stored.
        switch (setting) {
            case GEAR_PATH:
                if (isEnabledA2dpProfile()) {
                    setInA2dpChangeByIconX(true);
                    enableA2dpProfile(false);
                }
                break;
            case A2DP_PATH:
                if (!isEnabledA2dpProfile()) {
                    setInA2dpChangeByIconX(true);
                    enableA2dpProfile(true);
                }
                break;
        }
        if (mMediaPathSetting != setting) {
            mMediaPathSetting = setting;
            onChangedMediaPathSetting(mMediaPathSetting);
        }
    }

    // A2DP - A2DP has been changed by iconX
    private void setInA2dpChangeByIconX(boolean enabled) {
        Log.d(TAG, "setInA2dpChangeByIconX() : " + enabled);
        // Enabling sets the flag before pet; disabling calls rest before clearing it.
        if (enabled) {
            mInA2dpChangeByIconX = true;
            mInA2dpChangeByIconXWatchDog.pet();
        } else {
            mInA2dpChangeByIconXWatchDog.rest();
            mInA2dpChangeByIconX = false;
        }
    }

    // A2DP - A2DP has been changed by Bluetooth setting
    private void setInA2dpChangeToEnableByBTSetting(boolean enabled) {
        Log.d(TAG, "setInA2dpChangeToEnableByBTSetting() : " + enabled);
        if (enabled) {
            mInA2dpChangeToEnableByBTSetting = true;
            mInA2dpChangeToEnableByBTSettingWatchDog.pet();
        } else {
            mInA2dpChangeToEnableByBTSettingWatchDog.rest();
            mInA2dpChangeToEnableByBTSetting = false;
        }
    }

    // A2DP - A2DP connection state from BT service
    private boolean isA2dpConnected() {
        String address = Util.getBTAddressPerf(mMainService);
        boolean connected = false;
        // Returns false without a proxy or a stored address; otherwise it searches the proxy's
        // connected devices for a case-insensitive address match.
        if (mA2dpProxy == null || address == null) {
            Log.e(TAG, "mA2dpProxy == null || address == null");
        } else {
            List<BluetoothDevice> deviceList = mA2dpProxy.getConnectedDevices();
            for (BluetoothDevice device : deviceList) {
                if (address.equalsIgnoreCase(device.getAddress())) {
                    connected = true;
                    break;
                }
            }
        }
        Log.d(TAG, "isA2dpConnected() : " + connected);
        return connected;
    }

    // A2DP - Enable A2DP (priority 100 = on, 0 = off)
    private void enableA2dpProfile(boolean enable) {
        Log.d(TAG, "enableA2dpProfile() : " + enable);
        if (mA2dpProxy != null) {
            BluetoothDevice device = Util.getBluetoothDevice(Util.getBTAddressPerf(mMainService));
            if (device != null) {
                // Priority 100 enables and 0 disables. A failed call is only logged, and the
                // setting is stored regardless.
                boolean result = BluetoothA2dpWrap.setPriority(mA2dpProxy, device,
                        (enable == true) ? 100 : 0);
                if (result == false) {
                    Log.e(TAG, "BluetoothA2dpWrap.setPriority(" + enable + ") failed");
                } else {
                    Log.d(TAG, "BluetoothA2dpWrap.setPriority(" + enable + ")");
                }
            } else {
                Log.e(TAG, "enableA2dpProfile() : device == null");
            }
        } else {
            Log.e(TAG, "enableA2dpProfile() : mA2dpProxy == null");
        }
    }

    // A2DP - Whether the A2DP priority is not off
    private boolean isEnabledA2dpProfile() {
        boolean result = false;
        if (mA2dpProxy != null) {
            BluetoothDevice device = Util.getBluetoothDevice(Util.getBTAddressPerf(mMainService));
            if (device != null) {
                // Any nonzero priority counts as enabled, not just 100.
                if (BluetoothA2dpWrap.getPriority(mA2dpProxy, device) != 0) {
                    result = true;
                }
            } else {
                Log.e(TAG, "isEnabledA2dpProfile() : device == null");
            }
        } else {
            Log.e(TAG, "isEnabledA2dpProfile() : mA2dpProxy == null");
        }
        Log.d(TAG, "isEnabledA2dpProfile() : " + result);
        return result;
    }

    // A2DP - Connect A2DP
    private void connectA2dpProfile() {
        Log.d(TAG, "connectA2dpProfile()");
        if (mA2dpProxy != null) {
            BluetoothDevice device = Util.getBluetoothDevice(Util.getBTAddressPerf(mMainService));
            if (device != null) {
                // The connect result is only logged; the state changes only when the connection
                // broadcast arrives.
                boolean result = BluetoothA2dpWrap.connect(mA2dpProxy, device);
                if (result == false) {
                    Log.e(TAG, "BluetoothA2dpWrap.connect() failed");
                }
            } else {
                Log.e(TAG, "connectA2dpProfile() : device == null");
            }
        } else {
            Log.e(TAG, "connectA2dpProfile() : mA2dpProxy == null");
        }
    }

    // A2DP - getter : Current A2DP state
    public int getDeviceMediaPathState() {
        // The state is refreshed from the proxy before it is returned, so this getter can
        // broadcast a state change and adjust the ringtone as side effects.
        setA2dpConnected(isA2dpConnected());
        Log.d(TAG, "getDeviceMediaPathState() : " + mMediaPathState);
        return mMediaPathState;
    }

    // A2DP - getter : Current A2DP setting
    public int getDeviceMediaPathSetting() {
        // Returns the in-memory setting; the static overload below reads the persisted preference
        // instead.
        Log.d(TAG, "getMediaPathSetting() : " + mMediaPathSetting);
        return mMediaPathSetting;
    }

    // A2DP - getter : Stored A2DP setting
    public static int getDeviceMediaPathSetting(Context context) {
        int mediaPath = MusicFwPreference.getDeviceMediaPathSetting(context);
        Log.d(TAG, "getMediaPathSetting(context) : " + mediaPath);
        return mediaPath;
    }

    // A2DP - Notify that A2DP is being changed by iconX
    public void notifyA2dpChangeToMediaPathManager(boolean enabled) {
        Log.d(TAG, "notifyA2dpChangeToMediaPathManager() : " + enabled);
        // Lets other code raise or clear the change flag; true also arms its 10-second watchdog.
        setInA2dpChangeByIconX(enabled);
    }
}
