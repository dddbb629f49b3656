/*
 * Shows the workout playlist tab: it sets the inherited playlist type to PLAYLIST_WORKOUT and
 * inflates its own layout. Its loadDatabase reads playlist_1 joined with music_list and marks the
 * entries also present in playlist_2. Each row becomes a "nameIndex:encodedFilename:favorite"
 * string, the same format the tracks tab produces, and the connection is closed before the list is
 * returned.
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

public class MusicListWorkoutFragment extends MusicListBaseFragment {
    private static final String TAG = "Beans_MusicListWorkoutFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        mPlaylistType = MusicListManager.PLAYLIST_WORKOUT;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        return inflater.inflate(R.layout.fragment_music_list_workout, container, false);
    }

    @Override
    protected ArrayList<String> loadDatabase() {
        ArrayList<String> deviceList = new ArrayList<>();

        MusicPlaylistDB musicPlaylistDB = MusicPlaylistDB.newConnect(getContext());

        // Like the tracks query but built on playlist_1. Entries without a music_list row are
        // dropped by the inner join. favorite is 1 when the name_index exists in playlist_2 and 0
        // otherwise.
        final String QUERY = "SELECT "
                + "playlist_1.name_index"
                + ", music_list.filename"
                + ", CASE WHEN EXISTS ("
                + "SELECT * from playlist_2 WHERE name_index=playlist_1.name_index"
                + ") THEN 1 ELSE 0 END AS favorite "
                + "FROM playlist_1 "
                + "INNER JOIN music_list ON playlist_1.name_index=music_list.name_index";

        Cursor cursor = musicPlaylistDB.rawQuery(QUERY, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int nameIndex = cursor.getInt(cursor.getColumnIndex("name_index"));
                    String filename = cursor.getString(cursor.getColumnIndex("filename"));
                    int isFavorite = cursor.getInt(cursor.getColumnIndex("favorite"));

                    // Example: name_index 3 with no playlist_2 entry gives "3:" + the encoded
                    // filename + ":0".
                    String line = nameIndex + ":" + CurrentMusicState.encodeFilename(filename) + ":" + isFavorite;
                    deviceList.add(line);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Called after the cursor is closed and only once, so each load opens and releases its own
        // connection.
        musicPlaylistDB.disconnect();

        return deviceList;
    }

}
