/*
 * Holds one firmware entry from the server: version, download URL, per-locale description texts
 * and binary size. The setters are package-private, so only this package fills it in.
 */
package com.samsung.accessory.beansmgr.device.update.util;

public class DeviceStubData {
    // FW data
    private String swVersion;
    private String downloadURL;
    private String[] description;

    // etc data from server
    private long binarySize;

    public String getSWVersion() {
        return swVersion;
    }

    void setSWVersion(String version) {
        swVersion = version;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    void setDownloadURL(String url) {
        downloadURL = url;
    }

    public String[] getDescription() {
        return description;
    }

    /**
     * Keeps the given array itself, so later writes to it show through getDescription.
     */
    void setDescription(String[] desc) {
        description = desc;
    }

    public long getBinarySize() {
        return binarySize;
    }

    void setBinarySize(long binarySize) {
        this.binarySize = binarySize;
    }
}
