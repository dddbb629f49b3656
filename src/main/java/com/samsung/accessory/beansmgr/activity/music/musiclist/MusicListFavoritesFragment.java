/*
 * Favorites list: sets mPlaylistType to the favorite playlist, inflates the favorites layout, and
 * overrides loadDatabase so the base fragment shows the rows of playlist_2 that have a matching
 * entry in music_list.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.beans.service.MusicListManager;
import com.samsung.accessory.beansmgr.R;

import java.util.ArrayList;

public class MusicListFavoritesFragment extends MusicListBaseFragment {

    private static final String TAG = "Beans_MusicListFavoritesFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Assigned in onCreate so the value is in place before the base onViewCreated builds the
        // adapter with it.
        mPlaylistType = MusicListManager.PLAYLIST_FAVORITE;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        View view = layoutInflater.inflate(R.layout.fragment_music_list_favorites,
                container, false);

        return view;
    }

    @Override
    protected ArrayList<String> loadDatabase() {
        ArrayList<String> list = new ArrayList<>();

        MusicPlaylistDB db = MusicPlaylistDB.newConnect(getContext());

        // The inner join drops any playlist_2 entry whose name_index has no row in music_list.
        String query =
                "SELECT playlist_2.name_index, music_list.filename" +
                        " FROM playlist_2" +
                        " INNER JOIN music_list" +
                        " ON playlist_2.name_index=music_list.name_index";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Each row becomes "nameIndex:encodedFilename:1", the format MusicListItemData
                // parses. The favorite flag is always 1 here, since every row comes from this
                // playlist.
                do {
                    int nameIndex = cursor.getInt(cursor.getColumnIndex("name_index"));
                    String filename = cursor.getString(cursor.getColumnIndex("filename"));
                    list.add(nameIndex + ":" + CurrentMusicState.encodeFilename(filename) + ":" + 1);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        db.disconnect();

        return list;
    }
}
