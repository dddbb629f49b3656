/*
 * Thin static wrappers that pass each key and default straight to android.os.SemSystemProperties
 * and return its int or string value.
 */
package sep.android.os;

public class SemSystemProperties {

    public static int getInt(String key, int def) {
        return android.os.SemSystemProperties.getInt(key, def);
    }

    public static String get(String key, String def) {
        return android.os.SemSystemProperties.get(key, def);
    }

    public static String get(String key) {
        return android.os.SemSystemProperties.get(key);
    }
}
