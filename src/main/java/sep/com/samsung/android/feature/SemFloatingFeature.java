package sep.com.samsung.android.feature;

/**
 * The Class SemFloatingFeature.
 */
public class SemFloatingFeature {

    private static SemFloatingFeature sInstance;

    private com.samsung.android.feature.SemFloatingFeature mSemFloatingFeature;

    /**
     * Creates one shared wrapper on the first call and returns it afterwards.
     */
    public static SemFloatingFeature getInstance() {
        if (sInstance == null) {
            sInstance = new SemFloatingFeature();
        }
        return sInstance;
    }

    private SemFloatingFeature() {
        mSemFloatingFeature = com.samsung.android.feature.SemFloatingFeature.getInstance();
    }

    public boolean getBoolean(String name) {
        return mSemFloatingFeature.getBoolean(name);
    }
}
