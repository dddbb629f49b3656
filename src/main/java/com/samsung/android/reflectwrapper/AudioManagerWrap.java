/*
 * Calls AudioManager.isStreamMute by name through ReflectUtil and unboxes the result to a boolean.
 */
package com.samsung.android.reflectwrapper;

import android.media.AudioManager;

public class AudioManagerWrap {
    public static boolean isStreamMute(AudioManager manager, int stream){
        return (boolean) ReflectUtil.callMethod(manager, "isStreamMute", stream);
    }
}
