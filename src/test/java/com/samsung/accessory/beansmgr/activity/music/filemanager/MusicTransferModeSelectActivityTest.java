package com.samsung.accessory.beansmgr.activity.music.filemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.ServiceWrapper;
import com.samsung.accessory.beansmgr.activity.music.picker.BTMusicPickerActivity;
import com.samsung.accessory.beansmgr.activity.music.util.BTTransferUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With the earbuds connected, the wireless choice leads through its guide to the picker, which
 * lists the phone's music tracks from the media store by title.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTransferModeSelectActivityTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wirelessTransferOpensThePickerWithThePhonesTracks() throws Exception {
        addAudio("Walk.mp3", "Walk", 1);
        addAudio("Anthem.mp3", "Anthem", 1);
        addAudio("Chime.mp3", "Chime", 0);
        HostStartTest.pairEarbuds();
        Util.setBTAddressPerf(app, HostStartTest.ADDRESS);
        // Until the service has them connected and coupled, with their battery levels: what a transfer needs.
        HostStartTest.run(10000, () -> ServiceWrapper.isConnected(HostStartTest.ADDRESS)
                && ServiceWrapper.getCoupledDeviceStatus() && BTTransferUtil.hasEnoughBattery());

        Activity select = Robolectric.buildActivity(MusicTransferModeSelectActivity.class).setup().get();
        select.findViewById(R.id.wireless_layout).performClick();
        Activity guide = next(MusicWirelessFileManagerGuideActivity.class);
        guide.findViewById(R.id.select_tracks_button).performClick();
        BTMusicPickerActivity picker = (BTMusicPickerActivity) next(BTMusicPickerActivity.class);
        ListView list = (ListView) picker.getListFragment().getView().findViewById(R.id.list_view);
        HostStartTest.run(5000, () -> list.getChildCount() == 2);

        assertEquals(2, list.getCount());
        assertEquals("Anthem", ((TextView) list.getChildAt(0).findViewById(R.id.text_view_1)).getText().toString());
        assertEquals("Walk", ((TextView) list.getChildAt(1).findViewById(R.id.text_view_1)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.action_done).getVisibility());
    }

    private void addAudio(String name, String title, int music) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.IS_MUSIC, music);
        values.put(MediaStore.Audio.Media.SIZE, 1000);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private Activity next(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
