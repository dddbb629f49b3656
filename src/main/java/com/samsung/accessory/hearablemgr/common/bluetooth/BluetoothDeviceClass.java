/*
 * Reads a device's Bluetooth class with the public getter and writes it with semSetBluetoothClass
 * called directly, logging any failure and returning null or false.
 */
package com.samsung.accessory.hearablemgr.common.bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.samsung.accessory.hearablemgr.common.util.TLog;

@SuppressWarnings("unused")
public class BluetoothDeviceClass {
    private final BluetoothDevice mBluetoothDevice;

    public BluetoothDeviceClass(BluetoothDevice bluetoothDevice) {
        mBluetoothDevice = bluetoothDevice;
    }

    public BluetoothClass get() {
        try {
            return mBluetoothDevice.getBluetoothClass();
        } catch (Throwable e) {
            TLog.w(e);
        }
        return null;
    }

    public boolean set(int bluetoothClass) {
        try {
            // The call is made without reflection, so this compiles only against an SDK that
            // declares the method.
            return mBluetoothDevice.semSetBluetoothClass(bluetoothClass);
        } catch (Throwable e) {
            TLog.w(e);
        }
        return false;
    }
}
