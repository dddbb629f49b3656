/*
 * Fetches the bonded device set from the default adapter, either directly or through a Callback
 * that receives onSuccess or onError. getDevice builds on the callback form and scans the set for
 * a matching address. Both paths run on the caller's thread with nothing posted or deferred.
 */
package com.samsung.accessory.hearablemgr.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.samsung.accessory.hearablemgr.common.util.TLog;

import java.util.Set;

@SuppressWarnings("unused")
public class BluetoothAdapterBondedDevices {

    public static void get(Callback<Set<BluetoothDevice>> callback) {
        try {
            // A disabled adapter is reported through onError rather than as an empty set.
            if (!getAdapter().isEnabled()) {
                throw new Exception("BluetoothAdapter.isEnabled() == false");
            }

            Set<BluetoothDevice> bondedDevices = getAdapter().getBondedDevices();

            if (bondedDevices == null) {
                throw new Exception("bondedDevices == null");
            }

            // onSuccess runs inside the try, so an exception thrown by the callback is caught and
            // then also delivered to onError.
            callback.onSuccess(bondedDevices);
        } catch (Throwable e) {
            TLog.w(e);
            callback.onError(e.toString());
        }
    }

    /**
     * Unlike the callback form, this skips the enabled check and returns null on any failure.
     */
    public static Set<BluetoothDevice> get() {
        try {
            return getAdapter().getBondedDevices();
        } catch (Throwable e) {
            TLog.e(e);
        }
        return null;
    }

    private static BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static void getDevice(String address, Callback<BluetoothDevice> callback) {
        get(new Callback<Set<BluetoothDevice>>() {
            @Override
            protected void onSuccess(Set<BluetoothDevice> value) {
                BluetoothDevice bluetoothDevice = null;

                // A device whose address lookup throws is skipped; if nothing matches, onSuccess
                // receives null and onError is not called.
                for (BluetoothDevice device : value) {
                    try {
                        // String.equals compares exactly, so the address case must match.
                        if (address.equals(device.getAddress())) {
                            bluetoothDevice = device;
                            break;
                        }
                    } catch (Throwable e) {
                        TLog.w(e);
                    }
                }

                callback.onSuccess(bluetoothDevice);
            }

            @Override
            protected void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * Both hooks do nothing by default, so a subclass overrides only the ones it needs.
     */
    public static class Callback<T> {
        protected void onSuccess(T value) {
        }

        protected void onError(String message) {
        }
    }
}
