package com.samsung.android.uhm.framework.appregistry.data;

/**
 * One row of the registry's app table: the plugin package, its name and version, and the
 * Bluetooth address of the device it serves. RegistryDbManager keys the row by packagename.
 */
public class AppRegistryData {
    public String packagename;
    public String appName;
    public String version;
    public String deviceId;

    public AppRegistryData(String packagename, String appName, String version, String deviceId) {
        this.packagename = packagename;
        this.appName = appName;
        this.version = version;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "AppRegistryData [packagename=" + packagename + ", appName=" + appName
                + ", version=" + version + ", deviceId=" + deviceId + "]";
    }
}
