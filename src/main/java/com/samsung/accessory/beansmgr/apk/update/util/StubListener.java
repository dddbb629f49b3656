/*
 * Callbacks for the outcomes of an update check, a download URL lookup and an APK download.
 * ApkDownload calls onDownloadApkFail, or onDownloadApkSuccess with the file path.
 */
package com.samsung.accessory.beansmgr.apk.update.util;

public interface StubListener {
    void onDownloadApkFail();

    void onDownloadApkSuccess(String str);

    void onGetDownloadUrlFail(StubData stubData);

    void onGetDownloadUrlSuccess(StubData stubData);

    void onNoMatchingApplication(StubData stubData);

    void onUpdateAvailable(StubData stubData);

    void onUpdateCheckFail(StubData stubData);

    void onUpdateNotNecessary(StubData stubData);
}
