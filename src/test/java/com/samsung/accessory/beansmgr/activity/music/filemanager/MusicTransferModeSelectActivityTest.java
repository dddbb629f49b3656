/*
 * addAudio puts tracks into the media store with a given size and returns the file name the store
 * assigned. sendTheTwoMusicTracks goes from the transfer mode screen through the wireless guide to
 * the picker, checks that the two music tracks are listed, picks both and taps done. The first
 * test then waits until the emulated earbuds hold both names, and checks their free storage, their
 * first playlist and the music list screen. The second test shrinks the earbuds' free storage
 * after connecting, and expects the remote service's send state to end CANCELED with nothing
 * stored.
 */
package com.samsung.accessory.beansmgr.activity.music.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.beans.service.FileTransferManager;
import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicViewPager;
import com.samsung.accessory.beansmgr.activity.music.musiclist.MusicListActivity;
import com.samsung.accessory.beansmgr.activity.music.picker.BTMusicPickerActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import earbuds.Earbuds;

/**
 * With the earbuds connected, the wireless choice leads through its guide to the picker, which
 * lists the phone's music tracks from the media store by title; the tracks picked are sent to the
 * earbuds over Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTransferModeSelectActivityTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void twoPickedTracksReachTheEarbudsMusicList() throws Exception {
        List<String> sent = Arrays.asList(addAudio("Walk.mp3", "Walk", 1, 1500), addAudio("Anthem.mp3", "Anthem", 1, 700));
        // Chime has IS_MUSIC 0, so the picker must still list only two rows. The second test adds
        // no such track, and its list holds the same two.
        addAudio("Chime.mp3", "Chime", 0, 100);
        Earbuds earbuds = HostStartTest.pairEarbuds();
        // Read before connecting, to measure what the transfer takes: 1500 + 700 = 2200 bytes.
        long free = earbuds.storageFree;
        HostStartTest.startConnected(earbuds);
        HostStartTest.agreeToLicence();
        sendTheTwoMusicTracks();
        HostStartTest.run(15000, () -> earbuds.tracks.containsAll(sent));

        assertTrue(earbuds.tracks.containsAll(sent));
        assertEquals(free - 2200, earbuds.storageFree);
        assertEquals(5, earbuds.playlists.get(0).size());
        Activity music = HostStartTest.open(MusicListActivity.class);
        // The tracks are read from the recycler view of the pager's current fragment, the one
        // showing when the screen opens.
        RecyclerView tracks = ((MusicViewPager) music.findViewById(R.id.view_pager)).getCurrentFragment().getRecyclerView();
        // The list screen fills after it opens, so its texts are polled until every name on the
        // earbuds appears.
        HostStartTest.run(5000, () -> HostStartTest.texts(tracks).containsAll(earbuds.tracks));
        assertTrue(HostStartTest.texts(tracks).containsAll(earbuds.tracks));
    }

    /** Earbuds filled since the app read their storage refuse the tracks, and the app ends the transfer. */
    @Test
    public void tracksTheEarbudsHaveNoRoomForEndTheTransfer() throws Exception {
        List<String> sent = Arrays.asList(addAudio("Walk.mp3", "Walk", 1, 1500), addAudio("Anthem.mp3", "Anthem", 1, 700));
        Earbuds earbuds = HostStartTest.pairEarbuds();
        HostStartTest.startConnected(earbuds);
        HostStartTest.agreeToLicence();
        // 2000 is less than the 2200 bytes of both tracks, though Walk's 1500 alone would fit. The
        // checks below expect Walk to be absent and the 2000 to be untouched.
        earbuds.storageFree = 2000;
        sendTheTwoMusicTracks();
        IBTRemoteService service = ApplicationClass.getRemoteService();
        HostStartTest.run(15000, () -> service.getSendFilesState() == FileTransferManager.SAMusicTransferState.CANCELED);

        assertEquals(FileTransferManager.SAMusicTransferState.CANCELED, service.getSendFilesState());
        // Beyond the CANCELED state, the service must also report no transfer in progress.
        assertFalse(service.isOnTransferring());
        assertFalse(earbuds.tracks.contains(sent.get(0)));
        assertEquals(2000, earbuds.storageFree);
    }

    /** The user picks the phone's two music tracks, by title, and sends them to the earbuds. */
    private void sendTheTwoMusicTracks() throws Exception {
        Activity select = HostStartTest.open(MusicTransferModeSelectActivity.class);
        select.findViewById(R.id.wireless_layout).performClick();
        HostStartTest.run(5000, () -> HostStartTest.screen() instanceof MusicWirelessFileManagerGuideActivity);
        HostStartTest.screen().findViewById(R.id.select_tracks_button).performClick();
        HostStartTest.run(5000, () -> HostStartTest.screen() instanceof BTMusicPickerActivity);
        BTMusicPickerActivity picker = (BTMusicPickerActivity) HostStartTest.screen();
        ListView list = (ListView) picker.getListFragment().getView().findViewById(R.id.list_view);
        // Waiting on child views rather than the adapter count makes sure the rows exist before
        // getChildAt is used.
        HostStartTest.run(5000, () -> list.getChildCount() == 2);

        assertEquals(2, list.getCount());
        // Anthem comes before Walk even though it was added after it.
        assertEquals("Anthem", ((TextView) list.getChildAt(0).findViewById(R.id.text_view_1)).getText().toString());
        assertEquals("Walk", ((TextView) list.getChildAt(1).findViewById(R.id.text_view_1)).getText().toString());

        // Each click passes the row view, its position and its adapter id, as a tap on that row
        // would. The done action then sends both picked tracks.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        picker.findViewById(R.id.action_done).performClick();
    }

    /**
     * A track made in the phone's media store: its entry, then its file of that many bytes written
     * through it. The name the store gave its file.
     */
    private String addAudio(String name, String title, int music, int size) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.IS_MUSIC, music);
        values.put(MediaStore.Audio.Media.SIZE, size);
        Uri track = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(track)) {
            for (int i = 0; i < size; i++) {
                // write(int) keeps the low eight bits, one byte per pass, so the file holds
                // exactly size bytes, matching the SIZE column.
                out.write(i * 7);
            }
        }
        // The DATA column holds the path the store chose for the file. Its last part is what the
        // tests look for among the earbuds' tracks.
        try (Cursor cursor = app.getContentResolver().query(track, null, null, null, null)) {
            cursor.moveToFirst();
            return new File(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))).getName();
        }
    }
}
