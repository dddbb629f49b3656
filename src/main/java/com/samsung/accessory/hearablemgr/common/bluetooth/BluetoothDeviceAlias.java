/*
 * Reads and sets a device's alias by trying semGetAlias or semSetAlias first and falling back to
 * getAlias or setAlias, each looked up by reflection on every call. A null from the first attempt
 * triggers the fallback, whether it came from a failure or a null result.
 */
package com.samsung.accessory.hearablemgr.common.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.samsung.accessory.hearablemgr.common.util.TLog;

import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class BluetoothDeviceAlias {
    private static final String METHOD_SEM_GET_ALIAS = "semGetAlias";
    private static final String METHOD_SEM_SET_ALIAS = "semSetAlias";
    private static final String METHOD_GET_ALIAS = "getAlias";
    private static final String METHOD_SET_ALIAS = "setAlias";

    private final BluetoothDevice mBluetoothDevice;

    public BluetoothDeviceAlias(BluetoothDevice bluetoothDevice) {
        mBluetoothDevice = bluetoothDevice;
    }

    public String get() {
        String alias = invokeSemGetAlias();

        // A null alias legitimately returned by semGetAlias also triggers the fallback, so
        // getAlias runs then too.
        if (alias == null) {
            alias = invokeGetAlias();
        }

        return alias;
    }

    private String invokeSemGetAlias() {
        try {
            Method method = BluetoothDevice.class.getMethod(METHOD_SEM_GET_ALIAS);
            return (String) method.invoke(mBluetoothDevice);
        } catch (Throwable e) {
            TLog.w(e);
        }

        return null;
    }

    private String invokeGetAlias() {
        try {
            Method method = BluetoothDevice.class.getMethod(METHOD_GET_ALIAS);
            return (String) method.invoke(mBluetoothDevice);
        } catch (Throwable e) {
            TLog.w(e);
        }

        return null;
    }

    public boolean set(String alias) {
        // A boxed Boolean lets null mean the call failed and the fallback should be tried.
        Boolean isSet = invokeSemSetAlias(alias);

        if (isSet == null) {
            isSet = invokeSetAlias(alias);
        }

        // Null after both attempts counts as failure, so this returns false instead of unboxing
        // null.
        return isSet != null && isSet;
    }

    private Boolean invokeSemSetAlias(String alias) {
        try {
            Method method = BluetoothDevice.class.getMethod(METHOD_SEM_SET_ALIAS, String.class);
            // If the found method returns something other than a boolean, the cast throws, which
            // is caught and yields null.
            return (Boolean) method.invoke(mBluetoothDevice, alias);
        } catch (Throwable e) {
            TLog.w(e);
        }

        return null;
    }

    private Boolean invokeSetAlias(String alias) {
        try {
            Method method = BluetoothDevice.class.getMethod(METHOD_SET_ALIAS, String.class);
            return (Boolean) method.invoke(mBluetoothDevice, alias);
        } catch (Throwable e) {
            TLog.w(e);
        }

        return null;
    }

}
