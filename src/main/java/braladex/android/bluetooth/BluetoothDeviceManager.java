/*
 * Gates three Bluetooth device calls on BralaDexUtil.isSEPDevice(). On SEP devices each call
 * forwards to the matching sep.android.bluetooth.BluetoothDeviceManager method; otherwise it
 * returns false or null without touching the device.
 */
package braladex.android.bluetooth;

import android.bluetooth.BluetoothDevice;

import braladex.BralaDexUtil;

public class BluetoothDeviceManager {
    public static boolean setManufacturerData(BluetoothDevice bluetoothDevice, byte[] manufacturerData) throws NoSuchMethodException {

        boolean manufacturerDataSet = false;

        if (BralaDexUtil.isSEPDevice()) {

            manufacturerDataSet = sep.android.bluetooth.BluetoothDeviceManager.setManufacturerData(bluetoothDevice, manufacturerData);
        }

        return manufacturerDataSet;
    }

    public static byte[] getBluetoothClass(BluetoothDevice bluetoothDevice) throws NoSuchMethodException {
        byte[] bluetoothClass = null;

        if (BralaDexUtil.isSEPDevice()) {

            // Fetches the manufacturer data bytes from the sep layer and returns them unchanged;
            // off SEP devices null stays the result.
            bluetoothClass = sep.android.bluetooth.BluetoothDeviceManager.getManufacturerData(bluetoothDevice);
        }

        return bluetoothClass;
    }

    public static boolean setBluetoothClass(BluetoothDevice bluetoothDevice, int bluetoothClass) throws NoSuchMethodException {
        // false is what callers get on non-SEP devices, because no set call is made there.
        boolean manufacturerDataSet = false;

        if (BralaDexUtil.isSEPDevice()) {

            manufacturerDataSet = sep.android.bluetooth.BluetoothDeviceManager.setBluetoothClass(bluetoothDevice, bluetoothClass);
        }

        return manufacturerDataSet;
    }
}
