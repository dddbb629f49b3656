/*
 * Callbacks through which the version, size and download tasks report results; AsyncTask invokes
 * them on the main thread.
 */
package com.samsung.accessory.beansmgr.device.update.util;

public interface DeviceStubListener {

    void onGetDeviceVersion(DeviceStubData data);

    void onCheckDeviceVersionFailed();

    void onGetDeviceSwSize(long size);

    void onCheckDeviceSwSizeFailed();

    void onUpdateDownloadingProgress(int rate);

    void onDownloadDeviceSwSuccess(String filePath, String fileName, long binarySize);

    void onDownloadDeviceSwFail();

}
