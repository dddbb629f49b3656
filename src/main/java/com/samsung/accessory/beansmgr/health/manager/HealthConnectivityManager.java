/*
 * Links the accessory manager service to the health connectivity service, so exercise data and
 * status can pass between this app and the health peer. connect binds the service. The session
 * listeners then record session ids and open flags. After that, capability payloads are exchanged
 * once and persisted. Each outgoing message is built on a worker thread as a header plus a
 * compressed JSON body, and is sent only when both the device and manager sessions are open.
 * Incoming bytes enter through mMessageListener and are handled on fresh threads, which update
 * profile, OOBE and exercise state in MainService. The sequence number, peer address and
 * capability flags are persisted through Util, so they survive restarts.
 */
package com.samsung.accessory.beansmgr.health.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.samsung.accessory.beans.service.MainService;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.health.receiver.SHealthReceiver;
import com.samsung.accessory.beansmgr.health.structure.ExerciseInfo;
import com.samsung.accessory.beansmgr.health.structure.MessageInfo;
import com.samsung.accessory.beansmgr.health.structure.ProfileInfo;
import com.samsung.accessory.beansmgr.health.structure.StatusRequestMessage;
import com.samsung.accessory.beansmgr.health.structure.StatusResponseMessage;
import com.samsung.accessory.beansmgr.health.structure.WearableMessageBody;
import com.samsung.accessory.beansmgr.health.utils.CapabilityAssembler;
import com.samsung.accessory.beansmgr.health.utils.ParsingException;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;
import com.samsung.accessory.beansmgr.health.utils.SHealthDefines;
import com.samsung.accessory.beansmgr.health.utils.WearableMessageAssembler;
import com.samsung.accessory.beansmgr.health.utils.WearableMessageHeader;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityApplicationSession;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityCapability;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityConnection;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityDevice;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityDeviceSession;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityMessage;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivitySession;
import com.samsung.android.sdk.healthconnectivity.object.Node;
import com.samsung.android.sdk.healthconnectivity.object.NodeUtil;
import com.samsung.android.sdk.healthconnectivity.object.WearableMessage;
import com.samsung.android.sdk.healthconnectivity.privileged.core.CallbackNodeStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance, reached through getInstance, holds this state. Many flags are static,
 * so the static update methods can read and change them without an instance.
 */
public class HealthConnectivityManager {
    private static final String TAG = "Beans_" + HealthConnectivityManager.class.getSimpleName();

    /**
     * Created lazily by getInstance(MainService). The no-argument getInstance returns null until
     * that call has happened once.
     */
    static HealthConnectivityManager mInstance = null;
    /**
     * Overwritten by every getInstance(MainService) call, so the most recently passed service
     * receives all callbacks, such as profile updates and OOBE changes.
     */
    private static MainService mMainService = null;

    /**
     * Node types excluded when scanning for a workout-detecting wearable in getNodeDeviceList.
     */
    private static int mBeansType = SHealthDefines.CAPABILITY_DEVICE_TYPE;
    private static int mSamsungHealthType = 50001;

    private SHealthReceiver mReceiver = null;
    public Context mContext = null;
    public WearableMessageAssembler mAssembler = null;
    private boolean mIsInit = false;
    /**
     * Counts status-sync error responses. The 4-argument errorReceived retries only while this is
     * below 2, and a successful Action response resets it to 0.
     */
    private int mRetryCnt = 0;
    /**
     * Value passed to MainService.sendSyncDataCheckResult: syncSuccessResponseReceived sets it to
     * 1, and a VALIDATION_ERROR sets it to 2.
     */
    private int mResultofSyncData = 0;
    /**
     * Peer Bluetooth address stored at the last device capability request. init reloads it and
     * compares it with the current address to decide whether the exchange must be repeated.
     */
    private String mConnectedBDAddr = " ";
    /**
     * Node category string. Nodes with this category are skipped in getNodeDeviceList.
     */
    private static String mCategoryApplication = "APPLICATION";

    /**
     * The two opened flags are set by the session listeners' onConnected and cleared by their
     * onDisConnected or by a service disconnect. requestMessage and responseMessage send only when
     * both are true.
     */
    public boolean isOpendManagerSession = false;
    public boolean isOpenedDeviceSession = false;
    public boolean isOpeningManagerSession = false;
    public boolean isOpeningDeviceSession = false;
    /**
     * True once the node listener has been accepted. While false, both openManagerSession variants
     * try to register it again before opening the session.
     */
    public boolean isNodeRegistered = false;

    private int mPackageVersionCode;
    public static String mPackageName;
    private String mPackageVersion;
    private static String mDeviceName;
    private static String mModelName;
    public static String mDeviceId;
    private String mBTDeviceName;

    /**
     * isBinding keeps connect from starting a second bind while one is pending. isBind is true
     * from the service's onConnected until its onDisConnected.
     */
    public static boolean isBinding = false;
    public static boolean isBind = false;
    /**
     * These are the last register and connection values, kept so mDeviceListener.onRequested can
     * report them again. nonRegisterd and nonConnected record that a static update came in while
     * the service was unbound.
     */
    public static int mRegisterStatus = 0;
    public static int mConnectionStatus = 1;
    public static int mSuspendedMode = 0;
    public static int mWorkoutDetectionWearable = 0;
    public static boolean nonRegisterd = false;
    public static boolean nonConnected = false;

    /**
     * Snapshot of the last exercise in the most recent sync chunk. sendMessageForSyncData fills
     * it, and syncSuccessResponseReceived reads and then clears it.
     */
    private static int mTypeOfExercise = 0;
    private static int mTypeOfSource = 0;
    private static int mMissionType = 0;
    private static int mPaceInfoId = 0;
    private static String mPaceName = null;
    private static long mDurationExercise = 0;
    private static long mStartTimeExercise = 0;
    private static String mRecordId = null;
    private float mCalorieExercise = 0f;
    private float mDistanceExercise = 0f;

    /**
     * Session ids handed to the listeners' onConnected. Every capability and message call uses one
     * of them. They are not cleared on disconnect, so the open flags decide whether they are still
     * usable.
     */
    private String mDeviceSessionId = null;
    private String mManagerSessionId = null;
    private long mSyncCompletedTime;
    /**
     * Working copy of the persisted sync-manager sequence number. Each path that sends a data
     * request reloads it, increments it and persists it first.
     */
    private int mSequenceNumber = 0;

    /**
     * The lock covers only creation, so concurrent first calls make one instance. The instance
     * stores the application context rather than the service as its Context. The static service
     * reference is updated before the lock on every call.
     */
    public static HealthConnectivityManager getInstance(MainService mainService) {
        mMainService = mainService;
        synchronized (HealthConnectivityManager.class) {
            if (mInstance == null) {
                mInstance = new HealthConnectivityManager(mainService.getApplicationContext());
            }
        }
        return mInstance;
    }

    /**
     * Returns null until getInstance(MainService) has created the instance.
     */
    public static HealthConnectivityManager getInstance() {
        return mInstance;
    }

    /**
     * Reads the version code, version name and package name of the fixed manager package, using
     * three separate package lookups. If the package is not found, the exception is logged and the
     * fields stay 0 or null. In that case the package name sent in sessions and capability data is
     * null.
     */
    public HealthConnectivityManager(Context context) {
        mContext = context;
        try {
            mPackageVersionCode = mContext.getPackageManager().getPackageInfo("com.samsung.accessory.beansmgr",
                    PackageManager.GET_META_DATA).versionCode;
            mPackageVersion = mContext.getPackageManager().getPackageInfo("com.samsung.accessory.beansmgr",
                    PackageManager.GET_META_DATA).versionName;
            mPackageName = mContext.getPackageManager().getPackageInfo("com.samsung.accessory.beansmgr",
                    PackageManager.GET_META_DATA).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the set-up once until deinit is called. It binds the service and, once bound, either
     * requests data directly or starts whichever capability exchanges are still missing. It also
     * registers the broadcast receiver and sets the fixed device identity. The assembler at the
     * end is replaced on every call, even when the rest is skipped.
     */
    public void init() {
        if (mIsInit == false) {
            SLog.d(TAG, "Init SHealthSyncManager");
            // A new package version clears both capability-exchange flags, so the exchange is
            // redone after an update. For example, a stored version 5 against a current version 6
            // clears both flags and stores 6.
            if (mPackageVersionCode != Util.getInstalledBeansVersion(mContext)) {
                Util.setDeviceCapabilityExchangeStatus(mContext, false);
                Util.setManagerCapabilityExchangeStatus(mContext, false);
                Util.setInstalledBeansVersion(mContext, mPackageVersionCode);
            }
            // These load the persisted counter and the address of the last exchanged peer. The
            // connect callback compares that address with the current one.
            mSequenceNumber = Util.getSequenceNumberForSyncManager(mContext);
            mConnectedBDAddr = Util.getConnectedBDAddress(mContext);

            // The runnable runs only after the service reports onConnected. If a bind is already
            // pending, connect does nothing and this block never runs for this init call.
            connect(new Runnable() {
                @Override
                public void run() {
                    boolean isDeviceCapabilityExchange = Util.getDeviceCapabilityExchangeStatus(mContext);
                    boolean isManagerCapabilityExchange = Util.getManagerCapabilityExchangeStatus(mContext);
                    // The current Bluetooth address preference is compared case-insensitively with
                    // the address saved at the last device exchange. A different peer forces a new
                    // device exchange.
                    boolean isSamePeer = Util.getBTAddressPerf(mContext).equalsIgnoreCase(mConnectedBDAddr);

                    // When both exchanges are recorded and the peer is unchanged, no session is
                    // opened here. The data request goes through requestMessage, which opens any
                    // missing sessions itself.
                    if (isDeviceCapabilityExchange && isManagerCapabilityExchange && isSamePeer) {
                        SLog.d(TAG, "sendMessageForRequestData : request profile");
                        // The counter is reloaded, incremented and persisted before sending, so
                        // each request carries a new number across restarts. For example, a stored
                        // 41 sends 42 and stores 42.
                        mSequenceNumber = Util.getSequenceNumberForSyncManager(mContext);
                        mSequenceNumber++;
                        Util.setSequenceNumberForSyncManager(mContext, mSequenceNumber);
                        try {
                            sendMessageForRequestData(mDeviceName, SHealthSharedpreferences.loadLastSyncTime(mContext),
                                    mSequenceNumber);
                        } catch (ParsingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The manager exchange depends only on its own flag and not on which peer
                        // is connected.
                        if (!isManagerCapabilityExchange) {
                            openSessionWithManagerCapability(new ManagerSessionListener(new Runnable() {
                                @Override
                                public void run() {
                                    requestManagerCapabilityExchange(mManagerSessionId);
                                }
                            }));
                        }
                        // The device exchange is redone when it never completed or when the peer
                        // address changed. It is sent from the session's onConnected continuation.
                        if (!isDeviceCapabilityExchange || !isSamePeer) {
                            openSessionWithDeviceCapability(new DeviceSessionListener(new Runnable() {
                                @Override
                                public void run() {
                                    requestDeviceCapabilityExchange(mDeviceSessionId);

                                    // The current address is saved as soon as the request is sent,
                                    // without waiting for the peer's response. The next init then
                                    // treats this peer as the same one.
                                    Util.setConnectedBDAddress(mContext, Util.getBTAddressPerf(mContext));
                                }
                            }));
                        }
                    }
                    mIsInit = true;
                }
            });

            // With FLAG_NO_CREATE, getBroadcast returns null when no matching PendingIntent
            // exists. Only then is a runtime receiver registered for the two session and
            // capability actions. Otherwise mReceiver stays null and deinit has nothing to
            // unregister.
            Intent intent = new Intent(mContext, SHealthReceiver.class);
            if (PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
                mReceiver = new SHealthReceiver();

                IntentFilter filter = new IntentFilter();
                filter.addAction("com.samsung.android.sdk.healthconnectivity.REQUEST_OPEN_SESSION");
                filter.addAction("com.samsung.android.sdk.healthconnectivity.REQUEST_MANAGER_CAPABILITY");
                mContext.getApplicationContext().registerReceiver(mReceiver, filter);
            }

            // These fixed model and display names go into the capability data, device info and
            // register status. The device id is the current Bluetooth address preference.
            mModelName = "SM-R140";
            mDeviceName = "Gear IconX (2018)";
            mDeviceId = Util.getBTAddressPerf(mContext);
            mSuspendedMode = 0;
            // Marking the device registered here means a later onRequested from the service
            // reports it as registered.
            mRegisterStatus = SHealthDefines.REGISTERED;

            // Set here as well as in the callback, so a second init call made before the bind
            // completes does nothing.
            mIsInit = true;
        }
        mAssembler = new WearableMessageAssembler();
    }

    /**
     * Undoes only the receiver registration and the init flag; the binding, sessions and static
     * state are left as they are. IllegalArgumentException, thrown when the receiver is not
     * registered, is caught and logged.
     */
    public void deinit() {
        if (mIsInit) {
            SLog.d(TAG, "deinit SHealthSyncManager");

            try {
                if (mReceiver != null) {
                    mContext.getApplicationContext().unregisterReceiver(mReceiver);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mIsInit = false;
        }
    }

    /**
     * Binds the health connectivity service and runs the runnable once it reports onConnected.
     * While a bind is pending, further calls are dropped together with their runnables. A
     * disconnect clears every session flag, so the next send opens new sessions.
     */
    public void connect(final Runnable runnable) {
        if (!isBinding) {
            isBinding = true;

            HealthConnectivityConnection.connectService(mContext,
                    new HealthConnectivityConnection.ServiceConnectionListener() {
                        @Override
                        public void onConnected() {
                            Log.d(TAG, "ServiceConnectionStatusListener : onConnected()   ");
                            isBind = true;
                            isBinding = false;

                            // The node listener is registered before the caller's runnable runs,
                            // so node changes are tracked from the first session on.
                            setRegisterNodeListener();

                            runnable.run();
                        }

                        @Override
                        public void onDisConnected() {
                            Log.d(TAG, "ServiceConnectionStatusListener : onDisconnect()");
                            isBind = false;
                            // Clearing the session flags makes requestMessage take its reopening
                            // path after the service comes back.
                            isOpendManagerSession = false;
                            isOpenedDeviceSession = false;
                            isBinding = false;
                            isOpeningDeviceSession = false;
                            isOpeningManagerSession = false;
                        }
                    });
        }
    }

    /**
     * Stores the id and status first, so onRequested can report them again later. When unbound, it
     * binds and pushes them in the callback. That callback reads the fields at run time, so a
     * later call made before binding completes decides what is sent.
     */
    public void setRegisterDeviceStatus(String deviceId, int registerStatus) {
        Log.d(TAG, "setRegisterDeviceStatus() - DeviceID : " + deviceId
                + ", PackageName : " + mPackageName);
        mDeviceId = deviceId;
        mRegisterStatus = registerStatus;

        if (isBind) {
            try {
                Log.d(TAG, "setRegisterStatus() - result : " + HealthConnectivityDevice.setRegisterStatus(
                        mDeviceId, mPackageName, mDeviceName, mRegisterStatus));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            connect(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "run - setRegisterStatus() - result : " + HealthConnectivityDevice.setRegisterStatus(
                                mDeviceId, mPackageName, mDeviceName, mRegisterStatus));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Static form for callers without an instance. It pushes the status only while bound;
     * otherwise it just marks nonRegisterd and does not bind.
     */
    public static void updateRegisterDeviceStatus(String deviceId, int registerStatus) {
        Log.d(TAG, "updateRegisterDeviceStatus() - DeviceID : " + deviceId
                + ", PackageName : " + mPackageName);
        mDeviceId = deviceId;
        mRegisterStatus = registerStatus;

        if (isBind) {
            try {
                Log.d(TAG, "setRegisterStatus() - result : " + HealthConnectivityDevice.setRegisterStatus(
                        mDeviceId, mPackageName, mDeviceName, mRegisterStatus));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            nonRegisterd = true;
        }
    }

    /**
     * Sends the connection status together with the current suspended mode. When unbound, it binds
     * first and sends from the callback, reading the fields at run time.
     */
    public void setConnectionDeviceStatus(String deviceId, int connectionStatus) {
        Log.d(TAG, "setConnectionDeviceStatus() - DeviceID : " + deviceId
                + ", connectionStatus :" + connectionStatus);
        mDeviceId = deviceId;
        mConnectionStatus = connectionStatus;

        if (isBind) {
            try {
                Log.d(TAG, "setConnectionDeviceStatus() - result : " + HealthConnectivityDevice.setConnectionStatus(
                        mDeviceId, mPackageName, mConnectionStatus, mSuspendedMode));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            connect(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "run - setConnectionDeviceStatus() - result : "
                                + HealthConnectivityDevice.setConnectionStatus(
                                mDeviceId, mPackageName, mConnectionStatus, mSuspendedMode));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Static form of the connection update. While unbound, it only records the new values and sets
     * nonConnected.
     */
    public static void updateConnectionDeviceStatus(String deviceId, int connectionStatus) {
        Log.d(TAG, "updateConnectionDeviceStatus() - DeviceID : " + deviceId
                + ", PackageName : " + mPackageName
                + ", connectionStatus :" + connectionStatus);
        mDeviceId = deviceId;
        mConnectionStatus = connectionStatus;

        if (isBind) {
            try {
                Log.d(TAG, "setConnectionDeviceStatus() - result : " + HealthConnectivityDevice.setConnectionStatus(
                        mDeviceId, mPackageName, mConnectionStatus, mSuspendedMode));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            nonConnected = true;
        }
    }

    /**
     * Registers a callback that recomputes the workout-detection flag on every node change. An
     * exception whose message is "oobe needed" leaves isNodeRegistered false, so a later
     * openManagerSession tries again. Other exceptions are logged and leave the flag as it was.
     */
    public void setRegisterNodeListener() {
        Log.d(TAG, "setRegisterNodeListener() :: isNodeRegistered :" + isNodeRegistered);

        try {
            HealthConnectivityDevice.setNodeListener(new CallbackNodeStatusListener.Stub() {
                @Override
                public void onChanged(String json) throws RemoteException {

                    try {
                        // The Node is built only for logging. A JSONException drops the whole
                        // update, so the stored flag keeps its previous value.
                        Node node = new Node(new JSONObject(json));

                        Log.d(TAG, "onChanged HealthDevice ");
                        SLog.d(TAG, "CallbackNodeStatusListener.onChanged() node : " + node);

                        // The flag is recomputed from the full node list, not from the node that
                        // changed.
                        mWorkoutDetectionWearable = getNodeDeviceList();

                        // MainService is told only on a change. For example, a stored 0 and a new
                        // 1 persists 1 and notifies; a stored 1 and a new 1 does nothing.
                        if (Util.getWorkoutDetectionWearable(mContext) != mWorkoutDetectionWearable) {
                            Util.setWorkoutDetectionWearable(mContext, mWorkoutDetectionWearable);

                            mMainService.updateWorkoutDetectionWearable(mWorkoutDetectionWearable);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public IBinder asBinder() {
                    SLog.d(TAG, "asBinder : ");
                    return super.asBinder();
                }
            });
            isNodeRegistered = true;
        } catch (IllegalStateException | RemoteException e) {
            SLog.d(TAG, "Exception : " + e.getMessage());
            if ("oobe needed".equals(e.getMessage())) {
                isNodeRegistered = false;
            }
        }
    }

    /**
     * Returns 1 if any connected node qualifies as a workout-detecting wearable, and 0 otherwise.
     * A node qualifies when its type is neither of the two excluded types, its category is not the
     * application category, it reports at least one workout activity and its connection status is
     * 2. The static field is reset to 0 first, so a failed list fetch yields 0.
     */
    public int getNodeDeviceList() {
        Log.d(TAG, "getNodeDeviceList()");

        List<Node> list = null;
        mWorkoutDetectionWearable = 0;

        try {
            list = HealthConnectivityDevice.getNodeList(Node.NodeCategory.ALL);
        } catch (IllegalStateException | RemoteException e) {
            SLog.d(TAG, "Exception : " + e.getMessage());
            if ("oobe needed".equals(e.getMessage())) {
            }
        }

        if (list != null) {
            Log.d(TAG, "device size  : " + list.size());
            for (Node node: list) {
                Log.d(TAG, "printNodeList() node : " + node.toString());
                Log.d(TAG, "printNodeList() getActivityRecognition : " + NodeUtil.getActivityRecognition(node));
                // Skips nodes of the two excluded types and application-category nodes, so only
                // other wearables are checked.
                if (node.getType() != mBeansType && node.getType() != mSamsungHealthType &&
                        !node.getNodeCategory().equals(mCategoryApplication)) {
                    // Stops at the first qualifying node. For example, a node of another type
                    // whose activity data has walking true and whose connection status is 2 sets
                    // the result to 1.
                    if (getWorkoutDetectionWearable(NodeUtil.getActivityRecognition(node)) &&
                            node.getConnectionStatus() == 2) {
                        mWorkoutDetectionWearable = 1;
                        break;
                    }
                }
            }
        } else {
            Log.e(TAG, "list == null !!!");
        }

        Log.d(TAG, "getTestDeviceList() mWorkoutDetectionWearable :" + mWorkoutDetectionWearable);

        return mWorkoutDetectionWearable;
    }

    /**
     * Opens a device session keyed by the current Bluetooth address. It passes the caller's
     * listener, a new DeviceCapabilityListener and the shared message listener. The session id
     * arrives later in the listener's onConnected, and the caller's continuation runs there.
     */
    public void openDeviceSession(final DeviceSessionListener sessionListener) {
        Log.d(TAG, "openDeviceSession() with sessionListener isBind : " + isBind);

        if (isBind) {
            try {
                HealthConnectivityDeviceSession.openSession(Util.getBTAddressPerf(mContext),
                        sessionListener, new DeviceCapabilityListener(), mMessageListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            connect(new Runnable() {
                @Override
                public void run() {
                    try {
                        HealthConnectivityDeviceSession.openSession(Util.getBTAddressPerf(mContext),
                                sessionListener, new DeviceCapabilityListener(), mMessageListener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same as the listener variant, but with a listener that has no continuation, so opening only
     * updates the flag and the session id.
     */
    public void openDeviceSession() {
        Log.d(TAG, "openDeviceSession() - isBind : " + isBind);
        if (isBind) {
            try {
                HealthConnectivityDeviceSession.openSession(Util.getBTAddressPerf(mContext),
                        new DeviceSessionListener(null), new DeviceCapabilityListener(), mMessageListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            connect(new Runnable() {
                @Override
                public void run() {
                    try {
                        HealthConnectivityDeviceSession.openSession(Util.getBTAddressPerf(mContext),
                                new DeviceSessionListener(null), new DeviceCapabilityListener(), mMessageListener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Opens the manager session keyed by this package name, with mDeviceListener for status
     * requests. When bound, a node listener that failed to register earlier is retried first and
     * the workout flag refreshed. On the unbound path, the registration happens in connect's
     * onConnected instead.
     */
    public void openManagerSession(final ManagerSessionListener sessionListener) {
        Log.d(TAG, "openManagerSession() with sessionListener - isBind : " + isBind);

        if (isBind) {
            if (!isNodeRegistered) {
                setRegisterNodeListener();
                getNodeDeviceList();
            }

            try {
                HealthConnectivityApplicationSession.openSession(mPackageName, sessionListener,
                        new ManagerCapabilityListener(), mDeviceListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            connect(new Runnable() {
                @Override
                public void run() {
                    try {
                        HealthConnectivityApplicationSession.openSession(mPackageName, sessionListener,
                                new ManagerCapabilityListener(), mDeviceListener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Variant without a continuation; opening only sets the flag and the manager session id.
     */
    public void openManagerSession() {
        Log.d(TAG, "openManagerSession() isBind :" + isBind);

        if (isBind) {
            if (!isNodeRegistered) {
                setRegisterNodeListener();
                getNodeDeviceList();
            }
            try {
                HealthConnectivityApplicationSession.openSession(mPackageName, new ManagerSessionListener(null),
                        new ManagerCapabilityListener(), mDeviceListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            connect(new Runnable() {
                @Override
                public void run() {
                    try {
                        HealthConnectivityApplicationSession.openSession(mPackageName, new ManagerSessionListener(null),
                                new ManagerCapabilityListener(), mDeviceListener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends the device capability request right away if the device session is open; otherwise it
     * opens one and sends from onConnected. errorReceived calls this on CAPABILITY_ERROR.
     */
    public void sendRequestDeviceCapabilityExchange() {
        Log.d(TAG, "sendRequestDeviceCapabilityExchange() - isOpenedDeviceSession : " + isOpenedDeviceSession);
        if (isOpenedDeviceSession) {
            requestDeviceCapabilityExchange(mDeviceSessionId);
        } else {
            openSessionWithDeviceCapability(new DeviceSessionListener(new Runnable() {
                @Override
                public void run() {
                    requestDeviceCapabilityExchange(mDeviceSessionId);
                }
            }));
        }
    }

    /**
     * Answers a capability request that the peer started. DeviceCapabilityListener.onReceived
     * calls it, and it opens the device session first if none is open.
     */
    public void sendResponseDeviceCapabilityExchange() {
        Log.d(TAG, "sendResponseDeviceCapabilityExchange() - isOpenedDeviceSession : " + isOpenedDeviceSession);
        if (isOpenedDeviceSession) {
            responseDeviceCapabilityExchange(mDeviceSessionId);
        } else {
            openSessionWithDeviceCapability(new DeviceSessionListener(new Runnable() {
                @Override
                public void run() {
                    responseDeviceCapabilityExchange(mDeviceSessionId);
                }
            }));
        }
    }

    /**
     * Binds if needed, then opens the device session with the given listener. openDeviceSession
     * checks the binding as well.
     */
    public void openSessionWithDeviceCapability(final DeviceSessionListener deviceSessionListener) {
        Log.d(TAG, "openSessionWithDeviceCapability() - isBind : " + isBind);
        if (isBind) {
            openDeviceSession(deviceSessionListener);
        } else {
            connect(new Runnable() {
                @Override
                public void run() {
                    openDeviceSession(deviceSessionListener);
                }
            });
        }
    }

    /**
     * Manager counterpart of sendRequestDeviceCapabilityExchange: it sends on the open manager
     * session, or opens one and sends from onConnected.
     */
    public void sendRequestManagerCapabilityExchange() {
        Log.d(TAG, "sendRequestManagerCapabilityExchange() - isOpendManagerSession : " + isOpendManagerSession);
        if (isOpendManagerSession) {
            requestManagerCapabilityExchange(mManagerSessionId);
        } else {
            openSessionWithManagerCapability(new ManagerSessionListener(new Runnable() {
                @Override
                public void run() {
                    requestManagerCapabilityExchange(mManagerSessionId);
                }
            }));
        }
    }

    /**
     * Answers a peer-initiated manager capability exchange. ManagerCapabilityListener.onReceived
     * calls it.
     */
    public void sendResponseManagerCapabilityExchange() {
        Log.d(TAG, "sendResponseManagerCapabilityExchange() - isOpendManagerSession : " + isOpendManagerSession);
        if (isOpendManagerSession) {
            responseManagerCapabilityExchange(mManagerSessionId);
        } else {
            openSessionWithManagerCapability(new ManagerSessionListener(new Runnable() {
                @Override
                public void run() {
                    responseManagerCapabilityExchange(mManagerSessionId);
                }
            }));
        }
    }

    /**
     * Binds if needed, then opens the manager session with the given listener.
     */
    public void openSessionWithManagerCapability(final ManagerSessionListener managerSessionListener) {
        Log.d(TAG, "openSessionWithManagerCapability() - isBind : " + isBind);
        if (isBind) {
            openManagerSession(managerSessionListener);
        } else {
            connect(new Runnable() {
                @Override
                public void run() {
                    openManagerSession(managerSessionListener);
                }
            });
        }
    }

    /**
     * Builds the device capability JSON with the request action, Bluetooth name, model, display
     * name, current address and package version name. It sends the JSON text as bytes on the given
     * session, and the reply arrives in DeviceCapabilityListener.onResponsed.
     */
    public void requestDeviceCapabilityExchange(String sessionId) {
        SLog.d(TAG, "requestDeviceCapabilityExchange()");

        CapabilityAssembler assembler = new CapabilityAssembler();

        String BTAddress = Util.getBTAddressPerf(mContext);
        SLog.d(TAG, "requestDeviceCapabilityExchange - send BT Address : " + BTAddress);
        JSONObject deviceCapabilityData = assembler.getDeviceCapabilityData(
                "com.samsung.shealth.REQUEST_CAPABILITY", getBTDeviceName(), mModelName, mDeviceName, BTAddress, mPackageVersion);

        HealthConnectivityCapability.request(sessionId, convertObjectToBytArray(deviceCapabilityData));
    }

    /**
     * Same payload as the request, but with the response action, sent as a capability response on
     * the given session.
     */
    public void responseDeviceCapabilityExchange(String sessionId) {
        SLog.d(TAG, "responseDeviceCapabilityExchange()");

        CapabilityAssembler assembler = new CapabilityAssembler();

        String BTAddress = Util.getBTAddressPerf(mContext);
        SLog.d(TAG, "responseDeviceCapabilityExchange - send BT Address : " + BTAddress);
        JSONObject responseDeviceCapabilityData = assembler.getDeviceCapabilityData(
                "com.samsung.shealth.RESPONSE_CAPABILITY", getBTDeviceName(), mModelName, mDeviceName, BTAddress, mPackageVersion);

        HealthConnectivityCapability.response(sessionId, convertObjectToBytArray(responseDeviceCapabilityData));
    }

    /**
     * Runs when the peer answers the device capability request. It bumps the persisted sequence
     * number and starts a data request, so a finished exchange leads straight into a sync. For
     * example, a stored 7 sends 8. A ParsingException is passed to sendMessageForError with
     * "UNKNOWN_ERROR".
     */
    public void receiveResponseCapabilityExchange() {
        Log.e(TAG, "[Health -> Phone] === receive Response Capability ===");

        mSequenceNumber = Util.getSequenceNumberForSyncManager(mContext);
        mSequenceNumber++;
        Util.setSequenceNumberForSyncManager(mContext, mSequenceNumber);

        try {
            sendMessageForRequestData(mDeviceName, SHealthSharedpreferences.loadLastSyncTime(mContext),
                    mSequenceNumber);
        } catch (ParsingException e) {
            sendMessageForError(mDeviceName, SHealthSharedpreferences.loadLastSyncTime(mContext),
                    e.getAction(), "UNKNOWN_ERROR", e.getSequenceNumber());
        }
    }

    /**
     * The manager capability payload carries only this package name. It is sent on the manager
     * session, whose listener records the exchange when the answer arrives.
     */
    public void requestManagerCapabilityExchange(String sessionId) {
        SLog.d(TAG, "requestManagerCapabilityExchange()");

        CapabilityAssembler assembler = new CapabilityAssembler();
        JSONObject managerCapabilityData = assembler.getManagerCapabilityData(mPackageName);

        HealthConnectivityCapability.request(sessionId, convertObjectToBytArray(managerCapabilityData));
    }

    /**
     * Answers a peer-initiated manager exchange with the same package-name payload.
     */
    public void responseManagerCapabilityExchange(String sessionId) {
        SLog.d(TAG, "responseManagerCapabilityExchange()");

        CapabilityAssembler assembler = new CapabilityAssembler();
        JSONObject managerCapabilityData = assembler.getManagerCapabilityData(mPackageName);

        HealthConnectivityCapability.response(sessionId, convertObjectToBytArray(managerCapabilityData));
    }

    /**
     * Sends a header only when both sessions are open and its message field is "RESPONSE".
     * Otherwise the header is dropped without opening any session.
     */
    public void responseMessage(WearableMessageHeader messageHeader) {
        Log.d(TAG, "responseMessage()");

        if (isOpenedDeviceSession && isOpendManagerSession) {
            if (messageHeader.getMessage().equals("RESPONSE")) {
                HealthConnectivityMessage.responseMessage(mDeviceSessionId,
                        messageHeader.getSequence_num(),
                        messageHeader.getSender(),
                        messageHeader.getReceiver(),
                        messageHeader.getDevice(),
                        messageHeader.getVersion(),
                        messageHeader.getType(),
                        messageHeader.getBody());
            }
        }
    }

    /**
     * When both sessions are open and the message is "REQUEST", the send is posted to the main
     * looper. When either session is closed, openSessionwithRequestMessage opens what is missing
     * and then calls this method again.
     */
    public void requestMessage(final WearableMessageHeader messageHeader) {
        Log.e(TAG, "[Phone -> Health] === requestMessage() ===");
        Log.e(TAG, "[Phone -> Health] === getSequence_num ===" + messageHeader.getSequence_num());

        if (isOpenedDeviceSession && isOpendManagerSession) {
            if (messageHeader.getMessage().equals("REQUEST")) {
                // A zero delay still queues the SDK call on the main thread. The send*Message
                // methods call this from worker threads.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HealthConnectivityMessage.requestMessage(mDeviceSessionId,
                                messageHeader.getSequence_num(),
                                messageHeader.getSender(),
                                messageHeader.getReceiver(),
                                messageHeader.getDevice(),
                                messageHeader.getVersion(),
                                messageHeader.getType(),
                                messageHeader.getBody());
                    }
                }, 0);
            }
        } else {
            openSessionwithRequestMessage(messageHeader);
        }
    }

    /**
     * Marks the OOBE status false and tells MainService the health app is not installed.
     */
    public void receiveErrorFromShealth() {
        Log.e(TAG, "[Health -> Phone] === receive error from SHealth ===");

        Util.setShelathOOBEStatus(mContext, false);
        mMainService.setShelathInstalled(false);
    }

    public void sendMessageForError(String deviceName, long lastSyncTime, String action, String result, int sequenceNumber) {

    }

    /**
     * Handles a DATA request from the health peer on a new thread. SYNC_DATA merges the profile,
     * records OOBE as done and replies SUCCESS. REQUEST_DATA replies SUCCESS and then asks
     * MainService to sync exercise data. Other actions are ignored.
     */
    public void receiveRequestFromSHealth(final MessageInfo messageInfo, final ProfileInfo profileInfo,
                                          final int sequenceNumber) {

        Log.d(TAG, "[Health -> Phone] receive request ");
        Runnable mReceiveRequestRunnable = new Runnable() {
            @Override
            public void run() {
                // A null message info ends the thread without any reply to the peer.
                if (messageInfo == null) {
                    SLog.e(TAG, "Message info are null");
                    return;
                }

                String action = messageInfo.getAction();
                SLog.d(TAG, "action is " + action);

                if (action.equalsIgnoreCase("SYNC_DATA")) {
                    // Negative values and a null birth date mean "not supplied". The checks below
                    // replace them with stored or default values.
                    int profile_gender = -1;
                    int profile_height = -1;
                    int profile_weight = -1;
                    int system_unit = -1;
                    String profile_birthDate = null;
                    float scale_hash = -1;
                    float[] scale_factors = {-1,};

                    if (profileInfo != null) {
                        profile_gender = profileInfo.getGender();
                        profile_height = profileInfo.getHeight();
                        profile_weight = profileInfo.getWeight();
                        system_unit = profileInfo.getDistanceUnit();
                        profile_birthDate = profileInfo.getBirthDate();
                        scale_factors = profileInfo.getScaleFactors();

                        for (int i = 0; i < scale_factors.length; i++) {
                            SLog.d(TAG, "scale_factors[" + i + "]" + scale_factors[i]);
                        }
                        scale_hash = profileInfo.getScaleHash();
                        SLog.d(TAG, "scale_hash : " + scale_hash);

                        // Supplied values are persisted; missing ones fall back to the stored
                        // value or the default. For example, height -1 loads the stored height,
                        // while weight 70 saves 70 and uses it.
                        if (profile_height >= 0) {
                            SHealthSharedpreferences.saveProfileHeigth(mContext, profile_height);
                        } else {
                            profile_height = SHealthSharedpreferences.loadProfileHeight(mContext, SHealthDefines.PROFILE_DEFAULT_HEIGHT);
                        }
                        if (profile_weight >= 0) {
                            SHealthSharedpreferences.saveProfileWeigth(mContext, profile_weight);
                        } else {
                            profile_weight = SHealthSharedpreferences.loadProfileWeight(mContext, SHealthDefines.PROFILE_DEFAULT_WEIGHT);
                        }
                        if (profile_gender >= 0) {
                            SHealthSharedpreferences.saveProfileGender(mContext, profile_gender);
                        } else {
                            profile_gender = SHealthSharedpreferences.loadProfileGender(mContext, SHealthDefines.PROFILE_DEFAULT_GENDER);
                        }
                        if (system_unit >= 0) {
                            SHealthSharedpreferences.saveProfileDistanceUnit(mContext, system_unit);
                        } else {
                            system_unit = SHealthSharedpreferences.loadProfileDistanceUnit(mContext, SHealthDefines.PROFILE_DEFAULT_UNIT);
                        }
                        if (profile_birthDate != null) {
                            SHealthSharedpreferences.saveProfileBirthDate(mContext, profile_birthDate);
                        } else {
                            profile_birthDate = SHealthSharedpreferences.loadProfileBirthDate(mContext, SHealthDefines.PROFILE_DEFAULT_BIRTH_DATE);
                        }

                        // MainService receives the merged profile, with an age it derives from the
                        // birth date string.
                        mMainService.setUpdateProfile(profile_gender, profile_height, profile_weight, system_unit,
                                mMainService.makeAgeForHealth(profile_birthDate));

                        // Scale data is saved and pushed only when the hash is positive. A hash of
                        // 0 or -1 keeps the previously stored factors.
                        if (scale_hash > 0) {
                            SHealthSharedpreferences.saveProfileScaleHash(mContext, scale_hash);
                            SHealthSharedpreferences.saveProfileScaleFactors(mContext, scale_factors);
                            mMainService.setUpdateScaleFactor(scale_factors, scale_hash);
                        }
                    }

                    // The first message after start always sets the OOBE status to true and
                    // notifies MainService. Later messages do so only if the stored status is
                    // false, which avoids repeated notifications.
                    if (!MainService.mCheckedSHealthOOBEStatus) {
                        MainService.mCheckedSHealthOOBEStatus = true;
                        Util.setShelathOOBEStatus(mContext, true);
                        mMainService.setShelathInstalled(true);
                    } else {
                        if (!Util.getShelathOOBEStatus(mContext)) {
                            Util.setShelathOOBEStatus(mContext, true);
                            mMainService.setShelathInstalled(true);
                        }
                    }

                    // The reply reuses the request's sequence number and sends 0 for start and end
                    // time.
                    try {
                        sendResponseForSyncData(mDeviceName,
                                SHealthSharedpreferences.loadLastSyncTime(mContext), sequenceNumber,
                                "SUCCESS", 0, 0);
                    } catch (ParsingException e) {
                        sendMessageForError(mDeviceName, SHealthSharedpreferences.loadLastSyncTime(mContext),
                                e.getAction(), "UNKNOWN_ERROR", e.getSequenceNumber());
                    }
                } else if (action.equalsIgnoreCase("REQUEST_DATA")) {
                    try {
                        sendResponseForRequestData(mDeviceName,
                                SHealthSharedpreferences.loadLastSyncTime(mContext), sequenceNumber,
                                "SUCCESS");
                        // The reply is only started on its own thread when this call runs, so the
                        // exercise sync is not ordered after the reply is actually sent.
                        mMainService.requestSyncExerciseData();
                    } catch (ParsingException e) {
                        // On a parsing failure the peer gets an error response that carries the
                        // exception's action and the original sequence number.
                        sendResponseForError(mDeviceName, SHealthSharedpreferences.loadLastSyncTime(mContext),
                                e.getAction(), "UNKNOWN_ERROR", sequenceNumber);
                    }
                }
            }
        };
        new Thread(mReceiveRequestRunnable).start();
    }

    /**
     * Handles a DATA response on a new thread. A successful SYNC_DATA finishes the sync through
     * syncSuccessResponseReceived. A successful REQUEST_DATA confirms OOBE the same way as a
     * request does. Any other result goes to the 3-argument errorReceived.
     */
    public void receiveResponseFromSHealth(final MessageInfo messageInfo, final int sequenceNumber) {
        Log.e(TAG, "[Health -> Phone] receive Response - - type : DATA");
        Runnable mReceiveResponseRunnable = new Runnable() {
            @Override
            public void run() {
                if (messageInfo == null) {
                    SLog.e(TAG, "Message info are null");
                    return;
                }
                String action = messageInfo.getAction();
                String result = messageInfo.getResult();
                String detailedResult = messageInfo.getDetailedResult();

                SLog.d(TAG, "action is " + action + " , result is " + result + ", detailed result is " + detailedResult);
                if (action.equalsIgnoreCase("SYNC_DATA")) {
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        syncSuccessResponseReceived(sequenceNumber);
                    } else {
                        errorReceived(action, result, detailedResult);
                    }
                } else if (action.equalsIgnoreCase("REQUEST_DATA")) {
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        SLog.d(TAG, "receive SUCCESS");
                        if (!MainService.mCheckedSHealthOOBEStatus) {
                            MainService.mCheckedSHealthOOBEStatus = true;
                            Util.setShelathOOBEStatus(mContext, true);
                            mMainService.setShelathInstalled(true);
                        } else {
                            if (!Util.getShelathOOBEStatus(mContext)) {
                                Util.setShelathOOBEStatus(mContext, true);
                                mMainService.setShelathInstalled(true);
                            }
                        }
                    } else {
                        errorReceived(action, result, detailedResult);
                    }
                }
            }
        };
        new Thread(mReceiveResponseRunnable).start();
    }

    /**
     * Handles a MESSAGE request on a new thread. The trimmed body is parsed by Gson into
     * StatusRequestMessage. "Action" is acknowledged and then stored and forwarded.
     * "Exercising_Status" is answered with the locally stored exercise status.
     */
    public void receiveRequestFromSHealth(String body, int sequenceNumber) {
        final String _body = body.trim();
        final int _sequenceNumber = sequenceNumber;
        Runnable mReceiveRequestRunnable = new Runnable() {
            @Override
            public void run() {
                if (_body == null) {
                    SLog.e(TAG, "body are null");
                    return;
                }

                SLog.e(TAG, "body are : " + _body);

                Gson gson = new Gson();
                StatusRequestMessage message;
                message = gson.fromJson(_body, StatusRequestMessage.class);

                SLog.d(TAG, "onReceive - message :  " + message.getMessage());
                // Here the message name is compared case-sensitively, while the response handler
                // compares "Exercising_Status" ignoring case.
                if (message.getMessage().equals("Action")) {
                    try {
                        // The acknowledgement is started before the action is stored and forwarded
                        // to MainService. A ParsingException only skips the acknowledgement.
                        sendMessageForActionResponse(message.getAction(),
                                "success", _sequenceNumber);
                    } catch (ParsingException e) {
                        e.printStackTrace();
                    }
                    Util.setShealthExerciseStatus(mContext, message.getAction());
                    mMainService.setShealthExerciseStatus(message.getAction());

                } else if (message.getMessage().equals("Exercising_Status")) {
                    // The peer's reported status is only logged; the reply below is based on local
                    // state.
                    if (message.getStatus().equalsIgnoreCase("running")) {
                        SLog.d(TAG, "received status :  running ");
                    } else if (message.getStatus().equalsIgnoreCase("stopped")) {

                        SLog.d(TAG, "received status :  stopped ");
                    }

                    if (!MainService.mCheckedSHealthOOBEStatus) {
                        MainService.mCheckedSHealthOOBEStatus = true;
                        Util.setShelathOOBEStatus(mContext, true);
                        mMainService.setShelathInstalled(true);
                    } else {
                        if (!Util.getShelathOOBEStatus(mContext)) {
                            Util.setShelathOOBEStatus(mContext, true);
                            mMainService.setShelathInstalled(true);
                        }
                    }

                    // The stored value is translated into the peer's words: "start" becomes
                    // "running" and "end" becomes "stopped". Any other value, for example "pause",
                    // is sent unchanged.
                    String exerciseStatus = Util.getTriathlonExerciseStatusPref(mContext);

                    if (exerciseStatus.equalsIgnoreCase("start")) {
                        exerciseStatus = "running";
                    } else if (exerciseStatus.equalsIgnoreCase("end")) {
                        exerciseStatus = "stopped";
                    } else {
                        SLog.d(TAG, "exercising_status others : " + exerciseStatus);
                    }
                     try {
                        sendMessageForExercisingStatusResponse(exerciseStatus,
                                _sequenceNumber);
                    } catch (ParsingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(mReceiveRequestRunnable).start();
    }

    /**
     * Handles a MESSAGE response on a new thread. A successful Action resets the retry counter,
     * and a failed one goes to the 4-argument errorReceived. An Exercising_Status response stores
     * the peer's status and forwards it to MainService.
     */
    public void receiveResponseFromSHealth(String body, int sequenceNumber) {
        Log.e(TAG, "[Health -> Phone] receive Response - type : MESSAGE");
        final String _body = body.trim();

        Runnable mReceiveResponseRunnable = new Runnable() {
            @Override
            public void run() {
                if (_body == null) {
                    SLog.e(TAG, "body are null");
                    return;
                }

                SLog.e(TAG, "body is : " + _body);

                Gson gson = new Gson();
                StatusResponseMessage message = gson.fromJson(_body, StatusResponseMessage.class);
                SLog.d(TAG, "onReceive - message :  " + message.getMessage());

                if (message.getMessage().equals("Action")) {
                    if (message.getResult().equalsIgnoreCase("success")) {
                        SLog.d(TAG, "received SUCCESS");
                        mRetryCnt = 0;
                    } else {
                        errorReceived(message.getDatauuid(), message.getAction(),
                                message.getResult(), sequenceNumber);
                    }
                } else if (message.getMessage().equalsIgnoreCase("Exercising_Status")) {
                    if (message.getStatus().equalsIgnoreCase("running")) {
                        SLog.d(TAG, "received status :  running" +
                                ", Datauuid : " + message.getDatauuid());
                    } else if (message.getStatus().equalsIgnoreCase("stopped")) {
                        SLog.d(TAG, "received status :  stopped" +
                                ", Datauuid : " + message.getDatauuid());
                    }
                    Util.setShealthExerciseStatus(mContext, message.getStatus());
                    mMainService.setShealthExerciseStatus(message.getStatus());
                }
            }
        };
        new Thread(mReceiveResponseRunnable).start();
    }

    /**
     * Handles a failed DATA response by its result code. OOBE_ERROR clears the OOBE status; for
     * REQUEST_DATA this always happens, and for other actions only when it is currently true.
     * CAPABILITY_ERROR restarts the device capability exchange. VALIDATION_ERROR reports result 2.
     * Any other result is logged.
     */
    public void errorReceived(String action, String result, String detailedResult) {
        SLog.d(TAG, "Receive error code");
        if (result.equalsIgnoreCase("OOBE_ERROR")) {
            if (action.equals("REQUEST_DATA")) {
                Util.setShelathOOBEStatus(mContext, false);
                mMainService.setShelathInstalled(false);
            } else {
                if (Util.getShelathOOBEStatus(mContext)) {
                    Util.setShelathOOBEStatus(mContext, false);
                    mMainService.setShelathInstalled(false);
                }
            }
        } else if (result.equalsIgnoreCase("CAPABILITY_ERROR")) {
            SLog.d(TAG, "send BT Address : " + Util.getBTAddressPerf(mContext));
            sendRequestDeviceCapabilityExchange();
        } else if (result.equalsIgnoreCase("VALIDATION_ERROR")) {
            SLog.d(TAG, "Validation error received ");
            mResultofSyncData = 2;

            if (detailedResult != null) {

                // The detailed result is a '#'-separated list of record ids, and each id is
                // logged. StringTokenizer skips empty tokens, so "a##b" yields "a" and "b".
                StringTokenizer st = new StringTokenizer(detailedResult, "#");
                String uuid = null;
                ArrayList<String> strings = new ArrayList<String>();
                while (st.hasMoreTokens()) {
                    uuid = st.nextToken();
                    strings.add(uuid);
                    SLog.d(TAG, "Received list of UUID for invalidate data - " + uuid);
                }
            } else {
                SLog.e(TAG, "Detailed result is null");
            }

            // Result 2 is reported whether or not a detailed result came with the error.
            mMainService.sendSyncDataCheckResult(mResultofSyncData);

        } else {
            SLog.e(TAG, "Error received - " + result);
        }
    }

    /**
     * A result of "error" resends the action request with the same sequence number while fewer
     * than two attempts are counted. The counter rises on every call, whatever the result.
     * Starting from 0, the first two errors resend and the third does not. Only a successful
     * Action response resets it.
     */
    public void errorReceived(String datauuid, String action, String result, int sequenceNumber) {
        SLog.d(TAG, "Receive error code - status sync");
        if (result.equalsIgnoreCase("error")) {
            if (mRetryCnt < 2) {
                try {
                    sendMessageForActionRequest(action, sequenceNumber);
                } catch (ParsingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            SLog.e(TAG, "Error received - " + result);
        }

        mRetryCnt++;
    }

    /**
     * Finishes a sync after the peer reports SUCCESS. The stored last exercise is replaced only by
     * a newer snapshot, and the snapshot is then cleared and result 1 reported. The last sync time
     * is always set to now. For example, a stored start 1000 and a snapshot start 2000 saves the
     * snapshot, while a snapshot start 500 does not but is still cleared and reported.
     */
    public void syncSuccessResponseReceived(int sequenceNumber) {
        SLog.d(TAG, "syncSuccessResponseReceived() sequenceNumber : " + sequenceNumber);

        SLog.d(TAG, "mTypeOfExercise: " + mTypeOfExercise);
        SLog.d(TAG, "mTypeOfSource: " + mTypeOfSource);
        SLog.d(TAG, "mMissionType: " + mMissionType);
        SLog.d(TAG, "mPaceInfoId: " + mPaceInfoId);
        SLog.d(TAG, "mPaceName: " + mPaceName);
        SLog.d(TAG, "mDurationExercise: " + mDurationExercise);
        SLog.d(TAG, "mCalorieExercise: " + mCalorieExercise);
        SLog.d(TAG, "mDistanceExercise: " + mDistanceExercise);
        SLog.d(TAG, "mRecordId: " + mRecordId);
        SLog.d(TAG, "mStartTimeExercise: " + mStartTimeExercise);

        mResultofSyncData = 1;

        // A snapshot missing its type, duration or record id skips storing, clearing and
        // reporting; only the sync time below is updated.
        if (mTypeOfExercise == 0 || mDurationExercise == 0 || mRecordId == null) {
        } else {
            long preStartTimeExercise = Util.getLastExerciseTime(mContext);
            SLog.d(TAG, "preStartTimeExercise:" + preStartTimeExercise);

            if (mStartTimeExercise > preStartTimeExercise) {
                Util.setLastExerciseData(mContext, mTypeOfExercise, mTypeOfSource, mDurationExercise, mCalorieExercise,
                        mDistanceExercise, mRecordId, mMissionType, mPaceInfoId, mPaceName);
                Util.setLastExerciseTime(mContext, mStartTimeExercise);
            }
            clearExerciseVariable();

            mMainService.sendSyncDataCheckResult(mResultofSyncData);
        }

        // The local clock at the time the success arrives becomes the new last sync time. Later
        // messages send it in their device info.
        mSyncCompletedTime = System.currentTimeMillis();
        SLog.d(TAG, "Receive sync success response, sava Last Sync Time : " + mSyncCompletedTime);
        SHealthSharedpreferences.saveLastSyncTime(mContext, mSyncCompletedTime);
    }

    /**
     * Resets all ten snapshot fields, so a later success without a new chunk hits the incomplete
     * case and stores nothing.
     */
    private void clearExerciseVariable() {
        mTypeOfExercise = 0;
        mTypeOfSource = 0;
        mMissionType = 0;
        mPaceInfoId = 0;
        mPaceName = null;

        mDurationExercise = 0;
        mCalorieExercise = 0;
        mDistanceExercise = 0;
        mRecordId = null;
        mStartTimeExercise = 0;
    }

    /**
     * On a new thread, builds a REQUEST of type DATA between the two sync-manager names. Its body
     * is an array holding message_info (REQUEST_DATA) and device_info, wrapped as SYNC_REQUEST and
     * compressed. It then goes through requestMessage.
     */
    public void sendMessageForRequestData(final String deviceName, final long lastSyncTime, final int sequenceNumber) throws ParsingException {
        Log.e(TAG, "[Phone -> Health] === send Message Request Data ===");
        Runnable mSendRequestDataRunnable = new Runnable() {
            @Override
            public void run() {
                WearableMessageHeader wmh = new WearableMessageHeader();
                wmh.setMessage("REQUEST");
                wmh.setSender("com.samsung.triathlonmgr.app.shealth.wearable.syncmanager");
                wmh.setReceiver("com.samsung.android.app.shealth.wearable.syncmanager");
                wmh.setVersion(SHealthDefines.WEARABLE_MESSAGE_VERSION);
                wmh.setDevice(SHealthDefines.DEVICE_TYPE);
                wmh.setSequence_num(sequenceNumber);
                wmh.setType("DATA");

                ArrayList<JSONObject> wearableArrayList = new ArrayList<JSONObject>();
                // The shared assembler field is replaced with a fresh instance before building.
                mAssembler = new WearableMessageAssembler();
                //1. MessageInfo + JSON + Array add
                JSONObject messageInfoJSONObject = mAssembler.getMessageInfoJSONObject("REQUEST_DATA");
                // Each section is a one-element array stored under its key, for example
                // {"message_info":[...]}. The sections are then collected into the outer array.
                JSONArray jsonMessageArray = mAssembler.putJSONObjectToArray(messageInfoJSONObject);
                JSONObject jsonMessageInfoObject = mAssembler.putJSONArrayToObjcet("message_info", jsonMessageArray);
                SLog.d(TAG, "1) Message Info : " + jsonMessageInfoObject.toString());
                wearableArrayList.add(jsonMessageInfoObject);
                //2. DeviceInfo + JSON + Array add
                JSONObject deviceInfoJSONObject = mAssembler.getDeviceInfoJSONObject(deviceName, 0, 0,
                        lastSyncTime, true);

                // Request-data device info carries 0 for start and end time, the stored last sync
                // time and true for the last-chunk argument.
                JSONArray jsonDeviceInfoArray = mAssembler.putJSONObjectToArray(deviceInfoJSONObject);
                JSONObject jsonDeviceInfoObject = mAssembler.putJSONArrayToObjcet("device_info", jsonDeviceInfoArray);
                SLog.d(TAG, "2) Device Info : " + jsonDeviceInfoObject.toString());
                wearableArrayList.add(jsonDeviceInfoObject);
                //3. Put all data to JSON Array
                JSONArray jsonWearableArray = mAssembler.putJSONObjectToArray(wearableArrayList);
                SLog.d(TAG, "3) Put all data to JSONARRAY : " + jsonWearableArray.toString());
                //4. Put wearble message to JSON Object
                JSONObject jsonWearableObj = mAssembler.getBodyJSONObject("SYNC_REQUEST", jsonWearableArray);
                SLog.d(TAG, "4) Wearable message to JSONObect : " + jsonWearableObj.toString());
                //5. Put compress wearble message
                String compressedWearableMessage = mAssembler.getBodyCompress(jsonWearableObj);
                SLog.d(TAG, "5) Compressed Wearable message" + compressedWearableMessage.toString());

                wmh.setBody(compressedWearableMessage);

                requestMessage(wmh);
            }
        };
        new Thread(mSendRequestDataRunnable).start();
    }

    /**
     * Sends one chunk of exercise records. The list is expected in time order: the chunk's start
     * time comes from the first entry and its end time from the last. The pace name is stored at
     * once on the calling thread. The rest runs on a new thread, and the caller's list is emptied
     * after the send. For example, with three entries, the start comes from entry 0 and the end
     * and snapshot from entry 2.
     */
    public void sendMessageForSyncData(final String deviceName, final long lastSyncTime, final int sequenceNumber, final boolean isLastChunk, final ArrayList<ExerciseInfo> exerciseInfos, String paceName) {
        Log.e(TAG, "[Phone -> Health] send Message : SyncData");
        mPaceName = paceName;

        Runnable mSendDataRunnable = new Runnable() {
            @Override
            public void run() {
                WearableMessageHeader wmh = new WearableMessageHeader();
                wmh.setMessage("REQUEST");
                wmh.setSender("com.samsung.triathlonmgr.app.shealth.wearable.syncmanager");
                wmh.setReceiver("com.samsung.android.app.shealth.wearable.syncmanager");
                wmh.setVersion(SHealthDefines.WEARABLE_MESSAGE_VERSION);
                wmh.setDevice(SHealthDefines.DEVICE_TYPE);
                wmh.setSequence_num(sequenceNumber);
                wmh.setType("DATA");

                ArrayList<JSONObject> wearableArrayList = new ArrayList<JSONObject>();
                JSONArray jsonWearableArray = null;


                mAssembler = new WearableMessageAssembler();
                //1. MessageInfo + JSON + Array add
                JSONObject messageInfoJSONObject = mAssembler.getMessageInfoJSONObject("SYNC_DATA");

                JSONArray jsonMessageArray = mAssembler.putJSONObjectToArray(messageInfoJSONObject);
                JSONObject jsonMessageInfoObject = mAssembler.putJSONArrayToObjcet("message_info", jsonMessageArray);
                SLog.d(TAG, "1) Message Info : " + jsonMessageInfoObject.toString());
                wearableArrayList.add(jsonMessageInfoObject);
                //2. DeviceInfo + JSON + Array add
                long startTime = 0;
                // A null or empty list leaves both times at 0 and adds no exercise section; only
                // the message and device info are sent.
                long endTime = 0;

                if (exerciseInfos != null && exerciseInfos.size() > 0) {
                    startTime = exerciseInfos.get(0).getStartTime();
                    endTime = exerciseInfos.get(exerciseInfos.size() - 1).getEndTime();
                }

                JSONObject deviceInfoJSONObject = mAssembler.getDeviceInfoJSONObject(deviceName, startTime, endTime,
                        lastSyncTime, isLastChunk);
                JSONArray jsonDeviceInfoArray = mAssembler.putJSONObjectToArray(deviceInfoJSONObject);
                JSONObject jsonDeviceInfoObject = mAssembler.putJSONArrayToObjcet("device_info", jsonDeviceInfoArray);
                SLog.d(TAG, "2) Device Info : " + jsonDeviceInfoObject.toString());
                wearableArrayList.add(jsonDeviceInfoObject);

                //3. exercise info + JSON + array
                if (exerciseInfos != null && exerciseInfos.size() != 0) {
                    // Each record is turned into JSON by the assembler and the results are put
                    // into one array under the exercise key.
                    JSONObject exerciseJSONObject;
                    JSONArray exerciseJSONArray = new JSONArray();
                    JSONObject jsonExerciseInfoObject;
                    ArrayList<JSONObject> exerciseArrayList = new ArrayList<JSONObject>();

                    int totalSize = exerciseInfos.size();

                    //convert exercise info to JSON Object
                    for (int i = 0 ; i < totalSize ; i++) {
                        exerciseJSONObject = mAssembler.getExerciseInfoJSONObject(exerciseInfos.get(i));
                        exerciseArrayList.add(exerciseJSONObject);
                    }

                    //put exercise info to JSON Array
                    for (int i = 0 ; i < totalSize ; i++) {
                        exerciseJSONArray.put(exerciseArrayList.get(i));
                        SLog.d(TAG, "3-" + (i + 1) + ") Exercise info(s) : " + exerciseArrayList.get(i).toString());
                    }

                    // The last entry becomes the snapshot that syncSuccessResponseReceived stores
                    // when the peer confirms this chunk.
                    mTypeOfExercise = exerciseInfos.get(totalSize - 1).getExercise_type();
                    mTypeOfSource = exerciseInfos.get(totalSize - 1).getSource_type();
                    mDurationExercise = exerciseInfos.get(totalSize - 1).getDuration();
                    mRecordId = exerciseInfos.get(totalSize - 1).getDataUuid();
                    mPaceInfoId = exerciseInfos.get(totalSize - 1).getMission_value();
                    mMissionType = exerciseInfos.get(totalSize - 1).getMission_type();
                    mStartTimeExercise = exerciseInfos.get(totalSize - 1).getStartTime();
                    mCalorieExercise = exerciseInfos.get(totalSize - 1).getCalorie();
                    mDistanceExercise = exerciseInfos.get(totalSize - 1).getDistance();

                    //put exercise object to JSON Object (key, JSON Array)
                    jsonExerciseInfoObject = mAssembler.putJSONArrayToObjcet("com.samsung.shealth.exercise", exerciseJSONArray);

                    wearableArrayList.add(jsonExerciseInfoObject);
                } else {
                    SLog.d(TAG, "3) No data for sync, Exercise data is empty");
                }

                //Put all data to JSON Array
                jsonWearableArray = mAssembler.putJSONObjectToArray(wearableArrayList);
                SLog.d(TAG, "4) Put all data to JSONARRAY : " + jsonWearableArray.toString());

                //5. Put wearble message to JSON Object
                JSONObject jsonWearableObj = mAssembler.getBodyJSONObject("SYNC_REQUEST", jsonWearableArray);
                SLog.d(TAG, "5) Wearable message to JSONObect : " + jsonWearableObj.toString());

                //6. Put compress wearble message
                String compressedWearableMessage = mAssembler.getBodyCompress(jsonWearableObj);
                SLog.d(TAG, "6) Compressed Wearable message" + compressedWearableMessage.toString());

                wmh.setBody(compressedWearableMessage);

                requestMessage(wmh);

                // The compressed body is already in the header, so clearing the caller's list does
                // not change what was sent.
                if (exerciseInfos != null) {
                    exerciseInfos.clear();
                }

            }
        };
        new Thread(mSendDataRunnable).start();
    }

    /**
     * On a new thread, builds a RESPONSE of type DATA that carries the SYNC_DATA result and the
     * given start and end times, wrapped as SYNC_RESPONSE. It uses the existing shared assembler,
     * so init or an earlier send must have set it.
     */
    public void sendResponseForSyncData(final String deviceName, final long lastSyncTime, final int sequenceNumber, final String result,
                                        final long startTime, final long endTime) throws ParsingException {
        Log.e(TAG, "[Phone -> Health] === send response Sync Data === : " + sequenceNumber);
        Runnable mSendResponseDataRunnable = new Runnable() {
            @Override
            public void run() {
                // The header keeps the caller's sequence number so the peer can match this
                // response to its request.
                WearableMessageHeader wmh = new WearableMessageHeader();
                wmh.setMessage("RESPONSE");
                wmh.setSender("com.samsung.triathlonmgr.app.shealth.wearable.syncmanager");
                wmh.setReceiver("com.samsung.android.app.shealth.wearable.syncmanager");
                wmh.setVersion(SHealthDefines.WEARABLE_MESSAGE_VERSION);
                wmh.setDevice(SHealthDefines.DEVICE_TYPE);
                wmh.setSequence_num(sequenceNumber);
                wmh.setType("DATA");
                
                ArrayList<JSONObject> wearableArrayList = new ArrayList<JSONObject>();

                //1. MessageInfo + JSON + Array add
                JSONObject messageInfoJSONObject = mAssembler.getMessageInfoJSONObject("SYNC_DATA", result);
                JSONArray jsonMessageArray = mAssembler.putJSONObjectToArray(messageInfoJSONObject);
                JSONObject jsonMessageInfoObject = mAssembler.putJSONArrayToObjcet("message_info", jsonMessageArray);
                SLog.d(TAG, "1) Message info = " + jsonMessageInfoObject.toString());
                wearableArrayList.add(jsonMessageInfoObject);

                //2. DeviceInfo + JSON + Array add
                JSONObject deviceInfoJSONObject = mAssembler.getDeviceInfoJSONObject(deviceName, startTime, endTime,
                        lastSyncTime, true);
                JSONArray jsonDeviceInfoArray = mAssembler.putJSONObjectToArray(deviceInfoJSONObject);
                JSONObject jsonDeviceInfoObject = mAssembler.putJSONArrayToObjcet("device_info", jsonDeviceInfoArray);
                SLog.d(TAG, "2) Device info = " + jsonDeviceInfoObject.toString());
                wearableArrayList.add(jsonDeviceInfoObject);

                //3. Put all data to JSON Array
                JSONArray jsonWearableArray = mAssembler.putJSONObjectToArray(wearableArrayList);
                SLog.d(TAG, "3) Put all data to JSONARRAY : " + jsonWearableArray.toString());

                //4. Put wearble message to JSON Object
                JSONObject jsonWearableObj = mAssembler.getBodyJSONObject("SYNC_RESPONSE", jsonWearableArray);
                SLog.d(TAG, "4) Put wearable message to JSONObect : " + jsonWearableObj.toString());

                //5. Put compress wearble message
                String compressedWearableMessage = mAssembler.getBodyCompress(jsonWearableObj);
                SLog.d(TAG, "5) Compressed Wearable message" + compressedWearableMessage.toString());

                wmh.setBody(compressedWearableMessage);

                responseMessage(wmh);
            }
        };
        new Thread(mSendResponseDataRunnable).start();
    }

    /**
     * On a new thread, builds a header marked "ERROR" whose message_info holds the given action
     * and result, wrapped as SYNC_RESPONSE. It passes the header to responseMessage using the
     * existing shared assembler.
     */
    public void sendResponseForError(final String deviceName, final long lastSyncTime, final String action,
                                     final String result, final int sequenceNumber) {
        SLog.d(TAG, "sendResponseForError() - " + sequenceNumber);
        Runnable mSendResponseForErrorRunnable = new Runnable() {
            @Override
            public void run() {
                WearableMessageHeader wmh = new WearableMessageHeader();
                wmh.setMessage("ERROR");
                wmh.setSender("com.samsung.triathlonmgr.app.shealth.wearable.syncmanager");
                wmh.setReceiver("com.samsung.android.app.shealth.wearable.syncmanager");
                wmh.setVersion(SHealthDefines.WEARABLE_MESSAGE_VERSION);
                wmh.setDevice(SHealthDefines.DEVICE_TYPE);
                wmh.setSequence_num(sequenceNumber);
                wmh.setType("DATA");

                ArrayList<JSONObject> wearableArrayList = new ArrayList<JSONObject>();
                //1. MessageInfo + JSON + Array add
                JSONObject messageInfoJSONObject = mAssembler.getMessageInfoJSONObject(action, result);
                JSONArray jsonMessageArray = mAssembler.putJSONObjectToArray(messageInfoJSONObject);
                JSONObject jsonMessageInfoObject = mAssembler.putJSONArrayToObjcet("message_info", jsonMessageArray);
                SLog.d(TAG, "1) Message info = " + jsonMessageInfoObject.toString());
                wearableArrayList.add(jsonMessageInfoObject);
                //2. DeviceInfo + JSON + Array add
                JSONObject deviceInfoJSONObject = mAssembler.getDeviceInfoJSONObject(deviceName, 0, 0,
                        lastSyncTime, true);
                JSONArray jsonDeviceInfoArray = mAssembler.putJSONObjectToArray(deviceInfoJSONObject);
                JSONObject jsonDeviceInfoObject = mAssembler.putJSONArrayToObjcet("device_info", jsonDeviceInfoArray);
                SLog.d(TAG, "2) Device info = " + jsonDeviceInfoObject.toString());
                wearableArrayList.add(jsonDeviceInfoObject);
                //3. Put all data to JSON Array
                JSONArray jsonWearableArray = mAssembler.putJSONObjectToArray(wearableArrayList);
                SLog.d(TAG, "3) Put all data to JSONARRAY : " + jsonWearableArray.toString());
                //4. Put wearble message to JSON Object
                JSONObject jsonWearableObj = mAssembler.getBodyJSONObject("SYNC_RESPONSE", jsonWearableArray);
                SLog.d(TAG, "4) Put wearable message to JSONObect : " + jsonWearableObj.toString());
                //5. Put compress wearble message
                String compressedWearableMessage = mAssembler.getBodyCompress(jsonWearableObj);
                SLog.d(TAG, "5) Compressed Wearable message" + compressedWearableMessage.toString());

                wmh.setBody(compressedWearableMessage);

                responseMessage(wmh);
            }
        };
        new Thread(mSendResponseForErrorRunnable).start();
    }

    /**
     * On a new thread, answers a REQUEST_DATA with the given result, zero times and the stored
     * last sync time, using the existing shared assembler.
     */
    public void sendResponseForRequestData(final String deviceName, final long lastSyncTime, final int sequenceNumber,
                                           final String result) throws ParsingException {
        SLog.d(TAG, "sendResponseForRequestData");
        Runnable mSendResponseForReqestDataRunnable = new Runnable() {
            @Override
            public void run() {
                WearableMessageHeader wmh = new WearableMessageHeader();
                wmh.setMessage("RESPONSE");
                wmh.setSender("com.samsung.triathlonmgr.app.shealth.wearable.syncmanager");
                wmh.setReceiver("com.samsung.android.app.shealth.wearable.syncmanager");
                wmh.setVersion(SHealthDefines.WEARABLE_MESSAGE_VERSION);
                wmh.setDevice(SHealthDefines.DEVICE_TYPE);
                wmh.setSequence_num(sequenceNumber);
                wmh.setType("DATA");

                ArrayList<JSONObject> wearableArrayList = new ArrayList<JSONObject>();
                JSONArray jsonWearableArray = null;
                //1. MessageInfo + JSON + Array add
                JSONObject messageInfoJSONObject = mAssembler.getMessageInfoJSONObject("REQUEST_DATA", result);
                JSONArray jsonMessageArray = mAssembler.putJSONObjectToArray(messageInfoJSONObject);
                JSONObject jsonMessageInfoObject = mAssembler.putJSONArrayToObjcet("message_info", jsonMessageArray);
                SLog.d(TAG, "1) Message Info : " + jsonMessageInfoObject.toString());
                wearableArrayList.add(jsonMessageInfoObject);
                //2. DeviceInfo + JSON + Array add
                JSONObject deviceInfoJSONObject = mAssembler.getDeviceInfoJSONObject(deviceName, 0, 0,
                        lastSyncTime, true);
                JSONArray jsonDeviceInfoArray = mAssembler.putJSONObjectToArray(deviceInfoJSONObject);
                JSONObject jsonDeviceInfoObject = mAssembler.putJSONArrayToObjcet("device_info", jsonDeviceInfoArray);
                SLog.d(TAG, "2) Device Info : " + jsonDeviceInfoObject.toString());
                wearableArrayList.add(jsonDeviceInfoObject);
                //3. Put all data to JSON Array
                jsonWearableArray = mAssembler.putJSONObjectToArray(wearableArrayList);
                SLog.d(TAG, "3) Put all data to JSONARRAY : " + jsonWearableArray.toString());
                //4. Put wearble message to JSON Object
                JSONObject jsonWearableObj = mAssembler.getBodyJSONObject("SYNC_RESPONSE", jsonWearableArray);
                SLog.d(TAG, "4) Wearable message to JSONObect : " + jsonWearableObj.toString());
                //5. Put compress wearble message
                String compressedWearableMessage = mAssembler.getBodyCompress(jsonWearableObj);
                SLog.d(TAG, "5) Compressed Wearable message" + compressedWearableMessage.toString());

                wmh.setBody(compressedWearableMessage);

                responseMessage(wmh);
            }
        };
        new Thread(mSendResponseForReqestDataRunnable).start();
    }

    /**
     * On a new thread, builds a REQUEST of type MESSAGE between the two sport names, with a
     * compressed action body, and sends it through requestMessage. The 4-argument errorReceived
     * uses it to retry a failed action.
     */
    public void sendMessageForActionRequest(final String action, final int sequenceNumber) throws ParsingException {
        Log.e(TAG, "[Phone -> Health] === send Message Action Request ===");

        Runnable mSendMsgActionRequestRunnable = new Runnable() {
            @Override
            public void run() {
                WearableMessageHeader wmh = new WearableMessageHeader();
                wmh.setMessage("REQUEST");
                wmh.setSender("com.samsung.tizengear.app.shealth.sport");
                wmh.setReceiver("com.samsung.mobile.app.shealth.sport");
                wmh.setVersion(SHealthDefines.WEARABLE_MESSAGE_VERSION);
                wmh.setDevice(SHealthDefines.DEVICE_TYPE);
                wmh.setSequence_num(sequenceNumber);
                wmh.setType("MESSAGE");

                mAssembler = new WearableMessageAssembler();
                JSONObject bodyJSONObject = mAssembler.getActionRequestBodyJSONObject(action);
                SLog.d(TAG, "1) body : " + bodyJSONObject.toString());

                String compressedActionRequest = mAssembler.getBodyCompress(bodyJSONObject);
                SLog.d(TAG, "5) Compressed Wearable message" + compressedActionRequest.toString());

                wmh.setBody(compressedActionRequest.toString());

                requestMessage(wmh);
            }
        };
        new Thread(mSendMsgActionRequestRunnable).start();
    }

    /**
     * Acknowledges an action from the peer with a compressed action-and-result body, sent through
     * responseMessage on a new thread.
     */
    public void sendMessageForActionResponse(final String action, final String result, final int sequenceNumber) throws ParsingException {
        SLog.d(TAG, "sendMessageForActionResponse");
        Runnable mSendMsgActionResponseRunnable = new Runnable() {
            @Override
            public void run() {
                WearableMessageHeader wmh = new WearableMessageHeader();
                wmh.setMessage("RESPONSE");
                wmh.setSender("com.samsung.tizengear.app.shealth.sport");
                wmh.setReceiver("com.samsung.mobile.app.shealth.sport");
                wmh.setVersion(SHealthDefines.WEARABLE_MESSAGE_VERSION);
                wmh.setDevice(SHealthDefines.DEVICE_TYPE);
                wmh.setSequence_num(sequenceNumber);
                wmh.setType("MESSAGE");

                mAssembler = new WearableMessageAssembler();
                JSONObject bodyJSONObject = mAssembler.getActionResponseBodyJSONObject(action, result);
                SLog.d(TAG, "1) body : " + bodyJSONObject.toString());

                String compressedActionRequest = mAssembler.getBodyCompress(bodyJSONObject);
                SLog.d(TAG, "5) Compressed Wearable message" + compressedActionRequest.toString());

                wmh.setBody(compressedActionRequest.toString());

                responseMessage(wmh);
            }
        };
        new Thread(mSendMsgActionResponseRunnable).start();
    }

    /**
     * On a new thread, asks the peer for its exercising status with a compressed status body, sent
     * through requestMessage.
     */
    public void sendMessageForExercisingStatusRequest(final String status, final int sequenceNumber) throws ParsingException {
        SLog.e(TAG, "[Phone -> Health] === send Message Exercising Status Request ===");

        Runnable mSendMsgExercisingStatusRequestRunnable = new Runnable() {
            @Override
            public void run() {
                WearableMessageHeader wmh = new WearableMessageHeader();
                wmh.setMessage("REQUEST");
                wmh.setSender("com.samsung.tizengear.app.shealth.sport");
                wmh.setReceiver("com.samsung.mobile.app.shealth.sport");
                wmh.setVersion(SHealthDefines.WEARABLE_MESSAGE_VERSION);
                wmh.setDevice(SHealthDefines.DEVICE_TYPE);
                wmh.setSequence_num(sequenceNumber);
                wmh.setType("MESSAGE");

                mAssembler = new WearableMessageAssembler();
                JSONObject bodyJSONObject = mAssembler.getExerciseStatusRequestBodyJSONObject(status);
                SLog.d(TAG, "1) body : " + bodyJSONObject.toString());

                String compressedExercisingRequest = mAssembler.getBodyCompress(bodyJSONObject);
                SLog.d(TAG, "5) Compressed Wearable message" + compressedExercisingRequest.toString());

                wmh.setBody(compressedExercisingRequest.toString());

                requestMessage(wmh);
            }
        };
        new Thread(mSendMsgExercisingStatusRequestRunnable).start();
    }

    /**
     * Answers the peer's exercising-status request with the given status, sent through
     * responseMessage on a new thread.
     */
    public void sendMessageForExercisingStatusResponse(final String status, final int sequenceNumber) throws ParsingException {
        SLog.d(TAG, "sendMessageForExercisingStatusResponse");
        Runnable mSendMsgExercisingStatusResponseRunnable = new Runnable() {
            @Override
            public void run() {
                WearableMessageHeader wmh = new WearableMessageHeader();
                wmh.setMessage("RESPONSE");
                wmh.setSender("com.samsung.tizengear.app.shealth.sport");
                wmh.setReceiver("com.samsung.mobile.app.shealth.sport");
                wmh.setVersion(SHealthDefines.WEARABLE_MESSAGE_VERSION);
                wmh.setDevice(SHealthDefines.DEVICE_TYPE);
                wmh.setSequence_num(sequenceNumber);
                wmh.setType("MESSAGE");

                mAssembler = new WearableMessageAssembler();
                JSONObject bodyJSONObject = mAssembler.getExerciseStatusResponseBodyJSONObject(status);
                SLog.d(TAG, "1) body : " + bodyJSONObject.toString());

                String compressedExercisingResponse = mAssembler.getBodyCompress(bodyJSONObject);
                SLog.d(TAG, "5) Compressed Wearable message" + compressedExercisingResponse.toString());

                wmh.setBody(compressedExercisingResponse.toString());

                responseMessage(wmh);

            }
        };
        new Thread(mSendMsgExercisingStatusResponseRunnable).start();
    }

    /**
     * The name comes from MainService at each call.
     */
    public String getBTDeviceName() {
        String btDeviceName = mBTDeviceName;
        return mMainService.getBTDeviceName();
    }

    /**
     * Serializes the JSON text with the platform default charset, which is UTF-8 on Android.
     */
    public byte[] convertObjectToBytArray(Object obj) {
        return obj.toString().getBytes();
    }

    /**
     * Shared by every device session opened here. It keeps only messages addressed to this app's
     * two names. DATA bodies are decoded into a WearableMessageBody, and MESSAGE bodies into a
     * string. Both are routed by REQUEST or RESPONSE to the matching receive method, and a
     * ParsingException from decoding is logged.
     */
    private HealthConnectivityMessage.MessageListener mMessageListener = new HealthConnectivityMessage.MessageListener() {
        @Override
        public void onReceived(byte[] body, int result) {
            WearableMessage wearableMessage = new WearableMessage(body);
            Log.e(TAG, "[Health -> Phone] === onResult() : [" + wearableMessage.getMessage() + "] : " + wearableMessage.getReceiver() + " ===");
            Log.e(TAG, "[Health -> Phone] === getSequence_num : " + wearableMessage.getSequence_num());
            try {
                if (wearableMessage.getReceiver() == null) {
                    SLog.d(TAG, "Receiver is wrong");
                    return;
                }

                // Messages for any other receiver are dropped before any decoding.
                if (!wearableMessage.getReceiver().equals("com.samsung.triathlonmgr.app.shealth.wearable.syncmanager")
                        && !wearableMessage.getReceiver().equals("com.samsung.tizengear.app.shealth.sport")) {
                    SLog.d(TAG, "Receiver is wrong");
                    return;
                }
                if (wearableMessage.getBody() == null) {
                    SLog.d(TAG, "getBody is null");
                    return;
                }

                // Decoding uses a context-aware assembler, which also replaces the shared field.
                mAssembler = new WearableMessageAssembler(mContext);
                if (wearableMessage.getType() != null) {
                    if (wearableMessage.getType().equals("DATA")) {
                        WearableMessageBody wearableBody = mAssembler.convertToWearableMessageBody(wearableMessage.getBody());
                        // Added or deleted database info triggers MainService.sendUpdatedDBInfo
                        // before routing, for requests and responses alike.
                        if (wearableBody.getAddedDBInfo() || wearableBody.getDeletedDBInfo()) {
                            Log.e(TAG, "updated DB : " + wearableBody.getAddedDBInfo() + " , " + wearableBody.getDeletedDBInfo());
                            MainService.sendUpdatedDBInfo(mMainService);
                        }
                        if (wearableMessage.getMessage().equals("REQUEST")) {
                            receiveRequestFromSHealth(wearableBody.getMessageInfo(), wearableBody.getProfileInfo(),
                                    wearableMessage.getSequence_num());
                        } else if (wearableMessage.getMessage().equals("RESPONSE")) {
                            receiveResponseFromSHealth(wearableBody.getMessageInfo(),
                                    wearableMessage.getSequence_num());
                        }
                    } else if (wearableMessage.getType().equals("MESSAGE")) {
                        if (wearableMessage.getBody() != null) {
                            String msgBody = mAssembler.convertToMessageBody(wearableMessage.getBody());

                            if (wearableMessage.getMessage().equals("REQUEST")) {
                                receiveRequestFromSHealth(msgBody, wearableMessage.getSequence_num());
                            } else if (wearableMessage.getMessage().equals("RESPONSE")) {
                                receiveResponseFromSHealth(msgBody, wearableMessage.getSequence_num());
                            }
                        }
                    }
                }

                Log.e(TAG, "[Health -> Phone] === getType : " + wearableMessage.getType());

            } catch (ParsingException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * When the service asks, it sends the cached register and connection status again, but only
     * while bound. Each call has its own try, so a RemoteException in the first does not skip the
     * second.
     */
    private HealthConnectivityDevice.DeviceListener mDeviceListener = new HealthConnectivityDevice.DeviceListener() {
        @Override
        public void onRequested() {
            Log.d(TAG, "HealthConnectivityDevice.DeviceListener : onRequested - isBind : "
                    + isBind + ", mRegisterStatus : " + mRegisterStatus + ","
                    + "mConnectionStatus : " + mConnectionStatus + ", mSuspendedMode: " + mSuspendedMode);
            if (isBind) {
                try {
                    HealthConnectivityDevice.setRegisterStatus(mDeviceId, mPackageName,
                            mDeviceName, mRegisterStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    HealthConnectivityDevice.setConnectionStatus(mDeviceId, mPackageName,
                            mConnectionStatus, mSuspendedMode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Records the manager session id and sets the open flag before running the optional
     * continuation, so the continuation can send on the session. A disconnect clears only the
     * flag.
     */
    class ManagerSessionListener implements HealthConnectivitySession.SessionListener {
        private Runnable mRunnable = null;

        public ManagerSessionListener(Runnable runnable) {
            Log.d(TAG, "ManagerSessionListener - mRunnable : " + mRunnable + " this : " + this);
            mRunnable = runnable;
        }

        @Override
        public void onConnected(String sessionId) {
            Log.d(TAG, "ManagerSessionListener : onConnected - sessionId : " +
                    sessionId + ", mRunnable : " + mRunnable + " this : " + this);
            isOpendManagerSession = true;
            mManagerSessionId = sessionId;
            if (mRunnable != null) {
                mRunnable.run();
            }
        }

        @Override
        public void onDisConnected(String sessionId) {
            Log.d(TAG, "ManagerSessionListener : onDisConnected");
            isOpendManagerSession = false;
        }
    }

    /**
     * Device-session counterpart: it stores the id and sets the flag before the continuation runs,
     * so a repeated requestMessage passes its check.
     */
    class DeviceSessionListener implements HealthConnectivitySession.SessionListener {
        private Runnable mRunnable = null;

        public DeviceSessionListener(Runnable runnable) {
            Log.d(TAG, "DeviceSessionListener - mRunnable : " + mRunnable + " this :" + this);
            mRunnable = runnable;
        }

        @Override
        public void onConnected(String sessionId) {
            Log.d(TAG, "DeviceSessionListener : onConnected() - sessionId : " +
                    sessionId + ", mRunnable" + mRunnable + " this :" + this);
            isOpenedDeviceSession = true;
            mDeviceSessionId = sessionId;
            if (mRunnable != null) {
                mRunnable.run();
            }
        }

        @Override
        public void onDisConnected(String sessionId) {
            Log.d(TAG, "DeviceSessionListener : onDisConnected()");
            isOpenedDeviceSession = false;
        }
    }

    /**
     * onReceived means the peer started the exchange, so this side responds. onResponsed means the
     * peer answered this side's request, so a data request follows. Both record the device
     * exchange as done, which lets init skip it next time.
     */
    class DeviceCapabilityListener implements HealthConnectivityCapability.CapabilityListener {
        @Override
        public void onReceived(byte[] body, int result) {
            Log.d(TAG, "DeviceCapabilityListener : onReceived() ");
            sendResponseDeviceCapabilityExchange();
            Util.setDeviceCapabilityExchangeStatus(mContext, true);
        }

        @Override
        public void onResponsed(int capabilityId, byte[] capability, int result) {
            Log.d(TAG, "DeviceCapabilityListener : onResponsed() ");
            receiveResponseCapabilityExchange();
            Util.setDeviceCapabilityExchangeStatus(mContext, true);
        }
    }

    /**
     * A peer-started manager exchange gets a response. An answer to this side's request only
     * records the exchange as done, without starting a data request.
     */
    class ManagerCapabilityListener implements HealthConnectivityCapability.CapabilityListener {
        @Override
        public void onReceived(byte[] body, int result) {
            Log.d(TAG, "ManagerCapabilityListener : onReceived() ");
            sendResponseManagerCapabilityExchange();
            Util.setManagerCapabilityExchangeStatus(mContext, true);
        }

        @Override
        public void onResponsed(int capabilityId, byte[] capability, int result) {
            Log.d(TAG, "ManagerCapabilityListener : onResponsed() ");
            Util.setManagerCapabilityExchangeStatus(mContext, true);
        }
    }

    /**
     * Opens whichever sessions are missing, device first and then manager, and calls
     * requestMessage again from the last onConnected. The flags are already true by then, so that
     * call sends. If both sessions are already open, nothing happens.
     */
    public void openSessionwithRequestMessage(final WearableMessageHeader messageHeader) {
        Log.e(TAG, "openSessionwithRequestMessage - isOpenedDeviceSession : " + isOpenedDeviceSession
                + "isOpendManagerSession : " + isOpendManagerSession);
        if (!isOpenedDeviceSession) {
            openDeviceSession(new DeviceSessionListener(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "openSessionwithRequestMessage run 1- isOpenedDeviceSession : " + isOpenedDeviceSession
                            + "isOpendManagerSession : " + isOpendManagerSession);
                    if (!isOpendManagerSession) {
                        openManagerSession(new ManagerSessionListener(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "openSessionwithRequestMessage run 2 - isOpenedDeviceSession : "
                                        + isOpenedDeviceSession + "isOpendManagerSession : " + isOpendManagerSession);
                                requestMessage(messageHeader);
                            }
                        }));
                    } else {
                        requestMessage(messageHeader);
                    }
                }
            }));
        } else if (!isOpendManagerSession) {
            openManagerSession(new ManagerSessionListener(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "openSessionwithRequestMessage run 1-2 - isOpenedDeviceSession : "
                            + isOpenedDeviceSession + "isOpendManagerSession : " + isOpendManagerSession);
                    requestMessage(messageHeader);
                }
            }));
        }
    }

    /**
     * Same opening order as the request variant, ending in responseMessage once both flags are
     * set.
     */
    public void openSessionwithResponseMessage(final WearableMessageHeader messageHeader) {
        Log.e(TAG, "openSessionwithResponseMessage - isOpenedDeviceSession : " + isOpenedDeviceSession
                + "isOpendManagerSession : " + isOpendManagerSession);
        if (!isOpenedDeviceSession) {
            openDeviceSession(new DeviceSessionListener(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "openSessionwithResponseMessage run 1- isOpenedDeviceSession : " + isOpenedDeviceSession
                            + "isOpendManagerSession : " + isOpendManagerSession);
                    if (!isOpendManagerSession) {
                        openManagerSession(new ManagerSessionListener(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "openSessionwithResponseMessage run 2 - "
                                        + "isOpenedDeviceSession : " + isOpenedDeviceSession
                                        + "isOpendManagerSession : " + isOpendManagerSession);
                                responseMessage(messageHeader);
                            }
                        }));
                    } else {
                        responseMessage(messageHeader);
                    }
                }
            }));
        } else if (!isOpendManagerSession) {
            openManagerSession(new ManagerSessionListener(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "openSessionwithResponseMessage run 1-2 - isOpenedDeviceSession : " +
                            isOpenedDeviceSession + "isOpendManagerSession : " + isOpendManagerSession);
                    responseMessage(messageHeader);
                }
            }));
        }
    }

    /**
     * Same counter step as init: reload, increment, persist, then request data. For example, a
     * stored 12 sends 13.
     */
    public void sendRequestDataToSHealth() {
        SLog.d(TAG, "sendRequestDataToSHealth : request Pace-setter");
        mSequenceNumber = Util.getSequenceNumberForSyncManager(mContext);
        mSequenceNumber++;
        Util.setSequenceNumberForSyncManager(mContext, mSequenceNumber);
        try {
            sendMessageForRequestData(mDeviceName, SHealthSharedpreferences.loadLastSyncTime(mContext),
                    mSequenceNumber);
        } catch (ParsingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if the activity data marks any of the five workout activities true, checking
     * them in order and stopping at the first. A missing or non-boolean key throws JSONException,
     * which is logged, and the loop moves on. For example, {"walking":true} fails on "running" and
     * then returns true on "walking".
     */
    public boolean getWorkoutDetectionWearable(JSONObject activityRecognition) {
        boolean isWorkoutDetectionWearable = false;

        String[] workoutStatus = new String[]{
                "running",
                "walking",
                "cycling",
                "rowing_machine",
                "elliptical_machine"
        };

        for (int i = 0 ; i < workoutStatus.length; i++) {
            Log.d(TAG, "getWorkoutDetectionWearable() - activityRecognition : " + workoutStatus[i]);
            try {
                if (activityRecognition.getBoolean(workoutStatus[i]) == true) {
                    isWorkoutDetectionWearable = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isWorkoutDetectionWearable;
    }
}
