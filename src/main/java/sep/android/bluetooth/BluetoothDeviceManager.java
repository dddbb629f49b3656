/*
 * Forwards manufacturer-data reads and writes, and Bluetooth class writes, to the device's sem
 * methods and returns their results.
 */
package sep.android.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceManager {

    public static boolean setManufacturerData(BluetoothDevice bluetoothDevice, byte[] manufacturerData) throws NoSuchMethodException {

        boolean manufacturerDataSet = false;

        // The false default is always overwritten by the result of the sem call.
        manufacturerDataSet = bluetoothDevice.semSetManufacturerData(manufacturerData);

        return manufacturerDataSet;
    }

    public static byte[] getManufacturerData(BluetoothDevice bluetoothDevice) throws NoSuchMethodException {
        byte[] bluetoothClass = null;

        // The local is named bluetoothClass, but it holds the manufacturer data bytes from
        // semGetManufacturerData.
        bluetoothClass = bluetoothDevice.semGetManufacturerData();

        return bluetoothClass;
    }

    public static boolean setBluetoothClass(BluetoothDevice bluetoothDevice, int bluetoothClass) throws NoSuchMethodException {
        boolean manufacturerDataSet = false;

        manufacturerDataSet = bluetoothDevice.semSetBluetoothClass(bluetoothClass);

        return manufacturerDataSet;
    }
}
