/*
 * Calls adapter and device methods by name through ReflectUtil. Three of them go through
 * callMethodThrowsException, which declares NoSuchMethodException so callers can react when the
 * method is absent on the device; the others use callMethod, which declares no checked exception.
 */
package com.samsung.android.reflectwrapper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BluetoothAdapterWrap {
    public static boolean setConnectionScanParameter(BluetoothAdapter clazz, int min, int max) throws NoSuchMethodException {
        return (boolean) ReflectUtil.callMethodThrowsException(clazz, "setConnectionScanParameter", min, max);
    }

    public static void clearAutoConnDevice(BluetoothAdapter clazz) {
        ReflectUtil.callMethod(clazz, "clearAutoConnDevice");
    }

    public static boolean shutdown(BluetoothAdapter clazz) throws NoSuchMethodException {
        return (boolean) ReflectUtil.callMethodThrowsException(clazz, "shutdown");
    }

    public static String getLEAddress(BluetoothAdapter clazz) {
        return (String) ReflectUtil.callMethod(clazz, "getLEAddress");
    }

    public static int getConnectionState(BluetoothAdapter clazz) {
        return (int) ReflectUtil.callMethod(clazz, "getConnectionState");
    }

    /**
     * Takes a BluetoothDevice rather than the adapter and passes the transport as the only
     * argument to its createBond method.
     */
    public static boolean createBond(BluetoothDevice device, int transport) throws NoSuchMethodException {
        return (boolean) ReflectUtil.callMethodThrowsException(device, "createBond", transport);
    }
}
