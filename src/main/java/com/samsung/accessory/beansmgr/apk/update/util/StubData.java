package com.samsung.accessory.beansmgr.apk.update.util;

/**
 * The store server's answer to an update check or a download-URL request, as StubRequest parsed
 * it. StubUtil reads the result code; the download URI and signature come with a download URL.
 */
public class StubData {
    private String resultCode;
    private String downloadURI;
    private String signature;

    public String getResultCode() {
        return resultCode;
    }

    void setResultCode(String code) {
        resultCode = code;
    }

    public String getDownloadURI() {
        return downloadURI;
    }

    void setDownloadURI(String uri) {
        downloadURI = uri;
    }

    public String getSignature() {
        return signature;
    }

    void setSignature(String signature) {
        this.signature = signature;
    }
}
