/*
 * Wraps a BluetoothA2dp proxy for connection control: connect and disconnect are looked up by name
 * through reflection on every call, while the state and device queries call the proxy directly,
 * and any Throwable is logged and replaced with a fallback value.
 */
package com.samsung.accessory.hearablemgr.common.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;

import com.samsung.accessory.hearablemgr.common.util.TLog;

import java.lang.reflect.Method;
import java.util.List;

@SuppressWarnings("unused")
public class BluetoothA2dpConnection {
    private static final String METHOD_CONNECT = "connect";
    private static final String METHOD_DISCONNECT = "disconnect";

    private final BluetoothA2dp mA2dp;

    public BluetoothA2dpConnection(BluetoothA2dp a2dp) {
        mA2dp = a2dp;
    }

    public boolean connect(BluetoothDevice device) {
        try {
            Method method = BluetoothA2dp.class.getMethod(METHOD_CONNECT, BluetoothDevice.class);
            // invoke returns a boxed result; if it is null, the unboxing cast throws, and the
            // catch turns that into false.
            return (boolean) method.invoke(mA2dp, device);
        } catch (Throwable e) {
            TLog.w(e);
        }

        return false;
    }

    public boolean disconnect(BluetoothDevice device) {
        try {
            Method method = BluetoothA2dp.class.getMethod(METHOD_DISCONNECT, BluetoothDevice.class);
            return (boolean) method.invoke(mA2dp, device);
        } catch (Throwable e) {
            TLog.w(e);
        }

        return false;
    }

    public int getConnectionState(BluetoothDevice device) {
        try {
            return mA2dp.getConnectionState(device);
        } catch (Throwable e) {
            TLog.w(e);
        }

        // A failed query reads as disconnected to callers.
        return BluetoothA2dp.STATE_DISCONNECTED;
    }

    public List<BluetoothDevice> getConnectedDevices() {
        try {
            return mA2dp.getConnectedDevices();
        } catch (Throwable e) {
            TLog.w(e);
        }

        // Null signals failure, so callers must check for it before iterating.
        return null;
    }

}
