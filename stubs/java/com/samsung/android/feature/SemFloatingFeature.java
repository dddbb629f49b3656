// Stand-in for the device maker's feature table (newer framework API): a phone without it enables
// none of the named features.
package com.samsung.android.feature;

public class SemFloatingFeature {
    private static final SemFloatingFeature sInstance = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return sInstance;
    }

    public boolean getBoolean(String name) {
        return false;
    }
}
