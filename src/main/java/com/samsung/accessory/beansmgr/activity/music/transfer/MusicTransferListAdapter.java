/*
 * Cursor adapter that also serves as the loader callbacks for the transfer list. The loader
 * queries the MusicFileTransferDB passed in by the caller on a background thread, onLoadFinished
 * swaps the result in, and a reset clears it. Each row shows the file name taken from the stored
 * path, a status text and colours chosen by the state, and album art looked up by album id. The
 * database connection belongs to the caller; this adapter only queries through it.
 */
package com.samsung.accessory.beansmgr.activity.music.transfer;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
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

public class MusicTransferListAdapter extends ResourceCursorAdapter implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "Beans_MusicTransferListAdapter";

    private Context mContext;
    private MusicFileTransferDB mDb;

    public MusicTransferListAdapter(Context context, MusicFileTransferDB db) {
        super(context, R.layout.item_music_transfer, null, 0);
        mContext = context;
        mDb = db;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Log.d(TAG, "bindView()");
        // Text View
        TextView textView1 = (TextView) view.findViewById(R.id.text_view_1);
        // Only the last path segment is shown, so "/music/a/song.mp3" displays as "song.mp3". A
        // missing column throws instead of returning -1.
        String filename = cursor.getString(cursor.getColumnIndexOrThrow(MusicFileTransferDB.COLUMN_FILENAME));
        textView1.setText(new File(filename).getName());

        // Image View
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        long albumId = cursor.getLong(cursor.getColumnIndex(MusicFileTransferDB.COLUMN_ALBUM_ID));

        // Text View 2
        TextView textView2 = (TextView) view.findViewById(R.id.text_view_2);
        String state = cursor.getString(cursor.getColumnIndexOrThrow(MusicFileTransferDB.COLUMN_STATE));

        // Colours are reset to their defaults on every bind because list rows are recycled.
        // Without this, a row reused from a waiting or sending item would keep its dimmed title or
        // highlighted status.
        textView1.setTextColor(ContextCompat.getColor(context, R.color.selector_title_text_color));
        textView2.setTextColor(ContextCompat.getColor(context, R.color.selector_description_text_color));

        // Waiting is the only state that dims the title, and sending is the only one that
        // recolours the status line. An unrecognised state sets no status text here.
        switch (state) {
            case MusicFileTransferDB.STATE_WATING:
                textView1.setTextColor(ContextCompat.getColor(context, R.color.selector_description_text_color));
                textView2.setText(R.string.music_transfer_waiting_ing);
                break;
            case MusicFileTransferDB.STATE_SENT:
                textView2.setText(R.string.music_transfer_transferred);
                break;
            case "sending":
                textView2.setTextColor(ContextCompat.getColor(context, R.color.primary_color));
                textView2.setText(R.string.music_transfer_transferring_ing);
                break;
            case "failed":
                textView2.setText(R.string.music_transfer_canceled);
                break;
            default:
                // do nothing
        }
        AlbumArtCache.loadAlbumArt(context, imageView, albumId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader()");
        return new CursorLoader(mContext) {
            @Override
            public Cursor loadInBackground() {
                // The number column is aliased as _id because a CursorAdapter needs a column with
                // that name, so each list row id equals the stored "no". The column is also
                // selected under its own name.
                String query =
                        String.format(Locale.US, "SELECT %s AS %s, %s, %s, %s, %s FROM %s",
                                MusicFileTransferDB.COLUMN_NO, BaseColumns._ID,
                                MusicFileTransferDB.COLUMN_NO,
                                MusicFileTransferDB.COLUMN_FILENAME,
                                MusicFileTransferDB.COLUMN_ALBUM_ID,
                                MusicFileTransferDB.COLUMN_STATE,
                                MusicFileTransferDB.TABLE_NAME);
                // Runs on the loader's background thread and shares the adapter's connection,
                // which opens lazily in read mode if it is not already open.
                return mDb.rawQuery(query, null);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.d(TAG, "onLoadFinished()");
        // changeCursor closes the previous cursor, so each load replaces and releases the old
        // result.
        changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.d(TAG, "onLoaderReset()");
        // Drops the cursor when the loader is reset, so the list shows nothing until a new load.
        changeCursor(null);
    }
}
