/*
 * Routes headset in-band setting and feature queries either to the sep proxy on SEP devices or
 * straight to the android.bluetooth.BluetoothHeadset methods elsewhere. The static initializer
 * fills the two ID fields once, when the class loads. Callers pass those IDs as the setting or
 * feature argument to the two proxy methods.
 */
package braladex.android.bluetooth;

import android.bluetooth.BluetoothDevice;

import braladex.BralaDexUtil;

public class BluetoothHeadset {

    public static int FEATURE_ID_SUPPORTED_INBAND;
    public static int SETTING_ID_HEADSET_APPLYED_INBAND;

    static {
        // On SEP devices the IDs are copied from the sep constants, and elsewhere the same
        // numbers, 300 and 200, are assigned directly. The fields are not final, so these are only
        // their initial values.
        if (BralaDexUtil.isSEPDevice())
        {
            FEATURE_ID_SUPPORTED_INBAND = sep.android.bluetooth.BluetoothHeadset.SEM_FEATURE_ID_SUPPORTED_INBAND;
            SETTING_ID_HEADSET_APPLYED_INBAND = sep.android.bluetooth.BluetoothHeadset.SEM_SETTING_ID_HEADSET_APPLYED_INBAND;
        }
        else
        {
            FEATURE_ID_SUPPORTED_INBAND = 300;
            SETTING_ID_HEADSET_APPLYED_INBAND = 200;
        }
    }

    public static boolean proxySetHeadsetSettings(android.bluetooth.BluetoothHeadset bluetoothHeadset, BluetoothDevice bluetoothDevice, int headsetSetSetting,
                                                  int headsetSetState) {
        boolean isHeadsetSettingSet = false;

        if (BralaDexUtil.isSEPDevice()) {
            isHeadsetSettingSet = sep.android.bluetooth.BluetoothHeadset.proxySemSetHeadsetSettings(bluetoothHeadset, bluetoothDevice, headsetSetSetting, headsetSetState);
        } else {
            // Off SEP devices the framework's setHeadsetSettings is called directly, and its
            // boolean is returned as is.
            isHeadsetSettingSet = bluetoothHeadset.setHeadsetSettings(bluetoothDevice, headsetSetSetting, headsetSetState);
        }

        return isHeadsetSettingSet;
    }

    public static int proxyGetFeatureSettings(android.bluetooth.BluetoothHeadset bluetoothHeadset, int headsetSetSettingFeature) {
        int isHeadsetSettingSet = 0;

        if (BralaDexUtil.isSEPDevice()) {
            isHeadsetSettingSet = sep.android.bluetooth.BluetoothHeadset.proxySemGetFeatureSetting(bluetoothHeadset, headsetSetSettingFeature);
        } else {
            // One branch always runs, so the initial 0 is always replaced by the value that the
            // framework or proxy reports.
            isHeadsetSettingSet = bluetoothHeadset.getFeatureSettings(headsetSetSettingFeature);
        }

        return isHeadsetSettingSet;
    }
}
