package com.samsung.accessory.beans.service;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.accessory.beans.pushhandler.RegistrationIntentService;
import com.samsung.accessory.beans.spp.FOTATransferManager;
import com.samsung.accessory.beans.spp.SppConnector;
import com.samsung.accessory.beans.spp.SppDataTransfer;
import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.GSIMLoggerManager;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.activity.music.musiclist.MusicPlaylistDB;
import com.samsung.accessory.beansmgr.activity.music.transfer.WaitingListHelper;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationCore;
import com.samsung.accessory.beansmgr.health.manager.HealthConnectivityManager;
import com.samsung.accessory.beansmgr.health.structure.ExerciseInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInternalInfo;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;
import com.samsung.android.sdk.ppmt.Ppmt;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import rentevik.RenteVikUtil;

public class MainService extends Service implements VoiceNotificationSpeakListener, ServiceCallBack {
    public static BluetoothAdapter mBTAdapter;
    private static BluetoothDevice mConnectedDevice;
    private static HealthConnectivityManager mHealthConnectivityManager;
    private static VoiceNotificationCore mTTSCore;
    private final Handler mSPPMonitor;
    static final RemoteCallbackList<IBTRemoteServiceCallBack> callBacks = new RemoteCallbackList<>();
    private int mSequenceNumerForTest = 0;
    private int mSize = 0;
    private boolean mBTConnectionState = false;
    private TelephonyManager telephony = null;

    private boolean mIsInterruptMode;

    final IBTRemoteService.Stub mBinder;

    private int mPrevOrientation = Configuration.ORIENTATION_UNDEFINED;
    private String mPrevLocale = null;
    private int mBTRepeatCounter = 3;
    private GSIMLoggerManager mGSIMLoggerManager;

    private OTGFileTransferManager mOTGFileTransferManager;
    private SppConnector mSppConnector = null;
    private SppDataTransfer mSppDataTransfer = null;
    private FileTransferManager mFileTransferManager;
    private BTFileTransferManager mBTFileTransferManager;
    private DeviceStateManager mDeviceStateManager;
    private MediaPathManager mMediaPathManager;
    private MusicListManager mMusicListManager;
    private FOTATransferManager mFOTATransferManager;
    private BTHeadsetAudioManager mBTHeadsetAudioManager;
    private final Object syncObj = new Object();
    private PhoneStateListener mPhoneStateListener;
    /**
     * Builds one test exercise record from the given start and end times and sends it to the
     * health manager as a sync message. Each call increases mSequenceNumerForTest by one.
     */
    private void makeHealthData(int st_year, int st_month, int st_date , int st_hour, int st_minute,
                               int end_year, int end_month, int end_day, int end_hour, int end_minute,
                               float max_hr, float min_hr, float mean_hr,
                               float calories, float distance) {

        final Calendar startTime = Calendar.getInstance();
        {
            // The month goes straight into Calendar.set, so it is zero-based (0 is January).
            // Seconds are cleared but milliseconds keep their value from getInstance.
            startTime.set(st_year, st_month, st_date, st_hour,
                    st_minute, 0);
        }
        final Calendar endTime = Calendar.getInstance();
        {
            endTime.set(end_year, end_month, end_day, end_hour,
                    end_minute, 0);
        }

        java.util.ArrayList<LiveDataInfo> al = new java.util.ArrayList<LiveDataInfo>();
        // The span is counted in whole minutes and the remainder is dropped. For example, 10:00 to
        // 10:30 gives 30 and 10:00 to 10:30:59 still gives 30. If the end is before the start,
        // diff is negative, the loop adds no samples and the duration below comes out negative.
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
        // time has moved forward diff minutes by now, so this interval entry is stamped at start
        // plus the whole-minute span.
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
     * birth_date is read as yyyyMMdd: four digits of year, then two of month, then two of day. A
     * string shorter than 8 characters throws StringIndexOutOfBoundsException, and non-digits
     * throw NumberFormatException. The result is also saved to the health preferences.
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

            // The month is stored as parsed, from 1 to 12, and compared below against the current
            // month plus one. This way both sides count January as 1.
            birth_cal.set(birth_year, birth_month, birth_day);
            Log.d("Beans_MainService" , "birth Year :" +birth_year+ "birth Month : " + birth_month + "birth Day : " +birth_day);
        }


        curr_cal = Calendar.getInstance();
        int current_year = curr_cal.get(Calendar.YEAR);
        int current_month = curr_cal.get(Calendar.MONTH) +1;
        int current_day = curr_cal.get(Calendar.DAY_OF_MONTH);

        // If birth_date is null, birth_cal stays at the current time and the age is 0, and 0 is
        // saved. For example, born 19900615 gives 34 on 2024-07-01 and 33 on 2024-06-10, because
        // the month matches and the day 10 is before 15.
        int age = current_year - birth_cal.get(Calendar.YEAR);
        if( (current_month < birth_cal.get(Calendar.MONTH)) || ((current_month == birth_cal.get(Calendar.MONTH)) && current_day < birth_cal.get(Calendar.DATE))){
            age--;
        }
        SHealthSharedpreferences.saveProfileAge(getApplicationContext(), age);

        Log.d("Beans_MainService" , "age : " +age+ "current Year :" +current_year+ "current Month : " + current_month + "current Day : " +current_day);

        return age;
    }

    private void initMenuReadoutConfig(Context context){
        Log.i("Beans_MainService", "Menu ReadOut initial config : " + Util.getMenuReadoutInitialConfigPrefs(context));
        // This runs only until the flag is stored. The flag is written last, so if the run stops
        // before that, the default order and enable lists are written again next time.
        if(!Util.getMenuReadoutInitialConfigPrefs(context)){
            Log.d("Beans_MainService", "Menu ReadOut initial config start");

            int[] subFeatureSet = new int[mSize];
            boolean[] subFeatureEnableSet = new boolean[mSize];
            // The default order is the identity, 0 to mSize-1, with every sub-feature enabled.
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

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Beans_MainService", "onCreate()");

        // The SPP connector and data transfer are set up before any manager that receives this
        // service.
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

        initBTProfile();
        Util.setServiceState(this, 0);
        mPrevOrientation = getResources().getConfiguration().orientation;
        mPrevLocale = getResources().getConfiguration().locale.toString();

        // Interrupt mode is true only when zen mode is off. On API 20 and lower it is never set
        // here and stays false.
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

        // The TTS core starts with the call state read right after the phone listener is
        // registered.
        mTTSCore = new VoiceNotificationCore(this, this, telephony.getCallState());

        // Posting defers the OTG storage setup until onCreate has returned and the main looper
        // picks up the message.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                onPostCreate();
            }
        });

        Log.d("Beans_MainService", "onCreate_end");

    }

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
            // Any failure to start the registration service is caught here, so it never leaves
            // initPpmt.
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

    private OTGStorageState mOTGState;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Beans_MainService", "onStartCommand() : ");

        Util.setConfigChange(this, getResources().getConfiguration().locale
                .toString());

        // With START_STICKY, the system may restart the service with a null intent. That case and
        // intents without an action only update the config and do nothing else.
        if(intent!=null && intent.getAction()!=null) {
            String strAction = intent.getAction();
            if(strAction.equals("com.samsung.accessory.beans.service.START_SERVICE")) {

                Log.d("Beans_MainService", "++ onStartCommand() :Constants.ACTION_SERVICE_START ");
                BluetoothDevice dev = intent.getParcelableExtra("btdevice");
                if (dev != null) {
                    SLog.d("Beans_MainService", "dev : " + dev.getName());
                    mConnectedDevice = dev;
                    // The retry budget goes back to 3 only when it is used up. A budget that is
                    // partly used is kept.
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

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("Beans_MainService", "::++:: onBind() ::++::");
        // Only a bind whose action is the IBTRemoteService class name gets the binder. Every other
        // bind gets null.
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


    public boolean isOTGConnected(){

        if(mOTGState == null)
            mOTGState = new OTGStorageState(this);

        boolean isOTG = mOTGState.isMounted();
        // Develop mode reports OTG as connected whatever the mount state is. The state object is
        // still created first.
        if(DeviceStorageUtil.DEVELOP_MODE)
            isOTG = true;
        Log.d("Beans_MainService", "isOTGConnected() : "+isOTG);

        return isOTG;
    }
    /**
     * Only one broadcast can be open at a time on a RemoteCallbackList. The locks keep this method
     * and callBacksProfileFail from overlapping.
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
                        // Delivery stops at the first null entry, and the rest of the list is
                        // skipped.
                        if(callBacks.getBroadcastItem(i)==null) break;
                        callBacks.getBroadcastItem(i).sppStatusChange(status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            // finishBroadcast is reached even when n is 0, because every beginBroadcast must be
            // paired with it before the next one.
            callBacks.finishBroadcast();
        }

    }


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



    private void initialize(){
        Log.d("Beans_MainService","initialize()");

        // Pending speech is stopped before the SPP modules are rebuilt.
        if(mTTSCore != null)
            mTTSCore.stopTTS(true);

        initSppModules();
    }

    private void initSppModules() {
        Log.d("Beans_MainService", "initSppModules()");

        // The old connector is stopped before it is replaced, so only one connector is running at
        // a time. After this block the second check always creates a new one.
        if (mSppConnector!= null) {
            mSppConnector.stop();
            mSppConnector = null;
        }
        if (mSppConnector== null) {
            mSppConnector= new SppConnector(mSPPMonitor);
        }
        // The data transfer is always rebuilt so it is bound to the current connector.
        mSppDataTransfer = new SppDataTransfer(mSppConnector);
    }

    private void initBTProfile() {
        Log.d("Beans_MainService","initBTProfile()");
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();

        // The A2DP and HEADSET proxies share one listener and arrive asynchronously, one callback
        // each.
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(this, mProfileListener,
                BluetoothProfile.A2DP);
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(this, mProfileListener,
                BluetoothProfile.HEADSET);
    }

    private BluetoothProfile.ServiceListener mProfileListener;


    /**
     * Records state 2 and stops the connector when the device is enabled and a connector exists.
     * Otherwise it records state 1. onCreate records 0.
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

}
