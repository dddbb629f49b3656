/*
 * Asks a headset proxy whether audio is connected to a device, answering false when the call
 * throws.
 */
package com.samsung.accessory.hearablemgr.common.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import com.samsung.accessory.hearablemgr.common.util.TLog;

@SuppressWarnings("unused")
public class BluetoothHeadsetAudio {

    private final BluetoothHeadset mHeadset;

    public BluetoothHeadsetAudio(BluetoothHeadset headset) {
        mHeadset = headset;
    }

    public boolean isAudioConnected(BluetoothDevice device) {
        try {
            return mHeadset.isAudioConnected(device);
        } catch (Throwable e) {
            TLog.w(e);
        }

        // A failure cannot be told apart from audio not being connected.
        return false;
    }

}
