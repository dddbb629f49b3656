/*
 * Runs a long-lived Android service that links the phone to a pair of earbuds over an SPP socket
 * and over the A2DP and headset profiles. Received bytes go from the SppConnector to mSPPMonitor
 * and are queued in mRxBuffer. runThread frames them on a worker thread, and mSppMessageActor
 * brings each decoded message back to the main thread for handleSPPMessage. That method stores
 * device state in fields and preferences and pushes it to callbacks registered through the mBinder
 * stub. Bluetooth broadcasts drive connectSPP, whose retries are budgeted by mBTRepeatCounter.
 * Call-state, alarm and notification receivers feed speech through a shared VoiceNotificationCore.
 */
package com.samsung.accessory.beans.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.beans.pushhandler.RegistrationIntentService;
import com.samsung.accessory.beans.spp.FOTATransferManager;
import com.samsung.accessory.beans.spp.SppConnector;
import com.samsung.accessory.beans.spp.SppDataTransfer;
import com.samsung.accessory.beans.spp.SppMessage;
import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.GSIMLoggerManager;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.SQLiteSharedPreference;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.EarJackReceiver;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.fota.FOTAMainManager;
import com.samsung.accessory.beansmgr.activity.fota.FOTANotificationManager;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.musiclist.MusicPlaylistDB;
import com.samsung.accessory.beansmgr.activity.music.transfer.WaitingListHelper;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationCore;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationMessage;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationUtil;
import com.samsung.accessory.beansmgr.health.manager.HealthConnectivityManager;
import com.samsung.accessory.beansmgr.health.structure.ExerciseInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInternalInfo;
import com.samsung.accessory.beansmgr.health.structure.PaceElementInfo;
import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;
import com.samsung.accessory.beansmgr.health.utils.PaceSetterDB;
import com.samsung.accessory.beansmgr.health.utils.PaceSetterDataManager;
import com.samsung.accessory.beansmgr.health.utils.ParsingException;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;
import com.samsung.accessory.beansmgr.permission.util.PermissionManager;
import com.samsung.accessory.beansmgr.util.byteUtil;
import com.samsung.android.reflectwrapper.BluetoothA2dpWrap;
import com.samsung.android.reflectwrapper.BluetoothDeviceWrap;
import com.samsung.android.reflectwrapper.BluetoothHeadsetWrap;
import com.samsung.android.sdk.ppmt.Ppmt;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManager;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import braladex.BralaDexUtil;
import rentevik.RenteVikUtil;
import sep.android.bluetooth.BluetoothDeviceManager;

/**
 * This service owns the SPP link to the earbuds and the Bluetooth profile proxies. It keeps copies
 * of device state and serves them through IBTRemoteService. Changes are pushed to registered
 * callbacks and broadcasts.
 * This service implements both the voice-notification speak listener and the service callback.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class MainService extends Service implements VoiceNotificationSpeakListener, ServiceCallBack {
    private static final String TAG = "Beans_MainService";

    /**
     * Set by initBTProfile from the default adapter and stays null until onCreate has run. It is
     * static, so disconnect, createBond and the two address-packing helpers all read this same
     * object, which outlives a single service instance.
     */
    public static BluetoothAdapter mBTAdapter = null;
    /**
     * These profile proxies arrive asynchronously through mProfileListener after initBTProfile
     * requests them, and onServiceDisconnected sets them back to null. Because a binder call or
     * broadcast can come in before a proxy is bound, isConnected, the handler cases and the
     * receivers check them for null first. connectToHFP requests both proxies again when either is
     * missing.
     */
    public static BluetoothHeadset mBTHeadset = null;
    public static BluetoothA2dp mBTA2dp = null;

    /**
     * Starts at MAX_REPEAT_NUM, which is declared further down. This is legal because a static
     * final int constant is set before any instance field initializer runs. The counter therefore
     * begins at 3.
     * The SPP retry budget is never more than 3. A value below 1 means it is spent.
     * The number of SPP connect attempts left. connectSPP decrements it and handleNoneStatus
     * retries while it is above 0.
     */
    private int mBTRepeatCounter = MAX_REPEAT_NUM; //0 is used to disable.

    /**
     * The storage-status case of handleSPPMessage broadcasts this same action string, spelled out
     * in full there, with the signature permission. It does so after the callbacks have received
     * CB_STORAGE_STATUS_RESPONSE.
     */
    public static final String ACTION_ON_RESPONSE_STORAGE_STATUS = "com.samsung.accessory.beans.service.MainService.ACTION_ON_RESPONSE_STORAGE_STATUS";
    /**
     * Refreshed on every SPP connect and by the package receiver. Together with
     * mIsAvailableShealthVersion it decides whether a connect initializes the health connectivity
     * manager and whether a drop deinitializes it.
     */
    private static boolean mInstalledShealth = false;
    /**
     * This is the ceiling for the retry budget. Several paths write the literal 3 directly: the
     * headset-connect handler case, the profile listener, onStartCommand and the cap in the
     * connection receiver. Changing this constant alone therefore changes only the starting value
     * of mBTRepeatCounter.
     */
    private static final int MAX_REPEAT_NUM = 3;


    /**
     * These are the what-codes of mServiceHandler: start queued speech, announce an incoming call,
     * show the connected notification, and connect the headset profile after a delay.
     * MESSAGE_NOTI_SPP_CONNECTED is public, while the other three are private to this class.
     */
    private static final int MESSAGE_SPEAK_TTS = 61440;
    private static final int MESSAGE_SPEAK_CALL_TTS = 61441;
    public static final int MESSAGE_NOTI_SPP_CONNECTED = 61442;
    private static final int MESSAGE_CONNECT_HFP = 61443;

    /**
     * Set to true when SPP reaches the connected state and cleared by the first spp_general_rsp
     * that follows.
     */
    private boolean isFirstConnection = false;
    /**
     * isDeviceOldVersion compares this string lexically against a fixed version string. While it
     * still holds the text null, that method falls back to the stored MR version instead. The
     * debug-status case rebuilds this value from the firmware fields every time a status dump
     * arrives.
     */
    private static String deviceSWVer = "null";
    private static String deviceHWVer = "null";

    /**
     * This list is static, so every instance of the service shares the same registered callbacks.
     * Iterating it requires each beginBroadcast call to be paired with finishBroadcast.
     * This list is shared by every instance of the service. beginBroadcast cannot be nested on a
     * RemoteCallbackList, so every begin/finishBroadcast pair in this class runs under syncObj.
     */
    static final RemoteCallbackList<IBTRemoteServiceCallBack> callBacks = new RemoteCallbackList<>();

    /**
     * Holds the last mode byte from spp_a2dp_vol_status. 0 selects the SA level, 1 the A2DP level
     * and 2 the HFP level, and getVolumeMode returns the byte as received. It starts at 1 before
     * any report arrives.
     */
    private int mVolumeMode = 1;
    private int mSAVolumeLevel = 0;
    private int mA2DPVolumeLevel = 0;
    private int mHFPVolumeLevel = 0;

    /**
     * These codes go to mSPPMonitor. handleNoneStatus posts SPP_CONNECTION_RETRY after a failed
     * attempt. SPP_STATE_CHANGE carries the connector's new state in arg1, and a failed connect is
     * marked by -1 in arg2.
     */
    public static final int SPP_CONNECTION_RETRY = 4096;
    public static final int SPP_STATE_CHANGE = 4098;
    public static final int SPP_HF_STATE_UPDATE = 4099;

    /**
     * Counts the retry broadcasts sent from the SPP_CONNECTION_RETRY case. A nonzero value when
     * the link drops tells the monitor and the disconnect receiver that the drop followed a retry.
     * Both of them reset it to 0, as does a successful connect.
     */
    private int mRetryCntSPP = 0;
    /**
     * Set by connectToHFP when a live SPP link to a different address is asked to close so another
     * device can connect. The disconnect receiver consumes the flag and reports close reason 0
     * instead of -1, even when retries had been counted.
     */
    private boolean mOtherDeviceConnection = false;
    /**
     * Counts how many times a STATE_NONE report has been re-posted while received bytes were still
     * pending. The monitor caps it with the literal 5, the same value as
     * SPP_STATE_NONE_DELAY_COUNTER_MAX, and resets it once the state is finally handled.
     */
    private int mSppStateNoneDelayCounter = 0;

    private static boolean mAutoAnsweringEnable = false;

    /**
     * True from VoiceNotificationSpeakStarted to VoiceNotificationSpeakCompleted for the
     * incoming-call message type, 4866. The call-state listener reads it to stop that speech once
     * the call goes idle or is answered, and a new call announcement clears it.
     */
    private static boolean mCallVnStarted = false;
    /**
     * Tracks the sequence of alarm intents in handleVoiceNotification. An intent flagged
     * vn_extra_started sets it, and the next unflagged alarm intent clears it; both of those go on
     * to speak. An unflagged intent that finds it already clear either stops a running alarm or is
     * ignored.
     */
    private static boolean mAlarmStarted;

    /**
     * This holds -1 until a connection status is stored.
     * This stays -1 until reported. The getter's log reads 0 as master left and 1 as master right.
     */
    private int mMainConnectionStatus = -1;
    /**
     * Tells whether both earbuds are coupled. It is taken from byte 2 of hf_status or of the
     * triathlon status response, and a value of -1 there leaves it unchanged. It is static, so the
     * last value survives between service instances.
     */
    private static boolean mCoupledDeviceStatus = false;

    /**
     * Starts true and is overwritten by the audio-guide byte of each triathlon status response,
     * where only the value 1 means enabled.
     */
    private static boolean mAudioGuideEnable = true;

    /**
     * Static copies of device settings, written from status messages and mirrored into preferences
     * by the same cases.
     */
    private static boolean mReadOutEnable;
    private static boolean mPlayListShuffleEnable;
    private static boolean mSoundThroughEnable;

    /**
     * The triathlon status case writes slots 0 to 3 of both arrays, and the beans status case
     * writes slot 4. Each array therefore needs at least as many entries as the highest slot
     * written before those messages arrive. initMenuReadoutArray sizes them with mSize, and the
     * preference loaders replace them wholesale.
     */
    int[] mReadoutOrder;
    boolean[] mReadoutValue;

    /**
     * Holds -1 until the device reports which earbud handles exercise, and 0 or 1 after that. The
     * binder getter returns it unchanged, so callers must treat -1 as unknown.
     */
    private int mExerciseEarbud = -1;
    private int mMusicControlFeedback = 0;
    private int mExerciseCoach = 0;
    private static final int ICONX_COD_VALUE = 2360324;

    // For SPP Connection
    private static BluetoothDevice mConnectedDevice = null;
    /**
     * Set only when getBTAdress or sendBTAddress is called with a null id, in which case it takes
     * the adapter's own address.
     */
    private static String mTriathlonBTAddress;

    /**
     * SPP_DATA_READ reaches mSPPMonitor with the byte array in obj and its valid length in arg1.
     * SPP_RX_PARSING then goes to mSppMessageParser 50 ms after the last chunk arrived.
     */
    public static final int SPP_DATA_READ = 4100;
    public static final int SPP_RX_PARSING = 4101;
    /**
     * This is the same limit the monitor writes as the literal 5. STATE_NONE can be postponed at
     * most five times in 100 ms steps, which gives pending bytes about half a second to be parsed
     * before the drop is handled.
     */
    private static final int SPP_STATE_NONE_DELAY_COUNTER_MAX = 5;

    /**
     * This byte table is written onto the device object by CheckCODwithManufacturerData when the
     * device lacks a class or manufacturer data on newer platform versions.
     */
    private static final byte[] MANUFACTURE_DATA = {22, -1, 0, 117, 1, 0, 2, 0, 1, 1, 12, 119, 97, 116, 99, 104, 109,
            97, 110, 97, 103, 101, 114};
    /**
     * The default class value in CheckCODwithManufacturerData. If the class lookup throws, the
     * value stays at this default, which is treated the same as a device reporting an
     * uncategorized class.
     */
    private static final int CLASS_UNCATEGORIZED = 7936;
    /**
     * The minimum platform version, compared with BralaDexUtil.getSemPlatformVersion, at which
     * CheckCODwithManufacturerData forces the class and manufacturer data onto the device.
     */
    private static final int SEM_PLATFORM_VERSION_81 = 80100;

    /**
     * Services are constructed on the main thread, so this handler posts to the main looper.
     * Binder calls such as playlist and play-control requests are posted here so that the music
     * list manager runs on the main thread and not on a binder thread. onDestroy removes
     * everything still pending.
     */
    private final Handler mMainHandler = new Handler();

    /**
     * The sync sequence number. It is reset to 0 on connect, but each exercise message reloads the
     * stored value, adds one and saves it back. Numbering therefore continues across restarts
     * through the preference. The test counter below is used only by makeHealthData.
     */
    private int mSequenceNumer = 0;
    private int mSequenceNumerForTest = 0;

    /**
     * True while the phone is ringing or off hook and false when idle. It is set by the phone
     * state listener, saved to preferences and returned by isCallStatus.
     */
    private boolean mCallState = false;

    public static final int SIZE_VALUE_INT = 2;
    public static final int SIZE_VALUE_LONG = 8;
    public static final int SIZE_VALUE_FLOAT = 4;

    /**
     * These are the values passed to Util.setServiceState: 0 in onCreate, 2 when setServiceState
     * stops a connector while the device is enabled, and 1 otherwise.
     */
    public static final int SERVICE_RUNNING = 0;
    public static final int SERVICE_FINISHED = 1;
    public static final int SERVICE_KILLED = 2;

    /**
     * initSppModules rebuilds this together with mSppConnector, so it always wraps the current
     * connector. onDestroy sets it to null, which is why every sender checks it for null before
     * sending.
     */
    private SppDataTransfer mSppDataTransfer = null;
    private SppConnector mSppConnector = null;
    private BTFileTransferManager mBTFileTransferManager;
    private BTHeadsetAudioManager mBTHeadsetAudioManager;
    /**
     * getFileTransferManager returns the OTG manager while USB storage is mounted and the
     * Bluetooth manager otherwise. onCreate and performSend refresh this field; the other binder
     * transfer calls use whichever manager it last held.
     */
    private FileTransferManager mFileTransferManager;
    private FOTATransferManager mFOTATransferManager;
    private MusicListManager mMusicListManager;
    private MediaPathManager mMediaPathManager;
    private DeviceStateManager mDeviceStateManager;
    private OTGFileTransferManager mOTGFileTransferManager;
    @SuppressWarnings("unused")
    private GSIMLoggerManager mGSIMLoggerManager;
    /**
     * Null until a status message reports wearing state. getWearingDetectStatus falls back to the
     * stored preference while it is null. A test value of -1 keeps the previous string, which is
     * then saved again.
     */
    private String mWearingDetectStatus;
    private boolean mAutoExerciseEnable = false;
    /**
     * Holds the date column of the newest call-log row seen so far, as a string. The missed-call
     * observer compares the newest row against it, so a call-log change that leaves the top row
     * unchanged is not announced a second time.
     */
    private String mMissedCallTime = "";

    /**
     * Static list loaded by updatePaceData from the pace-setter data manager. setExerciseCoachData
     * indexes into it, so it must be loaded and the index must be in range before pacer data is
     * sent.
     */
    public static ArrayList<PaceSetterInfo> mPaceSetterInfo;
    /**
     * These lists collect one exercise during a sync. Each live-data message appends one sample.
     * The total message then checks the sample count against liveDataIndex, wraps the samples into
     * an ExerciseInfo and clears all three lists.
     */
    private ArrayList<ExerciseInfo> mExerciseInfo;
    // SHealth
    private ArrayList<LiveDataInfo> mLiveDataInfo;
    private ArrayList<LiveDataInternalInfo> mLiveDataInternalInfo;

    /**
     * Filled from spp_serialnumber_res and null until getSerialNumberRequest has been answered.
     */
    private String mSerialNumberLeft;
    private String mSerialNumberRight;

    // Copy service status value
    private int mBTDeviceBatLvL = 0;
    /**
     * Both battery levels are nibbles of a single status byte, so each lies between 0 and 15. For
     * example, byte 0x5A gives left 5 and right 10. The binder getters return -1 instead of these
     * values unless isConnected holds for the stored address.
     */
    private int mBTDeviceBatLvR = 0;

    /**
     * Reset to false on every SPP connect and set to true once coach data has been sent, either
     * from the binder or when the coach type is 1 in the status response.
     */
    private boolean mIsSentPacerSetterData = false;

    private int mBTChargingState = 0;
    private int mAudioGuideNotiInterval = 0;
    /**
     * Four flags decoded from bits 0 to 3 of the audio-guide info byte in the triathlon status
     * response. For example, 0x05 sets flags 0 and 2.
     */
    private boolean[] mAudioGuideNotiInfo = new boolean[4];
    /**
     * Static and reset to false on each SPP connect.
     */
    public static boolean mCheckedSHealthOOBEStatus = false;

    // For Mute State
    private int mLeftEarbudMute = 0;
    /**
     * Raw mute bytes from spp_mute_earbud_status, stored and saved unchanged and returned by the
     * two binder getters.
     */
    private int mRightEarbudMute = 0;
    private boolean mWelecomeMessage = false;
    private boolean mLockTouchpadStatus = false;
    private int mAmbientSoundMode = 0;
    private boolean mWorkoutDetectAlert = false;
    /**
     * The number of readout sub-features for the connected firmware, taken from
     * Util.checkSizeOfReadoutArray. It sizes the readout arrays and the setReadOutset payload of
     * mSize + 1 bytes, whose lock-touchpad byte is filled only when mSize is 5. It stays 0 until a
     * status response sets it.
     */
    private int mSize = 0;

    /**
     * Besides pairing beginBroadcast with finishBroadcast, this lock makes registerCallBack's
     * duplicate scan and its register call one step with respect to the other holders of the lock.
     */
    private final Object syncObj = new Object();
    /**
     * Written with the result of connectSPP by the connection receiver, set true by the
     * START_SERVICE action and false on disconnect.
     */
    private boolean mBTConnectionState = false;
    /**
     * These are display defaults shown before any RSSI value or connection status has been stored.
     * These are static, so their last values survive between service instances. deviceSWVer holds
     * the text "null" until the device reports and is set back to it when SPP drops.
     */
    private static String rssiValue = "no data";
    private static String debugStatus = "Not connected!!!";
    private static boolean mIsAvailableShealthVersion;

    /**
     * Set when the device reports that exercise data is still being sent. The next not-running
     * reply then only clears it, instead of pushing mExerciseInfo to the health manager.
     */
    private static boolean mExistedExerciseData = false;

    /**
     * The parser worker thread. mSppMessageParser starts one when none exists. Otherwise it posts
     * itself again after 100 ms and drops this reference once the thread has ended, so that a
     * later post can start a new thread.
     */
    private Thread mThread;
    private TelephonyManager telephony = null;
    /**
     * Created in onCreate with the call state at that moment and released and set to null in
     * onDestroy. It is static, and the alarm and call threads read it without holding a lock.
     */
    private static VoiceNotificationCore mTTSCore = null;
    /**
     * These references mark a running alarm or call announcement. They are cleared when the
     * announcement completes or is replaced, and an alarm is started only while mAlarmTTSTh is
     * null.
     */
    private Thread mAlarmTTSTh = null;
    private Thread mCallTTSTh = null;
    /**
     * Written on the alarm thread after Looper.prepare and read by quitAlarmTTSLooper from other
     * threads, which is why it is volatile. It stays null until the alarm thread has prepared its
     * looper.
     */
    private volatile Looper mAlarmTTSLooper = null;

    private int mPrevOrientation = 0;
    /**
     * Holds the locale string from creation or from the last configuration change. The config
     * receiver compares the new locale with it to decide whether to rebuild the connection
     * notification, and startVoiceNotification passes it on in its message.
     */
    private String mPrevLocale = null;
    public static boolean mFirstHealthManager = true;

    String BTDeviceName = null;

    // For Check Earjack Insert
    private EarJackReceiver mEarjackReceiver = null;

    /**
     * Seven bytes filled by getBTAdress and sendBTAddress. Byte 0 is 0 when the adapter's own
     * address was used and 1 for an explicit id. The next six bytes are packed from the twelve hex
     * digits of the address.
     */
    protected byte[] btAddr = new byte[7];

    /**
     * Static instance from HealthConnectivityManager.getInstance, assigned in onCreate. Paths such
     * as the debug init call and the package receiver use it without a null check, so onCreate
     * must run before them.
     */
    private static HealthConnectivityManager mHealthConnectivityManager = null;

    // SPP receive buffering and parsing state
    // For Message process
    private final int lengthB3 = 23;
    /**
     * Every final field without an initializer must be assigned in each constructor, or the class
     * will not compile. That includes the buffers, lock, handlers, receivers, observers and
     * binder.
     * This is filled on the main thread under syncRxBuffer. Every access from another thread must
     * hold the same lock.
     */
    private final Queue<Byte> mRxBuffer = new LinkedList<Byte>();
    private final Object syncRxBuffer = new Object();
    /**
     * The write position in mParsedBuffer, where 0 means no frame is open. runThread resets it
     * after a frame is handed off or when the buffer overflows past 511 bytes. isRxBufferEmpty
     * treats any nonzero value as pending data.
     */
    private int mParsedBufferCntr = 0;
    byte[] mParsedBuffer = new byte[512];

    // Software version fields reported by the device
    String[] str_SWVer = { "E", "U" };
    /**
     * Lookup tables used by lookupVersionName to turn firmware nibbles into version letters. A
     * year nibble of 0 gives O and a month nibble of 0 gives A. Release values from 0x10 upward
     * index str_SWRelVer. Out-of-range indexes fall back to a hex string.
     */
    String[] str_SWYear = { "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z" };
    String[] str_SWMonth = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L" };
    String[] str_SWRelVer = { "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    /**
     * True when zen mode is off. While it is false, handleVoiceNotification returns at once. When
     * the phone rings, a false value alone is enough to allow in-band ringtone, as long as the
     * other ringtone conditions also hold.
     */
    private boolean mIsInterruptMode = true;
    /**
     * Created lazily by whichever of onPostCreate, onStartCommand, getOTGState or isOTGConnected
     * runs first.
     */
    private OTGStorageState mOTGState = null;
    /**
     * Set from the car_mode_state extra, where any nonzero value counts as car mode. While it is
     * true, handleVoiceNotification returns before announcing anything.
     */
    private boolean isCarModeCheck = false;
    @SuppressWarnings("unused")
    private long connectionStartTime = 0;
    @SuppressWarnings("unused")
    private long connectionEndTime = 0;
    /**
     * Keeps registerMissedCallObserver from registering the observer twice. RegisterReceviers sets
     * it when the call-log permission was already granted at startup.
     */
    private boolean isRegisterMissedCallOberver = false;

    // Binder that receives remote service calls
    final IBTRemoteService.Stub mBinder = new IBTRemoteService.Stub() {
        // Registers cb unless a callback already in the list reports the same key string, so each
        // client key is registered at most once and the first registration is kept. Reading items
        // from a RemoteCallbackList requires a broadcast pass, which is why the scan uses
        // beginBroadcast.
        @Override
        public void registerCallBack(IBTRemoteServiceCallBack cb, String keyString)
                throws RemoteException {
            SLog.d("Beans_MainService", "registerCallBack : " + keyString);
            if (cb != null) {
                synchronized (syncObj) {
                    SLog.d("Beans_MainService", "Key:" + keyString);
                    boolean isRegisted = true;
                    // beginBroadcast takes a snapshot of the list. It has to be matched by the
                    // finishBroadcast call below even when the loop breaks early, or the next
                    // beginBroadcast throws.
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
            // A null callback is ignored, and removal happens under the same lock as every
            // broadcast pass.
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

        // Does nothing when no device is connected. A null or empty name sets the alias back to
        // the device's own name, while the broadcast still carries the name exactly as passed in.
        @Override
        public void setBTDeviceName(String name) throws RemoteException {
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

        // Returns -1 when not connected. isConnected requires both the headset profile in the
        // connected state and SPP in state 3 for the stored address, so a stale level is never
        // reported.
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

        // These volume getters return -1 while the device is not marked enabled in preferences.
        // That flag is set true on SPP connect and false on drops, so the cached level is hidden
        // between connections.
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

        // Returns 0 when no connector exists, the same value the connector reports for its none
        // state.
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

        // Only asks the device for a fresh status dump and always returns 0. The reply is handled
        // later by the debug-status case, which rebuilds debugStatus and sends CB_DEBUG_STATUS to
        // the callbacks.
        @Override
        public int getDebugStatus() throws RemoteException {
            SLog.d("Beans_MainService", "getDebugStatus()");
            if (mSppDataTransfer != null) {
                mSppDataTransfer
                        .send_SPP_Message(SppMessage.spp_debugmode_device_status);
            }
            return 0;
        }

        @Override
        public void updateDeviceRegistryConnectionState(int connectionState)
                throws RemoteException {
            MainService.updateDeviceRegistryConnectionState(MainService.this, connectionState);
        }

        // The payload is three bytes: the on/off flag, the index truncated to a byte, and the
        // message byte unchanged.
        @Override
        public void setAudioGuide(boolean onOff, int index, byte msg)
                throws RemoteException {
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
                        SppMessage.spp_audioguide_config_req, protocolData);
            }
        }

        @Override
        public void setAutoAnswering(boolean on) throws RemoteException {
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(
                        SppMessage.spp_autoanswer_config_req,
                        (byte) ((on) ? 1 : 0));
            }
        }

        @Override
        public void setAmbientSound(boolean on) throws RemoteException {
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(
                        SppMessage.spp_soundthrough_config_req,
                        (byte) ((on) ? 1 : 0));
            }
        }

        // The payload is the mode byte followed by the volume. A mode other than 0, 1 or 2 leaves
        // byte 0 at its default of 0, which the device receives as mode 0. The volume keeps only
        // its low 8 bits.
        @Override
        public void setDeviceVolume(int mode, int volume) throws RemoteException {
            SLog.d("Beans_MainService", "setDeviceVolume() : " + volume);
            byte[] protocolData = new byte[2];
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
                    SppMessage.spp_a2dp_vol_set, protocolData);
            }
        }

        // When the preference checked first is false, the band index is raised by 5 before
        // sending, so band 2 goes out as 7. The beans-status case subtracts 5 from values of 5 or
        // more before storing them, which keeps the saved type in the base range.
        @Override
        public void setDeviceEQ(boolean isEqOn, int eqBandIndex) throws RemoteException {
            byte[] protocolData = new byte[2];
            if (isEqOn) {
                protocolData[0] = 1;
            } else {
                protocolData[0] = 0;
            }
            if (!Util.getDolbySoundEnabled(MainService.this)) {
                eqBandIndex = eqBandIndex + 5;
            }
            protocolData[1] = (byte) eqBandIndex;
            Log.d("Beans_MainService", "setDeviceEQ() - onOff : " + isEqOn + ", index : "
                + eqBandIndex);
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(
                    SppMessage.spp_set_device_eq_req, protocolData);
            }
        }

        // The five bytes are forwarded by position to setReadOutset, which sends them as the
        // readout values after the on/off flag.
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
                    SppMessage.spp_reset_triathlon_req);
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

        // Converts the birth date, given as yyyyMMdd, to an age and saves that age as a side
        // effect. It then forwards gender, height, weight, unit and age to setUpdateProfile in
        // that order.
        @Override
        public void setUpdatedProfile(int gender, int height, int weight,
            int unit, String birth) throws RemoteException {
            int age = MainService.this.makeAgeForHealth(birth);
            MainService.this.setUpdateProfile(gender, height, weight, unit, age);
        }

        // Types 0 and 1 are sent unchanged; any other type sends 0.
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
                    SppMessage.spp_musiccontrol_change_req, (byte) Index);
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

        // State 3 is the connector's connected state; a missing connector counts as not connected.
        @Override
        public boolean isSppConnected() throws RemoteException {
            boolean isConnected = mSppConnector != null
                && mSppConnector.getState() == 3;
            Log.d("Beans_MainService", "isSppConnected() : " + isConnected);
            return isConnected;
        }

        // Picks the transfer manager again before sending, so a send started after a USB drive was
        // attached or removed goes through the manager that matches. The other transfer getters
        // read the field without picking again.
        @Override
        public void performSend() throws RemoteException {
            Log.d("Beans_MainService", "performManualSend()");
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
            // State 0 initializes the health connectivity manager and 1 deinitializes it; any
            // other value does nothing.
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
            // The fifteen values are forwarded by position to makeHealthData, whose parameters
            // treat the first ten as start and end date fields and the five floats as heart-rate
            // and total values.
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

        // Packs a 24-byte payload: the id as 8 bytes at offset 0, then average energy, driving
        // time converted to float, current energy and the glance count as 4-byte values at offsets
        // 8, 12, 16 and 20.
        @Override
        public void debugVoiceGuide(long VN_id, float average_energy,
                int driving_time, float current_energy, int smart_glance_count)
                throws RemoteException {
            SLog.d("Beans_MainService", "debugVoiceGuide()");
            if (mSppDataTransfer != null) {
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
                        SppMessage.spp_debugmode_voiceGuide_req, temp);
            }
        }

        @Override
        public void enableHRsensor(boolean on) throws RemoteException {
            if (mSppDataTransfer != null) {
                if (on) {
                    mSppDataTransfer.send_SPP_Message(
                            SppMessage.spp_debugmode_enable_hr_req,
                            (byte) 1);
                } else {
                    mSppDataTransfer.send_SPP_Message(
                            SppMessage.spp_debugmode_enable_hr_req,
                            (byte) 0);
                }
            }
        }

        // The reply comes back as spp_storage_status_rsp. That case saves the values, sends
        // CB_STORAGE_STATUS_RESPONSE to the callbacks and broadcasts
        // ACTION_ON_RESPONSE_STORAGE_STATUS.
        @Override
        public void requestStorageStatus() throws RemoteException {
            if (mSppDataTransfer != null) {
                Log.d("Beans_MainService", "requestStorageStatus():");
                mSppDataTransfer.send_SPP_Message(SppMessage.spp_storage_status_req);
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

        // Always returns 0. The serial numbers arrive later through spp_serialnumber_res and can
        // then be read with the two getters below.
        @Override
        public int getSerialNumberRequest() throws RemoteException {
            SLog.d("Beans_MainService", "getSerialNumberRequest ");
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(SppMessage.spp_serialnumber_req);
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

        // Sends the release response ID to the device. A message with that ID coming back is only
        // logged by handleSPPMessage.
        @Override
        public void setConnectionRelease() throws RemoteException {
            SLog.d("Beans_MainService", "setDisconnectRequest ");
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(SppMessage.spp_connection_release_res);
            }
        }

        // Posted to the main handler so that the music list manager runs on the main thread rather
        // than on the binder thread that delivered the call. The binder call therefore returns
        // before the request is sent.
        @Override
        public void requestMusicPlaylist() throws RemoteException {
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

        // The arguments are captured by the runnable and used on the main thread, in the same way
        // as for the playlist request above.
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

        // These sync and playlist calls run directly on the binder thread, unlike the posted
        // requests above.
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

        // A stop from the device side arrives as spp_find_mygear_stop, and handleSPPMessage turns
        // it into CB_STOP_FIND_MY_GEAR for the callbacks.
        @Override
        public void sendFindMyGear(boolean isOn) {
            SLog.d("Beans_MainService", "sendFindMyGear " + isOn);
            if (isOn) {
                if (mSppDataTransfer != null) {
                    mSppDataTransfer.send_SPP_Message(SppMessage.spp_find_mygear_start);
                }
            } else {
                if (mSppDataTransfer != null) {
                    mSppDataTransfer.send_SPP_Message(SppMessage.spp_find_mygear_stop);
                }
            }
        }

        @Override
        public String getWearingDetectStatus() {
            // The stored preference is used until the first wearing report of this service
            // instance arrives.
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
            // Both values are truncated to single bytes: earbud index first, mute state second.
            byte[] temp = { (byte) earbudIndex, (byte) muteState };
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(SppMessage.spp_mute_earbud, temp);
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

        // Marks the pacer data as sent right after building it, and a new connect resets the flag.
        // updatePaceData must have loaded mPaceSetterInfo, with recordIndex inside its range.
        @Override
        public void sendSelectedPacerData(int recordIndex) {
            MainService.this.setExerciseCoachData(recordIndex);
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

        // Reloads the pace data into the static list and then tells receivers that hold the
        // signature permission that the pacer database changed.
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
        // Runs only when the headset proxy exists, Util's device check passes and the API level is
        // 23 or higher. Otherwise the stored support flag keeps its previous value.
        @Override
        public void checkSupportInbandringtone() {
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
                mSppDataTransfer.send_SPP_Message(SppMessage.spp_debugmode_bt_rssi_status);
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
                mSppDataTransfer.send_SPP_Message(SppMessage.spp_ambient_vol_set, level);
            }
        }

        @Override
        public void setAmbientType(int type) {
            Log.e("Beans_MainService", "setAmbientType() : " + type);
            byte bType = (byte) type;
            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(SppMessage.spp_ambient_equalizer_set, bType);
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
                mSppDataTransfer.send_SPP_Message(SppMessage.spp_touchpad_set, protocolData);
            }
        }

        // DeviceStorageUtil.DEVELOP_MODE forces state 2 whatever the real state is, just as
        // isOTGConnected forces true in the same mode.
        @Override
        public int getOTGState() {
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

        // The versions are compared as strings, character by character, so any reported version
        // that sorts at or before the fixed one counts as old. Without a reported version it uses
        // the MR version preference, where values below 1 count as old. A STATE_NONE resets that
        // preference to 0.
        @Override
        public boolean isDeviceOldVersion() {
            boolean isOldVersion;

            if (deviceSWVer != null && !"null".equals(deviceSWVer)) {
                String lastVersion = "R140XXUAQL2";

                isOldVersion = (deviceSWVer.compareTo(lastVersion) <= 0) ? true
                                : false;
            } else {
                isOldVersion = (Util.getVersionOfMR(MainService.this) >= 1) ? false
                                : true;
            }

            return isOldVersion;
        }

        // Registers the call-log observer at most once, sets the phone state listener again, and
        // seeds mMissedCallTime from the newest row so that earlier calls are not announced. On an
        // empty log the cursor read throws CursorIndexOutOfBoundsException after the flag has been
        // set, which leaves the stored time unchanged.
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

                    telephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                    telephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

                    isRegisterMissedCallOberver = true;
                    Log.d("Beans_MainService", "register MissedCallObserver");

                    // Appending limit 1 to the sort order is how this query returns only the
                    // newest row.
                    Cursor cursor = getApplicationContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                            null, null, null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER + " limit 1;");

                    try {
                        int dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);

                        cursor.moveToFirst();

                        mMissedCallTime = cursor.getString(dateColumn);
                    } finally {
                        cursor.close();
                    }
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
    /**
     * Created during construction on the main thread, so every case runs there. It starts queued
     * speech, announces an incoming call, shows the connected notification and performs the
     * delayed headset connect.
     */
    private Handler mServiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String appName;
            String details = null;
            VoiceNotificationMessage vnMsg;

            switch (msg.what) {
            case MESSAGE_SPEAK_TTS:
                Log.d("Beans_MainService", "MESSAGE SPEAK TTS");
                // makeTTS speaks whatever the core has queued. Callers post this code with a delay
                // after a call ends or after new messages are queued.
                if (mTTSCore != null) {
                    mTTSCore.makeTTS(MainService.this);
                }
                break;
            // Builds an incoming-call announcement only when the headset profile is connected to
            // the stored address and in-band ringtone is set for that address. The app
            // notification setting then decides whether the app name or the number is spoken, and
            // the other is set to null.
            case MESSAGE_SPEAK_CALL_TTS:
                details = "com.android.incoming";
                String number = (String) msg.obj;

                appName = getResources().getString(
                        R.string.notification_incoming_call);
                Log.d("Beans_MainService", "MESSAGE_SPEAK_CALL_TTS_appName" + appName);

                // When Util reports support for speaking the caller name, no announcement is built
                // here at all.
                if (Util.isSupportSpeakCallerName()) {
                    return;
                }
                String mRemoteDevice = Util.getBTAddressPerf(MainService.this);
                BluetoothDevice mDevice = Util.getBluetoothDevice(mRemoteDevice);

                if (mBTHeadset == null) {
                    return;
                }
                if ((mBTHeadset.getConnectionState(mDevice) == BluetoothProfile.STATE_CONNECTED)
                        && (Util.getInbandRingtone(MainService.this,
                            mRemoteDevice))) {
                    Log.d("Beans_MainService", "HFP connect, inbandringtone true");
                    if (!Util.checkAllStatus(MainService.this, details)) {
                        return;
                    }

                    String setting = Util.getAppNotificationDetails(
                            MainService.this, details);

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
                    // The message goes through handleVoiceNotification, which hands type 4866 to a
                    // separate call thread. That thread waits 2 s and speaks only if the phone is
                    // still ringing.
                    handleVoiceNotification(intent);
                }

                break;
                case MESSAGE_NOTI_SPP_CONNECTED:
                    Log.d("Beans_MainService", "NOTI SPP CONNECTED");
                    // Posted by the SPP connected case. It shows the connected notification with
                    // the alias of the stored address.
                    String address = Util.getBTAddressPerf(MainService.this);
                    String name = Util.getDeviceAliasName(address);
                    NotificationHandler.setNotification(MainService.this, NotificationHandler.CONNECTED, name);
                    break;
            // Sent by connectToHFP 3 s after the A2DP request. If the headset profile is not
            // connected yet, this case requests it, and the HFP connected broadcast then starts
            // SPP. If it is already connected, SPP starts here directly, with a spent retry budget
            // first restored to 3.
            case MESSAGE_CONNECT_HFP:
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                SLog.d("Beans_MainService", "delay 3000 for a2dp -> hfp");
                boolean bHfpReq = false;
                if (mBTHeadset == null) {
                    return;
                }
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

                // A failed request counts as a profile failure only if the headset profile is
                // still disconnected afterwards. A request that fails while the profile is
                // connecting is not reported.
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
    /**
     * Registered for locale changes only. The notification is rebuilt when the new locale string
     * differs from mPrevLocale, and then both stored values are refreshed. Nothing happens before
     * mPrevLocale has been set in onCreate.
     */
    private BroadcastReceiver mConfigChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SLog.d("Beans_MainService", "mConfigChangeReceiver : " + intent.getAction());

            Configuration configuration = getResources().getConfiguration();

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
    /**
     * Removes the connection notification whenever the emergency state changes, in either
     * direction.
     */
    private BroadcastReceiver mEmergencyChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SLog.d("Beans_MainService", "mEmergencyChangeReceiver : " + intent.getAction());
            NotificationHandler.cancel(MainService.this);
        }

    };
    /**
     * Ignores devices that are still flagged as first-time, meaning not yet registered. The action
     * is mapped to a case number: 0 for headset state, 1 for A2DP state, which is only logged, 2
     * for bond state and 3 for an alias change.
     */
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
                boolean isFirst = Util.getFirstPerf(MainService.this, currentAddress);
                if (isFirst) {
                    Log.w("Beans_MainService", "Not registered device!!");
                    return;
                }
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
                    state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
                    Log.d("Beans_MainService", "++ HFP_PREVIOUS       state :" + prevState);
                    Log.d("Beans_MainService", "++ HFP_STATE_CHANGED  state :" + state);
                    // A drop from connecting straight to disconnected counts as a failed attempt
                    if ((prevState == BluetoothHeadset.STATE_CONNECTING)
                            && (state == BluetoothHeadset.STATE_DISCONNECTED)) {
                        state = -1;
                    }
                    // A connected headset profile starts SPP through the CONNECT_TO_SPP broadcast
                    // with a full budget of 3 and clears the packet log. A disconnect updates the
                    // registry to 1 and broadcasts DISCONNECT_SPP_CONNECTION. The failed-connect
                    // value -1 broadcasts CONNECT_FAIL.
                    switch (state) {
                    case BluetoothHeadset.STATE_CONNECTED:
                        Log.d("Beans_MainService", "HFP_STATE_CHANGED : STATE_CONNECTED");
                        Intent intentHfpConn = new Intent(
                                "com.samsung.accessory.beans.service.CONNECT_TO_SPP");
                        intentHfpConn.putExtra("btdevice", currentDevice);
                        intentHfpConn.putExtra("repeat", 3);
                        MainService.this.sendBroadcast(intentHfpConn);
                        Log.d("Beans_MainService",
                                "sendBroadcast() : com.samsung.accessory.beans.service.CONNECT_TO_SPP");
                        connectionStartTime = System.currentTimeMillis();
                        connectionEndTime = 0;
                        // Clearing the packet log here means that dump shows only the traffic of
                        // the current connection.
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
                // Only a change from bonded to none does anything. It deletes the registry entry,
                // passes 10 to the health manager when the health app is installed and usable,
                // hides the notification and shows the selected firmware notification.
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
                // Alias changes restart this service with the same action, and onStartCommand then
                // rebuilds the connection notification so it shows the new name.
                case 3:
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
    /**
     * Handles the three internal actions. Senders need the signature permission given at
     * registration.
     */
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
                // A request that arrives while SPP is already connected only refreshes the
                // registry state to 2.
                if ((mSppConnector != null)
                        && (mSppConnector.getState() == 3)) {
                    Log.d("Beans_MainService", "SPP is already connected");
                    updateDeviceRegistryConnectionState(getApplicationContext(),
                        2);
                    return;
                } else {
                    BluetoothDevice device = intent
                            .getParcelableExtra("btdevice");
                    // The repeat extra becomes the new budget, capped at 3. Example: the HFP
                    // broadcast sends 3, and connectSPP uses one attempt, leaving 2. A failure
                    // retries with repeat 2, leaving 1, then with 1, leaving 0. A further failure
                    // schedules nothing and is reported as -1, so there are three attempts in all.
                    int repeat = intent.getIntExtra("repeat", 0);
                    if (repeat > 3) {
                        mBTRepeatCounter = 3;
                    } else {
                        mBTRepeatCounter = repeat;
                    }
                    if (device != null) {
                        mConnectedDevice = device;
                        Log.d("Beans_MainService", "++ connectSPP , repeat=" + repeat);
                        // Up to Jelly Bean, 5000 is passed as the second argument instead of 0.
                        // connectSPP only logs that argument.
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
                // A running firmware update or file transfer keeps the link open. The disconnect
                // request is then dropped entirely, with no change of state.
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
                    Util.setDeviceEnable(MainService.this, false);
                    if ((mSppConnector != null) && (mSppConnector.getState() != 0)) {
                        Log.e("Beans_MainService",
                                "in IF ...   mSppConnector" + mSppConnector
                                + ", Util.isDeviceEnable(getApplicationContext())="
                                + Util.isDeviceEnable(getApplicationContext()));
                        mSppConnector.stop();
                    }

                    // Picks the close reason. It is 0 for a plain disconnect, or when a switch to
                    // another device caused it, and -1 when retries had been counted. For example,
                    // mRetryCntSPP 2 with no device switch reports -1.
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
                    // A null item ends the loop early, but finishBroadcast still runs after it.
                    synchronized (syncObj) {
                        peerCount = callBacks.beginBroadcast();
                        if (peerCount > 0) {
                            SLog.d("Beans_MainService", "callBacks.beginBroadcast()");
                            for (int i = 0; i < peerCount; i++) {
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
                    // The bt_status extra set to true marks an unpaired device, and the
                    // notification is hidden as well.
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
    /**
     * Reads the zen mode setting again on every change. It is registered only above API 20, the
     * same condition onCreate and onDestroy check.
     */
    private final ContentObserver interruptionsModeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d("Beans_MainService", "interruptionsModeObserver");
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
     * Fires on any call-log change and reads the newest row. If its date equals mMissedCallTime,
     * nothing new was added. A newer missed-call row updates the stored time and is announced 1.5
     * s later, if the notification checks pass. Rows of other types are logged and do not update
     * the time.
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

            Cursor cursor = null;
            try {
                cursor = getApplicationContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        null, null, null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER + " limit 1;");
                int typeColumnIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int dateColumnIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
                int numberColumnIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);

                cursor.moveToFirst();
                String type = cursor.getString(typeColumnIndex);
                String date = cursor.getString(dateColumnIndex);
                final String numberText = cursor.getString(numberColumnIndex);

                Log.d("Beans_MainService", date + ", " + mMissedCallTime);

                if ((date != null) && (mMissedCallTime != null) && (date.equals(mMissedCallTime))) {
                    Log.d("Beans_MainService", "no missed call");
                    cursor.close();
                    return;
                }

                if (Integer.toString(CallLog.Calls.MISSED_TYPE).equals(type)) {
                    Log.d("Beans_MainService", "Missed Call");
                    mMissedCallTime = date;

                    // The observer was built with a handler on the main thread, so onChange runs
                    // there and this new Handler posts the delayed announcement to the main looper
                    // as well.
                    Handler handler = new Handler();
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
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    };
    /**
     * UPDATE_VN_EVENT intents from other components, which must hold the signature permission, go
     * straight to handleVoiceNotification.
     */
    private final BroadcastReceiver mVNMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Beans_MainService", " mVNMessageReceiver action");
            handleVoiceNotification(intent);
        }

    };
    /**
     * Keeps speech in step with calls. After the handling for each state, every callback gets
     * CB_CALL_STATE with 0 for idle and 1 for ringing or off hook.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.i("Beans_MainService", "onCallStateChanged " + state);

            int length = incomingNumber != null ? incomingNumber.length() : 0;
            SLog.i("Beans_MainService", "onCallStateChanged incomingNumber: " + incomingNumber);
            SLog.i("Beans_MainService", "onCallStateChanged numberLength: " + length);
            
            // check connected bluetooth headset
            if ((mBTHeadset != null) && (mConnectedDevice != null)) {
                SLog.d("Beans_MainService", "PhoneStateListener :: " + state);
            }
            switch (state) {
            // Going idle stops a call announcement that is still running. Otherwise, if messages
            // are queued and an alarm thread exists, speaking resumes after 2 s.
            case TelephonyManager.CALL_STATE_IDLE:
                Log.d("Beans_MainService", "Idle State::mCallVnStarted = " + mCallVnStarted);
                mCallState = false;
                if (mTTSCore != null) {
                    mTTSCore.setCallState(TelephonyManager.CALL_STATE_IDLE);
                    if (mCallVnStarted == true) {
                        Log.d("Beans_MainService",
                                "Idle State:: during incoming call, so force to done");
                        mTTSCore.stopTTS(false);
                    } else if (mTTSCore.isQueueEmpty() == false) {
                        if (mAlarmTTSTh != null) {
                            mServiceHandler.sendEmptyMessageDelayed(MESSAGE_SPEAK_TTS, 2000);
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

                // In-band ringtone is turned on only when the phone supports it, media uses the
                // A2DP path, and either zen mode is on or voice notifications for incoming calls
                // are enabled. Otherwise it is turned off for the stored address.
                if (Util.isInbandRingtone(MainService.this)
                        && (mMediaPathManager.getDeviceMediaPathState() == MediaPathManager.A2DP_PATH)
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
                // If the previous state was off hook, this ringing is a second call, and no
                // announcement is posted.
                if ((mTTSCore != null)
                        && (mTTSCore.getprevCallState() == TelephonyManager.CALL_STATE_OFFHOOK)) {
                    Log.d("Beans_MainService",
                            "Ringing State:: in case of 2nd call, TTS do not start in parent device.");
                } else {
                    Message msg = mServiceHandler.obtainMessage(
                            MESSAGE_SPEAK_CALL_TTS, incomingNumber);
                    mServiceHandler.sendMessage(msg);
                }


                Util.setCallStatePrefs(MainService.this, mCallState);

                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.d("Beans_MainService", "Calling State:: mCallVnStarted = " + mCallVnStarted);
                // Answering stops any speech in progress, including an incoming-call announcement
                // that has started.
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

            synchronized (syncObj) {
                int peerCount = callBacks.beginBroadcast();
                for (int k = 0; k < peerCount; k++) {
                    try {
                        if (state == TelephonyManager.CALL_STATE_IDLE) {
                            Log.d("Beans_MainService", "CB_CALL_STATE : 0");
                            callBacks
                                    .getBroadcastItem(k)
                                    .handleServiceCommand(
                                            CB_CALL_STATE, 0, 0);
                        } else {
                            Log.d("Beans_MainService", "CB_CALL_STATE : 1");
                            callBacks
                                    .getBroadcastItem(k)
                                    .handleServiceCommand(
                                            CB_CALL_STATE, 1, 0);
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
                        mTTSCore.mCallUPListener.onDone("tts_with_sco_call");
                        if (mTTSCore.isQueueEmpty() == false) {
                            Message msg = mServiceHandler.obtainMessage(
                                    MESSAGE_SPEAK_TTS, 0, 0);
                            mServiceHandler.sendMessageDelayed(msg, 1000);
                        }
                    }
                } else if (phnStatus
                        .equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    Log.d("Beans_MainService", "Calling State");
                    if (mTTSCore != null) {
                        if (mTTSCore.isSpeaking()) {
                            mTTSCore.stopTTS(false);
                        }
                        mTTSCore.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
                    }

                }
            }
        }
    };
    /**
     * The SppConnector reports to this main-thread handler. It runs the connection state machine,
     * the retry schedule and the hand-off of received bytes to the parser.
     */
    private final Handler mSPPMonitor = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.d("Beans_MainService", "mSPPMonitor, " + msg.what);

            switch (msg.what) {
            case SPP_STATE_CHANGE: // SPP state change
                Log.d("Beans_MainService", "=== SPP STATE_CHANGE : " + msg.arg1
                        + ", mBTRepeatCounter=" + mBTRepeatCounter
                        + ", mRetryCntSPP=" + mRetryCntSPP);
                switch (msg.arg1) {
                // STATE_NONE is postponed in 100 ms steps while bytes are queued or a frame is
                // half parsed, so messages that arrived just before the drop are still handled.
                // After five postponements, pending reads are discarded and the drop is handled.
                case 0:
                    if (!isRxBufferEmpty()
                            && (mSppStateNoneDelayCounter < 5)) {
                        // Message.obtain(msg) copies the message, because the looper recycles msg
                        // once this handler returns.
                        Log.w("Beans_MainService",
                                "=== SPP STATE_CHANGE : delay SppConnector.STATE_NONE msg !!! "
                                        + mSppStateNoneDelayCounter);
                        // need to handle buffered msg
                        sendMessageDelayed(Message.obtain(msg), 100);
                        mSppStateNoneDelayCounter++;
                        break;
                    } else {
                        // remove all the buffered message
                        removeMessages(SPP_DATA_READ);
                        mSppStateNoneDelayCounter = 0;
                    }
                    // Runs before the reporting below, so any retry it schedules is already
                    // reflected in mBTRepeatCounter when that is checked.
                    handleNoneStatus(this, msg);
                    // This is reported as a failed connection (-1) only when the retry budget is
                    // spent and at least one retry was made. Any other drop is a plain STATE_NONE
                    // (0), which also resets the SPP role. While a retry is still scheduled,
                    // neither is reported and the retry counters are kept. Otherwise both paths
                    // zero them, so the next connect starts fresh.
                    if ((mBTRepeatCounter < 1) && (mRetryCntSPP != 0)) {
                        SLog.d("Beans_MainService", "++ Call callBacksSppStatusChange : CONNECTION_FAILED++");
                        callBacksSppStatusChange(-1);
                        broadcastSppStatus(-1);
                        mRetryCntSPP = 0;
                        mBTRepeatCounter = 0;
                    } else if ((msg.arg2 == -1) && (mBTRepeatCounter > 0)) {
                        SLog.d("Beans_MainService", "++ SPP connection retry scheduled ++");
                    } else {
                        SLog.d("Beans_MainService", "++ Call callBacksSppStatusChange : STATE_NONE ++");
                        callBacksSppStatusChange(0);
                        broadcastSppStatus(0);
                        mRetryCntSPP = 0;
                        mBTRepeatCounter = 0;
                        mDeviceStateManager.initSppRole();
                    }

                    // Per-connection resources are torn down on every STATE_NONE, whether or not a
                    // retry follows: the earjack receiver, the health manager, the firmware update
                    // process, and a running file transfer, which is set to resume later.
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
                // On connect, the session counters and flags are reset. When the health app is
                // usable its lists are cleared; otherwise the device is told it is not installed.
                // Registry state, time, pace data, voice assistant, language and a status dump
                // request then follow, with callbacks and receivers told status 3.
                case 3:
                    Log.d("Beans_MainService", "=== SPP STATE_CONNECTED : ");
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
                                    SppMessage.spp_installed_shealth_req,
                                    (byte) 0);
                        }
                    }

                    updateDeviceRegistryConnectionState(getApplicationContext(),
                        2);
                    setUpdateTime();
                    
                    updatePaceData(MainService.this);
                    updateDefaultVoiceRecognition(Util.getPreferredAppInfo(MainService.this));
                    
                    // The storage request is posted rather than sent at once, so it goes out after
                    // the rest of this connect handling.
                    Handler mh = new Handler();
                    mh.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSppDataTransfer != null) {
                                Log.d("Beans_MainService", "Runnable(): requestStorageStatus():");
                                mSppDataTransfer.send_SPP_Message(SppMessage.spp_storage_status_req);
                            } else {
                                Log.e("Beans_MainService", "Runnable(): requestStorageStatus(): mSppDataTransfer != null");
                            }
                        }
                    });

                    // The budget is set to zero on success, so a later drop is reported as
                    // STATE_NONE instead of scheduling retries.
                    mRetryCntSPP = 0;
                    mBTRepeatCounter = 0;
                    isFirstConnection = true;
                    Util.setDeviceEnable(MainService.this, true);
                    
                    // Post the connected notification through the service handler
                    if(mServiceHandler != null)
                    {
                    	mServiceHandler.sendEmptyMessage(MESSAGE_NOTI_SPP_CONNECTED);                    	
                    }
                    else
                    {
                    	Log.d("Beans_MainService","mServiceHandler is null");
                    	
                    }
                    
                    callBacksSppStatusChange(3);
                    broadcastSppStatus(3);

                    // Same test as in the ringing branch, except that zen mode cannot stand in for
                    // the voice-notification settings here.
                    if (Util.isInbandRingtone(MainService.this)
                            && (mMediaPathManager.getDeviceMediaPathState() == MediaPathManager.A2DP_PATH)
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
                        mSppDataTransfer.send_SPP_Message(SppMessage.spp_debugmode_device_status);
                    }
                    break;
                } // switch STATE_CHANGED
                break;
            // Retries go through the CONNECT_TO_SPP broadcast, so they take the same path as a
            // fresh request and carry the remaining budget as the repeat extra.
            case SPP_CONNECTION_RETRY: // SPP connection retry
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
            // Copies arg1 bytes of the chunk into mRxBuffer under the lock, then restarts a 50 ms
            // timer. Parsing therefore starts once bytes stop arriving, and a burst of chunks is
            // parsed in one run.
            case SPP_DATA_READ: // SPP data received
                if ((mRxBuffer == null) ) {
                    break;
                } // will be inserted in mRxBuffer by mSppConnector
                byte buf[] = (byte[]) msg.obj;
                StringBuffer tempStr = new StringBuffer();
                int i = 0;
                SLog.d("Beans_MainService", "msg.arg1 : " + msg.arg1);
                while (i < msg.arg1) {
                    synchronized (syncRxBuffer) {
                        mRxBuffer.offer(buf[i]);
                        tempStr.append(String.format("%02x ", buf[i]));
                        ++i;
                    }
                }
                SLog.debugByteBuffer(buf, msg.arg1, false);
                if (mSppMessageParser != null) {
                    mSppMessageParser.removeMessages(SPP_RX_PARSING);
                    mSppMessageParser.sendEmptyMessageDelayed(SPP_RX_PARSING, 50); // 50ms
                }
                break;
            }
        }
    };
    /**
     * Keeps at most one parser thread running. While one is alive, the request is posted again
     * every 100 ms; once that thread has ended, the reference is dropped and the next post starts
     * a new thread.
     */
    private final Handler mSppMessageParser = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SPP_RX_PARSING:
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
                    this.removeMessages(SPP_RX_PARSING);
                    sendEmptyMessageDelayed(SPP_RX_PARSING, 100);
                }
                break;
            default:
                break;
            }
        }

    };
    /**
     * Brings each decoded message from the parser thread back to the main thread for
     * handleSPPMessage.
     */
    private final Handler mSppMessageActor = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                SLog.d("Beans_MainService", "mSppMessageActor's msg " + Integer.toHexString(((SppMessage) msg.obj).getMessageID() & 0xff));
                handleSPPMessage((SppMessage)msg.obj);
            } else {
                SLog.d("Beans_MainService", "mSppMessageActor's msg == null");
            }
        }

    };
    /**
     * Receives the profile proxies requested by initBTProfile. For each proxy it scans the bonded
     * devices for the stored address in the connected state. A headset match also records the
     * audio state and starts SPP with a budget of at least 3.
     */
    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.d("Beans_MainService", "++ mProfileListener, onServiceConnected() : " + profile);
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

                // Reads the in-band feature setting from the new headset proxy and saves it, under
                // the same conditions as checkSupportInbandringtone.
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

        // Setting the proxies to null makes the paths that check them skip their profile calls
        // until the proxy is delivered again.
        @Override
        public void onServiceDisconnected(int profile) {
            Log.d("Beans_MainService", "onServiceDisconnected() : " + profile);
            if (profile == BluetoothProfile.A2DP) {
                mBTA2dp = null;
                mMediaPathManager.setA2dpProxy(mBTA2dp);
            } else if (profile == BluetoothProfile.HEADSET) {
                mBTHeadset = null;
            }
        }

    };
    /**
     * Registered only while possibleBond runs discovery. When it finds the stored coupled headset
     * unbonded, it bonds it, stops discovery and unregisters itself. Each finished discovery round
     * starts another one, so discovery repeats until that device is found.
     */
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
                BluetoothAdapter.getDefaultAdapter().startDiscovery();
                Log.d("Beans_MainService", "Entered the Finished ");
            }
        }
    };
    /**
     * Applies the requested in-band setting to the headset profile for the stored address. This
     * happens only on API 23 and higher and while fully connected. Turning it on is refused while
     * the media path is GEAR_PATH.
     */
    private final BroadcastReceiver mInbandringtoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.d("Beans_MainService", "set Inbandringtone - mInbandringtoneReceiver = " + intent.getBooleanExtra("value", false));
                String address = Util.getBTAddressPerf(MainService.this);
                if (!isConnected(address)) {
                    Log.d("Beans_MainService", "mInbandringtoneReceiver:: not connected with triathlon");
                    return;
                }
                BluetoothDevice device = Util.getBluetoothDevice(address);

                if (intent.getBooleanExtra("value", false)) {
                    if (mMediaPathManager.getDeviceMediaPathState() == MediaPathManager.GEAR_PATH) {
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
    /**
     * On a time change, the age is computed again from the stored birth date, and if it differs
     * the profile is resent with the stored values and their defaults. Time and time zone changes
     * both send the clock again. Locale changes are only logged.
     */
    private final BroadcastReceiver mHealthConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            SLog.d("Beans_MainService", "HealthConfigReceiver - action:" + action);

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
    /**
     * Reacts only to the one health package it checks. On install it clears the pacer database and
     * marks the app installed, and if the version is usable it resets both capability flags and
     * initializes the manager. On removal or data clear it clears the pacer data and the
     * last-exercise records and informs the device; only removal deinitializes the manager.
     */
    private final BroadcastReceiver mHealthPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String packagePath = intent.getData().getSchemeSpecificPart();
            SLog.d("Beans_MainService", "onReceive() packageName : " + packagePath);
            if ("com.sec.android.app.shealth".equals(packagePath)) {
                SLog.d("Beans_MainService", "HealthPackageReceiver - action:" + action);

                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // Clear all database when S-Health is added
                    clearPaceSetterDB();
                    SLog.d("Beans_MainService", "Receive action package added");
                    mInstalledShealth = true;
                    mIsAvailableShealthVersion = Util
                            .isAvailableShealthVersion(getApplicationContext());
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
                    if (mSppDataTransfer != null) {
                        mSppDataTransfer.send_SPP_Message(
                                SppMessage.spp_installed_shealth_req,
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
                                SppMessage.spp_installed_shealth_req,
                                (byte) 0);
                    }
                    Util.setManagerCapabilityExchangeStatus(context, false);
                    Util.setDeviceCapabilityExchangeStatus(context, false);
                }
            }
        }

    };
    /**
     * Sends the stored equalizer setting again when the refresh action arrives. It is registered
     * only when Util reports the feature, which is the same check onDestroy makes before
     * unregistering it.
     */
    private final BroadcastReceiver mDolbyPacakgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SLog.d("Beans_MainService", "mDolbyPacakgeReceiver() onReceive");
            InitDolbyAtmos();
        }
    };
    private final BroadcastReceiver mCarModeCheckReceiver = new BroadcastReceiver() {
        // Any nonzero car_mode_state counts as car mode, and a missing extra reads as 0.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.sec.android.automotive.drivelink.carmodechanged".equals(action)) {
                Bundle bundle = intent.getExtras();
                int carMode = bundle.getInt("car_mode_state");
                Log.d("Beans_MainService", "CarModeCheckReceiver CarMode = " + carMode);
                if (carMode == 0) {
                    isCarModeCheck = false;
                } else {
                    isCarModeCheck = true;
                }
            }
        }
    };

    public MainService() {
    }

    /**
     * Builds a synthetic exercise for debug sync: one LiveDataInfo for each whole minute between
     * start and end with fixed heart rate and speed, a single internal record, and a random UUID.
     * The month values go to Calendar.set unchanged, so they are zero-based. A start at 10:00 and
     * an end at 10:30 give 30 samples.
     */
    private void makeHealthData(int st_year, int st_month, int st_date , int st_hour, int st_minute,
                               int end_year, int end_month, int end_day, int end_hour, int end_minute,
                               float max_hr, float min_hr, float mean_hr,
                               float calories, float distance) {

        final Calendar startTime = Calendar.getInstance();
        {
            startTime.set(st_year, st_month, st_date, st_hour,
                    st_minute, 0);
        }
        final Calendar endTime = Calendar.getInstance();
        {
            endTime.set(end_year, end_month, end_day, end_hour,
                    end_minute, 0);
        }

        java.util.ArrayList<LiveDataInfo> al = new java.util.ArrayList<LiveDataInfo>();
        long diff = (long) ((endTime.getTimeInMillis() - startTime.getTimeInMillis()) / (60 * 1000));
        long time = startTime.getTimeInMillis();

        // one sample per minute of the exercise
        for (int i = 0; i < diff; i++) {
            final LiveDataInfo li = new LiveDataInfo(time, 75f,
                    3.2727273f);
            time += (1000 * 60);
            al.add(li);
        }
        ArrayList<LiveDataInternalInfo> intList = new ArrayList<LiveDataInternalInfo>();
        LiveDataInternalInfo lis = new LiveDataInternalInfo(2000L, 1, time);
        intList.add(lis);
        UUID uuid = UUID.randomUUID();

        final ExerciseInfo ei = new ExerciseInfo(("SM-R140"), getPackageName(),
                uuid.toString(), startTime.getTimeInMillis(), startTime.getTimeInMillis(), startTime.getTimeInMillis(),
                endTime.getTimeInMillis(), 0L, calories,
                diff * (60 * 1000), distance, 1001,
                1, 0.0f, 0.0f, max_hr, min_hr, mean_hr, 0, 0, al, intList);

        ArrayList<ExerciseInfo> dpList = new ArrayList<ExerciseInfo>();
        dpList.add(ei);
        mSequenceNumerForTest++;
        mHealthConnectivityManager.sendMessageForSyncData(("SM-R140"),
                endTime.getTimeInMillis(), mSequenceNumerForTest, true, dpList,
                null);


        Log.d("Beans_MainService", startTime.getTimeInMillis()+" / "+endTime.getTimeInMillis());

    }

    /**
     * Parses a yyyyMMdd string, which must have at least eight digits. A null birth date leaves
     * the calendar at the current time, giving age 0. The age is the year difference, minus one if
     * this year's birthday has not come yet: birth month 6 day 15 checked on month 6 day 14
     * subtracts one. The result is also saved as the profile age.
     */
    public int makeAgeForHealth (String birth_date) {
        final Calendar birth_cal;
        final Calendar curr_cal;
        Log.d("Beans_MainService" , "birth_date : " +birth_date);

        birth_cal = Calendar.getInstance();
        if(birth_date != null){
            int birth_year = Integer.parseInt(birth_date.substring(0, 4));
            int birth_month = Integer.parseInt(birth_date.substring(4, 6));
            int birth_day = Integer.parseInt(birth_date.substring(6, 8));

            // Calendar months are zero-based, so the parsed month (1 to 12) is stored minus one
            // and read back plus one below. This way both sides count January as 1.
            birth_cal.set(birth_year, birth_month - 1, birth_day);
            Log.d("Beans_MainService" , "birth Year :" +birth_year+ "birth Month : " + birth_month + "birth Day : " +birth_day);
        }


        curr_cal = Calendar.getInstance();
        int current_year = curr_cal.get(Calendar.YEAR);
        int current_month = curr_cal.get(Calendar.MONTH) +1;
        int current_day = curr_cal.get(Calendar.DAY_OF_MONTH);

        int age = current_year - birth_cal.get(Calendar.YEAR);
        if( (current_month < birth_cal.get(Calendar.MONTH) + 1) || ((current_month == birth_cal.get(Calendar.MONTH) + 1) && current_day < birth_cal.get(Calendar.DATE))){
            age--;
        }
        SHealthSharedpreferences.saveProfileAge(getApplicationContext(), age);

        Log.d("Beans_MainService" , "age : " +age+ "current Year :" +current_year+ "current Month : " + current_month + "current Day : " +current_day);

        return age;
    }

    /**
     * Runs only until its flag is set. It stores mSize features, all enabled, in the order 0 to
     * mSize - 1, then sets the flag. mSize must already be set; with mSize at 0 it stores empty
     * arrays and still sets the flag.
     */
    private void initMenuReadoutConfig(Context context){
        Log.i("Beans_MainService", "Menu ReadOut initial config : " + Util.getMenuReadoutInitialConfigPrefs(context));
        if(!Util.getMenuReadoutInitialConfigPrefs(context)){
            Log.d("Beans_MainService", "Menu ReadOut initial config start");

            int[] subFeatureSet = new int[mSize];
            boolean[] subFeatureEnableSet = new boolean[mSize];
            for(int i=0; i<mSize ; i++ ){
                subFeatureSet[i] = i;
                subFeatureEnableSet[i] = true;
            }


            Util.setMenuReadoutSubFeatureEnablePrefs(context, subFeatureEnableSet);
            Util.setMenuReadoutSubFeatureOrderPrefs(context, subFeatureSet);
            Util.setMenuReadoutInitialConfigPrefs(context, true);

            Log.d("Beans_MainService", "Menu ReadOut initial config done");
        }
    }

    /**
     * Builds the SPP modules before the managers, requests the profile proxies, reads zen mode,
     * registers receivers and starts call-state listening before the TTS core is created with the
     * current call state. The listener checks the core for null, so an early callback is safe. The
     * OTG state object is created one loop turn later through onPostCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Beans_MainService", "onCreate()");

        initSppModules();

        DeviceStorageUtil.checkDevelopMode();

        MusicPlaylistDB.explicitInit(this);
        mDeviceStateManager = new DeviceStateManager(this);
        mMediaPathManager = new MediaPathManager(this);
        mBTFileTransferManager = new BTFileTransferManager(this);
        mOTGFileTransferManager = new OTGFileTransferManager(this);
        mFileTransferManager = getFileTransferManager();
        mMusicListManager = new MusicListManager(this);
        mFOTATransferManager = new FOTATransferManager(this);
        mGSIMLoggerManager = new GSIMLoggerManager();

        mBTHeadsetAudioManager = new BTHeadsetAudioManager(this);

        mHealthConnectivityManager = HealthConnectivityManager.getInstance(this);

        // The proxies arrive later through mProfileListener; nothing here waits for them.
        initBTProfile();
        Util.setServiceState(this, 0);
        mPrevOrientation = getResources().getConfiguration().orientation;
        mPrevLocale = getResources().getConfiguration().locale.toString();

        // Interrupt mode is true only when zen mode is off. On API 20 and lower it is never set
        // here and stays true, as there is no zen mode.
        if(Build.VERSION.SDK_INT > 20){
            if(Settings.Global.getInt(getContentResolver() , Constants.ZEN_MODE ,
                    Constants.ZEN_MODE_OFF) != Constants.ZEN_MODE_OFF){
                mIsInterruptMode = false;
            }else{
                mIsInterruptMode = true;
            }
        }

        RegisterReceviers();

        if(Util.isSamsungDevice()) {
            Util.enableNotificationService(this, true);
        }

        telephony = (TelephonyManager)
                this.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        mTTSCore = new VoiceNotificationCore(this, this, telephony.getCallState());

        new Handler().post(new Runnable() {

            @Override
            public void run() {
                onPostCreate();
            }
        });

        Log.d("Beans_MainService", "onCreate_end");

    }

    /**
     * Initializes Ppmt with the country code, the agreement flags and debug logging, then starts
     * RegistrationIntentService. A failure to start the service is printed and ignored.
     */
    public void initPpmt(){
        final Context mContext = getApplicationContext();
        // Initialize PPMT
        Ppmt.init(mContext, "YOUR_PPMT_APP_ID", Util.getCountryISO());
        Ppmt.setTncAgreement(mContext, true);
        Ppmt.setMktPushAgreement(mContext, Ppmt.getMktPushAgreement(mContext));
        Ppmt.appStarted(mContext);
        Ppmt.setDebug(true);

        try {
            Intent intent = new Intent(mContext, RegistrationIntentService.class);
            intent.setPackage(mContext.getPackageName());
            RenteVikUtil.startService(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPostCreate() {
        Log.d("Beans_MainService", "onPostCreate()");
        if(mOTGState==null)
            mOTGState = new OTGStorageState(this);
        Log.d("Beans_MainService", "onPostCreate()_end");
    }

    /**
     * Always saves the current locale and returns START_STICKY, so the system recreates the
     * service after killing it. START_SERVICE with a device restores a spent budget and connects
     * SPP. The intent then goes to handleVoiceNotification, which without a vn_extra_msg extra can
     * only schedule speech that is already queued.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Beans_MainService", "onStartCommand() : ");

        Util.setConfigChange(this, getResources().getConfiguration().locale
                .toString());

        if(intent!=null && intent.getAction()!=null) {
            String strAction = intent.getAction();
            if(strAction.equals("com.samsung.accessory.beans.service.START_SERVICE")) {

                Log.d("Beans_MainService", "++ onStartCommand() :Constants.ACTION_SERVICE_START ");
                BluetoothDevice dev = intent.getParcelableExtra("btdevice");
                if (dev != null) {
                    SLog.d("Beans_MainService", "dev : " + dev.getName());
                    mConnectedDevice = dev;
                    if (mBTRepeatCounter <= 0)
                        mBTRepeatCounter = 3;
                    Log.d("Beans_MainService", "++ connectSPP by onStartCommand() : ");
                    connectSPP(dev, 0);
                }
                handleVoiceNotification(intent);
                mBTConnectionState = true;
            } else if (strAction.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {

                if(mOTGState==null)
                    mOTGState = new OTGStorageState(this);
                mOTGState.onUSBDeviceAttached();

            } else if (strAction.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {

                if(mOTGState==null)
                    mOTGState = new OTGStorageState(this);
                mOTGState.onUSBDeviceDetached();

            }else if(strAction.equals("com.samsung.accessory.beans.service.action_show_music_transfer")){
                Log.d("Beans_MainService", "action : ACTION_SHOW_MUSIC_TRANSFER");
                mFileTransferManager.showMusicTransfer();
            } else if(strAction.equals("com.samsung.accessory.beans.service.action_show_music_file_manager")){
                Log.d("Beans_MainService", "action : ACTION_SHOW_MUSIC_FILE_MANAGER");
                mFileTransferManager.startMusicFileManager();
            } else if(strAction.equals("com.samsung.accessory.beans.service.action_onclick_retry_popup")){
                Log.d("Beans_MainService", "action : ACTION_ONCLICK_RETRY_POPUP");
                mFileTransferManager.onClickRetryPopup();
            } else if(strAction.equals("com.samsung.accessory.beans.service.action_onclick_cancel_noty")){
                Log.d("Beans_MainService", "action : ACTION_ONCLICK_CANCEL_NOTY");
                // If files failed earlier, the waiting list is shown; otherwise the transfer intro
                // is shown.
                if(WaitingListHelper.getFailedFileCount(this) > 0)
                    mFileTransferManager.startWaitingList();
                else
                    mFileTransferManager.startTransferIntro();
            }
            else if(strAction.equals("android.bluetooth.device.action.ALIAS_CHANGED")){
                Log.d("Beans_MainService", "action : android.bluetooth.device.action.ALIAS_CHANGED");
                updateConnectionNotification();
            }
        }

        return START_STICKY;
    }

    /**
     * Only an intent whose action is the IBTRemoteService class name gets the binder; any other
     * bind request gets null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("Beans_MainService", "::++:: onBind() ::++::");
        if (IBTRemoteService.class.getName().equals(intent.getAction())) {
            Log.d("Beans_MainService", "IBTRemoteService onBind()");
            return mBinder;
        }
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("Beans_MainService", "::++:: onUnBind() ::++:: ");
        return super.onUnbind(intent);
    }

    /**
     * DeviceStorageUtil.DEVELOP_MODE forces true. getFileTransferManager relies on this method to
     * choose the OTG manager over the Bluetooth one.
     */
    public boolean isOTGConnected(){

        if(mOTGState == null)
            mOTGState = new OTGStorageState(this);

        boolean isOTG = mOTGState.isMounted();
        if(DeviceStorageUtil.DEVELOP_MODE)
            isOTG = true;
        Log.d("Beans_MainService", "isOTGConnected() : "+isOTG);

        return isOTG;
    }

    /**
     * The statuses used here are 3 for connected, 0 for none and -1 for a failed connection. The
     * method is synchronized on the service and then on syncObj, in that order.
     */
    private synchronized void callBacksSppStatusChange(int status){
        Log.d("Beans_MainService", "++ callBacksValuesChanges() status=" + status);

        synchronized (syncObj) {
            int n = callBacks.beginBroadcast();
            if(n>0){
                SLog.d("Beans_MainService", "callBacks.beginBroadcast() n="+n);

                for (int i=0; i<n; i++) {
                    try {
                        SLog.d("Beans_MainService", "callBacks.getPackage()"+callBacks.getBroadcastItem(i).getKeyString());
                        if(callBacks.getBroadcastItem(i)==null) break;
                        callBacks.getBroadcastItem(i).sppStatusChange(status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            callBacks.finishBroadcast();
        }

    }

    /**
     * Tells every callback that the headset profile connection failed. It is sent from the
     * headset-connect handler case when the profile is still disconnected after a failed request.
     */
    private synchronized void callBacksProfileFail(){
        Log.d("Beans_MainService","++ callBacksProfileFail() ++");

        synchronized (syncObj) {


            int n = callBacks.beginBroadcast();

            if(n>0){
                SLog.d("Beans_MainService", "callBacks.beginBroadcast() n="+n);

                for (int i=0; i<n; i++) {
                    try {
                        SLog.d("Beans_MainService", "callBacks.getPackage()"+callBacks.getBroadcastItem(i).getKeyString());
                        if(callBacks.getBroadcastItem(i)==null) break;
                        callBacks.getBroadcastItem(i).profileConnectionFail();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            callBacks.finishBroadcast();
        }

    }

    /**
     * Stops speech by passing true and builds a fresh connector, so the next connect starts from a
     * new SppConnector. handleNoneStatus calls it once the link is gone.
     */
    private void initialize(){
        Log.d("Beans_MainService","initialize()");

        if(mTTSCore != null)
            mTTSCore.stopTTS(true);

        initSppModules();
    }

    /**
     * Passes mSPPMonitor to the connector, so state changes and received data reach that handler.
     * The transfer is rebuilt every time so that it is created around the new connector.
     */
    private void initSppModules() {
        Log.d("Beans_MainService", "initSppModules()");

        if (mSppConnector!= null) {
            mSppConnector.stop();
            mSppConnector = null;
        }
        if (mSppConnector== null) {
            mSppConnector= new SppConnector(mSPPMonitor);
        }
        mSppDataTransfer = new SppDataTransfer(mSppConnector);
    }

    /**
     * Requests both proxies asynchronously; they arrive in mProfileListener.onServiceConnected.
     */
    private void initBTProfile() {
        Log.d("Beans_MainService","initBTProfile()");
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();

        BluetoothAdapter.getDefaultAdapter().getProfileProxy(this, mProfileListener,
                BluetoothProfile.A2DP);
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(this, mProfileListener,
                BluetoothProfile.HEADSET);
    }

    /**
     * Saves 2 and stops the connector when the device is enabled and a connector exists, and saves
     * 1 otherwise.
     */
    private void setServiceState(){
        if (Util.isDeviceEnable(getApplicationContext())) {
            if (mSppConnector != null) {
                mSppConnector.stop();
                Util.setServiceState(this, 2);
                Log.d("Beans_MainService", " State : STATE_KILLED");
                return;
            }
        }
        Util.setServiceState(this, 1);
        Log.d("Beans_MainService", " State : STATE_FINISHED");
    }

    /**
     * Releases what onCreate and RegisterReceviers set up. mReceiver is registered only during a
     * bond search, so a failure to unregister it is swallowed here. Every other receiver
     * unregistered here must still be registered, or unregisterReceiver throws.
     */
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

        if (Util.isFloatingFeatureForDolbyAtmos()) {
            unregisterReceiver(mDolbyPacakgeReceiver);
        }

        unregisterReceiver(mCalendarReceiver);
        unregisterReceiver(mAlarmReceiver);
        unregisterReceiver(mBluetoothReceiver);
        unregisterReceiver(mHealthPackageReceiver);
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // registered only while a bond search is running
        }

        if (mEarjackReceiver != null) {
            mEarjackReceiver.unRegisterReceiver();
        }
        mEarjackReceiver = null;

        if (Build.VERSION.SDK_INT > 20) {
            getContentResolver().unregisterContentObserver(interruptionsModeObserver);
        }
        // Unregister missed call observer
        getApplicationContext().getContentResolver().unregisterContentObserver(missedCallNotificationObserver);
        telephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        quitAlarmTTSLooper();
        // Closes both proxies even if they are null.
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, mBTA2dp);
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HEADSET, mBTHeadset);

        if (mTTSCore != null) {
            mTTSCore.release();
        }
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

        // Drops posted binder work, so no queued runnable reaches the music list manager after it
        // has been destroyed.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Internal actions (connect and disconnect, voice events and in-band ringtone) require the
     * signature permission from senders; the other broadcasts are registered without a permission.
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
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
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
            // Seeds mMissedCallTime from the newest call-log row, so only calls logged after
            // startup are announced.
            if (PermissionManager.getInstance().isPermissionGranted(this, "android.permission.READ_CALL_LOG") == true) {
                getApplicationContext().getContentResolver().registerContentObserver(
                        CallLog.Calls.CONTENT_URI, false, missedCallNotificationObserver);
                isRegisterMissedCallOberver = true;
                Log.d("Beans_MainService", "register MissedCallObserver init");

                // register last update time
                Cursor cursor_recents = getApplicationContext().getContentResolver().query(CallLog.Calls
                        .CONTENT_URI, null, null, null, "date DESC limit 1;");
                int iColTime = cursor_recents.getColumnIndex(CallLog.Calls.DATE);
                // On an empty call log, moveToFirst() returns false and getString() throws
                // CursorIndexOutOfBoundsException, caught below once the cursor is closed.
                // mMissedCallTime then keeps its initial "".
                try {
                    cursor_recents.moveToFirst();
                    mMissedCallTime = cursor_recents.getString(iColTime);
                } finally {
                    cursor_recents.close();
                }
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
     * Checks the gates in order: zen mode off, not in car mode, no wired earphones, the connected
     * device is the active A2DP device if one is reported, and A2DP is connected when media uses
     * the A2DP path. Incoming-call messages also require the earbuds to be worn. On GEAR_PATH only
     * a beep goes over SPP; otherwise the message is spoken.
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
                BluetoothDevice activeDevice = braladex.android.bluetooth.BluetoothA2dp.proxySemGetActiveStreamDevice(mBTA2dp);
                if (activeDevice != null && !activeDevice.equals(mConnectedDevice)) {
                    Log.d("Beans_MainService", "handleVoiceNotification:: No ActiveDevice");
                    return;
                }
            }

            if (mMediaPathManager.getDeviceMediaPathState() == MediaPathManager.A2DP_PATH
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

            // On GEAR_PATH, incoming calls beep with type 0, alarms beep with type 1 only when
            // flagged as no-vibration, and every other message beeps with type 1.
            if (mMediaPathManager.getDeviceMediaPathState() == MediaPathManager.GEAR_PATH) {

                if (msg != null) { //beep

                    int beepType = 1;
                    if (msg.getType() == 4866) {
                        beepType = 0;
                    } else if (msg.getType() == 4864 && !noVibration) {
                        return;
                    }
                    if (mSppDataTransfer != null) {
                        mSppDataTransfer.send_SPP_Message(SppMessage.spp_notification_info, (byte) beepType);
                        Log.d("Beans_MainService", "handleVoiceNotification:: "+"beep "+beepType);
                    }
                }
            } else {
                // Speaking requires both the headset profile and SPP to be connected for the
                // stored address.
                boolean isActiveDevice = isConnected(Util.getBTAddressPerf(MainService.this));
                if (!isActiveDevice) {
                    Log.d("Beans_MainService", "handleVoiceNotification:: not connected with triathlon");
                    return;
                }

                if (msg != null) {
                    msg.log();
                    if (mTTSCore == null) return;
                    if (msg.getType() == 4864) {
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
                                quitAlarmTTSLooper();
                                return;
                            }
                            Log.d("Beans_MainService", "got ALARM_STARTED_IN_ALERT >> and got ALARM_STARTED_IN_ALERT");
                            return;
                        }

                        // An alarm is never started while a call is ringing or active.
                        if (telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE) {

                            Log.d("Beans_MainService", "mAlarm will not start in OFFHOOK, RINGING STATE! ");
                            return;
                        }
                        Log.d("Beans_MainService", " TYPE_ALARM Type");
                        SLog.d("Beans_MainService", " maintext: " + msg.getMain());
                        SLog.d("Beans_MainService", " appName: " + msg.getAppName());

                        SLog.d("Beans_MainService", "mAlarmTTSTh  :" + mAlarmTTSTh);
                        // mAlarmTTSTh is cleared by the stop branch above and once the alarm has
                        // been read (VoiceNotificationSpeakCompleted), so while an alarm
                        // thread is recorded, no further alarm is spoken. An intent without
                        // "vn_extra_type" (-1) never starts one.
                        if (mAlarmTTSTh == null && intExtra != -1) {
                            // Queued speech is paused for the alarm and resumed once it has been
                            // read, or with setContinueVN(true) when the stop intent arrives.
                            mTTSCore.setContinueVN(false);
                            mAlarmTTSTh = new Thread() {
                                public void run() {
                                    Log.d("Beans_MainService", " mAlarmTTSTh start");
                                    // The looper lets makeAlarm use handlers on this thread.
                                    // loop() returns once this thread's looper is quit, after the
                                    // alarm has been read or stopped.
                                    Looper.prepare();
                                    mAlarmTTSLooper = Looper.myLooper();
                                    if (mTTSCore != null && telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                                        try {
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

                        // A new incoming-call message replaces any earlier one. The current call
                        // and thread reference are dropped, and a fresh thread waits 2 s and then
                        // speaks only if the phone is still ringing.
                        if (VoiceNotificationCore.mCurCall != null) {
                            Log.d("Beans_MainService", " mCurCall is not null");
                            VoiceNotificationCore.mCurCall = null;
                        }

                        SLog.d("Beans_MainService", " mCurCallTTSTh  :" + mCallTTSTh);
                        if (mCallTTSTh != null) {
                            mCallVnStarted = false;
                            mCallTTSTh = null;
                        }

                        mCallTTSTh = new Thread() {
                            public void run() {
                                Log.d("Beans_MainService", " mCurCallTTSTh start");
                                if (mTTSCore != null && telephony.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                                    try {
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
                        Log.d("Beans_MainService", "TYPE_ALL, need to start all noti for 5sec");
                    } else {
                        mTTSCore.insert(msg, false);
                    }
                }

                // Queued messages start 1.5 s later through MESSAGE_SPEAK_TTS, and only when no
                // call is active.
                Log.d("Beans_MainService", VoiceNotificationCore.getMsgQsize() + " , " + mTTSCore + " , ");
                if (VoiceNotificationCore.getMsgQsize() > 0 && mTTSCore != null && telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    Log.d("Beans_MainService", "MESSAGE_SPEAK_TTS after 1500 ");
                    mServiceHandler.sendEmptyMessageDelayed(MESSAGE_SPEAK_TTS, 1500);
                }
            }
        }
    }

    /**
     * Starts a connect unless the connector is already connecting (2) or connected (3). Each
     * started attempt uses one unit of budget, never going below 0, and saves the address as the
     * preferred device. The connector always gets 2000 as its second argument. Returns false when
     * there is no connector, when it is busy, or when connect throws.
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

            if (mBTRepeatCounter > 0) {
                mBTRepeatCounter--;
            }

            try {
                SLog.e("Beans_MainService", "+++ start connect +++");
                mSppConnector.connect(device, 2000);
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
     * Marks the device disabled. A failed connect (arg2 -1) with budget left schedules a retry for
     * mConnectedDevice in 3 s and replaces any pending retry. A plain drop, when isConnected is
     * false for the stored address, resets the modules, shows a disconnected notification or
     * cancels it when no address is stored, saves the service state and forgets the device.
     */
    private void handleNoneStatus(Handler mHandler, Message msg) {
        Util.setDeviceEnable(this, false);

        if (msg.arg2 == -1) {// -1: connection failed
            Log.d("Beans_MainService", "SPP CONNECTION_FAILED");
            Log.d("Beans_MainService", "++ mBTRepeatCounter : " + mBTRepeatCounter);
            if (mBTRepeatCounter > 0) {
                mHandler.removeMessages(SPP_CONNECTION_RETRY);
                if (mConnectedDevice == null) {
                    Log.d("Beans_MainService", "++ Check mConnectedDevice is null : " + mBTRepeatCounter);
                }
                Message tempMsg = mHandler.obtainMessage(SPP_CONNECTION_RETRY, mConnectedDevice);
                mHandler.sendMessageDelayed(tempMsg, 3000L);
            } else {
                mBTRepeatCounter = 0;
            }

        } else {
            Log.d("Beans_MainService", "CONNECTION_FAILED is not");
            boolean isActiveDevice = isConnected(Util.getBTAddressPerf(this));

            if (!isActiveDevice) {
                initialize();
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

	/**
	 * Every decoded message first goes to the firmware update, file transfer and logger managers,
	 * and is then handled here by ID. IDs not listed here go to the media path and device state
	 * managers, and to the music list manager when neither of them claims the message.
	 */
	private void handleSPPMessage(SppMessage spp_msg) {
		if (null != spp_msg) {
			Log.d("Beans_MainService", "handleSPPMessage : "
					+ Integer.toHexString(spp_msg.getMessageID() & 0xff));
			mFOTATransferManager.handleSPPMessage(spp_msg);
			mFileTransferManager.handleSPPMessage(spp_msg);
			mGSIMLoggerManager.handleSPPMessage(spp_msg);
			switch (spp_msg.getMessageID()) {
			// The parameters are: [0] the ID of the request being answered, [1] 0 for success, [2]
			// extra data. A successful main-connection change waits 4 s, then sends
			// CB_WORKOUT_CHANGE and resends profile, exercise settings, coach data, time, exercise
			// status, health install flag and wearable choice. A successful reset broadcasts
			// success and clears local data.
			case SppMessage.spp_general_rsp:
				Log.d("Beans_MainService", "spp_general_rsp");
				if (mSppDataTransfer != null) {
					mSppDataTransfer.stopReSending(SppMessage.spp_general_rsp);
				}
				if (isFirstConnection) {
					isFirstConnection = false;
				}
				if (spp_msg.getParameters()[1] == 0) {
					if (spp_msg.getParameters()[0] == SppMessage.spp_mainconn_change_req) {
						Log.d("Beans_MainService",
								"Workout Change : "
										+ spp_msg.getParameters()[2]);
						if (spp_msg.getParameters()[2] == 0) {
							Util.setExerciseEarbudPrefs(this, 0);
							mExerciseEarbud = 0;
						} else {
							Util.setExerciseEarbudPrefs(this, 1);
							mExerciseEarbud = 1;
						}
						Log.d("Beans_MainService", "sleep : start");
						mMainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
						Log.d("Beans_MainService", "sleep : end");
						synchronized (syncObj) {
							final int N = callBacks.beginBroadcast();
							for (int i = 0; i < N; i++) {
								try {
									callBacks
											.getBroadcastItem(i)
											.handleServiceCommand(
													CB_WORKOUT_CHANGE,
													0, 0);
								} catch (RemoteException ex) {
									ex.printStackTrace();
								}
							}
							callBacks.finishBroadcast();
						}
						int gender = SHealthSharedpreferences.loadProfileGender(
								MainService.this, 1);
						int height = SHealthSharedpreferences.loadProfileHeight(
								MainService.this, 170);
						int weight = SHealthSharedpreferences.loadProfileWeight(
								MainService.this, 65);
						int distance = SHealthSharedpreferences
								.loadProfileDistanceUnit(MainService.this, 0);
						int age = makeAgeForHealth(SHealthSharedpreferences
								.loadProfileBirthDate(MainService.this, "19800101"));
						setUpdateProfile(gender, height, weight, distance, age);
						sendExerciseSettings(
								Util.getAutoExerciseEnablePrefs(MainService.this),
								Util.getExerciseCoachTypePrefs(MainService.this),
								Util.getWelcomeMessageEnablePrefs(MainService.this),
								Util.getWorkoutAlertsEnablePrefs(MainService.this));
						if (Util.getExerciseCoachTypePrefs(MainService.this) == 1) {
							int index = Util.getSelectedCoachDataIndex(MainService.this);
							setExerciseCoachData(index);
						}
						setUpdateTime();
						setShealthExerciseStatus(Util
								.getShealthExerciseStatus(MainService.this));
						byte isReceiving = 0;
						if (Util.IsInstalledSHealthPackage(MainService.this)
								&& Util.isAvailableShealthVersion(MainService.this)) {
							isReceiving = 1;
						} else {
							isReceiving = 0;
						}

						if (mSppDataTransfer != null) {
							mSppDataTransfer.send_SPP_Message(
									SppMessage.spp_installed_shealth_req,
									isReceiving);
						}
						updateWorkoutDetectionWearable(Util
								.getWorkoutDetectionWearable(MainService.this));
						}
						}, 4000);
					} else if (spp_msg.getParameters()[0] == SppMessage.spp_reset_triathlon_req) {
						Intent dlgIntent = new Intent();
						dlgIntent
								.setAction("com.samsung.accessory.beans.service.action_success_reset_device");
						sendBroadcast(dlgIntent);
						resetDevice();
					}
				} else {
					Log.d("Beans_MainService", "spp_general_rsp : failed" + (spp_msg.getParameters()[0]));
					if (spp_msg.getParameters()[0] == SppMessage.spp_mainconn_change_req) {
						Intent dlgIntent = new Intent();
						dlgIntent
								.setAction("com.samsung.accessory.beans.service.action_fail_change_main_device");
						sendBroadcast(dlgIntent);
					} else if (spp_msg.getParameters()[0] == SppMessage.spp_reset_triathlon_req) {
						Intent dlgIntent = new Intent();
						dlgIntent
								.setAction("com.samsung.accessory.beans.service.action_fail_reset_device");
						sendBroadcast(dlgIntent);
					}
				}
				break;
			// Fixed layout: [1] battery nibbles with left high and right low, [2] coupled flag,
			// [3] exercise earbud, [4] wearing, [5] main connection. A value of -1 is treated as
			// test data and leaves the stored value. The battery levels are saved only when at
			// least one is above 0, so an all-zero report keeps the stored levels.
			case SppMessage.spp_hf_status: {
				Log.d("Beans_MainService", "spp_hf_status.");
				if (null == mSppDataTransfer) {
					Log.e("Beans_MainService", "mSppDataTransfer == null");
					return;
				}
				mSppDataTransfer.send_SPP_RESP(spp_msg, 6);

				mBTDeviceBatLvL = (spp_msg.getParameters()[1] & 0xf0) >> 4;
				mBTDeviceBatLvR = (spp_msg.getParameters()[1] & 0xf);
				if (mBTDeviceBatLvL > 0 || mBTDeviceBatLvR > 0) {
					Util.setBatteryLevelLeftPref(this, mBTDeviceBatLvL);
					Util.setBatteryLevelRightPref(this, mBTDeviceBatLvR);
					Log.e("Beans_MainService", "Battery level-L : " + mBTDeviceBatLvL
							+ "Battery level-R : " + mBTDeviceBatLvR);
				}

				byte coupled_status = spp_msg.getParameters()[2];
				Log.e("Beans_MainService", "coupled_satus : " + coupled_status);
				switch (coupled_status) {
				case 0:
					mCoupledDeviceStatus = false;
					Util.setTWSStatusPrefs(this, mCoupledDeviceStatus);
					mDeviceStateManager.setDeviceCoupledState(mCoupledDeviceStatus);
					break;
				case 1:
					mCoupledDeviceStatus = true;
					Util.setTWSStatusPrefs(this, mCoupledDeviceStatus);
					mDeviceStateManager.setDeviceCoupledState(mCoupledDeviceStatus);
					break;
				case -1:
					Log.d("Beans_MainService", "Coupled device Test code.");
					break;
				}
				byte exerciseEarbud = spp_msg.getParameters()[3];
				Log.e("Beans_MainService", "exercise earbud : " + exerciseEarbud);
				switch (exerciseEarbud) {
				case 0:
					mExerciseEarbud = 0;
					Util.setExerciseEarbudPrefs(this, mExerciseEarbud);
					break;
				case 1:
					mExerciseEarbud = 1;
					Util.setExerciseEarbudPrefs(this, mExerciseEarbud);
					break;
				case -1:
					Log.d("Beans_MainService", "Main Connection Test code.");
					break;
				}
				// The wearing value 16 means left, 1 means right and 17 means both, so each earbud
				// has its own nibble.
				byte wearingDetectStatus = spp_msg.getParameters()[4];
				Log.e("Beans_MainService", "wearing_connection(17 : both, 1 : master, 16 : slave, 0 : none) : " + wearingDetectStatus);
			        switch (wearingDetectStatus) {
			            case 0:
			                mWearingDetectStatus = "none_wearing";
			                break;
			            case 16:
			                mWearingDetectStatus = "left_wearing";
			                break;
			            case 1:
			                mWearingDetectStatus = "right_wearing";
			                break;
			            case 17:
			                mWearingDetectStatus = "both_wearing";
			                break;
			            case -1:
					Log.d("Beans_MainService", "Wearing Detection Test code.");
			                break;
			        }
			        // The preference is written even for the test value -1, which saves the
			        // previous string again, or null before any report.
			        Util.setWearingDetectionPrefs(this, mWearingDetectStatus);

				byte mainConnectionStatus = spp_msg.getParameters()[5];
				Log.e("Beans_MainService", "main_connection : " + mainConnectionStatus);
				switch (mainConnectionStatus) {
				case 0:
					mMainConnectionStatus = 0;
					Util.setMainConnectionStatusPrefs(this,
							mMainConnectionStatus);
					break;
				case 1:
					mMainConnectionStatus = 1;
					Util.setMainConnectionStatusPrefs(this,
							mMainConnectionStatus);
					break;
				case -1:
					Log.d("Beans_MainService", "Main Connection Test code.");
					break;
				}
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks.getBroadcastItem(i)
									.handleServiceCommand(
											CB_BATT_LV,
											mBTDeviceBatLvL, mBTDeviceBatLvR);
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											CB_WEARING_DETECTION,
											0, 0);
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											CB_CHANGE_COUPLED_STATUS,
											0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				break;
			}
			case SppMessage.spp_voice_noti_stop_req:
				Log.d("Beans_MainService", "stop TTS by touch");
				if (mTTSCore != null) {
					mTTSCore.stopTTS(false);
				}
				break;
			// Stores the level in the slot chosen by the mode byte. The callbacks always receive
			// the A2DP and HFP levels, even after an SA update.
			case SppMessage.spp_a2dp_vol_status:
				mVolumeMode = spp_msg.getParameters()[0];
				int volumeLevel = spp_msg.getParameters()[1];
				Log.e("Beans_MainService", "mVolumeMode : " + mVolumeMode + ", volumeLevel : " + volumeLevel);
				switch (mVolumeMode) {
				case 0:
					mSAVolumeLevel = volumeLevel;
					Util.setSAVolumeLevelPrefs(this, mSAVolumeLevel);
					break;
				case 1:
					mA2DPVolumeLevel = volumeLevel;
					Util.setA2DPVolumeLevelPrefs(this, mA2DPVolumeLevel);
					break;
				case 2:
					mHFPVolumeLevel = volumeLevel;
					Util.setHFPVolumeLevelPrefs(this, mHFPVolumeLevel);
					break;
				case -1:
					Log.d("Beans_MainService", "Vol status Test code.");
					break;
				}

				Log.d("Beans_MainService", "SppMessage.spp_a2dp_vol_status : " + volumeLevel);
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks.getBroadcastItem(i).handleServiceCommand(
									CB_VOL_LV,
									mA2DPVolumeLevel, mHFPVolumeLevel);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				break;
			// Byte 0 is the ambient sound on/off state. Callbacks are notified even for the test
			// value, which leaves the stored flag unchanged.
			case SppMessage.spp_ambientSound_status: {
				Log.d("Beans_MainService", "spp_ambientSound_status");
				byte ambientSoundStatus = spp_msg.getParameters()[0];
				Log.e("Beans_MainService", "soundThrough : " + ambientSoundStatus);
				switch (ambientSoundStatus) {
				case 0:
					mSoundThroughEnable = false;
					Util.setAmbientSoundEnablePrefs(this, mSoundThroughEnable);
					break;
				case 1:
					mSoundThroughEnable = true;
					Util.setAmbientSoundEnablePrefs(this, mSoundThroughEnable);
					break;
				case -1:
					Log.d("Beans_MainService", "ambientSound Test code.");
					break;
				}
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks.getBroadcastItem(i).handleServiceCommand(
									CB_SETTINGS_AMBIENTSOUND_MODE, 0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				break;
			}
			// Maps 0 to 3 to stopped, running, start and end; any other value gives an empty name.
			// Only when the health app is installed does it save the name, raise the stored
			// sequence number and send a status request for values below 2 or an action request
			// for 2 and 3.
			case SppMessage.spp_triathlon_exercise_status: {
				Log.d("Beans_MainService", "spp_triathlon_exercise_status");
				byte exerciseStatus = spp_msg.getParameters()[0];
				SLog.d("Beans_MainService", "exerciseStatus : " + exerciseStatus);
				String exerciseStatusName;
				if (exerciseStatus == 0) {
					exerciseStatusName = "stopped";
				} else if (exerciseStatus == 1) {
					exerciseStatusName = "running";
				} else if (exerciseStatus == 2) {
					exerciseStatusName = "start";
				} else if (exerciseStatus == 3) {
					exerciseStatusName = "end";
				} else {
					exerciseStatusName = "";
				}
				if (Util.IsInstalledSHealthPackage(getApplicationContext())) {
					Util.setTriathlonExerciseStatusPref(getApplicationContext(), exerciseStatusName);
					mSequenceNumer = Util.getSequenceNumberForSyncManager(getApplicationContext());
					mSequenceNumer++;
					Util.setSequenceNumberForSyncManager(
							getApplicationContext(), mSequenceNumer);
					try {
						// stopped/running go as a status request, start/end as an action request
						if (exerciseStatus < 2) {
							mHealthConnectivityManager.sendMessageForExercisingStatusRequest(
									exerciseStatusName, mSequenceNumer);
						} else {
							mHealthConnectivityManager.sendMessageForActionRequest(
									exerciseStatusName, mSequenceNumer);
						}
					} catch (ParsingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			// Echoes spp_gatt_connected_status back once for each GATT-connected device whose
			// address is the stored one.
			case SppMessage.spp_gatt_connected_status: {
				Log.d("Beans_MainService", "spp_gatt_connected_status: ");
				List<BluetoothDevice> connectedDevices = ((BluetoothManager) getApplicationContext()
						.getSystemService(Context.BLUETOOTH_SERVICE)).getConnectedDevices(BluetoothProfile.GATT);
				SLog.d("Beans_MainService", "device size : " + connectedDevices.size());
				for (BluetoothDevice device : connectedDevices) {
					if (device == null) {
						SLog.d("Beans_MainService", "item is null");
						continue;
					}
					if (Util.getBTAddressPerf(getApplicationContext()).equals(device.getAddress())) {
						SLog.d("Beans_MainService", "address : " + device.getAddress());
						SLog.d("Beans_MainService", "type : " + device.getType());
						SLog.d("Beans_MainService", "name : " + device.getName());
						if (mSppDataTransfer != null) {
							mSppDataTransfer.send_SPP_Message(SppMessage.spp_gatt_connected_status);
						}
					} else {
						SLog.d("Beans_MainService", "bd address is not matched");
						SLog.d("Beans_MainService", "address : " + device.getAddress());
						SLog.d("Beans_MainService", "type : " + device.getType());
						SLog.d("Beans_MainService", "name : " + device.getName());
					}
				}
				break;
			}
			// Needs at least 45 parameter bytes. Layout: [0] HW nibbles, [1] major, [2] year and
			// month nibbles, [3] release, [4..19] accelerometer and thermistor shorts, [20..27]
			// two little-endian float battery values, [28] heart rate, [29..40] two 6-byte
			// addresses, [41..44] proximity shorts. The version is rebuilt and saved, debugStatus
			// refreshed, callbacks told, and a background firmware update run.
			case SppMessage.spp_debugmode_device_status:

				Log.d("Beans_MainService", "spp_debugmode_device_status");
				if (spp_msg.getParameters().length < 45) {
					Log.e("Beans_MainService", "spp_debugmode_device_status: parameters too short");
					break;
				}

				int hw_data1_1 = (spp_msg.getParameters()[0] & 0xf0) >> 4;
				int hw_data1_2 = (spp_msg.getParameters()[0] & 0xf);

				String hw_version1 = String.format("%X", hw_data1_1);
				String hw_version2 = String.format("%X", hw_data1_2);

				byte sw_ver_major_status = spp_msg.getParameters()[1];

				// The high nibble is the year index and the low nibble the month index, so 0x2B
				// gives year Q and month L.
				int year = (spp_msg.getParameters()[2] & 0xf0) >> 4;
				int month = (spp_msg.getParameters()[2] & 0xf);

				String sw_major_name = lookupVersionName(str_SWVer, sw_ver_major_status,
						String.format("%X", sw_ver_major_status & 0xff));
				String sw_year_name = lookupVersionName(str_SWYear, year, String.format("%X", year));
				String sw_month_name = lookupVersionName(str_SWMonth, month, String.format("%X", month));

				// Releases up to 0xF print as one hex digit, and from 0x10 they index the release
				// table, so 0x12 gives I. Bytes of 0x80 or more are negative as Java bytes and
				// also take the hex path, printed from rel & 0xff.
				byte rel = spp_msg.getParameters()[3];
				String rel_status;
				if (rel <= 0xf) {
					rel_status = String.format("%X", rel & 0xff);
				} else {
					rel_status = lookupVersionName(str_SWRelVer, rel - 0x10,
							String.format("%X", rel & 0xff));
				}

				// These print the battery levels stored by the last status message, not bytes from
				// this dump.
				String bt_left_bat = String.format("%x ", mBTDeviceBatLvL);
				String bt_right_bat = String.format("%x ", mBTDeviceBatLvR);

				byte[] left_acc_x_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					left_acc_x_temp[i] = spp_msg.getParameters()[i + 4];
				}
				short left_acc_x = byteUtil.byteBufferToShort(left_acc_x_temp);

				byte[] left_acc_y_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					left_acc_y_temp[i] = spp_msg.getParameters()[i + 6];
				}
				short left_acc_y = byteUtil.byteBufferToShort(left_acc_y_temp);

				byte[] left_acc_z_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					left_acc_z_temp[i] = spp_msg.getParameters()[i + 8];
				}
				short left_acc_z = byteUtil.byteBufferToShort(left_acc_z_temp);

				String left_acc_x_status = String.format("%s ", left_acc_x);
				String left_acc_y_status = String.format("%s ", left_acc_y);
				String left_acc_z_status = String.format("%s ", left_acc_z);

				byte[] right_acc_x_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					right_acc_x_temp[i] = spp_msg.getParameters()[i + 10];
				}
				short right_acc_x = byteUtil.byteBufferToShort(right_acc_x_temp);

				byte[] right_acc_y_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					right_acc_y_temp[i] = spp_msg.getParameters()[i + 12];
				}
				short right_acc_y = byteUtil.byteBufferToShort(right_acc_y_temp);

				byte[] right_acc_z_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					right_acc_z_temp[i] = spp_msg.getParameters()[i + 14];
				}
				short right_acc_z = byteUtil.byteBufferToShort(right_acc_z_temp);

				String right_acc_x_status = String.format("%s ", right_acc_x);
				String right_acc_y_status = String.format("%s ", right_acc_y);
				String right_acc_z_status = String.format("%s ", right_acc_z);

				byte[] left_thermistor_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					left_thermistor_temp[i] = spp_msg.getParameters()[i + 16];
				}
				short left_thermistor = byteUtil
						.byteBufferToShort(left_thermistor_temp);

				byte[] right_thermistor_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					right_thermistor_temp[i] = spp_msg.getParameters()[i + 18];
				}
				short right_thermistor = byteUtil
						.byteBufferToShort(right_thermistor_temp);

				String left_thermistor_status = String.format("%s ",
						left_thermistor);
				String right_thermistor_status = String.format("%s ",
						right_thermistor);

				byte[] left_battery_temp = new byte[4];
				for (int i = 0; i < 4; ++i) {
					left_battery_temp[i] = spp_msg.getParameters()[i + 20];
				}
				float left_battery = ByteBuffer.wrap(left_battery_temp).order(ByteOrder.LITTLE_ENDIAN).getFloat();

				byte[] right_battery_temp = new byte[4];
				for (int i = 0; i < 4; ++i) {
					right_battery_temp[i] = spp_msg.getParameters()[i + 24];
				}
				float right_battery = ByteBuffer.wrap(right_battery_temp).order(ByteOrder.LITTLE_ENDIAN).getFloat();

				String left_battery_status = String.format("%f ", left_battery);
				String right_battery_status = String.format("%f ", right_battery);

				String heart_rate = String
						.format("%f ", (float) (spp_msg.getParameters()[28] & 0xff));

				StringBuilder bt_address_left_sb = new StringBuilder();
				String bt_address_left = null;
				// Each byte prints as two hex digits, high nibble first, separated by colons. The
				// string is rebuilt on every pass, so after six passes it holds the full address
				// in upper case.
				for (int i = 0; i < 6; i++) {
					if (i != 0) {
						bt_address_left_sb.append(":");
					}
					int four_bytes = spp_msg.getParameters()[i + 29] & 0xF;
					int eight_bytes = (spp_msg.getParameters()[i + 29] & 0xF0) >> 4;
					bt_address_left_sb.append(Integer
							.toHexString(eight_bytes));
					bt_address_left_sb.append(Integer
							.toHexString(four_bytes));
					bt_address_left = bt_address_left_sb.toString().toUpperCase();
				}
				StringBuilder bt_address_right_sb = new StringBuilder();
				String bt_address_right = null;
				for (int i = 0; i < 6; i++) {
					if (i != 0) {
						bt_address_right_sb.append(":");
					}
					int four_bytes = spp_msg.getParameters()[i + 35] & 0xF;
					int eight_bytes = (spp_msg.getParameters()[i + 35] & 0xF0) >> 4;
					bt_address_right_sb.append(Integer
							.toHexString(eight_bytes));
					bt_address_right_sb.append(Integer
							.toHexString(four_bytes));
					bt_address_right = bt_address_right_sb.toString().toUpperCase();
				}
				byte[] proximity_left_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					proximity_left_temp[i] = spp_msg.getParameters()[i + 41];
				}
				short proximity_left = byteUtil
						.byteBufferToShort(proximity_left_temp);

				byte[] proximity_right_temp = new byte[2];
				for (int i = 0; i < 2; ++i) {
					proximity_right_temp[i] = spp_msg.getParameters()[i + 43];
				}
				short proximity_right = byteUtil
						.byteBufferToShort(proximity_right_temp);

				// The version reads R140XX, then major, A, year, month and release. Major E, year
				// Q, month L and release 3 give R140XXEAQL3.
				deviceSWVer = "R140" + "XX" + sw_major_name
						+ "A" + sw_year_name + (sw_month_name)
						+ rel_status;
				deviceHWVer = hw_version1 + "." + hw_version2;
				Util.setLastDeviceSwVersion(this, deviceSWVer);

				if (bt_address_right == null && bt_address_left == null) {
					debugStatus = "Not connected!!!";
				} else {
					debugStatus = "[HW version] :"
							+ hw_version1
							+ "."
							+ hw_version2
							+ "\n[SW version] : "
							+ "R140"
							+ "XX"
							+ sw_major_name
							+ "A"
							+ sw_year_name
							+ (sw_month_name)
							+ rel_status
							+ "\n[BT address Left] : "
							+ bt_address_left
							+ "\n[BT address Right] : "
							+ bt_address_right
							+ "\n[Battery Left] : "
							+ bt_left_bat
							+ "\n[Battery Right] : "
							+ bt_right_bat
							+ "\n[L Accelerator - X] : "
							+ left_acc_x_status
							+ "\n[L Accelerator - Y] : "
							+ left_acc_y_status
							+ "\n[L Accelerator - Z] : "
							+ left_acc_z_status
							+ "\n[R Accelerator - X] : "
							+ right_acc_x_status
							+ "\n[R Accelerator - Y] : "
							+ right_acc_y_status
							+ "\n[R Accelerator - Z] : "
							+ right_acc_z_status
							+ "\n[Thermistor - L] : "
							+ left_thermistor_status
							+ "\n[Thermistor - R] : "
							+ right_thermistor_status
							+ "\n[Battery ADC - L] : "
							+ left_battery_status
							+ "\n[Battery ADC - R] : "
							+ right_battery_status + "\n[L Proxymity ] : "
							+ proximity_left + "\n[R Proxymity ] : "
							+ proximity_right;
				}
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											CB_DEBUG_STATUS,
											0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				SLog.d("Beans_MainService", "------------------<debug mode value>------------------------");
				SLog.d("Beans_MainService", "        [HW version] :" + hw_version1 + "." + hw_version2);
				SLog.d("Beans_MainService", "        [SW version] : R140" + "XX"
						+ sw_major_name + "A"
						+ sw_year_name
						+ sw_month_name
						+ rel_status);
				SLog.d("Beans_MainService", "        [BT address Left] : " + bt_address_left);
				SLog.d("Beans_MainService", "        [BT address Right] : " + bt_address_right);
				SLog.d("Beans_MainService", "        [Battery Left] : " + bt_left_bat);
				SLog.d("Beans_MainService", "        [Battery Right] : " + bt_right_bat);
				SLog.d("Beans_MainService", "        [L Accelerator - X] : " + left_acc_x_status);
				SLog.d("Beans_MainService", "        [L Accelerator - Y] : " + left_acc_x_status);
				SLog.d("Beans_MainService", "        [L Accelerator - Z] : " + left_acc_z_status);
				SLog.d("Beans_MainService", "        [R Accelerator - X] : " + right_acc_x_status);
				SLog.d("Beans_MainService", "        [R Accelerator - Y] : " + right_acc_x_status);
				SLog.d("Beans_MainService", "        [R Accelerator - Z] : " + right_acc_z_status);
				SLog.d("Beans_MainService", "        [Thermistor - L] : " + left_thermistor_status);
				SLog.d("Beans_MainService", "        [Thermistor - R] : " + right_thermistor_status);
				SLog.d("Beans_MainService", "        [Battery ADC - L] : " + left_battery);
				SLog.d("Beans_MainService", "        [Battery ADC - L] : " + right_battery);
				SLog.d("Beans_MainService", "        [Battery ADC - L] : " + left_battery_status);
				SLog.d("Beans_MainService", "        [Battery ADC - L] : " + left_battery_status);
				SLog.d("Beans_MainService", "        [Heart Rate ] : " + heart_rate);
				SLog.d("Beans_MainService", "        [L Proxymity ] : " + proximity_left);
				SLog.d("Beans_MainService", "        [R Proxymity ] : " + proximity_right);
				SLog.d("Beans_MainService", "----------------------------------------------------------------------");

				FOTAMainManager.getInstance().runBackgroundFOTAUpdate();
				break;
			// Parameter 0 selects the left device (0) or the right one. Bytes 1 and 2 are signed
			// RSSI values shown as received. When not fully connected, the text becomes Not
			// connected!!!.
			case SppMessage.spp_debugmode_bt_rssi_status:
				Log.d("Beans_MainService", "spp_debugmode_bt_rssi_status");
				String side_status;
				if (spp_msg.getParameters()[0] == 0) {
					side_status = "Left Device";
				} else {
					side_status = "Right Device";
				}
				short bt_rssi_st = spp_msg.getParameters()[1];
				short le_rssi_st = spp_msg.getParameters()[2];
				String bt_rssi_status = String.format("%s", bt_rssi_st);
				String le_rssi_status = String.format("%s", le_rssi_st);

				if (isConnected(Util
						.getBTAddressPerf(getApplicationContext()))) {
					rssiValue = side_status + "\nBT RSSI : " + bt_rssi_status
							+ "\nLE RSSI : " + le_rssi_status;
				} else {
					rssiValue = "Not connected!!!";
				}
				SLog.d("Beans_MainService", "------------------<debug mode value>------------------------");
				SLog.d("Beans_MainService", "" + side_status);
				SLog.d("Beans_MainService", "        BT RSSI : " + bt_rssi_status);
				SLog.d("Beans_MainService", "        LE RSSI : " + le_rssi_status);
				SLog.d("Beans_MainService", "----------------------------------------------------------------------");
				break;
			case SppMessage.spp_sync_exercise_req:
				Log.i("Beans_MainService", "echo message = 0x"
						+ byteUtil.byteToString(spp_msg.getParameters()[0]));
				break;
			// Two 11-byte serials follow each other: left at 0 to 10 and right at 11 to 21. Both
			// are decoded with the platform default charset.
			case SppMessage.spp_serialnumber_res:
				byte[] sn_left_temp = new byte[11];
				for (int i = 0; i < 11; i++) {
				  sn_left_temp[i] = spp_msg.getParameters()[i];
				}
				String sn_left = new String(sn_left_temp);
				byte[] sn_right_temp = new byte[11];
				for (int i = 0; i < 11; i++) {
				  sn_right_temp[i] = spp_msg.getParameters()[i+11];
				}
				String sn_right = new String(sn_right_temp);
				SLog.d("Beans_MainService", "spp_serialnumber_res - Left : " + sn_left + " Right : " + sn_right);
				mSerialNumberLeft = sn_left;
				mSerialNumberRight = sn_right;
				break;
			case SppMessage.spp_exercise_status:
				Log.d("Beans_MainService", "spp_exercise_status : "
						+ spp_msg.getParameters()[0]);
				Util.setExerciseDataProcessIsRunning(spp_msg.getParameters()[0]);
				break;
			// Parameter 0 equal to 1 means the device is still sending, which sets
			// mExistedExerciseData and waits. The next not-running reply either pushes
			// mExerciseInfo with a new sequence number or, if data had been marked as coming, only
			// clears the mark. Either way, resending of the check result stops.
			case SppMessage.spp_sync_exercise_res:
				Log.d("Beans_MainService", "spp_sync_exercise_res");
				boolean isDataRunning = false;
				if (spp_msg.getParameters()[0] == 1) {
					isDataRunning = true;
				}
				Log.d("Beans_MainService", "exerciseData Running : " + isDataRunning);
				if (isDataRunning == false) {
					if (mExistedExerciseData == false) {
						mSequenceNumer = Util.getSequenceNumberForSyncManager(getApplicationContext());
						mSequenceNumer++;
						Util.setSequenceNumberForSyncManager(
								getApplicationContext(), mSequenceNumer);
						mHealthConnectivityManager.sendMessageForSyncData(
								"SM-R140",
								SHealthSharedpreferences
										.loadLastSyncTime(getApplicationContext()),
								mSequenceNumer, true, mExerciseInfo, null);
					} else {
						Log.d("Beans_MainService", "spp_sync_exercise_res :: no sending data");
						mExistedExerciseData = false;
					}
				} else {
					mExistedExerciseData = true;
					Log.d("Beans_MainService", "spp_sync_exercise_res :: sending data");
				}
				mSppDataTransfer.stopReSending(SppMessage.spp_sync_data_check_result);
				break;
			// Layout: [0..7] start time, [8..11] mean speed as a float divided by 60000, [12]
			// unsigned heart rate, [13..16] elapsed time, [17..18] segment. Each message appends
			// one sample to both live lists, which the total message later collects.
			case SppMessage.spp_sync_exercise_data_live:
				Log.d("Beans_MainService", "spp_sync_exercise_data_live");
				mSppDataTransfer.stopReSending(SppMessage.spp_sync_data_check_result);

				long startTime_live;
				byte[] startTime_live_temp = new byte[8];
				for (int i = 0; i < 8; i++) {
					startTime_live_temp[i] = spp_msg.getParameters()[i];
				}
				startTime_live = byteUtil.byteBufferToLong(startTime_live_temp);

				float meanSpeed_live;
				byte[] meanSpeed_live_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					meanSpeed_live_temp[i] = spp_msg.getParameters()[i + 8];
				}

				meanSpeed_live = byteUtil.byteBufferToFloat(meanSpeed_live_temp);
				meanSpeed_live /= 60000.0F;

				float heartRate_live;
				heartRate_live = spp_msg.getParameters()[12] & 0xff;

				long elapsedTime_live;
				byte[] elapsedTime_live_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					elapsedTime_live_temp[i] = spp_msg.getParameters()[i + 13];
				}
				elapsedTime_live = byteUtil.byteBufferToLong(elapsedTime_live_temp);

				int segment_live;
				byte[] segment_live_temp = new byte[2];
				for (int i = 0; i < 2; i++) {
					segment_live_temp[i] = spp_msg.getParameters()[i + 17];
				}
				segment_live = byteUtil.byteBufferToInt(segment_live_temp);

				SLog.d("Beans_MainService", "---------------------------<Live data>-------------------------------");
				SLog.d("Beans_MainService", "        [startTimeLive] : " + startTime_live);
				SLog.d("Beans_MainService", "        [meanSpeedLive] : " + meanSpeed_live);
				SLog.d("Beans_MainService", "        [heartRateLive] : " + heartRate_live);
				SLog.d("Beans_MainService", "----------------------------------------------------------------------");
				SLog.d("Beans_MainService", "---------------------------<Live data internal>-------------------------------");
				SLog.d("Beans_MainService", "        [elapsedTimeLive] : " + elapsedTime_live);
				SLog.d("Beans_MainService", "        [segmentLive] : " + segment_live);
				SLog.d("Beans_MainService", "----------------------------------------------------------------------");

				LiveDataInfo livedata = new LiveDataInfo(startTime_live, heartRate_live, meanSpeed_live);
				if (mLiveDataInfo == null) {
					mLiveDataInfo = new ArrayList<LiveDataInfo>();
				}
				mLiveDataInfo.add(livedata);

				LiveDataInternalInfo mLiveDataInternal = new LiveDataInternalInfo(elapsedTime_live, segment_live, startTime_live);
				if (mLiveDataInternalInfo == null) {
					mLiveDataInternalInfo = new ArrayList<LiveDataInternalInfo>();
				}
				mLiveDataInternalInfo.add(mLiveDataInternal);
				break;
			// Needs 48 bytes: start and end times, zone offset, duration, calories and distance
			// (both divided by 1000), max and mean speed (both divided by 60000), max, min and
			// mean heart rate, a source/type byte, the sample count and two UUID bytes. Longer
			// messages add a pace id and a name with a length prefix.
			case SppMessage.spp_sync_exercise_data_total:
				Log.d("Beans_MainService", "spp_sync_exercise_data_total");
				if (spp_msg.getParameters().length < 48) {
					Log.e("Beans_MainService", "spp_sync_exercise_data_total: parameters too short");
					break;
				}

				if (mLiveDataInfo == null) {
					mLiveDataInfo = new ArrayList<LiveDataInfo>();
				}

				long startTime_total;
				byte[] startTime_temp = new byte[8];
				int parameterlength = spp_msg.getParametersLen();
				for (int i = 0; i < 8; i++) {
					startTime_temp[i] = spp_msg.getParameters()[i];
				}
				startTime_total = byteUtil.byteBufferToLong(startTime_temp);

				long endTime_total;
				byte[] endTime_temp = new byte[8];
				for (int i = 0; i < 8; i++) {
					endTime_temp[i] = spp_msg.getParameters()[i + 8];
				}
				endTime_total = byteUtil.byteBufferToLong(endTime_temp);

				long TZ_offset;
				byte[] TZ_offset_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					TZ_offset_temp[i] = spp_msg.getParameters()[i + 16];
				}
				TZ_offset = byteUtil.byteBufferToLong(TZ_offset_temp);

				long durationExercise;
				byte[] duration_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					duration_temp[i] = spp_msg.getParameters()[i + 20];
				}
				durationExercise = byteUtil.byteBufferToLong(duration_temp);

				float calorieExercise;
				byte[] calorie_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					calorie_temp[i] = spp_msg.getParameters()[i + 24];
				}
				calorieExercise = byteUtil.byteBufferToFloat(calorie_temp);
				calorieExercise /= 1000.0F;

				float distanceExercise;
				byte[] distance_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					distance_temp[i] = spp_msg.getParameters()[i + 28];
				}
				distanceExercise = byteUtil.byteBufferToFloat(distance_temp);
				distanceExercise /= 1000.0F;

				float maxSpeedExercise;
				byte[] meanSpeed_temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					meanSpeed_temp[i] = spp_msg.getParameters()[i + 32];
				}
				maxSpeedExercise = byteUtil.byteBufferToFloat(meanSpeed_temp);
				maxSpeedExercise /= 60000.0F;

				float meanSpeedExercise;
				byte[] meanSpeed__temp = new byte[4];
				for (int i = 0; i < 4; i++) {
					meanSpeed__temp[i] = spp_msg.getParameters()[i + 36];
				}
				meanSpeedExercise = byteUtil.byteBufferToFloat(meanSpeed__temp);
				meanSpeedExercise /= 60000.0F;

				float maxHR;
				maxHR = spp_msg.getParameters()[40] & 0xff;

				float minHR;
				minHR = spp_msg.getParameters()[41] & 0xff;

				float meanHR;
				meanHR = spp_msg.getParameters()[42] & 0xff;

				int data_source_status = (spp_msg.getParameters()[43] & 0xf0) >> 4;
				int exercise_type_status = (spp_msg.getParameters()[43] & 0xf);

				int typeOfExercise = -1;
				// Type nibble 3 maps to 1001 and 4 to 1002, and any other value leaves -1. Source
				// nibble 0 maps to 1 and 1 maps to 4.
				switch (exercise_type_status) {
				case 3:
					typeOfExercise = 1001;
					break;
				case 4:
					typeOfExercise = 1002;
					break;
				default :
					break;
				}

				int source_type = -1;
				switch (data_source_status) {
				case 0:
					source_type = 1;
					break;
				case 1:
					source_type = 4;
					break;
				default :
					break;
				}

				byte[] liveDataIndex_temp = new byte[2];
				for (int i = 0; i < 2; i++) {
					liveDataIndex_temp[i] = spp_msg.getParameters()[i + 44];
				}
				int liveDataIndex = byteUtil.byteBufferToInt(liveDataIndex_temp);

				// The UUID source is the eight start-time bytes plus bytes 46 and 47.
				// makeDatauuidOfExercise turns these ten bytes into a string shaped like a UUID.
				byte[] uuid_data_temp = new byte[10];
				System.arraycopy(startTime_temp, 0, uuid_data_temp, 0, 8);
				for (int i = 0; i < 2; i++) {
					uuid_data_temp[i + 8] = spp_msg.getParameters()[i + 46];
				}

				SLog.d("Beans_MainService", "liveDataNumber : " + liveDataIndex);
				SLog.d("Beans_MainService", "mLiveDataInfo.size() : " + mLiveDataInfo.size());
				SLog.d("Beans_MainService", "spp_msg.getParametersLen() : " + spp_msg.getParametersLen());
				int resultPaceInfoId = 0;
				String resultedName = null;
				int resultPaceType = 0;
				// A pace id of 0 gives pace type 0, and any other id gives type 4. The name length
				// byte is clamped to the bytes actually present: a length of 200 with only 10
				// bytes after offset 53 reads 10. The name is decoded as UTF-16LE.
				if (parameterlength > 48 && spp_msg.getParameters().length > 52) { // triathlon with pacer setter

					byte[] pacerId_temp = new byte[4];
					for (int i = 0; i < 4; i++) {
						pacerId_temp[i] = spp_msg.getParameters()[i + 48];
					}
					resultPaceInfoId = byteUtil.byteBufferToInt(pacerId_temp);
					SLog.d("Beans_MainService", "paceInfoId : " + resultPaceInfoId);

					if (resultPaceInfoId == 0) {
						resultPaceType = 0;
					} else {
						resultPaceType = 4;
					}
					byte name_size_temp = spp_msg.getParameters()[52];
					SLog.d("Beans_MainService", "nameLength : " + name_size_temp);
					int name_length = Math.max(0, Math.min(name_size_temp & 0xff,
							spp_msg.getParameters().length - 53));
					byte[] name_temp = new byte[name_length];
					for (int i = 0; i < name_length; i++) {
						name_temp[i] = spp_msg.getParameters()[i+ 53];
					}
					resultedName = new String(name_temp, Charset.forName("UTF-16LE"));
					SLog.d("Beans_MainService", "result_name :  " + resultedName);
				}

				// The exercise is accepted only if the device's sample count equals the number of
				// live samples received. liveDataIndex 30 with 29 samples sends result 0 to the
				// device and discards the samples. On a match, clones are handed over, so clearing
				// the lists afterwards does not empty what the health manager received.
				if (liveDataIndex == mLiveDataInfo.size()) {
					SLog.d("Beans_MainService", "correct data ");
					ArrayList<LiveDataInfo> livecontainer = (ArrayList<LiveDataInfo>)mLiveDataInfo.clone();
					ArrayList<LiveDataInternalInfo> internalLivecontainer = (ArrayList<LiveDataInternalInfo>)mLiveDataInternalInfo.clone();

					String dataUuid = makeDatauuidOfExercise(uuid_data_temp);
					ExerciseInfo exData = new ExerciseInfo(
							"SM-R140", getPackageName(), dataUuid,
							startTime_total, startTime_total, startTime_total,
							endTime_total, TZ_offset,
							calorieExercise, durationExercise, distanceExercise,
							typeOfExercise, source_type,
							maxSpeedExercise, meanSpeedExercise, maxHR, minHR,
							meanHR, resultPaceType, resultPaceInfoId, livecontainer, internalLivecontainer);
					if (mExerciseInfo == null) {
						mExerciseInfo = new ArrayList<ExerciseInfo>();
					}
					mExerciseInfo.add(exData);

					ArrayList<ExerciseInfo> exdatacontainer = (ArrayList<ExerciseInfo>)mExerciseInfo.clone();
					/* Clear array data */
					mLiveDataInfo.clear();
					mLiveDataInternalInfo.clear();
					mExerciseInfo.clear();

					SLog.d("Beans_MainService", "---------------------------<Total data>-------------------------------");
					SLog.d("Beans_MainService", "        [liveDataIndex] : " + liveDataIndex);
					SLog.d("Beans_MainService", "        [startTimeLive] : " + startTime_total);
					SLog.d("Beans_MainService", "        [endTimeLive] : " + endTime_total);
					SLog.d("Beans_MainService", "        [timezoneoffset] : " + TZ_offset);
					SLog.d("Beans_MainService", "        [durationExercise] : " + durationExercise);
					SLog.d("Beans_MainService", "        [calorieExercise] : " + calorieExercise);
					SLog.d("Beans_MainService", "        [distanceExercise] : " + distanceExercise);
					SLog.d("Beans_MainService", "        [maxSpeedExercise] : " + maxSpeedExercise);
					SLog.d("Beans_MainService", "        [meanSpeedExercise] : " + meanSpeedExercise);
					SLog.d("Beans_MainService", "        [maxHeartRateExercise] : " + maxHR);
					SLog.d("Beans_MainService", "        [minHeartRateExercise] : " + minHR);
					SLog.d("Beans_MainService", "        [meanHeartRateExercise] : " + meanHR);
					SLog.d("Beans_MainService", "        [typeOfExercise] : " + typeOfExercise);
					SLog.d("Beans_MainService", "        [source_type] : " + source_type);
					SLog.d("Beans_MainService", "        [mission_type] : " + resultPaceType);
					SLog.d("Beans_MainService", "        [mission_value] : " + resultPaceInfoId);
					SLog.d("Beans_MainService", "----------------------------------------------------------------------");

					mSequenceNumer = Util
							.getSequenceNumberForSyncManager(getApplicationContext());
					mSequenceNumer++;
					Util.setSequenceNumberForSyncManager(
							getApplicationContext(), mSequenceNumer);
					mHealthConnectivityManager.sendMessageForSyncData("SM-R140",
							SHealthSharedpreferences.loadLastSyncTime(getApplicationContext()),
							mSequenceNumer, true, exdatacontainer, resultedName);
				} else {
					mSppDataTransfer.send_SPP_Message(SppMessage.spp_sync_data_check_result, (byte) 0);
					/* Clear array data */
					mLiveDataInfo.clear();
					mLiveDataInternalInfo.clear();
					break;
				}
				break;
			case SppMessage.spp_check_default_voice_recognition:
				Log.d("Beans_MainService", "spp_check_default_voice_recognition");
				int preferredApp = Util.getPreferredAppInfo(this);
				updateDefaultVoiceRecognition(preferredApp);
				break;
			case SppMessage.spp_connection_release_res:
				Log.d("Beans_MainService", "spp_connection_release_res");
				break;
			// Logs and saves the raw hex, then decodes only an 18-byte reply: total and available
			// size as unsigned 64-bit values and a 2-byte track count. Callbacks and the broadcast
			// fire for any length, so after a reply of another length listeners read the
			// previously saved values.
			case SppMessage.spp_storage_status_rsp:
				String recv_data = "";
				for (int i = 0; i < spp_msg.getParametersLen(); ++i) {
				  recv_data += String.format(Locale.US, "%02X ", spp_msg.getParameters()[i]);
				}
				Log.d("Beans_MainService", "spp_storage_status_rsp: " + recv_data);
				Util.setLastStorageInfoLog(this, recv_data);

				if (spp_msg.getParametersLen()==18) {
					byte[] totalSize_temp = new byte[8];
					byte[] availSize_temp = new byte[8];
					byte[] tracks_temp = new byte[2];

					for (int i = 0; i < 8; i++) {
						totalSize_temp[i] = spp_msg.getParameters()[i];
					}

					for (int i = 0; i < 8; i++) {
						availSize_temp[i] = spp_msg.getParameters()[8 + i];
					}

					for (int i = 0; i < 2; i++) {
						tracks_temp[i] = spp_msg.getParameters()[16 + i];
					}

					BigInteger totalSize = byteUtil.byteBufferToUnsignedLong(totalSize_temp);
					BigInteger availSize = byteUtil.byteBufferToUnsignedLong(availSize_temp);
					int tracks = byteUtil.byteBufferToInt(tracks_temp);
					Util.setLastStorageTotalSize(this, totalSize.longValue());
					Util.setLastStorageAvailSize(this, availSize.longValue());
					Util.setLastStorageTracks(this, tracks);
					Log.d("Beans_MainService",
						"spp_storage_status_rsp: "
							+ "- totalSize: " + totalSize.longValue()
							+ ", availSize: " + availSize.longValue()
							+ ", tracks: " + tracks
						);
				}
				else {
					Log.e("Beans_MainService", "spp_storage_status_rsp: getParametersLen is wrong");
				}

				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks.getBroadcastItem(i).handleServiceCommand(
									CB_STORAGE_STATUS_RESPONSE, 0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}

				Intent intent = new Intent("com.samsung.accessory.beans.service.MainService.ACTION_ON_RESPONSE_STORAGE_STATUS");
				sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");

				break;
			// The device's full settings report. The readout arrays are sized first. Fields are
			// read with a running index that starts at 4; replies of 23 bytes or more carry an SA
			// volume at index 5, which shifts every later field by one. Exercise earbud and coach
			// are taken from the device only after initial setup has finished.
			case SppMessage.spp_triathlon_status_res:
				Log.d("Beans_MainService", "spp_triathlon_status_res.");
				if (null == mSppDataTransfer) {
					Log.e("Beans_MainService", "mSppDataTransfer == null");
					return;
				}
				int return_status_length = spp_msg.getParametersLen();
				mSppDataTransfer.send_SPP_RESP(spp_msg, return_status_length);

				mSize = Util.checkSizeOfReadoutArray(this, Util.getVersionOfMR(this));
				if (mSize < 5) {
					initMenuReadoutArray();
				} else {
					mReadoutValue = Util.getMenuReadoutSubFeatureEnablePrefs(this);
					mReadoutOrder = Util.getMenuReadoutSubFeatureOrderPrefs(this);
				}

				mBTDeviceBatLvL = (spp_msg.getParameters()[1] & 0xf0) >> 4;
				mBTDeviceBatLvR = (spp_msg.getParameters()[1] & 0xf);
				SLog.d("Beans_MainService", "receive : " + "mBTDeviceBatLvL_" + mBTDeviceBatLvL + "_"
						+ "mBTDeviceBatLvR_" + mBTDeviceBatLvR);
				if (mBTDeviceBatLvL > 0 || mBTDeviceBatLvR > 0) {
					Util.setBatteryLevelLeftPref(this, mBTDeviceBatLvL);
					Util.setBatteryLevelRightPref(this, mBTDeviceBatLvR);
					SLog.e("Beans_MainService", "Battery level - Left : " + mBTDeviceBatLvL);
					SLog.e("Beans_MainService", "Battery level - Right : " + mBTDeviceBatLvR);
				}

				byte TWSStatus = spp_msg.getParameters()[2];
				Log.e("Beans_MainService", "twsStatus : " + TWSStatus);
				switch (TWSStatus) {
				case 0:
					mCoupledDeviceStatus = false;
					Util.setTWSStatusPrefs(this, mCoupledDeviceStatus);
					mDeviceStateManager.setDeviceCoupledState(mCoupledDeviceStatus);
					break;
				case 1:
					mCoupledDeviceStatus = true;
					Util.setTWSStatusPrefs(this, mCoupledDeviceStatus);
					mDeviceStateManager.setDeviceCoupledState(mCoupledDeviceStatus);
					break;
				case -1:
					Log.d("Beans_MainService", "Coupled device Test code.");
					break;
				}
				byte exerciseEarbud = spp_msg.getParameters()[3];
				Log.e("Beans_MainService", "exerciseEarbud : " + exerciseEarbud);
				if (Util.getIsOobeSettingsEnd(this)) {
					switch (exerciseEarbud) {
					case 0:
						mExerciseEarbud = 0;
						Util.setExerciseEarbudPrefs(this, mExerciseEarbud);
						break;
					case 1:
						mExerciseEarbud = 1;
						Util.setExerciseEarbudPrefs(this, mExerciseEarbud);
						break;
					case -1:
						Log.d("Beans_MainService", "Main Connection Test code.");
						break;
					}
				} else {
					Log.d("Beans_MainService", "Oobe settings are not finish");
				}
				byte wearingDetectStatus = spp_msg.getParameters()[4];
				Log.e("Beans_MainService", "wearing_connection(17 : both, 1 : master, 16 : slave, 0 : none) : " + wearingDetectStatus);
			        switch (wearingDetectStatus) {
			            case 0:
			                mWearingDetectStatus = "none_wearing";
			                break;
				    case 16:
				        mWearingDetectStatus = "left_wearing";
				        break;
				    case 1:
				        mWearingDetectStatus = "right_wearing";
				        break;
			            case 17:
				        mWearingDetectStatus = "both_wearing";
				        break;
			            case -1:
					Log.d("Beans_MainService", "Wearing Detection Test code.");
			                break;
			        }
			        Util.setWearingDetectionPrefs(this, mWearingDetectStatus);
				// the SA volume byte at index 5 is only present in longer messages
				int index = 4;
				if (spp_msg.getParametersLen() >= 23) {
					mSAVolumeLevel = spp_msg.getParameters()[++index];
					Log.e("Beans_MainService", "mSAVolumeLevel : " + mSAVolumeLevel);
					Util.setSAVolumeLevelPrefs(this, mSAVolumeLevel);
				}
				mA2DPVolumeLevel = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "mA2DPVolumeLevel : " + mA2DPVolumeLevel);
				Util.setA2DPVolumeLevelPrefs(this, mA2DPVolumeLevel);
				mHFPVolumeLevel = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "mHFPVolumeLevel : " + mHFPVolumeLevel);
				Util.setHFPVolumeLevelPrefs(this, mHFPVolumeLevel);
				byte autoExercise = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "autoExercise : " + autoExercise);
				switch (autoExercise) {
				case 0:
					mAutoExerciseEnable = false;
					Util.setAutoExerciseEnablePrefs(this, mAutoExerciseEnable);
					break;
				case 1:
					mAutoExerciseEnable = true;
					Util.setAutoExerciseEnablePrefs(this, mAutoExerciseEnable);
					break;
				case -1:
					Log.d("Beans_MainService", "autoExercise Test code.");
					break;
				}
				byte exerciseCoach = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "exerciseCoach : " + exerciseCoach);
				if (Util.getIsOobeSettingsEnd(this)) {
					switch (exerciseCoach) {
					case 0:
						mExerciseCoach = 0;
						Util.setExerciseCoachTypePrefs(this, mExerciseCoach);
						break;
					case 1:
						mExerciseCoach = 1;
						Util.setExerciseCoachTypePrefs(this, mExerciseCoach);
						break;
					case 2:
						mExerciseCoach = 2;
						Util.setExerciseCoachTypePrefs(this, mExerciseCoach);
						break;
					case -1:
						Log.d("Beans_MainService", "exercise Coach Test code.");
						break;
					}
				} else {
					mExerciseCoach = Util.getExerciseCoachTypePrefs(this);
					Log.d("Beans_MainService", "Oobe settings are not finish");
				}
				byte audioGuide_status = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "audioGuide_enable : " + audioGuide_status);
				mAudioGuideEnable = (audioGuide_status == 1) ? true : false;
				byte noti_interval = spp_msg.getParameters()[++index];
				byte audioGuideNotiInfo = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "noti_interval : " + noti_interval);
				Log.e("Beans_MainService", "noti_info : " + audioGuideNotiInfo);
				// Only intervals 0 to 6 are accepted; any other value keeps the previous interval.
				if (noti_interval == 0) {
					mAudioGuideNotiInterval = 0;
				} else if (noti_interval == 1) {
					mAudioGuideNotiInterval = 1;
				} else if (noti_interval == 2) {
					mAudioGuideNotiInterval = 2;
				} else if (noti_interval == 3) {
					mAudioGuideNotiInterval = 3;
				} else if (noti_interval == 4) {
					mAudioGuideNotiInterval = 4;
				} else if (noti_interval == 5) {
					mAudioGuideNotiInterval = 5;
				} else if (noti_interval == 6) {
					mAudioGuideNotiInterval = 6;
				} else {
					Log.d("Beans_MainService", "audio guide noti interval Test code.");
				}
				// Bit n of the info byte sets flag n, so 0x0A sets flags 1 and 3.
				for(int bit = 0; bit < 4; bit++ ) {
					if( ((audioGuideNotiInfo & 0xFF & (1 << bit)) >> bit) == 1) {
						mAudioGuideNotiInfo[bit]  = true;
					} else {
						mAudioGuideNotiInfo[bit] = false;
					}
				}
				Util.setAudioGuideEnablePrefs(this, mAudioGuideEnable);
				Util.setAudioGuideNotiIntervalPrefs(this, mAudioGuideNotiInterval);
				Util.setAudioGuideNotiInfoPrefs(this, mAudioGuideNotiInfo);
				byte soundThrough = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "sound_through : " + soundThrough);
				switch (soundThrough) {
				case 0:
					mSoundThroughEnable = false;
					Util.setAmbientSoundEnablePrefs(this, mSoundThroughEnable);
					break;
				case 1:
					mSoundThroughEnable = true;
					Util.setAmbientSoundEnablePrefs(this, mSoundThroughEnable);
					break;
				case -1:
					Log.d("Beans_MainService", "SoundThrough Test code.");
					break;
				}
				byte enableReadout = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "enable_readout : " + enableReadout);
				switch (enableReadout) {
				case 0:
					mReadOutEnable = false;
					Util.setMenuReadoutEnablePrefs(this, mReadOutEnable);
					break;
				case 1:
					mReadOutEnable = true;
					Util.setMenuReadoutEnablePrefs(this, mReadOutEnable);
					break;
				case -1:
					Log.d("Beans_MainService", "Readout Enable Test code.");
					break;
				}
				// each readout byte holds the order in the high nibble and the on/off value in the low nibble
				byte command_readout = spp_msg.getParameters()[++index];
				int voice_command_order = (command_readout & 0xf0) >> 4;
				int voice_command_status = (command_readout & 0xf);
				Log.e("Beans_MainService", "voice_command - order : " + voice_command_order + " value : " + voice_command_status);
				// The slot order differs from the byte order: voice command goes to slot 0, start
				// workout to slot 2, workout status to slot 1 and ambient sound to slot 3.
				mReadoutOrder[0] = voice_command_order;
				if (voice_command_status == 1) {
					mReadoutValue[0] = true;
				} else {
					mReadoutValue[0] = false;
				}
				byte startworkout_readout = spp_msg.getParameters()[++index];
				int start_workout_order = (startworkout_readout & 0xf0) >> 4;
				int start_workout_status = (startworkout_readout & 0xf);
				Log.e("Beans_MainService", "start_workout - order : " + start_workout_order + " value : " + start_workout_status);
				mReadoutOrder[2] = start_workout_order;
				if (start_workout_status == 1) {
					mReadoutValue[2] = true;
				} else {
					mReadoutValue[2] = false;
				}
				byte workoutstatus_readout = spp_msg.getParameters()[++index];
				int workout_status_order = (workoutstatus_readout & 0xf0) >> 4;
				int workout_status = (workoutstatus_readout & 0xf);
				Log.e("Beans_MainService", "workout_status - order : " + workout_status_order + " value : " + workout_status);
				mReadoutOrder[1] = workout_status_order;
				if (workout_status == 1) {
					mReadoutValue[1] = true;
				} else {
					mReadoutValue[1] = false;
				}
				byte ambientsound_readout = spp_msg.getParameters()[++index];
				int ambientsound_order = (ambientsound_readout & 0xf0) >> 4;
				int ambientsound_status = (ambientsound_readout & 0xf);
				Log.e("Beans_MainService", "ambient_sound - order : " + ambientsound_order + " value : " + ambientsound_status);
				mReadoutOrder[3] = ambientsound_order;
				if (ambientsound_status == 1) {
					mReadoutValue[3] = true;
				} else {
					mReadoutValue[3] = false;
				}
				Util.setMenuReadoutSubFeatureEnablePrefs(this, mReadoutValue);
				Util.setMenuReadoutSubFeatureOrderPrefs(this, mReadoutOrder);

				byte musicControlFeedback = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "music_control : " + musicControlFeedback);
				switch (musicControlFeedback) {
				case 0:
					mMusicControlFeedback = 0;
					Util.setMusicControlFeedbackPref(this, mMusicControlFeedback);
					break;
				case 1:
					mMusicControlFeedback = 1;
					Util.setMusicControlFeedbackPref(this, mMusicControlFeedback);
					break;
				case -1:
					Log.d("Beans_MainService", "Music Control Feedback Test code.");
					break;
				}
				byte mobileMusicControlFeedback = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "mobile_music_control : "
						+ mobileMusicControlFeedback);
				// The media path manager interprets this byte itself.
				mMediaPathManager.setMediaPathSettingFromStatus(mobileMusicControlFeedback);

				byte mainConnectionStatus = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "mainConnection : " + mainConnectionStatus);
				switch (mainConnectionStatus) {
				case 0:
					mMainConnectionStatus = 0;
					Util.setMainConnectionStatusPrefs(this,
							mMainConnectionStatus);
					break;
				case 1:
					mMainConnectionStatus = 1;
					Util.setMainConnectionStatusPrefs(this,
							mMainConnectionStatus);
					break;
				case -1:
					Log.d("Beans_MainService", "Main Connection Test code.");
					break;
				}
				byte welcomeMessageStatus = spp_msg.getParameters()[++index];
				Log.e("Beans_MainService", "WelcomeMessage : " + welcomeMessageStatus);
				switch (welcomeMessageStatus) {
				case 0:
					mWelecomeMessage = false;
					Util.setWelcomeMessageEnablePrefs(this, mWelecomeMessage);
					break;
				case 1:
					mWelecomeMessage = true;
					Util.setWelcomeMessageEnablePrefs(this, mWelecomeMessage);
					break;
				case -1:
					Log.d("Beans_MainService", "Welecome Message Test code.");
					break;
				}
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											CB_BATT_LV,
											mBTDeviceBatLvL, mBTDeviceBatLvR);
							callBacks.getBroadcastItem(i).handleServiceCommand(CB_VOL_LV, mA2DPVolumeLevel, mHFPVolumeLevel);
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											CB_WEARING_DETECTION,
											0, 0);
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											CB_CHANGE_COUPLED_STATUS,
											0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				SLog.d("Beans_MainService", "spp_triathlon_status_res, TWSConnectedStatus= " + TWSStatus);
				// Before initial setup finishes, the phone's stored exercise earbud and settings
				// are pushed to the device, and setup is then marked finished. From then on, later
				// reports are taken from the device.
				if (!Util.getIsOobeSettingsEnd(this)) {
					setExerciseEarbudChange(Util.getExerciseEarbudPrefs(this));
					sendExerciseSettings(
							Util.getAutoExerciseEnablePrefs(this), mExerciseCoach,
							Util.getWelcomeMessageEnablePrefs(this),
							Util.getWorkoutAlertsEnablePrefs(this));
					Util.setIsOobeSettingsEnd(this, true);
				}

				// Profile and step scale factors are resent after every report, using the stored
				// values or fixed defaults.
				int gender = SHealthSharedpreferences.loadProfileGender(this, 1);
				int height = SHealthSharedpreferences.loadProfileHeight(this,
						170);
				int weight = SHealthSharedpreferences.loadProfileWeight(this,
						65);
				int distance = SHealthSharedpreferences.loadProfileDistanceUnit(
						this, 0);
				int age = makeAgeForHealth(SHealthSharedpreferences
						.loadProfileBirthDate(this, "19800101"));
				setUpdateProfile(gender, height, weight, distance, age);

				float[] stepPerMinFactor = SHealthSharedpreferences
						.loadProfileScaleFactors(this, 0.0F);
				float stepHeightFactor = SHealthSharedpreferences
						.loadProfileScaleHash(this, 170.0F);
				setUpdateScaleFactor(stepPerMinFactor, stepHeightFactor);

				// With coach type 1, the selected pacer set is sent again and marked as sent.
				if (mExerciseCoach == 1) {
					index = Util.getSelectedCoachIndex(this);
					setExerciseCoachData(index);
					mIsSentPacerSetterData = true;
				}
				break;
			// Values other than 0 or 1 keep the previous lock state, but the callbacks are still
			// notified.
			case SppMessage.spp_touchpad_status:
				Log.d("Beans_MainService", "spp_touchpad_status");
				byte lockTouchpadStatus = spp_msg.getParameters()[0];
				switch (lockTouchpadStatus) {
				case 0:
					mLockTouchpadStatus = false;
					Util.setTouchpadEnablePrefs(this, mLockTouchpadStatus);
					break;
				case 1:
					mLockTouchpadStatus = true;
					Util.setTouchpadEnablePrefs(this, mLockTouchpadStatus);
					break;
				default :
					break;
				}
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks.getBroadcastItem(i).handleServiceCommand(
									CB_LOCK_TOUCHPAD_STATUS, 0,
									0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				break;
			case SppMessage.spp_find_mygear_stop:
				Log.d("Beans_MainService", "spp_find_mygear_stop  ");
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											CB_STOP_FIND_MY_GEAR,
											0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				break;
			case SppMessage.spp_mute_earbud_status:
				Log.d("Beans_MainService", "spp_mute_earbud_status  ");
				mLeftEarbudMute = spp_msg.getParameters()[0];
				mRightEarbudMute = spp_msg.getParameters()[1];
				Log.d("Beans_MainService", "mLeftEarbudMute :  " + mLeftEarbudMute + ", mRightEarbudMute: " + mRightEarbudMute);
				Util.setLeftMuteState(this, mLeftEarbudMute);
				Util.setRightMuteState(this, mRightEarbudMute);
				synchronized (syncObj) {
					final int N = callBacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							callBacks
									.getBroadcastItem(i)
									.handleServiceCommand(
											CB_MUTE_EARBUD_STATE,
											0, 0);
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
					}
					callBacks.finishBroadcast();
				}
				break;
			case SppMessage.spp_ambient_equalizer_set:
				Log.d("Beans_MainService", "spp_ambient_equalizer_set " + spp_msg.getParameters()[0]);
				Util.setAmbientSoundTypePrefs(this, spp_msg.getParameters()[0]);
				break;
			case SppMessage.spp_ambient_vol_set:
				Log.d("Beans_MainService", "spp_ambient_vol_set " + spp_msg.getParameters()[0]);
				Util.setAmbientSoundVolumePrefs(this, spp_msg.getParameters()[0]);
				break;
			// [7] is the MR version, which is saved and announced with CB_CONNECTED_MR2. The
			// readout arrays are created again for that version before slot 4 is filled with the
			// lock-touchpad order and value. The other fields: [1] ambient mode, [2] ambient
			// volume, [3] EQ on/off, [4] EQ type, [5] lock status and auto-lock nibbles, [6]
			// workout alerts.
			case SppMessage.spp_beans_status_res:
				int version = spp_msg.getParameters()[7];
				Util.setVersionOfMR(this, version);
				synchronized (syncObj) {
                                    final int N = callBacks.beginBroadcast();
                                    for (int i = 0; i < N; i++) {
                                        try {
                                            callBacks
                                                    .getBroadcastItem(i)
                                                    .handleServiceCommand(
                                                            CB_CONNECTED_MR2,
                                                            0, 0);
                                        } catch (RemoteException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    callBacks.finishBroadcast();
                                }
                                mSize = Util.checkSizeOfReadoutArray(this, version);
				initMenuReadoutArray();
				int lock_touchpad = (spp_msg.getParameters()[0] & 0xf0) >> 4;
				int touchpad_status = (spp_msg.getParameters()[0] & 0xf);
				Log.e("Beans_MainService", "lock_touchpad - order : " + lock_touchpad + " value : " + touchpad_status);
				mReadoutOrder[4] = lock_touchpad;
				if (touchpad_status == 1) {
					mReadoutValue[4] = true;
				} else {
					mReadoutValue[4] = false;
				}
				Util.setMenuReadoutSubFeatureEnablePrefs(this, mReadoutValue);
				Util.setMenuReadoutSubFeatureOrderPrefs(this, mReadoutOrder);
				byte ambientSoundModeEnable = spp_msg.getParameters()[1];
				Log.e("Beans_MainService", "Ambient Sound Mode : " + ambientSoundModeEnable);
				switch (ambientSoundModeEnable) {
				case 0:
					mAmbientSoundMode = 0;
					Util.setAmbientSoundTypePrefs(this, mAmbientSoundMode);
					break;
				case 1:
					mAmbientSoundMode = 1;
					Util.setAmbientSoundTypePrefs(this, mAmbientSoundMode);
					break;
				case -1:
					Log.d("Beans_MainService", "Ambient sound mode Test code.");
					break;
				}
				byte ambientVolume = spp_msg.getParameters()[2];
				Log.e("Beans_MainService", "Ambient Sound Vol : " + ambientVolume);
				Util.setAmbientSoundVolumePrefs(this, ambientVolume);
				byte soundEQ_OnOffStatus = spp_msg.getParameters()[3];
				Log.e("Beans_MainService", "Sound EQ onoff : " + soundEQ_OnOffStatus);
				switch (soundEQ_OnOffStatus) {
				case 1:
					Util.setEqualizerEnablePrefs(this, true);
					break;
				case 0:
					Util.setEqualizerEnablePrefs(this, false);
					break;
				default :
					break;
				}
				int soundEQ = spp_msg.getParameters()[4];
				Log.e("Beans_MainService", "Sound EQ : " + soundEQ);
				// values of 5 and above are folded back onto the base equalizer types
				if (soundEQ >= 5) {
					soundEQ = soundEQ - 5;
				}
				Util.setEqualizerTypePrefs(this, soundEQ);
                                // The EQ is sent again from the values just saved, with the offset
                                // applied again when needed, so that device and preferences agree.
                                InitDolbyAtmos();
				int lock_touchpad_status = (spp_msg.getParameters()[5] & 0xf0) >> 4;
				int lock_touchpad_auto = (spp_msg.getParameters()[5] & 0xf);
				Log.e("Beans_MainService", "lock_touchpad_status : " + lock_touchpad_status);
				Log.e("Beans_MainService", "lock_touchpad_auto : " + lock_touchpad_auto);
				if (lock_touchpad_status == 0x0)
					Util.setTouchpadEnablePrefs(this, false);
				else
					Util.setTouchpadEnablePrefs(this, true);
				Util.setAutoLockPrefs(this, lock_touchpad_auto);

				byte workoutDetectAlerts = spp_msg.getParameters()[6];
				Log.e("Beans_MainService", "workout Detects Alert : " + workoutDetectAlerts);
				switch (workoutDetectAlerts) {
				case 0:
					mWorkoutDetectAlert = false;
					break;
				case 1:
					mWorkoutDetectAlert = true;
					break;
				case -1:
					Log.d("Beans_MainService", "Workout detects alert Test code.");
					break;
				}
				Util.setWorkoutAlertsEnablePrefs(this, mWorkoutDetectAlert);
				SLog.d("Beans_MainService", "final index_1 : " + 6);
				break;
			// Unlisted IDs are offered to the media path manager first and then to the device
			// state manager. The music list manager gets only messages that neither of them
			// claims.
			default :
				if (mMediaPathManager.handleSppMessage(spp_msg) ||
						mDeviceStateManager.handleSppMessage(spp_msg)) {
					break;
				}
				mMusicListManager.handleSppMessage(spp_msg);
				break;
			}
		} else {
			Log.e("Beans_MainService", "spp_msg is null!!");
		}
	}

	/**
	 * Returns the fallback for a null table or an index outside it. Month nibble 13 on the
	 * 12-entry table gives D.
	 */
	private static String lookupVersionName(String[] table, int index, String fallback) {
		if (table == null || index < 0 || index >= table.length) {
			return fallback;
		}
		return table[index];
	}

	/**
	 * Mirrors callBacksSppStatusChange for receivers holding the signature permission, with the
	 * same status values.
	 */
	private void broadcastSppStatus(int status) {
		Intent intent = new Intent("com.samsung.accessory.beans.service.action.SPP_STATUS_CHANGED");
		intent.putExtra("com.samsung.accessory.beans.service.extra.SPP_STATUS", status);
		this.sendBroadcast(
				intent,
				"com.samsung.accessory.beansmgr.permission.SIGNATURE");
	}

	/**
	 * The framing loop on the worker thread. It drains mRxBuffer byte by byte and returns when the
	 * queue is empty, keeping a partial frame in mParsedBuffer for the next run. Each complete
	 * frame is decoded and sent to mSppMessageActor.
	 */
	public void runThread() {
		if (mRxBuffer != null) {
			String data = "";
			Byte prevRxByte = null;
			while (true) {
				Byte rxByte = null;
				try {
					// isEmpty is checked outside the lock. A poll that still returns null ends the
					// run below.
					if (!mRxBuffer.isEmpty()) {
						synchronized (syncRxBuffer) {
							rxByte = mRxBuffer.poll();
						}
					}
				} catch (Exception e) {
					SLog.d("Beans_MainService", "SPP runThread() Exception - " + e.getMessage());
					e.printStackTrace();
				}

				if (rxByte == null) {
					SLog.d("Beans_MainService", "Rx Buffer for SPP is empty");
					return;
				}
				data += String.format("%02x ", rxByte);

				// 0xEF opens a frame only as the first byte of a run. Any later 0xEF is stored as
				// an ordinary byte.
				if (rxByte == (byte) 0xef && prevRxByte == null) {
					mParsedBufferCntr = 0;
					mParsedBuffer[mParsedBufferCntr++] = rxByte;
				} else if (rxByte == (byte) 0xee) {
					if (mParsedBufferCntr > 0) {
						mParsedBuffer[mParsedBufferCntr++] = rxByte;

						int len = 0;
						if (SppMessage.isExtendedMsg(mParsedBuffer[2], 1)) {
							byte[] sizeBuffer = new byte[2];
							System.arraycopy(mParsedBuffer, 4, sizeBuffer,
									0, 2);
							len = byteUtil.byteBufferToShort(sizeBuffer)
									+ 4 + 1;
						} else {
							if (mParsedBuffer[2] == (byte) 0xAA) {
								len = (mParsedBuffer[3] & 0xFF) * 2 + 5 - 1;
							} else {
								len = (3 + 1 + mParsedBuffer[3]) + 1;
							}
						}

						if (mParsedBufferCntr == len) {

							SLog.d("Beans_MainService", "packet : " + mParsedBufferCntr
									+ " : " + data);

							SppMessage receivedMessage = new SppMessage(
									mParsedBuffer, mParsedBufferCntr);
							if (receivedMessage.decodeToMessage()) {
								Message msg = new Message();
								msg.obj = receivedMessage;
								if (mSppMessageActor != null) {
									mSppMessageActor.sendMessage(msg);
									// With the counter back at 0, the next byte is stored at index
									// 0 by the general branch, so the 0xEF of a following frame in
									// the same run still becomes its first byte.
									mParsedBufferCntr = 0;
									Arrays.fill(mParsedBuffer, (byte) 0);
								}
							} else {
								SLog.d("Beans_MainService", "invalid spp message format");
							}
							data = "";
						}
					}
				} else {
					// Reaching byte 511 drops the partial frame by resetting the counter.
					if (mParsedBufferCntr < 511) {
						mParsedBuffer[mParsedBufferCntr++] = rxByte;
					} else {
						SLog.d("Beans_MainService", "Over the MAX_BUFFER_SIZE");
						mParsedBufferCntr = 0;
					}
				}

				if (mParsedBufferCntr >= mParsedBuffer.length)
					return;
				prevRxByte = rxByte;
			}
		}
	}

	private boolean isMusicPlaying() {
		final AudioManager mAm;

		mAm = (AudioManager) getSystemService(AUDIO_SERVICE);

		return mAm.isMusicActive();
	}

	/**
	 * Packs an address into btAddr. A null id uses the adapter's own address with type 0;
	 * otherwise the type is 1. Colons are removed, each character becomes its hex value, and pairs
	 * are joined, so A1 gives 0xA1. The id needs at least twelve hex digits, or idHex reads throw
	 * ArrayIndexOutOfBoundsException.
	 */
	protected void getBTAdress(String deviceId) {
		SLog.d("Beans_MainService", "getBTAdress()" + deviceId);

		byte[] ID = null;
		byte[] idHex = null;
		byte[] result = new byte[7];
		byte idType = 0;
		if (deviceId == null) {
			mTriathlonBTAddress = mBTAdapter.getAddress();
			deviceId = mTriathlonBTAddress;
			idType = 0;
		} else {
			idType = 1;
		}
		ID = deviceId.replaceAll(":", "").getBytes();
		idHex = new byte[ID.length];
		result[0] = idType;

		for (int i = 0; i < ID.length; i++) {
			if (0x30 <= ID[i] && ID[i] <= 0x39) { /* '0' to '9' */
				idHex[i] = (byte) (ID[i] - 0x30);
			} else if (0x41 <= ID[i] && ID[i] <= 0x5A) { /* 'A' to 'Z' */
				idHex[i] = (byte) (ID[i] - 0x41 + 10);
			} else if (0x61 <= ID[i] && ID[i] <= 0x7A) { /* 'a' to 'z' */
				idHex[i] = (byte) (ID[i] - 0x61 + 10);
			}
		}

		result[1] = (byte) ((idHex[0] & 0x0F) << 4 | (idHex[1] & 0x0F) << 0);
		result[2] = (byte) ((idHex[2] & 0x0F) << 4 | (idHex[3] & 0x0F) << 0);
		result[3] = (byte) ((idHex[4] & 0x0F) << 4 | (idHex[5] & 0x0F) << 0);
		result[4] = (byte) ((idHex[6] & 0x0F) << 4 | (idHex[7] & 0x0F) << 0);
		result[5] = (byte) ((idHex[8] & 0x0F) << 4 | (idHex[9] & 0x0F) << 0);
		result[6] = (byte) ((idHex[10] & 0x0F) << 4 | (idHex[11] & 0x0F) << 0);

		for (int i = 0; i < 7; i++) {
			btAddr[i] = result[i];
		}
	}

	/**
	 * Fills btAddr exactly as getBTAdress does; nothing is sent over SPP here.
	 */
	protected void sendBTAddress(String deviceId) {
		Log.d("Beans_MainService", "sendBTAddress()" + deviceId);

		byte[] ID = null;
		byte[] idHex = null;
		byte[] result = new byte[7];
		byte idType = 0;
		if (deviceId == null) {
			mTriathlonBTAddress = mBTAdapter.getAddress();
			deviceId = mTriathlonBTAddress;
			idType = 0;
		} else {
			idType = 1;
		}
		ID = deviceId.replaceAll(":", "").getBytes();
		idHex = new byte[ID.length];
		result[0] = idType;

		for (int i = 0; i < ID.length; i++) {
			if (0x30 <= ID[i] && ID[i] <= 0x39) { /* '0' to '9' */
				idHex[i] = (byte) (ID[i] - 0x30);
			} else if (0x41 <= ID[i] && ID[i] <= 0x5A) { /* 'A' to 'Z' */
				idHex[i] = (byte) (ID[i] - 0x41 + 10);
			} else if (0x61 <= ID[i] && ID[i] <= 0x7A) { /* 'a' to 'z' */
				idHex[i] = (byte) (ID[i] - 0x61 + 10);
			}
		}

		result[1] = (byte) ((idHex[0] & 0x0F) << 4 | (idHex[1] & 0x0F) << 0);
		result[2] = (byte) ((idHex[2] & 0x0F) << 4 | (idHex[3] & 0x0F) << 0);
		result[3] = (byte) ((idHex[4] & 0x0F) << 4 | (idHex[5] & 0x0F) << 0);
		result[4] = (byte) ((idHex[6] & 0x0F) << 4 | (idHex[7] & 0x0F) << 0);
		result[5] = (byte) ((idHex[8] & 0x0F) << 4 | (idHex[9] & 0x0F) << 0);
		result[6] = (byte) ((idHex[10] & 0x0F) << 4 | (idHex[11] & 0x0F) << 0);

		for (int i = 0; i < 7; i++) {
			btAddr[i] = result[i];
		}

	}

	private boolean isA2dpPlaying() {
		boolean isA2dpPlaying = false;
		// Reports false when the A2DP proxy or the connected device is missing.
		if (mBTA2dp != null && mConnectedDevice != null) {
			isA2dpPlaying = mBTA2dp.isA2dpPlaying(mConnectedDevice);
		}
		return isA2dpPlaying;
	}

	/**
	 * Incoming-call speech only sets mCallVnStarted. Any other type tells the device that speech
	 * has started, with status 1.
	 */
	@Override
	public void VoiceNotificationSpeakStarted(int messageType) {
		Log.d("Beans_MainService", "VoiceNotificationSpeakStarted() : " + messageType);

		if (4866 == messageType) {
			Log.d("Beans_MainService", "inband ringtone set started()");
			mCallVnStarted = true;
		} else {
			if (mSppDataTransfer != null) {
				mSppDataTransfer.send_SPP_Message(
						SppMessage.spp_voice_noti_status_req, (byte) 0x01);
			}
		}
	}

	/**
	 * @see VoiceNotificationSpeakListener#VoiceNotificationSpeakCompleted(int,
	 *      boolean)
	 */
	@Override
	public void VoiceNotificationSpeakCompleted(int messageType,
			boolean bStateOK) {
		// A finished alarm releases its thread reference and quits its looper, which ends the
		// alarm thread's loop and allows the next alarm to start. A finished call announcement
		// clears its flags. Status 0 is sent to the device only when bStateOK is true.
		Log.d("Beans_MainService", "VoiceNotificationSpeakCompleted() : " + messageType);

		if (4864 == messageType
				&& mAlarmTTSTh != null) {
			mAlarmTTSTh = null;
			quitAlarmTTSLooper();
		} else if (4866 == messageType
				&& mCallTTSTh != null) {
			mCallVnStarted = false;
			mCallTTSTh = null;
		}

		if (mSppDataTransfer != null && bStateOK) {
			Log.d("Beans_MainService", "Completed, send spp!!");
			mSppDataTransfer.send_SPP_Message(
					SppMessage.spp_voice_noti_status_req, (byte) 0x00);
		}
	}

	/**
	 * Clears the field before quitting, so a later call finds null and does nothing.
	 */
	private void quitAlarmTTSLooper() {
		Looper looper = mAlarmTTSLooper;
		mAlarmTTSLooper = null;
		if (looper != null) {
			looper.quit();
		}
	}

	/**
	 * Disconnects the headset and then A2DP for the bonded device with deviceId, and only when
	 * both proxies exist. The result is that of the last request: A2DP's if it was connected,
	 * otherwise the headset's. It is false when neither was connected or the address is not
	 * bonded. deviceId must not be null while any device is bonded.
	 */
	protected boolean disconnect(String deviceId){
		boolean isResult = false;
		Set<BluetoothDevice> pairedDevice;
		pairedDevice = MainService.mBTAdapter.getBondedDevices();
		if (pairedDevice != null && pairedDevice.size() > 0) {
			for (BluetoothDevice device : pairedDevice) {
				Log.d("Beans_MainService", "disconnectHFP BT Paired device getAddress = " + device.getAddress() + " device name=" + device.getName());
				SLog.d("Beans_MainService", "mBluetoothHeadset:" + mBTHeadset);
				SLog.d("Beans_MainService", "deviceID:" + deviceId);
				if (deviceId.equals(device.getAddress()) && mBTHeadset != null && mBTA2dp != null){
						Log.d("Beans_MainService", "disconnect HFP getConnectionState = " + mBTHeadset.getConnectionState(device));
						Log.d("Beans_MainService", "disconnect A2DP getConnectionState = " + mBTA2dp.getConnectionState(device));
						if (mBTHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED) {
							isResult = BluetoothHeadsetWrap.disconnect(mBTHeadset, device);
							Log.d("Beans_MainService", "mBTHeadset disconnection request is "+isResult);
						}
						if (mBTA2dp.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED) {
							isResult = BluetoothA2dpWrap.disconnect(mBTA2dp, device);
							Log.d("Beans_MainService", "A2DP disconnection request is "+isResult);
						}
					}
				}
			}
		return isResult;
	}

	/**
	 * check COD with get/set ManufacturerData
	 * @param device the connecting device
	 * @return true if static manufacturer data and class were forced on the device
	 */
	protected boolean CheckCODwithManufacturerData(BluetoothDevice device){
		Log.d("Beans_MainService", "Check COD with ManufacturerData");
		byte[] manufacturerData = null;
		boolean result = false;

		try {
			int semPlatformVersion = BralaDexUtil.getSemPlatformVersion();
			Log.d("Beans_MainService", "semPlatformVersion_" + semPlatformVersion);

			// On API 24 and higher with a known platform version, it reads the manufacturer data.
			// When none is found, discovery is started and cancelled at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && semPlatformVersion != -1) {
				manufacturerData = BluetoothDeviceManager.getManufacturerData(device);
				Log.d("Beans_MainService", "manufacturerData : " + Arrays.toString(manufacturerData));

				if (manufacturerData == null) {
					Log.d("Beans_MainService", "startDescovery for manufacturer data");
					mBTAdapter.startDiscovery();

					Log.d("Beans_MainService", "stopDescovery for manufacturer data");
					mBTAdapter.cancelDiscovery();
				} else {
					for (int i = 0; i < manufacturerData.length; i++) {
						Log.d("Beans_MainService", "manufacturerData : " + byteUtil.byteToString(manufacturerData[i]));
					}
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		int cod = CLASS_UNCATEGORIZED;
		if (Util.isSamsungDevice()) {
			try {
				cod = device.getBluetoothClass().hashCode();
				Log.d("Beans_MainService", "[COD] - " + Integer.toHexString(cod));
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			// A class equal to CLASS_UNCATEGORIZED, or missing manufacturer data, makes it force
			// both values, but only on API 24 and higher with a platform version of at least
			// SEM_PLATFORM_VERSION_81. Only that path returns true, even if one of the two set
			// calls reports false.
			if (Util.isSamsungDevice() && ((cod == CLASS_UNCATEGORIZED) || (manufacturerData == null))) {
				Log.d("Beans_MainService", "[COD] device does not have COD values");
				int semPlatformVersion = BralaDexUtil.getSemPlatformVersion();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && semPlatformVersion >= SEM_PLATFORM_VERSION_81) {
					Log.d("Beans_MainService", "[COD] set force static value upper N OS and SEP 8.1 : " + semPlatformVersion);

					try {
						if (BluetoothDeviceManager.setManufacturerData(device, MANUFACTURE_DATA)) {
							Log.d("Beans_MainService", "setManufacturerData");
						}

						if (BluetoothDeviceManager.setBluetoothClass(device, 0x240404)) {
							Log.d("Beans_MainService", "setBluetoothClass");
						}

						result = true;
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				} else {
					Log.d("Beans_MainService", "[COD] do discovery below M OS or SEP 8.0");
				}
			}
		}
		return result;
	}

	/**
	 * Output for dumpsys: versions, wearing state, connection time, battery levels and the SPP
	 * packet log. An end time of 0 is replaced by the current time before the duration is
	 * computed. The hours wrap at 24, and 3,725,000 ms prints 01:02:05.
	 */
	@Override
	public synchronized void dump(FileDescriptor fd, PrintWriter writer,
			String[] args) {
		try {
            writer.println("Device status");
            writer.println("  SWVersion : " + deviceSWVer);
            writer.println("  HWVersion : " + deviceHWVer);

			writer.println("  Wearing status : " + mWearingDetectStatus);
			if (connectionEndTime == 0) {
				connectionEndTime = System.currentTimeMillis();
			}

			long uptime = connectionEndTime - connectionStartTime;
			writer.println("  Connection time : "
					+ String.format("%02d:%02d:%02d",
							(uptime / (1000 * 60 * 60)) % 24,
							(uptime / (1000 * 60)) % 60, (uptime / 1000) % 60));
			writer.println("  LeftBattery : " + mBTDeviceBatLvL
                    + "  RightBattery : " + mBTDeviceBatLvR);

			writer.println("SPP packet log");
			writer.println(SLog.dumpBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves deviceId as the preferred address first. If a proxy or the bonded set is missing, it
	 * calls initBTProfile and returns false. For the bonded match it checks the device class, asks
	 * an SPP link to another address to close, requests A2DP when media should go over A2DP and it
	 * is not connected, and schedules MESSAGE_CONNECT_HFP in 3 s.
	 */
	protected boolean connectToHFP(String deviceId) {
		Log.d("Beans_MainService", "===   connectToHFP   ===");

        Util.setBTAddressPerf(this, deviceId);

		Set<BluetoothDevice> pairedDevice;
		BluetoothAdapter mBluetoothAdapter = null;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean isResult = false;
		pairedDevice = mBluetoothAdapter.getBondedDevices();

		if(mBTHeadset == null || mBTA2dp == null || pairedDevice == null) {
			Log.d("Beans_MainService", "BT profile is null");
			initBTProfile();
			return isResult;
		}

		Log.d("Beans_MainService", "connectToHFP pairedDevice.size() = " + pairedDevice.size());
        if (pairedDevice != null && pairedDevice.size() > 0) {
            for (BluetoothDevice device : pairedDevice) {
                // A null entry in the bonded set ends the whole search and returns false.
                if (device == null) return false;

                SLog.d("Beans_MainService", "My Device ID :" + deviceId);
                SLog.d("Beans_MainService", "paired Device ID :" + device.getAddress());
                if (deviceId.equals(device.getAddress())) {
                    SLog.d("Beans_MainService", "My Device name : " + device.getName());

                    Log.d("Beans_MainService", "mBTHeadset Connection State : " + mBTHeadset.getConnectionState(device));
                    Log.d("Beans_MainService", "mBTA2dp Connection State : " + mBTA2dp.getConnectionState(device));

					Log.d("Beans_MainService", "[COD] = " + CheckCODwithManufacturerData(device));

					// Closing goes through the DISCONNECT_SPP_CONNECTION broadcast, and
					// mOtherDeviceConnection makes that receiver report close reason 0.
					if (mSppConnector != null &&
							mSppConnector.getState() == 3){
						Log.d("Beans_MainService", "SPP is already connected");
						if(!SppConnector.deviceID.equals(device.getAddress())) {
							SLog.d("Beans_MainService", "already curent Spp Connection ID : " + SppConnector.deviceID);
							SLog.d("Beans_MainService", "connect device : " + device.getAddress());
							Intent intentSPP = new Intent("com.samsung.accessory.beans.service.DISCONNECT_SPP_CONNECTION");
							sendBroadcast(intentSPP);
							mOtherDeviceConnection = true;
							SLog.d("Beans_MainService", "mOtherDeviceConnection:"+mOtherDeviceConnection);
							Log.d("Beans_MainService", "Send broadcast close spp connection");
						}
					}
          Log.d("Beans_MainService", "priority: " + BluetoothA2dpWrap.getPriority(mBTA2dp, device));

				// The return value is the result of this A2DP request, or false when no request
				// was made.
				if (mBTA2dp.getConnectionState(device) != BluetoothHeadset.STATE_CONNECTED
                        && mMediaPathManager.getDeviceMediaPathSetting() == MediaPathManager.A2DP_PATH) {
					mMediaPathManager.notifyA2dpChangeToMediaPathManager(true);
					isResult = BluetoothA2dpWrap.connect(mBTA2dp, device);
					Log.d("Beans_MainService", "A2DP connection request " + isResult);
                }

                // delayed SPP connect request for this device
                Message msg = mServiceHandler.obtainMessage(MESSAGE_CONNECT_HFP, device);
                mServiceHandler.sendMessageDelayed(msg, 3000);
            }
        }
    }
		return isResult;
	}

	/**
	 * Marks the device disabled before stopping the connector. The resulting STATE_NONE then runs
	 * the usual drop handling in mSPPMonitor.
	 */
	protected void DisconnectToSPP() {
		SLog.d("Beans_MainService", "===   DisconnectSPP   ===");
		Util.setDeviceEnable(this, false);
		if (mSppConnector != null &&
				mSppConnector.getState() != 0){
			SLog.e("Beans_MainService", "mSppConnector" + mSppConnector + ", Util.isDeviceEnable(getApplicationContext())=" + Util.isDeviceEnable(getApplicationContext()));
			mSppConnector.stop();
		}
	}

    /**
     * Upper-cases the address. An unbonded device starts discovery through possibleBond. A bonded
     * one swaps the preferred address to the coupled headset and connects its profiles. Always
     * returns false, and an invalid address is caught and logged.
     */
    @SuppressLint("NewApi")
    public boolean createBond(String address) {
        Log.d("Beans_MainService", "===   createBond   ===");
        address = address.toUpperCase();
        SLog.d("Beans_MainService", "createBond-address : " + address);
        try {
            BluetoothDevice btDevice = mBTAdapter.getRemoteDevice(address);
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

    /**
     * Registers mReceiver for found and finished events before starting discovery. mReceiver
     * unregisters itself once it has started the bond.
     */
    public void possibleBond(BluetoothDevice device) {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter();

        filter.addAction("android.bluetooth.device.action.FOUND");
        filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        registerReceiver(mReceiver, filter);

        mBluetoothAdapter.startDiscovery();
    }

    /**
     * Makes the coupled headset the preferred device: both preferences are set to its address
     * (upper-cased for the coupled one), it is marked as registered, added to the registry, and
     * the callbacks get CB_CHANGE_DEVICE_ADDRESS.
     */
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

        synchronized (syncObj) {
            int numBroadcastItems = callBacks.beginBroadcast();
            for (int i = 0; i < numBroadcastItems; ++i) {
                try {
                    IBTRemoteServiceCallBack cb = callBacks.getBroadcastItem(i);
                    cb.handleServiceCommand(CB_CHANGE_DEVICE_ADDRESS, 0, 0);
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

    /**
     * A 12-byte payload: the current time in 8 bytes, then the first 4 of the 8 bytes byteUtil
     * produces for the zone offset in milliseconds. TimeZone.getOffset includes daylight saving at
     * the current instant.
     */
    protected void setUpdateTime() {

        Log.d("Beans_MainService", "===   setUpdateTime   ===");

        long current_time = System.currentTimeMillis();
        TimeZone mTz = TimeZone.getDefault();
        long time_zone = mTz.getOffset(current_time);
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

        if (null != mSppDataTransfer) {
            mSppDataTransfer.send_SPP_Message(SppMessage.spp_update_time_req, msg);
        }
    }

    /**
     * True only when the headset profile reports connected for this address and the SPP connector
     * is in state 3. A null address lookup, a missing proxy or a missing connector all give false.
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

    /**
     * Sends a type 4873 message carrying the saved locale through handleVoiceNotification, which
     * does not queue that type.
     */
    private void startVoiceNotification() {
        Log.d("Beans_MainService", "startVoiceNotification");

        long time = System.currentTimeMillis();
        VoiceNotificationMessage notiMsg = new VoiceNotificationMessage(
                4873, null, null, null, mPrevLocale, time);
        Intent intent = new Intent();
        intent.putExtra("vn_extra_msg", notiMsg);
        handleVoiceNotification(intent);
    }

    /**
     * Deletes the app's data directory, closes SPP, disconnects the profiles if they are still
     * connected, runs the initial readout setup again, destroys the voice notification helper if
     * it exists, and resets the SQLite preference store.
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

    /**
     * The parent of the cache directory is the app's private data root, so everything under it is
     * deleted, databases and preferences included.
     */
    private void clearApplicationData(Context mConxt) {

        Log.d("Beans_MainService", "clearApplicationData() : " + mConxt);

        File cache = mConxt.getCacheDir();
        if (cache != null) {
            File appDir = new File(cache.getParent());

            if (appDir.exists()) {
                deleteDirectory(appDir.getPath());
            }
        }
    }

    /**
     * Waits 50 ms after the deletion. A failure is only logged.
     */
    void deleteDirectory(String dest) {

        Log.d("Beans_MainService", "deleteDirectory() : " + dest);

        File dir = new File(dest);

        if (MusicFwUiUtil.deleteDir(dir) == true) {
            Log.d("Beans_MainService", "deleteDirectory() : succeeded");
        } else {
            Log.e("Beans_MainService", "deleteDirectory() : failed");
        }

        Log.d("Beans_MainService", "deleteDirectory() : waiting...");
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

        // A count of -1 from the registry means no row exists. The device is then added when an
        // address is stored, and the update is tried once more. When the health app is installed
        // and usable, the same state is forwarded to it. This class passes 1 on disconnect and 2
        // on connect.
        int count = 0;
        String address = Util.getBTAddressPerf(context);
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
     * Updates the given address directly, without adding a missing row or forwarding to the health
     * manager.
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
     * Removes the registry row for the address, used when a device becomes unbonded.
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
        // Nothing is added when no address is stored. The entry uses this package's name.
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

    /**
     * Only the low 8 bits of the code are sent, so 0x105 goes out as 5. The system locale is only
     * logged.
     */
    protected void setUpdateLanguage(int language) {

        byte language_byte = (byte) ( language & 0xFF );

        Log.d("Beans_MainService", "setUpdateLanguage()::" + language + "/ " + language_byte );
        Configuration currentConfig = getApplicationContext().getResources().getConfiguration();
        SLog.d("Beans_MainService", "System Language : " + currentConfig.locale.getLanguage() + "," + currentConfig.locale.toString());
        if (null != mSppDataTransfer) {
            mSppDataTransfer.send_SPP_Message(SppMessage.spp_update_language_req, language_byte);
        }
    }

    /**
     * A 7-byte payload: [0] is 1 for gender 0, 2 for gender 1 and 0 otherwise; [1..2] height and
     * [3..4] weight as the first two bytes of byteUtil.intToBytes; [5] the fourth argument if 0 or
     * 1, else 0; [6] the fifth as a byte. Callers here pass the distance unit fourth and the age
     * fifth.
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


        if (stride == 0) {
            msg[5] = 0;
        } else if (stride == 1) {
            msg[5] = 1;
        } else {
            SLog.d("Beans_MainService", "not supported distance unit : " + stride);
        }

        msg[6] = (byte)unit;

        if (null != mSppDataTransfer) {
            mSppDataTransfer.send_SPP_Message(SppMessage.spp_update_profile_req, msg);
        }
    }

    /**
     * Hex-encodes the bytes, 20 digits for the usual 10 bytes, and splits them 8-4-4-4 with a
     * final group of twelve zeros. Bytes 00 to 09 give 00010203-0405-0607-0809-000000000000. Fewer
     * than ten bytes make substring throw.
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
     * Reverses makeDatauuidOfExercise: dashes are removed, hex pairs decoded and the first ten
     * bytes kept, dropping the zero group. Null gives ten zero bytes. Fewer than 20 hex digits
     * make arraycopy throw.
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

    /**
     * Asks for a sync only when the health app's setup status preference is true.
     */
    public void requestSyncExerciseData() {
        if(Util.getShelathOOBEStatus(getApplicationContext())) {
            if (null != mSppDataTransfer) {

                mSppDataTransfer.send_SPP_Message(SppMessage.spp_sync_exercise_req);
            }
        }
    }

    /**
     * An 84-byte payload: twenty factors as 4-byte floats at offsets 0 to 76, then the last value
     * at 80. distance_factor needs at least 20 entries.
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
            mSppDataTransfer.send_SPP_Message(SppMessage.spp_exercise_data_pdc, msg);
        }
    }

    public boolean isBTHeadsetAudioConnected() {
        return mBTHeadsetAudioManager.isAudioConnected();
    }

    public SppDataTransfer getSppDataTransfer() {
        return mSppDataTransfer;
    }

    public SppConnector getSppConnector() {
        return mSppConnector;
    }

    /**
     * Cancels the current notification before posting the connected or disconnected one, so the
     * name and text match the current locale and alias.
     */
    private void updateConnectionNotification() {
        Log.d("Beans_MainService", "updateConnectionNotification()");

        String btAddress    = Util.getBTAddressPerf(this);
        boolean isConnected = isConnected(btAddress);
        String deviceName   = Util.getDeviceAliasName(btAddress);

        NotificationHandler.cancel(this);
        NotificationHandler.setNotification(this, isConnected ? NotificationHandler.CONNECTED : NotificationHandler.DISCONNECTED, deviceName);
    }

    /**
     * Serializes the pace set at index. Layout: [0..1] total length, [2] 0, [3] element count (3
     * for pace type 1, else 8), [4..11] current time, then 28 bytes per element, 24 bytes of set
     * fields, a name-length byte and the UTF-16LE name. Three elements and a 10-byte name give
     * 28*3 + 12 + 25 + 10 = 131 bytes.
     */
    public void setExerciseCoachData(int index) {
        Log.d("Beans_MainService","setExerciseCoachData :  index " + index);
        byte[] data = null;
        
        int datalength = 0;
        int gender = SHealthSharedpreferences.loadProfileGender(getApplicationContext(), 1);       
        byte[] result_name = mPaceSetterInfo.get(index).getName().getBytes(Charset.forName("UTF-16LE"));
        int paceDataLength = 25 + result_name.length;
        SLog.d("Beans_MainService", "result_name:" + new String(result_name, Charset.forName("UTF-16LE")));
        int elementCount = 0 ;
        if(mPaceSetterInfo.get(index).getPaceType() == 1){
            elementCount =3;
        }else{
            elementCount = 8;
        }
        
        SLog.d("Beans_MainService","index : " + index + ", gender : " + gender + "elementCount:" + elementCount + ", paceDataLength :" + paceDataLength );
        byte [] value_InfoId;
        byte [] value_Distance;
        byte [] value_Duration;
        byte [] value_Speed;
        byte [] value_PaceInfoId;
        byte [] value_ActivityType;
        byte [] value_Phase;            
        
        datalength = (28 * elementCount) + 12 + paceDataLength;
        data = new byte[datalength];
        SLog.d("Beans_MainService","data.length:"+data.length);
        
        byte[] byteBuf = byteUtil.shortToBytes((short) datalength);
        data[0] = byteBuf[0];
        data[1] = byteBuf[1];        
        data[2] = 0;
        if(mPaceSetterInfo.get(index).getPaceType() == 1){
            data[3] = 3;
        }else{
            data[3] = 8;
        }
        long milliSeconds = System.currentTimeMillis();
        byte [] value_CurrentTime = byteUtil.longToBytebuffer(milliSeconds);
        SLog.d("Beans_MainService","current_time:" + milliSeconds);
        for (int i = 0; i < 8; i++) {
            SLog.d("Beans_MainService","value_currentTime:" + value_CurrentTime[i]);
        }
        System.arraycopy(value_CurrentTime, 0, data, 4, 8);

        
        // Each element at 12 + 28*i holds info id, pace info id, activity type, distance,
        // duration, speed and phase, 4 bytes each. The element list must have at least
        // elementCount entries.
        for(int i = 0 ; i<elementCount ; i++){     
            
            value_InfoId = byteUtil.intToBytebuffer(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getInfoId());
            value_Distance = byteUtil.floatToBytes(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getDistance());
            value_Duration = byteUtil.intToBytebuffer(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getDuration());
            value_Speed =  byteUtil.floatToBytes(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getSpeed());
            value_PaceInfoId = byteUtil.intToBytebuffer(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getPaceInfoId());
            value_ActivityType = byteUtil.intToBytebuffer(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getActivityType());
            value_Phase = byteUtil.intToBytebuffer(((PaceElementInfo) mPaceSetterInfo.get(index).getPaceElement().get(i)).getPhase());
            int offset = 12+(i*28);
            System.arraycopy(value_InfoId, 0, data, offset, 4);
            System.arraycopy(value_PaceInfoId, 0, data, offset+4, 4);
            System.arraycopy(value_ActivityType, 0, data, offset+8, 4);
            System.arraycopy(value_Distance, 0, data, offset+12, 4);
            System.arraycopy(value_Duration, 0, data, offset+16, 4);
            System.arraycopy(value_Speed, 0, data, offset+20, 4);
            System.arraycopy(value_Phase, 0, data, offset+24, 4);
        }
        
        byte [] value_SetId = byteUtil.intToBytebuffer(mPaceSetterInfo.get(index).getInfoId());      
        byte [] value_ExerciseType = byteUtil.intToBytebuffer(mPaceSetterInfo.get(index).getActivityType());
        byte [] value_GoalType   = byteUtil.intToBytebuffer(mPaceSetterInfo.get(index).getpaceGoalType());
        byte [] value_PaceType   = byteUtil.intToBytebuffer(mPaceSetterInfo.get(index).getPaceType());
        byte [] value_TotalDuration   = byteUtil.intToBytebuffer(mPaceSetterInfo.get(index).getDuration());
        byte [] value_TotalDistance   = byteUtil.floatToBytes(mPaceSetterInfo.get(index).getDistance());
        // The set fields follow the last element: id, exercise type, goal type, pace type, then
        // distance before duration, the reverse of the element order.
        int offsetsetid = 12+(elementCount*28);        

        System.arraycopy(value_SetId, 0, data, offsetsetid, 4);
        System.arraycopy(value_ExerciseType, 0, data, offsetsetid+4, 4);
        System.arraycopy(value_GoalType, 0, data, offsetsetid+8, 4);
        System.arraycopy(value_PaceType, 0, data, offsetsetid+12, 4);
        System.arraycopy(value_TotalDistance, 0, data, offsetsetid+16, 4);
        System.arraycopy(value_TotalDuration, 0, data, offsetsetid+20, 4);
        
        // The length byte keeps only the low 8 bits of the name's byte count.
        data[offsetsetid+24] = (byte) result_name.length;
        offsetsetid+=25;
        System.arraycopy(result_name, 0, data, offsetsetid, result_name.length);        
        
        if (mSppDataTransfer != null){
            mSppDataTransfer.send_SPP_Message(SppMessage.spp_sync_exercise_pacer_data_req, data);
        }
        
    }

    public boolean IsOnTransferring() { //on transferring -> return true
        Log.d("Beans_MainService","IsOnTransferring()");
        return mFileTransferManager.isOnSending();

    }

    public int getExerciseEarbud() {
        Log.d("Beans_MainService","getExerciseEarbud() : " + mExerciseEarbud);
        return mExerciseEarbud;
    }

    public boolean getCoupledDeviceStatus() {
        Log.d("Beans_MainService","getCoupledDeviceStatus() : " + mCoupledDeviceStatus);
        return mCoupledDeviceStatus;
    }

    /**
     * Four bytes: the start flag, the earbud (0 or 1; any other value leaves 0), then the hrm and
     * pace flags. Callers in this class fill these slots with the auto-exercise, coach-type,
     * welcome-message and workout-alert preferences.
     */
    public void sendExerciseSettings(boolean start, int earbud, boolean hrm, boolean pace) {
        SLog.d("Beans_MainService", "sendExerciseSettings ");
        byte[] data = new byte[4];
        if(start)
            data[0] = 1;
        else
            data[0] = 0;
        switch(earbud){
        case 0:
            data[1] = 0;
            break;
        case 1:
            data[1] = 1;
            break;
        }
        if(hrm)
            data[2] = 1;
        else
            data[2] = 0;
        if(pace)
            data[3] = 1;
        else
            data[3] = 0;     
        
        if (mSppDataTransfer != null){
            mSppDataTransfer.send_SPP_Message(SppMessage.spp_sync_exercise_set_req, data);
        }
        
    }

    /**
     * Unknown strings send 0, the same as stopped, and a null status throws.
     */
    public void setShealthExerciseStatus(String status) {        
        byte exercise_staus = 0;

        if (status.equals("stopped")) {
            exercise_staus = 0;
        } else if (status.equals("running")) {
            exercise_staus = 1;
        } else if (status.equals("start")) {
            exercise_staus = 2;
        } else if (status.equals("end")) {
            exercise_staus = 3;
        }
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message(SppMessage.spp_shealth_exercise_status, exercise_staus);
        }        
    }

    /**
     * Empties custom_pacer and resets the selection to index 4, with no name or UUID.
     */
    private void clearPaceSetterDB(){
        Log.d("Beans_MainService","clearPaceSetterDB() :");
        
        PaceSetterDB paceSetterDB = PaceSetterDB.newConnect(this, true);
        paceSetterDB.execSQL("DELETE FROM custom_pacer;");
        paceSetterDB.disconnect();
        
        Util.setSelectedCoachDataType(this, true);
        Util.setSelectedCoachName(this, null);
        Util.setSelectedCoachDataIndex(this, 4);
        Util.setSelectedCoachUUID (this, null);
        Util.setSelectedCoachIndex (this, 4);
        
    }

    /**
     * The payload is mSize + 1 bytes: the on/off flag, then one byte per readout. Indexes 1 to 4
     * are always written, so mSize must be at least 4. The lock-touchpad value is sent only when
     * mSize is 5.
     */
    public void setReadOutset(boolean on_off, byte voice_command, byte start_wo, byte wo_status, byte ambient_sound, byte lock_touchpad) {
        SLog.d("Beans_MainService", " setReadOutset - voice_command :" + voice_command + ", start_wo : " + start_wo + ", wo_status : " + wo_status + ", ambient_sound : " + ambient_sound + ", lock_touchpad : " + lock_touchpad);
        byte[] data = new byte[mSize+1];
        if(on_off)
            data[0] = 1;
        else
            data[0] = 0;
        
        data[1] = voice_command;
        data[2] = start_wo;
        data[3] = wo_status;
        data[4] = ambient_sound;
        if(mSize == 5){
            data[5] = lock_touchpad;
        }
        
        if (mSppDataTransfer != null){
            mSppDataTransfer.send_SPP_Message(SppMessage.spp_readouts_config_req, data);
        }
    }

    /**
     * Uses the alias while the device is enabled, and otherwise or when the alias is empty falls
     * back to the device name. It returns null when no device is known.
     */
    public String getBTDeviceName() {
        String deviceName = null;
        if (Util.isDeviceEnable(getApplicationContext()) && mConnectedDevice != null) {
                deviceName = BluetoothDeviceWrap.getAliasName(mConnectedDevice);
        } else{
            deviceName = null;
        }
        if (deviceName == null || deviceName.equals("")) {
            if (mConnectedDevice != null) {
                deviceName = mConnectedDevice.getName();
            }
        }

        return deviceName;
        
    }

    public static void sendUpdatedDBInfo(Context context) {
        updatePaceData(context);
        sendBroadcastOnChangedPaceSetterDB(context);
    }

    //update pacer data from DB
    public static void updatePaceData(Context context) {
        
        SLog.d("Beans_MainService"," updatePaceData :");
        // Loads every pacer set for the stored gender (default 1) into the static list and marks
        // the selected one. setExerciseCoachData reads indexes from this list.
        mPaceSetterInfo = PaceSetterDataManager.getInstance(context).getAllPacerData(SHealthSharedpreferences.loadProfileGender(context, 1));
        
        // look up the selected pace set in the loaded data
        PaceSetterDataManager.getInstance(context).findSelectedUuid(context, mPaceSetterInfo);
    }

    public static void sendBroadcastOnChangedPaceSetterDB(Context context) {
        Log.d("Beans_MainService","sendBroadcastOnChangedPaceSetterDB() : " + context);

        context.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action.ACTION_ON_CHANGED_PACE_SETTER_DB"), "com.samsung.accessory.beansmgr.permission.SIGNATURE");

        Log.i("Beans_MainService", "ACTION_ON_CHANGED_PACE_SETTER_DB");
    }

    /**
     * Static, so it works without a service instance. The instance field appears only in the log
     * line.
     */
    public static void setRegisterDeviceStatus(String address, int event){
        SLog.d("Beans_MainService","setRegisterDeviceStatus" + mHealthConnectivityManager);
        HealthConnectivityManager.updateRegisterDeviceStatus(address, event);
        
        return;
    }

    /**
     * Tells the device the install state. When installed, it also resends the wearable detection
     * choice and asks for an exercise sync.
     */
    public void setShelathInstalled(boolean value) {
        
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message(
                    SppMessage.spp_installed_shealth_req, value == true ? (byte) 1 : (byte) 0);
        }
                
        if (value) {
            updateWorkoutDetectionWearable(
                    Util.getWorkoutDetectionWearable(this));

            if (mSppDataTransfer != null) {
                mSppDataTransfer.send_SPP_Message(
                        SppMessage.spp_sync_exercise_req);
            }
        }
    }

    /**
     * Results 0, 1 and 2 are sent unchanged, and anything else is sent as 0. Result 1 also
     * notifies the callbacks with CB_HEALTH_DATA_RECEIVE.
     */
    public void sendSyncDataCheckResult(int result) {

        byte sync_status = 0;

        switch (result) {
            case 0:
                sync_status = 0;
                break;
            case 1:
                sync_status = 1;
                break;
            case 2:
                sync_status = 2;
            default:
                break;
        }
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message(SppMessage.spp_sync_data_check_result, sync_status);
        }
     
        if (result == 1) {
            synchronized (syncObj) {
                final int count = callBacks.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    try {
                        callBacks.getBroadcastItem(i).handleServiceCommand(CB_HEALTH_DATA_RECEIVE, 0,0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callBacks.finishBroadcast();
            }
        }
        
    }

    public void updateWorkoutDetectionWearable(int wearable_device) {
        
        SLog.d("Beans_MainService", "updateWorkoutDetectionWearable - wearable_device: " + wearable_device);

        // Any nonzero choice sends 1. Receivers holding the signature permission are then told the
        // setting changed.
        int value = wearable_device == 0 ? 0 : 1;
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message(SppMessage.spp_update_wearable_workout_detection, (byte) value);
        }
        sendBroadcastOnChangedWearableDeviceConnected(this);
    }

    /**
     * Called each time a manager is needed, so attaching or removing USB storage switches between
     * the two.
     */
    FileTransferManager getFileTransferManager() {
        if (isOTGConnected())
            return mOTGFileTransferManager;
        else
            return mBTFileTransferManager;
    }

    /**
     * Requests the main-connection change; values other than 0 or 1 send 0. The outcome arrives as
     * spp_general_rsp. All three exercise lists are cleared here.
     */
    private void setExerciseEarbudChange(int ear_status) {
        Log.d("Beans_MainService","setExerciseEarbudChange()");
        byte convertedValue = 0;
        switch(ear_status) {
            case 0:
                convertedValue = 0;
                break;
            case 1:
                convertedValue = 1;
                break;
            default:
                convertedValue = 0;
        }
        
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message(SppMessage.spp_mainconn_change_req, convertedValue);
        }
        
        if(mLiveDataInfo == null) {
            mLiveDataInfo = new ArrayList<LiveDataInfo>();
        }
        mLiveDataInfo.clear();
        if(mLiveDataInternalInfo == null) {
            mLiveDataInternalInfo = new ArrayList<LiveDataInternalInfo>();
        }
        mLiveDataInternalInfo.clear();
        if(mExerciseInfo == null) {
            mExerciseInfo = new ArrayList<ExerciseInfo>();
        }
        mExerciseInfo.clear();
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public void updateDefaultVoiceRecognition(int voiceRecognaer) {
        
        // The preferred app value is truncated to one byte and sent as is.
        byte value = (byte) voiceRecognaer;
        
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message(SppMessage.spp_update_default_voice_recognition, value);
        }
        
    }

    public static void sendBroadcastOnChangedWearableDeviceConnected(Context context) {
        Log.d("Beans_MainService","sendBroadcastOnChangedWearableDeviceConnected() : " + context);

        context.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action.ACTION_ON_CHANGED_WEARABLE_DEVICE_CONNECTED_STATUS"), "com.samsung.accessory.beansmgr.permission.SIGNATURE");

        Log.i("Beans_MainService", "ACTION_ON_CHANGED_WEARABLE_DEVICE_CONNECTED_STATUS");
    }

    /**
     * Runs the one-time preference setup, then allocates fresh arrays of mSize entries, all false
     * or 0, replacing whatever was loaded before.
     */
    public void initMenuReadoutArray() {
        initMenuReadoutConfig(this);
        mReadoutValue = new boolean[mSize];
        mReadoutOrder = new int[mSize];
    }

    // true when nothing is queued and nothing is being parsed
    private boolean isRxBufferEmpty() {
        synchronized (syncRxBuffer) {
            if (mRxBuffer.isEmpty() && mParsedBufferCntr == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends the stored EQ state: byte 0 is on/off and byte 1 the stored type, plus 5 when the mode
     * flag from Util is off; that flag is also saved. Stored type 2 then goes out as 7. It runs
     * after every beans status report and refresh broadcast.
     */
    public void InitDolbyAtmos() {
        Log.d("Beans_MainService","InitDolbyAtmos()");
        
        final byte LG_MODEL_EQ_OFFSET = 5;
        
        byte[] data = new byte[2];
        boolean onOff = Util.getEqualizerEnablePrefs(this);
        int eqIndex = Util.getEqualizerTypePrefs(this);
        
        if(onOff)
            data[0] = 1;
        else
            data[0] = 0;

        if(!Util.isDolbyAtmosEnabled(this)){
            Util.setDolbySoundEnabled(this, false);
            eqIndex += LG_MODEL_EQ_OFFSET;
        }
        else {
            Util.setDolbySoundEnabled(this, true);
        }
            
        data[1] = (byte) eqIndex;
        Log.d("Beans_MainService","Init EQ value >> onOff : " + onOff + ", index : " + eqIndex);
        if (mSppDataTransfer != null) {
            mSppDataTransfer.send_SPP_Message(SppMessage.spp_set_device_eq_req, data);
        }
    }
}
