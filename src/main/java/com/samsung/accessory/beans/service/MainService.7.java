package com.samsung.accessory.beans.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import com.samsung.accessory.beans.spp.SppConnector;
import com.samsung.accessory.beans.spp.SppDataTransfer;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.SQLiteSharedPreference;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationMessage;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationUtil;
import com.samsung.accessory.beansmgr.health.manager.HealthConnectivityManager;
import com.samsung.accessory.beansmgr.util.byteUtil;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManager;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.File;
import java.util.TimeZone;

public class MainService extends Service implements VoiceNotificationSpeakListener, ServiceCallBack {

    private final BroadcastReceiver mReceiver;
    public static BluetoothAdapter mBTAdapter = null;
    private BTHeadsetAudioManager mBTHeadsetAudioManager;
    public static BluetoothHeadset mBTHeadset = null;
    private static HealthConnectivityManager mHealthConnectivityManager;
    private SppDataTransfer mSppDataTransfer = null;
    private SppConnector mSppConnector = null;
    private final Object syncObj = new Object();
    private String mPrevLocale = null;

    @SuppressLint("NewApi")
    public boolean createBond(String address) {
        Log.d("Beans_MainService", "===   createBond   ===");
        // getRemoteDevice only accepts upper-case addresses and throws IllegalArgumentException
        // otherwise, which is caught below. A null address throws NullPointerException here
        // instead.
        address = address.toUpperCase();
        SLog.d("Beans_MainService", "createBond-address : " + address);
        try {
            BluetoothDevice btDevice = mBTAdapter.getRemoteDevice(address);
            // Only BOND_NONE starts discovery; BOND_BONDING and BOND_BONDED both take the
            // switch-and-connect branch.
            if (btDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                SLog.d("Beans_MainService", "createBond");
                possibleBond(btDevice);

            } else {
                this.changeDeviceAddress();
                this.connectToHFP(address);
            }
        } catch (IllegalArgumentException e) {
            SLog.d("Beans_MainService", "IllegalArgumentException address : " + address + " e: " + e);
        }

        return false;
    }

    public void possibleBond(BluetoothDevice device) {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter();

        filter.addAction("android.bluetooth.device.action.FOUND");
        filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        // The receiver is registered before discovery starts so that no FOUND or
        // DISCOVERY_FINISHED broadcast is missed.
        registerReceiver(mReceiver, filter);

        mBluetoothAdapter.startDiscovery();
    }

    static final RemoteCallbackList<IBTRemoteServiceCallBack> callBacks = new RemoteCallbackList<IBTRemoteServiceCallBack>();

    protected void changeDeviceAddress() {
        SLog.d("Beans_MainService", "changeDeviceAddress()");

        String BTAddressPerf = Util.getBTAddressPerf(this);
        String coupledconnectionHeadset = Util.getCoupledconnectionHeadset(this);

        SLog.d("Beans_MainService", "MasterDevice : " + BTAddressPerf + "_SlaveDevice : " + coupledconnectionHeadset);
        SLog.d("Beans_MainService", "MasterDevice : " + coupledconnectionHeadset + "_SlaveDevice : " + BTAddressPerf);

        Util.setBTAddressPerf(this, coupledconnectionHeadset);
        Util.setCoupledConnectionHeadset(this, coupledconnectionHeadset.toUpperCase());

        Util.setFirstPerf(getApplicationContext(), coupledconnectionHeadset, false);

        addDeviceRegistry(this);

        // beginBroadcast and finishBroadcast must pair without overlapping, so the lock keeps
        // concurrent calls here from nesting a broadcast. Callbacks run only after the preferences
        // and registry are updated.
        synchronized (syncObj) {
            int numBroadcastItems = callBacks.beginBroadcast();
            for (int i = 0; i < numBroadcastItems; ++i) {
                try {
                    IBTRemoteServiceCallBack cb = callBacks.getBroadcastItem(i);
                    cb.handleServiceCommand(40983, 0, 0);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                    e.printStackTrace();
                }
            }
            callBacks.finishBroadcast();
        }

        SLog.d("Beans_MainService", "Change Complete");
    }

    protected void setUpdateTime() {

        Log.d("Beans_MainService", "===   setUpdateTime   ===");

        long current_time = System.currentTimeMillis();
        TimeZone mTz = TimeZone.getDefault();
        long time_zone = mTz.getOffset(current_time);
        // Payload is 12 bytes: the 8 bytes of the current time, then the first 4 bytes of the
        // 8-byte buffer holding the zone offset in milliseconds.
        byte[] msg = new byte[12];

        byte[] value_currentTime = byteUtil.longToBytebuffer(current_time);
        byte[] value_timeZone = byteUtil.longToBytebuffer(time_zone);

        SLog.d("Beans_MainService", "current_time:" + current_time);
        SLog.d("Beans_MainService", "time_zone:" + time_zone);
        for (int i =0; i <8; i++)
        {
            SLog.d("Beans_MainService", "value_currentTime:" + value_currentTime[i]);
        }
        for (int i =0; i <4; i++)
        {
            SLog.d("Beans_MainService", "value_timeZone:" + value_timeZone[i]);
        }


        System.arraycopy(value_currentTime, 0, msg, 0, 8);
        System.arraycopy(value_timeZone, 0, msg, 8, 4);

        // With no transfer channel the message is silently dropped; the other send methods here
        // behave the same way.
        if (null != mSppDataTransfer) {
            mSppDataTransfer.send_SPP_Message((byte) -70, msg);
        }
    }

    /**
     * True only when the headset profile reports STATE_CONNECTED for the device and the SPP
     * connector also reports its connected state; a missing device, headset proxy or connector
     * gives false.
     */
    public boolean isConnected(String btaddress) {
        Log.d("Beans_MainService", "isConnected(" + btaddress + ")");
        boolean result = false;
        BluetoothDevice btDevice = null;

        btDevice = Util.getBluetoothDevice(btaddress);
        Log.d("Beans_MainService", "btDevice = " + btDevice);

        if (btDevice != null && mBTHeadset != null) {

            int btConnectionResult = mBTHeadset.getConnectionState(btDevice);
            Log.d("Beans_MainService", "mBTHeadset.getConnectionState() : " + btConnectionResult);

            if (btConnectionResult == BluetoothHeadset.STATE_CONNECTED) {

                if (mSppConnector != null) {
                    int sppConnectionResult = mSppConnector.getState();
                    Log.d("Beans_MainService", "mSppConnector.getState() : " + sppConnectionResult);

                    // 3 is the SPP connector's connected state
                    if (sppConnectionResult == 3)
                        result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        Log.d("Beans_MainService", "isConnected() : result = " + result);

        return result;
    }

    private void startVoiceNotification() {
        Log.d("Beans_MainService", "startVoiceNotification");

        // The message carries the stored previous locale and the current time and is handled
        // in-process rather than broadcast.
        long time = System.currentTimeMillis();
        VoiceNotificationMessage notiMsg = new VoiceNotificationMessage(
                4873, null, null, null, mPrevLocale, time);
        Intent intent = new Intent();
        intent.putExtra("vn_extra_msg", notiMsg);
        handleVoiceNotification(intent);
    }

    /**
     * Order matters: app data is wiped first, then SPP and the headset link are dropped, and the
     * SQLite preference reset runs last.
     */
    public void resetDevice() {
        Log.d("Beans_MainService", "resetDevice");

        clearApplicationData(getApplicationContext());
        Log.d("Beans_MainService", "Complete preference reset");

        DisconnectToSPP();

        String btAddress = Util.getBTAddressPerf(MainService.this);
        if (btAddress != null && isConnected(btAddress)) {
            disconnect(btAddress);
        }

        initMenuReadoutConfig(getApplicationContext());

        if (VoiceNotificationUtil.hasInstance()) {
            VoiceNotificationUtil.getInstance(this).destroy();
        }

        SQLiteSharedPreference.setResetSQLiteSharedPreference();
    }

    private void clearApplicationData(Context mConxt) {

        Log.d("Beans_MainService", "clearApplicationData() : " + mConxt);

        File cache = mConxt.getCacheDir();
        if (cache != null) {
            // The cache directory's parent is the app's own data directory, so this also deletes
            // databases, preferences and files, not just the cache.
            File appDir = new File(cache.getParent());

            if (appDir.exists()) {
                deleteDirectory(appDir.getPath());
            }
        }
    }

    void deleteDirectory(String dest) {

        Log.d("Beans_MainService", "deleteDirectory() : " + dest);

        File dir = new File(dest);

        if (MusicFwUiUtil.deleteDir(dir) == true) {
            Log.d("Beans_MainService", "deleteDirectory() : succeeded");
        } else {
            Log.e("Beans_MainService", "deleteDirectory() : failed");
        }

        Log.d("Beans_MainService", "deleteDirectory() : waiting...");
        // Waits 50 ms whether or not the deletion succeeded.
        MusicFwUiUtil.sleep(50L);
        Log.d("Beans_MainService", "deleteDirectory() : done");
    }

    /**
     * Update to AppRegistry that the connection state of device is changed.
     * <p/>
     * (Controller applications can use DB about this update.)
     *
     * @param context the context of the caller
     * @param state   the connection state
     */
    static void updateDeviceRegistryConnectionState(Context context, int state) {

        Log.d("Beans_MainService", "updateDeviceRegistryConnectionState()");

        int count = 0;
        String address = Util.getBTAddressPerf(context);
        // With no stored address nothing is updated and only a log line is written.
        if (address != null) {
            count = RegistryDbManager.updateDeviceConnectionState(
                    address, state, context);

            // If there is no data in AppRegistry Database, add it again.
            if (count == -1) {
                Log.d("Beans_MainService", "DB empty() -> add DB");

                String BTAddressPerf = Util.getBTAddressPerf(context);
                Uri uid = null;
                Log.d("Beans_MainService", "addAppRegistryData starts for device [" + BTAddressPerf + "]");
                if (!TextUtils.isEmpty(BTAddressPerf)) {
                    DeviceRegistryData data = new DeviceRegistryData(
                            "com.samsung.accessory.beansmgr",
                            DeviceRegistryData.getBTName(BTAddressPerf, false),
                            BTAddressPerf,
                            1, 0);
                    uid = RegistryDbManager.addDeviceRegistryData(data, context);
                }
                Log.d("Beans_MainService", "addAppRegistryData ends, uri = [" + uid + "]");

                count = RegistryDbManager.updateDeviceConnectionState(
                        address, state, context);
            }

            // S Health is told only when it is installed at a supported version.
            if (Util.IsInstalledSHealthPackage(context)) {
                if (Util.isAvailableShealthVersion(context))
                    HealthConnectivityManager.updateConnectionDeviceStatus(address, state);
            }

            Log.d("Beans_MainService", "updateDeviceRegistryConnectionState" + " Id(preference) : " + address + " state : " + state + " count : " + count);
        } else {
            Log.d("Beans_MainService", "BT Address is null! Please fix me");
        }
    }

    /**
     * Takes the address explicitly instead of from preferences; unlike the one-argument overload
     * it never re-adds a missing row and never notifies S Health.
     */
    static void updateDeviceRegistryConnectionState(Context context, String address, int state) {

        Log.d("Beans_MainService", "unpaired device");

        int count = 0;

        if (address != null) {
            count = RegistryDbManager.updateDeviceConnectionState(
                    address, state, context);

            Log.d("Beans_MainService", "updateDeviceRegistryConnectionState" + " Id(preference) : " + address + " state : " + state + " count : " + count);
        } else {
            Log.d("Beans_MainService", "BT Address is null! Please fix me");
        }

    }

    /**
     * Removes the registry row for the given address; a null address only logs.
     */
    static void deleteDeviceIdRegistry(Context context, String address) {

        Log.d("Beans_MainService", "unpaired device");

        int count = 0;

        if (address != null) {
            count = RegistryDbManager.deleteDeviceIdRegistryData(address, context);
            Log.d("Beans_MainService", "deleteDeviceIdRegistry" + " Id(preference) : " + address + " count : " + count);
        } else {
            Log.d("Beans_MainService", "BT Address is null! Please fix me");
        }
    }

    /**
     * Adds the device uid to AppRegistry Database.
     *
     * @param context the context of the caller
     */
    private void addDeviceRegistry(Context context) {
        Log.d("Beans_MainService", "addDeviceRegistry()");

        Uri uid = null;
        String BTAddressPerf = Util.getBTAddressPerf(context);
        Log.d("Beans_MainService", "addAppRegistryData starts for device [" + BTAddressPerf + "]");
        // An empty or null stored address adds nothing and logs a null uri.
        if (!TextUtils.isEmpty(BTAddressPerf)) {
            String packageName = getPackageName();
            DeviceRegistryData data = new DeviceRegistryData(
                    packageName,
                    DeviceRegistryData.getBTName(BTAddressPerf, false),
                    BTAddressPerf,
                    1, 0);
            uid = RegistryDbManager.addDeviceRegistryData(data, context);
        }
        Log.d("Beans_MainService", "addAppRegistryData ends, uri = [" + uid + "]");
    }

    /**
     * Returns "NA" when the package is not installed.
     */
    private static String getVersionNameForPackage(
            Context context, String packageName) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pInfo != null)
            return pInfo.versionName;
        return "NA";
    }

    protected void setUpdateLanguage(int language) {

        // Only the low 8 bits are sent, e.g. 0x1F3 becomes 0xF3, which is -13 as a signed byte.
        byte language_byte = (byte) ( language & 0xFF );

        Log.d("Beans_MainService", "setUpdateLanguage()::" + language + "/ " + language_byte );
        Configuration currentConfig = getApplicationContext().getResources().getConfiguration();
        SLog.d("Beans_MainService", "System Language : " + currentConfig.locale.getLanguage() + "," + currentConfig.locale.toString());
        if (null != mSppDataTransfer) {
            mSppDataTransfer.send_SPP_Message((byte) -68, language_byte);
        }
    }

    /**
     * Payload is 7 bytes: [0] gender code (gender 0 -> 1, 1 -> 2, else 0), [1..2] and [3..4] the
     * first two bytes of height and weight, [5] stride, [6] unit cut to its low byte.
     */
    public void setUpdateProfile(int gender, int height, int weight, int stride, int unit) {

        byte[] msg = new byte[7];

        if (gender == 0) {
            msg[0] = 1;
        } else if (gender == 1) {
            msg[0] = 2;
        } else {
            SLog.d("Beans_MainService", "not supported gender : " + gender);
        }

        byte[] value_height = byteUtil.intToBytes(height);
        byte[] value_weight = byteUtil.intToBytes(weight);

        SLog.d("Beans_MainService", "height:" + height);
        SLog.d("Beans_MainService", "weight:" + weight);
        for (int i =0; i <2; i++)
        {
            SLog.d("Beans_MainService", "value_height:" + value_height[i]);
        }
        for (int i =0; i <2; i++)
        {
            SLog.d("Beans_MainService", "value_weight:" + value_weight[i]);
        }
        System.arraycopy(value_height, 0, msg, 1, 2);
        System.arraycopy(value_weight, 0, msg, 3, 2);


        // Unsupported stride values leave msg[5] at 0, the same byte as stride 0.
        if (stride == 0) {
            msg[5] = 0;
        } else if (stride == 1) {
            msg[5] = 1;
        } else {
            SLog.d("Beans_MainService", "not supported distance unit : " + stride);
        }

        msg[6] = (byte)unit;

        if (null != mSppDataTransfer) {
            mSppDataTransfer.send_SPP_Message((byte) -69, msg);
        }
    }

    /**
     * Formats the first 10 bytes as a UUID-like string with a fixed all-zero last group, e.g.
     * bytes 01..0a give "01020304-0506-0708-090a-000000000000". Null gives "" and bytes past the
     * tenth are ignored. Fewer than 10 bytes makes substring throw
     * StringIndexOutOfBoundsException.
     */
    protected String makeDatauuidOfExercise(byte[] byteArray) {
        if (byteArray == null) return "";

        StringBuilder sb = new StringBuilder();
        int length = byteArray.length;
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02x", byteArray[i] & 0x000000FF));
        }
        String DatauuidString = sb.toString();
        SLog.d("Beans_MainService", "datauuid : " + DatauuidString);
        sb = new StringBuilder("");

        sb.append(DatauuidString.substring(0, 8));
        sb.append("-");
        sb.append(DatauuidString.substring(8, 12));
        sb.append("-");
        sb.append(DatauuidString.substring(12, 16));
        sb.append("-");
        sb.append(DatauuidString.substring(16, 20));
        sb.append("-");
        sb.append("000000000000");
        SLog.d("Beans_MainService", "datauuid : " + sb.toString());

        return sb.toString();
    }

    /**
     * Reverse of makeDatauuidOfExercise: strips dashes, decodes hex pairs and keeps the first 10
     * bytes, so "01020304-0506-0708-090a-000000000000" gives 01..0a. Null returns 10 zero bytes.
     * An odd hex length throws in charAt, and fewer than 20 hex digits makes arraycopy throw.
     */
    protected byte[] ConvertDatauuidOfExercise(String src) {
        byte[] DatauuidByte = new byte[10];
        if(src != null) {

            src = src.replaceAll("-", "");
            SLog.d("Beans_MainService", "ConvertDatauuidOfExercise - String :" + src);
            int len = src.length();
            byte[] dstByte = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                dstByte[i / 2] = (byte) ((Character.digit(src.charAt(i), 16) << 4)
                        + Character.digit(src.charAt(i + 1), 16));
            }
            System.arraycopy(dstByte, 0, DatauuidByte, 0, 10);
        }
        return DatauuidByte;
    }

    public void requestSyncExerciseData() {
        // The sync request goes out only after the S Health OOBE status is set and a transfer
        // channel exists.
        if(Util.getShelathOOBEStatus(getApplicationContext())) {
            if (null != mSppDataTransfer) {

                mSppDataTransfer.send_SPP_Message((byte) -76);
            }
        }
    }


    /**
     * Payload is 84 bytes: 20 four-byte floats from distance_factor at offsets 0..76, then
     * unlock_move_factor at offset 80. distance_factor needs at least 20 entries or the loop
     * throws ArrayIndexOutOfBoundsException, and extra entries are ignored.
     */
    public void setUpdateScaleFactor(float[] distance_factor, float unlock_move_factor) {

        byte[] msg = new byte[84];


        byte[] value_distance_factor = null;

        for(int i=0; i<20;i++) {
            value_distance_factor = byteUtil.floatToBytes(distance_factor[i]);
            System.arraycopy(value_distance_factor, 0, msg, (0 + (i * 4)), 4);
        }
        value_distance_factor = byteUtil.floatToBytes(unlock_move_factor);
        System.arraycopy(value_distance_factor, 0, msg, 80, 4);


        if (null != mSppDataTransfer) {
            mSppDataTransfer.send_SPP_Message((byte) -25, msg);
        }
    }

    /**
     * Assumes mBTHeadsetAudioManager has been assigned; a null manager throws
     * NullPointerException.
     */
    public boolean isBTHeadsetAudioConnected() {
        return mBTHeadsetAudioManager.isAudioConnected();
    }

    public SppDataTransfer getSppDataTransfer() {
        return mSppDataTransfer;
    }

    public SppConnector getSppConnector() {
        return mSppConnector;
    }

    private void updateConnectionNotification() {
        Log.d("Beans_MainService", "updateConnectionNotification()");

        String btAddress    = Util.getBTAddressPerf(this);
        boolean isConnected = isConnected(btAddress);
        String deviceName   = Util.getDeviceAliasName(btAddress);

        // The old notification is cancelled before the new one is posted, so only one connection
        // notification shows at a time.
        NotificationHandler.cancel(this);
        NotificationHandler.setNotification(this, isConnected ? NotificationHandler.CONNECTED : NotificationHandler.DISCONNECTED, deviceName);
    }

}
