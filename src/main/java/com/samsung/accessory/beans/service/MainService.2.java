package com.samsung.accessory.beans.service;
import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import com.samsung.accessory.beans.spp.FOTATransferManager;
import com.samsung.accessory.beans.spp.SppConnector;
import com.samsung.accessory.beans.spp.SppDataTransfer;
import com.samsung.accessory.beans.spp.SppMessage;
import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.GSIMLoggerManager;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.EarJackReceiver;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.fota.FOTANotificationManager;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationCore;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationMessage;
import com.samsung.accessory.beansmgr.health.manager.HealthConnectivityManager;
import com.samsung.accessory.beansmgr.health.structure.ExerciseInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInternalInfo;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;
import com.samsung.accessory.beansmgr.permission.util.PermissionManager;
import com.samsung.accessory.beansmgr.util.byteUtil;
import com.samsung.android.reflectwrapper.BluetoothDeviceWrap;
import com.samsung.android.reflectwrapper.BluetoothHeadsetWrap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import rentevik.RenteVikUtil;

/**
 * This service owns the SPP link to the earbuds and the Bluetooth profile proxies. It keeps copies
 * of device state and serves them through IBTRemoteService. Changes are pushed to registered
 * callbacks and broadcasts.
 */
public class MainService extends Service implements ServiceCallBack,
        VoiceNotificationSpeakListener {
    /**
     * This list is shared by every instance of the service. beginBroadcast cannot be nested on a
     * RemoteCallbackList, so every begin/finishBroadcast pair in this class runs under syncObj.
     */
    static final RemoteCallbackList<IBTRemoteServiceCallBack> callBacks = new RemoteCallbackList<IBTRemoteServiceCallBack>();

    private boolean isFirstConnection = false;

    /**
     * These are static, so their last values survive between service instances. deviceSWVer holds
     * the text "null" until the device reports and is set back to it when SPP drops.
     */
    private static String debugStatus = "Not connected!!!";
    private static String deviceSWVer = "null";
    private static String rssiValue = "no data";
    private static boolean mCoupledDeviceStatus = false;

    // For SPP Connection
    private static BluetoothDevice mConnectedDevice = null;

    private SppDataTransfer mSppDataTransfer = null;
    private SppConnector mSppConnector = null;
    private FileTransferManager mFileTransferManager;
    @SuppressWarnings("unused")
    private GSIMLoggerManager mGSIMLoggerManager;
    private FOTATransferManager mFOTATransferManager;
    private MediaPathManager mMediaPathManager;
    private MusicListManager mMusicListManager;
    private BTHeadsetAudioManager mBTHeadsetAudioManager;
    private DeviceStateManager mDeviceStateManager;
    private String mMissedCallTime = "";

    private final Object syncObj = new Object();
    // Copy service status value
    private int mBTDeviceBatLvL = 0;
    private int mBTDeviceBatLvR = 0;
    private int mBTChargingState = 0;
    private int mVolumeMode = 1;
    private int mSAVolumeLevel = 0;
    private int mA2DPVolumeLevel = 0;
    private int mHFPVolumeLevel = 0;

    /**
     * This stays -1 until reported. The getter's log reads 0 as master left and 1 as master right.
     */
    private int mMainConnectionStatus = -1;
    private int mExerciseEarbud = -1;
    // SHealth
    private ArrayList<LiveDataInfo> mLiveDataInfo;
    private ArrayList<LiveDataInternalInfo> mLiveDataInternalInfo;
    private ArrayList<ExerciseInfo> mExerciseInfo;
    private int mSequenceNumer = 0;
    private int mSequenceNumerForTest = 0;
    private static HealthConnectivityManager mHealthConnectivityManager;
    private static boolean mIsAvailableShealthVersion;
    private static boolean mInstalledShealth;
    public static boolean mCheckedSHealthOOBEStatus;

    private static VoiceNotificationCore mTTSCore;

    private boolean mCallState = false;
    // For Mute State
    private int mLeftEarbudMute = 0;
    private int mRightEarbudMute = 0;

    private boolean mIsSentPacerSetterData;

    public static BluetoothHeadset mBTHeadset = null;
    public static BluetoothA2dp mBTA2dp = null;
    private boolean mBTConnectionState = false;

    private TelephonyManager telephony = null;
    private static boolean mCallVnStarted = false;
    private Thread mAlarmTTSTh = null;

    private int mPrevOrientation = Configuration.ORIENTATION_UNDEFINED;
    private String mPrevLocale = null;

    // For Check Earjack Insert
    private EarJackReceiver mEarjackReceiver = null;
    private String mSerialNumberLeft;
    private String mSerialNumberRight;

    /**
     * The SPP retry budget is never more than 3. A value below 1 means it is spent.
     */
    private int mBTRepeatCounter = 3;
    private int mRetryCntSPP = 0;
    private boolean mOtherDeviceConnection = false;

    /**
     * This counts how many times the current STATE_NONE has been deferred, capped at 5.
     */
    private int mSppStateNoneDelayCounter = 0;

    // For Message process
    private final int lengthB3 = 23;
    /**
     * This is filled on the main thread under syncRxBuffer. Every access from another thread must
     * hold the same lock.
     */
    private final Queue<Byte> mRxBuffer = new LinkedList<Byte>();
    private final Object syncRxBuffer = new Object();
    private int mParsedBufferCntr = 0;
    byte[] mParsedBuffer = new byte[512];
    private Thread mThread;

    String[] str_SWVer = { "E", "U" };
    String[] str_SWYear = { "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z" };
    String[] str_SWMonth = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L" };
    String[] str_SWRelVer = { "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    private String mWearingDetectStatus;

    private boolean mIsInterruptMode = true;

    private OTGStorageState mOTGState = null;
    private boolean isCarModeCheck = false;
    /**
     * It is created with the service, so it uses the main Looper. Binder calls post music-list
     * work here instead of running it on a binder thread.
     */
    private final Handler mMainHandler = new Handler();
    @SuppressWarnings("unused")
    private long connectionStartTime = 0;
    @SuppressWarnings("unused")
    private long connectionEndTime = 0;

    private boolean isRegisterMissedCallOberver = false;
    // Binder that receives remote service calls
    final IBTRemoteService.Stub mBinder = new IBTRemoteService.Stub() {
        @Override
        public void registerCallBack(IBTRemoteServiceCallBack cb, String keyString)
                throws RemoteException {
            SLog.d("Beans_MainService", "registerCallBack : " + keyString);
            if (cb != null) {
                synchronized (syncObj) {
                    SLog.d("Beans_MainService", "Key:" + keyString);
                    boolean isRegisted = true;
                    int count = callBacks.beginBroadcast();
                    if(count >0){
                        for (int i = 0; i < count; i++) {
                            if (callBacks.getBroadcastItem(i) != null && callBacks.getBroadcastItem(i).getKeyString().equals(keyString)) {
                                isRegisted = false;
                                SLog.d("Beans_MainService", "callBacks has same..");
                                break;
                            }
                        }
                    }
                    callBacks.finishBroadcast();

                    if (isRegisted) {
                        SLog.d("Beans_MainService", "callBacks is registered : " + keyString);
                        callBacks.register(cb);
                    } else {
                        SLog.d("Beans_MainService", "callBacks is not registered." + keyString);
                    }
                }
            }
        }

        @Override
        public void unregisterCallBack(IBTRemoteServiceCallBack cb)
                throws RemoteException {
            if (cb != null) {
                synchronized (syncObj) {
                    callBacks.unregister(cb);
                }
            }
        }

        @Override
        public String getBTDeviceName() throws RemoteException {
            return MainService.this.getBTDeviceName();
        }

        @Override
        public void setBTDeviceName(String name) throws RemoteException {
            // A null or empty name resets the alias to the device's own name. The broadcast still
            // carries the name as given. Without a connected device nothing happens.
            SLog.d("Beans_MainService", "setBTDeviceName(String name) : " + name);
            if(mConnectedDevice == null)
                return;
            if (name != null && !name.equals("")) {
                BluetoothDeviceWrap.setAlias(mConnectedDevice, name);
            } else {
                BluetoothDeviceWrap.setAlias(mConnectedDevice, mConnectedDevice.getName());
            }
            Intent mRemoteDeviceIntent = new Intent(
                    "com.android.settings.REMOTE_NAME_CHANGED");
            mRemoteDeviceIntent.putExtra(BluetoothDevice.EXTRA_DEVICE,
                    mConnectedDevice);
            mRemoteDeviceIntent.putExtra(BluetoothDevice.EXTRA_NAME, name);
            sendBroadcast(mRemoteDeviceIntent);
        }

        @Override
        public int getBTDeviceBatLvL() throws RemoteException {
            Log.d("Beans_MainService", "getBTDeviceBatLv L() : " + mBTDeviceBatLvL);
            String address = Util.getBTAddressPerf(getApplicationContext());
            return isConnected(address) ? mBTDeviceBatLvL : -1;
        }

        @Override
        public int getBTDeviceBatLvR() throws RemoteException {
            Log.d("Beans_MainService", "getBTDeviceBatLv R() : " + mBTDeviceBatLvR);
            String address = Util.getBTAddressPerf(getApplicationContext());
            return isConnected(address) ? mBTDeviceBatLvR : -1;
        }

        @Override
        public boolean getCoupledDeviceStatus() throws RemoteException {
            Log.d("Beans_MainService", "getmCoupledDeviceStatus() : " + mCoupledDeviceStatus);
            return mCoupledDeviceStatus;
        }

        @Override
        public int getSAVolume() throws RemoteException {
            Log.d("Beans_MainService", "getSAVolume() : " + mSAVolumeLevel + " Util.isDeviceEnable(getApplicationContext()) : " + Util.isDeviceEnable(getApplicationContext()));
            return Util.isDeviceEnable(getApplicationContext()) ? mSAVolumeLevel : -1;
        }

        @Override
        public int getA2DPVolume() throws RemoteException {
            Log.d("Beans_MainService", "getA2DPVolume() : " + mA2DPVolumeLevel + " Util.isDeviceEnable(getApplicationContext()) : " + Util.isDeviceEnable(getApplicationContext()));
            return Util.isDeviceEnable(getApplicationContext()) ? mA2DPVolumeLevel : -1;
        }

        @Override
        public int getHFPVolume() throws RemoteException {
            Log.d("Beans_MainService", "getHFPVolume() : " + mHFPVolumeLevel + " Util.isDeviceEnable(getApplicationContext()) : " + Util.isDeviceEnable(getApplicationContext()));
            return Util.isDeviceEnable(getApplicationContext()) ? mHFPVolumeLevel : -1;
        }

        @Override
        public boolean isMusicPlaying() throws RemoteException {
            return MainService.this.isMusicPlaying();
        }

        @Override
        public int getBTChargingState() throws RemoteException {
            return mBTChargingState;
        }

        @Override
        public void removeTTSMessages(int id) throws RemoteException {
            if(mTTSCore!= null){
                mTTSCore.remove(id);
            }
        }

        @Override
        public int getSPPState() throws RemoteException {
            if (mSppConnector != null) {
                return mSppConnector.getState();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isEarjackConnected() throws RemoteException {
            if (mEarjackReceiver != null) {
                return mEarjackReceiver.isEarjackConnected();
            } else {
                return false;
            }
        }

        @Override
        public boolean connectToHFP(final String btAddr) {
            return MainService.this.connectToHFP(btAddr);
        }

        @Override public boolean disconnect(String address) throws RemoteException {
            return  MainService.this.disconnect(address);
        }

        @Override
        public boolean isConnected(String btAddr) throws RemoteException, NullPointerException {
            Log.d("Beans_MainService", "isConnected()");
            return MainService.this.isConnected(btAddr);
        }

        @Override
        public int getDebugStatus() throws RemoteException {
            SLog.d("Beans_MainService", "getDebugStatus()");
            if (mSppDataTransfer != null) {
                mSppDataTransfer
                        .send_SPP_Message((byte) 99);
            }
            return 0;
        }

        @Override
        public void updateDeviceRegistryConnectionState(int connectionState)
                throws RemoteException {
            MainService.updateDeviceRegistryConnectionState(MainService.this, connectionState);
        }

        @Override
        public void setAudioGuide(boolean onOff, int index, byte msg)
                throws RemoteException {
            // Payload is [1 or 0, index, msg]. index keeps only its low 8 bits, so 300 is sent as
            // 44.
            byte[] protocolData = new byte[3];
            if (onOff) {
                protocolData[0] = 1;
            } else {
                protocolData[0] = 0;
            }
            protocolData[1] = (byte) index;
            protocolData[2] = msg;
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(
                        (byte) -93, protocolData);
            }
        }

        @Override
        public void setAutoAnswering(boolean on) throws RemoteException {
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(
                        (byte) -92,
                        (byte) ((on) ? 1 : 0));
            }
        }

        @Override
        public void setAmbientSound(boolean on) throws RemoteException {
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(
                        (byte) -85,
                        (byte) ((on) ? 1 : 0));
            }
        }

        @Override
        public void setDeviceVolume(int mode, int volume) throws RemoteException {
            SLog.d("Beans_MainService", "setDeviceVolume() : " + volume);
            byte[] protocolData = new byte[2];
            // A mode outside 0..2 leaves the first byte at 0, the same as mode 0. The volume is
            // truncated to one byte.
            switch (mode) {
            case 0:
                protocolData[0] = 0;
                break;
            case 1:
                protocolData[0] = 1;
                break;
            case 2:
                protocolData[0] = 2;
                break;
            default:
                break;
            }
            protocolData[1] = (byte) volume;
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(
                    (byte) -89, protocolData);
            }
        }

        @Override
        public void setDeviceEQ(boolean isEqOn, int eqBandIndex) throws RemoteException {
            byte[] protocolData = new byte[2];
            if (isEqOn) {
                protocolData[0] = 1;
            } else {
                protocolData[0] = 0;
            }
            // Without Dolby sound enabled, the band index is shifted by 5, so 2 is sent as 7.
            if (!Util.getDolbySoundEnabled(MainService.this)) {
                eqBandIndex = eqBandIndex + 5;
            }
            protocolData[1] = (byte) eqBandIndex;
            Log.d("Beans_MainService", "setDeviceEQ() - onOff : " + isEqOn + ", index : "
                + eqBandIndex);
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(
                    (byte) -37, protocolData);
            }
        }

        @Override
        public void setReadOutset(boolean isOn, byte year, byte month,
                byte day, byte hours, byte minutes) throws RemoteException {
            MainService.this.setReadOutset(isOn, year, month, day, hours, minutes);
        }

        @Override
        public void setExerciseEarbudChange(int earbudIndex) throws RemoteException {
            MainService.this.setExerciseEarbudChange(earbudIndex);
        }
        @Override
        public void setTriathlonReset() throws RemoteException {
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(
                    (byte) -84);
            }
        }

        @Override
        public void requestSyncExerciseData() throws RemoteException {
            MainService.this.requestSyncExerciseData();
        }

        @Override
        public void sendSyncDataCheckResult(int result) throws RemoteException {
            MainService.this.sendSyncDataCheckResult(result);
        }

        @Override
        public void setUpdatedTime() throws RemoteException {
            MainService.this.setUpdateTime();
        }

        @Override
        public void setUpdatedProfile(int gender, int height, int weight,
            int unit, String birth) throws RemoteException {
            int age = MainService.this.makeAgeForHealth(birth);
            MainService.this.setUpdateProfile(gender, height, weight, unit, age);
        }

        @Override
        public void setMusicControlFeedback(int type) throws RemoteException {
            int Index = 0;
            switch (type) {
            case 0:
                Index = 0;
                break;
            case 1:
                Index = 1;
                break;
            default:
                break;
            }

            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(
                    (byte) -87, (byte) Index);
            }
        }

        @Override
        public void setShealthExerciseStatus(String status) throws RemoteException {
            MainService.this.setShealthExerciseStatus(status);
        }

        @Override
        public void setShelathInstalled(boolean installed) throws RemoteException {
            MainService.this.setShelathInstalled(installed);
        }

        @Override
        public boolean isOTGConnected() throws RemoteException {
            return MainService.this.isOTGConnected();
        }

        @Override
        public boolean isFOTAEnable() throws RemoteException {
            return mFOTATransferManager.isFOTAEnable();
        }

        @Override
        public int getLatestFOTAProgress() throws RemoteException {
            return mFOTATransferManager.getLatestFOTAProgress();
        }

        @Override
        public boolean isSppConnected() throws RemoteException {
            // Only state 3 counts as connected. A missing connector reads as not connected.
            boolean isConnected = mSppConnector != null
                && mSppConnector.getState() == 3;
            Log.d("Beans_MainService", "isSppConnected() : " + isConnected);
            return isConnected;
        }

        @Override
        public void performSend() throws RemoteException {
            Log.d("Beans_MainService", "performManualSend()");
            // The manager is re-fetched only here. The other transfer calls use whichever instance
            // the field already holds.
            mFileTransferManager = getFileTransferManager();
            mFileTransferManager.performSend();
        }

        @Override
        public boolean isOnTransferring() throws RemoteException {
            Log.d("Beans_MainService", "isOnTransferring()");
            return mFileTransferManager.isOnSending();
        }

        @Override
        public int getPercentOfTransferring() throws RemoteException {
            Log.d("Beans_MainService", "getPercentOfTransferring()");
            return mFileTransferManager.getPercent();
        }

        @Override
        public int getSendFilesState() throws RemoteException {
            Log.d("Beans_MainService", "getSendFilesState()");
            return mFileTransferManager.getSendFilesState();
        }

        @Override
        public int getSendFilesTotalCount() throws RemoteException {
            Log.d("Beans_MainService", "getSendFilesTotalCount()");
            return mFileTransferManager.getSendFilesTotalCount();
        }

        @Override
        public int getSendingPosition() throws RemoteException {
            Log.d("Beans_MainService", "getSendingPosition()");
            return mFileTransferManager.getSendingPosition();
        }

        @Override
        public int getProcessedFileCount() throws RemoteException {
            Log.d("Beans_MainService", "getProcessedFileCount()");
            return mFileTransferManager.getProcessedFileCount();
        }

        @Override
        public String getSendingFile() throws RemoteException {
            Log.d("Beans_MainService", "getSendingFile()");
            return mFileTransferManager.getSendingFile();
        }

        @Override
        public void cancelSendFiles() throws RemoteException {
            Log.d("Beans_MainService", "cancelSendFiles()");
            mFileTransferManager.cancelSendFiles();
        }

        @Override
        public void resumeLaterSendFiles() throws RemoteException {
            Log.d("Beans_MainService", "resumeLaterSendFiles()");
            mFileTransferManager.resumeLaterSendFiles();
        }

        @Override
        public void sendMessageToFileTransferManager(int message) throws RemoteException {
            Log.d("Beans_MainService", "sendMessageToFileTransferManager(" + message + ")");
            mFileTransferManager.sendMessage(message);
        }

        // For health test
        @Override
        public void setDebugInit(int state) throws RemoteException {
            // 0 initialises and 1 deinitialises. Other values are ignored.
            if (state == 0) {
                mHealthConnectivityManager.init();
            } else if (state == 1) {
                mHealthConnectivityManager.deinit();
            }
        }

        @Override
        public void setDebugSync(
            int heartRate,
            int speed,
            int cadence,
            int realTime,
            int distance,
            int altitude,
            int calories,
            int elapsed,
            int minSpeed,
            int maxSpeed,
            float maxAltitude,
            float minAltitude,
            float sumAltitude,
            float minSpeedTime,
            float maxSpeedTime) throws RemoteException {
            MainService.this.makeHealthData(heartRate, speed, cadence,
                realTime, distance, altitude, calories, elapsed,
                minSpeed, maxSpeed, maxAltitude,
                minAltitude, sumAltitude, minSpeedTime, maxSpeedTime);
        }

        @Override
        public int getMainConnectionDevice() throws RemoteException {
            Log.d("Beans_MainService", "getMainConnectionDevice() : " + mMainConnectionStatus);
            Log.i("Beans_MainService", "0 (master - left) / 1 (master - right)");
            return mMainConnectionStatus;
        }

        @Override
        public String getDebug() throws RemoteException {
            return debugStatus;
        }

        @Override
        public void debugVoiceGuide(long VN_id, float average_energy,
                int driving_time, float current_energy, int smart_glance_count)
                throws RemoteException {
            SLog.d("Beans_MainService", "debugVoiceGuide()");
            if (mSppDataTransfer != null) {
                // 24-byte payload: bytes 0-7 VN_id, 8-11 average_energy, 12-15 driving_time
                // converted to float, 16-19 current_energy, 20-23 smart_glance_count.
                byte[] temp = new byte[24];
                byte[] vnId = byteUtil.longToBytebuffer(VN_id);
                byte[] averageEnergy = byteUtil
                        .floatToBytes(average_energy);
                byte[] drivingTime = byteUtil
                        .floatToBytes(driving_time);
                byte[] currentEnergy = byteUtil
                        .floatToBytes(current_energy);
                byte[] smartGlanceCount = byteUtil
                        .intToBytebuffer(smart_glance_count);
                System.arraycopy(vnId, 0, temp, 0, 8);
                System.arraycopy(averageEnergy, 0, temp, 8, 4);
                System.arraycopy(drivingTime, 0, temp, 12, 4);
                System.arraycopy(currentEnergy, 0, temp, 16, 4);
                System.arraycopy(smartGlanceCount, 0, temp, 20, 4);
                mSppDataTransfer.send_SPP_Message(
                        (byte) 100, temp);
            }
        }

        @Override
        public void enableHRsensor(boolean on) throws RemoteException {
            if (mSppDataTransfer != null) {
                if (on) {
                    mSppDataTransfer.send_SPP_Message(
                            (byte) 101,
                            (byte) 1);
                } else {
                    mSppDataTransfer.send_SPP_Message(
                            (byte) 101,
                            (byte) 0);
                }
            }
        }

        @Override
        public void requestStorageStatus() throws RemoteException {
            if (mSppDataTransfer != null) {
                Log.d("Beans_MainService", "requestStorageStatus():");
                mSppDataTransfer.send_SPP_Message((byte) -64);
            } else {
                Log.e("Beans_MainService", "requestStorageStatus(): mSppDataTransfer != null");
            }
        }

        @Override
        public void setUpdateLanguage(int code) throws RemoteException {
            MainService.this.setUpdateLanguage(code);
        }

        @Override
        public String getDeviceVersion() throws RemoteException {
            return MainService.deviceSWVer;
        }

        @Override
        public int getSerialNumberRequest() throws RemoteException {
            SLog.d("Beans_MainService", "getSerialNumberRequest ");
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message((byte) 102);
            }
            return 0;
        }

        @Override
        public String getSerialNumberLeft() throws RemoteException {
            return mSerialNumberLeft;
        }

        @Override
        public String getSerialNumberRight() throws RemoteException {
            return mSerialNumberRight;
        }

        @Override
        public void setConnectionRelease() throws RemoteException {
            SLog.d("Beans_MainService", "setDisconnectRequest ");
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message((byte) -83);
            }
        }

        @Override
        public void requestMusicPlaylist() throws RemoteException {
            // The music-list requests are posted to the main thread. The sync status, progress,
            // playlist and shuffle calls below run on the binder thread.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMusicListManager.requestMusicPlaylist();
                }
            });
        }

        @Override
        public void fotaSend(String path, final String version,
                final int fileType) {
            mFOTATransferManager.fotaSend(path, version, fileType);
        }

        @Override
        public void sendPlayControlReq(int Control_cmd, int ListIndex, int SongIndex)throws RemoteException{
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMusicListManager.sendPlayControlReq(Control_cmd, ListIndex, SongIndex);
                }
            });
        }

        @Override
        public void sendFavoriteReq(int cmd, int songIndex)throws RemoteException{
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMusicListManager.sendFavoriteReq(cmd, songIndex);
                }
            });
        }

        @Override
        public void sendReorderPlaylistReq(int customPlaylistIndex, int musicIndexCnt) throws RemoteException{
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMusicListManager.sendReorderPlaylistReq(customPlaylistIndex, musicIndexCnt);
                }
            });
        }

        @Override
        public void requestDeleteMusicFiles(int[] musicIndexes) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMusicListManager.sendDeleteMusicFilesReq(musicIndexes);
                }
            });
        }

        @Override
        public int getMusicListSyncStatus() throws RemoteException {
            return mMusicListManager.getSyncStatus();
        }

        @Override
        public int getMusicListSyncProgress() throws RemoteException {
            return mMusicListManager.getSyncProgress();
        }

        @Override
        public void setMusicPlaylist(int playlistType) throws RemoteException {
            mMusicListManager.setPlaylist(playlistType);
        }

        @Override
        public void setMusicShuffle(int shuffleType) throws RemoteException {
            mMusicListManager.setShuffle(shuffleType);
        }

        @Override
        public void sendFindMyGear(boolean isOn) {
            SLog.d("Beans_MainService", "sendFindMyGear " + isOn);
            if (isOn) {
                if (mSppDataTransfer != null) {
                    mSppDataTransfer.send_SPP_Message((byte) -32);
                }
            } else {
                if (mSppDataTransfer != null) {
                    mSppDataTransfer.send_SPP_Message((byte) -31);
                }
            }
        }

        @Override
        public String getWearingDetectStatus() {
            // With no status from the device yet, the value stored in prefs is returned.
            if (mWearingDetectStatus == null) {
                return Util.
                        getWearingDetectionPrefs(getApplicationContext());
            }
            SLog.d("Beans_MainService", "getWearingDetectStatus " + mWearingDetectStatus);
            return mWearingDetectStatus;
        }

        @Override
        public void sendMuteEarbud(int earbudIndex, int muteState) {
            SLog.d("Beans_MainService", "sendMuteEarbud " + earbudIndex + " ," + muteState);
            // Index and state are each truncated to one byte.
            byte[] temp = { (byte) earbudIndex, (byte) muteState };
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message((byte) -24, temp);
            }
        }

        @Override
        public int getExerciseEarbud(){
            SLog.d("Beans_MainService", "getExerciseEarbud ");
            return mExerciseEarbud;
        }

        @Override
        public void sendExerciseSettings(boolean startRequest, int earbud, boolean isGPS,
                boolean readOutset) {
            MainService.this.sendExerciseSettings(startRequest, earbud, isGPS, readOutset);
        }

        @Override
        public void sendSelectedPacerData(int recordIndex) {
            MainService.this.setExerciseCoachData(recordIndex);
            // Reset to false on every new SPP connection.
            mIsSentPacerSetterData = true;
        }

        @Override
        public int getLeftEarbudMuteState() {
            return mLeftEarbudMute;
        }

        @Override
        public int getRightEarbudMuteState() {
            return mRightEarbudMute;
        }

        @Override
        public boolean getDeviceCoupledState() {
            return mDeviceStateManager.getDeviceCoupledState();
        }

        @Override
        public void sendUpdatedDBInfo() {
            MainService.updatePaceData(MainService.this);
            MainService.sendBroadcastOnChangedPaceSetterDB(MainService.this);
        }

        @Override
        public void sendRequestDataToSHealth() {
            mHealthConnectivityManager.sendRequestDataToSHealth();
        }

        @Override
        public void setConnectionDeviceStatus(String address, int connectionStatus) {
            mHealthConnectivityManager.setConnectionDeviceStatus(address, connectionStatus);
        }

        @Override
        public void setRegisterDeviceStatus(String address, int deviceRegStatus) {
            mHealthConnectivityManager.setRegisterDeviceStatus(address, deviceRegStatus);
        }

        @Override
        public void requestToChangeMediaPath(int path) {
            mMediaPathManager.requestToChangeMediaPath(path);
        }

        @Override
        public int getDeviceMediaPathState() {
            return mMediaPathManager.getDeviceMediaPathState();
        }

        @Override
        public int getDeviceMediaPathSetting() {
            return mMediaPathManager.getDeviceMediaPathSetting();
        }

        @Override
        public boolean isSentPaceSetterData() {
            return mIsSentPacerSetterData;
        }

        @Override
        public boolean isBTHeadsetAudioConnected() {
            return MainService.this.isBTHeadsetAudioConnected();
        }

        @Override
        public void onClickMusicTestButton1() {
            Log.e("Beans_MainService", "onClickMusicTestButton1");
        }

        @Override
        public void onClickMusicTestButton2() {
            Log.e("Beans_MainService", "onClickMusicTestButton2");
        }
        @Override
        public void checkSupportInbandringtone() {
            // Nothing is stored unless a headset proxy exists on a Samsung device at API 23 or
            // later. The previous preference then stays.
            if ((mBTHeadset != null) && Util.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isSupported = braladex.android.bluetooth.BluetoothHeadset.proxyGetFeatureSettings(mBTHeadset, braladex.android.bluetooth.BluetoothHeadset.FEATURE_ID_SUPPORTED_INBAND) == 1 ? true : false;
                Log.d("Beans_MainService", "checkSupportInbandringtone() : " + isSupported);
                if (isSupported) {
                    Util.setInbandSupprotPrefs(getApplicationContext(), true);
                } else {
                    Util.setInbandSupprotPrefs(getApplicationContext(), false);
                }
            }
        }

        @Override
        public int getDevicePlaylistIndex() {
            return mMusicListManager.getDevicePlaylistIndex();
        }

        @Override
        public int getDeviceSppRoleDevice() {
            return mDeviceStateManager.getSppRoleDevice();
        }

        @Override
        public boolean isCallStatus() {
            return mCallState;
        }

        @Override
        public int getVolumeMode() {
            return mVolumeMode;
        }

        @Override
        public void updateDefaultVoiceRecognition(int currentPrefer) {
            MainService.this.updateDefaultVoiceRecognition(currentPrefer);
        }

        @Override
        public void BtRssiRequest() {
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message((byte) 98);
            }
        }

        @Override
        public String getRssi() throws RemoteException {
            return rssiValue;
        }

        @Override
        public void setAmbientVolume(int volume) {
            Log.e("Beans_MainService", "setAmbientVolume() : " + volume);
            byte level = (byte) volume;
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message((byte) -51, level);
            }
        }

        @Override
        public void setAmbientType(int type) {
            Log.e("Beans_MainService", "setAmbientType() : " + type);
            byte bType = (byte) type;
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message((byte) -50, bType);
            }
        }

        @Override
        public void setLockTouchpad(boolean isOn, int type) {
            byte[] protocolData = new byte[2];
            if (isOn) {
                protocolData[0] = 1;
            } else {
                protocolData[0] = 0;
            }
            protocolData[1] = (byte) type;
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message((byte) -22, protocolData);
            }
        }

        @Override
        public int getOTGState() {
            // Created on first use. In develop mode the state always reads 2.
            if (mOTGState == null) {
                mOTGState = new OTGStorageState(MainService.this);
            }
            int state = mOTGState.getState();
            if (DeviceStorageUtil.DEVELOP_MODE) {
                state = 2;
            }
            Log.d("Beans_MainService", "getOTGState() : " + state);
            return state;
        }

        @Override
        public boolean isDeviceOldVersion() {
            boolean isOldVersion;

            if (deviceSWVer != null) {
                String lastVersion = "R140XXUAQL2";

                // This is a text comparison, not a numeric one. Strings are compared character by
                // character, and a version equal to the reference counts as old.
                isOldVersion = (deviceSWVer.compareTo(lastVersion) <= 0) ? true
                                : false;
            } else {
                // Without a version string, an MR version below 1 counts as old.
                isOldVersion = (Util.getVersionOfMR(MainService.this) >= 1) ? false
                                : true;
            }

            return isOldVersion;
        }

        @Override
        public void registerMissedCallObserver() {
            try {
                if (isRegisterMissedCallOberver) {
                    Log.d("Beans_MainService", "Already registered MissedCallObserver");
                    return ;
                }

                if (PermissionManager.getInstance().isPermissionGranted(
                        MainService.this, Manifest.permission.READ_CALL_LOG)) {
                    getApplicationContext().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,
                            false,
                            missedCallNotificationObserver);

                    // Call-state listening is cleared with LISTEN_NONE and then re-added, so
                    // registering again does not leave a second subscription.
                    telephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                    telephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

                    // The flag is set before the query. An empty call log
                    // (CursorIndexOutOfBoundsException) therefore still counts as registered, with
                    // mMissedCallTime left unchanged.
                    isRegisterMissedCallOberver = true;
                    Log.d("Beans_MainService", "register MissedCallObserver");

                    // " limit 1" is appended to the sort order so only the newest row is returned.
                    // Its date becomes the baseline, so an entry already in the log is not
                    // announced as new.
                    Cursor cursor = getApplicationContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                            null, null, null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER + " limit 1;");

                    int dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);

                    cursor.moveToFirst();

                    mMissedCallTime = cursor.getString(dateColumn);

                    cursor.close();
                }
            } catch (SecurityException e) {
                Log.d("Beans_MainService", "Permission is not granted");
            } catch (CursorIndexOutOfBoundsException e) {
                Log.d("Beans_MainService", "There is no data");
            } catch (Exception e) {
                Log.d("Beans_MainService", "missed call observer exception");
            }
        }
    };

    private Handler mServiceHandler = new Handler() {
        // Message codes: 61440 speaks the queued TTS, 61441 announces an incoming call (obj is the
        // number as a String), 61442 shows the connected notification, and 61443 retries HFP (obj
        // is the BluetoothDevice).
        @Override
        public void handleMessage(Message msg) {
            String appName;
            String details = null;
            VoiceNotificationMessage vnMsg;

            switch (msg.what) {
            case 61440:
                Log.d("Beans_MainService", "MESSAGE SPEAK TTS");
                if (mTTSCore != null) {
                    mTTSCore.makeTTS(MainService.this);
                }
                break;
            case 61441:
                details = "com.android.incoming";
                String number = (String) msg.obj;

                appName = getResources().getString(
                        R.string.notification_incoming_call);
                Log.d("Beans_MainService", "MESSAGE_SPEAK_CALL_TTS_appName" + appName);

                // When speaking the caller name is supported, this handler announces nothing and
                // leaves the call to that path.
                if (Util.isSupportSpeakCallerName()) {
                    return;
                }
                String mRemoteDevice = Util.getBTAddressPerf(MainService.this);
                BluetoothDevice mDevice = Util.getBluetoothDevice(mRemoteDevice);

                if (mBTHeadset == null) {
                    return;
                }
                // An announcement is made only when HFP is connected to the preferred device and
                // in-band ringtone is enabled for that address.
                if ((mBTHeadset.getConnectionState(mDevice) == BluetoothProfile.STATE_CONNECTED)
                        && (Util.getInbandRingtone(MainService.this,
                            mRemoteDevice))) {
                    Log.d("Beans_MainService", "HFP connect, inbandringtone true");
                    if (!Util.checkAllStatus(MainService.this, details)) {
                        return;
                    }

                    String setting = Util.getAppNotificationDetails(
                            MainService.this, details);

                    // The setting selects one of two fields. "app_name" keeps the app name and
                    // drops the number. Any other value keeps the number and drops the app name.
                    if (setting.equals("app_name")) {
                        number = null;
                    } else {
                        appName = null;
                        Log.d("Beans_MainService", "details, removed app name");
                    }
                    Long pullTime = System.currentTimeMillis();
                    vnMsg = new VoiceNotificationMessage(
                            4866, details, appName,
                            number, null, pullTime);
                    Intent intent = new Intent(
                            "com.samsung.accessory.beans.service.UPDATE_VN_EVENT");
                    intent.putExtra("vn_extra_no_vibration", true);
                    intent.putExtra("vn_extra_msg", vnMsg);
                    handleVoiceNotification(intent);
                }

                break;
                case 61442:
                    Log.d("Beans_MainService", "NOTI SPP CONNECTED");
                    String address = Util.getBTAddressPerf(MainService.this);
                    String name = Util.getDeviceAliasName(address);
                    NotificationHandler.setNotification(MainService.this, NotificationHandler.CONNECTED, name);
                    break;
            case 61443:
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                SLog.d("Beans_MainService", "delay 3000 for a2dp -> hfp");
                boolean bHfpReq = false;
                if (mBTHeadset == null) {
                    return;
                }
                // If HFP is already connected, no connect request is made and SPP starts directly.
                // The retry budget is refilled to 3 only if it was spent.
                if (mBTHeadset.getConnectionState(device) != BluetoothProfile.STATE_CONNECTED) {
                    bHfpReq = BluetoothHeadsetWrap.connect(mBTHeadset, device);
                    Log.d("Beans_MainService", "HFP connection request " + bHfpReq);
                } else {
                    bHfpReq = true;
                    Log.d("Beans_MainService", "++ connectSPP by connectToHFP : ");
                    if (mBTRepeatCounter <= 0) {
                        mBTRepeatCounter = 3;
                    }
                    connectSPP(device, 0);
                }

                // A refused request is reported as a profile failure only when the headset is
                // still fully disconnected. A pending connect is left to the HFP broadcast.
                if (!bHfpReq) {
                    Log.d("Beans_MainService", "Profile Connection is fail");
                    SLog.d("Beans_MainService", "BluetoothHeadset state :"
                            + mBTHeadset.getConnectionState(device));
                    if ((mBTHeadset.getConnectionState(device) == BluetoothProfile.STATE_DISCONNECTED)) {
                        callBacksProfileFail();
                    }
                }
                break;
            }
        }
    };

    private BroadcastReceiver mCalendarReceiver = new CalendarReceiver();
    private BroadcastReceiver mAlarmReceiver = new AlarmReceiver();
    private BroadcastReceiver mConfigChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SLog.d("Beans_MainService", "mConfigChangeReceiver : " + intent.getAction());

            Configuration configuration = getResources().getConfiguration();

            // Nothing is recorded while mPrevLocale is null, so it must be seeded elsewhere before
            // locale changes can be detected. Orientation is tracked only inside this branch.
            if (configuration != null && mPrevLocale != null) {
                Log.d("Beans_MainService", "Locale is changed : "
                        + mPrevLocale
                        + " -> "
                        + configuration.locale.toString()
                        + " , "
                        + Util.isDeviceEnable(getApplicationContext()));

                boolean isLocaleChanged =
                        !mPrevLocale.equals(configuration.locale.toString());

                if (isLocaleChanged) {
                    updateConnectionNotification();
                }

                mPrevOrientation = configuration.orientation;
                mPrevLocale = configuration.locale.toString();
            }
        }

    };

    private BroadcastReceiver mEmergencyChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SLog.d("Beans_MainService", "mEmergencyChangeReceiver : " + intent.getAction());
            NotificationHandler.cancel(MainService.this);
        }

    };

    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int state = -1;
            int prevState = -1;
            Log.d("Beans_MainService", "++ BluetoothReceiver in MainService ++ : " + action);
            BluetoothDevice currentDevice = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            int n = -1;
            if (currentDevice != null) {
                String currentAddress = currentDevice.getAddress();
                Log.d("Beans_MainService", "DEVICE ADDRESS : " + currentAddress);
                // Events for an address still marked as first-time in prefs are ignored for every
                // action handled here.
                boolean isFirst = Util.getFirstPerf(MainService.this, currentAddress);
                if (isFirst) {
                    Log.w("Beans_MainService", "Not registered device!!");
                    return;
                }
                // n maps the action to 0 HFP, 1 A2DP, 2 bond, 3 alias. Any other action gives -1
                // and falls to default.
                if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    n = 1;
                } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
                        .equals(action)) {
                    n = 0;
                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
                        .equals(action)) {
                    n = 2;
                } else if ("android.bluetooth.device.action.ALIAS_CHANGED"
                        .equals(action)) {
                    n = 3;
                }

                switch (n) {
                case 0:
                    prevState = intent.getIntExtra(
                            BluetoothHeadset.EXTRA_PREVIOUS_STATE, -1);
                    // A missing state extra defaults to 0, which is STATE_DISCONNECTED, so it is
                    // handled as a disconnect.
                    state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
                    Log.d("Beans_MainService", "++ HFP_PREVIOUS       state :" + prevState);
                    Log.d("Beans_MainService", "++ HFP_STATE_CHANGED  state :" + state);
                    // A drop from connecting straight to disconnected counts as a failed attempt
                    if ((prevState == BluetoothHeadset.STATE_CONNECTING)
                            && (state == BluetoothHeadset.STATE_DISCONNECTED)) {
                        // -1 is a state of this class only and does not come from the platform. It
                        // routes the failed attempt to the CONNECT_FAIL branch below.
                        state = -1;
                    }
                    switch (state) {
                    case BluetoothHeadset.STATE_CONNECTED:
                        Log.d("Beans_MainService", "HFP_STATE_CHANGED : STATE_CONNECTED");
                        // HFP being up is what starts SPP. mConnectionReceiver picks up this
                        // broadcast with a full budget of 3 retries. The SLog dump buffer is
                        // cleared so it covers only the new session.
                        Intent intentHfpConn = new Intent(
                                "com.samsung.accessory.beans.service.CONNECT_TO_SPP");
                        intentHfpConn.putExtra("btdevice", currentDevice);
                        intentHfpConn.putExtra("repeat", 3);
                        MainService.this.sendBroadcast(intentHfpConn);
                        Log.d("Beans_MainService",
                                "sendBroadcast() : com.samsung.accessory.beans.service.CONNECT_TO_SPP");
                        connectionStartTime = System.currentTimeMillis();
                        connectionEndTime = 0;
                        SLog.dumpBuffer.delete(0, SLog.dumpBuffer.length());
                        SLog.dumpBuffer.trimToSize();
                        break;
                    case BluetoothHeadset.STATE_DISCONNECTED:
                        Log.d("Beans_MainService", "HFP_STATE_CHANGED : STATE_DISCONNECTED");
                        updateDeviceRegistryConnectionState(MainService.this,
                            1);
                        MainService.this.sendBroadcast(new Intent(
                                "com.samsung.accessory.beans.service.DISCONNECT_SPP_CONNECTION"));
                        Log.d("Beans_MainService","sendBroadcast() : com.samsung.accessory.beans.service.DISCONNECT_SPP_CONNECTION");
                        connectionEndTime = System.currentTimeMillis();
                        break;
                    case BluetoothHeadset.STATE_CONNECTING:
                        Log.d("Beans_MainService", "HFP_STATE_CHANGED : STATE_CONNECTING");
                        break;
                    case -1:
                        Log.d("Beans_MainService", "HFP_STATE_CHANGE : STATE_CONNECTING_FAILED");
                        MainService.this.sendBroadcast(new Intent(
                                "com.samsung.accessory.beans.service.CONNECT_FAIL"));
                        Log.d("Beans_MainService",
                                "sendBroadcast() : com.samsung.accessory.beans.service.CONNECT_FAIL");
                        break;
                    case BluetoothHeadset.STATE_DISCONNECTING:
                        break;
                    }
                    break;
                case 1:
                    prevState = intent.getIntExtra(
                            BluetoothA2dp.EXTRA_PREVIOUS_STATE, -1);
                    state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, 0);
                    Log.d("Beans_MainService", "++ A2DP_PREVIOUS       state :" + prevState);
                    Log.d("Beans_MainService", "++ A2DP_STATE_CHANGED  state :" + state);
                    break;
                case 2:
                    int oldBondState = intent
                            .getIntExtra(
                                    BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                                    BluetoothDevice.ERROR);
                    int newBondState = intent.getIntExtra(
                            BluetoothDevice.EXTRA_BOND_STATE,
                            BluetoothDevice.ERROR);
                    Log.d("Beans_MainService", "++ BOND_PREVIOUS       state :" + oldBondState);
                    Log.d("Beans_MainService", "++ BOND_STATE_CHANGED  state :" + newBondState);
                    if (Util.getFirstPerf(MainService.this, currentAddress)) {
                        break;
                    } else {
                        // Only the bonded-to-none transition (an unpair) deletes the registry
                        // entry and the S Health registration and hides the connection
                        // notification. Other bond changes are only logged.
                        if ((oldBondState == BluetoothDevice.BOND_BONDED)
                                && (newBondState == BluetoothDevice.BOND_NONE)) {
                            Log.d("Beans_MainService",
                                    "BOND_STATE_CHANGED : BOND_NONE - delete DB information");
                            deleteDeviceIdRegistry(MainService.this, currentAddress);
                            if (Util.IsInstalledSHealthPackage(MainService.this)
                                    && Util.isAvailableShealthVersion(MainService.this)) {
                                setRegisterDeviceStatus(currentAddress,
                                        10);
                            }
                            NotificationHandler.cancel(MainService.this); // hide
                                                                          // notification
                            FOTANotificationManager.getInstance()
                            .showSelectedNotification(
                                    57354);
                        }
                    }
                    break;
                case 3:
                    // An alias change is forwarded as a service start with the same action,
                    // limited to this package.
                    Intent startDev = new Intent(
                            "android.bluetooth.device.action.ALIAS_CHANGED");
                    startDev.setPackage(MainService.this.getPackageName());
                    RenteVikUtil.startService(MainService.this, startDev);
                    break;
                default:
                    break;
                }
            } else {
                Log.e("Beans_MainService", "device is null!!");
            }
        }
    };

    private final BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            SLog.d("Beans_MainService", "action:" + action);
            int close_reason = -1;
            if (action
                    .equals("com.samsung.accessory.beans.service.CONNECT_FAIL")) {
                callBacksSppStatusChange(-1);
            } else if (action
                    .equals("com.samsung.accessory.beans.service.CONNECT_TO_SPP")) {
                Log.d("Beans_MainService", " ++ action connect to spp");
                // State 3 is connected. A repeated request while connected only re-marks the
                // registry state as 2 and does not reconnect.
                if ((mSppConnector != null)
                        && (mSppConnector.getState() == 3)) {
                    Log.d("Beans_MainService", "SPP is already connected");
                    updateDeviceRegistryConnectionState(getApplicationContext(),
                        2);
                    return;
                } else {
                    BluetoothDevice device = intent
                            .getParcelableExtra("btdevice");
                    int repeat = intent.getIntExtra("repeat", 0);
                    // A repeat above 3 is capped at 3, and a missing extra gives 0. Devices at or
                    // below JELLY_BEAN (API 16) connect with a 5000 ms delay, all later ones with
                    // none.
                    if (repeat > 3) {
                        mBTRepeatCounter = 3;
                    } else {
                        mBTRepeatCounter = repeat;
                    }
                    if (device != null) {
                        mConnectedDevice = device;
                        Log.d("Beans_MainService", "++ connectSPP , repeat=" + repeat);
                        if (Util.getSDKVer() > Build.VERSION_CODES.JELLY_BEAN) {
                            mBTConnectionState = connectSPP(device, 0);
                        } else {
                            Log.d("Beans_MainService", "connectSPP under JB ");
                            mBTConnectionState = connectSPP(device, 5000);
                        }
                    }
                }
            } else if (action
                    .equals("com.samsung.accessory.beans.service.DISCONNECT_SPP_CONNECTION")) {
                Log.d("Beans_MainService", "++ received close spp connection");
                // While a FOTA or file transfer is running, the disconnect request is ignored
                // entirely. The SPP link, device-enable flag and retry counters stay as they are.
                if (mFOTATransferManager.isFOTAEnable()) {
                    Log.d("Beans_MainService", "mFotaEnable TRUE");
                    return;
                } else if (mFileTransferManager.isRunning()){
                    Log.d("Beans_MainService", "mFileTransferManager TRUE");
                    return;
                } else {
                    SLog.e("Beans_MainService",
                            "mSppConnector" + mSppConnector
                                    + ", Util.isDeviceEnable(getApplicationContext())="
                                    + Util.isDeviceEnable(getApplicationContext()));
                    // The device is marked disabled before the connector stops. From this point
                    // the volume getters return -1.
                    Util.setDeviceEnable(MainService.this, false);
                    if ((mSppConnector != null) && (mSppConnector.getState() != 0)) {
                        Log.e("Beans_MainService",
                                "in IF ...   mSppConnector" + mSppConnector
                                + ", Util.isDeviceEnable(getApplicationContext())="
                                + Util.isDeviceEnable(getApplicationContext()));
                        mSppConnector.stop();
                    }

                    // The close reason is -1 only when retries were under way and no other-device
                    // connection was flagged. In every other case it is 0. The other-device flag
                    // is consumed here, so it affects only one disconnect.
                    if (mRetryCntSPP != 0) {
                        SLog.d("Beans_MainService", "mRetryCntSPP:" + mRetryCntSPP);
                        if (mOtherDeviceConnection) {
                            close_reason = 0;
                            mOtherDeviceConnection = false;
                        } else {
                            close_reason = -1;
                        }
                        Log.d("Beans_MainService", "closeReason : " + close_reason);
                    } else { // not mRetryCntSPP
                        close_reason = 0;
                        Log.d("Beans_MainService", "closeReason : " + close_reason);
                    }

                    mRetryCntSPP = 0;
                    mBTRepeatCounter = 0;
                    mBTConnectionState = false;
                    updateDeviceRegistryConnectionState(getApplicationContext(),
                        1);
                    String connectedAddr = Util
                            .getBTAddressPerf(context);
                    if (!connectedAddr.equals("")) {
                        SLog.d("Beans_MainService", "disconnected");
                    }
                    int peerCount;
                    synchronized (syncObj) {
                        peerCount = callBacks.beginBroadcast();
                        if (peerCount > 0) {
                            SLog.d("Beans_MainService", "callBacks.beginBroadcast()");
                            for (int i = 0; i < peerCount; i++) {
                                // The broadcast stops at the first null item, so later callbacks
                                // are not told about the disconnect.
                                if (callBacks.getBroadcastItem(i) == null) {
                                    break;
                                }
                                try {
                                    callBacks.getBroadcastItem(i)
                                            .sppStatusChange(close_reason);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        } // callBacks.beginBroadcast()
                        callBacks.finishBroadcast();
                    }
                    // Only a disconnect that carries "bt_status" = true hides the connection
                    // notification.
                    boolean unpair = intent.getBooleanExtra("bt_status", false);
                    if (unpair) {
                        Log.d("Beans_MainService", "unpaired BT Device");
                        NotificationHandler.cancel(context); // hide notification
                    }
                    Util.setLastBtDisconnectionTime(Calendar.getInstance()
                            .getTimeInMillis());
                }
            }
            Log.d("Beans_MainService", "mBTConnectionState::" + mBTConnectionState);
        }
    };

    private final ContentObserver interruptionsModeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d("Beans_MainService", "interruptionsModeObserver");
            // Any zen mode other than off sets mIsInterruptMode to false. In the ringing path a
            // false value alone enables in-band ringtone.
            int setting = Settings.Global.getInt(getContentResolver(),
                    Constants.ZEN_MODE, Constants.ZEN_MODE_OFF);

            if (setting != Constants.ZEN_MODE_OFF) {
                mIsInterruptMode = false;
            } else {
                mIsInterruptMode = true;
            }
            Log.d("Beans_MainService", "mIsInterruptMode = " + mIsInterruptMode);
        }
    };


    /**
     * onChange runs on the Looper of the Handler passed at construction. The service is built on
     * the main thread, so the Handler created inside also posts there.
     */
    private final ContentObserver missedCallNotificationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d("Beans_MainService", "onChange: " + selfChange);

            if (!PermissionManager.getInstance().isPermissionGranted(getApplicationContext(),
                    Manifest.permission.READ_CALL_LOG)) {
                Log.d("Beans_MainService", "no permission");
                return;
            }

            try {
                Cursor cursor = getApplicationContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        null, null, null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER + " limit 1;");
                int typeColumnIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int dateColumnIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
                int numberColumnIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);

                cursor.moveToFirst();
                String type = cursor.getString(typeColumnIndex);
                String date = cursor.getString(dateColumnIndex);
                final String numberText = cursor.getString(numberColumnIndex);

                Log.d("Beans_MainService", date + ", " + mMissedCallTime);

                // CallLog changes fire for edits to the same row as well. A newest entry whose
                // date equals the last one seen is ignored, so one missed call is announced once.
                if ((date != null) && (mMissedCallTime != null) && (date.equals(mMissedCallTime))) {
                    Log.d("Beans_MainService", "no missed call");
                    cursor.close();
                    return;
                }

                // TYPE is read as text, so it is compared with MISSED_TYPE rendered as a string.
                // Any other call type updates nothing, not even mMissedCallTime.
                if (Integer.toString(CallLog.Calls.MISSED_TYPE).equals(type)) {
                    Log.d("Beans_MainService", "Missed Call");
                    mMissedCallTime = date;

                    Handler handler = new Handler();
                    // The announcement waits 1500 ms. The notification checks run when the delay
                    // ends, not when the log changed.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            String details = "missed call";
                            if (!Util.checkAllStatus(getApplicationContext(),
                                    details)) {
                                return;
                            }

                            String appName = getResources().getString(
                                    R.string.notification_missed_call);

                            String number = numberText;
                            VoiceNotificationMessage vnMsg = new VoiceNotificationMessage(
                                    4869, details,
                                    appName, number, null,
                                    System.currentTimeMillis());
                            Intent intent = new Intent();
                            intent.putExtra("vn_extra_msg", vnMsg);
                            handleVoiceNotification(intent);
                        }
                    }, 1500); // wait for 1.5s
                } else {
                    Log.d("Beans_MainService", "Not missed call " + type);
                }
                cursor.close();
            } catch (SecurityException e) {
                Log.d("Beans_MainService", "Permission is not granted");
            } catch (CursorIndexOutOfBoundsException e) {
                Log.d("Beans_MainService", "There is no data");
            } catch (Exception e) {
                Log.d("Beans_MainService", "missed call observer exception");
            }
        }
    };


    private final BroadcastReceiver mVNMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Beans_MainService", " mVNMessageReceiver action");
            handleVoiceNotification(intent);
        }

    };

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.i("Beans_MainService", "onCallStateChanged " + state);

            // A null incomingNumber is treated as length 0 and, in the ringing branch, replaced by
            // "". The 61441 handler casts msg.obj to String.
            int length = incomingNumber != null ? incomingNumber.length() : 0;
            SLog.i("Beans_MainService", "onCallStateChanged incomingNumber: " + incomingNumber);
            SLog.i("Beans_MainService", "onCallStateChanged numberLength: " + length);
            
            // check connected bluetooth headset
            if ((mBTHeadset != null) && (mConnectedDevice != null)) {
                SLog.d("Beans_MainService", "PhoneStateListener :: " + state);
            }
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Log.d("Beans_MainService", "Idle State::mCallVnStarted = " + mCallVnStarted);
                mCallState = false;
                if (mTTSCore != null) {
                    mTTSCore.setCallState(TelephonyManager.CALL_STATE_IDLE);
                    // When a call interrupted an announcement, the announcement is forced to
                    // finish. Otherwise queued messages resume 2000 ms after the call, but only
                    // when mAlarmTTSTh is set.
                    if (mCallVnStarted == true) {
                        Log.d("Beans_MainService",
                                "Idle State:: during incoming call, so force to done");
                        mTTSCore.stopTTS(false);
                    } else if (mTTSCore.isQueueEmpty() == false) {
                        if (mAlarmTTSTh != null) {
                            mServiceHandler.sendEmptyMessageDelayed(61440, 2000);
                        }
                    }
                }

                Util.setCallStatePrefs(MainService.this, mCallState);

                break;

            case TelephonyManager.CALL_STATE_RINGING:
                Log.d("Beans_MainService", "Ringing State");
                mCallState = true;
                if (mTTSCore != null) {
                    mTTSCore.setCallState(TelephonyManager.CALL_STATE_RINGING);
                    if (mTTSCore.isSpeaking()) {
                        mTTSCore.stopTTS(false);
                    }
                }

                // The in-band ringtone choice is stored per preferred address on every ring. It
                // needs in-band support and media path state 1, plus either mIsInterruptMode false
                // or voice and incoming-call notifications enabled.
                if (Util.isInbandRingtone(MainService.this)
                        && (mMediaPathManager.getDeviceMediaPathState() == 1)
                        && (!mIsInterruptMode || (Util
                                .getVoiceNotifcationEnable(MainService.this) && Util
                                .isAppNotificationEnabled(MainService.this,
                                        "com.android.incoming")))) {
                    Util.setInbandRingtone(MainService.this,
                            Util.getBTAddressPerf(MainService.this), true);
                } else {
                    Util.setInbandRingtone(MainService.this,
                            Util.getBTAddressPerf(MainService.this), false);
                }

                if (incomingNumber == null) {
                    incomingNumber = "";
                }
                // No announcement is made for a second call that rings while the previous call
                // state was OFFHOOK.
                if ((mTTSCore != null)
                        && (mTTSCore.getprevCallState() == TelephonyManager.CALL_STATE_OFFHOOK)) {
                    Log.d("Beans_MainService",
                            "Ringing State:: in case of 2nd call, TTS do not start in parent device.");
                } else {
                    Message msg = mServiceHandler.obtainMessage(
                            61441, incomingNumber);
                    mServiceHandler.sendMessage(msg);
                }


                Util.setCallStatePrefs(MainService.this, mCallState);

                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.d("Beans_MainService", "Calling State:: mCallVnStarted = " + mCallVnStarted);
                mCallState = true;
                if (mTTSCore != null) {
                    mTTSCore.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
                    if (mTTSCore.isAllSpeaking() || mCallVnStarted) {
                        mTTSCore.stopTTS(false);
                    }
                }

                Util.setCallStatePrefs(MainService.this, mCallState);

                break;
            }

            // Every client gets command 40990 with arg 0 for idle and 1 for ringing or off-hook.
            synchronized (syncObj) {
                int peerCount = callBacks.beginBroadcast();
                for (int k = 0; k < peerCount; k++) {
                    try {
                        if (state == TelephonyManager.CALL_STATE_IDLE) {
                            Log.d("Beans_MainService", "CB_CALL_STATE : 0");
                            callBacks
                                    .getBroadcastItem(k)
                                    .handleServiceCommand(
                                            40990, 0, 0);
                        } else {
                            Log.d("Beans_MainService", "CB_CALL_STATE : 1");
                            callBacks
                                    .getBroadcastItem(k)
                                    .handleServiceCommand(
                                            40990, 1, 0);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callBacks.finishBroadcast();
            }
        }
    };

    private final BroadcastReceiver mCallStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            Log.d("Beans_MainService", "mCallStateReceiver action ");
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                Log.d("Beans_MainService", "ACTION_PHONE_STATE_CHANGED : " + mBTHeadset + " : "
                        + mConnectedDevice);

                if (bundle == null) {
                    return;
                }

                String phnStatus = bundle
                        .getString(TelephonyManager.EXTRA_STATE);
                if ((mBTHeadset != null) && (mConnectedDevice != null)) {
                    Log.d("Beans_MainService", "Call state is changed: " + phnStatus);
                }
                if (phnStatus
                        .equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                    Log.d("Beans_MainService", "Ringing State");

                    if (mTTSCore != null) {
                        mTTSCore.setCallState(TelephonyManager.CALL_STATE_RINGING);
                        if (mTTSCore.isSpeaking()) {
                            mTTSCore.stopTTS(false);
                        }
                    }
                } else if (phnStatus
                        .equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    Log.d("Beans_MainService", "Idle State");
                    if (mTTSCore != null) {
                        mTTSCore.setCallState(TelephonyManager.CALL_STATE_IDLE);
                        // The IDLE broadcast ends an in-call announcement through mCallUPListener.
                        // Queued messages restart 1000 ms later, 1 s sooner than the listener
                        // path.
                        mTTSCore.mCallUPListener.onDone("tts_with_sco_call");
                        if (mTTSCore.isQueueEmpty() == false) {
                            Message msg = mServiceHandler.obtainMessage(
                                    61440, 0, 0);
                            mServiceHandler.sendMessageDelayed(msg, 1000);
                        }
                    }
                } else if (phnStatus
                        .equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    Log.d("Beans_MainService", "Calling State");
                    if (mTTSCore != null) {
                        // For OFFHOOK, speech is stopped before the call state is set. The ringing
                        // branch sets the state first.
                        if (mTTSCore.isSpeaking()) {
                            mTTSCore.stopTTS(false);
                        }
                        mTTSCore.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
                    }

                }
            }
        }
    };

    private final Handler mSPPMonitor = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.d("Beans_MainService", "mSPPMonitor, " + msg.what);

            switch (msg.what) {
            case 4098: // SPP state change
                Log.d("Beans_MainService", "=== SPP STATE_CHANGE : " + msg.arg1
                        + ", mBTRepeatCounter=" + mBTRepeatCounter
                        + ", mRetryCntSPP=" + mRetryCntSPP);
                switch (msg.arg1) {
                case 0:
                    // STATE_NONE is held back while mRxBuffer still has bytes. It is rechecked
                    // every 100 ms, up to 5 times (about 500 ms in all), so data that arrived just
                    // before the link dropped can still be parsed before teardown.
                    // Message.obtain(msg) queues a copy because the Looper recycles msg once
                    // handleMessage returns, and the same instance cannot be queued again.
                    if (!isRxBufferEmpty()
                            && (mSppStateNoneDelayCounter < 5)) {
                        Log.w("Beans_MainService",
                                "=== SPP STATE_CHANGE : delay SppConnector.STATE_NONE msg !!! "
                                        + mSppStateNoneDelayCounter);
                        // need to handle buffered msg
                        sendMessageDelayed(Message.obtain(msg), 100);
                        mSppStateNoneDelayCounter++;
                        break;
                    } else {
                        // remove all the buffered message
                        removeMessages(4100);
                        mSppStateNoneDelayCounter = 0;
                    }
                    handleNoneStatus(this, msg);
                    // This is reported as a failed connection (-1) only when the retry budget is
                    // spent and at least one retry was made. Any other drop is a plain STATE_NONE
                    // (0), which also resets the SPP role. Both paths zero the retry counters, so
                    // the next connect starts fresh.
                    if ((mBTRepeatCounter < 1) && (mRetryCntSPP != 0)) {
                        SLog.d("Beans_MainService", "++ Call callBacksSppStatusChange : CONNECTION_FAILED++");
                        callBacksSppStatusChange(-1);
                        broadcastSppStatus(-1);
                        mRetryCntSPP = 0;
                        mBTRepeatCounter = 0;
                    } else {
                        SLog.d("Beans_MainService", "++ Call callBacksSppStatusChange : STATE_NONE ++");
                        callBacksSppStatusChange(0);
                        broadcastSppStatus(0);
                        mRetryCntSPP = 0;
                        mBTRepeatCounter = 0;
                        mDeviceStateManager.initSppRole();
                    }

                    if (mEarjackReceiver != null) {
                        mEarjackReceiver.unRegisterReceiver();
                    }
                    mEarjackReceiver = null;
                    if (mInstalledShealth && mIsAvailableShealthVersion) {
                        mHealthConnectivityManager.deinit();
                    }

                    if (mFOTATransferManager.isFOTAEnable()) {
                        mFOTATransferManager.killFOTAProcess();
                    }

                    if (mFileTransferManager.isRunning()) {
                        mFileTransferManager.resumeLater();
                        mGSIMLoggerManager
                                .sendGSIMData("MT26G");
                    }
                    deviceSWVer = "null"; // reset fw ver
                    Util.setVersionOfMR(getApplicationContext(), 0);
                    break;
                case 1:
                    Log.d("Beans_MainService", "=== SPP STATE_LISTEN : ");
                    break;
                case 2:
                    Log.d("Beans_MainService", "=== SPP STATE_CONNECTING : ");
                    break;
                case 3:
                    Log.d("Beans_MainService", "=== SPP STATE_CONNECTED : ");
                    // These are per-session values, reset on every new SPP connection. The
                    // pace-setter flag returns to false until a client sends pacer data again.
                    mSequenceNumer = 0;
                    mSequenceNumerForTest = 0;
                    mCheckedSHealthOOBEStatus = false;
                    mIsSentPacerSetterData = false;

                    if (Util.getChangeDeviceState(getApplicationContext())) {
                        Util.setVersionOfMR(getApplicationContext(), 0);
                    }

                    mInstalledShealth = Util
                            .IsInstalledSHealthPackage(getApplicationContext());
                    mIsAvailableShealthVersion = Util
                            .isAvailableShealthVersion(getApplicationContext());
                    // Health sync starts only when S Health is installed and its version is
                    // supported. Otherwise the device gets message -72 with 0, and the live and
                    // exercise lists are left untouched.
                    if (mInstalledShealth && mIsAvailableShealthVersion) {
                        mHealthConnectivityManager.init();
                        Util.setSequenceNumberForSyncManager(
                                MainService.this, mSequenceNumer);
                        if (mLiveDataInfo == null) {
                            mLiveDataInfo = new ArrayList<LiveDataInfo>();
                        }
                        mLiveDataInfo.clear();

                        if (mLiveDataInternalInfo == null) {
                            mLiveDataInternalInfo = new ArrayList<LiveDataInternalInfo>();
                        }
                        mLiveDataInternalInfo.clear();

                        if (mExerciseInfo == null) {
                            mExerciseInfo = new ArrayList<ExerciseInfo>();
                        }
                        mExerciseInfo.clear();
                    } else {
                        Log.d("Beans_MainService",
                                "Not installed Shelath - no request exercise data ");
                        if (mSppDataTransfer != null) {
                            mSppDataTransfer.send_SPP_Message(
                                    (byte) -72,
                                    (byte) 0);
                        }
                    }

                    updateDeviceRegistryConnectionState(getApplicationContext(),
                        2);
                    setUpdateTime();
                    
                    updatePaceData(MainService.this);
                    updateDefaultVoiceRecognition(Util.getPreferredAppInfo(MainService.this));
                    
                    // Posted rather than sent inline, so the storage request goes out after this
                    // state-change message has finished.
                    Handler mh = new Handler();
                    mh.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSppDataTransfer != null) {
                                Log.d("Beans_MainService", "Runnable(): requestStorageStatus():");
                                mSppDataTransfer.send_SPP_Message((byte) -64);
                            } else {
                                Log.e("Beans_MainService", "Runnable(): requestStorageStatus(): mSppDataTransfer != null");
                            }
                        }
                    });

                    // The device-enable flag is set before the notification and the callbacks
                    // fire. Clients that react to state 3 therefore see real volume values rather
                    // than -1.
                    mRetryCntSPP = 0;
                    mBTRepeatCounter = 0;
                    isFirstConnection = true;
                    Util.setDeviceEnable(MainService.this, true);
                    
                    // Post the connected notification through the service handler
                    if(mServiceHandler != null)
                    {
                    	mServiceHandler.sendEmptyMessage(61442);                    	
                    }
                    else
                    {
                    	Log.d("Beans_MainService","mServiceHandler is null");
                    	
                    }
                    
                    callBacksSppStatusChange(3);
                    broadcastSppStatus(3);

                    // At connect, in-band ringtone needs voice notification and incoming-call
                    // notification both on. The ringing path in mPhoneStateListener also allows it
                    // when mIsInterruptMode is false.
                    if (Util.isInbandRingtone(MainService.this)
                            && (mMediaPathManager.getDeviceMediaPathState() == 1)
                            && Util.getVoiceNotifcationEnable(MainService.this)
                            && Util.isAppNotificationEnabled(MainService.this,
                                    "com.android.incoming")) {
                        Util.setInbandRingtone(MainService.this,
                                Util.getBTAddressPerf(MainService.this), true);
                    } else {
                        Util.setInbandRingtone(MainService.this,
                                Util.getBTAddressPerf(MainService.this), false);
                    }
                    if (mEarjackReceiver == null) {
                        mEarjackReceiver = new EarJackReceiver(
                                MainService.this);
                        mEarjackReceiver.registerReceiver();
                    }
                    setUpdateLanguage(Util.getVoiceFeedbackLanguage(MainService.this));

                    if (mSppDataTransfer != null) {
                        mSppDataTransfer.send_SPP_Message((byte) 99);
                    }
                    break;
                } // switch STATE_CHANGED
                break;
            case 4096: // SPP connection retry
                // A retry re-enters mConnectionReceiver through the CONNECT_TO_SPP broadcast with
                // the current repeat counter. mRetryCntSPP counts these attempts, and both the
                // STATE_NONE and disconnect paths read it.
                Log.d("Beans_MainService", "++ mSPPMonitor, SPP_CONNECTION_RETRY("
                        + mRetryCntSPP + "), mBTRepeatCounter="
                        + mBTRepeatCounter);
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                Intent intent = new Intent(
                        "com.samsung.accessory.beans.service.CONNECT_TO_SPP");
                intent.putExtra("btdevice", device);
                intent.putExtra("repeat", mBTRepeatCounter);
                MainService.this.sendBroadcast(intent);
                mRetryCntSPP++;
                break;
            case 4100: // SPP data received
                if ((mRxBuffer == null) ) {
                    break;
                } // will be inserted in mRxBuffer by mSppConnector
                byte buf[] = (byte[]) msg.obj;
                StringBuffer tempStr = new StringBuffer();
                int i = 0;
                SLog.d("Beans_MainService", "msg.arg1 : " + msg.arg1);
                // msg.arg1 is the count of valid bytes and buf may be longer, so only the first
                // arg1 bytes are queued. Each offer holds syncRxBuffer because LinkedList is not
                // thread-safe. Any reader on another thread must take the same lock.
                while (i < msg.arg1) {
                    synchronized (syncRxBuffer) {
                        mRxBuffer.offer(buf[i]);
                        tempStr.append(String.format("%02x ", buf[i]));
                        ++i;
                    }
                }
                SLog.debugByteBuffer(buf, msg.arg1, false);
                // Parsing is debounced. Each chunk cancels the pending 4101 and re-arms it for 50
                // ms, so chunks arriving 20 ms apart trigger one parse 50 ms after the last chunk.
                if (mSppMessageParser != null) {
                    mSppMessageParser.removeMessages(4101);
                    mSppMessageParser.sendEmptyMessageDelayed(4101, 50); // 50ms
                }
                break;
            }
        }
    };

    /**
     * Starts the thread that runs runThread() over the bytes collected in mRxBuffer. It is driven
     * only by message 4101.
     */
    private final Handler mSppMessageParser = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 4101:
                // At most one parser thread exists at a time. While the previous one is alive, the
                // request is retried every 100 ms. Once it has finished, the reference is cleared
                // and the next retry starts a new thread, so bytes queued during a parse are still
                // picked up.
                if (mThread == null) {
                    mThread = new Thread() {
                        @Override
                        public void run() {
                            runThread();
                        }
                    };
                    mThread.start();
                } else {
                    if (!mThread.isAlive())
                        mThread = null;
                    this.removeMessages(4101);
                    sendEmptyMessageDelayed(4101, 100);
                }
                break;
            default:
                break;
            }
        }

    };

    private final Handler mSppMessageActor = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                // msg.obj must be an SppMessage. The id is shown as two hex digits: (byte) -64 &
                // 0xff = 192, logged as "c0".
                SLog.d("Beans_MainService", "mSppMessageActor's msg " + Integer.toHexString(((SppMessage) msg.obj).getMessageID() & 0xff));
                handleSPPMessage((SppMessage)msg.obj);
            } else {
                SLog.d("Beans_MainService", "mSppMessageActor's msg == null");
            }
        }

    };

    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.d("Beans_MainService", "++ mProfileListener, onServiceConnected() : " + profile);
            // A2DP: among bonded devices, the one connected on A2DP whose address matches the
            // preferred address becomes mConnectedDevice. SPP is not started from this branch.
            if (profile == BluetoothProfile.A2DP) {
                Log.d("Beans_MainService", "get the profile : A2DP");
                mBTA2dp = (BluetoothA2dp) proxy;

                mMediaPathManager.setA2dpProxy(mBTA2dp);

                Set<BluetoothDevice> pairedDevices = BluetoothAdapter
                        .getDefaultAdapter().getBondedDevices();
                int connectionStatus;
                if (pairedDevices == null) {
                    return;
                }
                Iterator<BluetoothDevice> iter = pairedDevices.iterator();
                if (iter != null) {
                    while (iter.hasNext()) {
                        BluetoothDevice pairedDevice = iter.next();
                        connectionStatus = mBTA2dp
                                .getConnectionState(pairedDevice);
                        if ((connectionStatus == BluetoothA2dp.STATE_CONNECTED)
                                && Util.getBTAddressPerf(MainService.this)
                                        .equals(pairedDevice.getAddress())) {
                            mConnectedDevice = pairedDevice;
                            SLog.d("Beans_MainService", "A2DP Address : "
                                    + mConnectedDevice.getAddress() + "_status_"
                                    + connectionStatus);
                        }
                    }
                }
            } else if (profile == BluetoothProfile.HEADSET) {
                SLog.d("Beans_MainService", "get the profile : BluetoothHeadset");
                mBTHeadset = (BluetoothHeadset) proxy;

                Set<BluetoothDevice> pairedDevices = BluetoothAdapter
                        .getDefaultAdapter().getBondedDevices();
                int connectionStatus;
                if (pairedDevices == null) {
                    return;
                }
                Iterator<BluetoothDevice> iter = pairedDevices.iterator();
                if (iter != null) {
                    while (iter.hasNext()) {
                        BluetoothDevice pairedDevice = iter.next();
                        connectionStatus = mBTHeadset
                                .getConnectionState(pairedDevice);
                        // Only the first connected headset that matches the preferred address
                        // starts SPP. The loop breaks after it, and the retry budget is refilled
                        // to 3 if spent.
                        if ((connectionStatus == BluetoothHeadset.STATE_CONNECTED)
                                && Util.getBTAddressPerf(MainService.this)
                                        .equals(pairedDevice.getAddress())) {
                            mConnectedDevice = pairedDevice;
                            mBTHeadsetAudioManager.setAudioConnected(mBTHeadset.isAudioConnected(mConnectedDevice));
                            SLog.d("Beans_MainService", "HFP Address : "
                                    + mConnectedDevice.getAddress() + "_status_"
                                    + connectionStatus);
                            Log.d("Beans_MainService", "++ connectSPP by mProfileListener : ");
                            if (mBTRepeatCounter <= 0) {
                                mBTRepeatCounter = 3;
                            }
                            connectSPP(mConnectedDevice, 0);
                            break;
                        }
                    }
                }

                // In-band support is queried only on Samsung devices at API 23 or later. Elsewhere
                // the stored preference keeps its previous value.
                if ( Util.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    boolean isSupported = braladex.android.bluetooth.BluetoothHeadset.proxyGetFeatureSettings(mBTHeadset, braladex.android.bluetooth.BluetoothHeadset.FEATURE_ID_SUPPORTED_INBAND) == 1 ? true : false;
                    if (isSupported) {
                        Util.setInbandSupprotPrefs(getApplicationContext(), true);
                    } else {
                        Util.setInbandSupprotPrefs(getApplicationContext(), false);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Log.d("Beans_MainService", "onServiceDisconnected() : " + profile);
            if (profile == BluetoothProfile.A2DP) {
                mBTA2dp = null;
                // A null proxy is passed on, so MediaPathManager also drops its A2DP reference.
                mMediaPathManager.setA2dpProxy(mBTA2dp);
            } else if (profile == BluetoothProfile.HEADSET) {
                mBTHeadset = null;
            }
        }

    };

    public MainService() {
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                SLog.d("Beans_MainService", "device.getBondState() : " + device.getBondState());
                SLog.d("Beans_MainService", "device.getAddress() : " + device.getAddress());
                SLog.d("Beans_MainService",
                        "Util.getCoupledconnectionHeadset(MainService.this) : "
                                + Util.getCoupledconnectionHeadset(MainService.this));
                // Pair with the coupled headset if it is not bonded yet
                if (device.getBondState() != BluetoothDevice.BOND_BONDED
                        && device.getAddress().equals(
                                Util.getCoupledconnectionHeadset(MainService.this))) {
                    SLog.d("Beans_MainService", "+++ find Device!! +++");
                    device.createBond(); // triggers UI to confirm the bluetooth pair
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    unregisterReceiver(mReceiver);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                // Discovery restarts each time it finishes, so it runs until the coupled headset
                // is found.
                BluetoothAdapter.getDefaultAdapter().startDiscovery();
                Log.d("Beans_MainService", "Entered the Finished ");
            }
        }
    };

    private final BroadcastReceiver mInbandringtoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.d("Beans_MainService", "set Inbandringtone - mInbandringtoneReceiver = " + intent.getBooleanExtra("value", false));
                String address = Util.getBTAddressPerf(MainService.this);
                // This needs the API 23 headset settings and a connected preferred device.
                // Enabling is skipped when media path state is 0, and nothing is set without a
                // headset proxy.
                if (!isConnected(address)) {
                    Log.d("Beans_MainService", "mInbandringtoneReceiver:: not connected with triathlon");
                    return;
                }
                BluetoothDevice device = Util.getBluetoothDevice(address);

                if (intent.getBooleanExtra("value", false)) {
                    if (mMediaPathManager.getDeviceMediaPathState() == 0) {
                        Log.d("Beans_MainService", "mInbandringtoneReceiver:: not play music from");
                        return;
                    }
                    if (mBTHeadset != null) {
                        braladex.android.bluetooth.BluetoothHeadset.proxySetHeadsetSettings(mBTHeadset, device,
                                braladex.android.bluetooth.BluetoothHeadset.SETTING_ID_HEADSET_APPLYED_INBAND, 1);
                    }
                } else {
                    if (mBTHeadset != null) {
                        braladex.android.bluetooth.BluetoothHeadset.proxySetHeadsetSettings(mBTHeadset, device,
                                braladex.android.bluetooth.BluetoothHeadset.SETTING_ID_HEADSET_APPLYED_INBAND, 0);
                    }
                }
            }
        }
    };

    private final BroadcastReceiver mHealthConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            SLog.d("Beans_MainService", "HealthConfigReceiver - action:" + action);

            // The age is recomputed from the stored birth date, with defaults 19800101 and 35. The
            // profile is re-sent only when the age changed. Time is always re-sent.
            if (action.equals(Intent.ACTION_TIME_CHANGED)) {
                SLog.d("Beans_MainService", "Receive time changed event");
                final int ageDefault = 35;
                int prevAge = SHealthSharedpreferences.loadProfileAge(getApplicationContext(), ageDefault);
                int currentAge = makeAgeForHealth(SHealthSharedpreferences.loadProfileBirthDate(getApplicationContext(),
                        "19800101"));
                SLog.d("Beans_MainService", "previous age : " + prevAge + "current age :"
                        + currentAge);
                if (prevAge != currentAge) {
                    SHealthSharedpreferences.saveProfileAge(getApplicationContext(), currentAge);
                    setUpdateProfile(SHealthSharedpreferences.loadProfileGender(getApplicationContext(),
                                        1),
                            SHealthSharedpreferences.loadProfileHeight(getApplicationContext(),
                                        170),
                            SHealthSharedpreferences.loadProfileWeight(getApplicationContext(),
                                        65),
                            SHealthSharedpreferences.loadProfileDistanceUnit(getApplicationContext(),
                                        0),
                            currentAge);
                }

                // Set Current Date and Time
                setUpdateTime();
            } else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                SLog.d("Beans_MainService", "Receive time zone event");

                // Set Current Time Zone
                setUpdateTime();
            } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                SLog.d("Beans_MainService", "Receive language changed event");
            }
        }
    };

    private final BroadcastReceiver mHealthPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Package broadcasts carry a package: URI, so the scheme-specific part is the package
            // name. Only S Health events are handled.
            String packagePath = intent.getData().getSchemeSpecificPart();
            SLog.d("Beans_MainService", "onReceive() packageName : " + packagePath);
            if ("com.sec.android.app.shealth".equals(packagePath)) {
                SLog.d("Beans_MainService", "HealthPackageReceiver - action:" + action);

                // An app update also delivers REMOVED then ADDED for the same package, so an
                // update clears the pace-setter data as well.
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // Clear all database when S-Health is added
                    clearPaceSetterDB();
                    SLog.d("Beans_MainService", "Receive action package added");
                    mInstalledShealth = true;
                    mIsAvailableShealthVersion = Util
                            .isAvailableShealthVersion(getApplicationContext());
                    // The capability-exchange flags are reset only when the installed version is
                    // supported. That forces a new exchange on the next init.
                    if (mIsAvailableShealthVersion) {
                        Util.setManagerCapabilityExchangeStatus(context, false);
                        Util.setDeviceCapabilityExchangeStatus(context, false);

                        mHealthConnectivityManager.init();
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    SLog.d("Beans_MainService", "Receive action package removed");
                    // Clear all database when S-Health is removed
                    clearPaceSetterDB();
                    Util.setLastExerciseData(context, 0, 0, 0, 0, 0, null, 0,
                            0, null);
                    Util.setLastExerciseTime(context, 0);
                    mInstalledShealth = false;
                    Util.setShelathOOBEStatus(getApplicationContext(), false);
                    // Message -72 with 0 is the same one sent at connect when S Health is
                    // unavailable, so the device hears this without waiting for a reconnect.
                    if (mSppDataTransfer != null) {
                        mSppDataTransfer.send_SPP_Message(
                                (byte) -72,
                                (byte) 0);
                    }
                    Util.setManagerCapabilityExchangeStatus(context, false);
                    Util.setDeviceCapabilityExchangeStatus(context, false);

                    mHealthConnectivityManager.deinit();
                } else if (action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
                    SLog.d("Beans_MainService", "Receive action package data cleared");
                    // Clear all database when S-Health data is cleared
                    clearPaceSetterDB();
                    Util.setLastExerciseData(context, 0, 0, 0, 0, 0, null, 0,
                            0, null);
                    Util.setLastExerciseTime(context, 0);
                    mInstalledShealth = false;
                    Util.setShelathOOBEStatus(getApplicationContext(), false);
                    if (mSppDataTransfer != null) {
                        mSppDataTransfer.send_SPP_Message(
                                (byte) -72,
                                (byte) 0);
                    }
                    Util.setManagerCapabilityExchangeStatus(context, false);
                    Util.setDeviceCapabilityExchangeStatus(context, false);
                }
            }
        }

    };

    private final BroadcastReceiver mDolbyPacakgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SLog.d("Beans_MainService", "mDolbyPacakgeReceiver() onReceive");
            InitDolbyAtmos();
        }
    };

    private final BroadcastReceiver mCarModeCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.sec.android.automotive.drivelink.carmodechanged".equals(action)) {
                Bundle bundle = intent.getExtras();
                int carMode = bundle.getInt("car_mode_state");
                Log.d("Beans_MainService", "CarModeCheckReceiver CarMode = " + carMode);
                // Any car_mode_state other than 0 counts as car mode on.
                if (carMode == 0) {
                    isCarModeCheck = false;
                } else {
                    isCarModeCheck = true;
                }
            }
        }
    };

}
