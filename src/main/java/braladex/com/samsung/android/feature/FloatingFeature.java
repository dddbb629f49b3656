/*
 * Lazily creates one shared instance that binds at construction to either SemFloatingFeature on
 * SEP devices or the com.samsung FloatingFeature singleton elsewhere, then answers boolean feature
 * lookups by name from whichever was bound.
 */
package braladex.com.samsung.android.feature;

import braladex.BralaDexUtil;

import sep.com.samsung.android.feature.SemFloatingFeature;

public class FloatingFeature {
    private static FloatingFeature sInstance;

    private SemFloatingFeature mSemFloatingFeature;
    private com.samsung.android.feature.FloatingFeature mFloatingFeature;

    public static FloatingFeature getInstance() {
        if (sInstance == null) {
            sInstance = new FloatingFeature();
        }
        return sInstance;
    }

    public FloatingFeature() {
        if (BralaDexUtil.isSEPDevice()) {
            mSemFloatingFeature = SemFloatingFeature.getInstance();
        } else {
            mFloatingFeature = com.samsung.android.feature.FloatingFeature.getInstance();
        }
    }

    public boolean getEnableStatus(String name) {
        // The SEP check is repeated here and must give the same answer as in the constructor,
        // since only the matching field is non-null.
        if(BralaDexUtil.isSEPDevice()) {
            return mSemFloatingFeature.getBoolean(name);
        } else {
            return mFloatingFeature.getEnableStatus(name);
        }
    }
}
