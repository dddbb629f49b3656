package com.samsung.accessory.beans.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteSharedPreferenceTest {

    /** The music preferences go through a real database, and a reset after a data wipe gives defaults again. */
    @Test
    public void musicPreferencesRoundTripAndReset() {
        Context context = RuntimeEnvironment.getApplication();
        // The open helpers outlive a test; start from this test's own (empty) database.
        SQLiteSharedPreference.setResetSQLiteSharedPreference();
        assertEquals(2, MusicFwPreference.getFileManagerSortByType(context));
        assertNull(MusicFwPreference.getCurrentMusicState(context));

        MusicFwPreference.setFileManagerSortByType(context, 1);
        MusicFwPreference.setIsEverPlaylistChanged(context, true);
        MusicFwPreference.setCurrentMusicState(context, "playing");
        assertEquals(1, MusicFwPreference.getFileManagerSortByType(context));
        assertTrue(MusicFwPreference.getIsEverPlaylistChanged(context));
        assertEquals("playing", MusicFwPreference.getCurrentMusicState(context));
        MusicFwPreference.setCurrentMusicState(context, null);
        assertNull(MusicFwPreference.getCurrentMusicState(context));

        // MainService.resetDevice wipes the app data, then resets the store.
        assertTrue(context.deleteDatabase("preference_music.db"));
        SQLiteSharedPreference.setResetSQLiteSharedPreference();
        assertEquals(2, MusicFwPreference.getFileManagerSortByType(context));
        assertFalse(MusicFwPreference.getIsEverPlaylistChanged(context));
    }
}
