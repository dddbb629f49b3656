package sep.android.media;

public class AudioManager {

    /**
     * Plain pass-through to the SEP static call with the same result.
     */
    public static int semGetActiveStreamType() {
        return android.media.AudioManager.semGetActiveStreamType();
    }
}
