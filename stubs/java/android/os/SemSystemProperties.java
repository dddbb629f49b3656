// Stand-in for the device maker's android.os.SemSystemProperties, which stock Android lacks: it reads
// the same system properties through android.os.SystemProperties.
package android.os;

public class SemSystemProperties {

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }
}
