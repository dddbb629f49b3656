package sep.android.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothHeadset {

    /**
     * The braladex wrapper copies these on SEP devices and hard-codes the same numbers elsewhere,
     * so keep them in step.
     */
    public static final int SEM_FEATURE_ID_SUPPORTED_INBAND = 300;
    public static final int SEM_SETTING_ID_HEADSET_APPLYED_INBAND = 200;

    public static boolean proxySemSetHeadsetSettings(android.bluetooth.BluetoothHeadset bluetoothHeadset, BluetoothDevice bluetoothDevice, int headsetSetSetting, int headsetSetState) {
        return bluetoothHeadset.semSetHeadsetSetting(bluetoothDevice, headsetSetSetting, headsetSetState);
    }
    public static int proxySemGetFeatureSetting(android.bluetooth.BluetoothHeadset bluetoothHeadset, int headsetSetSettingFeature) {
        return bluetoothHeadset.semGetFeatureSetting(headsetSetSettingFeature);
    }
}
