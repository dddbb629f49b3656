/*
 * Lists the media store's artists with name, album and track counts and a cover, and opens an
 * artist's tracks on tap. The artists table has no album id, so each bind starts LoadAlbumArtTask,
 * which queries the tracks table off the main thread for the artist's first music track and passes
 * that track's album id to AlbumArtCache. The ImageView tag holds the artist a row currently
 * shows, and the task draws the cover only if the tag still matches when it finishes, since rows
 * are recycled. Loader callbacks supply and clear the cursor, and onFocused disables select-all.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.picker.AlbumArtCache;
import com.samsung.accessory.beansmgr.activity.music.picker.MusicPickerActivity;
import com.samsung.accessory.beansmgr.activity.music.picker.MusicPickerListFragment;

public class MusicPickerArtistsAdapter extends MusicPickerListAdapter {

    private static final String TAG = "Beans_"
            + MusicPickerArtistsAdapter.class.getSimpleName();

    public MusicPickerArtistsAdapter(Context context) {
		// Reuses the albums row layout; the cursor comes later from the loader.
		super(context, null, R.layout.item_music_picker_albums, null, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	    TextView title = (TextView) view.findViewById(R.id.text_view_1);
	    title.setText(translateUnknownArtist(cursor.getString(
	            cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST))));
	    ImageView albumArt = (ImageView) view.findViewById(R.id.image_view);
	    // _ID is always in the projection from onCreateLoader, so the index is found.
	    long artistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
	    TextView desc = (TextView) view.findViewById(R.id.text_view_2);
	    long cntAlbums = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));
	    long cntTracks = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));
	    StringBuffer descriptionBuf = new StringBuffer();
	    // Exactly one uses the singular string, any other count is formatted into the plural one;
	    // 3 albums and 1 track give the n-albums text with 3, then " / ", then the one-track text.
	    descriptionBuf.append(cntAlbums == 1 ?
	                context.getString(R.string.music_1_album) :
	                context.getString(R.string.music_n_albums, cntAlbums));
	    descriptionBuf.append(" / ");
	    descriptionBuf.append(cntTracks == 1 ?
	                context.getString(R.string.music_1_track) :
	                context.getString(R.string.music_n_tracks, cntTracks));
	    desc.setText(descriptionBuf.toString());
	    // The artists table has no album id, so a background query finds one first. A new task
	    // starts on every bind.
	    // The artist id is the plain tag: AlbumArtCache keeps the album id under KEY_ALBUM_ART,
	    // and clearing that also stops a cover load still running for the previous artist.
	    albumArt.setTag(artistId);
	    albumArt.setTag(AlbumArtCache.KEY_ALBUM_ART, null);
	    new LoadAlbumArtTask(context, albumArt, artistId).execute();
	}

    @Override
    public void onItemClick(Fragment fragment, View view, int position, long id) {
        Cursor cursor = getCursor();
        // CursorAdapter repositions the cursor before each bind, so moving it here does not
        // disturb rendering.
        cursor.moveToPosition(position);
        long artistId = cursor.getLong(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Artists._ID));
        MusicPickerListFragment newFragment = MusicPickerListFragment.newInstance(
                TYPE_ARTISTS_TRACKS);
        // The artist id travels in the new fragment's arguments under artist_id.
        newFragment.getArguments().putLong("artist_id", artistId);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        // One hashCode string serves as both fragment tag and back-stack name.
        transaction.replace(R.id.list_content, newFragment, String.valueOf(newFragment.hashCode()));
        transaction.addToBackStack(String.valueOf(newFragment.hashCode()));
        transaction.commit();
    }

    @Override
    public void onFocused(Fragment fragment) {
        super.onFocused(fragment);
        // hide select all check box in MusicActivity only.
        MusicPickerActivity activity = (MusicPickerActivity) fragment.getActivity();
        // set false for this tab is not multi choice.
        activity.setSelectAllEnabled(false);
        activity.setSelectAllChecked(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // Both count columns must be here, because bindView reads them with getColumnIndexOrThrow.
        String[] projection = { MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS };
        return new CursorLoader(mContext, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Artists.ARTIST + CollateLocalizedAscCompat.getQuery());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        // swapCursor leaves closing the old cursor to the loader.
        swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        swapCursor(null);
    }

    @Override
    public boolean isSorted() {
        return true;
    }

    /**
     * Static nested task: it holds only the context, the target view and the artist id, and turns
     * the artist id into one album id in the background before loading art on the main thread.
     */
    static class LoadAlbumArtTask extends AsyncTask<Void, Void, Long> {

        private Context mContext;
        private ImageView mTargetImageView;
        /**
         * The artist this task was started for; compared with the view's tag on completion.
         */
        private long mArtistId;

        LoadAlbumArtTask(Context context, ImageView targetImageView, long artistId) {
            mContext = context;
            mTargetImageView = targetImageView;
            mArtistId = artistId;
        }

        @Override
        protected Long doInBackground(Void... arg0) {
            // TRACKS_SELECTION ends with a space, so for artist 42 the clause reads title!='' AND
            // is_music=1 AND artist_id=42; sorted by title, the first row is the first title
            // alphabetically.
            Cursor cursor = mContext.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    TRACKS_PROJECTION, TRACKS_SELECTION + "AND artist_id=" + mArtistId, null, TRACKS_SORT_ORDER);
            if (cursor != null) {
                // The cursor is closed on both branches; a null cursor or zero rows gives null.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    long retval = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                    Log.d(TAG, "artistID : " + mArtistId + " -> albumId : " + retval);
                    cursor.close();
                    return retval;
                } else {
                    cursor.close();
                }
            }
            // Null tells onPostExecute to load nothing.
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // bindView set the tag as a boxed Long, so equals compares values; a row bound to
            // artist 5 and rebound to artist 9 before this finishes has tag 9, and the result for
            // 5 is dropped.
            if (result != null
                    && Long.valueOf(mArtistId).equals(mTargetImageView.getTag())) {
                AlbumArtCache.loadAlbumArt(mContext, mTargetImageView, result);
            }
        }

    }

}
