/*
 * Builds the settings tab for the earbuds. Each row (music, notifications, exercise, find my gear,
 * ambient sound, touchpad, readout, voice language, about and app version) is dimmed or enabled
 * from the connection, coupling, wearing and call state, and is wired to open its own screen.
 * State comes from the remote service when one is held and from saved preferences otherwise. Every
 * redraw goes through setConnectedSettingTab or setDisconnectedSettingTab, chosen by mIsConnected.
 * Service callbacks arrive on mCMHandler, which is registered with MainTabActivity from onAttach
 * to onDetach, and FOTA and headset-audio broadcasts arrive on mVersionInfoReceiver from onResume
 * to onPause. View references are filled by init in onActivityCreated and read by every redraw,
 * and onStart also starts an app-update check whose StubListener callbacks set the version text.
 */
package com.samsung.accessory.beansmgr.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.exercise.SettingsExerciseActivity;
import com.samsung.accessory.beansmgr.activity.fota.FOTAMainManager;
import com.samsung.accessory.beansmgr.activity.music.MusicSettingActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsAboutGearActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsAmbientSoundActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsAppVersionActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsFindMyGearActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsReadoutMenuOptionsActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsVoiceGuideLanguageActivity;
import com.samsung.accessory.beansmgr.activity.touchpad.SettingsTouchpadActivity;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationActivity;
import com.samsung.accessory.beansmgr.apk.update.util.StubData;
import com.samsung.accessory.beansmgr.apk.update.util.StubListener;
import com.samsung.accessory.beansmgr.apk.update.util.StubUtil;
import com.samsung.android.uhm.framework.UhmConstants;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.Calendar;

/**
 * Implements StubListener so that StubUtil.checkUpdate(this) reports the app-update result back to
 * this fragment. Only onUpdateNotNecessary and onUpdateAvailable change any state; the other
 * callbacks only log.
 */
public class SettingsTabFragment extends BaseFragment implements StubListener {
    private static final String TAG = "Beans_SettingsTabFragment";
    private View mView;

    /**
     * Last known state of the SPP link. It is set from isConnected in onActivityCreated and from
     * the CB_SPP_* messages in mCMHandler. updateSettingTabMenu uses it to pick the redraw, and
     * sendGSIMLoggingData uses it to pick the logging event code.
     */
    private boolean mIsConnected = false;
    private String mBTAddress = null;
    private Handler mConnectHandler = null;
    private RelativeLayout mMusicLayout;
    private ImageView mMusicIcon;
    private TextView mMusicMainTxt;
    private TextView mMusicSubTxt;
    private RelativeLayout mNotiLayout;
    private ImageView mNotiIcon;
    private TextView mNotiMainTxt;
    private TextView mNotiSubTxt;
    private RelativeLayout mExerciseLayout;
    private ImageView mExerciseIcon;
    private TextView mExerciseMainTxt;
    private TextView mExerciseSubTxt;
    private RelativeLayout mFindMyGearLayout;
    private ImageView mFindMyGearIcon;
    private TextView mFindMyGearMainTxt;
    private RelativeLayout mAmbientSoundLayout;
    private ImageView mAmbientSoundIcon;
    private TextView mAmbientSoundMainTxt;
    private TextView mAmbientSoundSubTxt;
    /**
     * Disable reasons for the ambient sound row, passed to setAmbientSoundDisable; they select
     * which subtext setAmbientSoundDisableLayout shows.
     */
    private static int DISABLE_OFF = 0;
    private static int DISABLE_CALL = 1;
    private static int DISABLE_WEARING = 2;
    private RelativeLayout mTouchpadLayout;
    private ImageView mTouchpadIcon;
    private TextView mTouchpadMainTxt;
    private TextView mTouchpadSubTxt;
    private RelativeLayout mReadoutLayout;
    private ImageView mReadOutIcon;
    private TextView mReadOutMainTxt;
    private TextView mReadOutSubTxt;
    private RelativeLayout mVoiceLanguageLayout;
    private ImageView mVoiceLanguageIcon;
    private TextView mVoiceLanguageMainTxt;
    private TextView mVoiceLanguageSubTxt;
    private ImageView mAboutGearIcon;
    private RelativeLayout mAboutGearAppLayout;
    private ImageView mAboutGearAppIcon;
    private TextView mAboutGearAppMainTxt;
    private TextView mAboutGearAppSubTxt;
    private BluetoothAdapter mBtAdapter;
    private static final String BLUETOOTH_HEADSET_INBAND = "bluetooth_hfp_ibr";

    /**
     * Remote service handle, taken from ApplicationClass in onActivityCreated or from
     * MainTabActivity on HANDLER_UPDATE_REMOTE_SERVICE. When it is null, setConnectedSettingTab
     * falls back to saved preferences and sendGSIMLoggingData treats OTG as not connected.
     */
    private IBTRemoteService mRemoteService;
    /**
     * Application context, set in onCreateView. The stub callbacks return early while it is still
     * null, because setAppVersion reads strings through it.
     */
    public Context mContext;
    private TextView mBadgeForNotification;

    /**
     * Earbud firmware version string. It is compared as a string against DEVICE_MR1 to decide
     * whether the touchpad row is shown.
     */
    public String deviceVersion;
    /**
     * Update state handed to the app-version screen as the versionState extra.
     * onUpdateNotNecessary and onUpdateAvailable switch it between LATEST_VERSION_INSTALLED and
     * UPDATE_AVAILABLE.
     */
    private String mCurVersionStateResource = "LATEST_VERSION_INSTALLED";
    /**
     * Nine voice-guide language labels, filled in onCreateView and indexed by the stored language
     * value.
     */
    public String[] languageList = new String[9];
    /**
     * Whether both earbuds are coupled, refreshed on each connected redraw. When false, the
     * exercise, readout, voice language and ambient sound rows are dimmed.
     */
    public boolean isCoupled = false;
    /**
     * Limits the check for a finished update to one per fragment instance while an update is
     * already known to be available.
     */
    private boolean mIsApkUpdateChecked = false;

    /**
     * Used as the firmware version when none can be read. It is also the threshold at or below
     * which the touchpad row is hidden.
     */
    public String DEVICE_MR1 = "R140XXUAQL2";
    public boolean isOldVersion = false;

    /**
     * Handles FOTA progress and headset-audio broadcasts. Because it is registered in onResume and
     * unregistered in onPause, it only updates the tab while the fragment is resumed.
     */
    private BroadcastReceiver mVersionInfoReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            final int ACTION_ON_FOTA_CHANGED_AVAILABLE = 0;
            final int ACTION_ON_FOTA_CHANGED_DOWNLOADED = 1;
            final int ACTION_ON_FOTA_CHANGED_DONE = 2;
            final int ACTION_ON_FOTA_CHANGED_INIT = 3;
            final int ACTION_ON_CHANGED_AUDIO_CONNECTED = 4;

            if (action == null) {
                return;
            }
            Log.d(TAG + "_FOTA", "mVersionInfoReceiver - action:" + action);

            int actionValue;
            // Action strings are mapped to local codes first so that the second switch can share
            // one badge refresh among the four FOTA actions. Any other action maps to -1 and
            // matches no case, so nothing happens.
            switch (action) {
            case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_AVAILABLE":
                actionValue = ACTION_ON_FOTA_CHANGED_AVAILABLE;
                break;
            case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADED":
                actionValue = ACTION_ON_FOTA_CHANGED_DOWNLOADED;
                break;
            case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_DONE":
                actionValue = ACTION_ON_FOTA_CHANGED_DONE;
                break;
            case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_INIT":
                actionValue = ACTION_ON_FOTA_CHANGED_INIT;
                break;
            case "com.samsung.accessory.beans.service.BTHeadsetAudioManager.ACTION_ON_CHANGED_AUDIO_CONNECTED":
                actionValue = ACTION_ON_CHANGED_AUDIO_CONNECTED;
                break;
            default:
                actionValue = -1;
            }

            switch (actionValue) {
            case ACTION_ON_FOTA_CHANGED_AVAILABLE:
                // The availability extra is only logged. The result of the available, downloaded,
                // done and init actions alike is one badge refresh from FOTAMainManager.
                if (intent.getExtras() != null) {
                    Log.d(TAG, "mVersionInfoReceiver - status:"
                            + intent.getExtras().getBoolean("update_is_available"));
                }
                // fall through...
            case ACTION_ON_FOTA_CHANGED_DOWNLOADED:
            case ACTION_ON_FOTA_CHANGED_DONE:
            case ACTION_ON_FOTA_CHANGED_INIT:
                setBadgeForNotification();
                break;
            case ACTION_ON_CHANGED_AUDIO_CONNECTED:
                boolean connected = intent.getBooleanExtra("audio_connected", false);
                Log.d(TAG, "onChangedBTHeadsetAudioConnected() : " + connected);
                // The row is disabled only when headset audio is up and a call is active. Audio
                // connecting without a call redraws the tab, which enables the row only while the
                // earbuds are connected, coupled and both worn.
                if (connected && Util.isCalling(mContext)) {
                    setAmbientSoundDisable(DISABLE_CALL);
                } else {
                    updateSettingTabMenu();
                }
                break;
            }
        }
    };

    /**
     * Receives service callbacks relayed by MainTabActivity. Ambient, ambient-mode and wearing
     * changes all redraw every row through updateSettingTabMenu, while a coupling change only
     * refreshes the badge; the rows wait for the next redraw.
     */
    private final Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "SettingsTabFragment, mCMHandler, msg=" + msg.what);

            switch (msg.what) {
            case ServiceCallBack.CB_UPDATE_AMBIENT: // CB_UPDATE_AMBIENT
                Log.d(TAG, "CB_UPDATE_AMBIENT");
                updateSettingTabMenu();
                break;
            case ServiceCallBack.CB_SETTINGS_AMBIENTSOUND_MODE: // CB_SETTINGS_AMBIENTSOUND_MODE
                Log.d(TAG, "CB_SETTINGS_AMBIENTSOUND_MODE");
                updateSettingTabMenu();
                break;
            case ServiceCallBack.CB_WEARING_DETECTION: // CB_WEARTING_DETECTION
                Log.d(TAG, "CB_WEARTING_DETECTION");
                updateSettingTabMenu();
                break;
            case UhmConstants.MESSAGE_APP_CLEAN_SECOND_DEPTH: // MESSAGE_APP_CLEAN_SECOND_DEPTH
                Log.d(TAG, "MainActivity(Fragment), mCMHandler - MESSAGE_APP_CLEAN_SECOND_DEPTH");
                break;
            case MainTabActivity.HANDLER_UPDATE_REMOTE_SERVICE: // HANDLER_UPDATE_REMOTE_SERVICE
                Log.d(TAG, "mCMHandler HANDLER_UPDATE_REMOTE_SERVICE");
                // Takes the activity's service only when none is held yet, so a handle already
                // obtained in onActivityCreated is kept.
                if (MainTabActivity.getInstance() != null && mRemoteService == null) {
                    Log.d(TAG, "load remoteservice");
                    mRemoteService = MainTabActivity.getInstance().remoteService;
                    Log.d(TAG, "load remoteservice = " + mRemoteService);
                }
                break;
            case ServiceCallBack.CB_SPP_NONE: // SPP disconnected
            case ServiceCallBack.CB_SPP_CONNECTED: // SPP connected
                Log.d(TAG, " +++ SPP Connection is " + msg.what);
                Log.d(TAG, "mConnectHandler : " + mConnectHandler);
                if (mConnectHandler != null && msg.what == ServiceCallBack.CB_SPP_CONNECTED) {
                    mConnectHandler.sendEmptyMessage(3);
                } else if (mConnectHandler != null && msg.what == ServiceCallBack.CB_SPP_NONE) {
                    mConnectHandler.sendEmptyMessage(4);
                }
                // The connection state is stored before the redraw because updateSettingTabMenu
                // and later redraws branch on it. Only on a disconnect is the FOTA badge refreshed
                // as well.
                mIsConnected = (msg.what == ServiceCallBack.CB_SPP_CONNECTED);
                Log.d(TAG, " +++ mIsConnected = " + mIsConnected);
                if (mIsConnected) {
                    setConnectedSettingTab();
                } else {
                    setDisconnectedSettingTab();
                    setBadgeForNotification();
                }
                break;
            case ServiceCallBack.CB_CHANGE_COUPLED_STATUS: // CB_CHANGE_COUPLED_STATUS
                Log.d(TAG, "CB_CHANGE_COUPLED_STATUS(40986)");
                setBadgeForNotification();
                break;
            case ServiceCallBack.CB_CHANGE_DEVICE_ADDRESS: // CB_CHANGE_DEVICE_ADDRESS
                Log.d(TAG, "mCMHandler CB_CHANGE_DEVICE_ADDRESS");
                // The new address is reread from preferences, and the action bar title is changed
                // to the name MainTabActivity returns for that address.
                mBTAddress = Util.getBTAddressPerf(mContext);
                MainTabActivity.getInstance()
                        .changeActionBarName(MainTabActivity.getInstance().getDeviceName(mBTAddress));
                break;
            default:
                break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        // The application context is used for the receiver registration, resource strings and
        // intents. Registering and unregistering both use this same context, which keeps onResume
        // and onPause paired.
        mContext = getActivity().getApplicationContext();
        mView = inflater.inflate(R.layout.activity_tab_settings, container, false);

        // The order of this array is the mapping from the stored voice-feedback language value to
        // a label. For example, a stored 3 makes setVoiceGuideLanguge show languageList[3], the
        // French label, so reordering these lines changes what every user sees.
        languageList[0] = mContext.getString(R.string.german_language);
        languageList[1] = mContext.getString(R.string.english_language) + " (" + getString(R.string.united_state) + ")";
        languageList[2] = mContext.getString(R.string.spanish_language) + " (" + getString(R.string.united_state) + ")";
        languageList[3] = mContext.getString(R.string.french_language);
        languageList[4] = mContext.getString(R.string.italian_language);
        languageList[5] = mContext.getString(R.string.japanese_language) + " (" + getString(R.string.japan) + ")";
        languageList[6] = mContext.getString(R.string.korean_language) + " (" + getString(R.string.korea) + ")";
        languageList[7] = mContext.getString(R.string.russian_language) + " (" + getString(R.string.russia) + ")";
        languageList[8] = mContext.getString(R.string.chinese_language) + " (" + getString(R.string.china) + ")";
        return mView;
    }

    /**
     * Runs after onCreateView, when the fragment view is already attached to the activity, so init
     * can find the rows through getActivity().findViewById.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        // The address comes from MainTabActivity at creation; a later CB_CHANGE_DEVICE_ADDRESS
        // replaces it with the value saved in preferences.
        mBTAddress = MainTabActivity.getInstance().getDeviceId_2();
        Log.d(TAG, "mBTAddress = " + mBTAddress);
        if (null == mBtAdapter) {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        init();

        if (Util.isSamsungDevice()) {
            mMusicSubTxt.setText(mContext.getString(R.string.transfer_tracks_to_gear));
        } else {
            mMusicSubTxt.setText(mContext.getString(R.string.settings_music_control_feedback));
        }

        // Connection and firmware are read once here. If the service call throws, the last saved
        // firmware version is used, or DEVICE_MR1 when none or "null" is saved. With no service
        // held, mIsConnected stays false and the tab starts disconnected.
        mRemoteService = ApplicationClass.getRemoteService();
        try {
            if (mRemoteService != null) {
                mIsConnected = mRemoteService.isConnected(Util.getBTAddressPerf(mContext));
                deviceVersion = mRemoteService.getDeviceVersion();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            deviceVersion = Util.getLastDeviceSwVersion(mContext);
            if (deviceVersion == null || "null".equals(deviceVersion)) {
                deviceVersion = DEVICE_MR1;
            }
        }

        if (mIsConnected) {
            setConnectedSettingTab();
        } else {
            setDisconnectedSettingTab();
        }
        // The app-version text is drawn now from the saved update flag; the stub callbacks started
        // by checkUpdate in onStart may redraw it.
        setAppVersion();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");

        // Each start redraws every row from the current state, then starts the throttled
        // app-update check.
        updateSettingTabMenu();
        checkUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");

        // The filter lists the same five actions that mVersionInfoReceiver maps. An action added
        // here without a matching case there reaches the receiver but does nothing.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_AVAILABLE");
        intentFilter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_DONE");
        intentFilter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADED");
        intentFilter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_INIT");
        intentFilter.addAction("com.samsung.accessory.beans.service.BTHeadsetAudioManager.ACTION_ON_CHANGED_AUDIO_CONNECTED");
        mContext.registerReceiver(mVersionInfoReceiver, intentFilter);
        Log.d(TAG, "registerReceiver - mVersionInfoReceiver");

        // The badge is refreshed on resume because FOTA broadcasts sent while the fragment was
        // paused were not received.
        setBadgeForNotification();
    }

    @SuppressLint("StringFormatInvalid")
    private void updateSettingTabMenu() {
        if (!Util.getVoiceNotificationSupported(mContext)) {
            Log.d(TAG, "voice notification disabled!");
            mNotiLayout.setVisibility(View.GONE);
        } else {
            mNotiLayout.setVisibility(View.VISIBLE);
        }

        if (mIsConnected) {
            setConnectedSettingTab();
        } else {
            setDisconnectedSettingTab();
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        // Pairs with registerReceiver in onResume on the same context; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        if (mVersionInfoReceiver != null) {
            mContext.unregisterReceiver(mVersionInfoReceiver);
            Log.d(TAG, "unregisterReceiver - mVersionInfoReceiver");
        }
        super.onPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setConnectedSettingTab() {
        // Falls back to the application-wide context when this is called before onCreateView has
        // set mContext.
        if (mContext == null) {
            mContext = ApplicationClass.getContext();
        }

        // Coupling and firmware come live from the service when one is held. Otherwise they come
        // from the saved TWS status and the last saved firmware, with DEVICE_MR1 when none is
        // saved. A RemoteException leaves the previous values in place.
        if (mRemoteService != null) {
            try {
                isCoupled = mRemoteService.getCoupledDeviceStatus();
                deviceVersion = mRemoteService.getDeviceVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "setConnectedSettingTab():: remoteService is null.");
            isCoupled = Util.getTWSStatusPrefs(mContext);
            deviceVersion = Util.getLastDeviceSwVersion(mContext);
            if (deviceVersion == null || "null".equals(deviceVersion)) {
                deviceVersion = DEVICE_MR1;
            }
        }
        Log.d(TAG, "setConnectedSettingTab()::" + isCoupled + " / " + Util.isSamsungDevice());

        if (Util.isSamsungDevice()) {
            mMusicSubTxt.setText(R.string.transfer_tracks_to_gear);
        } else {
            mMusicSubTxt.setText(R.string.settings_music_control_feedback);
        }
        setMusicEnable();
        setNotificationEnable();
        setFindMyGearEnable();
        setAboutGear();
        // Touchpad settings are hidden for firmware up to DEVICE_MR1
        if (deviceVersion.compareTo(DEVICE_MR1) <= 0) {
            // compareTo compares character by character, so a version string that sorts at or
            // before DEVICE_MR1, equality included, hides the row. A version that sorts after it
            // shows the row enabled.
            isOldVersion = true;
            mTouchpadLayout.setVisibility(View.GONE);
        } else {
            isOldVersion = false;
            mTouchpadLayout.setVisibility(View.VISIBLE);
            setTouchpadEnable();
        }
        Log.e(TAG, "oldVersion::" + isOldVersion);

        // When coupled, ambient sound is enabled only when both earbuds are worn and no call is
        // running over headset audio. Both worn with audio up during a call gives DISABLE_CALL;
        // any wearing status other than both_wearing gives DISABLE_WEARING.
        if (isCoupled) {
            setExerciseEnable();
            setReadoutEnable();
            setVoiceLanguageEnable();
            if (mRemoteService != null) {
                try {
                    Log.d(TAG, "getWearingDetectStatus()::" + mRemoteService.getWearingDetectStatus());
                    if ("both_wearing".equals(mRemoteService.getWearingDetectStatus())) {
                        if (mRemoteService.isBTHeadsetAudioConnected() && Util.isCalling(mContext)) {
                            setAmbientSoundDisable(DISABLE_CALL);
                        } else {
                            setAmbientSoundEnable();
                        }
                    } else {
                        setAmbientSoundDisable(DISABLE_WEARING);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "setConnectedSettingTab()::remoteService is null.");
                // Without the service, the saved wearing status is used and any active call
                // disables the row, because the headset-audio state cannot be queried.
                if (Util.getWearingDetectionPrefs(mContext).equals("both_wearing")) {
                    if (Util.isCalling(mContext)) {
                        setAmbientSoundDisable(DISABLE_CALL);
                    } else {
                        setAmbientSoundEnable();
                    }
                } else {
                    setAmbientSoundDisable(DISABLE_WEARING);
                }
            }
        } else { // if Tws is not couple then menu option is differ.
            setExerciseDisable();
            // Uncoupled earbuds reuse the not-both-worn subtext for the ambient sound row.
            setAmbientSoundDisable(DISABLE_WEARING);
            setReadoutDisable();
            setVoiceLanguageDisable();
        }

        StringBuffer touchpadSubText = new StringBuffer();
        touchpadSubText.append(mContext.getString(R.string.settings_touchpad_menu1)).append(", ")
                .append(mContext.getString(R.string.settings_touchpad_menu2));
        mTouchpadSubTxt.setText(touchpadSubText);
        // Listeners are attached even to rows dimmed above. A view disabled with setEnabled(false)
        // does not deliver clicks, so these listeners take effect only once a later redraw enables
        // the row.
        setOnclickListenerMenuItem(R.id.menu_list_music_layout, 257, MusicSettingActivity.class);
        setOnclickListenerMenuItem(R.id.menu_list_notification_layout, 258,
                VoiceNotificationActivity.class);
        setOnclickListenerMenuItem(R.id.menu_list_exercise_layout, 259,
                SettingsExerciseActivity.class);
        setOnclickListenerMenuItem(R.id.menu_list_find_my_gear_layout, 260,
                SettingsFindMyGearActivity.class);
        setOnclickListenerMenuItem(R.id.menu_list_ambient_sound_layout, 261,
                SettingsAmbientSoundActivity.class);
        setOnclickListenerMenuItem(R.id.menu_list_touchpad_layout, 263,
                SettingsTouchpadActivity.class);
        setOnclickListenerMenuItem(R.id.menu_list_menu_readout_layout, 262,
                SettingsReadoutMenuOptionsActivity.class);
        setOnclickListenerMenuItem(R.id.menu_list_voice_lanaguage_layout, 274,
                SettingsVoiceGuideLanguageActivity.class);
        setOnclickListenerMenuItem(R.id.menu_list_about_gear_layout, 272,
                SettingsAboutGearActivity.class);
    }

    /**
     * Draws the tab with no SPP link. Music stays usable only on Samsung devices, the about and
     * app-version rows stay active, and every other row is dimmed. Only music (on Samsung devices)
     * and about get listeners here; the other rows keep any listener set by an earlier connected
     * redraw but stay disabled.
     */
    private void setDisconnectedSettingTab() {
        Log.d(TAG, "setDisconnectedSettingTab()::" + Util.isSamsungDevice());

        if (Util.isSamsungDevice()) {
            setMusicEnable();
            mMusicSubTxt.setText(R.string.transfer_tracks_to_gear);
            setOnclickListenerMenuItem(R.id.menu_list_music_layout, 257, MusicSettingActivity.class);
        } else {
            setMusicDisable();
            mMusicSubTxt.setText(R.string.settings_music_control_feedback);
        }
        setNotificationDisable();
        setExerciseDisable();
        setFindMyGearDisable();
        // DISABLE_OFF makes the ambient subtext read off whatever the saved ambient setting is.
        setAmbientSoundDisable(DISABLE_OFF);
        setTouchpadDisable();
        setReadoutDisable();
        setVoiceLanguageDisable();
        setAboutGear();

        setOnclickListenerMenuItem(R.id.menu_list_about_gear_layout, 272,
                SettingsAboutGearActivity.class);
    }

    /**
     * The lookup goes through the activity, so no listener is attached while the fragment is
     * detached. On click, Activity subclasses are started with an explicit intent and any other
     * class is shown through Utilities.addSecondFragment; every click is then logged.
     */
    private void setOnclickListenerMenuItem(int layoutResId, int resultCode, final Class<?> cls) {
        if (getActivity() != null) {
            getActivity().findViewById(layoutResId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, TAG + " --> addSecondFragment(" + cls.getName() + ")");
                    if (Activity.class.isAssignableFrom(cls)) {
                        Intent intent = new Intent(mContext, cls);
                        getActivity().startActivity(intent);
                    } else {
                        Utilities.addSecondFragment(mContext, cls);
                    }
                    sendGSIMLoggingData(cls);
                }
            });
        }
    }

    /**
     * Maps the opened screen to its SETTINGS_MENU entry by position. A class not listed leaves
     * selectedMenu empty, and nothing is logged.
     */
    private void sendGSIMLoggingData(Class cls) {
        String selectedMenu = "";
        if (cls.equals(MusicSettingActivity.class)) {
            selectedMenu = GsimFeatureList.SETTINGS_MENU[0];
        } else if (cls.equals(VoiceNotificationActivity.class)) {
            selectedMenu = GsimFeatureList.SETTINGS_MENU[1];
        } else if (cls.equals(SettingsExerciseActivity.class)) {
            selectedMenu = GsimFeatureList.SETTINGS_MENU[2];
        } else if (cls.equals(SettingsFindMyGearActivity.class)) {
            selectedMenu = GsimFeatureList.SETTINGS_MENU[3];
        } else if (cls.equals(SettingsAmbientSoundActivity.class)) {
            selectedMenu = GsimFeatureList.SETTINGS_MENU[4];
        } else if (cls.equals(SettingsReadoutMenuOptionsActivity.class)) {
            selectedMenu = GsimFeatureList.SETTINGS_MENU[5];
        } else if (cls.equals(SettingsVoiceGuideLanguageActivity.class)) {
            selectedMenu = GsimFeatureList.SETTINGS_MENU[6];
        } else if (cls.equals(SettingsAboutGearActivity.class)) {
            selectedMenu = GsimFeatureList.SETTINGS_MENU[7];
        } else if (cls.equals(SettingsAppVersionActivity.class)) {
            selectedMenu = GsimFeatureList.SETTINGS_MENU[8];
        }
        Log.d(TAG, "sendGSIMLoggingData(" + cls.getName() + ") , selectedMenu: " + selectedMenu);

        if (!"".equals(selectedMenu)) {
            boolean isConnectedOTG = false;

            try {
                if (mRemoteService != null) {
                    isConnectedOTG = mRemoteService.isOTGConnected();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // The event code follows the link state: one code when SPP is connected, and otherwise
            // one code for an OTG connection and another for neither. OTG counts as false when no
            // service is held or the call throws.
            if (mIsConnected) {
                new GsimLoggerUtil.Builder("ST01G").setExtra(selectedMenu).buildAndSend();
            } else {
                if (isConnectedOTG) {
                    new GsimLoggerUtil.Builder("ST07G").setExtra(selectedMenu)
                            .buildAndSend();
                } else {
                    new GsimLoggerUtil.Builder("ST08G").setExtra(selectedMenu)
                            .buildAndSend();
                }

            }
        }
    }

    /**
     * Caches every row's views through the activity. It must run before any of the set*Enable,
     * set*Disable, setAboutGear or setBadgeForNotification methods, all of which read these
     * fields.
     */
    private void init() {
        mMusicLayout = getActivity().findViewById(R.id.menu_list_music_layout);
        mMusicIcon = getActivity().findViewById(R.id.menu_list_music_icon);
        mMusicMainTxt = getActivity().findViewById(R.id.menu_list_music_main_txt);
        mMusicSubTxt = getActivity().findViewById(R.id.menu_list_music_sub_txt);
        mNotiLayout = getActivity().findViewById(R.id.menu_list_notification_layout);
        mNotiIcon = getActivity().findViewById(R.id.menu_list_notification_icon);
        mNotiMainTxt = getActivity().findViewById(R.id.menu_list_notification_main_txt);
        mNotiSubTxt = getActivity().findViewById(R.id.menu_list_notification_sub_txt);
        mExerciseLayout = getActivity().findViewById(R.id.menu_list_exercise_layout);
        mExerciseIcon = getActivity().findViewById(R.id.menu_list_exercise_icon);
        mExerciseMainTxt = getActivity().findViewById(R.id.menu_list_exercise_main_txt);
        mExerciseSubTxt = getActivity().findViewById(R.id.menu_list_exercise_sub_txt);
        mFindMyGearLayout = getActivity().findViewById(R.id.menu_list_find_my_gear_layout);
        mFindMyGearIcon = getActivity().findViewById(R.id.menu_list_find_my_gear_icon);
        mFindMyGearMainTxt = getActivity().findViewById(R.id.menu_list_find_my_gear_txt);
        mAmbientSoundLayout = getActivity().findViewById(R.id.menu_list_ambient_sound_layout);
        mAmbientSoundIcon = getActivity().findViewById(R.id.menu_list_ambient_sound_icon);
        mAmbientSoundMainTxt = getActivity().findViewById(R.id.menu_list_ambient_sound_main_txt);
        mAmbientSoundSubTxt = getActivity().findViewById(R.id.menu_list_ambient_sound_sub_txt);
        mTouchpadLayout = getActivity().findViewById(R.id.menu_list_touchpad_layout);
        mTouchpadIcon = getActivity().findViewById(R.id.menu_list_touchpad_icon);
        mTouchpadMainTxt = getActivity().findViewById(R.id.menu_list_touchpad_main_txt);
        mTouchpadSubTxt = getActivity().findViewById(R.id.menu_list_touchpad_sub_txt);
        mReadoutLayout = getActivity().findViewById(R.id.menu_list_menu_readout_layout);
        mReadOutIcon = getActivity().findViewById(R.id.menu_list_menu_readout_icon);
        mReadOutMainTxt = getActivity().findViewById(R.id.menu_list_menu_readout_main_txt);
        mReadOutSubTxt = getActivity().findViewById(R.id.menu_list_menu_readout_sub_txt);
        mVoiceLanguageLayout = getActivity().findViewById(R.id.menu_list_voice_lanaguage_layout);
        mVoiceLanguageIcon = getActivity().findViewById(R.id.menu_list_voice_lanaguage_icon);
        mVoiceLanguageMainTxt = getActivity().findViewById(R.id.menu_list_voice_lanaguage_main_txt);
        mVoiceLanguageSubTxt = getActivity().findViewById(R.id.menu_list_voice_lanaguage_sub_txt);
        mAboutGearIcon = getActivity().findViewById(R.id.menu_list_about_gear_icon);
        mAboutGearAppLayout = getActivity().findViewById(R.id.menu_list_app_version_layout);
        mAboutGearAppIcon = getActivity().findViewById(R.id.menu_list_app_version_icon);
        mAboutGearAppMainTxt = getActivity().findViewById(R.id.menu_list_app_version_main_txt);
        mAboutGearAppSubTxt = getActivity().findViewById(R.id.menu_list_app_version_sub_txt);
        mBadgeForNotification = getActivity().findViewById(R.id.badge_notification);
    }

    /**
     * The music row is made inactive with setClickable, while the other rows use setEnabled on
     * their layout.
     */
    private void setMusicDisable() {
        Log.d(TAG, "setMusicDisable()");

        mMusicIcon.setImageResource(R.drawable.gm_settings_list_ic_music_dim);
        mMusicMainTxt.setEnabled(false);
        mMusicSubTxt.setEnabled(false);
        mMusicLayout.setClickable(false);
    }

    private void setMusicEnable() {
        Log.d(TAG, "setMusicEnable()");

        mMusicIcon.setImageResource(R.drawable.gm_settings_list_ic_music);
        mMusicMainTxt.setEnabled(true);
        mMusicSubTxt.setEnabled(true);
        mMusicLayout.setClickable(true);
    }

    /**
     * The notification subtext is the same in both states; only the icon and the enabled flags
     * differ.
     */
    private void setNotificationDisable() {
        Log.d(TAG, "setNotificationDisable()");
        mNotiIcon.setImageResource(R.drawable.gm_settings_list_ic_notifications_dim);
        mNotiMainTxt.setEnabled(false);
        mNotiSubTxt.setEnabled(false);
        mNotiLayout.setClickable(false);
        mNotiSubTxt.setText(mContext.getString(R.string.vn_manage_notifications));
    }

    private void setNotificationEnable() {
        Log.d(TAG, "setNotificationEnable()");
        mNotiIcon.setImageResource(R.drawable.gm_settings_list_ic_notifications);
        mNotiMainTxt.setEnabled(true);
        mNotiSubTxt.setEnabled(true);
        mNotiLayout.setClickable(true);
        mNotiSubTxt.setText(mContext.getString(R.string.vn_manage_notifications));
    }

    /**
     * The exercise subtext joins the pace-setter and interval-guide strings with a comma in both
     * states; only the icon and the enabled flags change.
     */
    private void setExerciseDisable() {
        Log.d(TAG, "setExerciseDisable()");
        mExerciseIcon.setImageResource(R.drawable.gm_settings_list_ic_audioguide_dim);
        mExerciseMainTxt.setEnabled(false);
        mExerciseSubTxt.setEnabled(false);
        mExerciseSubTxt.setText(mContext.getString(R.string.exercise_pace_setter) + ", "
                + mContext.getString(R.string.exercise_guide_intervals));
        mExerciseLayout.setEnabled(false);
    }

    private void setExerciseEnable() {
        Log.d(TAG, "setExerciseEnable()");
        mExerciseIcon.setImageResource(R.drawable.gm_settings_list_ic_audioguide);
        mExerciseMainTxt.setEnabled(true);
        mExerciseSubTxt.setEnabled(true);
        mExerciseSubTxt.setText(mContext.getString(R.string.exercise_pace_setter) + ", "
                + mContext.getString(R.string.exercise_guide_intervals));
        mExerciseLayout.setEnabled(true);
    }

    /**
     * Find my gear has no subtext, so only the icon, the title and the row change.
     */
    private void setFindMyGearDisable() {
        Log.d(TAG, "setFindMyGearDisable()");
        mFindMyGearIcon.setImageResource(R.drawable.gm_settings_list_ic_findmygear_dim);
        mFindMyGearMainTxt.setEnabled(false);
        mFindMyGearLayout.setEnabled(false);
    }

    private void setFindMyGearEnable() {
        Log.d(TAG, "setFindMyGearEnable()");
        mFindMyGearIcon.setImageResource(R.drawable.gm_settings_list_ic_findmygear);
        mFindMyGearMainTxt.setEnabled(true);
        mFindMyGearLayout.setEnabled(true);
    }

    /**
     * The subtext follows the saved readout preference, so the row shows on or off even while it
     * is dimmed.
     */
    private void setReadoutMenu() {
        boolean readoutMenuEnable = Util.getMenuReadoutEnablePrefs(mContext);
        Log.d(TAG, "setReadoutMenu()::" + readoutMenuEnable);
        if (readoutMenuEnable) {
            mReadOutSubTxt.setText(mContext.getString(R.string.on));
        } else {
            mReadOutSubTxt.setText(mContext.getString(R.string.off));
        }
    }

    private void setReadoutDisable() {
        Log.d(TAG, "setReadoutDisable()");
        setReadoutMenu();

        mReadOutIcon.setImageResource(R.drawable.gm_settings_list_ic_menuoptions_dim);
        mReadOutMainTxt.setEnabled(false);
        mReadOutSubTxt.setEnabled(false);
        mReadoutLayout.setEnabled(false);
    }

    private void setReadoutEnable() {
        Log.d(TAG, "setReadoutEnable()");
        setReadoutMenu();

        mReadOutIcon.setImageResource(R.drawable.gm_settings_list_ic_menuoptions);
        mReadOutMainTxt.setEnabled(true);
        mReadOutSubTxt.setEnabled(true);
        mReadoutLayout.setEnabled(true);
    }

    /**
     * Selects the subtext by disable reason: 0 shows off, 1 shows the during-call text and 2 shows
     * the not-both-worn text. Any other value leaves the current text unchanged.
     */
    private void setAmbientSoundDisableLayout(int type) {
        switch (type) {
        case 0:
            mAmbientSoundSubTxt.setText(mContext.getString(R.string.off));
            break;
        case 1:
            mAmbientSoundSubTxt.setText(mContext.getString(R.string.settings_ambient_sound_subtext_during_call));
            break;
        case 2:
            mAmbientSoundSubTxt.setText(mContext.getString(R.string.settings_ambient_sound_subtext_not_both_wearing));
            break;
        }
    }

    /**
     * An enabled row shows the saved ambient sound preference as on or off.
     */
    private void setAmbientSoundEnableLayout() {
        boolean ambientSoundEnable = Util.getAmbientSoundEnablePrefs(mContext);
        if (ambientSoundEnable) { // Ambient sound on
            mAmbientSoundSubTxt.setText(mContext.getString(R.string.on));
        } else { // Ambient sound off
            mAmbientSoundSubTxt.setText(mContext.getString(R.string.off));
        }
    }

    /**
     * The subtext is set first for the given reason, then the icon, title, subtext and row are
     * dimmed.
     */
    private void setAmbientSoundDisable(int type) {
        Log.d(TAG, "setAmbientSoundDisable()");
        setAmbientSoundDisableLayout(type);

        mAmbientSoundIcon.setImageResource(R.drawable.gm_settings_list_ic_ambientsound_dim);
        mAmbientSoundMainTxt.setEnabled(false);
        mAmbientSoundSubTxt.setEnabled(false);
        mAmbientSoundLayout.setEnabled(false);
    }

    private void setAmbientSoundEnable() {
        Log.d(TAG, "setAmbientSoundEnable()");
        setAmbientSoundEnableLayout();

        mAmbientSoundIcon.setImageResource(R.drawable.gm_settings_list_ic_ambientsound);
        mAmbientSoundMainTxt.setEnabled(true);
        mAmbientSoundSubTxt.setEnabled(true);
        mAmbientSoundLayout.setEnabled(true);
    }

    /**
     * The touchpad subtext is a fixed pair of strings, identical in the enabled and disabled
     * states.
     */
    private void setTouchpadDisable() {
        Log.d(TAG, "setTouchpadDisable()");
        StringBuffer touchpadSubText = new StringBuffer();
        touchpadSubText.append(mContext.getString(R.string.settings_touchpad_menu1)).append(", ")
                .append(mContext.getString(R.string.settings_touchpad_menu2));
        mTouchpadSubTxt.setText(touchpadSubText);

        mTouchpadIcon.setImageResource(R.drawable.gm_settings_list_ic_touchpad_dim);
        mTouchpadMainTxt.setEnabled(false);
        mTouchpadSubTxt.setEnabled(false);
        mTouchpadLayout.setEnabled(false);
    }

    private void setTouchpadEnable() {
        Log.d(TAG, "setTouchpadEnable()");
        StringBuffer touchpadSubText = new StringBuffer();
        touchpadSubText.append(mContext.getString(R.string.settings_touchpad_menu1)).append(", ")
                .append(mContext.getString(R.string.settings_touchpad_menu2));
        mTouchpadSubTxt.setText(touchpadSubText);

        mTouchpadIcon.setImageResource(R.drawable.gm_settings_list_ic_touchpad);
        mTouchpadMainTxt.setEnabled(true);
        mTouchpadSubTxt.setEnabled(true);
        mTouchpadLayout.setEnabled(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setVoiceGuideLanguge() {
        int voiceLanguage = Util.getVoiceFeedbackLanguage(mContext);
        mVoiceLanguageSubTxt.setText(languageList[voiceLanguage]);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setVoiceLanguageDisable() {
        Log.d(TAG, "setVoiceLanguageDisable()");
        setVoiceGuideLanguge();

        mVoiceLanguageIcon.setImageResource(R.drawable.gm_settings_list_ic_voiceguide_dim);
        mVoiceLanguageMainTxt.setEnabled(false);
        mVoiceLanguageSubTxt.setEnabled(false);
        mVoiceLanguageLayout.setEnabled(false);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setVoiceLanguageEnable() {
        Log.d(TAG, "setVoiceLanguageEnable()");
        setVoiceGuideLanguge();

        mVoiceLanguageIcon.setImageResource(R.drawable.gm_settings_list_ic_voiceguide);
        mVoiceLanguageMainTxt.setEnabled(true);
        mVoiceLanguageSubTxt.setEnabled(true);
        mVoiceLanguageLayout.setEnabled(true);
    }

    /**
     * The about rows are never dimmed, and both icons are always the active ones. The app-version
     * row opens SecondFragmentActivity, naming SettingsAppVersionActivity and passing the current
     * update state, then logs the click.
     */
    private void setAboutGear() {
        Log.d(TAG, "setAboutGear()");

        mAboutGearIcon.setImageResource(R.drawable.gm_settings_list_ic_aboutgear);
        mAboutGearAppIcon.setImageResource(R.drawable.gm_settings_list_ic_aboutgearapp);
        // Japan models use a different title string for the app-version row.
        if (Utilities.isJapanModel()) {
            mAboutGearAppMainTxt.setText(mContext.getString(R.string.about_gear_manager_app));
        }

        mAboutGearAppLayout.setEnabled(true);
        mAboutGearAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SecondFragmentActivity.class);
                intent.putExtra("class", SettingsAppVersionActivity.class.getName());
                intent.putExtra("versionState", mCurVersionStateResource);
                startActivity(intent);
                sendGSIMLoggingData(SettingsAppVersionActivity.class);
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space, so the surrounding layout does not shift
     * when the badge toggles.
     */
    private void setBadgeForNotification() {
        if (FOTAMainManager.getInstance().checkBadgeForNotification()) {
            mBadgeForNotification.setVisibility(View.VISIBLE);
        } else {
            mBadgeForNotification.setVisibility(View.INVISIBLE);
        }
    }

    private void checkUpdate() {
        Log.d(TAG, "checkUpdate()");
        // A negative connectivity status means there is no network, so nothing is checked.
        if (Util.getConnectivityStatus() >= 0) {
            long elapsedTime = Calendar.getInstance().getTimeInMillis() - Util.getLastSWVersionCheckTime();
            // The FOTA frequent-update test flag skips all throttling and checks on every start.
            if (FOTAMainManager.getInstance().isEnabledFOTAFrequentUpdateTest()) {
                Log.d(TAG, "getFOTAFrequentUpdateTest() -> true");
                StubUtil.checkUpdate(this);
            } else {
                // While an update is known to be available, the check runs once per fragment
                // instance to learn whether the update has been installed.
                if (Util.getAppUpdateIsAvailable()) {
                    if (!mIsApkUpdateChecked) {
                        Log.d(TAG, "Check whether SW update is done");
                        StubUtil.checkUpdate(this);
                        mIsApkUpdateChecked = true;
                    }
                } else if (elapsedTime >= 86400000L) { // one day
                    StubUtil.checkUpdate(this);
                } else {
                    Log.d(TAG, "APP Version Checking is not Available - elapsedTime: " + elapsedTime);
                }
            }
        } else {
            Log.d(TAG, "<<Update>> Network is not available");
        }
    }

    @Override
    public void onUpdateNotNecessary(StubData data) {
        Log.d(TAG, "<<onUpdateNotNecessary>>");
        // Besides setting the state passed to the app-version screen, each result persists the
        // update flag that setAppVersion and checkUpdate read.
        if (mContext == null) {
            return;
        }
        mCurVersionStateResource = "LATEST_VERSION_INSTALLED";
        Util.setAppUpdateIsAvailable(false);
        setAppVersion();
    }

    @Override
    public void onUpdateAvailable(StubData data) {
        Log.d(TAG, "<<onUpdateAvailable>>");
        if (mContext == null) {
            return;
        }
        mCurVersionStateResource = "UPDATE_AVAILABLE";
        Util.setAppUpdateIsAvailable(true);
        setAppVersion();
    }

    @Override
    public void onGetDownloadUrlFail(StubData data) {
        // The remaining callbacks only log; they change neither the update state nor the version
        // text.
        Log.d(TAG, "<<onGetDownloadUrlFail>>");
    }

    @Override
    public void onGetDownloadUrlSuccess(StubData data) {
        Log.d(TAG, "<<onGetDownloadUrlSuccess>>");
    }

    @Override
    public void onDownloadApkFail() {
        Log.d(TAG, "<<onDownloadApkFail>>");
    }

    @Override
    public void onDownloadApkSuccess(String apkPath) {
        Log.d(TAG, "<<onDownloadApkSuccess>>");
    }

    @Override
    public void onUpdateCheckFail(StubData data) {
        Log.d(TAG, "<<onUpdateCheckFail>>");
    }

    @Override
    public void onNoMatchingApplication(StubData data) {
        Log.d(TAG, "<<onNoMatchingApplication>>");
    }

    /**
     * On Samsung devices the row shows from the saved flag whether an update is available.
     * Elsewhere it shows the installed versionName, or the latest-version text if the package
     * lookup fails.
     */
    private void setAppVersion() {
        String appVersion;
        if (Util.isSamsungDevice()) {
            appVersion = Util.getAppUpdateIsAvailable() ? mContext.getString(R.string.update_available_list_txt)
                    : mContext.getString(R.string.latest_version_installed_list_txt);
        } else {
            try {
                appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersion = mContext.getString(R.string.latest_version_installed_list_txt);
                e.printStackTrace();
            }
        }
        mAboutGearAppSubTxt.setText(appVersion);
    }

    /**
     * Registers mCMHandler so that MainTabActivity relays service callbacks here until onDetach
     * removes it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach()");
        MainTabActivity.getInstance().addCMHandler(mCMHandler);
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach()");
        // The null check covers the case where the MainTabActivity instance is already gone when
        // the fragment detaches.
        if (MainTabActivity.getInstance() != null) {
            MainTabActivity.getInstance().removeCMHandler(mCMHandler);
        }
        super.onDetach();
    }

    /**
     * Registers mCMHandler again when MainTabActivity.checkCMHandler returns true for it.
     */
    public void addHandler() {
        Log.d(TAG, "addHandler()");
        if (MainTabActivity.getInstance().checkCMHandler(mCMHandler)) {
            Log.d(TAG, "addHandler in addHandler()");
            MainTabActivity.getInstance().addCMHandler(mCMHandler);
        }
    }
}
