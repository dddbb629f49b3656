/*
 * Gets and sets a device's manufacturer data bytes through semGetManufacturerData and
 * semSetManufacturerData, found by reflection on each call with no fallback method. Failures are
 * logged and become null or false.
 */
package com.samsung.accessory.hearablemgr.common.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.samsung.accessory.hearablemgr.common.util.TLog;

import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class BluetoothDeviceManufacturerData {
    private static final String METHOD_SEM_GET_MANUFACTURER_DATA = "semGetManufacturerData";
    private static final String METHOD_SEM_SET_MANUFACTURER_DATA = "semSetManufacturerData";

    private final BluetoothDevice mBluetoothDevice;

    public BluetoothDeviceManufacturerData(BluetoothDevice bluetoothDevice) {
        mBluetoothDevice = bluetoothDevice;
    }

    public byte[] get() {
        return invokeSemGetManufacturerData();
    }

    private byte[] invokeSemGetManufacturerData() {
        try {
            Method method = BluetoothDevice.class.getMethod(METHOD_SEM_GET_MANUFACTURER_DATA);
            // The array is returned as invoke gives it, so null means either failure or no data.
            return (byte[]) method.invoke(mBluetoothDevice);
        } catch (Throwable e) {
            TLog.w(e);
        }

        return null;
    }

    public boolean set(byte[] manufacturerData) {
        Boolean isSet = invokeSemSetManufacturerData(manufacturerData);
        // A null result from a failed call becomes false.
        return isSet != null && isSet;
    }

    private Boolean invokeSemSetManufacturerData(byte[] manufacturerData) {
        try {
            // The lookup uses byte[].class as the parameter type, so only a one-argument byte
            // array overload matches.
            Method method = BluetoothDevice.class.getMethod(METHOD_SEM_SET_MANUFACTURER_DATA, byte[].class);
            return (Boolean) method.invoke(mBluetoothDevice, manufacturerData);
        } catch (Throwable e) {
            TLog.w(e);
        }

        return null;
    }
}
