/*
 * Reads system properties through SemSystemProperties on SEP devices and through
 * android.os.SystemProperties elsewhere, checking isSEPDevice() on every call; each overload
 * passes its key and default on unchanged.
 */
package braladex.android.os;

import braladex.BralaDexUtil;

import sep.android.os.SemSystemProperties;

public class SystemProperties {
    public static int getInt(String key, int def) {
        if (BralaDexUtil.isSEPDevice()) {
            return SemSystemProperties.getInt(key, def);
        }
        return android.os.SystemProperties.getInt(key, def);
    }

    public static String get(String key, String def) {
        if (BralaDexUtil.isSEPDevice()) {
            return SemSystemProperties.get(key, def);
        }
        return android.os.SystemProperties.get(key, def);
    }

    /**
     * With no default given, the result for an unset key is whatever the chosen backend returns.
     */
    public static String get(String key) {
        if (BralaDexUtil.isSEPDevice()) {
            return SemSystemProperties.get(key);
        }
        return android.os.SystemProperties.get(key);
    }
}
