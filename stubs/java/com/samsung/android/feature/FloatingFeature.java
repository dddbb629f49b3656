// Stand-in for the device maker's feature table (older framework API): a phone without it enables
// none of the named features.
package com.samsung.android.feature;

public class FloatingFeature {
    private static final FloatingFeature sInstance = new FloatingFeature();

    public static FloatingFeature getInstance() {
        return sInstance;
    }

    public boolean getEnableStatus(String name) {
        return false;
    }
}
