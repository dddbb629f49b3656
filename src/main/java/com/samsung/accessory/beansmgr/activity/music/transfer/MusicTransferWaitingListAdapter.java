/*
 * Lists the file transfers whose state is failed. The adapter is also its own loader callback:
 * onCreateLoader builds a CursorLoader that runs a raw query on the transfer database in the
 * background, and onLoadFinished and onLoaderReset swap the result in and out. For each row,
 * bindView shows the file name and reads the artist from MediaStore by album id. It then asks
 * AlbumArtCache to fill the image view.
 */
package com.samsung.accessory.beansmgr.activity.music.transfer;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.picker.AlbumArtCache;

import java.io.File;
import java.util.Locale;

public class MusicTransferWaitingListAdapter extends ResourceCursorAdapter implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "Beans_MusicTransferListAdapter";

    /**
     * Only the artist column is read, and the album id is passed as a bound argument in place of
     * the "?".
     */
    private static final String[] TRACKS_PROJECTION = { android.provider.MediaStore.Audio.Media.ARTIST };
    private static final String TRACKS_SELECTION = android.provider.MediaStore.Audio.Media.ALBUM_ID + "=?";

    private Context mContext;
    private final MusicFileTransferDB mDb;

    public MusicTransferWaitingListAdapter(Context context, MusicFileTransferDB db) {
        // The adapter starts with a null cursor and flags 0, so no rows show until onLoadFinished
        // delivers one.
        super(context, R.layout.item_music_transfer, null, 0);
        this.mContext = context;
        this.mDb = db;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Log.d(TAG, "bindView()");

        TextView title = (TextView) view.findViewById(R.id.text_view_1);
        // The filename column holds a full path, and only its last part is shown; for example
        // "/sdcard/Music/a.mp3" shows "a.mp3".
        String fullName = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
        File fileName = new File(fullName);
        title.setText(fileName.getName());

        ImageView albumArt = (ImageView) view.findViewById(R.id.image_view);
        // The album_id column is present because the loader query selects it from the transfer
        // table.
        long album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

        TextView artistName = (TextView) view.findViewById(R.id.text_view_2);
        // The transfer table has no artist column, so the artist comes from the first MediaStore
        // audio row with the same album id.
        Cursor tracksCursor = context.getContentResolver().query(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                , TRACKS_PROJECTION
                , TRACKS_SELECTION
                , new String[]{Long.toString(album_id)}
                , null);

        if(tracksCursor.moveToNext()) {
            artistName.setText(tracksCursor.getString(0));
        } else {
            // If no track in MediaStore has this album id, the artist shows the unknown-music
            // string.
            artistName.setText(R.string.music_unknown);
        }
        // The lookup cursor is closed at once because only one value is read from it.
        tracksCursor.close();
        AlbumArtCache.loadAlbumArt(context, albumArt, album_id);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader()");
        return new CursorLoader(mContext) {
            @Override
            public Cursor loadInBackground() {
                // CursorAdapter needs an _id column, so no is aliased as _id and also kept under
                // its own name.
                String query = String.format(Locale.US
                        , "SELECT no AS _id, no, filename, album_id FROM %s WHERE state='failed'"
                        , "FileTransferState");

                return mDb.rawQuery(query, null);
            }
        };

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.d(TAG, "onLoadFinished()");
        // changeCursor also closes the cursor it replaces, so each reload doesn't leave the
        // previous result open.
        changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.d(TAG, "onLoaderReset()");
        // On reset the adapter drops its cursor, so it keeps no reference to a cursor the loader
        // is about to release.
        changeCursor(null);
    }

}
