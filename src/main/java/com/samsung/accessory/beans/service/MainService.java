package com.samsung.accessory.beans.service;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.RemoteCallbackList;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import com.samsung.accessory.beans.spp.FOTATransferManager;
import com.samsung.accessory.beans.spp.SppConnector;
import com.samsung.accessory.beans.spp.SppDataTransfer;
import com.samsung.accessory.beans.utils.GSIMLoggerManager;
import com.samsung.accessory.beansmgr.EarJackReceiver;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationCore;
import com.samsung.accessory.beansmgr.health.manager.HealthConnectivityManager;
import com.samsung.accessory.beansmgr.health.structure.ExerciseInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInternalInfo;
import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;
import java.util.ArrayList;
import java.util.Queue;

/**
 * This service implements both the voice-notification speak listener and the service callback.
 */
public class MainService extends Service implements VoiceNotificationSpeakListener, ServiceCallBack {
    private static final String TAG = "Beans_MainService";

    /**
     * These shared profile handles start out null. Any code reading them has to allow for null.
     */
    public static BluetoothAdapter mBTAdapter = null;
    public static BluetoothHeadset mBTHeadset = null;
    public static BluetoothA2dp mBTA2dp = null;

    /**
     * Starts at MAX_REPEAT_NUM, which is declared further down. This is legal because a static
     * final int constant is set before any instance field initializer runs. The counter therefore
     * begins at 3.
     */
    private int mBTRepeatCounter = MAX_REPEAT_NUM;

    public static final String ACTION_ON_RESPONSE_STORAGE_STATUS = "com.samsung.accessory.beans.service.MainService.ACTION_ON_RESPONSE_STORAGE_STATUS";
    private static boolean mInstalledShealth = false;
    private static final int MAX_REPEAT_NUM = 3;


    /**
     * These handler message codes are consecutive from 61440 up to 61443. Any new code must differ
     * from all of them and from the SPP codes below.
     */
    private static final int MESSAGE_SPEAK_TTS = 61440;
    private static final int MESSAGE_SPEAK_CALL_TTS = 61441;
    public static final int MESSAGE_NOTI_SPP_CONNECTED = 61442;
    private static final int MESSAGE_CONNECT_HFP = 61443;

    private boolean isFirstConnection;
    /**
     * An unreported version holds the four-letter text "null", not a null reference. A null check
     * will not detect that the value is unset.
     */
    private static String deviceSWVer = "null";
    private static String deviceHWVer = "null";

    /**
     * This list is static, so every instance of the service shares the same registered callbacks.
     * Iterating it requires each beginBroadcast call to be paired with finishBroadcast.
     */
    static final RemoteCallbackList<IBTRemoteServiceCallBack> callBacks = new RemoteCallbackList<>();

    private int mVolumeMode = 1;
    private int mSAVolumeLevel = 0;
    private int mA2DPVolumeLevel = 0;
    private int mHFPVolumeLevel = 0;

    /**
     * The SPP message codes are 4096, 4098 and 4099 here, plus 4100 and 4101 further down. 4097 is
     * left unused, so keep that in mind before reusing it.
     */
    public static final int SPP_CONNECTION_RETRY = 4096;
    public static final int SPP_STATE_CHANGE = 4098;
    public static final int SPP_HF_STATE_UPDATE = 4099;

    private int mRetryCntSPP = 0;
    private boolean mOtherDeviceConnection = false;
    private int mSppStateNoneDelayCounter = 0;

    private static boolean mAutoAnsweringEnable = false;

    private static boolean mCallVnStarted = false;
    private static boolean mAlarmStarted;

    /**
     * This holds -1 until a connection status is stored.
     */
    private int mMainConnectionStatus = -1;
    private static boolean mCoupledDeviceStatus = false;

    private static boolean mAudioGuideEnable = true;

    private static boolean mReadOutEnable;
    private static boolean mPlayListShuffleEnable;
    private static boolean mSoundThroughEnable;

    int[] mReadoutOrder;
    boolean[] mReadoutValue;

    /**
     * This holds -1 until an earbud is chosen for exercise.
     */
    private int mExerciseEarbud = -1;
    private int mMusicControlFeedback = 0;
    private int mExerciseCoach = 0;
    private static final int ICONX_COD_VALUE = 2360324;

    private static BluetoothDevice mConnectedDevice = null;
    private static String mTriathlonBTAddress;

    public static final int SPP_DATA_READ = 4100;
    public static final int SPP_RX_PARSING = 4101;
    /**
     * This is the upper bound for mSppStateNoneDelayCounter.
     */
    private static final int SPP_STATE_NONE_DELAY_COUNTER_MAX = 5;

    private static final byte[] MANUFACTURE_DATA = {22, -1, 0, 117, 1, 0, 2, 0, 1, 1, 12, 119, 97, 116, 99, 104, 109,
            97, 110, 97, 103, 101, 114};
    /**
     * 7936 (0x1F00) equals the Android major device class for uncategorized Bluetooth devices.
     */
    private static final int CLASS_UNCATEGORIZED = 7936;
    private static final int SEM_PLATFORM_VERSION_81 = 80100;

    private final Handler mMainHandler;

    private int mSequenceNumer = 0;
    private int mSequenceNumerForTest = 0;

    private boolean mCallState = false;

    public static final int SIZE_VALUE_INT = 2;
    public static final int SIZE_VALUE_LONG = 8;
    public static final int SIZE_VALUE_FLOAT = 4;

    public static final int SERVICE_RUNNING = 0;
    public static final int SERVICE_FINISHED = 1;
    public static final int SERVICE_KILLED = 2;

    private SppDataTransfer mSppDataTransfer = null;
    private SppConnector mSppConnector = null;
    private BTFileTransferManager mBTFileTransferManager;
    private BTHeadsetAudioManager mBTHeadsetAudioManager;
    private FileTransferManager mFileTransferManager;
    private FOTATransferManager mFOTATransferManager;
    private MusicListManager mMusicListManager;
    private MediaPathManager mMediaPathManager;
    private DeviceStateManager mDeviceStateManager;
    private OTGFileTransferManager mOTGFileTransferManager;
    private GSIMLoggerManager mGSIMLoggerManager;
    private String mWearingDetectStatus;
    private boolean mAutoExerciseEnable = false;
    private String mMissedCallTime = "";

    public static ArrayList<PaceSetterInfo> mPaceSetterInfo;
    private ArrayList<ExerciseInfo> mExerciseInfo;
    private ArrayList<LiveDataInfo> mLiveDataInfo;
    private ArrayList<LiveDataInternalInfo> mLiveDataInternalInfo;

    private String mSerialNumberLeft;
    private String mSerialNumberRight;

    private int mBTDeviceBatLvL = 0;
    private int mBTDeviceBatLvR = 0;

    private boolean mIsSentPacerSetterData = false;

    private int mBTChargingState = 0;
    private int mAudioGuideNotiInterval = 0;
    /**
     * The array has exactly four slots, so only indices 0 to 3 are valid.
     */
    private boolean[] mAudioGuideNotiInfo = new boolean[4];
    public static boolean mCheckedSHealthOOBEStatus = false;

    private int mLeftEarbudMute = 0;
    private int mRightEarbudMute = 0;
    private boolean mWelecomeMessage = false;
    private boolean mLockTouchpadStatus = false;
    private int mAmbientSoundMode = 0;
    private boolean mWorkoutDetectAlert = false;
    private int mSize = 0;

    /**
     * The field is final, so every thread synchronizing on it locks the same monitor.
     */
    private final Object syncObj = new Object();
    private boolean mBTConnectionState = false;
    /**
     * These are display defaults shown before any RSSI value or connection status has been stored.
     */
    private static String rssiValue = "no data";
    private static String debugStatus = "Not connected!!!";
    private static boolean mIsAvailableShealthVersion;

    private static boolean mExistedExerciseData = false;

    private Thread mThread;
    private TelephonyManager telephony = null;
    private static VoiceNotificationCore mTTSCore = null;
    private Thread mAlarmTTSTh = null;
    private Thread mCallTTSTh = null;

    private int mPrevOrientation = 0;
    private String mPrevLocale = null;
    public static boolean mFirstHealthManager = true;

    String BTDeviceName = null;

    private EarJackReceiver mEarjackReceiver = null;

    protected byte[] btAddr = new byte[7];

    private static HealthConnectivityManager mHealthConnectivityManager = null;

    // SPP receive buffering and parsing state
    private final int lengthB3;
    /**
     * Every final field without an initializer must be assigned in each constructor, or the class
     * will not compile. That includes the buffers, lock, handlers, receivers, observers and
     * binder.
     */
    private final Queue<Byte> mRxBuffer;
    /**
     * This is a dedicated lock object kept separate from syncObj. Receive-buffer work therefore
     * does not block on other synchronized sections.
     */
    private final Object syncRxBuffer;
    private int mParsedBufferCntr;
    byte[] mParsedBuffer;

    // Software version fields reported by the device
    String[] str_SWVer;
    String[] str_SWYear;
    String[] str_SWMonth;
    String[] str_SWRelVer;

    private boolean mIsInterruptMode = false;
    private OTGStorageState mOTGState;
    private boolean isCarModeCheck;
    private long connectionStartTime;
    private long connectionEndTime;
    private boolean isRegisterMissedCallOberver;

    final IBTRemoteService.Stub mBinder;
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
    private PhoneStateListener mPhoneStateListener;
    private final BroadcastReceiver mCallStateReceiver;
    private final Handler mSPPMonitor;
    private final Handler mSppMessageParser;
    private final Handler mSppMessageActor;
    private BluetoothProfile.ServiceListener mProfileListener;
    private final BroadcastReceiver mReceiver;
    private final BroadcastReceiver mInbandringtoneReceiver;
    private final BroadcastReceiver mHealthConfigReceiver;
    private final BroadcastReceiver mHealthPackageReceiver;
    private final BroadcastReceiver mDolbyPacakgeReceiver;
    private final BroadcastReceiver mCarModeCheckReceiver;
}
