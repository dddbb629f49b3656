/*
 * Static proxies that call semGetActiveStreamDevice and semIsDualPlayMode on the given
 * BluetoothA2dp and return their results unchanged.
 */
package sep.android.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothA2dp {

    public static BluetoothDevice proxySemGetActiveStreamDevice(android.bluetooth.BluetoothA2dp bluetoothA2dp)
    {
        return bluetoothA2dp.semGetActiveStreamDevice();
    }

    public static boolean proxySemIsDualPlayMode(android.bluetooth.BluetoothA2dp bluetoothA2dp)
    {
        return bluetoothA2dp.semIsDualPlayMode();
    }
}
