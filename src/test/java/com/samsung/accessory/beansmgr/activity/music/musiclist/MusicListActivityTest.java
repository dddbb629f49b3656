/*
 * Tests that drive the music list screens against a paired Earbuds object and then read its fields
 * to check what reached the earbuds. openTracks connects, agrees to the licence, opens
 * MusicListActivity and returns the list on the pager's current page once every track title shows.
 * row then finds a track's on-screen row so that a click, long press or heart can act on it.
 * Favourites are checked on pager page 2 and playlists index 2, workout on page 1 and index 1, and
 * each playlist holds indices into earbuds.tracks, not titles.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.MusicPlayMusicFromSettingActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicViewPager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import earbuds.Earbuds;

/** The music on the earbuds, opened as the Info tab's music card does, after the user has agreed to the licence. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicListActivityTest {
    /**
     * A class rule, so the shared services are set up once around all tests in this class rather
     * than around each test.
     */
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;

    /**
     * Connects before agreeing to the licence and opens the screen only after both, the same order
     * the other tests in this file use.
     */
    private static RecyclerView openTracks(Earbuds earbuds) throws Exception {
        HostStartTest.startConnected(earbuds);
        HostStartTest.agreeToLicence();
        Activity screen = HostStartTest.open(MusicListActivity.class);
        RecyclerView tracks = ((MusicViewPager) screen.findViewById(R.id.view_pager)).getCurrentFragment().getRecyclerView();
        // containsAll rather than a size check, because texts() can also return row text other
        // than the titles.
        HostStartTest.run(5000, () -> HostStartTest.texts(tracks).containsAll(earbuds.tracks));
        return tracks;
    }

    /**
     * Only looks at child views that are laid out, so a track scrolled off screen also gives null;
     * the delete test relies on null meaning the row is gone.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (HostStartTest.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The list shows the tracks the earbuds hold; a track's heart makes it a favourite on the
     * earbuds, and the shuffle icon shuffles what they play.
     */
    @Test
    public void listShowsTheEarbudsTracksAndAHeartMakesAFavourite() throws Exception {
        Earbuds earbuds = HostStartTest.pairEarbuds();
        RecyclerView tracks = openTracks(earbuds);
        assertTrue(HostStartTest.texts(tracks).containsAll(earbuds.tracks));

        // Index 1 is the second track, so after the heart the favourites playlist must read [1].
        String track = earbuds.tracks.get(1);
        row(tracks, track).findViewById(R.id.favorite_icon_layout).performClick();
        MusicViewPager tabs = HostStartTest.screen().findViewById(R.id.view_pager);
        // Page 2 of the adapter is the favourites list, fetched from the adapter because the
        // current page is still the full list.
        RecyclerView favourites = ((MusicListViewPagerAdapter) tabs.getAdapter()).getItem(2).getRecyclerView();
        HostStartTest.run(3000, () -> HostStartTest.texts(favourites).contains(track));

        assertEquals(Collections.singletonList(1), earbuds.playlists.get(2));
        assertTrue(HostStartTest.texts(favourites).contains(track));
        // Track 0 was never hearted, so it must stay out of favourites.
        assertFalse(HostStartTest.texts(favourites).contains(earbuds.tracks.get(0)));

        // The shuffle icon keeps its state in its tag; the wait is for the tag to become the boxed
        // Integer 1, which earbuds.shuffle must then match.
        View shuffle = tabs.getCurrentFragment().getView().findViewById(R.id.image_view);
        shuffle.performClick();
        HostStartTest.run(3000, () -> shuffle.getTag().equals(1));
        assertEquals(1, earbuds.shuffle);
        assertEquals(1, shuffle.getTag());
    }

    /** A track picked by a long press and deleted is gone from the earbuds, which have its storage back, and from the list. */
    @Test
    public void aDeletedTrackIsGoneFromTheEarbuds() throws Exception {
        Earbuds earbuds = HostStartTest.pairEarbuds();
        // Track 0 is made a favourite first, so the delete must also clear it from that playlist
        // (checked below).
        earbuds.playlists.get(2).add(0);
        RecyclerView tracks = openTracks(earbuds);
        String track = earbuds.tracks.get(0);
        // Free storage is read before the delete; afterwards it must be exactly 4_200_000 higher.
        long free = earbuds.storageFree;
        // A long press starts selection, which makes the delete action visible.
        row(tracks, track).performLongClick();
        View delete = HostStartTest.screen().findViewById(R.id.action_delete);
        HostStartTest.run(3000, () -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        HostStartTest.run(5000, () -> row(tracks, track) == null);

        assertFalse(earbuds.tracks.contains(track));
        // tracks.get(2) is used elsewhere in this file, so the earbuds hold three tracks; deleting
        // one leaves 2.
        assertEquals(2, earbuds.tracks.size());
        assertEquals(free + 4_200_000L, earbuds.storageFree);
        assertTrue(earbuds.playlists.get(2).isEmpty());
        assertNull(row(tracks, track));
        assertTrue(HostStartTest.texts(tracks).containsAll(earbuds.tracks));
    }

    /** A track added to the workout playlist is in it on the earbuds and on its tab. */
    @Test
    public void aTrackAddedToWorkoutShowsOnItsTab() throws Exception {
        Earbuds earbuds = HostStartTest.pairEarbuds();
        RecyclerView tracks = openTracks(earbuds);
        String track = earbuds.tracks.get(2);
        row(tracks, track).performLongClick();
        View addTo = HostStartTest.screen().findViewById(R.id.action_add_to);
        HostStartTest.run(3000, () -> addTo.getVisibility() == View.VISIBLE);
        addTo.performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio_button_1)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        MusicViewPager tabs = HostStartTest.screen().findViewById(R.id.view_pager);
        RecyclerView workout = ((MusicListViewPagerAdapter) tabs.getAdapter()).getItem(1).getRecyclerView();
        HostStartTest.run(5000, () -> HostStartTest.texts(workout).contains(track));

        // Track index 2 added, so the workout playlist is exactly [2], and its tab lists only that
        // title.
        assertEquals(Collections.singletonList(2), earbuds.playlists.get(1));
        assertEquals(Collections.singletonList(track), HostStartTest.texts(workout));
    }

    /** Music set to play from the earbuds: they take it, and the phone's A2DP link to them goes. */
    @Test
    public void playMusicFromTheEarbuds() throws Exception {
        Earbuds earbuds = HostStartTest.pairEarbuds();
        HostStartTest.startConnected(earbuds);
        HostStartTest.agreeToLicence();
        Activity screen = HostStartTest.open(MusicPlayMusicFromSettingActivity.class);
        // The phone option starts checked; tapping gear_item should move the check to the earbuds
        // option.
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_button_1)).isChecked());
        screen.findViewById(R.id.gear_item).performClick();
        RadioButton earbudsItem = screen.findViewById(R.id.radio_button_2);
        HostStartTest.run(5000, earbudsItem::isChecked);

        assertTrue(earbudsItem.isChecked());
        // Once the earbuds take the music, they hold musicFrom 0 and the phone's A2DP state reads
        // disconnected.
        assertEquals(0, earbuds.musicFrom);
        assertEquals(BluetoothProfile.STATE_DISCONNECTED,
                BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.A2DP));
    }
}
