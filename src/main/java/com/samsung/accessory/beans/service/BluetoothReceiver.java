/*
 * Reacts to system Bluetooth broadcasts, mainly headset profile connection changes for the
 * registered device. onReceive stores the context, intent and device in fields and then dispatches
 * by action; the A2DP, bond and alias handlers only log. onHeadsetStateChanged accepts only a
 * registered device or the coupled headset and turns a CONNECTING-to-DISCONNECTED change into a
 * failed connection. On a failure or a connection it starts MainService if that is not running,
 * and on a disconnection it updates the device registry.
 */
package com.samsung.accessory.beans.service;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.activity.fota.FOTANotificationManager;

import rentevik.RenteVikUtil;

public class BluetoothReceiver extends BroadcastReceiver {
    public static final String TAG = "Beans_BluetoothReceiver";

    public static final String EXTRA_REPEAT = "repeat";

    public static final int STATE_CONNECTING_FAILED = -1;
    /**
     * These fields carry the current broadcast's data from onReceive to the handlers, so the
     * handlers must run only after onReceive sets them.
     */
    private BluetoothDevice mDevice;
    private String mDeviceAddress;
    private Context mContext;
    private Intent mIntent;

    public static final String EXTRA_BT_DEVICE = "btdevice";
    public static final String EXTRA_BT_STATUS = "bt_status";
    public static final String ACTION_ALIAS_CHANGED = "android.bluetooth.device.action.ALIAS_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;

        String action = intent.getAction();

        Log.d(TAG, "[[ RECEIVED : " + action + " ]]");

        //get device
        mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        // mDeviceAddress is assigned only when the intent carries a device; otherwise it keeps its
        // previous value, which is null on a new receiver.
        if (mDevice != null) {
            mDeviceAddress = mDevice.getAddress();
        }

        Log.d(TAG, "DEVICE ADDRESS : " + mDeviceAddress);

        switch (action) {
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                onHeadsetStateChanged();
                break;

            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                onA2dpStateChanged();
                break;

            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                onBondStateChanged();
                break;

            case ACTION_ALIAS_CHANGED:
                onAliasChanged();
                break;
        }
    }

    private void onHeadsetStateChanged() {
        // get device
        if (mDevice == null) {
            Log.e(TAG, "device is null!!");
            return;
        }

        // check device
        if (!Util.isRegisteredDevice(mDeviceAddress, mContext)) {
            // An unregistered address is still accepted when it equals the coupled-connection
            // headset address.
            if (!isSlaveDevice(mDeviceAddress)) {
                Log.w(TAG, "Not registered device!!");

                return;
            }
        }

        // get status & check repeat
        int state = mIntent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
        int prevState = mIntent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);

        Log.d(TAG, "++ HFP_PREVIOUS       state :" + prevState);
        Log.d(TAG, "++ HFP_STATE_CHANGED  state :" + state);

        // A drop straight from CONNECTING to DISCONNECTED is mapped to the local
        // STATE_CONNECTING_FAILED value -1.
        if (prevState == BluetoothHeadset.STATE_CONNECTING && state == BluetoothHeadset.STATE_DISCONNECTED) {
            state = STATE_CONNECTING_FAILED; //connect failed
        }

        switch (state) {

            case STATE_CONNECTING_FAILED:
                Log.d(TAG, "HFP_STATE_CHANGE : STATE_CONNECTING_FAILED");
                // After a failed attempt the service is started with the device so it can retry
                // the connection; if the service already runs, nothing is done here.
                if (!Util.isServiceRunning(mContext)) {
                    //retry bt connection
                    Log.d(TAG, "MainService is not alive");

                    Intent intent = new Intent("com.samsung.accessory.beans.service.START_SERVICE");
                    intent.putExtra(EXTRA_BT_DEVICE, mDevice);
                    // Setting the package keeps the START_SERVICE action intent inside this app.
                    intent.setPackage(mContext.getPackageName());
                    RenteVikUtil.startService(mContext, intent);
                }
                break;
            case BluetoothHeadset.STATE_CONNECTING:
                Log.d(TAG, "HFP_STATE_CHANGED : STATE_CONNECTING");
                break;
            case BluetoothHeadset.STATE_CONNECTED:
                Log.d(TAG, "HFP_STATE_CHANGED : STATE_CONNECTED");

                if (!Util.isServiceRunning(mContext)) {
                    Log.d(TAG, "MainService is not alive");

                    // start Beans
                    Intent intent = new Intent("com.samsung.accessory.beans.service.START_SERVICE");
                    intent.putExtra(EXTRA_BT_DEVICE, mDevice);
                    intent.setPackage(mContext.getPackageName());
                    RenteVikUtil.startService(mContext, intent);

                }
                break;

            case BluetoothHeadset.STATE_DISCONNECTED:
                Log.d(TAG, "HFP_STATE_CHANGED : STATE_DISCONNECTED");

                // The registry is updated from here only when MainService is not running.
                if (!Util.isServiceRunning(mContext)) {
                    MainService.updateDeviceRegistryConnectionState(mContext, 1);
                }
                break;
        }
    }

    private void onA2dpStateChanged() {
        Log.d(TAG, "onA2dpStateChanged()");
    }

    private void onBondStateChanged() {
        Log.d(TAG, "onBondStateChanged");
    }

    private void onAliasChanged() {
        Log.d(TAG, "onAliasChanged");
    }

    /**
     * Returns true only for a non-null address that exactly equals the stored coupled-connection
     * address; this comparison is case-sensitive.
     */
    private boolean isSlaveDevice(String address) {
        String slaveAddress = Util.getCoupledconnectionHeadset(mContext);
        if (address != null && address.equals(slaveAddress)) {
            return true;
        }

        Log.w(TAG, address + " != " + slaveAddress + "(slaveAddress)");

        return false;
    }

    /**
     * Cancels this app's notifications through NotificationHandler, then passes a fixed id to
     * showSelectedNotification on the FOTA notification manager.
     */
    private void closeAllNotification() {
        Log.d(TAG, "closeAllNotification()");

        NotificationHandler.cancel(mContext);
        FOTANotificationManager.getInstance().showSelectedNotification(57354);
    }
}
