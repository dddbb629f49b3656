/*
 * Base screen for activities bound to one Bluetooth device id. It builds the action bar as a
 * device-switching spinner when more than one registered device is paired, and as a plain title
 * otherwise, then keeps that view in step with the registry database. Registry reads go through a
 * per-activity DataCacheManager. That cache is cleared whenever the device table changes, a device
 * is renamed, or the activity is destroyed. Subclasses supply getDeviceStatus, and setDeviceId
 * binds the device and, 500 ms later, starts observing the device table. Choosing another device
 * in the spinner hands the switch to the host package and finishes this screen; a STEALTH_FINISH
 * broadcast for a different device also finishes it.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.android.uhm.framework.UhmCompatUtil;
import com.samsung.android.uhm.framework.UhmConstants;
import com.samsung.android.uhm.framework.appregistry.BaseContentProvider;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManager;
import com.samsung.android.uhm.framework.appregistry.data.AppRegistryData;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.drawermenu.SpinnerMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class BaseActivity extends FragmentActivity implements ActionBarHelper.ActionBarListener {
    private static String TAG = "Beans_" + BaseActivity.class.getSimpleName();

    /**
     * Decided once in onCreate by isShowDrawer and never recomputed, so it chooses between spinner
     * mode and title mode for the life of the activity.
     */
    private boolean isSpinnerShow;
    /**
     * Rebuilt in place by initializeSpinnerMenuList and handed to the action bar helper. Positions
     * in this list are the positions the spinner listener receives.
     */
    private final ArrayList<SpinnerMenuItem> mSpinnerMenuList = new ArrayList<>();

    /**
     * Set to null in onDestroy, so delayed callbacks and changeActionBarName check it before use.
     */
    protected ActionBarHelper mActionBarHelper = null;

    /**
     * Holds registry query results for this activity only. It is read both on the main thread and
     * on the checkPlugins thread started in onCreate.
     */
    private DataCacheManager mDataCacheManager = new DataCacheManager();

    /**
     * Starts as the empty string, so any registry lookup done before setDeviceId runs is made with
     * "".
     */
    private String mDeviceId = "";

    /**
     * Chooses the commit style in showFragment. It is set true by onPause and onSaveInstanceState
     * and cleared only by onRestoreInstanceState, so once the activity has paused it stays true.
     */
    protected boolean isSaveInstanceState = false;
    /**
     * Caches the count from getNumOfRegisteredDevices, which is the number of registered devices
     * that are paired, not a package count. A value of -1 means not computed yet.
     */
    private int mNumOfPackage = -1;


    /**
     * Only read inside initActivity, which runs during onCreate, so a subclass has to set it
     * before that point for it to take effect.
     */
    protected int mActionBarButtonSelectorId = 0;

    /**
     * Finishes this activity when another screen announces a different device. A null device_id is
     * ignored, and ids are compared case-insensitively against getDeviceId_2.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String deviceId = intent.getStringExtra("device_id");
            Log.d(TAG, "BaseActivity STEALTH_FINISH received. deviceId : " + deviceId
                    + " MyDeviceId : " + getDeviceId_2());
            if (deviceId != null) {
                if (!deviceId.equalsIgnoreCase(getDeviceId_2())) {
                    finish();
                }
            }
        }
    };

    /**
     * The order matters here: isSpinnerShow must be known before initActivity, because
     * initActivity branches on it to build either the spinner or the title.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        brandGlowEffect();

        isSpinnerShow = isShowDrawer();

        initActivity();

        //plugin
        Thread thread = new Thread() {
            public void run() {
                checkPlugins();
            }
        };
        thread.start();

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.uhm.action.STEALTH_FINISH");
        // Only senders holding the named permission can deliver STEALTH_FINISH here. The receiver
        // is unregistered in onDestroy.
        registerReceiver(mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    /**
     * Returns 1, 0 or -1. If either name lookup returns null, the result stays -1.
     */
    public int isSameWithBTName() {  // 1 : same   0 : different    -1 : Not defined

        int result = -1;

        String BTName = Util.getDeviceName(this.mDeviceId);
        String aliasName = Util.getDeviceAliasName(this.mDeviceId);

        if (BTName != null && aliasName != null) {

            Log.d(TAG, "count::" + BTName.length() + " / " + aliasName.length());

            // Below API 20 the alias counts as equal only when it is exactly one character longer
            // than the BT name and begins with the whole BT name. For example, BT "Buds" with
            // alias "Buds?" gives i = 4, which equals 5 - 1, so the result is 1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {

                int count = BTName.length();

                // Equal lengths, or any length difference other than one, skip the comparison and
                // fall through to result 0.
                if (count == aliasName.length() - 1) {

                    int i = 0;
                    while (count != 0) {

                        // The loop runs at most BTName.length() times, so charAt stays in range
                        // for both strings, since the alias is one character longer.
                        if (BTName.charAt(i) != aliasName.charAt(i)) { //:: if it is not same string
                            break;
                        }

                        --count;
                        ++i;
                    }

                    Log.d(TAG, "i:: " + i);

                    if (aliasName.length() - 1 == i) { //:: if they are same string
                        result = 1;
                    } else if (aliasName.length() - 1 != i) { //:: strings differ somewhere
                        // If the first character already differs, i is 0 and result stays -1. For
                        // example, "Buds" against "Xuds?" gives -1, while "Buds" against "Bxds?"
                        // gives 0.
                        if (i > 0) { //:: 하나라도 일치하였을때
                            result = 0;
                        }
                    }

                } else { //:: if two string's length are not same
                    result = 0;
                }

            } else { //:: API 20 or more
                // From API 20 on the rule is plain equality: identical strings give 1 and anything
                // else gives 0.
                if (!BTName.equals(aliasName)) {   //:: Not same with BT Name
                    result = 0;
                } else {   //:: same with BT Name
                    result = 1;
                }
            }

        }

        Log.d(TAG, "result::" + result);
        return result;
    }


    /**
     * Builds the action bar once, during onCreate. The helper is created, its button selector
     * applied, the bar created, and then this activity is attached as listener before the
     * mode-specific widgets are set.
     */
    private void initActivity() {
        Log.i(TAG, "BaseActivity actionbar init called" + isSpinnerShow);
        mActionBarHelper = new ActionBarHelper(this);
        if (this.mActionBarButtonSelectorId != 0) {
            mActionBarHelper.setActionBarButtonSelectorId(this.mActionBarButtonSelectorId);
        }
        mActionBarHelper.createActionBar();
        mActionBarHelper.setActionBarListener(this, true);
        mActionBarHelper.setUpButtonClickable(false);

        if (isSpinnerShow) {

            mActionBarHelper.setActionBarTitleVisibility(View.GONE);
            mActionBarHelper.setSpinnerVisibility(View.VISIBLE);
            // The list must be filled before setSpinner receives it. The same name check decides
            // both the spinner's argument and which logo call follows.
            initializeSpinnerMenuList();
            mActionBarHelper.setSpinner(mSpinnerMenuList, isSameWithBTName());
            mActionBarHelper.setSpinnerSelectedListener(mSpinnerItemSelectedListener);

            if (isSameWithBTName() == 1) {   //:: Same with BT Name
                mActionBarHelper.setLogoVisibility();
            } else if (isSameWithBTName() == 0) { //:: Not same with BT Name
                mActionBarHelper.setLogoInvisibilityforSpinner();
            }

        } else {    //text title
            // In title mode the registry name is preferred. If no registry row exists for the
            // device, the title falls back to the alias name.
            DeviceRegistryData data = getDeviceRegistryDataByDeviceId(this.mDeviceId);
            if (data != null) {
                mActionBarHelper.setActionBarTitle(data.deviceName);
            } else {
                Log.d(TAG, "data is null.");
                mActionBarHelper.setActionBarTitle(Util.getDeviceAliasName(this.mDeviceId));
            }

            if (isSameWithBTName() == 1) {      //:: Same with BT Name
                mActionBarHelper.setLogoVisibility();
            } else if (isSameWithBTName() == 0) {   //:: Not same with BT Name
                mActionBarHelper.setLogoInvisiblityforText();
            }
        }

        // Runs 100 ms later on the main thread. The null check covers the activity being destroyed
        // in between.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "action::postDelayed()");
                if (mActionBarHelper != null) {
                    mActionBarHelper.setActionBarTitleRightPadding();
                }
            }
        }, 100);
        Log.d(TAG, "BaseActivity actionbar init ends");
    }

    /**
     * Redoes the spinner or title setup after names change. Unlike initActivity, it compares the
     * names with plain equals on every API level and leaves the logo untouched when either name is
     * null.
     */
    public void updateActionBar() {
        Log.d(TAG, "updateActionBar()");

        String BTName = Util.getDeviceName(this.mDeviceId);  //:: BTName = device name
        String aliasName = Util.getDeviceAliasName(this.mDeviceId);        //:: aliasName = change name

        Log.d(TAG, "btName:" + BTName + " / changedName:" + aliasName);

        if (isSpinnerShow) {

            mActionBarHelper.setActionBarTitleVisibility(View.GONE);
            mActionBarHelper.setSpinnerVisibility(View.VISIBLE);
            initializeSpinnerMenuList();
            mActionBarHelper.setSpinner(mSpinnerMenuList, isSameWithBTName());
            mActionBarHelper.setSpinnerSelectedListener(mSpinnerItemSelectedListener);

            if (BTName != null && aliasName != null) {
                if (BTName.equals(aliasName)) {      //:: Same with BT Name
                    mActionBarHelper.setLogoVisibility();
                } else { //:: Not same with BT Name
                    mActionBarHelper.setLogoInvisibilityforSpinner();
                }
            }

        } else {

            DeviceRegistryData data = getDeviceRegistryDataByDeviceId(this.mDeviceId);
            // Unlike initActivity, the title here is left unchanged when the device has no
            // registry row.
            if (data != null) {
                mActionBarHelper.setActionBarTitle(data.deviceName);
                Log.d(TAG, "Name::" + data.deviceName + " / " + data.deviceFixedName);
            } else {
                Log.d(TAG, "data is null.");
            }

            if (BTName != null && aliasName != null) {
                if (BTName.equals(aliasName)) {      //:: Same with BT Name
                    mActionBarHelper.setLogoVisibility();
                } else { //:: Not same with BT Name
                    mActionBarHelper.setLogoInvisiblityforText();
                }
            }
        }
    }

    public void changeActionBarName(String s) {
        Log.i(TAG, "changeActionBarName : " + s);
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(s);
        }
    }

    /**
     * The base class has no live name source. Overrides provide one, and getDeviceNameFromDB uses
     * it to seed a missing registry name.
     */
    public String getDeviceName(String deviceId) {
        return null;
    }

    public void addDefaultActionbarButton() {
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                Log.i(TAG, "entered by Plug button");
                // Status value 2 opens the host screen with connstatus true; every other status
                // passes false.
                if (BaseActivity.this.getDeviceStatus() == 2) {
                    startNewDeviceActivity(true);
                    return;
                }
                startNewDeviceActivity(false);
            }
        };
        ActionBarButton actionbarButton = new ActionBarButton(R.drawable.manager_action_bar_mh_icon_plus, 0, 0, listener);
        mActionBarHelper.addActionButton(actionbarButton);
    }

    /**
     * The intent is bound to the host package from UhmCompatUtil and starts in a new task without
     * animation, and this activity finishes right after.
     */
    public void startNewDeviceActivity(boolean connStatus) {
        Log.i(TAG, "startNewDeviceActivity(" + connStatus + ")");
        Intent intent = new Intent();
        intent.setPackage(UhmCompatUtil.getUhmPackageName(this));
        intent.putExtra("connstatus", connStatus);
        intent.putExtra("isFromPlugin", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void startNewWelcomeActivity() {
        Log.i(TAG, "startNewWelcomeActivity()");
        Intent intent = new Intent();
        intent.putExtra("classname", "com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity");
        intent.setPackage(UhmCompatUtil.getUhmPackageName(this));
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * Spinner mode is chosen only when at least two registered devices count as paired. The count
     * is computed on the first call and reused afterwards.
     */
    private boolean isShowDrawer() {
        if (mNumOfPackage < 0) {
            mNumOfPackage = getNumOfRegisteredDevices();
        }

        if (mNumOfPackage > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inserts this app's registry row for the device. It returns false for a null or empty id
     * without touching the database, and returns true only when
     * RegistryDbManager.addAppRegistryData returns non-null.
     */
    private boolean addAppRegistryData(String deviceId) {
        Log.i(TAG, "addAppRegistryData starts for device [" + deviceId + "]");
        boolean res = !TextUtils.isEmpty(deviceId) && RegistryDbManager.addAppRegistryData(new AppRegistryData("com.samsung.accessory.beansmgr", getString(R.string.app_name), "1.5.19103051", deviceId), this) != null;
        Log.d(TAG, "addAppRegistryData ends, res = [" + res + "]");
        return res;
    }

    /**
     * The device id and app registry row are recorded immediately. The last-launch update and the
     * content observer registration are postponed 500 ms on a main-thread Handler.
     */
    public void setDeviceId(final String deviceId) {
        Log.i(TAG, "setDeviceId [" + deviceId + "]");
        mDeviceId = deviceId;
        addAppRegistryData(deviceId);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setDeviceId with delay");
                RegistryDbManager.updateDeviceLastLaunchRegistryData(deviceId, BaseActivity.this);
                registerDeviceStatusListener(true);
            }
        }, 500L);
    }

    /**
     * Never returns null, so callers can call equals on the result directly.
     */
    public String getDeviceId_2() {
        if (mDeviceId == null) {
            return "";
        }
        return mDeviceId;
    }

    public abstract int getDeviceStatus();

    /**
     * Does nothing when the device has no registry row, when deviceName is null, or when the name
     * is unchanged. Otherwise it persists the new name, then refreshes the spinner and logo.
     */
    public void updateDeviceName(String deviceId, String deviceName) {
        Log.i(TAG, "updateDeviceName()");
        DeviceRegistryData deviceData = getDeviceRegistryDataByDeviceId(deviceId);
        if (deviceData == null || deviceName == null) {
            return;
        }

        if (!deviceName.equals(deviceData.deviceName)) {

            Log.d(TAG, "rename DeviceName from " + deviceData.deviceName + " to " + deviceName);
            deviceData.deviceName = deviceName;

            int ret = RegistryDbManager.updateDeviceNameRegistryData(deviceData, this);
            // The caches are cleared only when the database reports updated rows, so the next
            // reads see the new name. updateSpinnerMenu then rebuilds from fresh data.
            if (ret > 0) {
                Log.d(TAG, "Device was renamed, let's reset Cached data...");
                this.removeAllCachedData();
            }

            this.updateSpinnerMenu();

            if (isSpinnerShow) {
                if (isSameWithBTName() == 1) {   //:: Same with BT Name
                    mActionBarHelper.setLogoVisibility();
                } else if (isSameWithBTName() == 0) {   //:: Not same with BT Name
                    mActionBarHelper.setLogoInvisibilityforSpinner();
                }
            } else {
                if (isSameWithBTName() == 1) {   //:: Same with BT Name
                    mActionBarHelper.setLogoVisibility();
                } else if (isSameWithBTName() == 0) {   //:: Not same with BT Name
                    mActionBarHelper.setLogoInvisiblityforText();
                    // In title mode the title is replaced only in the not-same branch; when the
                    // names match, only the logo is shown.
                    mActionBarHelper.setActionBarTitle(deviceName);
                }
            }
        }
    }

    /**
     * Counts app registry entries whose package has at least one device row and whose own deviceId
     * is paired. Entries failing either test are skipped.
     */
    private int getNumOfRegisteredPackage() {

        Log.i(TAG, "getNumOfRegisteredPackage starts");
        ArrayList<AppRegistryData> listData = mDataCacheManager.getCachedAllAppData(this);

        if (listData != null) {
            Log.d(TAG, "getNumOfRegisteredPackage, count of plugins " + listData.size());
            for (AppRegistryData data : listData) {
                Log.d(TAG, "getNumOfRegisteredPackage, plugin packageName[" + data.packagename + "], appName [" + data.appName + "], deviceId [" + data.deviceId + "]");
            }
        }

        int res = 0;
        if (listData != null) {
            for (AppRegistryData data : listData) {
                if (isExistRegistryDevice(data.packagename)) {
                    if (this.isPaired(data.deviceId)) {
                        res++;
                    }
                }
            }
        }
        Log.d(TAG, "getNumOfPackage return " + res);
        return res;
    }

    /**
     * Counts registry devices whose Bluetooth id is bonded; when Bluetooth is off, isPaired counts
     * every device. A null device list gives 0.
     */
    private int getNumOfRegisteredDevices() {

        Log.i(TAG, "getNumOfRegisteredDevices()");
        ArrayList<DeviceRegistryData> listdata = mDataCacheManager.getCachedAllDeviceData(this);

        int res = 0;
        if (listdata != null) {
            Log.d(TAG, "getNumOfRegisteredPackage, count of plugins " + listdata.size());
            for (DeviceRegistryData data : listdata) {
                Log.d(TAG, "getNumOfRegisteredDevices() : " + "deviceName[" + data.deviceName + "], appName [" + data.packagename + "], deviceId [" + data.deviceBtID + "]");
                if (this.isPaired(data.deviceBtID)) {
                    res++;
                }
            }
        }

        Log.d(TAG, "getNumOfRegisteredDevices() : return=" + res);
        return res;
    }

    /**
     * Filled on the first getPairedDevices call and never refreshed. removeAllCachedData does not
     * clear it, so bonds made later in the activity's life are not seen.
     */
    private Set<BluetoothDevice> mPairedDevices = null;

    private Set<BluetoothDevice> getPairedDevices(BluetoothAdapter btAdapter) {
        if (mPairedDevices == null) {
            mPairedDevices = btAdapter.getBondedDevices();
        }
        return mPairedDevices;
    }

    /**
     * Returns true for any id while the adapter is disabled, so every registered device counts as
     * paired then. Otherwise it matches the id exactly, case-sensitively, against each bonded
     * device address.
     */
    private boolean isPaired(String deviceId) {
        Log.i(TAG, "isPairder(), deviceID = " + deviceId);

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.i(TAG, "isPairder(), bTAdapter = " + btAdapter);

        if (!btAdapter.isEnabled()) {
            Log.d(TAG, "btAdapter is turned off...");
            return true;
        }

        Set<BluetoothDevice> pairedDevices = getPairedDevices(btAdapter);

        if (pairedDevices != null && pairedDevices.size() > 0) {

            for (BluetoothDevice device : pairedDevices) {
                Log.d(TAG, "isPairder(), founded deviceID = " + device.getAddress());
                String deviceHardwareAddress = device.getAddress();
                if (deviceHardwareAddress.equals(deviceId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Rebuilds mSpinnerMenuList from the cached device list and recreates the action bar helper if
     * onDestroy has cleared it. It returns false only on IndexOutOfBoundsException.
     */
    private boolean initializeSpinnerMenuList() {
        Log.i(TAG, "initializeSpinnerMenuList called");
        ArrayList<DeviceRegistryData> listdata = mDataCacheManager.getCachedAllDeviceData(this);


        if (mActionBarHelper == null) {
            Log.d(TAG, "mActionBarHelper is null");
            mActionBarHelper = new ActionBarHelper(this);
            mActionBarHelper.createActionBar();
            mActionBarHelper.setActionBarListener(this, true);
        }

        mActionBarHelper.hideActionBarUpButton();
        mActionBarHelper.setUpButtonClickable(false);

        try {
            String deviceId = getDeviceId_2();
            Log.d(TAG, "initializeSpinnerMenuList deviceId = " + deviceId);

            // Clearing first keeps repeated rebuilds, from the observer or from renames, from
            // duplicating entries.
            mSpinnerMenuList.clear();
            // The current device goes first, the others follow in reverse order
            if (deviceId != null && !deviceId.isEmpty()) {
                for (DeviceRegistryData currentData : listdata) {
                    if (currentData.deviceBtID.equals(deviceId)) {
                        addToSpinnerMenuList(getDeviceNameFromDB(currentData.deviceBtID), currentData.packagename, currentData.deviceBtID);
                        break;
                    }
                }
            }

            // The list is reversed in place before the second pass. For stored order [A, B, C]
            // with current device B, the result is [B, C, A].
            Collections.reverse(listdata);

            for (DeviceRegistryData data : listdata) {
                // The current device is skipped here because the first pass already placed it at
                // position 0.
                if (!data.deviceBtID.equals(deviceId)) {
                    addToSpinnerMenuList(getDeviceNameFromDB(data.deviceBtID), data.packagename, data.deviceBtID);
                }
            }

            return true;

        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "IndexOutOfBoundsException in initializeDrawerMenuList");
            mActionBarHelper.hideActionBarUpButton();
            mActionBarHelper.setUpButtonClickable(false);
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy starts");
        // The receiver and the content observer are released before the helper reference is
        // dropped and the caches are emptied.
        unregisterReceiver(mReceiver);
        this.registerDeviceStatusListener(false);
        mActionBarHelper = null;
        removeAllCachedData();
        super.onDestroy();
        Log.d(TAG, "onDestroy ends");
    }

    /**
     * Clears all three registry caches, app rows and device rows by package and by id, so every
     * later lookup queries the database again.
     */
    private void removeAllCachedData() {
        Log.i(TAG, "removeAllCachedData starts");
        mDataCacheManager.resetCachedAppData();
        mDataCacheManager.resetCachedDeviceDataByPackageName();
        mDataCacheManager.resetCachedDeviceDataByDeviceId();
        Log.d(TAG, "removeAllCachedData ends");
    }

    public ActionBarHelper getActionBarHelper() {
        return mActionBarHelper;
    }


    @Override
    public void closeScreen() {

    }

    /**
     * Replaces whatever is in R.id.content_frame. Once isSaveInstanceState is true it skips the
     * plain commit and goes straight to commitAllowingStateLoss.
     */
    protected void showFragment(BaseFragment fragment) {
        final String fragmentTag = fragment.getClass().getName();
        Log.d(TAG, "showFragment:" + fragmentTag);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);

        if (isSaveInstanceState) {
            Log.d(TAG, "isSaveInstanceState:true");
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            try {
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                try {
                    fragmentTransaction.commitAllowingStateLoss();
                } catch (IllegalStateException e2) {
                    //Fragment already added to back stack transaction
                    Log.d(TAG, "Fragment " + fragment.getClass().getName() + " already added to back stack");
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Items are added only for devices that still have a registry row. The last constructor
     * argument marks whether the item is this activity's own device.
     */
    private void addToSpinnerMenuList(String menuTitle, String packageName, String deviceId) {
        DeviceRegistryData deviceRegistryData = getDeviceRegistryDataByDeviceId(deviceId);
        if (deviceRegistryData == null) {
            return;
        }
        Log.i(TAG, "addToSpinnerMenuList:" + deviceId + " ::deviceName:: " + deviceRegistryData.deviceName);
        Log.d(TAG, "addToDrawerMenuList::Title::" + menuTitle + "::pName::" + packageName + "::deviceId::" + deviceId + "::connected::" + getDeviceId_2());

        SpinnerMenuItem newItem = new SpinnerMenuItem(menuTitle, packageName, deviceId, getDeviceId_2().equals(deviceId));

        mSpinnerMenuList.add(newItem);
    }

    /**
     * Copies getDeviceStatus onto the item for the current device only. It returns false when that
     * device is not in the list.
     */
    private boolean checkDeviceStatusMenuList() {
        Log.i(TAG, "checkDeviceStatusMenuList starts");
        boolean found = false;
        for (SpinnerMenuItem deviceItem : mSpinnerMenuList) {
            if (!deviceItem.getDeviceId().equals(getDeviceId_2())) {
                continue;
            }
            int deviceStatus = getDeviceStatus();
            Log.d(TAG, "checkDeviceStatusMenuList , device has status: " + deviceStatus);
            deviceItem.setDeviceStatus(deviceStatus);
            found = true;
            break;
        }
        Log.d(TAG, "checkDeviceStatusMenuList, res = " + found);
        return found;
    }

    /**
     * Returns the first item whose package name matches exactly, or null for a null name or no
     * match.
     */
    private SpinnerMenuItem getMenuListItemByPackageName(String packageName) {
        if (packageName == null) {
            return null;
        }
        int itemNums = mSpinnerMenuList.size();
        for (int i = 0; i < itemNums; i++) {
            if (packageName.compareTo(mSpinnerMenuList.get(i).getPackageName()) == 0) {
                return mSpinnerMenuList.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is consumed with no action; all other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The intent goes to the host package rather than to the plugin package, and it carries the
     * target device, the previous device from getDeviceId_2 and the launch mode. DEVICE_MODEL is
     * added only when the registry has a row for the target device.
     */
    public void handlePluginLaunch(Context context, String packageName, String deviceId, boolean bSwitching, String targetPage, int launchMode) {
        Log.i(TAG, "handlePluginLaunch()" + " deviceId:" + deviceId);

        // When it is about to launch Plugin
        Intent stealthIntent = new Intent();
        stealthIntent.setPackage(UhmCompatUtil.getUhmPackageName(this));
        stealthIntent.putExtra("isFromPlugin", true);

        stealthIntent.putExtra("deviceid", deviceId);
        stealthIntent.putExtra("bt_addr", deviceId);
        stealthIntent.putExtra("prev_deviceid", this.getDeviceId_2());
        stealthIntent.putExtra("switching", true);

        List<DeviceRegistryData> deviceRegistryDataList = RegistryDbManager.queryDevicebyDeviceIdRegistryData(deviceId, context);
        if ((deviceRegistryDataList != null) && (deviceRegistryDataList.size() > 0)) {
            Log.d(TAG, "handlePluginLaunch() deviceName:" + deviceRegistryDataList.get(0).deviceName);
            stealthIntent.putExtra("DEVICE_MODEL", deviceRegistryDataList.get(0).deviceName);
        }

        stealthIntent.putExtra("launch_mode", launchMode);
        stealthIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        stealthIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(stealthIntent);
    }

    /**
     * Makes sure the device has a registry row before launching, then sends STEALTH_MODE straight
     * to the plugin package. It returns false and shows a toast when startActivity throws.
     */
    public static boolean startPluginActivity(Context context, String packageName, String deviceId, boolean bSwitching, String targetPage, int launchMode) {
        Log.i(TAG, "startPluginActivity()::" + "packageName = " + packageName + ", deviceId = " + deviceId + ", bSwitching  = " + bSwitching + ", targetPage = " + targetPage + ", launchMode = " + launchMode);
        List<DeviceRegistryData> deviceRegistryDataList = RegistryDbManager.queryDevicebyDeviceIdRegistryData(deviceId, context);
        // A null deviceId takes the insert branch, which adds a row built from packageName and the
        // Bluetooth name for that id.
        if ((deviceId != null) && (deviceRegistryDataList.size() != 0)) {
            Log.d(TAG, "device [" + deviceId + "] already in DB");
        } else {
            Log.d(TAG, "device [" + deviceId + "] does not exist in DB, lets add");
            DeviceRegistryData deviceRegistryData = new DeviceRegistryData(packageName, DeviceRegistryData.getBTName(deviceId, true), deviceId, 1, 0);
            RegistryDbManager.addDeviceRegistryData(deviceRegistryData, context);
        }

        Intent stealthIntent = new Intent("com.samsung.uhm.action.STEALTH_MODE");

        stealthIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // A target page always forces a fresh task, whatever the launch mode.
        if (targetPage != null) {
            stealthIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            stealthIntent.putExtra("targetPage", targetPage);
        }

        stealthIntent.setPackage(packageName);

        // Launches from idle or the quick panel keep the default task flags. Every other launch
        // mode clears the task and starts a new one.
        if (launchMode == UhmConstants.LAUNCHED_FROM_IDLE || launchMode == UhmConstants.LAUNCHED_FROM_QUICK_PANEL) {
            // do nothing for new task, singleinstance
        } else {
            stealthIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        stealthIntent.putExtra("deviceid", deviceId);
        stealthIntent.putExtra("bt_addr", deviceId);
        stealthIntent.putExtra("switching", bSwitching);

        stealthIntent.putExtra("launch_mode", launchMode);


        // startActivity() throws when the plugin is not installed
        try {
            context.startActivity(stealthIntent);
            return true;
        } catch (RuntimeException e) {
            Toast.makeText(context, "No plug-in", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Android spinners also report the initial selection, not only user clicks. Because the
     * current device sits at position 0, that callback reaches selectSpinnerItem but launches
     * nothing.
     */
    private AdapterView.OnItemSelectedListener mSpinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (mSpinnerMenuList != null && mSpinnerMenuList.size() > 0) {

                Log.d("ungSpinner", "spinnerItem is clicked = " + mSpinnerMenuList.get(position).getDisplayName());

                // Only the first child view is recoloured, and only if it exists. The cast assumes
                // the spinner's item view is a TextView.
                if (adapterView.getChildAt(0) != null) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_black));
                }
                selectSpinnerItem(position);

            } else {

                Log.d(TAG, "mSpinnerMenuList is null");

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Only a device different from the current one triggers a switch, so selecting the active
     * device again does nothing.
     */
    private void selectSpinnerItem(int position) {
        Log.i(TAG, "selectSpinnerItem()::" + position);
        String deviceId = mSpinnerMenuList.get(position).getDeviceId();
        String packageName = mSpinnerMenuList.get(position).getPackageName();

        if (getDeviceId_2() != null && !getDeviceId_2().equals(deviceId)) {
            doStartPlugin(packageName, deviceId);
        }
    }

    /**
     * Passes LAUNCHED_FROM_DRAWER to the host and finishes this activity, so the previous device's
     * screen does not remain behind the new one.
     */
    private void doStartPlugin(String packageName, String deviceId) {
        handlePluginLaunch(this, packageName, deviceId, true, null, UhmConstants.LAUNCHED_FROM_DRAWER);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Expects mActionBarHelper to be set, as it is after onCreate and until onDestroy.
        this.mActionBarHelper.setFocusOntheRootView();
    }

    /**
     * Prefers the registry name. When the registry has no name yet and the live name from
     * getDeviceName is non-empty and not "No Name", the live name is first written through
     * updateDeviceName. With no name available from either source, it returns "No Name".
     */
    public String getDeviceNameFromDB(String deviceId) {

        Log.i(TAG, "getDeviceNameFromDB deviceId = " + deviceId);
        String deviceName = getDeviceName(deviceId);
        String deviceNameDB = getDeviceNameByDeviceId(deviceId);
        Log.d(TAG, "getDeviceNameFromDB, deviceName = " + deviceName + ", deviceNameDB = " + deviceNameDB);

        if (deviceName != null && !deviceName.isEmpty() && !"No Name".equals(deviceName) && deviceNameDB == null) {
            Log.d(TAG, "getDeviceNameFromDB updateDeviceName initialization");
            updateDeviceName(deviceId, deviceName);
            deviceNameDB = getDeviceNameByDeviceId(deviceId);
            Log.d(TAG, "getDeviceNameFromDB, deviceNameDB 2 = " + deviceNameDB);
        }

        if (deviceNameDB == null) {
            return "No Name";
        }
        return deviceNameDB;
    }

    /**
     * Returns null both when the device has no registry row and when that row's deviceName is
     * null.
     */
    public String getDeviceNameByDeviceId(String deviceId) {
        DeviceRegistryData deviceData = getDeviceRegistryDataByDeviceId(deviceId);
        if (deviceData == null) {
            return null;
        }
        Log.i(TAG, "getDeviceNameByDeviceId(" + deviceId + ") return " + deviceData.deviceName);
        return deviceData.deviceName;
    }


    public String getPackagenameByDeviceId(String deviceId) {

        Log.i(TAG, "getPackagenameByDeviceId(" + deviceId + ")");

        DeviceRegistryData deviceData = getDeviceRegistryDataByDeviceId(deviceId);
        if (deviceData != null) {
            Log.i(TAG, "getPackagenameByDeviceId(" + deviceId + ") return " + deviceData.packagename);
            return deviceData.packagename;
        }

        Log.i(TAG, "getPackagenameByDeviceId(" + deviceId + ") return NULL");
        return null;
    }

    /**
     * True when at least one device row is cached for the package. The list returned by the cache
     * manager is assumed to be non-null.
     */
    private boolean isExistRegistryDevice(final String packageName) {
        Log.i(TAG, "isExistRegistryDevice:" + packageName);
        boolean res = false;
        ArrayList<DeviceRegistryData> listData = mDataCacheManager.getCachedDeviceRegistryDataByPackageName(this, packageName);
        if (listData.size() > 0) res = true;
        Log.d(TAG, "isExistRegistryDevice return " + res);
        return res;
    }

    /**
     * Uses the first row cached for the id. It returns null for an empty result and for any
     * RuntimeException raised while reading the cache, including NullPointerException.
     */
    public DeviceRegistryData getDeviceRegistryDataByDeviceId(final String deviceId) {

        Log.i(TAG, "getDeviceRegistryDataByDeviceId Id : " + deviceId);
        ArrayList<DeviceRegistryData> listData = null;

        try {
            listData = mDataCacheManager.getCachedDeviceRegistryDataByDeviceId(getApplicationContext(), deviceId);
            if (listData.size() == 0) {

                Log.e(TAG, "getDeviceRegistryDataByDeviceId has 0 value");
                return null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }

        return listData.get(0);
    }

    /**
     * Returns true only when the package manager resolves the package. NameNotFoundException and a
     * null PackageManager both give false.
     */
    private boolean isExistPackage(final String packageName) {
        PackageManager pm = this.getPackageManager();
        boolean isExistPackage = false;

        if (pm != null) {
            try {
                PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                if (pi != null) {
                    isExistPackage = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                isExistPackage = false;
            }
        }

        return isExistPackage;
    }

    /**
     * Deletes the app registry row of every registered plugin package that is no longer installed.
     * The app cache is reset only if something was deleted, so the next read reloads the trimmed
     * list.
     */
    private void checkPlugins() {
        Log.i(TAG, "checkPlugins starts");
        boolean bDeleted = false;
        ArrayList<AppRegistryData> listData = mDataCacheManager.getCachedAllAppData(this);

        if (listData != null) {
            Log.d(TAG, "checkPlugins, count of plugins " + listData.size());
            for (AppRegistryData data : listData) {
                Log.d(TAG, "checkPlugins, plugin packageName[" + data.packagename + "], appName [" + data.appName + "], deviceId [" + data.deviceId + "]");
            }

            if (listData.size() > 0) {
                for (AppRegistryData data : listData) {
                    if (!isExistPackage(data.packagename)) {
                        RegistryDbManager.deleteAppRegistryData(data.packagename, this);
                        bDeleted = true;
                    }
                }
            }
        }

        Log.i(TAG, "checkPlugins, res = " + bDeleted);
        if (bDeleted) {
            mDataCacheManager.resetCachedAppData();
        }

        Log.d(TAG, "checkPlugins ends");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // From here until onRestoreInstanceState, showFragment commits allowing state loss.
        isSaveInstanceState = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        isSaveInstanceState = false;
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        // Also set on pause, since fragment commits after this point would throw.
        isSaveInstanceState = true;
    }

    @SuppressLint("ResourceType")
    void brandGlowEffect(){
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                int glowDrawableId = this.getResources().getIdentifier("overscroll_glow", "drawable", "android");
                Drawable androidGlow = this.getResources().getDrawable(glowDrawableId);
                androidGlow.setColorFilter(this.getResources().getColor(R.color.boundry_effect_color), PorterDuff.Mode.SRC_IN);

                int edgeDrawableId = this.getResources().getIdentifier("overscroll_edge", "drawable", "android");
                Drawable androidEdge = this.getResources().getDrawable(edgeDrawableId);
                androidEdge.setColorFilter(this.getResources().getColor(R.color.boundry_effect_color), PorterDuff.Mode.SRC_IN);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Watches BaseContentProvider.DEVICE_CONTENT_URI together with its descendant URIs.
     * Registration happens 500 ms after setDeviceId, and unregistration happens in onDestroy.
     */
    private void registerDeviceStatusListener(boolean register) {
        if (register) {
            Log.d(TAG, "registerContentObserver");
            getContentResolver().registerContentObserver(BaseContentProvider.DEVICE_CONTENT_URI, true, this.dbObserver);
        } else {
            Log.d(TAG, "unregisterContentObserver");
            getContentResolver().unregisterContentObserver(this.dbObserver);
        }
    }

    /**
     * The Handler is created when the activity is constructed, so onChange runs on that thread's
     * looper. Each change drops all caches before rebuilding the spinner, so the rebuild reads
     * fresh rows.
     */
    private final ContentObserver dbObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "dbObserver :: onChange, selfChange : " + selfChange);
            removeAllCachedData();
            updateSpinnerMenu();
            super.onChange(selfChange);
        }
    };

    /**
     * Has no effect in title mode. The spinner is handed the rebuilt list only when the current
     * device is still in it, and that device's status is refreshed at the same time.
     */
    private void updateSpinnerMenu() {
        Log.i(TAG, "updateSpinnerMenu starts");

        if (isSpinnerShow) {
            initializeSpinnerMenuList();
            if (checkDeviceStatusMenuList()) {
                mActionBarHelper.setSpinner(mSpinnerMenuList, isSameWithBTName());
                mActionBarHelper.setSpinnerSelectedListener(mSpinnerItemSelectedListener);
            }
        }

        Log.d(TAG, "updateSpinnerMenu ends");
    }
}
