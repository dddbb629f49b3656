/*
 * Shows the all-tracks playlist tab. On create it sets the inherited playlist type, inflates its
 * own layout, and wires an orange button that opens the music file manager screen and sends a
 * usage log event. loadDatabase joins playlist_0 with music_list, flags each track that also
 * appears in playlist_2, and returns one "nameIndex:encodedFilename:favorite" string per row.
 * updateHeaderText sums up the list with the adapter's item count plus used and total storage.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beans.service.MusicListManager;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicFileManagerActivity;
import com.samsung.accessory.beansmgr.activity.music.util.FileSizeNotation;

import java.util.ArrayList;
import java.util.Locale;

public class MusicListTracksFragment extends MusicListBaseFragment {
    private static final String TAG = "Beans_MusicListTracksFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        // mPlaylistType is inherited from the base fragment; the workout tab sets PLAYLIST_WORKOUT
        // at the same point instead.
        mPlaylistType = MusicListManager.PLAYLIST_ALL_TRACK;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        return inflater.inflate(R.layout.fragment_music_list_tracks, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated()");

        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.orange_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicFileManagerActivity.requestStartMusicFileManagerActivity(getContext());

                new GsimLoggerUtil.Builder("MG09G").buildAndSend();
            }
        });
    }

    @Override
    protected ArrayList<String> loadDatabase() {
        ArrayList<String> deviceList = new ArrayList<>();

        MusicPlaylistDB musicPlaylistDB = MusicPlaylistDB.newConnect(getContext());

        // The EXISTS subquery gives 1 when the track's name_index is also in playlist_2 and 0
        // otherwise. The inner join drops playlist_0 entries that have no matching music_list row.
        final String QUERY = "SELECT "
                + "playlist_0.name_index"
                + ", music_list.filename"
                + ", CASE WHEN EXISTS ("
                + "SELECT * from playlist_2 WHERE name_index=playlist_0.name_index"
                + ") THEN 1 ELSE 0 END AS favorite "
                + "FROM playlist_0 "
                + "INNER JOIN music_list ON playlist_0.name_index=music_list.name_index";

        Cursor cursor = musicPlaylistDB.rawQuery(QUERY, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int nameIndex = cursor.getInt(cursor.getColumnIndex("name_index"));
                    String filename = cursor.getString(cursor.getColumnIndex("filename"));
                    int isFavorite = cursor.getInt(cursor.getColumnIndex("favorite"));

                    // Example: name_index 7 with a playlist_2 entry gives "7:" + the encoded
                    // filename + ":1".
                    String line = nameIndex + ":" + CurrentMusicState.encodeFilename(filename) + ":" + isFavorite;
                    deviceList.add(line);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The cursor is closed first, then the helper connection; this instance is not used again
        // after this call.
        musicPlaylistDB.disconnect();

        return deviceList;
    }

    @Override
    public void updateHeaderText() {
        Log.d(TAG, "updateHeaderText()");

        final long internalStorageTotalBytes = Util.getLastStorageTotalSize(getContext());
        final long internalStorageAvailBytes = Util.getLastStorageAvailSize(getContext());
        final int tracksNum = mRecyclerView.getAdapter().getItemCount();
        // FileSizeNotation gets the used bytes, total minus available, while the total is printed
        // on its own in GB. Example: a total of 13421772800 bytes divided by 1024 three times is
        // 12.5, printed as "/12.5GB". Locale.US keeps a dot as the decimal mark and lowercases the
        // tracks label the same way on every device.
        FileSizeNotation fileSizeNotation = new FileSizeNotation(internalStorageTotalBytes - internalStorageAvailBytes);

        // e.g. "165 tracks (5GB /12.5GB)"
        String headerStr = String.format(Locale.US, "%d %s (%s%s /%.1fGB)"
                , tracksNum
                , getString(R.string.tracks).toLowerCase(Locale.US)
                , fileSizeNotation.getNumberString()
                , fileSizeNotation.getUnitString()
                , ((double) internalStorageTotalBytes / 1024 / 1024 / 1024)
        );
        mHeaderTextView.setText(headerStr);
    }

}
