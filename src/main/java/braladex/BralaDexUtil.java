package braladex;

import android.os.Build;

/**
 * Tells a phone with the SEP platform API (the sep.* proxies and sem methods) from one with the
 * legacy API ("SDL"). The version is read once, so every wrapper gets the same answer for the life
 * of the process.
 */
public class BralaDexUtil {

    /** major * 10000 + minor * 100, e.g. 80100 for SEP 8.1, or -1 when the phone has no SEP. */
    private static final int SEM_PLATFORM_VERSION = readSemPlatformVersion();

    public static boolean isSEPDevice() {
        return SEM_PLATFORM_VERSION != -1;
    }

    public static int getSemPlatformVersion() {
        return SEM_PLATFORM_VERSION;
    }

    /**
     * SEP builds publish the version on Build.VERSION; stock Android has no such field.
     */
    private static int readSemPlatformVersion() {
        try {
            return Build.VERSION.class.getField("SEM_PLATFORM_INT").getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return -1;
        }
    }
}
