/*
 * Connects or disconnects a device on a headset profile proxy by calling its connect and
 * disconnect methods by name through ReflectUtil, each result cast to boolean.
 */
package com.samsung.android.reflectwrapper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

public class BluetoothHeadsetWrap {
    public static boolean connect(BluetoothHeadset clazz, BluetoothDevice device){
        return (boolean) ReflectUtil.callMethod(clazz, "connect", device);
    }

    public static boolean disconnect(BluetoothHeadset clazz, BluetoothDevice device){
        return (boolean) ReflectUtil.callMethod(clazz, "disconnect", device);
    }
}
