package com.samsung.android.reflectwrapper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReflectUtilTest {

    /** The wrappers pass an int parameter boxed; the method must still be found and its result come back. */
    @Test
    public void boxedArgumentsReachPrimitiveParameters() {
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertFalse(AudioManagerWrap.isStreamMute(audioManager, AudioManager.STREAM_MUSIC));

        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);

        assertTrue(AudioManagerWrap.isStreamMute(audioManager, AudioManager.STREAM_MUSIC));
    }

    /** A method the platform lacks: callMethod gives null, callMethodThrowsException tells the caller. */
    @Test
    public void missingMethod() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertNull(BluetoothAdapterWrap.getLEAddress(adapter));
        try {
            BluetoothAdapterWrap.shutdown(adapter);
            fail();
        } catch (NoSuchMethodException expected) {
        }
    }
}
