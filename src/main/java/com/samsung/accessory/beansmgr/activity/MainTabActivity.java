/*
 * Runs the main two-tab screen (info and settings) for a paired Bluetooth accessory. It binds to a
 * remote AIDL service, tracks whether the device link and OTG storage are up, and drives connect
 * and disconnect requests with timeouts and dialogs. Service events arrive on a binder thread
 * through remoteCallBack, are re-posted to BTHandler, and are then copied by sendAllCMHandler to
 * every Handler registered with addCMHandler. onCreate either starts the setup wizard and binds
 * when it returns, or binds at once; onServiceConnected may then auto-connect based on the launch
 * mode and the stored user state. Receivers registered in onResume relay OTG, music, media path,
 * adapter and headset changes, and onDestroy unregisters, unbinds and finishes every activity
 * pushed onto the tab stack.
 */
package com.samsung.accessory.beansmgr.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.service.IBTRemoteServiceCallBack;
import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GSIMLoggerManager;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;
import com.samsung.accessory.beansmgr.activity.setupwizard.SetupWizardEULAActivity;
import com.samsung.accessory.beansmgr.activity.setupwizard.SetupWizardFragmentActivity;
import com.samsung.accessory.beansmgr.util.CustomDialog;
import com.samsung.android.uhm.framework.UhmConstants;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManager;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

import braladex.BralaDexUtil;

/**
 * Overrides getDeviceStatus and getDeviceName from BaseActivity and hands it the device address
 * through setDeviceId before the base onCreate runs.
 */
public class MainTabActivity extends BaseActivity {

    private static final String TAG = "Beans_MainTabActivity";
    /**
     * Tab positions match the order in which onCreate adds the tabs, and selectTab accepts only
     * this range.
     */
    public static final int INFO_TAB = 0;
    public static final int SETTINGS_TAB = 1;
    /**
     * Holds the live activity: onCreate stores it and onDestroy clears it only if it still points
     * to that same instance.
     */
    private static MainTabActivity mMainTabActivity;

    /**
     * Child activities are pushed here so that finishAllActivity can close them all when this
     * activity is destroyed.
     */
    private Stack<Activity> fStack = new Stack<Activity>();
    /**
     * Every handler in this list receives its own copy of each message passed to sendAllCMHandler;
     * a handler added twice receives each message twice.
     */
    private ArrayList<Handler> mCMHandler = new ArrayList<Handler>();
    private Context mContext;
    /**
     * Stays -1 when the launch intent has no "launch_mode" extra, and then matches none of the
     * auto-connect launch modes in onServiceConnected.
     */
    private int getLaunchMode = -1;
    /**
     * Set after the setup wizard finishes or when the device changes with Bluetooth on, and makes
     * onServiceConnected attempt a connect.
     */
    private boolean mFirstConnection = false;
    public BTHandler mBTHandler = null;
    /**
     * May come from the application-wide instance (initBind, init_layout) or from this activity's
     * own binding, so it is not always the one bound here.
     */
    public IBTRemoteService remoteService = null;
    /**
     * Set only by this activity's ServiceConnection; onDestroy uses it to unregister
     * remoteCallBack from the service it actually registered with.
     */
    private IBTRemoteService mMyRemoteService = null;
    /**
     * Records whether bindService succeeded, so initBind binds only once and onDestroy unbinds
     * only when a binding exists.
     */
    private boolean mIsBind = false;
    private BluetoothAdapter mBtAdapter;
    private CustomDialog mBtTurnOnDialog = null;
    private CustomDialog disconnectDialog = null;
    private CustomDialog noNetworkDialog = null;
    private CustomDialog mConnectionProfileFailDialog = null;

    private TextView mDeviceConnectState;
    private Button mDeviceConnectStateBtn;
    private StringBuffer mDeviceConnectStateDesc;
    private ProgressBar mDeviceConnectStateProgress;
    private LinearLayout mMainConnectionBtnLayout;
    /**
     * Created with the activity, so it posts to the thread that constructed it; sppStatusChange
     * uses it to move view updates off the binder thread.
     */
    private Handler mUiHandler = new Handler();
    /**
     * Replaced on each disconnectDevice call; it handles 0x00 (disconnected) and 0x04 (20-second
     * disconnect timeout).
     */
    private Handler mDisConnectHandler = null;
    /**
     * Replaced on each connectDevice call; a pending 0x03 or 0x04 on it tells
     * setDisconnectedInfoTab that a connect attempt is still running.
     */
    private Handler mConnectHandler = null;
    private String mBTAddress = null;
    /**
     * Refreshed by the SPP callbacks, the connect handler and init_layout, and read by
     * setDisconnectedInfoTab to choose which views to show.
     */
    private boolean IsConnected = false;
    /**
     * While true, connectDevice refuses to connect and setDisconnectedInfoTab hides the connect
     * button.
     */
    private boolean IsOTGConnected = false;
    private GSIMLoggerManager mGSIMLoggerManager;

    public TabLayout tabLayout = null;
    public ViewPager viewPager = null;
    public TabPagerAdapter adapter = null;
    public LinearLayout mMainLinearLayout = null;
    /**
     * Set in onUserLeaveHint and reset in onResume; it decides whether the FOTA status report is
     * sent again on resume or destroy.
     */
    private boolean mAppIsBackground = false;

    /**
     * These four codes are sent only to the registered handlers and are not handled by BTHandler
     * itself.
     */
    public static final int HANDLER_OTG_MOUNTED = 0x9001;
    public static final int HANDLER_OTG_UNMOUNTED = 0x9002;
    public static final int HANDLER_MUSIC_STATUS_UPDATED = 0x9003;
    public static final int HANDLER_MEDIA_PATH_STATE_CHANGED = 0x9004;

    /**
     * Used only inside this activity, to ask BTHandler to run updateMainScreen once the service
     * has been bound.
     */
    private static final int HANDLER_UPDATE_MAIN_ACTIVITY = 0x7003;
    public static final int HANDLER_UPDATE_REMOTE_SERVICE = 0x7004;
    /**
     * Sent to the registered handlers when sppStatusChange reports a connection failure (state
     * -1).
     */
    private static final int HANDLER_CONNECTION_FAIL_DIALOG = 0x7005;

    /**
     * Click handler for the connect button that setDisconnectedInfoTab installs; when Bluetooth is
     * off it asks the user to turn it on instead of connecting.
     */
    public View.OnClickListener setOnclickListener = new View.OnClickListener() {

        public void onClick(View v) {
            int id = v.getId();
            if (id == mDeviceConnectStateBtn.getId()) {
                Log.d(TAG, "Click CONNECT button and connect start");
                if (mBtAdapter != null) {
                    if (!mBtAdapter.isEnabled()) {
                        btTurnOnDialog();
                    } else {
                        Log.d(TAG, "BT on connect start");
                        connectDevice(mBTAddress);
                        // Sends a usage log event only when a connect is actually started, not
                        // when the enable-Bluetooth dialog is shown.
                        new GsimLoggerUtil.Builder("IT05G").buildAndSend();
                    }
                }
            }
        }
    };

    /**
     * Bound through initBind; this is where the bound service is attached and where the first
     * auto-connect decision is made.
     */
    public ServiceConnection remoteConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(TAG, "onServiceConnected()");
            // Both references are set, so methods that read either field see the bound service.
            remoteService = mMyRemoteService = IBTRemoteService.Stub.asInterface(service);
            if (remoteService != null) {
                try {
                    if (remoteService.isOnTransferring()) {
                        Log.d(TAG, "isOnTransferring");
                        // If a file transfer is already running when the service binds, the
                        // service's file transfer manager is sent code 100.
                        remoteService.sendMessageToFileTransferManager(100);
                    }
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
                try {
                    // The key is this activity's toString, the same string that getKeyString
                    // returns, so the service can match this callback to this registration.
                    remoteService.registerCallBack(remoteCallBack, MainTabActivity.this.toString());
                    // Tells registered handlers that the service reference is now available so
                    // they can start querying it.
                    sendAllCMHandler(HANDLER_UPDATE_REMOTE_SERVICE, 0, 0);
                    if (mBTHandler != null) {
                        // updateMainScreen runs later on the handler thread; the remaining checks
                        // here run before it.
                        mBTHandler.obtainMessage(HANDLER_UPDATE_MAIN_ACTIVITY).sendToTarget();
                        Log.d(TAG, "mFirstConnection:" + mFirstConnection);
                        Log.d(TAG,
                                "getUserConnectionState:"
                                        + Util.getUserConnectionState(getApplication()));
                        // If the device is already linked, the registry is marked connected and
                        // the method returns, which also skips the IsConnected refresh at the end.
                        if (remoteService.isConnected(getDeviceId_2())) {
                            remoteService
                                    .updateDeviceRegistryConnectionState(2);
                            Log.d(TAG,
                                    "updateDeviceRegistryConnectionState : "
                                            + "BT_CONNECTED");
                            return;
                        } else {
                            Log.d(TAG, "getLaunchMode:" + getLaunchMode);
                            Log.d(TAG,
                                    "Connection request User:"
                                            + Util.getUserConnectionState(getApplication()));
                            Log.d(TAG, "FirstConnection:" + mFirstConnection);
                            Log.d(TAG, "FotaEnable:" + remoteService.isFOTAEnable());

                            // While FOTA is enabled or a transfer is running, no connect is
                            // attempted and the registry state is left unchanged.
                            if (!remoteService.isFOTAEnable() && !remoteService.isOnTransferring()) {
                                // This condition reduces to: auto-connect when the user connection
                                // state is set, when this is the first connection after the setup
                                // wizard or a device change, or when the launch mode is 1001, 1002,
                                // 1003 or 1006. The
                                // last clause only covers mode 1001, because its other two parts
                                // are already handled by the earlier terms.
                                if (Util.getUserConnectionState(getApplication()) ||
                                        getLaunchMode == 1002 ||
                                        getLaunchMode == 1003 ||
                                        getLaunchMode == 1006 ||
                                        mFirstConnection ||
                                        ((!Util.getUserConnectionState(getApplication()))
                                                && (getLaunchMode == 1001)
                                                && !mFirstConnection)) {

                                    // A null adapter here raises an exception that the
                                    // NullPointerException handler below catches, so the registry
                                    // update is skipped.
                                    if (!mBtAdapter.isEnabled()) {
                                        btTurnOnDialog();
                                    } else {
                                        Log.d(TAG, "BT on connect start");
                                        connectDevice(mBTAddress);
                                    }

                                }
                                // The registry is marked disconnected whether or not a connect was
                                // just requested; a later SPP callback reports success.
                                remoteService
                                        .updateDeviceRegistryConnectionState(1);
                                Log.d(TAG, "updateDeviceRegistryConnectionState : "
                                        + "BT_DISCONNECTED");
                            } else {
                                return;
                            }
                        }
                    } else {
                        // Without a BTHandler the callback cannot deliver events, so it is removed
                        // from the service again.
                        try {
                            remoteService.unregisterCallBack(remoteCallBack);
                        } catch (RemoteException e3) {
                            e3.printStackTrace();
                        }
                    }
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
                Log.d(TAG, "load remoteservice = " + remoteService);
                try {
                    // Reached only on the not-connected path or after a caught exception; the
                    // already-connected path returned earlier.
                    IsConnected = remoteService.isConnected(mBTAddress);
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            } else {
                Log.d(TAG, "remoteService is NULL");
            }
        }

        // The finally block makes sure both service references are cleared even if unregistering
        // throws because the service has gone away.
        public void onServiceDisconnected(ComponentName className) {
            Log.i(TAG, "onServiceDisconnected()");
            try {
                remoteService.unregisterCallBack(remoteCallBack);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            } finally {
                remoteService = mMyRemoteService = null;
            }
        }

    };

    /**
     * Returns the instance that onCreate stored; when none is stored it constructs one directly.
     */
    public static synchronized MainTabActivity getInstance() {
        if (mMainTabActivity == null) {
            mMainTabActivity = new MainTabActivity();
        }
        return mMainTabActivity;
    }

    /**
     * Creates BTHandler before binding, so callbacks arriving after onServiceConnected always have
     * a handler to post to.
     */
    private void initBind() {
        Log.i(TAG, "initBind()::" + mIsBind);
        mBTHandler = new BTHandler(this);
        remoteService = ApplicationClass.getRemoteService();

        if (!mIsBind) {
            // The intent names the AIDL interface and is limited to this app's package, so only
            // the in-app service is bound.
            Intent bindIntent = new Intent(IBTRemoteService.class.getName());
            bindIntent.setPackage(getPackageName());
            // Binds through the application context, which is why onDestroy must also unbind
            // through getApplicationContext.
            mIsBind = getApplicationContext().bindService(bindIntent, remoteConnection,
                    Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
        }
    }

    /* callback for Main */
    private IBTRemoteServiceCallBack remoteCallBack = new IBTRemoteServiceCallBack.Stub() {

        // Runs on a binder thread: any still-queued message with the same code is dropped, so only
        // the latest arguments for that code are handled.
        @Override
        public void handleServiceCommand(int msg, int arg1, int arg2) throws RemoteException {
            mBTHandler.removeMessages(msg);
            mBTHandler.obtainMessage(msg, arg1, arg2).sendToTarget();
        }

        @Override
        public String getKeyString() throws RemoteException {
            return MainTabActivity.this.toString();
        }

        // Runs on a binder thread. State 0 means the link is down, -1 means the connect failed and
        // 3 means connected; other values are ignored.
        @Override
        public void sppStatusChange(int connectionState) throws RemoteException {
            Log.i(TAG, " +++ sppStatusChange:" + connectionState);
            if (connectionState == 0) {
                Log.d(TAG, "Spp STATE_NONE");
                IsConnected = false;
                // Child screens are told to close their second-level pages and that SPP is down,
                // before local dialogs and views are updated.
                sendAllCMHandler(UhmConstants.MESSAGE_APP_CLEAN_SECOND_DEPTH, 0, 0);
                sendAllCMHandler(ServiceCallBack.CB_SPP_NONE, 0, 0);

                // Cancels the 20-second disconnect timeout and sends 0x00 so the user connection
                // state is cleared, which ends a disconnect started by disconnectDevice.
                if (mDisConnectHandler != null) {
                    mDisConnectHandler.removeMessages(0x04);
                    mDisConnectHandler.sendEmptyMessage(0x00);
                }
                // Any open enable-Bluetooth, disconnect or profile-failure dialog is closed,
                // because none of them applies once the link is gone.
                if (mBtTurnOnDialog != null && mBtTurnOnDialog.isShowing()) {
                    mBtTurnOnDialog.dismiss();
                    mBtTurnOnDialog = null;
                }
                if (disconnectDialog != null && disconnectDialog.isShowing()) {
                    disconnectDialog.dismiss();
                    disconnectDialog = null;
                }
                if (mConnectionProfileFailDialog != null && mConnectionProfileFailDialog.isShowing()) {
                    mConnectionProfileFailDialog.dismiss();
                    mConnectionProfileFailDialog=null;
                }
                mUiHandler.post(new Runnable() {
                    public void run() {
                        Log.d(TAG, "setDisconnectedInfoTab() !!!");
                        setDisconnectedInfoTab();
                    }
                });
            } else if (connectionState == -1) {
                Log.d(TAG, "CONNECTION_FAILED");
                IsConnected = false;
                sendAllCMHandler(ServiceCallBack.CB_SPP_NONE, 0, 0);
                sendAllCMHandler(HANDLER_CONNECTION_FAIL_DIALOG, 0, 0);

                // Sends the timeout code at once instead of waiting 30 seconds, so the connect
                // handler shows the failure toast now, unless the service still reports the device
                // as connected.
                if (mConnectHandler != null) {
                    mConnectHandler.sendEmptyMessage(0x04);
                }
                mUiHandler.post(new Runnable() {
                    public void run() {
                        Log.d(TAG, "setDisconnectedInfoTab() !!!");
                        setDisconnectedInfoTab();
                    }
                });
            } else if (connectionState == 3) {
                Log.d(TAG, "Spp STATE_CONNECTED");
                IsConnected = true;
                sendAllCMHandler(ServiceCallBack.CB_SPP_CONNECTED, 0, 0);

                // Code 0x03 makes the connect handler store the user's choice to connect and
                // cancel the pending timeout.
                if (mConnectHandler != null) {
                    mConnectHandler.sendEmptyMessage(0x03);
                }
                mUiHandler.post(new Runnable() {
                    public void run() {
                        Log.d(TAG, "setConnectedInfoTab() !!!");
                        setConnectedInfoTab();
                    }
                });
            }

        }


        // A profile failure is handled in two ways: BTHandler opens the Bluetooth-settings dialog,
        // and child screens get CB_PROFILE_FAIL followed by CB_SPP_NONE.
        @Override
        public void profileConnectionFail() throws RemoteException {
            Log.i(TAG, "++ profileConnectionFail() ++");
            mBTHandler.obtainMessage(ServiceCallBack.CB_PROFILE_FAIL).sendToTarget();
            sendAllCMHandler(ServiceCallBack.CB_PROFILE_FAIL, 0, 0);
            sendAllCMHandler(ServiceCallBack.CB_SPP_NONE, 0, 0);
        }

    };

    /**
     * Registered in onResume and unregistered in onPause, so these broadcasts are handled only
     * while the activity is in the foreground.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            final String action = intent.getAction();
            switch (action) {

                case "com.samsung.accessory.beans.service.action.OTG_MOUNTED":
                    Log.d(TAG, "sendAllCMHandler(HANDLER_OTG_MOUNTED)");
                    sendAllCMHandler(HANDLER_OTG_MOUNTED, 0, 0);
                    // The flag is set after the handlers are notified and before the views are
                    // refreshed, so setDisconnectedInfoTab hides the connect button while storage
                    // is mounted.
                    IsOTGConnected = true;
                    setDisconnectedInfoTab();
                    break;
                case "com.samsung.accessory.beans.service.action.OTG_UNMOUNTED":
                    Log.d(TAG, "sendAllCMHandler(HANDLER_OTG_UNMOUNTED)");
                    sendAllCMHandler(HANDLER_OTG_UNMOUNTED, 0, 0);
                    IsOTGConnected = false;
                    setDisconnectedInfoTab();
                    break;

                // All three music-list actions become the same HANDLER_MUSIC_STATUS_UPDATED
                // message; receivers re-query the service for the details.
                case "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_CURRENT_MUSIC_STATUS":
                case "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_MUSIC_LIST_DB":
                case "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_PLAYLIST_INDEX":
                    Log.d(TAG, "sendAllCMHandler(HANDLER_MUSIC_STATUS_UPDATED)");
                    sendAllCMHandler(HANDLER_MUSIC_STATUS_UPDATED, 0, 0);
                    break;

                case "com.samsung.accessory.beans.service.MediaPathManager.ACTION_ON_CHANGED_MEDIA_PATH_STATE":
                    Log.d(TAG, "sendAllCMHandler(HANDLER_MEDIA_PATH_STATE_CHANGED)");
                    sendAllCMHandler(HANDLER_MEDIA_PATH_STATE_CHANGED, 0, 0);
                    break;

                case BluetoothAdapter.ACTION_STATE_CHANGED:

                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.d(TAG, "BT is turning off or off");
                            break;
                        // When the adapter reaches STATE_ON, a connect to the current address is
                        // started one second (1000 ms) later; turning off is only logged.
                        case BluetoothAdapter.STATE_ON:
                            Log.d(TAG, "Now BT is on. Try to connect");
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    connectDevice(mBTAddress);
                                }
                            }, 1000);
                            break;
                        default:
                            break;
                    }
                    break;
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    Log.d(TAG, "mBroadcastReceiver.onReceive() : "
                            + "BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED");
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Events for other devices are ignored; the comparison ignores case, so
                    // "aa:bb" and "AA:BB" count as the same address.
                    if (device == null || mBTAddress == null ||
                            !mBTAddress.equalsIgnoreCase(device.getAddress())) {
                        break;
                    }
                    int newState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                    Log.d(TAG, "mBroadcastReceiver.onReceive() : newState=" + newState);
                    // Only the final connected and disconnected states refresh the screen;
                    // intermediate connecting or disconnecting states are ignored.
                    switch (newState) {
                        case BluetoothProfile.STATE_CONNECTED:
                        case BluetoothProfile.STATE_DISCONNECTED:
                            updateMainScreen();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Registered in every onResume and unregistered here, on the first setup-complete
     * broadcast, or in onDestroy. If the service is not bound yet it binds, otherwise it connects
     * directly.
     */
    private final BroadcastReceiver mEULABroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.samsung.accessory.beans.service.action.ACTION_SETUPWIZARD_COMPLETE":
                    Log.d(TAG, "ACTION_EULA_CONPLETE");
                {
                    // After the wizard completes, the activity binds if it has not bound yet
                    // (onServiceConnected then decides whether to connect); otherwise it connects
                    // directly.
                    if (!mIsBind) {
                        initBind();
                    } else {
                        connectDevice(mBTAddress);
                    }
                    if (mEULABroadcastReceiver != null) {
                        unregisterReceiver(mEULABroadcastReceiver);
                    }
                }
                break;
            }
        }

    };

    /**
     * Called when the setup wizard returns result 2. It marks this as the first connection and
     * clears the first-launch flag for this device before binding, so onServiceConnected will
     * connect.
     */
    public void onSetupWizardFinished() {
        Log.i(TAG, "onSetupWizardFinished()");
        mFirstConnection = true;
        Util.setFirstPerf(getApplicationContext(), getDeviceId_2(), false);
        initBind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult() : requestCode=" + requestCode + ",  resultCode="
                + resultCode);
        // The result code is switched on, not the request code. Code 2 completes setup and code 1
        // closes this activity, because setup was abandoned.
        switch (resultCode) {
            case 2:
                /* Setup wizard finished */
                onSetupWizardFinished();
                break;
            case 1:
                /* Set up wizard canceled */
                Log.d(TAG, "EXIT_SETUPWIZARD");
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        setContentView(R.layout.activity_tab_main);

        LogAppInfo();
        MusicFwPreference.setFileManagerGuideIsShowing(this, false);
        // Publishes this instance for getInstance before any view or service work, so other
        // classes can reach it during creation.
        mMainTabActivity = this;

        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        this.tabLayout.addTab(this.tabLayout.newTab().setText(getResources().getString(R.string.main_tab_info)));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(getResources().getString(R.string.main_tab_settings)));

        this.viewPager = (ViewPager)findViewById(R.id.pager);
        this.adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        this.viewPager.setAdapter(this.adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        // Keeps the pager and the tabs in sync in both directions; each selection also asks child
        // screens to refresh the ambient state and logs the entry with the tab position.
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                Log.d(TAG, "onTabSelected()");
                sendAllCMHandler(ServiceCallBack.CB_UPDATE_AMBIENT, 0, 0);
                sendGSIMLoggingData("MF02G", tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabUnselected()");
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabReselected()");
            }
        });

        // From API 23 a light status bar with dark icons is used; on API 21 and 22 only the status
        // bar color is set.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (21 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 23) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.indicator_bar_color_los));
        }

        if (BralaDexUtil.isSEPDevice()) {
            Log.d(TAG, "## SEP Device ##");
        } else {
            Log.d(TAG, "$$ SDL Device $$");
        }

        DeviceStorageUtil.checkDevelopMode();

        if (mBtAdapter == null) {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        setTheme(R.style.WManagerActionBarTheme);

        mContext = this;
        // Phones are locked to portrait here; tablets get user-chosen orientation in onResume.
        if (!Utilities.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mBTAddress = getIntent().getStringExtra("deviceid");

        // Launch modes 1001, 1002, 1003 and 1006 are the values onServiceConnected treats as
        // requests to connect.
        getLaunchMode = getIntent().getIntExtra("launch_mode", -1);
        String bTAddressPerf = Util.getBTAddressPerf(MainTabActivity.this);
        Log.d(TAG, "Device Address : " + mBTAddress);
        Log.d(TAG, "Launch Mode : " + getLaunchMode);
        Log.d(TAG, " getBTAddressPerf : " + bTAddressPerf);
        // When both addresses exist and differ, the device has changed: the old SPP link is
        // dropped, the old device's registry rows are deleted, the change is recorded and a
        // connect to the new address is started.
        if (mBTAddress != null && bTAddressPerf != null) {
            if (mBTAddress.equals(bTAddressPerf)) {
                Log.d(TAG, "same device");
                Util.setChangeDeviceState(MainTabActivity.this, false);
            } else {
                Log.d(TAG, "differente device");
                Object obj = new Object();
                synchronized (obj) {
                    mContext.sendBroadcast(new Intent("com.samsung.accessory.beans.service.DISCONNECT_SPP_CONNECTION"));
                    int count = 0;
                    if (bTAddressPerf != null) {
                        count = RegistryDbManager.deleteDeviceIdRegistryData(bTAddressPerf,
                            MainTabActivity.this);
                        Log.d(TAG, "deleteDeviceIdRegistry Id(preference) : " + bTAddressPerf + " count : " + count);
                    } else {
                        Log.d(TAG, "BT Address is null! Please fix me");
                    }
                    Util.setChangeDeviceState(MainTabActivity.this, true);
                    if (!mBtAdapter.isEnabled()) {
                        btTurnOnDialog();
                    } else {
                        Log.d(TAG, "BT on connect start");
                        connectDevice(mBTAddress);
                        // The service may not be bound yet, so onServiceConnected connects.
                        mFirstConnection = true;
                    }
                }
                // The new address is stored only on the changed-device path, so later launches see
                // the same device and skip this block.
                Util.setBTAddressPerf(MainTabActivity.this, mBTAddress);
            }
        }


        // With no address in the intent, the stored address is used, and setDeviceId is given that
        // value before the base onCreate runs.
        if (mBTAddress == null) {
            mBTAddress = Util.getBTAddressPerf(MainTabActivity.this);
        }
        setDeviceId(mBTAddress);
        super.onCreate(savedInstanceState);
        mActionBarButtonSelectorId = R.drawable.action_bar_button_background_selector;

        // On the first launch for this address, the setup wizard is started for a result and
        // binding waits for onActivityResult; otherwise binding and tab logging happen at once.
        if (Util.getFirstPerf(MainTabActivity.this, mBTAddress)) {
            Log.i(TAG, "First app launch");
            Util.setFirstOobeTip(mContext, true);
            final Intent intent = new Intent(this, SetupWizardFragmentActivity.class);
            intent.putExtra("class", SetupWizardEULAActivity.class.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 0);
        } else {
            Log.i(TAG, "Not first app launch ");
            Util.setFirstOobeTip(mContext, false);
            initBind();
            sendGSIMLoggingData("MF02G", this.tabLayout.getSelectedTabPosition());
        }
        // Runs after the bind is requested, so on a first bind init_layout may see no service yet
        // and show the disconnected state.
        init_layout();
        mGSIMLoggerManager = new GSIMLoggerManager();
        try {
            // The missed-call observer is registered only if the application already holds a
            // service instance; otherwise this step is skipped for this creation.
            if (ApplicationClass.getRemoteService() != null) {
                ApplicationClass.getRemoteService().registerMissedCallObserver();
                Log.d(TAG, "register MissedCallObserver for M/N");
            } else {
                Log.d(TAG, "no remote service 1");
            }
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }

    }

    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // Intents delivered to the existing instance are handed to MainIntentManager, which
        // decides how to act on them.
        MainIntentManager.onNewIntent(this, intent);
    }

    private void init_layout() {
        Log.i(TAG, "init_layout()");

        mMainLinearLayout = (LinearLayout) findViewById(R.id.main_layout);
        mMainConnectionBtnLayout = (LinearLayout) findViewById(R.id.main_connection_layout);

        /* disconnected */
        mDeviceConnectState = (TextView) findViewById(R.id.connection_txt);
        mDeviceConnectStateBtn = (Button) findViewById(R.id.connection_btn);
        mDeviceConnectStateProgress = (ProgressBar) findViewById(R.id.connect_progressbar);
        // The progress spinner is tinted only on API 21 and above.
        if (Build.VERSION.SDK_INT > 20) {
            mDeviceConnectStateProgress.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(mContext, R.color.progress_color),
                    PorterDuff.Mode.SRC_IN);
        }

        remoteService = ApplicationClass.getRemoteService();
        if (remoteService != null) {
            try {
                IsConnected = remoteService.isConnected(mBTAddress);
                // The registration status 12 is sent for this address only when a health app is
                // installed at a supported version.
                if (Util.IsInstalledSHealthPackage(getApplicationContext()) && Util.isAvailableShealthVersion(getApplicationContext())) {
                    remoteService.setRegisterDeviceStatus(mBTAddress, 12);
                }
                IsOTGConnected = remoteService.isOTGConnected();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            Log.d(TAG, "remote::" + remoteService);
            Log.d(TAG, "IsConnected::" + IsConnected);
        } else {
            Log.e(TAG,"remote service is null!!!");
        }

        /* initialize view on Remote service status */
        if (IsConnected) {
            setConnectedInfoTab();
        } else {
            setDisconnectedInfoTab();
        }
    }

    /**
     * Hides the connect button area and the spinner; other views are not changed here.
     */
    private void setConnectedInfoTab() {
        Log.i(TAG, "setConnectedInfoTab()");
        mMainConnectionBtnLayout.setVisibility(View.GONE);
        mDeviceConnectStateProgress.setVisibility(View.GONE);
    }

    private void setDisconnectedInfoTab() {
        Log.i(TAG, "setDisconnectedInfoTab()::connection + OTG::" + IsConnected + " / "
                + IsOTGConnected);
        // While a connect attempt has a pending 0x03 or 0x04 message, the spinner is left showing
        // instead of the button. When IsConnected is true, neither branch below runs and nothing
        // changes.
        if (mConnectHandler != null
                && (mConnectHandler.hasMessages(0x03) || mConnectHandler.hasMessages(0x04))) {
            Log.d(TAG, "connecting...");
            return;
        }
        /* initialize view on OTG status */
        if (!IsConnected && IsOTGConnected) {
            Log.d(TAG, "isConnected false and OTG Connected");
            mMainConnectionBtnLayout.setVisibility(View.GONE);
            mDeviceConnectStateProgress.setVisibility(View.GONE);
        } else if (!IsConnected && !IsOTGConnected) {
            Log.d(TAG, "NOT CONNECTED");
            mMainConnectionBtnLayout.setVisibility(View.VISIBLE);
            mDeviceConnectStateBtn.setVisibility(View.VISIBLE);
            mDeviceConnectStateProgress.setVisibility(View.GONE);
            mDeviceConnectStateBtn.setOnClickListener(setOnclickListener);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "onCreateOptionsMenu()");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_more_menu, menu);
        return true;
    }

    /**
     * Every selection is logged first, with the menu item id mapped by sendGSIMLoggingData; ids
     * not in that map are not logged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        sendGSIMLoggingData("MF01G", item.getItemId());
        switch (item.getItemId()) {
            case R.id.menu_connect_i: {
                // The connect entry uses both the current address and the stored one; when
                // Bluetooth is off, it only shows the enable dialog and returns.
                String bTAddress = Util.getBTAddressPerf(getApplicationContext());
                if (mBtAdapter != null) {
                    if (!mBtAdapter.isEnabled()) {
                        btTurnOnDialog();
                        return true;
                    } else {
                        Log.d(TAG, "BT on connect start");
                        connectDevice(mBTAddress);
                    }
                }
                if (bTAddress != null) {
                    connectDevice(bTAddress);
                }
                return true;
            }
            case R.id.menu_diconnect_i: {
                String bTAddress = Util.getBTAddressPerf(getApplicationContext());
                if (bTAddress != null) {
                    disconnectDevice(bTAddress);
                }
                return true;
            }
            case R.id.menu_connect_new_gear: {
                Log.d(TAG, "onClicked popupmenu add new device");
                // The new-device screen is told whether the current device is connected; if the
                // service call throws, the screen is not opened.
                try {
                    startNewDeviceActivity(remoteService != null
                            && remoteService.isConnected(getDeviceId_2()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return true;
            }
            case R.id.contact_us: {
                Log.d(TAG, "onClicked popupmenu contact_us");
                startSamsungMembers();
                return true;
            }
            case R.id.menu_help: {
                Log.d(TAG, "onClicked popupmenu user manual");
                startUserManual();
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Visibility is set only when the inflated more-menu is present; Connect is shown only when
     * disconnected, Disconnect only when connected, and Help always.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isConnected = false;
        if (menu.findItem(R.id.menu_connect_new_gear) != null) {
            try {
                if (remoteService != null) {
                    isConnected = remoteService.isConnected(getDeviceId_2());
                } else {
                    Log.e(TAG, "remoteService is null");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            decideConnectVisibility(menu, isConnected);
            decideDisconnectVisibility(menu, isConnected);
            decidedHelpVisibility(menu);
            decideMUSEVisibility(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void decidedHelpVisibility(Menu menu) {
        MenuItem user_manual = menu.findItem(R.id.menu_help);
        user_manual.setVisible(true);
    }

    private void decideConnectVisibility(Menu menu, boolean connected) {
        MenuItem mConnect = menu.findItem(R.id.menu_connect_i);
        if (connected) {
            mConnect.setVisible(false);
        } else {
            mConnect.setVisible(true);
        }
    }

    private void decideDisconnectVisibility(Menu menu, boolean connected) {
        MenuItem mDisconnect = menu.findItem(R.id.menu_diconnect_i);
        if (connected) {
            mDisconnect.setVisible(true);
        } else {
            mDisconnect.setVisible(false);
        }
    }

    /**
     * The contact entry is shown only if the support package is installed and its version passes
     * isSupportedVersionSamsungMembers.
     */
    private void decideMUSEVisibility(Menu menu) {
        if (Util.isPackageExist(mContext, "com.samsung.android.voc")) {
            if (isSupportedVersionSamsungMembers("com.samsung.android.voc")) {
                MenuItem contact_us = menu.findItem(R.id.contact_us);
                contact_us.setVisible(true);
            } else {
                MenuItem contact_us = menu.findItem(R.id.contact_us);
                contact_us.setVisible(false);
            }
        } else {
            MenuItem contact_us = menu.findItem(R.id.contact_us);
            contact_us.setVisible(false);
        }
    }

    /**
     * Compares the installed version code against 170001000; for example 170000999 returns false
     * and 170001000 returns true, and a missing package returns false.
     */
    public boolean isSupportedVersionSamsungMembers(String packageName) {
        PackageInfo info;
        boolean support = false;
        try {
            info = mContext.getPackageManager().getPackageInfo(packageName, 0);
            int versionCode = info.versionCode;
            if (versionCode >= 170001000) {
                support = true;
            } else {
                support = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            support = false;
        }
        return support;
    }

    /**
     * Opens the support app's contact page through its custom URI scheme, passing this app's
     * identifiers as extras.
     */
    private void startSamsungMembers() {
        Intent i_contactUs = new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs"));
        i_contactUs.putExtra("packageName", "com.samsung.android.app.watchmanager");
        i_contactUs.putExtra("appId", "YOUR_APP_ID");
        i_contactUs.putExtra("appName", "Samsung Gear");
        startActivity(i_contactUs);
    }


    public void startUserManual() {
        Log.d(TAG, "startUserManual()");
        // A connectivity status of 0 or more opens the manual page in a browser; a negative status
        // shows the no-network dialog with a regional message variant.
        if (Util.getConnectivityStatus() >= 0) {

            String sm_value = "http://www.manual.example/m-manual/mod/SM-R140";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sm_value));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "ActivityNotFoundException:" + intent.getAction() + "_" + sm_value);
            }
        } else {
            // The dialog's OK handler dismisses it and clears the field, so a later call builds a
            // fresh dialog.
            noNetworkDialog = new CustomDialog(mContext, 11);
            noNetworkDialog.setTitleText(getString(R.string.no_network_connect));
            if (!Utilities.isChinaModel()) {
                noNetworkDialog.setMessageText(getString(R.string.no_network_connect_description));
            } else {
                noNetworkDialog.setMessageText(getString(R.string.no_network_connect_description_chn));
            }
            noNetworkDialog.setOkHandler(new Handler() {
                public void handleMessage(Message msg) {
                    if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
                        noNetworkDialog.dismiss();
                        noNetworkDialog = null;
                    }
                }
            });
            noNetworkDialog.show();
        }
    }

    public void setActionBarTitle(int resId) {
        Log.d(TAG, "setActionBarTitle() : " + resId);
        getActionBarHelper().setActionBarTitle(resId);
    }

    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Sends the FOTA status report on destroy only if the user did not leave with
        // onUserLeaveHint and no report is marked as sent, then marks it as sent.
        if (mAppIsBackground == false && Util.getGSIMStatusDataIsSent() == false) {
            if (mGSIMLoggerManager == null) {
                mGSIMLoggerManager = new GSIMLoggerManager();
            }
            mGSIMLoggerManager.sendCurrentFOTAStatusFeature();
            Util.setGSIMStatusDataIsSent(true);
            mAppIsBackground = false;
        }

        LogAppInfo();

        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
            disconnectDialog = null;
        }
        if (mBtTurnOnDialog != null && mBtTurnOnDialog.isShowing()) {
            mBtTurnOnDialog.dismiss();
            mBtTurnOnDialog = null;
        }
        if (mConnectionProfileFailDialog != null && mConnectionProfileFailDialog.isShowing()) {
            mConnectionProfileFailDialog.dismiss();
            mConnectionProfileFailDialog = null;
        }
        if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
            noNetworkDialog.dismiss();
            noNetworkDialog = null;
        }

        // Unregisters from the service the callback was registered with; remoteService is cleared
        // only if it is that same object, so an application-wide instance that differs is kept.
        if (mMyRemoteService != null) {
            try {
                mMyRemoteService.unregisterCallBack(remoteCallBack);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            if (mMyRemoteService.equals(remoteService)) {
                remoteService = null;
            }
        }
        if (mIsBind) {
            getApplicationContext().unbindService(remoteConnection);
            mIsBind = false;
        }

        // Clearing the callback and connection objects drops the service's path back into this
        // destroyed activity.
        remoteCallBack = null;
        mMyRemoteService = null;
        remoteConnection = null;

        // Pending connect and disconnect timeouts are removed, so no toast or broadcast fires
        // after destroy.
        if (mConnectHandler != null) {
            mConnectHandler.removeCallbacksAndMessages(null);
        }

        if (mDisConnectHandler != null) {
            mDisConnectHandler.removeCallbacksAndMessages(null);
        }

        finishAllActivity();

        // The setup receiver may already have been unregistered by its own onReceive, so the
        // resulting IllegalArgumentException is expected and only logged.
        try {
            unregisterReceiver(mEULABroadcastReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "EULA receiver already unregistered");
        }

        if (mMainTabActivity == this) {
            mMainTabActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Returns 2 when the service reports the device as connected and 1 when it does not; it
     * returns 0 when there is no service or the call throws.
     */
    @Override
    public int getDeviceStatus() {
        Log.d(TAG, "getDeviceStatus()");
        boolean isConnected = false;
        int status = 0;

        if (remoteService != null) {
            try {
                isConnected = remoteService.isConnected(getDeviceId_2());
            } catch (RemoteException e) {
                e.printStackTrace();
                return status;
            } catch (NullPointerException ne) {
                ne.printStackTrace();
                return status;
            }

            if (isConnected) {
                status = 2;
            } else {
                status = 1;
            }
        } else {
            Log.d(TAG, "remoteService is null");
            return status;
        }

        return status;
    }

    /**
     * Uses the stored alias; only when it is exactly "No Name" is the base class lookup tried, and
     * a null result from that lookup keeps "No Name".
     */
    @Override
    public String getDeviceName(String deviceId) {
        String deviceName = Util.getDeviceAliasName(deviceId);

        if ("No Name".equals(deviceName)) {
            String name = getDeviceNameByDeviceId(deviceId);
            if (name != null) {
                deviceName = name;
            }
        }

        return deviceName;
    }

    protected void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();

        // The main receiver is registered here and removed in onPause, while the setup receiver is
        // registered again on every resume.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.samsung.accessory.beans.service.action.OTG_MOUNTED");
        intentFilter.addAction("com.samsung.accessory.beans.service.action.OTG_UNMOUNTED");
        intentFilter.addAction("com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_CURRENT_MUSIC_STATUS");
        intentFilter.addAction("com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_MUSIC_LIST_DB");
        intentFilter.addAction("com.samsung.accessory.beans.service.MediaPathManager.ACTION_ON_CHANGED_MEDIA_PATH_STATE");
        intentFilter.addAction("com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_PLAYLIST_INDEX");
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(mBroadcastReceiver, intentFilter);

        IntentFilter intentFilterEULA = new IntentFilter();
        intentFilterEULA.addAction("com.samsung.accessory.beans.service.action.ACTION_SETUPWIZARD_COMPLETE");
        registerReceiver(mEULABroadcastReceiver, intentFilterEULA);

        // Refreshes the views from the service, since connection changes may have been missed
        // while the receivers were unregistered.
        updateMainScreen();

        // For example, after a normal start the report is sent here. After the user pressed Home,
        // the else branch instead resets both flags, so returning from the background sends
        // nothing.
        if (mAppIsBackground == false && Util.getGSIMStatusDataIsSent() == false) {
            if (mGSIMLoggerManager == null) {
                mGSIMLoggerManager = new GSIMLoggerManager();
            }
            mGSIMLoggerManager.sendCurrentFOTAStatusFeature();
        } else {
            Util.setGSIMStatusDataIsSent(false);
            mAppIsBackground = false;
        }

        if (Utilities.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        Log.d(TAG, "onResume()_end");
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause()");
        // Pairs with the registration in onResume; the field is final and always set, so the null
        // check never skips this.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
        // Sets the fade transition for the change that is in progress as the activity stops.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public void onUserLeaveHint() {
        Log.i(TAG, "onUserLeaveHint()");
        // Marks a user-initiated move to the background, which onResume and onDestroy read to
        // decide on the FOTA status report.
        mAppIsBackground = true;
        super.onUserLeaveHint();
    }

    public void addCMHandler(Handler CMHandler) {
        mCMHandler.add(CMHandler);
    }

    public void removeCMHandler(Handler CMHandler) {
        mCMHandler.remove(CMHandler);
    }

    /**
     * Returns true when the handler is not in the list yet, so a true result means it is safe to
     * add without a duplicate.
     */
    public boolean checkCMHandler(Handler CMHandler) {
        return !mCMHandler.contains(CMHandler);
    }

    /**
     * A new Message is built for each handler, because one Message object cannot be queued to
     * several handlers.
     */
    public void sendAllCMHandler(int cmCbMessage, int arg1, int arg2) {
        for (int i = 0; i < mCMHandler.size(); i++) {
            Message msg = new Message();
            msg.what = cmCbMessage;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            mCMHandler.get(i).sendMessage(msg);
        }
    }

    /**
     * Runs service events on the thread that created it in initBind; the weak reference lets it
     * ignore messages that arrive after the activity has been collected.
     */
    public class BTHandler extends Handler {
        WeakReference<MainTabActivity> mRef;

        BTHandler(final MainTabActivity wFR) {
            mRef = new WeakReference<MainTabActivity>(wFR);
        }

        @Override
        public void handleMessage(Message msg) {

            MainTabActivity mainTabActivity = mRef.get();

            Log.i(TAG, "handleMessage()" + "msg.what_" + msg.what + "_arg1_" + msg.arg1 + "_arg2_" + msg.arg2);
            if (mainTabActivity == null) {
                return;
            }
            try {

                // Most codes are passed on unchanged to the registered handlers, some only while
                // the activity is not destroyed; only a few codes also change this activity's own
                // views or state.
                switch (msg.what) {

                    case HANDLER_UPDATE_MAIN_ACTIVITY:
                        if (!mainTabActivity.isDestroyed()) {
                            mainTabActivity.updateMainScreen();
                        }
                        break;

                    case ServiceCallBack.CB_SA_RESET:
                        if (!mainTabActivity.isDestroyed()) {
                            Log.d(TAG, "MainService.CB_SA_RESET");
                            sendAllCMHandler(ServiceCallBack.CB_SA_RESET, msg.arg1, msg.arg2);
                        }
                        break;

                    case ServiceCallBack.CB_SA_MODE:
                        if (!mainTabActivity.isDestroyed()) {
                            Log.d(TAG, "MainService.CB_SA_MODE");
                            sendAllCMHandler(ServiceCallBack.CB_SA_MODE, msg.arg1, msg.arg2);
                        }
                        break;

                    case ServiceCallBack.CB_VOL_LV:
                        if (!mainTabActivity.isDestroyed()) {
                            Log.d(TAG, "MainService.CB_VOL_LV");
                            sendAllCMHandler(ServiceCallBack.CB_VOL_LV, msg.arg1, msg.arg2);
                        }
                        break;

                    case ServiceCallBack.CB_BATT_LV:
                        if (!mainTabActivity.isDestroyed()) {
                            Log.d(TAG, "MainService.CMD_SET_BATT_LV");
                            // The left and right levels are only logged by checkBattery; child
                            // screens get CB_BATT_LV with zero arguments and must read the levels
                            // from the service.
                            mainTabActivity.checkBattery(msg.arg1, msg.arg2);
                        }
                        break;

                    case ServiceCallBack.CB_SPP_CONNECTED:
                        Log.d(TAG, "MainService.CB_SPP_CONNECTED");
                        setConnectedInfoTab();
                        break;

                    case ServiceCallBack.CB_PROFILE_FAIL:
                        Log.d(TAG, "CB_PROFILE_FAIL");
                        // Shows the dialog that leads to Bluetooth settings; this runs on the
                        // handler thread, not on the binder thread that reported the failure.
                        connectionProfileFail();
                        break;

                    case ServiceCallBack.CB_CONNECTED_MR2:
                    {
                        Log.d(TAG, "CB_CONNECTED_MR2");
                        sendAllCMHandler(ServiceCallBack.CB_CONNECTED_MR2, msg.arg1, msg.arg2);
                    }
                    break;

                    case ServiceCallBack.CB_DEBUG_STATUS:
                    {
                        if (!mainTabActivity.isDestroyed()) {
                            Log.d(TAG, "MainService.CB_DEBUG_STATUS");
                            sendAllCMHandler(ServiceCallBack.CB_DEBUG_STATUS, msg.arg1, msg.arg2);
                        }
                    }
                    break;
                    case ServiceCallBack.CB_STORAGE_STATUS_RESPONSE:
                    {
                        if (!mainTabActivity.isDestroyed()) {
                            Log.d(TAG, "MainService.CB_STORAGE_STATUS_RESPONSE");
                            sendAllCMHandler(ServiceCallBack.CB_STORAGE_STATUS_RESPONSE, msg.arg1, msg.arg2);
                        }
                    }
                    break;
                    case ServiceCallBack.CB_HEALTH_DATA_RECEIVE:
                        if (!mainTabActivity.isDestroyed()) {
                            Log.d(TAG, "MainService.CB_HEALTH_DATA_RECEIVE");
                            sendAllCMHandler(ServiceCallBack.CB_HEALTH_DATA_RECEIVE, msg.arg1, msg.arg2);
                        }
                        break;

                    case ServiceCallBack.CB_SETTINGS_AMBIENTSOUND_MODE:
                        if (!mainTabActivity.isDestroyed()) {
                            Log.d(TAG, "MainService.CB_SETTINGS_AMBIENTSOUND_MODE");
                            sendAllCMHandler(ServiceCallBack.CB_SETTINGS_AMBIENTSOUND_MODE, msg.arg1, msg.arg2);
                        }
                        break;

                    case ServiceCallBack.CB_WEARING_DETECTION:
                        if (!mainTabActivity.isDestroyed()) {
                            Log.d(TAG, "MainService.CB_WEARTING_DETECTION");
                            sendAllCMHandler(ServiceCallBack.CB_WEARING_DETECTION, msg.arg1, msg.arg2);
                        }
                        break;

                    case ServiceCallBack.CB_CALL_STATE:
                    {
                        Log.d(TAG, "CB_CALL_STATE");
                        sendAllCMHandler(ServiceCallBack.CB_CALL_STATE, msg.arg1, msg.arg2);
                    }
                    break;

                    case ServiceCallBack.CB_UPDATE_AMBIENT:
                    {
                        Log.d(TAG, "CB_UPDATE_AMBIENT");
                        sendAllCMHandler(ServiceCallBack.CB_UPDATE_AMBIENT, msg.arg1, msg.arg2);
                    }
                    break;
                    case ServiceCallBack.CB_CHANGE_DEVICE_ADDRESS:
                    {
                        Log.d(TAG, "CB_CHANGE_DEVICE_ADDRESS");

                        // Child screens are told first; then the address is read again from
                        // preferences and passed to the base class, so later calls target the new
                        // device.
                        sendAllCMHandler(ServiceCallBack.CB_CHANGE_DEVICE_ADDRESS, msg.arg1, msg.arg2);
                        mBTAddress = Util.getBTAddressPerf(mContext);
                        setDeviceId(mBTAddress);
                    }
                    break;

                    case ServiceCallBack.CB_CHANGE_COUPLED_STATUS:
                        if (!mainTabActivity.isDestroyed()) {
                            Log.d(TAG, "MainService.CB_CHANGE_COUPLED_STATUS");
                            sendAllCMHandler(ServiceCallBack.CB_CHANGE_COUPLED_STATUS, msg.arg1, msg.arg2);
                        }
                        break;

                    case ServiceCallBack.CB_LOCK_TOUCHPAD_STATUS:
                    {
                        Log.d(TAG, "CB_LOCK_TOUCHPAD_STATUS");
                        sendAllCMHandler(ServiceCallBack.CB_LOCK_TOUCHPAD_STATUS, msg.arg1, msg.arg2);
                    }
                    break;

                    case ServiceCallBack.CB_STOP_FIND_MY_GEAR:
                    {
                        sendAllCMHandler(ServiceCallBack.CB_STOP_FIND_MY_GEAR, msg.arg1, msg.arg2);
                        Log.d(TAG, "CB_STOP_FIND_MY_GEAR");
                    }
                    break;
                    case ServiceCallBack.CB_WORKOUT_CHANGE:
                    {
                        sendAllCMHandler(ServiceCallBack.CB_WORKOUT_CHANGE, msg.arg1, msg.arg2);
                        Log.d(TAG, "CB_WORKOUT_CHANGE");
                    }
                    break;
                    case ServiceCallBack.CB_MUTE_EARBUD_STATE:
                    {
                        sendAllCMHandler(ServiceCallBack.CB_MUTE_EARBUD_STATE, msg.arg1, msg.arg2);
                        Log.d(TAG, "CB_MUTE_EARBUD_STATE");
                    }
                    break;

                    default:
                        break;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does not pass the levels on: child screens receive CB_BATT_LV with zeros as both arguments.
     */
    private void checkBattery(int levelL, int levelR) {
        Log.i(TAG, "checkBattery() : L_" + levelL + "_R_" + levelR);
        sendAllCMHandler(ServiceCallBack.CB_BATT_LV, 0, 0);
        if (this.isDestroyed()) {
            Log.d(TAG, "this.isDestroyed() : " + this.isDestroyed());
            return;
        }
    }

    /**
     * Does nothing once the activity is destroyed or while no service is held; a RemoteException
     * leaves the views as they were.
     */
    private void updateMainScreen() {

        Log.i(TAG, "updateMainScreen()");

        if (this.isDestroyed()) {
            Log.d(TAG, "if(this.isDestroyed())");
            return;
        }

        if (remoteService != null) {
            try {
                if (remoteService.isConnected(getDeviceId_2())) {
                    // Name, levels and charging state are read and logged; only checkBattery, the
                    // connected layout and the CB_SPP_CONNECTED broadcast follow from them.
                    String name = remoteService.getBTDeviceName();
                    int levelL = remoteService.getBTDeviceBatLvL();
                    int levelR = remoteService.getBTDeviceBatLvR();
                    int state = remoteService.getBTChargingState();
                    Log.d(TAG, "name : " + name);
                    Log.d(TAG, "levelL : " + levelL);
                    Log.d(TAG, "levelR : " + levelR);
                    Log.d(TAG, "state : " + state);
                    if (name == null) {
                        name = getResources().getString(R.string.app_name);
                    }
                    checkBattery(levelL, levelR);
                    setConnectedInfoTab();
                    sendAllCMHandler(ServiceCallBack.CB_SPP_CONNECTED, 0, 0);

                } else {
                    setDisconnectedInfoTab();
                    Log.d(TAG, "Device is not Connected");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Both buttons check that the dialog is still showing before acting, so a dialog already
     * closed by sppStatusChange or onDestroy does nothing.
     */
    private void btTurnOnDialog() {
        Log.d(TAG, "btTurnOnDialog()");
        mBtTurnOnDialog = new CustomDialog(mContext, 18);
        mBtTurnOnDialog.setMessageText(getString(R.string.turn_on_bluetooth_dialog_content));

        mBtTurnOnDialog.setOkHandler(new Handler() {
            public void handleMessage(Message msg) {
                if (mBtTurnOnDialog != null && mBtTurnOnDialog.isShowing()) {
                    new BTEnableTask().execute();
                    Log.d(TAG, "BT off...turn on BT.");
                    mBtTurnOnDialog.dismiss();
                    mBtTurnOnDialog = null;
                }
            }
        });

        mBtTurnOnDialog.setCancelHandler(new Handler() {
            public void handleMessage(Message msg) {
                if (mBtTurnOnDialog != null && mBtTurnOnDialog.isShowing()) {
                    mBtTurnOnDialog.dismiss();
                    mBtTurnOnDialog = null;
                }
            }
        });
        mBtTurnOnDialog.show();
    }

    /**
     * enable() runs on a background thread, and onPreExecute starts the connect attempt on the
     * main thread first. The STATE_ON broadcast then starts a second connect one second after the
     * adapter is on.
     */
    private class BTEnableTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            mBtAdapter.enable();
            return true;
        }

        @Override
        protected void onPreExecute() {
            connectDevice(mBTAddress);
            Log.d(TAG, "Showing dialog before enabling bt");
            super.onPreExecute();

        }

    }

    /**
     * Returns -1 without changing views while OTG storage is mounted or no service is held.
     * Otherwise it shows the spinner, arms a 30-second (30 * 1000 ms) timeout and returns 0
     * whether or not connectToHFP accepted the request.
     */
    private int connectDevice(String deviceId) {
        Log.i(TAG, "connectDevice");
        if (IsOTGConnected) {
            Log.d(TAG, " OTG Connected ");
            return -1;
        }

        else if (remoteService == null) {
            Log.d(TAG, "remote Service is null");
            return -1;
        }

        /* connection timeout handler */
        mConnectHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    /* CM Listener case */
                    case 0x03:
                        // Reached when sppStatusChange reports state 3: the user's choice to
                        // connect is stored and the timeout is removed so no failure toast
                        // follows.
                        Log.d(TAG, "CMListener:: Device is Connected ");
                        IsConnected = true;
                        Util.setUserConnectionState(mContext, true);
                        mConnectHandler.removeMessages(0x04);
                        mDeviceConnectStateProgress.setVisibility(View.GONE);
                        mDeviceConnectStateBtn.setVisibility(View.VISIBLE);

                        break;

                    /* Connection Timeout */
                    case 0x04:
                        // Reached after 30 seconds, or at once on a reported failure. If the
                        // service says the device is connected by then, the toast and view reset
                        // are skipped.
                        Log.d(TAG, "CM::connection fail");
                        IsConnected = false;

                        mConnectHandler.removeMessages(0x04);

                        try {
                            if (remoteService != null && remoteService.isConnected(getDeviceId_2())) {
                                break;
                            }
                        } catch (RemoteException ex) {
                            ex.printStackTrace();
                        }
                        Toast.makeText(mContext, getString(R.string.connect_fail_toast_content, getDeviceName(mBTAddress)), Toast.LENGTH_SHORT).show();
                        mDeviceConnectStateProgress.setVisibility(View.GONE);
                        mDeviceConnectStateBtn.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };

        Log.d(TAG, "mDeviceConnectStateProgress:" + mDeviceConnectStateProgress);
        mDeviceConnectStateProgress.setVisibility(View.VISIBLE);
        Log.d(TAG, "mDeviceConnectStateBtn:" + mDeviceConnectStateBtn);
        mDeviceConnectStateBtn.setVisibility(View.GONE);

        try {
            Log.d(TAG, "HFP connection Request start : " + deviceId);
            Log.d(TAG, "remoteService : " + remoteService);
            if (remoteService != null) {

                if (mConnectHandler != null) {
                    Log.d(TAG, "connectDialog close handler start");
                    mConnectHandler.sendEmptyMessageDelayed(0x04, 30 * 1000);
                }

                if (remoteService.connectToHFP(deviceId)) {
                    Log.d(TAG, "HFP connection Request SUCESS");
                } else {
                    Log.d(TAG, "HFP connection Request FAIL");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * A null id falls back to the stored address. The dialog cannot be dismissed by the user, so
     * it closes through sppStatusChange or the 20-second timeout.
     */
    private void disconnectDevice(String deviceId) {
        Log.i(TAG, "disconnectDevice()" + "::" + deviceId);
        if (deviceId == null) {
            deviceId = Util.getBTAddressPerf(getApplicationContext());
        }
        /* device connection title and message */
        disconnectDialog = new CustomDialog(mContext, 2);
        disconnectDialog.setTitleText(mContext.getResources().getString(
                R.string.wearable_disconnection));
        disconnectDialog.setMessageText(mContext.getResources().getString(
                R.string.disconnect_popup_content, getDeviceName(deviceId)));
        disconnectDialog.setCancelable(false);
        disconnectDialog.show();

        /* device disconnection timeout handler */
        mDisConnectHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Sent by sppStatusChange once the link is down; it records that the user
                    // chose to stay disconnected, which onServiceConnected later reads.
                    case 0x00:
                        Log.d(TAG, "mDisConnectHandler:: Device is disconnected ");
                        Util.setUserConnectionState(mContext, false);
                        break;
                    // On timeout the dialog is closed, and a broadcast guarded by the app's
                    // signature permission reports that the disconnect finished; nothing happens
                    // if the dialog is already gone.
                    case 0x04:
                        Log.d(TAG, "DisConnect fail");
                        if (disconnectDialog != null && disconnectDialog.isShowing()) {
                            disconnectDialog.dismiss();
                            disconnectDialog = null;

                            Intent i_dis = new Intent("com.sec.samsung.FINISH_DISCONNECTED_BT");
                            sendBroadcast(i_dis, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                        }
                    default:
                        break;
                }
            }
        };

        try {
            Log.d(TAG, "set connection release msg");
            // The release is requested before the disconnect, and each call has its own catch, so
            // a failure in the first still lets the disconnect go ahead.
            remoteService.setConnectionRelease();
        } catch (RemoteException e1) {
            e1.printStackTrace();

        }

        try {
            Log.d(TAG, "disconnect Request start");
            if (remoteService.disconnect(deviceId)) {
                Log.d(TAG, "disconection request SUCESS");
            } else {
                Log.d(TAG, "disconection request FAIL");
            }
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }

        /* disconnection timeout */
        mDisConnectHandler.sendEmptyMessageDelayed(0x04, 20 * 1000);
    }

    /**
     * Runs only while Bluetooth is on. An existing dialog is shown again instead of being rebuilt,
     * and its OK button opens Bluetooth settings.
     */
    private void connectionProfileFail() {
        Log.d(TAG, "connectionProfileFail()");

        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
            if (mConnectionProfileFailDialog == null) {
                mConnectionProfileFailDialog = new CustomDialog(mContext, 3);
                mConnectionProfileFailDialog.setTitleText(mContext.getResources()
                        .getString(R.string.audio_profile_disconnect_title));
                mConnectionProfileFailDialog.setMessageText(mContext.getResources().getString(
                        R.string.media_disabled));
                mConnectionProfileFailDialog.setCanceledOnTouchOutside(false);

                mConnectionProfileFailDialog.setOkHandler(new Handler() {
                    public void handleMessage(Message msg) {
                        Log.d(TAG, "Go to the BT Setting");

                        Intent bluetoothSettingsIntent = new Intent(
                                Settings.ACTION_BLUETOOTH_SETTINGS);
                        // The single-top flag reuses a settings screen that is already on top
                        // instead of stacking another copy.
                        bluetoothSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(bluetoothSettingsIntent);

                        mConnectionProfileFailDialog.dismiss();
                        mConnectionProfileFailDialog = null;
                    }
                });

                mConnectionProfileFailDialog.setCancelHandler(new Handler() {
                    public void handleMessage(Message msg) {
                        Log.d(TAG, "mConnectionProfileFailDialog cancel");
                        mConnectionProfileFailDialog.dismiss();
                        mConnectionProfileFailDialog = null;
                    }
                });
            } else {
                Log.d(TAG, "mConnectionProfileFailDialog is not null");
            }
            mConnectionProfileFailDialog.show();
        } else {
            Log.d(TAG, "mCMHandler : HANDLER_CONNECTION_FAIL_DIALOG" + " - "
                    + "BT is not available");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A menu key release is only logged; every key event still goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_UP) {
            Log.d(TAG, "MainFragmentActivity MENU key pressed!!");
        }
        return super.dispatchKeyEvent(event);
    }

    /*
     * Start: save activity instances of each tab
     */
    public void pushActivityStack(Activity activity) {
        fStack.push(activity);
        Log.i(TAG, "pushActivityStack() SIZE=" + fStack.size());
        for (int i = 0; i < fStack.size(); i++) {
            Log.d(TAG, "ActivityStack(" + i + ") SIZE="
                    + fStack.elementAt(i).getLocalClassName());
        }
    }

    /**
     * Removes the given activity wherever it sits in the stack, not only at the top; an activity
     * that is not present leaves the stack unchanged.
     */
    public void popActivityStack(Activity activity) {
        if (!fStack.isEmpty()) {
            fStack.remove(activity);
        }
        Log.i(TAG, "popActivityStack() SIZE=" + fStack.size());
    }

    /**
     * Finishes each tracked activity and then clears the stack, so an activity pushed later is not
     * finished again.
     */
    public void finishAllActivity() {
        Log.i(TAG, "finishAllActivity()");
        for (Activity as : fStack) {
            as.finish();
        }
        fStack.clear();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed()");
        super.onBackPressed();
    }

    private void LogAppInfo() {
        Log.d(TAG, "------------------------------------------------------------------------------");
        Log.d(TAG, "APPLICATION_ID : com.samsung.accessory.beansmgr");
        Log.d(TAG, "VERSION_CODE   : 2019103051");
        Log.d(TAG, "VERSION_NAME   : 1.5.19103051");
        // The API mode line repeats the device check made in onCreate, so each log block shows
        // which framework API is in use.
        Log.d(TAG, "API MODE       : " + (BralaDexUtil.isSEPDevice() ? "SEP" : "SDL"));
        Log.d(TAG, "------------------------------------------------------------------------------");
    }

    public void selectTab(int tab)
    {
        if(this.viewPager!=null) {
            // Positions outside 0 and 1 are ignored, as are calls made before onCreate has found
            // the pager.
            if (tab>=0 && tab<=1) {
                this.viewPager.setCurrentItem(tab);
            }
        }
    }

    /**
     * For "MF01G" the menu item id selects an entry of MAIN_MORE_BUTTON, and unknown ids return
     * without sending. Any other tag uses the value as an index into ENTRY_PATH, for example tab
     * position 1 selects its second entry.
     */
    private void sendGSIMLoggingData(String tag, int resource_id)
    {
        String extra=null;
        if(tag.equals("MF01G")) {
            switch (resource_id) {
                case R.id.contact_us:
                    extra = GsimFeatureList.MAIN_MORE_BUTTON[3];
                    break;
                case R.id.menu_connect_i:
                    extra = GsimFeatureList.MAIN_MORE_BUTTON[0];
                    break;
                case R.id.menu_connect_new_gear:
                    extra = GsimFeatureList.MAIN_MORE_BUTTON[1];
                    break;
                case R.id.menu_help:
                    extra = GsimFeatureList.MAIN_MORE_BUTTON[2];
                    break;
                case R.id.menu_diconnect_i:
                    extra = GsimFeatureList.MAIN_MORE_BUTTON[4];
                    break;
                default:
                    return;
            }
        }
        else {
            extra = GsimFeatureList.ENTRY_PATH[resource_id];
        }
        new GsimLoggerUtil.Builder(tag).setExtra(extra).buildAndSend();
    }
}
