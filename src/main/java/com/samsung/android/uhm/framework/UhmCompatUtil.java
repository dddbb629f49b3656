/*
 * Decides which watch manager package name applies on this device. The check is whether a specific
 * system feature is present. The answer is cached in a static field after the first call, and
 * later calls reuse it.
 */
package com.samsung.android.uhm.framework;

import android.content.Context;
import android.util.Log;

import com.samsung.accessory.beansmgr.ApplicationClass;

public class UhmCompatUtil {
    private static final String TAG = "Beans_UhmCompatUtil";

    public static final String UHM_PACKAGE_NAME = "com.samsung.android.app.watchmanager";
    public static final String UHM_PACKAGE_NAME_RIZE = "com.samsung.android.app.watchmanager2";
    public static final String UHM_SETUP_WIZARD_CLASS_NAME =
            UHM_PACKAGE_NAME + ".setupwizard.SetupWizardWelcomeActivity";

    private static String sUhmPackageName = null;

    /**
     * A null context falls back to ApplicationClass.getContext(). Once the name is cached, the
     * context argument is ignored entirely.
     */
    public static String getUhmPackageName(Context context) {
        if (sUhmPackageName == null) {
            if (context == null) {
                context = ApplicationClass.getContext();
            }

            if (isRizeDevice(context)) {
                sUhmPackageName = UHM_PACKAGE_NAME_RIZE;
            } else {
                sUhmPackageName = UHM_PACKAGE_NAME;
            }
        }

        Log.d(TAG, "getUhmPackageName() : " + sUhmPackageName);
        return sUhmPackageName;
    }

    /**
     * Returns true only when the package manager reports the named system feature.
     */
    private static boolean isRizeDevice(Context context) {
        boolean isRize = context.getPackageManager().hasSystemFeature(
                "com.samsung.feature.samsung_experience_mobile_lite");
        Log.d(TAG, "isRizeDevice() : " + isRize);
        return isRize;
    }
}
