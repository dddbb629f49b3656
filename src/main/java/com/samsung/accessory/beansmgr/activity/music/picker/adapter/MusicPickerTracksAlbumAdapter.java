/*
 * Track list narrowed to one album: it extends the all-tracks adapter with an album-id selection
 * filter and a sort that puts track number first. Attaching enables the activity's select-all box
 * and losing focus disables it. Back pops the fragment back stack when it has entries, disabling
 * and unchecking select-all, and otherwise reports back as not handled.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.picker.MusicPickerActivity;

public class MusicPickerTracksAlbumAdapter extends MusicPickerTracksAllAdapter {

	private static final String TAG = "Beans_" + MusicPickerTracksAlbumAdapter.class.getSimpleName();

	/**
	 * Both constructors overwrite the 0 with the given album id.
	 */
	private long mAlbumId = 0;

	public MusicPickerTracksAlbumAdapter(Context context, Fragment parent, long albumId) {
		super(context, parent, R.layout.item_music_picker_tracks, null, 0);
		mAlbumId = albumId;
	}

	public MusicPickerTracksAlbumAdapter(Context context, Fragment parent, int layout, Cursor c, int flags,
			long albumId) {
		super(context, parent, layout, c, flags);
		mAlbumId = albumId;
	}

	@Override
	protected String getSelectionFilter() {
		// Appended after the base selection, whose trailing space keeps the SQL valid; album 7
		// gives AND album_id=7.
		return "AND " + MediaStore.Audio.Media.ALBUM_ID + "=" + mAlbumId;
	}

	@Override
	public boolean onBackPressed(Fragment parent) {
		Log.d(TAG, "onBackPressed()");
		// With an empty back stack, false lets the caller handle back itself.
		if (parent.getFragmentManager().getBackStackEntryCount() > 0) {
			parent.getFragmentManager().popBackStack();
			// hide select all check box in MusicActivity only.
			MusicPickerActivity musicActivity = (MusicPickerActivity) parent.getActivity();
			musicActivity.setSelectAllEnabled(false);
			musicActivity.setSelectAllChecked(false);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onAttach(Fragment parent) {
		super.onAttach(parent);
		Log.d(TAG, "onAttach()");
		// show select all check box in MusicActivity only.
		MusicPickerActivity musicActivity = (MusicPickerActivity) parent.getActivity();
		musicActivity.setSelectAllEnabled(true);
	}

	@Override
	public void onUnFocused(Fragment parent) {
		super.onUnFocused(parent);
		Log.d(TAG, "onUnFocused()");
		((MusicPickerActivity) parent.getActivity()).setSelectAllEnabled(false);
	}

	@Override
	protected String getSortOrderString() {
		// Track number ascending first, with the inherited order as tie-breaker, so two tracks
		// both numbered 1 fall back to the base ordering.
		return MediaStore.Audio.Media.TRACK + " ASC , " + super.getSortOrderString();
	}

}
