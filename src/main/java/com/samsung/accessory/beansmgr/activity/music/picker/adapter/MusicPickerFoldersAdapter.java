/*
 * Lists music folders from SEC_MEDIA_STORE_URI, queried for bucket id and name columns, showing
 * each folder's name, its path with the external storage root removed, and a cover taken from the
 * row's album id. The loader supplies the cursor that bindView reads; a tap reads the bucket id at
 * that position and pushes a folder-tracks fragment onto the back stack with it under folder_id.
 * onFocused disables and unchecks the activity's select-all box.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.picker.AlbumArtCache;
import com.samsung.accessory.beansmgr.activity.music.picker.MusicPickerActivity;
import com.samsung.accessory.beansmgr.activity.music.picker.MusicPickerListFragment;

public class MusicPickerFoldersAdapter extends MusicPickerListAdapter {

	private static final String TAG = "Beans_" + MusicPickerFoldersAdapter.class.getSimpleName();

	public MusicPickerFoldersAdapter(Context context) {
		super(context, null, R.layout.item_music_picker_albums, null, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView title = (TextView) view.findViewById(R.id.text_view_1);
		String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
		// A null or empty bucket name falls back to the music_my_device string.
		if (bucketName == null || bucketName.isEmpty()) {
			bucketName = context.getString(R.string.music_my_device);
		}
		title.setText(bucketName);
		ImageView albumArt = (ImageView) view.findViewById(R.id.image_view);
		// ALBUM_ID is always in the projection, so getColumnIndex finds it.
		long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
		TextView path = (TextView) view.findViewById(R.id.text_view_2);
		// replace removes every occurrence of the storage root, not only a leading one: with root
		// /storage/emulated/0, /storage/emulated/0/Music/Pop shows as /Music/Pop.
		String folderPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		// to show only what is in external storage (including internal sd card)
		path.setText(folderPath.replace(EXTERNAL_STORAGE, ""));
		AlbumArtCache.loadAlbumArt(context, albumArt, albumId);
	}

	@Override
	public void onItemClick(Fragment fragment, View view, int position, long id) {
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		// The bucket id is passed on as folder_id for the track list.
		long bucketId = cursor.getLong(cursor.getColumnIndexOrThrow("bucket_id"));
		MusicPickerListFragment newFragment = MusicPickerListFragment
				.newInstance(TYPE_FOLDERS_TRACKS);
		newFragment.getArguments().putLong("folder_id", bucketId);
		FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
		// The same hashCode string is the fragment tag and the back-stack name.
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
	public boolean isSorted() {
		// True because the loader sorts by bucket_display_name.
		return true;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM_ID, "bucket_id",
				"bucket_display_name" };
		// No selection or arguments; rows ordered by folder name with the localized collation
		// suffix.
		return new CursorLoader(mContext, SEC_MEDIA_STORE_URI, projection, null, null,
				"bucket_display_name" + CollateLocalizedAscCompat.getQuery());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		// The loader keeps ownership of the old cursor, so swapCursor does not close it.
		swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		swapCursor(null);
	}

}
