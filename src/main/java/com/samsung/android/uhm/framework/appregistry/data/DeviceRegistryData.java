package com.samsung.android.uhm.framework.appregistry.data;

import com.samsung.accessory.beans.utils.Util;

/**
 * One row of the registry's device table. isConnected holds UhmConstants.BT_UNPAIRED,
 * BT_DISCONNECTED or BT_CONNECTED; lastLaunch is 1 for the device launched last, else 0.
 */
public class DeviceRegistryData {
    public String packagename;
    public String deviceName;
    public String deviceBtID;
    public int lastLaunch;
    public int isConnected;
    public String triathlonAutoConnection;
    public String deviceFixedName;

    public DeviceRegistryData(String packagename, String deviceName, String deviceBtID,
                              int lastLaunch, int isConnected) {
        this(packagename, deviceName, deviceBtID, lastLaunch, isConnected, null, null);
    }

    public DeviceRegistryData(String packagename, String deviceName, String deviceBtID,
                              int lastLaunch, int isConnected, String triathlonAutoConnection) {
        this(packagename, deviceName, deviceBtID, lastLaunch, isConnected, triathlonAutoConnection, null);
    }

    public DeviceRegistryData(String packagename, String deviceName, String deviceBtID,
                              int lastLaunch, int isConnected, String triathlonAutoConnection,
                              String deviceFixedName) {
        this.packagename = packagename;
        this.deviceName = deviceName;
        this.deviceBtID = deviceBtID;
        this.lastLaunch = lastLaunch;
        this.isConnected = isConnected;
        this.triathlonAutoConnection = triathlonAutoConnection;
        this.deviceFixedName = deviceFixedName;
    }

    /**
     * fixedName true gives the device's own Bluetooth name, false the name the user sees (its
     * alias), as Util reads them for the rest of the app.
     */
    public static String getBTName(String address, boolean fixedName) {
        return fixedName ? Util.getDeviceName(address) : Util.getDeviceAliasName(address);
    }

    @Override
    public String toString() {
        return "DeviceRegistryData [packagename=" + packagename + ", deviceName=" + deviceName
                + ", deviceFixedName=" + deviceFixedName + ", deviceBtID=" + deviceBtID
                + ", lastLaunch=" + lastLaunch + ", isConnected=" + isConnected
                + ", triathlonAutoConnection=" + triathlonAutoConnection + "]";
    }
}
