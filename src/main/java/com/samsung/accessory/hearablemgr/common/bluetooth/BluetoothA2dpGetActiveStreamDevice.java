/*
 * Asks the A2DP proxy which device is actively streaming by calling semGetActiveStreamDevice
 * through reflection, returning null when that method is missing or fails.
 */
package com.samsung.accessory.hearablemgr.common.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;

import com.samsung.accessory.hearablemgr.common.util.TLog;

import java.lang.reflect.Method;

public class BluetoothA2dpGetActiveStreamDevice {
    private static final String METHOD_SEM_GET_ACTIVE_STREAM_DEVICE = "semGetActiveStreamDevice";

    private final BluetoothA2dp mA2dp;

    public BluetoothA2dpGetActiveStreamDevice(BluetoothA2dp a2dp) {
        mA2dp = a2dp;
    }

    public BluetoothDevice get() {
        try {
            Method method = BluetoothA2dp.class.getMethod(METHOD_SEM_GET_ACTIVE_STREAM_DEVICE);
            return (BluetoothDevice) method.invoke(mA2dp);
        } catch (Throwable e) {
            TLog.w(e);
        }

        // Null here cannot be told apart from a null result returned by the invoked method.
        return null;
    }
}
