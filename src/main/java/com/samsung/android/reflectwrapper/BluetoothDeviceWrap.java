/*
 * Reads and sets a BluetoothDevice's alias by calling getAliasName and setAlias by name through
 * ReflectUtil, casting each result.
 */
package com.samsung.android.reflectwrapper;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceWrap {
    public static String getAliasName(BluetoothDevice clazz) {
        return (String) ReflectUtil.callMethod(clazz, "getAliasName");
    }

    public static boolean setAlias(BluetoothDevice clazz, String name) {
        return (boolean) ReflectUtil.callMethod(clazz, "setAlias", name);
    }
}
