/*
 * Tracks two pieces of earbud state for MainService: whether the device is coupled, and which side
 * currently holds the SPP role. Each change is announced as a broadcast limited to holders of the
 * signature permission. Coupled state starts from the stored TWS preference and changes through
 * setDeviceCoupledState. SPP role state arrives as SppMessage objects routed through
 * handleSppMessage into onSppRoleState, and initSppRole resets it to disconnected. Broadcasts are
 * sent only when a value actually changes, except for the reset.
 */
package com.samsung.accessory.beans.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.beans.spp.SppMessage;
import com.samsung.accessory.beans.utils.Util;

public class DeviceStateManager {
    public static final String ACTION_SPP_ROLE_STATE_CHANGING = "com.samsung.accessory.beans.service.DeviceStateManager.ACTION_SPP_ROLE_STATE_CHANGING";
    public static final String ACTION_SPP_ROLE_STATE_DONE = "com.samsung.accessory.beans.service.DeviceStateManager.ACTION_SPP_ROLE_STATE_DONE";
    public static final String KEY_DONE_DEVICE = "device";
    public static final String ACTION_ON_CHANGED_COUPLED_STATE = "com.samsung.accessory.beans.service.DeviceStateManager.ACTION_ON_CHANGED_COUPLED_STATE";
    public static final String KEY_COUPLED_STATE = "coupled_state";
    public static final String ACTION_SPP_ROLE_STATE_DISCONNECTED = "com.samsung.accessory.beans.service.DeviceStateManager.ACTION_SPP_ROLE_STATE_DISCONNECTED";
    public static final int SPP_ROLE_STATE_CHANGING = 0x0001;
    public static final int SPP_ROLE_STATE_DONE = 0x0000;
    public static final int SPP_ROLE_DISCONNECTED = -1;
    public static final int SPP_ROLE_RIGHT = 1;
    public static final int SPP_ROLE_CHANGING = -2;
    /**
     * Same extra name as KEY_DONE_DEVICE, so receivers of either role broadcast read the side from
     * "device".
     */
    public static final String KEY_BEFORE_DEVICE = "device";
    public static final int SPP_ROLE_LEFT = 0;

    private static final String TAG = "Beans_DeviceStateManager";
    private MainService mMainService;
    private boolean mCoupled;
    /**
     * Both role fields start as SPP_ROLE_DISCONNECTED (-1) until the first role message arrives,
     * and return to it after initSppRole.
     */
    private int mSppRoleState = SPP_ROLE_DISCONNECTED;
    private int mSppRoleDevice = SPP_ROLE_DISCONNECTED;

    /**
     * The service is cast to Context for the preference lookup, which succeeds only because
     * MainService is a Context subclass.
     */
    DeviceStateManager(MainService service) {
        mMainService = service;

        // initial state comes from the stored preference, not from the service
        mCoupled = getDeviceCoupledState((Context) mMainService);
    }

    void setDeviceCoupledState(boolean coupled) {
        Log.d(TAG, "setDeviceCoupledState() : " + coupled);

        // Setting the same value again sends nothing, so listeners see only transitions.
        if (mCoupled != coupled) {
            mCoupled = coupled;

            onChangedCoupledState(mCoupled);
        }
    }

    /**
     * Unlike the Context overload, this asks the service directly rather than the stored
     * preference, and neither overload touches mCoupled.
     */
    public static boolean getDeviceCoupledState(MainService service) {
        boolean coupled = service.getCoupledDeviceStatus();
        Log.d(TAG, "getDeviceCoupledState(service) : " + coupled);

        return coupled;
    }

    public static boolean getDeviceCoupledState(Context context) {
        boolean coupled = Util.getTWSStatusPrefs(context);
        Log.d(TAG, "getDeviceCoupledState(context) : " + coupled);

        return coupled;
    }

    public boolean getDeviceCoupledState() {
        Log.d(TAG, "getDeviceCoupledState() : " + mCoupled);
        return mCoupled;
    }

    private void onChangedCoupledState(boolean coupled) {
        Log.d(TAG, "onChangedCoupledState() : " + coupled);

        Intent intent = new Intent(ACTION_ON_CHANGED_COUPLED_STATE);
        intent.putExtra(KEY_COUPLED_STATE, coupled);
        mMainService.sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        Log.i(TAG, "ACTION_ON_CHANGED_COUPLED_STATE");
    }

    public int getSppRoleDevice() {
        // While a role change is in progress the side is hidden: state 1 with device 0 reports -2
        // (SPP_ROLE_CHANGING), while state 0 with device 0 reports 0 (LEFT).
        int device = (mSppRoleState == SPP_ROLE_STATE_CHANGING) ? SPP_ROLE_CHANGING : mSppRoleDevice;
        Log.d(TAG, "getSppRoleDevice() : " + device);
        return device;
    }

    /**
     * Broadcasts the disconnect every time it is called, even when the role is already
     * disconnected.
     */
    public void initSppRole() {
        Log.d(TAG, "initSppRole()");
        mSppRoleState = SPP_ROLE_DISCONNECTED;
        mSppRoleDevice = SPP_ROLE_DISCONNECTED;

        Intent intent = new Intent(ACTION_SPP_ROLE_STATE_DISCONNECTED);
        mMainService.sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        Log.i(TAG, "ACTION_SPP_ROLE_STATE_DISCONNECTED");
    }

    public boolean handleSppMessage(SppMessage message) {
        switch (message.getMessageID()) {
            // SPP role state message
            case SppMessage.ID_SPP_ROLE_STATE:
                // The role message must carry at least two parameters, the state first and then
                // the side.
                int state = message.getParameters()[0];
                int device = message.getParameters()[1];

                Log.i(TAG, "SppMessage.ID_SPP_ROLE_STATE : " + stateToString(state) + ", " + deviceToString(device));
                onSppRoleState(state, device);
                // Returning true tells the caller this message was consumed, while any other ID
                // returns false so it can be handled elsewhere.
                return true;

            default:
                return false;
        }
    }

    public static String stateToString(int state) {
        switch (state) {
            case SPP_ROLE_STATE_DONE:
                return "DONE(" + state + ")";
            case SPP_ROLE_STATE_CHANGING:
                return "CHANGING(" + state + ")";
            default:
                return "(" + state + ")";
        }
    }

    public static String deviceToString(int device) {
        switch (device) {
            case SPP_ROLE_LEFT:
                return "LEFT(" + device + ")";
            case SPP_ROLE_RIGHT:
                return "RIGHT(" + device + ")";
            default:
                return "(" + device + ")";
        }
    }

    private void onSppRoleState(int state, int device) {
        Log.d(TAG, "onSppRoleState()");

        // A repeated state is ignored entirely, including its device: DONE for LEFT followed by
        // DONE for RIGHT leaves mSppRoleDevice at LEFT and sends one broadcast.
        if (mSppRoleState != state) {
            mSppRoleState = state;
            mSppRoleDevice = device;

            switch (mSppRoleState) {
                case SPP_ROLE_STATE_DONE:
                    Intent doneIntent = new Intent(ACTION_SPP_ROLE_STATE_DONE);
                    doneIntent.putExtra(KEY_DONE_DEVICE, device);
                    mMainService.sendBroadcast(doneIntent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                    Log.i(TAG, "ACTION_SPP_ROLE_STATE_DONE     : " + deviceToString(mSppRoleDevice));
                    break;

                case SPP_ROLE_STATE_CHANGING:
                    Intent changingIntent = new Intent(ACTION_SPP_ROLE_STATE_CHANGING);
                    changingIntent.putExtra(KEY_BEFORE_DEVICE, device);
                    mMainService.sendBroadcast(changingIntent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                    Log.i(TAG, "ACTION_SPP_ROLE_STATE_CHANGING : " + deviceToString(mSppRoleDevice));
                    break;

                // Any other state value is still stored, so getSppRoleDevice returns the stored
                // device, but no broadcast goes out.
                default:
                    break;
            }
        }
    }
}
