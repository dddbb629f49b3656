/*
 * Shows the device's albums from the media store as a list, each row with album name, artist and
 * cover, and opens an album's tracks on tap. The loader callbacks query the external albums table
 * and swap the resulting cursor into the adapter, and bindView reads each row from that cursor.
 * onItemClick reads the album id at the tapped position from the same cursor and pushes a
 * track-list fragment onto the back stack, so back returns here. onFocused turns off and unchecks
 * the activity's select-all box.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.adapter;

import android.content.Context;
import android.database.Cursor;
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

public class MusicPickerAlbumsAdapter extends MusicPickerListAdapter {

    private static final String TAG = "Beans_"
            + MusicPickerAlbumsAdapter.class.getSimpleName();

    /**
     * No parent fragment and no cursor at first; the cursor arrives later through onLoadFinished.
     */
    public MusicPickerAlbumsAdapter(Context context) {
		super(context, null, R.layout.item_music_picker_albums, null, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
        Log.d(TAG, "bindView()");
        TextView title = (TextView) view.findViewById(R.id.text_view_1);
        title.setText(cursor.getString(
                cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM)));
        ImageView albumArt = (ImageView) view.findViewById(R.id.image_view);
        // getColumnIndex returns -1 for a missing column rather than throwing; _ID is always in
        // the projection built in onCreateLoader.
        long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
        TextView artist = (TextView) view.findViewById(R.id.text_view_2);
        artist.setText(translateUnknownArtist(cursor.getString(
                cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST))));
        AlbumArtCache.loadAlbumArt(context, albumArt, albumId);
	}

    @Override
    public void onItemClick(Fragment fragment, View view, int position, long id) {
        Log.d(TAG, "onItemClick() : " + position);
        Cursor cursor = getCursor();
        // Moving the adapter's own cursor here is harmless, because CursorAdapter moves it to the
        // right row again before each bind.
        cursor.moveToPosition(position);
        long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Albums._ID));
        MusicPickerListFragment newFragment = MusicPickerListFragment.newInstance(
                TYPE_ALBUMS_TRACKS);
        // The album id travels in the new fragment's arguments under the key album_id.
        newFragment.getArguments().putLong("album_id", albumId);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        // The same hashCode string tags the fragment and names its back-stack entry, so popping it
        // brings back this list.
        transaction.replace(R.id.list_content, newFragment, String.valueOf(newFragment.hashCode()));
        transaction.addToBackStack(String.valueOf(newFragment.hashCode()));
        transaction.commit();
    }

    @Override
    public boolean isSorted() {
        // True because onCreateLoader sorts rows by album name.
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        String[] projection = { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST };
        // No selection, so every album row is returned, ordered by name with the localized
        // collation suffix appended to the column.
        return new CursorLoader(mContext, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Albums.ALBUM + CollateLocalizedAscCompat.getQuery());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        // swapCursor does not close the old cursor; the loader owns its cursors and closes them.
        swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Drops the adapter's reference before the loader closes the cursor.
        swapCursor(null);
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

}
