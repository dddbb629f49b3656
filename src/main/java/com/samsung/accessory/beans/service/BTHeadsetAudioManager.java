/*
 * Tracks for MainService whether the headset's Bluetooth audio link is up. The constructor
 * registers a receiver for headset audio-state broadcasts, which ignores any device whose address
 * differs from the stored one and passes the new state to setAudioState. setAudioState maps that
 * state to a boolean, and setAudioConnected broadcasts ACTION_ON_CHANGED_AUDIO_CONNECTED only when
 * the boolean changes. destroy must be called to unregister the receiver that the constructor
 * registered.
 */
package com.samsung.accessory.beans.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.samsung.accessory.beans.utils.Util;

public class BTHeadsetAudioManager {
    private static final String TAG = "Beans_BTHeadsetAudioManager";

    public static final String ACTION_ON_CHANGED_AUDIO_CONNECTED =
            "com.samsung.accessory.beans.service.BTHeadsetAudioManager.ACTION_ON_CHANGED_AUDIO_CONNECTED";

    public static final String KEY_AUDIO_CONNECTED = "audio_connected";

    private MainService mMainService;

    /**
     * Starts as disconnected, so a first DISCONNECTED event sends no broadcast and a first
     * CONNECTED event sends one.
     */
    private int mAudioState = BluetoothHeadset.STATE_AUDIO_DISCONNECTED;
    private boolean mAudioConnected = false;

    BTHeadsetAudioManager(MainService mainService) {
        mMainService = mainService;

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        mMainService.registerReceiver(mAudioStateChangedReceiver, filter);
    }

    /**
     * Unregisters the receiver added by the constructor; calling it a second time makes
     * unregisterReceiver throw IllegalArgumentException.
     */
    void destroy() {
        Log.d(TAG, "destroy()");

        mMainService.unregisterReceiver(mAudioStateChangedReceiver);
    }

    private final BroadcastReceiver mAudioStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED: {
                    // Missing extras become -1, which getAudioStateString prints as UNKNOWN(-1)
                    // and which setAudioState only stores.
                    int prevState = intent.getIntExtra(
                            BluetoothHeadset.EXTRA_PREVIOUS_STATE, -1);
                    int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);

                    Log.d(TAG, "onReceive() : ACTION_AUDIO_STATE_CHANGED : " +
                            getAudioStateString(prevState) + " - " +
                            getAudioStateString(state));

                    BluetoothDevice device = intent.getParcelableExtra(
                            BluetoothDevice.EXTRA_DEVICE);
                    if (device == null) {
                        Log.e(TAG, "onReceive() : device == null");

                    } else if (!device.getAddress().equalsIgnoreCase(
                            Util.getBTAddressPerf(mMainService))) {
                        Log.w(TAG, "onReceive() : NOT our device");

                    } else {
                        setAudioState(state);
                    }
                    break;
                }

                default:
                    Log.e(TAG, "UNKNOWN ACTION : " + intent.getAction());
                    break;
            }
        }
    };

    void setAudioState(int state) {
        mAudioState = state;
        // CONNECTING keeps the previous boolean, so the sequence disconnected, connecting,
        // connected gives one broadcast with true. An unknown state changes only mAudioState.
        switch (mAudioState) {
            case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                setAudioConnected(false);
                break;

            case BluetoothHeadset.STATE_AUDIO_CONNECTING:
                break;

            case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                setAudioConnected(true);
                break;
        }
    }

    /**
     * Sets audio connected state.
     *
     * @param audioConnected true if audio is connected, false otherwise
     */
    void setAudioConnected(boolean audioConnected) {
        // Repeated events with the same value stop here, so observers see only transitions.
        if (mAudioConnected != audioConnected) {
            mAudioConnected = audioConnected;
            onChangedAudioConnected(mAudioConnected);
        }
        Log.d(TAG, "mAudioConnected = " + mAudioConnected);
    }


    /**
     * Notifies observers about state of audio connection.
     *
     * @param connected true if audio is connected, false otherwise
     */
    void onChangedAudioConnected(boolean connected) {
        Log.d(TAG, "onChangedAudioConnected() : " + connected);
        Intent intent = new Intent(ACTION_ON_CHANGED_AUDIO_CONNECTED);
        intent.putExtra(KEY_AUDIO_CONNECTED, connected);

        // Only receivers holding the signature permission get the change, with the new value under
        // KEY_AUDIO_CONNECTED.
        mMainService.sendBroadcast(intent,
                "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        Log.i(TAG, "ACTION_ON_CHANGED_AUDIO_CONNECTED : " + connected);
    }

    /**
     * Returns state of audio connection.
     *
     * @return state of audio connection
     */
    public boolean isAudioConnected() {
        Log.d(TAG, "isAudioConnected() : " + mAudioConnected);
        return mAudioConnected;
    }

    /**
     * Formats a state for logs together with its numeric value, such as STATE_AUDIO_CONNECTED(n);
     * values outside the three audio states print as UNKNOWN.
     */
    public static String getAudioStateString(int state) {
        switch (state) {
            case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                return "STATE_AUDIO_DISCONNECTED(" + state + ")";

            case BluetoothHeadset.STATE_AUDIO_CONNECTING:
                return "STATE_AUDIO_CONNECTING(" + state + ")";

            case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                return "STATE_AUDIO_CONNECTED(" + state + ")";
        }
        return "UNKNOWN(" + state + ")";
    }
}
