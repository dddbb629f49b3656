/*
 * Looks up the A2DP device that is actively streaming through the sep proxy when
 * BralaDexUtil.isSEPDevice() is true; on other devices it returns null without calling the
 * profile.
 */
package braladex.android.bluetooth;

import android.bluetooth.BluetoothDevice;

import braladex.BralaDexUtil;

public class BluetoothA2dp {
    public static BluetoothDevice proxySemGetActiveStreamDevice(android.bluetooth.BluetoothA2dp bluetoothA2dp) {
        BluetoothDevice bluetoothDevice = null;

        if (BralaDexUtil.isSEPDevice())
        {
            bluetoothDevice = sep.android.bluetooth.BluetoothA2dp.proxySemGetActiveStreamDevice(bluetoothA2dp);
        }

        return bluetoothDevice;
    }
}
