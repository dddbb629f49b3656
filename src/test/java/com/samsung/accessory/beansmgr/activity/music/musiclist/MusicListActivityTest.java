package com.samsung.accessory.beansmgr.activity.music.musiclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicViewPager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import earbuds.Earbuds;

/** The music on the earbuds, opened as the Info tab's music card does, after the user has agreed to the licence. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicListActivityTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;

    /** J8: the list shows the tracks the earbuds hold; a track's heart makes it a favourite on the earbuds. */
    @Test
    public void listShowsTheEarbudsTracksAndAHeartMakesAFavourite() throws Exception {
        Earbuds earbuds = HostStartTest.pairEarbuds();
        HostStartTest.startConnected(earbuds);
        HostStartTest.agreeToLicence();
        Activity screen = HostStartTest.open(MusicListActivity.class);
        MusicViewPager tabs = screen.findViewById(R.id.view_pager);
        RecyclerView tracks = tabs.getCurrentFragment().getRecyclerView();
        HostStartTest.run(5000, () -> HostStartTest.texts(tracks).containsAll(earbuds.tracks));
        assertTrue(HostStartTest.texts(tracks).containsAll(earbuds.tracks));

        String track = earbuds.tracks.get(1);

        for (int i = 0; i < tracks.getChildCount(); i++) {
            View row = tracks.getChildAt(i);
            if (HostStartTest.texts(row).contains(track)) {
                row.findViewById(R.id.favorite_icon_layout).performClick();
            }
        }
        RecyclerView favourites = ((MusicListViewPagerAdapter) tabs.getAdapter()).getItem(2).getRecyclerView();
        HostStartTest.run(3000, () -> HostStartTest.texts(favourites).contains(track));

        assertEquals(Collections.singletonList(1), earbuds.playlists.get(2));
        assertTrue(HostStartTest.texts(favourites).contains(track));
        assertFalse(HostStartTest.texts(favourites).contains(earbuds.tracks.get(0)));
    }
}
