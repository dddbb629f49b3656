/*
 * Drives an A2DP profile proxy by calling its connect, disconnect, getPriority and setPriority
 * methods by name through ReflectUtil, casting each returned object to the expected primitive.
 */
package com.samsung.android.reflectwrapper;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;

public class BluetoothA2dpWrap {
    public static final int PRIORITY_AUTO_CONNECT = 1000;
    public static final int PRIORITY_OFF = 0;
    public static final int PRIORITY_ON = 100;

    public static boolean connect(BluetoothA2dp clazz, BluetoothDevice device){
        return (boolean) ReflectUtil.callMethod(clazz, "connect", device);
    }

    public static boolean disconnect(BluetoothA2dp clazz, BluetoothDevice device){
        return (boolean) ReflectUtil.callMethod(clazz, "disconnect", device);
    }

    public static int getPriority(BluetoothA2dp clazz, BluetoothDevice device){
        return (int) ReflectUtil.callMethod(clazz, "getPriority", device);
    }

    public static boolean setPriority(BluetoothA2dp clazz, BluetoothDevice device, int priority){
        Object ret = ReflectUtil.callMethod(clazz, "setPriority", device, priority);

        // A null result from ReflectUtil is reported as false instead of being unboxed, so
        // setPriority can return normally when the reflective call yields nothing.
        if (ret == null) {
            return false;
        } else {
            return (boolean) ret;
        }
    }
}
