/*
 * Returns the active audio stream type from the SEP static call on SEP devices, and otherwise from
 * android.media.AudioManager.getActiveStreamType.
 */
package braladex.android.media;

import braladex.BralaDexUtil;

public class AudioManager {

    public static int getActiveStreamType()
    {
        if (BralaDexUtil.isSEPDevice()) {
            return sep.android.media.AudioManager.semGetActiveStreamType();
        }
        return android.media.AudioManager.getActiveStreamType();
    }
}
