/*
 * Reads and writes a device's A2DP priority through getPriority and setPriority, both found by
 * reflection on every call; failures are logged and mapped to PRIORITY_OFF or false.
 */
package com.samsung.accessory.hearablemgr.common.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;

import com.samsung.accessory.hearablemgr.common.util.TLog;

import java.lang.reflect.Method;

public class BluetoothA2dpPriority {
    /**
     * Priority levels for set and from get; get also returns PRIORITY_OFF when reflection fails.
     */
    public static final int PRIORITY_OFF = 0;
    public static final int PRIORITY_ON = 100;
    public static final int PRIORITY_AUTO_CONNECT = 1000;

    private static final String METHOD_GET_PRIORITY = "getPriority";
    private static final String METHOD_SET_PRIORITY = "setPriority";

    private final BluetoothA2dp mA2dp;

    public BluetoothA2dpPriority(BluetoothA2dp a2dp) {
        mA2dp = a2dp;
    }

    public int get(BluetoothDevice device) {
        Method method;

        try {
            method = BluetoothA2dp.class.getMethod(METHOD_GET_PRIORITY, BluetoothDevice.class);
            return (int) method.invoke(mA2dp, device);
        } catch (Throwable e) {
            TLog.w(e);
        }

        // A failed read looks the same as a device whose priority is off.
        return PRIORITY_OFF;
    }

    public boolean set(BluetoothDevice device, int priority) {
        Method method;

        try {
            method = BluetoothA2dp.class.getMethod(METHOD_SET_PRIORITY, BluetoothDevice.class, int.class);
            // The int argument is autoboxed for invoke, and no range check is made on priority.
            return (boolean) method.invoke(mA2dp, device, priority);
        } catch (Throwable e) {
            TLog.w(e);
        }

        return false;
    }
}
