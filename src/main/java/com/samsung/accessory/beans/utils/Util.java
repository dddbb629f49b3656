/*
 * Stores the app's settings and status values in SharedPreferences and answers small questions
 * about Bluetooth, installed packages, the phone's call state and system settings. Every public
 * getter and setter goes through prefs() to pick a file and through put() or the array helpers to
 * write. The array helpers join int arrays into one comma string and spread boolean or string
 * arrays over one key per index. Two values live outside the files: the link flag sDeviceEnable,
 * in a volatile static per process, and the DOLBY_ATMOS_FEATURE answer, cached after its first
 * lookup. Methods that take no Context read through app(), so the application context must be set
 * before any of them runs.
 */
package com.samsung.accessory.beans.utils;

import static com.samsung.accessory.beans.utils.Constants.*;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.android.reflectwrapper.BluetoothDeviceWrap;

import java.util.List;
import java.util.Locale;

import braladex.com.samsung.android.feature.FloatingFeature;

/**
 * The app's shared helpers: settings kept in SharedPreferences and small questions to the
 * platform. A key "file.name" of Constants lives in the preference file "file" (a key without a
 * dot is a file of its own), opened with MODE_MULTI_PROCESS because the service and the screens
 * run in different processes, and some of these files are also read directly by other classes.
 * Members without a Context use ApplicationClass.getContext().
 */
public class Util {
    private static final String TAG = "Beans_Util";

    /**
     * Compared with each running service's class name, and the service's package must also be this
     * app's package, so a class with the same name in another package does not count.
     */
    private static final String MAIN_SERVICE = "com.samsung.accessory.beans.service.MainService";
    /**
     * Ends in an underscore because the in-band ringtone getter and setter append the device
     * address. For address 00:11:22:33:44:55 the key is
     * preference_settings.inbandringtone_00:11:22:33:44:55 in the file preference_settings, which
     * gives one value per device.
     */
    private static final String INBAND_RINGTONE = "preference_settings.inbandringtone_";
    /**
     * The prefix before the dot places the log in the file preference_home, where the whole dotted
     * string is the stored key.
     */
    private static final String LAST_STORAGE_INFO_LOG = "preference_home.last_storage_info_log";
    /**
     * The Settings.Secure key whose value lists the enabled notification listeners as flattened
     * component names joined by colons, for example a/a.X:pkg/pkg.L.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    /** Neither name is given by the code; a phone that lacks them answers "not supported". */
    private static final String SPEAK_CALLER_NAME = "speak_caller_name";
    /**
     * Read once through FloatingFeature by isFloatingFeatureForDolbyAtmos. On a phone where it is
     * off, DOLBY_ATMOS_SETTING is never read.
     */
    private static final String DOLBY_ATMOS_FEATURE = "audio_support_dolby_atmos";
    /**
     * A Settings.System integer. Only the value 1 counts as on, and a missing setting reads as 0.
     */
    private static final String DOLBY_ATMOS_SETTING = "dolby_atmos_enabled";
    /** The oldest health app version this code talks to is not given by the code. */
    private static final int MIN_SHEALTH_VERSION = 5000000;
    /**
     * The number of description entries read when no count has been stored yet.
     * setLatestSWVersionDownloadDescription replaces it with the length of the array it writes.
     */
    private static final int DESCRIPTION_LANGUAGES = 15;

    /**
     * Volatile, so a write on one thread is seen by readers on other threads. As a plain static it
     * belongs to one process: it starts false in every new process and is lost when the process
     * dies.
     */
    private static volatile boolean sDeviceEnable = false;
    /**
     * Null means the feature has not been asked about yet. After the first
     * isFloatingFeatureForDolbyAtmos call it holds the answer for the life of the process.
     */
    private static Boolean sDolbyAtmosFeature = null;

    /**
     * Every wrapper below that takes no Context depends on ApplicationClass having set its context
     * before the call.
     */
    private static Context app() {
        return ApplicationClass.getContext();
    }

    private static SharedPreferences prefs(Context context, String key) {
        // Only the text before the first dot names the file, and the key keeps its dot. For
        // preference_home.last_storage_info_log the file is preference_home. A key with no dot
        // names a file of its own, and the same string is the stored name.
        int dot = key.indexOf('.');
        // MODE_MULTI_PROCESS makes the platform check the file on disk for changes by other
        // processes each time it is opened here, so a value committed by the service is seen by
        // the screens.
        return context.getSharedPreferences(dot < 0 ? key : key.substring(0, dot), Context.MODE_MULTI_PROCESS);
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        // The same dotted key picks the file and is the stored name, so a getter and put() given
        // one key always meet in one file.
        return prefs(context, key).getBoolean(key, defValue);
    }

    private static int getInt(Context context, String key, int defValue) {
        return prefs(context, key).getInt(key, defValue);
    }

    private static long getLong(Context context, String key, long defValue) {
        return prefs(context, key).getLong(key, defValue);
    }

    private static float getFloat(Context context, String key, float defValue) {
        return prefs(context, key).getFloat(key, defValue);
    }

    private static String getString(Context context, String key, String defValue) {
        return prefs(context, key).getString(key, defValue);
    }

    /** Writes at once (commit), so that a reader in another process sees the value. */
    private static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, key).edit();
        // The runtime type of value picks the typed put. setLastBtDisconnectionTime passes a long,
        // which is boxed to Long and written with putLong. A value must be read back with the
        // getter of the same type, or SharedPreferences throws ClassCastException.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value reaches putString(key, null), which the editor treats as removing the
            // key, so the next read returns the getter's default; setBTAddressPerf(context, null)
            // makes getBTAddressPerf give "" again. A value that is not a String and not one of
            // the types above throws ClassCastException at the cast.
            editor.putString(key, (String) value);
        }
        // commit() blocks the calling thread until the file is written, so each setter does disk
        // work on whichever thread calls it.
        editor.commit();
    }

    /** Arrays of variable length: int arrays as one comma-separated string. */
    private static int[] getInts(Context context, String key, int[] defValue) {
        // Null and empty both mean nothing stored, so an empty array saved through putInts reads
        // back as defValue, not as an empty array.
        String saved = getString(context, key, null);
        if (TextUtils.isEmpty(saved)) {
            return defValue;
        }
        // Example: "2,4,3" becomes {2, 4, 3}. Each part goes to Integer.parseInt, so a part that
        // is not a whole number throws NumberFormatException out of the getter.
        String[] parts = saved.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    private static void putInts(Context context, String key, int[] values) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // No separator goes before the first value: {1, 0, 2} becomes "1,0,2", the form that
            // getInts splits.
            joined.append(i == 0 ? "" : ",").append(values[i]);
        }
        put(context, key, joined.toString());
    }

    /** Boolean and String arrays: one key per index, the index appended to the key. */
    private static boolean[] getBooleans(SharedPreferences prefs, String key, int length, boolean defValue) {
        // The length comes from the caller, not from the file. Indexes never written read as
        // defValue, and stored indexes at or beyond length are ignored.
        boolean[] values = new boolean[length];
        for (int i = 0; i < length; i++) {
            values[i] = prefs.getBoolean(key + i, defValue);
        }
        return values;
    }

    private static void putBooleans(SharedPreferences prefs, String key, boolean[] values) {
        SharedPreferences.Editor editor = prefs.edit();
        // Keys are key0, key1 and so on. Writing a shorter array leaves the higher-index keys of
        // an earlier, longer write in the file.
        for (int i = 0; i < values.length; i++) {
            editor.putBoolean(key + i, values[i]);
        }
        editor.commit();
    }

    private static String[] getStrings(SharedPreferences prefs, String key, int length, String defValue) {
        // The same index scheme as getBooleans. An entry that was never written reads as defValue,
        // which may be null.
        String[] values = new String[length];
        for (int i = 0; i < length; i++) {
            values[i] = prefs.getString(key + i, defValue);
        }
        return values;
    }

    private static void putStrings(SharedPreferences prefs, String key, String[] values) {
        SharedPreferences.Editor editor = prefs.edit();
        // All indexes go through one editor, so the single commit writes them together.
        for (int i = 0; i < values.length; i++) {
            editor.putString(key + i, values[i]);
        }
        editor.commit();
    }

    // Paired device identity and Bluetooth

    /** "" until a device is stored: MainService compares the result with equals() unchecked. */
    public static String getBTAddressPerf(Context context) {
        return getString(context, BT_ADDRESS, "");
    }

    public static void setBTAddressPerf(Context context, String address) {
        put(context, BT_ADDRESS, address);
    }

    public static String getCoupledconnectionHeadset(Context context) {
        // Null until an address is stored, unlike getBTAddressPerf, which gives "".
        return getString(context, SECONDDEVICE, null);
    }

    public static void setCoupledConnectionHeadset(Context context, String address) {
        put(context, SECONDDEVICE, address);
    }

    /** True until setFirstPerf(context, address, false) was called for that address. */
    public static boolean getFirstPerf(Context context, String address) {
        // The file is PREFERENCE_FIRST_CONNECTION and the key is the address itself, so each
        // device has its own flag. An address never seen reads true.
        return prefs(context, PREFERENCE_FIRST_CONNECTION).getBoolean(address, true);
    }

    public static void setFirstPerf(Context context, String address, boolean first) {
        // The raw address is the key, so the letter case of the address must match the case it was
        // stored with.
        prefs(context, PREFERENCE_FIRST_CONNECTION).edit().putBoolean(address, first).commit();
    }

    public static boolean isRegisteredDevice(String address, Context context) {
        // Case is ignored, so aa:bb:cc:dd:ee:ff matches a stored AA:BB:CC:DD:EE:FF. A null address
        // is never registered. While nothing is stored the comparison is against "", so only an
        // empty address would match.
        return address != null && address.equalsIgnoreCase(getBTAddressPerf(context));
    }

    /** Null without an adapter or a valid address. */
    public static BluetoothDevice getBluetoothDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress accepts only the form 00:11:22:AA:BB:CC with upper-case hex
        // digits, so a lower-case address returns null here instead of a device.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        // getRemoteDevice gives an object for any valid address, paired or not. It does not mean
        // that the device is near or connected.
        return adapter.getRemoteDevice(address);
    }

    /** The alias the user gave the device, else its Bluetooth name, as MainService.getBTDeviceName does. */
    public static String getDeviceAliasName(String address) {
        BluetoothDevice device = getBluetoothDevice(address);
        if (device == null) {
            return null;
        }
        String name = BluetoothDeviceWrap.getAliasName(device);
        // An empty alias also falls back to the Bluetooth name, not only a null one.
        return TextUtils.isEmpty(name) ? device.getName() : name;
    }

    public static String getDeviceName(String address) {
        BluetoothDevice device = getBluetoothDevice(address);
        // Null when getBluetoothDevice finds no adapter or the address is invalid. The name itself
        // may also be null for a device whose name is unknown.
        return device == null ? null : device.getName();
    }

    public static boolean isConntectedA2DP() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Asks about the A2DP profile as a whole, so any connected A2DP device makes this true,
        // not only the registered one. Without an adapter the answer is false.
        return adapter != null
                && adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
    }

    public static String getConnectedBDAddress(Context context) {
        // Null until setConnectedBDAddress stores an address.
        return getString(context, HEALTH_CONNECTED_BD_ADDRESS, null);
    }

    public static void setConnectedBDAddress(Context context, String address) {
        put(context, HEALTH_CONNECTED_BD_ADDRESS, address);
    }

    public static void setLastBtDisconnectionTime(long time) {
        // The long argument is boxed to Long, so put() stores it with putLong, and it must be read
        // back as a long.
        put(app(), BT_LAST_DISCONNECTION_TIME, time);
    }

    // Connection and service state

    /** Whether the data link to the device is up; kept by the service process for itself. */
    public static boolean isDeviceEnable(Context context) {
        return sDeviceEnable;
    }

    public static void setDeviceEnable(Context context, boolean enable) {
        sDeviceEnable = enable;
    }

    /** 0 running, 1 finished, 2 killed with a link up. AlarmReceiver reads it directly. */
    public static void setServiceState(Context context, int state) {
        put(context, APPLICATION_SERVICE_STATE, state);
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context) {
        // On newer platforms getRunningServices returns only the caller's own services. That is
        // enough here because the match needs both MAIN_SERVICE and this app's package.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the loop stops at the first match.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MAIN_SERVICE.equals(info.service.getClassName())
                    && context.getPackageName().equals(info.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean getUserConnectionState(Context context) {
        return getBoolean(context, APPLICATION_USER_CONNECTION, false);
    }

    public static void setUserConnectionState(Context context, boolean connect) {
        put(context, APPLICATION_USER_CONNECTION, connect);
    }

    public static boolean getChangeDeviceState(Context context) {
        return getBoolean(context, APPLICATION_CHANGE_DEVICE, false);
    }

    public static void setChangeDeviceState(Context context, boolean changing) {
        put(context, APPLICATION_CHANGE_DEVICE, changing);
    }

    public static boolean getTWSStatusPrefs(Context context) {
        return getBoolean(context, SETTING_TWS_STATUS, false);
    }

    public static void setTWSStatusPrefs(Context context, boolean coupled) {
        put(context, SETTING_TWS_STATUS, coupled);
    }

    /** 0 left, 1 right; -1 while the device has not told. */
    public static int getMainConnectionStatusPrefs(Context context) {
        return getInt(context, SETTING_MAINCONN_STATUS, -1);
    }

    public static void setMainConnectionStatusPrefs(Context context, int status) {
        put(context, SETTING_MAINCONN_STATUS, status);
    }

    public static boolean getStatusOfChangeMainDevicePrefs(Context context) {
        return getBoolean(context, SETTING_MAINCONN_SWITCHING_STATUS, false);
    }

    public static int getVersionOfMR(Context context) {
        return getInt(context, SETTING_VERSION_OF_MR, 0);
    }

    public static void setVersionOfMR(Context context, int version) {
        put(context, SETTING_VERSION_OF_MR, version);
    }

    public static String getLastDeviceSwVersion(Context context) {
        // The file comes from PREFERENCE_DEVICE_INFO and the key is a separate constant, unlike
        // the helpers, which take both from one dotted key.
        return prefs(context, PREFERENCE_DEVICE_INFO).getString(PREFERENCE_DEVICE_INFO_LAST_DEVICE_SW_VERSION, null);
    }

    public static void setLastDeviceSwVersion(Context context, String version) {
        prefs(context, PREFERENCE_DEVICE_INFO).edit()
                .putString(PREFERENCE_DEVICE_INFO_LAST_DEVICE_SW_VERSION, version).commit();
    }

    /** A call is ringing or active. Without the phone-state permission this answers false. */
    public static boolean isCalling(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any state other than CALL_STATE_IDLE counts, that is ringing or off-hook. A missing
            // TelephonyManager gives false.
            return telephony != null && telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            Log.e(TAG, "isCalling() : " + e);
            return false;
        }
    }

    public static boolean getCallStatePrefs(Context context) {
        return getBoolean(context, HOME_CALL_STATE, false);
    }

    public static void setCallStatePrefs(Context context, boolean inCall) {
        put(context, HOME_CALL_STATE, inCall);
    }

    public static String getWearingDetectionPrefs(Context context) {
        // NONE_WEARING until the first status is stored.
        return getString(context, SETTING_WEARING_STATUS, NONE_WEARING);
    }

    public static void setWearingDetectionPrefs(Context context, String status) {
        put(context, SETTING_WEARING_STATUS, status);
    }

    public static int getBatteryLevelLeftPref(Context context) {
        return getInt(context, HOME_BATTERY_LEVEL_LEFT, 0);
    }

    public static void setBatteryLevelLeftPref(Context context, int level) {
        put(context, HOME_BATTERY_LEVEL_LEFT, level);
    }

    public static int getBatteryLevelRightPref(Context context) {
        return getInt(context, HOME_BATTERY_LEVEL_RIGHT, 0);
    }

    public static void setBatteryLevelRightPref(Context context, int level) {
        put(context, HOME_BATTERY_LEVEL_RIGHT, level);
    }

    public static int getLeftMuteState(Context context) {
        return getInt(context, SETTING_LEFT_MUTE_EARBUD_STATE, 0);
    }

    public static void setLeftMuteState(Context context, int state) {
        put(context, SETTING_LEFT_MUTE_EARBUD_STATE, state);
    }

    public static int getRightMuteState(Context context) {
        return getInt(context, SETTING_RIGHT_MUTE_EARBUD_STATE, 0);
    }

    public static void setRightMuteState(Context context, int state) {
        put(context, SETTING_RIGHT_MUTE_EARBUD_STATE, state);
    }

    public static boolean getIsOobeSettingsEnd(Context context) {
        return getBoolean(context, PREFERENCE_OOBE_SETTINGS_END, false);
    }

    public static void setIsOobeSettingsEnd(Context context, boolean end) {
        put(context, PREFERENCE_OOBE_SETTINGS_END, end);
    }

    // Volume and equaliser

    public static int getVolumeModePrefs(Context context) {
        // A2DP_MODE until a mode is stored.
        return getInt(context, HOME_VOLUME_MODE, A2DP_MODE);
    }

    public static void setVolumeModePrefs(Context context, int mode) {
        put(context, HOME_VOLUME_MODE, mode);
    }

    public static int getA2DPVolumeLevelPrefs(Context context) {
        return getInt(context, HOME_A2DP_VOLUME_LEVEL, 0);
    }

    public static void setA2DPVolumeLevelPrefs(Context context, int level) {
        put(context, HOME_A2DP_VOLUME_LEVEL, level);
    }

    public static int getHFPVolumeLevelPrefs(Context context) {
        return getInt(context, HOME_HFP_VOLUME_LEVEL, 0);
    }

    public static void setHFPVolumeLevelPrefs(Context context, int level) {
        put(context, HOME_HFP_VOLUME_LEVEL, level);
    }

    public static int getSAVolumeLevelPrefs(Context context) {
        return getInt(context, HOME_SA_VOLUME_LEVEL, 0);
    }

    public static void setSAVolumeLevelPrefs(Context context, int level) {
        put(context, HOME_SA_VOLUME_LEVEL, level);
    }

    public static int getPreviousVolume(Context context) {
        return getInt(context, HOME_PREVIOUS_VOLUME_LEVEL, 0);
    }

    public static void setPreviousVolume(Context context, int level) {
        put(context, HOME_PREVIOUS_VOLUME_LEVEL, level);
    }

    public static boolean getIsOnDirectMute(Context context) {
        return getBoolean(context, HOME_VOLUME_DIRECT_MUTE, false);
    }

    public static void setIsOnDirectMute(Context context, boolean mute) {
        put(context, HOME_VOLUME_DIRECT_MUTE, mute);
    }

    public static boolean getEqualizerEnablePrefs(Context context) {
        return getBoolean(context, SETTING_EQUALIZER_ENABLE, false);
    }

    public static void setEqualizerEnablePrefs(Context context, boolean enable) {
        put(context, SETTING_EQUALIZER_ENABLE, enable);
    }

    public static int getEqualizerTypePrefs(Context context) {
        return getInt(context, SETTING_EQUALIZER_TYPE, 0);
    }

    public static void setEqualizerTypePrefs(Context context, int type) {
        put(context, SETTING_EQUALIZER_TYPE, type);
    }

    public static boolean getDolbySoundEnabled(Context context) {
        // The file comes from PREFERENCE_SETTING and DOLBY_SOUND_ENABLED is the key on its own,
        // not a dotted form.
        return prefs(context, PREFERENCE_SETTING).getBoolean(DOLBY_SOUND_ENABLED, false);
    }

    public static void setDolbySoundEnabled(Context context, boolean enabled) {
        prefs(context, PREFERENCE_SETTING).edit().putBoolean(DOLBY_SOUND_ENABLED, enabled).commit();
    }

    public static boolean isDolbyAtmosEnabled(Context context) {
        // Short-circuit: when the feature flag is off, the system setting is not read at all. When
        // the flag is on, the setting must equal 1.
        return isFloatingFeatureForDolbyAtmos()
                && Settings.System.getInt(context.getContentResolver(), DOLBY_ATMOS_SETTING, 0) == 1;
    }

    /** Asked once: the service registers and unregisters a receiver on this answer. */
    public static boolean isFloatingFeatureForDolbyAtmos() {
        if (sDolbyAtmosFeature == null) {
            // The Boolean is stored in the field, so later calls skip FloatingFeature entirely.
            sDolbyAtmosFeature = FloatingFeature.getInstance().getEnableStatus(DOLBY_ATMOS_FEATURE);
        }
        return sDolbyAtmosFeature;
    }

    // Ambient sound, touchpad, read-aloud menu, music feedback, voice guide language

    public static boolean getAmbientSoundEnablePrefs(Context context) {
        return getBoolean(context, SETTING_AMBIENTSOUND_ENABLE, false);
    }

    public static void setAmbientSoundEnablePrefs(Context context, boolean enable) {
        put(context, SETTING_AMBIENTSOUND_ENABLE, enable);
    }

    public static int getAmbientSoundTypePrefs(Context context) {
        return getInt(context, SETTING_AMBIENTSOUND_TYPE, 0);
    }

    public static void setAmbientSoundTypePrefs(Context context, int type) {
        put(context, SETTING_AMBIENTSOUND_TYPE, type);
    }

    public static int getAmbientSoundVolumePrefs(Context context) {
        return getInt(context, SETTING_AMBIENTSOUND_VOLUME, 0);
    }

    public static void setAmbientSoundVolumePrefs(Context context, int volume) {
        put(context, SETTING_AMBIENTSOUND_VOLUME, volume);
    }

    public static boolean getTouchpadEnablePrefs(Context context) {
        return getBoolean(context, SETTING_TOUCHPAD_ENABLE, false);
    }

    public static void setTouchpadEnablePrefs(Context context, boolean locked) {
        put(context, SETTING_TOUCHPAD_ENABLE, locked);
    }

    public static int getAutoLockPrefs(Context context) {
        return getInt(context, SETTING_TOUCHPAD_AUTOLOCK, 0);
    }

    public static void setAutoLockPrefs(Context context, int option) {
        put(context, SETTING_TOUCHPAD_AUTOLOCK, option);
    }

    public static boolean getMenuReadoutEnablePrefs(Context context) {
        return getBoolean(context, SETTING_READOUT_ENABLE, false);
    }

    public static void setMenuReadoutEnablePrefs(Context context, boolean enable) {
        put(context, SETTING_READOUT_ENABLE, enable);
    }

    public static boolean getMenuReadoutInitialConfigPrefs(Context context) {
        return getBoolean(context, SETTING_READOUT_INITIAL_CONFIG, false);
    }

    public static void setMenuReadoutInitialConfigPrefs(Context context, boolean done) {
        put(context, SETTING_READOUT_INITIAL_CONFIG, done);
    }

    /** As long as the stored order, so that entry i of both speaks of sub-feature i. */
    public static boolean[] getMenuReadoutSubFeatureEnablePrefs(Context context) {
        // The length comes from the order. With no order stored and a firmware version below MR2,
        // that length is 4, so four flags are read and each one not yet written reads true.
        return getBooleans(prefs(context, SETTING_READOUT_SUB_FEATURE), SETTING_READOUT_SUB_FEATURE,
                getMenuReadoutSubFeatureOrderPrefs(context).length, true);
    }

    public static void setMenuReadoutSubFeatureEnablePrefs(Context context, boolean[] enables) {
        putBooleans(prefs(context, SETTING_READOUT_SUB_FEATURE), SETTING_READOUT_SUB_FEATURE, enables);
    }

    /** Entry i is the display position of sub-feature i; unset, the identity order. */
    public static int[] getMenuReadoutSubFeatureOrderPrefs(Context context) {
        // checkSizeOfReadoutArray gives 4 or 5, so the default order is {0, 1, 2, 3} before MR2
        // and {0, 1, 2, 3, 4} from MR2 on.
        int[] identity = new int[checkSizeOfReadoutArray(context, getVersionOfMR(context))];
        for (int i = 0; i < identity.length; i++) {
            identity[i] = i;
        }
        // A stored order replaces the default whole, so its length stays what was saved even if
        // the firmware version changes later.
        return getInts(context, SETTING_READOUT_SUB_FEATURE_ORDER, identity);
    }

    public static void setMenuReadoutSubFeatureOrderPrefs(Context context, int[] order) {
        putInts(context, SETTING_READOUT_SUB_FEATURE_ORDER, order);
    }

    /** Firmware from MR2 on adds the lock-touchpad sub-feature to the four others. */
    public static int checkSizeOfReadoutArray(Context context, int mrVersion) {
        // Example: mrVersion equal to MR2 already gives 5, and any lower version gives 4.
        return mrVersion >= MR2 ? 5 : 4;
    }

    /** 0: the phone's voice-command app; 1: the phone has a voice assistant set. */
    public static int getPreferredAppInfo(Context context) {
        // Reads the Settings.Secure value "assistant". Null and empty both give 0, and any other
        // text gives 1.
        return TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "assistant")) ? 0 : 1;
    }

    public static int getMusicControlFeedbackPrefs(Context context) {
        // MUSIC_CONTROL_VOICE until a choice is stored.
        return getInt(context, SETTING_MUSIC_CONTROL_FEEDBACK, MUSIC_CONTROL_VOICE);
    }

    public static void setMusicControlFeedbackPref(Context context, int feedback) {
        put(context, SETTING_MUSIC_CONTROL_FEEDBACK, feedback);
    }

    /** An index into SettingsTabFragment's language list; 1 is English. */
    public static int getVoiceFeedbackLanguage(Context context) {
        return getInt(context, SETTING_VOICE_FEEDBACK_LANGUAGE, 1);
    }

    public static void setVoiceFeedbackLanguage(Context context, int language) {
        put(context, SETTING_VOICE_FEEDBACK_LANGUAGE, language);
    }

    // Exercise and health

    public static int getExerciseCoachTypePrefs(Context context) {
        return getInt(context, SETTING_EXERCISECOACH_TYPE, 0);
    }

    public static void setExerciseCoachTypePrefs(Context context, int type) {
        put(context, SETTING_EXERCISECOACH_TYPE, type);
    }

    public static int getSelectedCoachIndex(Context context) {
        return getInt(context, HEALTH_EXERCISE_SELECT_COACH, 0);
    }

    public static void setSelectedCoachIndex(Context context, int index) {
        put(context, HEALTH_EXERCISE_SELECT_COACH, index);
    }

    /** True for a pacer downloaded from the health app (known by UUID), false for a preset. */
    public static boolean getSelectedCoachDataType(Context context) {
        // Read together with the UUID or the data index: getSelectedCoachUUID matters when this is
        // true, getSelectedCoachDataIndex when it is false.
        return getBoolean(context, HEALTH_EXERCISE_SELECT_COACH_DATA_TYPE, false);
    }

    public static void setSelectedCoachDataType(Context context, boolean isCustom) {
        put(context, HEALTH_EXERCISE_SELECT_COACH_DATA_TYPE, isCustom);
    }

    public static int getSelectedCoachDataIndex(Context context) {
        return getInt(context, HEALTH_EXERCISE_SELECT_COACH_DATA, 0);
    }

    public static void setSelectedCoachDataIndex(Context context, int index) {
        put(context, HEALTH_EXERCISE_SELECT_COACH_DATA, index);
    }

    public static String getSelectedCoachUUID(Context context) {
        return getString(context, HEALTH_EXERCISE_SELECT_COACH_UUID, null);
    }

    public static void setSelectedCoachUUID(Context context, String uuid) {
        put(context, HEALTH_EXERCISE_SELECT_COACH_UUID, uuid);
    }

    public static String getSelectedCoachName(Context context) {
        return getString(context, HEALTH_EXERCISE_SELECT_COACH_NAME, null);
    }

    public static void setSelectedCoachName(Context context, String name) {
        put(context, HEALTH_EXERCISE_SELECT_COACH_NAME, name);
    }

    public static boolean getSelectedCancel(Context context) {
        return getBoolean(context, HEALTH_EXERCISE_SELECT_CANCEL, false);
    }

    public static void setSelectedCancel(Context context, boolean cancel) {
        put(context, HEALTH_EXERCISE_SELECT_CANCEL, cancel);
    }

    public static int getLastUpdatedPaceType(Context context) {
        return getInt(context, HEALTH_LAST_UPDATED_COACH_TYPE, 0);
    }

    public static void setLastUpdatedPaceType(Context context, int paceType) {
        put(context, HEALTH_LAST_UPDATED_COACH_TYPE, paceType);
    }

    /** -1 while unset, so that it matches no pacer's data index. */
    public static int getLastUpdatedCoachDataIndex(Context context) {
        return getInt(context, HEALTH_LAST_UPDATED_COACH_INDEX, -1);
    }

    public static String getLastUpdatedCoachDatauuid(Context context) {
        return getString(context, HEALTH_LAST_UPDATED_COACH_UUID, null);
    }

    public static int getCustomPaceDataCount(Context context) {
        return getInt(context, HEALTH_CUSTOM_PACE_DATA_COUNT, 0);
    }

    public static void setCustomPaceDataCount(Context context, int count) {
        put(context, HEALTH_CUSTOM_PACE_DATA_COUNT, count);
    }

    public static boolean getAudioGuideEnablePrefs(Context context) {
        return getBoolean(context, SETTING_AUDIOGUIDE_ENABLE, false);
    }

    public static void setAudioGuideEnablePrefs(Context context, boolean enable) {
        put(context, SETTING_AUDIOGUIDE_ENABLE, enable);
    }

    public static int getAudioGuideNotiIntervalPrefs(Context context) {
        return getInt(context, SETTING_AUDIOGUIDE_NOTI_INTERVAL, 0);
    }

    public static void setAudioGuideNotiIntervalPrefs(Context context, int interval) {
        put(context, SETTING_AUDIOGUIDE_NOTI_INTERVAL, interval);
    }

    /** Duration, distance, calories, speed; a new array on each call. */
    public static boolean[] getAudioGuideNotiInfoPrefs(Context context) {
        // AUDIOGUIDENOTIiNFO fixes how many flags are read, and each flag not yet written reads
        // true.
        return getBooleans(prefs(context, SETTING_AUDIOGUIDE_NOTI_INFO), SETTING_AUDIOGUIDE_NOTI_INFO,
                AUDIOGUIDENOTIiNFO, true);
    }

    public static void setAudioGuideNotiInfoPrefs(Context context, boolean[] info) {
        putBooleans(prefs(context, SETTING_AUDIOGUIDE_NOTI_INFO), SETTING_AUDIOGUIDE_NOTI_INFO, info);
    }

    /** 0 left (also before the user has chosen), 1 right. */
    public static int getExerciseEarbudPrefs(Context context) {
        return getInt(context, SETTING_EXERCISE_EARBUD, 0);
    }

    public static void setExerciseEarbudPrefs(Context context, int earbud) {
        put(context, SETTING_EXERCISE_EARBUD, earbud);
    }

    public static boolean getAutoExerciseEnablePrefs(Context context) {
        return getBoolean(context, SETTING_AUTOEXERCISE_ENABLE, false);
    }

    public static void setAutoExerciseEnablePrefs(Context context, boolean enable) {
        put(context, SETTING_AUTOEXERCISE_ENABLE, enable);
    }

    public static boolean getWelcomeMessageEnablePrefs(Context context) {
        return getBoolean(context, SETTING_EXERCISE_WELCOME_MESSAGE, false);
    }

    public static void setWelcomeMessageEnablePrefs(Context context, boolean enable) {
        put(context, SETTING_EXERCISE_WELCOME_MESSAGE, enable);
    }

    public static boolean getWorkoutAlertsEnablePrefs(Context context) {
        return getBoolean(context, SETTING_EXERCISE_WORKOUT_ALERTS_ENABLE, false);
    }

    public static void setWorkoutAlertsEnablePrefs(Context context, boolean enable) {
        put(context, SETTING_EXERCISE_WORKOUT_ALERTS_ENABLE, enable);
    }

    public static int getWorkoutDetectionWearable(Context context) {
        return getInt(context, HEALTH_WORKOUT_DETECTION_WEARABLE, 0);
    }

    public static void setWorkoutDetectionWearable(Context context, int count) {
        put(context, HEALTH_WORKOUT_DETECTION_WEARABLE, count);
    }

    public static int getExerciseDataProcessIsRunning() {
        return getInt(app(), PREFERENCE_EXERCISE_PROCESS, 0);
    }

    public static void setExerciseDataProcessIsRunning(int state) {
        put(app(), PREFERENCE_EXERCISE_PROCESS, state);
    }

    public static boolean IsInstalledSHealthPackage(Context context) {
        // A missing package gives -1 from getSamsungHealthVersion, which fails this test.
        return getSamsungHealthVersion(context) >= 0;
    }

    public static boolean isAvailableShealthVersion(Context context) {
        // The version code must reach MIN_SHEALTH_VERSION. A missing package gives -1 and fails as
        // well.
        return getSamsungHealthVersion(context) >= MIN_SHEALTH_VERSION;
    }

    /** The health app's version code, -1 when it is not installed. */
    @SuppressWarnings("deprecation")
    public static int getSamsungHealthVersion(Context context) {
        try {
            // Flags 0 are enough, because only versionCode is read from the returned info.
            return context.getPackageManager().getPackageInfo(SHEALTH_PACKAGE_NAME, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean getShelathOOBEStatus(Context context) {
        return getBoolean(context, HEALTH_SHEALTH_OOBE_STATUS, false);
    }

    public static void setShelathOOBEStatus(Context context, boolean done) {
        put(context, HEALTH_SHEALTH_OOBE_STATUS, done);
    }

    public static String getShealthExerciseStatus(Context context) {
        // "" rather than null while unset, so equals on the result cannot throw.
        return getString(context, HEALTH_SHEALTH_EXERCISE_STATUS, "");
    }

    public static void setShealthExerciseStatus(Context context, String status) {
        put(context, HEALTH_SHEALTH_EXERCISE_STATUS, status);
    }

    public static String getTriathlonExerciseStatusPref(Context context) {
        // Also "" while unset, the same as the exercise status above.
        return getString(context, HEALTH_EXERCISE_STATUS_TRIATHLON, "");
    }

    public static void setTriathlonExerciseStatusPref(Context context, String status) {
        put(context, HEALTH_EXERCISE_STATUS_TRIATHLON, status);
    }

    public static int getSequenceNumberForSyncManager(Context context) {
        return getInt(context, HEALTH_EXERCISE_SEQUENCE_NUMBER, 0);
    }

    public static void setSequenceNumberForSyncManager(Context context, int sequence) {
        put(context, HEALTH_EXERCISE_SEQUENCE_NUMBER, sequence);
    }

    public static boolean getDeviceCapabilityExchangeStatus(Context context) {
        return getBoolean(context, HEALTH_DEVICE_CAPABILITY_EXCHANGE_STATUS, false);
    }

    public static void setDeviceCapabilityExchangeStatus(Context context, boolean done) {
        put(context, HEALTH_DEVICE_CAPABILITY_EXCHANGE_STATUS, done);
    }

    public static boolean getManagerCapabilityExchangeStatus(Context context) {
        return getBoolean(context, HEALTH_MANAGER_CAPABILITY_EXCHANGE_STATUS, false);
    }

    public static void setManagerCapabilityExchangeStatus(Context context, boolean done) {
        put(context, HEALTH_MANAGER_CAPABILITY_EXCHANGE_STATUS, done);
    }

    public static int getInstalledBeansVersion(Context context) {
        return getInt(context, HEALTH_INSTALLED_BEANS_VERSION, 0);
    }

    public static void setInstalledBeansVersion(Context context, int versionCode) {
        put(context, HEALTH_INSTALLED_BEANS_VERSION, versionCode);
    }

    /** The last workout shown on the health card; all zero and null clears it. */
    public static void setLastExerciseData(Context context, int exerciseType, int sourceType, long duration,
            float calories, float distance, String recordId, int missionType, int paceInfoId, String paceName) {
        // One editor and one commit write all nine fields together. The getters below take each
        // file from the text before the key's dot, so these HOME_LAST keys must carry the
        // PREFERENCE_HOME file name there for the getters to see what is written here.
        prefs(context, PREFERENCE_HOME).edit()
                .putInt(HOME_LAST_EXERCISE_TYPE, exerciseType)
                .putInt(HOME_LAST_SOURCE_TYPE, sourceType)
                .putLong(HOME_LAST_EXERCISE_DURATION, duration)
                .putFloat(HOME_LAST_EXERCISE_CALORIES, calories)
                .putFloat(HOME_LAST_EXERCISE_DISTANCE, distance)
                .putString(HOME_LAST_EXERCISE_RECORD_ID, recordId)
                .putInt(HOME_LAST_EXERCISE_MISSION_TYPE, missionType)
                .putInt(HOME_LAST_EXERCISE_PACE_INFO_ID, paceInfoId)
                .putString(HOME_LAST_EXERCISE_PACE_NAME, paceName)
                .commit();
    }

    public static void setLastExerciseTime(Context context, long startTime) {
        // Not part of setLastExerciseData, so clearing the last workout leaves this time in place.
        put(context, HOME_LAST_EXERCISE_TIME, startTime);
    }

    public static long getLastExerciseTime(Context context) {
        // 0 until a start time is stored.
        return getLong(context, HOME_LAST_EXERCISE_TIME, 0);
    }

    public static int getLastExerciseType(Context context) {
        return getInt(context, HOME_LAST_EXERCISE_TYPE, 0);
    }

    public static int getLastSourceType(Context context) {
        return getInt(context, HOME_LAST_SOURCE_TYPE, 0);
    }

    public static long getLastExerciseDuration(Context context) {
        return getLong(context, HOME_LAST_EXERCISE_DURATION, 0);
    }

    public static float getLastExerciseCalories(Context context) {
        return getFloat(context, HOME_LAST_EXERCISE_CALORIES, 0);
    }

    public static float getLastExerciseDistance(Context context) {
        return getFloat(context, HOME_LAST_EXERCISE_DISTANCE, 0);
    }

    public static String getLastExerciseRecordId(Context context) {
        return getString(context, HOME_LAST_EXERCISE_RECORD_ID, null);
    }

    public static int getLastExerciseMissionType(Context context) {
        return getInt(context, HOME_LAST_EXERCISE_MISSION_TYPE, 0);
    }

    public static int getLastExercisePaceInfoId(Context context) {
        return getInt(context, HOME_LAST_EXERCISE_PACE_INFO_ID, 0);
    }

    public static String getLastExercisePaceName(Context context) {
        return getString(context, HOME_LAST_EXERCISE_PACE_NAME, null);
    }

    // Device firmware update and app update; unset strings are "", which the update code tests

    public static String getLatestDeviceSWVersionInfo() {
        return getString(app(), LATEST_DEVICE_SW_VERSION, "");
    }

    public static void setLatestDeviceSWVersionInfo(String version) {
        put(app(), LATEST_DEVICE_SW_VERSION, version);
    }

    public static String getCurDeviceSWVersionInfoInServer() {
        return getString(app(), CUR_DEVICE_SW_VERSION_IN_SERVER, "");
    }

    public static void setCurDeviceSWVersionInfoInServer(String version) {
        put(app(), CUR_DEVICE_SW_VERSION_IN_SERVER, version);
    }

    public static String getCurrentDeviceSWVersionInfo() {
        return getString(app(), CURRENT_DEVICE_SW_VERSION, "");
    }

    public static void setCurrentDeviceSWVersionInfo(String version) {
        put(app(), CURRENT_DEVICE_SW_VERSION, version);
    }

    public static String getLatestSWVersionDownloadUrl() {
        return getString(app(), LATEST_DEVICE_SW_DOWNLOAD_URL, "");
    }

    public static void setLatestSWVersionDownloadUrl(String url) {
        put(app(), LATEST_DEVICE_SW_DOWNLOAD_URL, url);
    }

    public static long getLatestSWVersionDownloadSize() {
        // 0 until a size is stored, stored and read as a long.
        return getLong(app(), LATEST_DEVICE_SW_SIZE, 0);
    }

    public static void setLatestSWVersionDownloadSize(long size) {
        put(app(), LATEST_DEVICE_SW_SIZE, size);
    }

    /** Release notes per language (DeviceStubUtil.Nation_Type); the key holds the count. */
    public static String[] getLatestSWVersionDownloadDescription() {
        // The count is an int stored under the base key itself, beside the entries key0, key1 and
        // so on in the same file. With no count stored, 15 entries are read, and entries never
        // written are null.
        return getStrings(prefs(app(), LATEST_DEVICE_SW_DESCRIPTION), LATEST_DEVICE_SW_DESCRIPTION,
                getInt(app(), LATEST_DEVICE_SW_DESCRIPTION, DESCRIPTION_LANGUAGES), null);
    }

    public static void setLatestSWVersionDownloadDescription(String[] description) {
        putStrings(prefs(app(), LATEST_DEVICE_SW_DESCRIPTION), LATEST_DEVICE_SW_DESCRIPTION, description);
        // Written after the strings. A later, shorter array stores a smaller count, so older
        // higher-index strings stay in the file but are no longer read.
        put(app(), LATEST_DEVICE_SW_DESCRIPTION, description.length);
    }

    public static long getLastSWVersionCheckTime() {
        return getLong(app(), LAST_VERSION_CHECK_TIME, 0);
    }

    public static void setLastSWVersionCheckTime(long time) {
        put(app(), LAST_VERSION_CHECK_TIME, time);
    }

    public static long getLastManualUpdateVersionCheckTime() {
        return getLong(app(), LAST_MANUAL_UPDATE_VERSION_CHECK_TIME, 0);
    }

    public static void setLastManualUpdateVersionCheckTime(long time) {
        put(app(), LAST_MANUAL_UPDATE_VERSION_CHECK_TIME, time);
    }

    /** 0xE000 is the idle state. */
    public static int getFOTAStatus() {
        return getInt(app(), CURRENT_FOTA_STATUS, 0xE000);
    }

    public static void setFOTAStatus(int status) {
        put(app(), CURRENT_FOTA_STATUS, status);
    }

    public static boolean getFOTAProcessIsRunning() {
        return getBoolean(app(), IS_RUNNING, false);
    }

    /** Written by the firmware copy (FOTATransferManager) while it runs. */
    public static void setFOTAProcessIsRunning(boolean running) {
        put(app(), IS_RUNNING, running);
    }

    public static boolean getFOTAProcessIsIntentionallyClosed() {
        return getBoolean(app(), IS_INTENTIONALLY_CLOSED, false);
    }

    public static void setFOTAProcessIsIntentionallyClosed(boolean closed) {
        put(app(), IS_INTENTIONALLY_CLOSED, closed);
    }

    public static int getFailedToCopyCount() {
        // 0 until a count is stored.
        return getInt(app(), FAILED_TO_COPY_COUNT, 0);
    }

    public static void setFailedToCopyCount(int count) {
        put(app(), FAILED_TO_COPY_COUNT, count);
    }

    public static boolean getDownloadUpdateAutomatically() {
        return getBoolean(app(), DOWNLOAD_UPDATE_AUTOMATICALLY, false);
    }

    public static void setDownloadUpdateAutomatically(boolean auto) {
        put(app(), DOWNLOAD_UPDATE_AUTOMATICALLY, auto);
    }

    public static int getLaterButtonClickCount() {
        // 0 until a count is stored, and every setter call replaces it with the caller's value.
        return getInt(app(), LATER_BUTTON_CLICK_COUNT, 0);
    }

    public static void setLaterButtonClickCount(int count) {
        put(app(), LATER_BUTTON_CLICK_COUNT, count);
    }

    /** True while a device software update is pending. */
    public static boolean getHomeSwUpdateDNSValue() {
        return getBoolean(app(), HOME_SW_UPDATE_DNAS_ONCE, false);
    }

    public static void setHomeSwUpdateDNSValue(boolean value) {
        put(app(), HOME_SW_UPDATE_DNAS_ONCE, value);
    }

    public static boolean getAppUpdateIsAvailable() {
        return getBoolean(app(), APP_UPDATE_IS_AVAILABLE, false);
    }

    public static void setAppUpdateIsAvailable(boolean available) {
        put(app(), APP_UPDATE_IS_AVAILABLE, available);
    }

    /** The ConnectivityManager type of the connected network, -1 without one. */
    @SuppressWarnings("deprecation")
    public static int getConnectivityStatus() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both lead to null here.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Example: on Wi-Fi this gives ConnectivityManager.TYPE_WIFI. A network that exists but is
        // not yet connected gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    // Home cards, tips and do-not-show-again flags

    /** Card types 2..7 in the saved order; tablets use the first five. */
    public static int[] getCardOrderPref() {
        // The default is a new array on each call. A stored order replaces it whole, with whatever
        // length was saved.
        return getInts(app(), HOME_LAST_CARDS_ORDER, new int[] {2, 3, 4, 5, 6, 7});
    }

    public static void setCardOrderPref(Context context, int[] order) {
        // Stored as one comma string, so {3, 2, 4, 5, 6, 7} becomes "3,2,4,5,6,7".
        putInts(context, HOME_LAST_CARDS_ORDER, order);
    }

    public static boolean getHomeTipsDNSValue(Context context) {
        return getBoolean(context, HOME_TIP_DNAS_ONCE, false);
    }

    public static void setHomeTipsDNSValue(Context context, boolean value) {
        put(context, HOME_TIP_DNAS_ONCE, value);
    }

    public static boolean getFirstOobeTip(Context context) {
        return getBoolean(context, PREFERENCE_FIRST_OOBE_TIP, false);
    }

    public static void setFirstOobeTip(Context context, boolean value) {
        put(context, PREFERENCE_FIRST_OOBE_TIP, value);
    }

    public static boolean getSyncTrackDNSValue() {
        return getBoolean(app(), SYNC_TRACK_DNAS_ONCE, false);
    }

    public static void setSyncTrackDNSValue(boolean value) {
        put(app(), SYNC_TRACK_DNAS_ONCE, value);
    }

    public static boolean getTransferTrackDNSValue() {
        return getBoolean(app(), TRANSFER_TRACK_DNAS_ONCE, false);
    }

    public static void setTransferTrackDNSValue(boolean value) {
        put(app(), TRANSFER_TRACK_DNAS_ONCE, value);
    }

    public static boolean getChangingPlaylistsDNSValue() {
        return getBoolean(app(), CHANGING_PLAYLISTS_DNAS_ONCE, false);
    }

    public static void setChangingPlaylistsDNSValue(boolean value) {
        put(app(), CHANGING_PLAYLISTS_DNAS_ONCE, value);
    }

    public static boolean getCleanEarwaxDNSValue() {
        return getBoolean(app(), CLEAN_EARWAX_DNAS_ONCE, false);
    }

    public static void setCleanEarwaxDNSValue(boolean value) {
        put(app(), CLEAN_EARWAX_DNAS_ONCE, value);
    }

    public static long getCleanEarwaxShowingTime() {
        // 0 until the first showing time is stored.
        return getLong(app(), CLEAN_EARWAX_LAST_SHOWING_TIME, 0);
    }

    public static void setCleanEarwaxShowingTime(long time) {
        put(app(), CLEAN_EARWAX_LAST_SHOWING_TIME, time);
    }

    public static int getCleanEarwaxShowingCount() {
        return getInt(app(), CLEAN_EARWAX_SHOWING_COUNT, 0);
    }

    public static void setCleanEarwaxShowingCount(int count) {
        put(app(), CLEAN_EARWAX_SHOWING_COUNT, count);
    }

    public static long getLastStorageTotalSize() {
        // The same value as the Context form, read through the application context.
        return getLastStorageTotalSize(app());
    }

    public static long getLastStorageTotalSize(Context context) {
        return getLong(context, HOME_LAST_STORAGE_TOTAL_SIZE, 0);
    }

    public static void setLastStorageTotalSize(Context context, long size) {
        put(context, HOME_LAST_STORAGE_TOTAL_SIZE, size);
    }

    public static long getLastStorageAvailSize() {
        return getLastStorageAvailSize(app());
    }

    public static long getLastStorageAvailSize(Context context) {
        return getLong(context, HOME_LAST_STORAGE_AVAIL_SIZE, 0);
    }

    public static void setLastStorageAvailSize(Context context, long size) {
        put(context, HOME_LAST_STORAGE_AVAIL_SIZE, size);
    }

    public static int getLastStorageTracks(Context context) {
        return getInt(context, HOME_LAST_STORAGE_TRACKS, 0);
    }

    public static void setLastStorageTracks(Context context, int tracks) {
        put(context, HOME_LAST_STORAGE_TRACKS, tracks);
    }

    public static void setLastStorageInfoLog(Context context, String log) {
        put(context, LAST_STORAGE_INFO_LOG, log);
    }

    // Voice notifications. Per-app switches are "on"/"off" in preference_vn_app_enable under
    // swtichPackageName(package); the notification screens and GSIMLoggerManager read that file
    // directly.

    public static boolean getVoiceNotifcationEnable(Context context) {
        return getBoolean(context, VN_SETTING, false);
    }

    public static void setVoiceNotificationEnable(Context context, boolean enable) {
        put(context, VN_SETTING, enable);
    }

    public static boolean isAppNotificationEnabled(Context context, String packageName) {
        // Only the exact string "on" enables an app. An app never set reads "off", and any other
        // stored text also counts as off.
        return "on".equals(prefs(context, PREFERENCE_VN_APPLICATION_ENABLE)
                .getString(swtichPackageName(packageName), "off"));
    }

    public static void setNotiEnabledApplication(Context context, String packageName, String onOff) {
        // Stored under the name swtichPackageName gives, so writing for the default text-message
        // app's package writes to MESSAGE_NAME.
        prefs(context, PREFERENCE_VN_APPLICATION_ENABLE).edit()
                .putString(swtichPackageName(packageName), onOff).commit();
    }

    /** The phone's default text-message app stands under the one name MESSAGE_NAME. */
    public static String swtichPackageName(String packageName) {
        Context context = app();
        // The default text-message app is looked up on every call. If the user changes it, the new
        // app's package maps to MESSAGE_NAME and the old app's switch is read under its own
        // package again. Without an application context no mapping is done.
        String sms = context == null ? null : Telephony.Sms.getDefaultSmsPackage(context);
        // A null packageName comes back as null.
        return packageName != null && packageName.equals(sms) ? MESSAGE_NAME : packageName;
    }

    /** "app_name" (only the app's name is read) or "full_description". */
    public static String getAppNotificationDetails(Context context, String packageName) {
        // Apps never set get "full_description".
        return prefs(context, PREFERENCE_VN_APPLICATION_MORE).getString(swtichPackageName(packageName),
                "full_description");
    }

    public static void setAppNotificationDetails(Context context, String packageName, String type) {
        prefs(context, PREFERENCE_VN_APPLICATION_MORE).edit().putString(swtichPackageName(packageName), type).commit();
    }

    /** Whether an event of this app is read aloud: the feature and the app's switch are on. */
    public static boolean checkAllStatus(Context context, String packageName) {
        // The global switch is checked first. When it is off, the per-app file is not read.
        return getVoiceNotifcationEnable(context) && isAppNotificationEnabled(context, packageName);
    }

    public static boolean getIncomingCallRepeat(Context context) {
        return getBoolean(context, TTS_INCOMINGCALL_REPEAT, false);
    }

    public static void setIncomingCallRepeat(Context context, boolean repeat) {
        put(context, TTS_INCOMINGCALL_REPEAT, repeat);
    }

    public static boolean isVnIgnoreEnable(Context context) {
        return getBoolean(context, IGNORE_SETTING, false);
    }

    public static void setVnIgnoreEnable(Context context, boolean enable) {
        put(context, IGNORE_SETTING, enable);
    }

    public static boolean getPreIncomingCallStatus(Context context) {
        return getBoolean(context, PRE_INCOMUNGCALL_STATUS, false);
    }

    public static void setPreIncomingCallStatus(Context context, boolean enabled) {
        put(context, PRE_INCOMUNGCALL_STATUS, enabled);
    }

    public static int getNotiCheckCountPrefs(Context context) {
        return getInt(context, NOTIFICATION_CHECK_COUNT, 0);
    }

    public static void setNotiCheckCountPrefs(Context context, int count) {
        put(context, NOTIFICATION_CHECK_COUNT, count);
    }

    public static String getConfigChange(Context context) {
        // Null until a locale string is stored.
        return getString(context, LOCALE_CHANGED_VALUE, null);
    }

    public static void setConfigChange(Context context, String locale) {
        put(context, LOCALE_CHANGED_VALUE, locale);
    }

    public static boolean getVoiceNotificationSupported(Context context) {
        // True until checkVoiceNotificationSupported has stored its answer.
        return getBoolean(context, VN_SUPPORTED, true);
    }

    /** Reading notifications needs notification access, which low-RAM phones do not grant apps. */
    public static void checkVoiceNotificationSupported(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Stores the negation: a low-RAM phone stores false and any other phone stores true.
        put(context, VN_SUPPORTED, !manager.isLowRamDevice());
    }

    /** Whether the phone has its own setting to speak the caller's name. */
    public static boolean isSupportSpeakCallerName() {
        try {
            // The form of getInt without a default throws SettingNotFoundException when the
            // setting does not exist. That is the only thing tested here, and the value is
            // discarded.
            Settings.System.getInt(app().getContentResolver(), SPEAK_CALLER_NAME);
            return true;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static boolean getSpeakCallerName() {
        // Only 1 counts as on, and a missing setting reads as 0.
        return Settings.System.getInt(app().getContentResolver(), SPEAK_CALLER_NAME, 0) == 1;
    }

    public static void setSpeakCallerName(int value) {
        // The setting is never created on a phone that lacks it.
        if (!isSupportSpeakCallerName()) {
            return;
        }
        try {
            // Any RuntimeException from the write is logged and the method returns, for example a
            // SecurityException when the app may not write system settings.
            Settings.System.putInt(app().getContentResolver(), SPEAK_CALLER_NAME, value);
        } catch (RuntimeException e) {
            Log.e(TAG, "setSpeakCallerName() : " + e);
        }
    }

    /** Whether the user gave this app notification access (its listener is enabled). */
    public static boolean isAccessibilityON(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        // Matching "pkg/" finds any enabled component of this package. A null setting gives false.
        return enabled != null && enabled.contains(context.getPackageName() + "/");
    }

    /**
     * Adds (or removes) this app's notification listener, found by its manifest entry, to the
     * enabled listeners. Only a system install may write that setting; otherwise nothing changes.
     */
    public static void enableNotificationService(Context context, boolean enable) {
        // Listener services declare the NotificationListenerService interface action, and
        // setPackage keeps the query to this app's own services.
        Intent intent = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            Log.e(TAG, "enableNotificationService() : no notification listener");
            return;
        }
        // Only the first listener found is added or removed. Its flattened name has the form
        // pkg/pkg.Listener, the same form the setting uses.
        String component = new ComponentName(context, services.get(0).serviceInfo.name).flattenToString();
        ContentResolver resolver = context.getContentResolver();
        String enabled = Settings.Secure.getString(resolver, ENABLED_NOTIFICATION_LISTENERS);
        StringBuilder listeners = new StringBuilder();
        // The list is rebuilt without this component first, so enabling twice leaves one entry.
        // Example: "a/a.X:pkg/pkg.L" becomes "a/a.X" with enable false and "a/a.X:pkg/pkg.L" with
        // enable true.
        for (String listener : TextUtils.isEmpty(enabled) ? new String[0] : enabled.split(":")) {
            if (!listener.equals(component)) {
                listeners.append(listeners.length() == 0 ? "" : ":").append(listener);
            }
        }
        if (enable) {
            listeners.append(listeners.length() == 0 ? "" : ":").append(component);
        }
        try {
            Settings.Secure.putString(resolver, ENABLED_NOTIFICATION_LISTENERS, listeners.toString());
        } catch (SecurityException e) {
            Log.e(TAG, "enableNotificationService() : " + e);
        }
    }

    /** Whether the phone's headset profile can play the ringtone in-band (stored by the service). */
    public static boolean isInbandRingtone(Context context) {
        return getBoolean(context, SETTING_INBANDRINGTONE_SUPPORT, false);
    }

    public static void setInbandSupprotPrefs(Context context, boolean supported) {
        put(context, SETTING_INBANDRINGTONE_SUPPORT, supported);
    }

    public static boolean getInbandRingtone(Context context, String address) {
        // One key per device, and false for a device never set.
        return getBoolean(context, INBAND_RINGTONE + address, false);
    }

    /** Stores the choice for the device and asks MainService to apply it to the headset. */
    public static void setInbandRingtone(Context context, String address, boolean enable) {
        // Committed before the broadcast is sent, so a receiver that reads the preference already
        // sees the new value.
        put(context, INBAND_RINGTONE + address, enable);
        // setPackage keeps delivery inside this app, and PERMISSION_SIGNATURE limits it to
        // receivers holding that permission. The intent carries only the boolean extra "value",
        // not the address.
        Intent intent = new Intent(ACTION_SET_INBANDRINGTONE).setPackage(context.getPackageName());
        intent.putExtra("value", enable);
        context.sendBroadcast(intent, PERMISSION_SIGNATURE);
    }

    // Platform and environment

    public static boolean isSamsungDevice() {
        // Build.MANUFACTURER is compared ignoring case, so any letter case of the vendor string
        // matches.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The maker's own app update path (StubUtil) is taken on its phones. */
    public static boolean isSamsungMobile() {
        return isSamsungDevice();
    }

    public static int getSDKVer() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isSystemLayoutDirectionRtl() {
        // Decided by the default locale alone, not by any view's resolved direction. An Arabic or
        // Hebrew locale gives true.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isTalkBackEnabled() {
        AccessibilityManager manager = (AccessibilityManager) app().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // All three must hold: a manager exists, accessibility is on, and touch exploration is on.
        // A screen reader that explores by touch turns the last one on.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static int getColor(int resId) {
        return app().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return app().getDrawable(resId);
    }

    /** The SIM's country, else the network's, else the locale's, in upper case. */
    public static String getCountryISO() {
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Each source is tried only if the one before gave null or empty. Example: with no SIM and
        // a network that reports "de", the result is "DE".
        String country = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country) && telephony != null) {
            country = telephony.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps upper-casing the same whatever the phone's language is. A locale with no
        // country leads to "" here.
        return country.toUpperCase(Locale.US);
    }

    /** The class name of the activity on top of this app's task, "" when unknown. */
    @SuppressWarnings("deprecation")
    public static String getActivityClass(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the top task. On newer platforms getRunningTasks returns only the caller's
        // own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        // An empty list, or a task without a top activity, gives "".
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    public static boolean isAppOnForeground() {
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && app().getPackageName().equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInstalledPackage(Context context, String packageName) {
        try {
            // Flags 0 are enough, because only whether the package exists matters and the returned
            // info is discarded.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isEnabledPackage(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // getApplicationEnabledSetting throws IllegalArgumentException for an unknown package,
            // and the catch maps that to false as well.
            int state = context.getPackageManager().getApplicationEnabledSetting(packageName);
            // The manifest flag info.enabled must be set, and the user or system state must not be
            // DISABLED or DISABLED_USER. The DEFAULT and ENABLED states both pass.
            return info.enabled && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isPackageExist(Context context, String packageName) {
        return isInstalledPackage(context, packageName);
    }

    /**
     * The order is the preference order. getTargetAppStorePkg returns an index into this array, so
     * reordering changes what callers receive.
     */
    private static final String[] SUPPORTED_APP_STORES = {
            PKG_GALAXY_APPS,
            PKG_GOOGLE_PLAY,
            PKG_CN_360_STORE,
            PKG_CN_BAIDU,
            PKG_CN_QQ
    };

    /**
     * This returns the index of the first store that is both installed and enabled, or -1. An
     * installed but disabled store is skipped in favour of later ones. The bound 5 must match the
     * array length.
     */
    public static int getTargetAppStorePkg() {
        Context mContext = app();
        for (int i = 0; i < 5; i++) {
            if (Util.isInstalledPackage(mContext, SUPPORTED_APP_STORES[i])) {
                // Logged for every installed store, including one that then fails the enabled
                // test.
                Log.d(TAG, "getTargetAppStorePkg() targetAppStore:" + SUPPORTED_APP_STORES[i]);
                // Example: with PKG_GALAXY_APPS missing and PKG_GOOGLE_PLAY installed and enabled,
                // this returns 1.
                if (Util.isEnabledPackage(mContext, SUPPORTED_APP_STORES[i])) {
                    return i;
                }
            }
        }

        Log.d(TAG, "getTargetAppStorePkg() targetAppStore:" + "null");
        return -1;
    }

    // Diagnostics consent, usage logging and sell-out logging

    public static boolean getDiagnosticLoggingInfo() {
        return getBoolean(app(), PREFERENCE_DIAGNOSTIC_LOGGING_INFO, false);
    }

    public static void setDiagnosticLoggingInfo(boolean agreed) {
        put(app(), PREFERENCE_DIAGNOSTIC_LOGGING_INFO, agreed);
    }

    public static boolean getGSIMStatusDataIsSent() {
        return getBoolean(app(), STATUS_SENT, false);
    }

    public static void setGSIMStatusDataIsSent(boolean sent) {
        put(app(), STATUS_SENT, sent);
    }

    public static boolean getSellOutLoggingStatus() {
        // The file comes from PREFERENCE_SELL_OUT_LOGGING and the key is separate. The address and
        // serial arrays below share this file.
        return prefs(app(), PREFERENCE_SELL_OUT_LOGGING).getBoolean(SELL_OUT_LOGGING_STATUS, false);
    }

    public static void setSellOutLoggingStatus(boolean sent) {
        prefs(app(), PREFERENCE_SELL_OUT_LOGGING).edit().putBoolean(SELL_OUT_LOGGING_STATUS, sent).commit();
    }

    /** [0] right earbud, [1] left earbud; "" when unset. */
    public static String[] getBTAddressForSO() {
        // Always two entries, read as key0 and key1. Entries past the second that
        // setBTAddressForSO wrote are not read.
        return getStrings(prefs(app(), PREFERENCE_SELL_OUT_LOGGING), SELL_OUT_DEVICE_BT_ADDRESS, 2, "");
    }

    public static void setBTAddressForSO(String[] addresses) {
        putStrings(prefs(app(), PREFERENCE_SELL_OUT_LOGGING), SELL_OUT_DEVICE_BT_ADDRESS, addresses);
    }

    public static String[] getSerialNumberForSO() {
        // The same two-entry layout as the addresses, under the serial number key.
        return getStrings(prefs(app(), PREFERENCE_SELL_OUT_LOGGING), SELL_OUT_DEVICE_SERIAL_NUMBER, 2, "");
    }

    public static void setSerialNumberForSO(String[] serials) {
        putStrings(prefs(app(), PREFERENCE_SELL_OUT_LOGGING), SELL_OUT_DEVICE_SERIAL_NUMBER, serials);
    }

    public static boolean getBTFileTransferIsRunning() {
        return getBoolean(app(), PREFERENCE_BT_FILE_TRANSFER_PROCESS, false);
    }

    public static void setBTFileTransferIsRunning(boolean running) {
        put(app(), PREFERENCE_BT_FILE_TRANSFER_PROCESS, running);
    }
}
