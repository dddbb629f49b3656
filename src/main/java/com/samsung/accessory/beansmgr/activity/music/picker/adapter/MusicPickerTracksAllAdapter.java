/*
 * Backs the multi-select music picker list of audio tracks. A loader queries the media store for
 * music rows with a non-empty title. onLoadFinished hands the cursor to the list and rebuilds
 * mDatas from the rows whose file extension is supported, and bindView draws each row from the
 * cursor. Taps on rows and on the select-all control add or remove tracks in the shared
 * CheckedItems set, and a track is added only after isAvailableOnStorage confirms that the
 * combined size fits. Each selection change, load and focus ends with updatePickerSelectAllChecked
 * so the activity's select-all checkbox matches; subclasses narrow the query through
 * getSelectionFilter and change ordering through getSortOrderString.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.picker.AlbumArtCache;
import com.samsung.accessory.beansmgr.activity.music.picker.AudioInfo;
import com.samsung.accessory.beansmgr.activity.music.picker.CheckedItems;
import com.samsung.accessory.beansmgr.activity.music.picker.MusicPickerActivity;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class MusicPickerTracksAllAdapter extends MusicPickerListAdapter {

    private static final String TAG = "Beans_MusicPickerTracksAllAdapter";
    /**
     * Tracks of the current cursor that pass isSupportFormat, in cursor order. Select-all checks
     * these tracks and the select-all checkbox is compared against them, so unsupported rows never
     * take part.
     */
    protected ArrayList<AudioInfo> mDatas = new ArrayList<AudioInfo>();
    public MusicPickerTracksAllAdapter(Context context, Fragment parent) {
        super(context, parent, R.layout.item_music_picker_tracks, null, 0);
    }

    public MusicPickerTracksAllAdapter(Context context, Fragment parent, int layout, Cursor c,
            int flags) {
        super(context, parent, layout, c, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        Log.d(TAG, "bindView()");

        AudioInfo audioInfo = new AudioInfo(cursor);
        final String audioFilePath = audioInfo.mData;

        View imageContainer = view.findViewById(R.id.image_view_area);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        // Tapping the artwork area sends the row's file to MusicFwUiUtil.sendAudioIntent instead
        // of toggling the checkbox.
        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MusicFwUiUtil.sendAudioIntent(mContext, new File(audioFilePath));
            }
        });

        // The block overlay covers rows with unsupported extensions; it is shown or hidden below,
        // and while visible it answers taps with a cannot-play toast.
        View block = view.findViewById(R.id.block_layout);
        block.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MusicFwUiUtil.showToastLong(v.getContext(),
                        v.getContext().getString(R.string.music_cant_play_this_type_of_file));
            }
        });

        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        if (isSupportFormat(data)) {
            block.setVisibility(View.GONE);
        } else {
            block.setVisibility(View.VISIBLE);
        }

        // The checkbox only mirrors CheckedItems and is set on every bind, because recycled row
        // views still carry the previous row's state.
        CompoundButton checkbox = (CompoundButton) view.findViewById(R.id.checkbox);
        if (CheckedItems.isChecked(audioInfo)) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }
        TextView textView1 = (TextView) view.findViewById(R.id.text_view_1);
        textView1.setText(audioInfo.mTitle);

        TextView textView2 = (TextView) view.findViewById(R.id.text_view_2);
        textView2.setText(translateUnknownArtist(audioInfo.mArtist));

        AlbumArtCache.loadAlbumArt(context, imageView, audioInfo.mAlbumId);
    }

    @Override
    public boolean isEnabled(int position) {
        // Moves the shared cursor to the row before reading it, so unsupported rows report as
        // disabled, matching the overlay drawn in bindView.
        Cursor c = getCursor();
        c.moveToPosition(position);
        String data  = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        return isSupportFormat(data);
    }

    @Override
    public boolean isSorted() {
        return true;
    }

    @Override
    public void onItemClick(Fragment parent, View view, int position, long id) {
        // Toggles the tapped track. An unchecked track is added only if the current selection plus
        // this track still fits on storage; otherwise a not-enough-space toast is shown and the
        // selection stays unchanged.
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        AudioInfo info = new AudioInfo(cursor);
        if (CheckedItems.isChecked(info)) {
            CheckedItems.uncheck(info);
        } else {
            // The selection is copied into a new set so the size check sees the would-be selection
            // without changing CheckedItems.
            HashSet<AudioInfo> infos = new HashSet<AudioInfo>(CheckedItems.getItems());
            infos.add(info);
            if (isAvailableOnStorage(infos)) {
                CheckedItems.check(info);
            } else {
                MusicFwUiUtil.showToastLong(mContext,
                        mContext.getString(R.string.not_enough_space));
            }
        }

        updatePickerSelectAllChecked(); // % Update select all checkbox
    }

    /**
     * Extra SQL appended after the base conditions. It is empty here, so all music tracks are
     * listed; overrides start with AND.
     */
    protected String getSelectionFilter() {
        return "";
    }

    protected String getSortOrderString() {
        return MediaStore.Audio.Media.TITLE + CollateLocalizedAscCompat.getQuery();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Log.d(TAG, "onCreateLoader()");

        // The selection becomes title!='' AND is_music=1 followed by the subclass filter. The
        // trailing space after =1 keeps a filter such as AND artist_id=7 from being joined to the
        // number. No selection arguments are passed, so filters carry their values inline.
        return new CursorLoader(mContext, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                getProjection(), MediaStore.Audio.Media.TITLE + "!=''"
                        + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1 "
                        + getSelectionFilter(),
                null, getSortOrderString());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        Log.d(TAG, "onLoadFinished()");

        // The adapter gets the new cursor first, and mDatas is then rebuilt by walking that same
        // cursor. The walk leaves the cursor past its last row, but isEnabled and onItemClick move
        // to their position before reading.
        changeCursor(data);

        mDatas.clear();
        if (data.moveToFirst()) {
            do {
                String dataPath = data.getString(data
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                if (isSupportFormat(dataPath)) {
                    mDatas.add(new AudioInfo(data));
                }
            } while (data.moveToNext());
        }

        updatePickerSelectAllChecked(); // % Update select all checkbox

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.d(TAG, "onLoaderReset()");
        // Drops the cursor and the derived list together so that mDatas never describes a cursor
        // that is gone.
        changeCursor(null);
        mDatas.clear();
    }

    @Override
    public void onClickSelectAll(Fragment parent, boolean isChecked) {

        Log.d(TAG, "onClickSelectAll() : " + isChecked);

        // % Toggle all checkboxes

        if (isChecked) {
            // Select-all adds all supported tracks at once, but only if the existing selection
            // plus these tracks fits; otherwise nothing is checked. Unchecking removes only this
            // list's tracks and leaves any other entries in CheckedItems.
            HashSet<AudioInfo> infos = new HashSet<AudioInfo>(CheckedItems.getItems());
            infos.addAll(mDatas);
            if (isAvailableOnStorage(infos)) {
                CheckedItems.check(mDatas);
            } else {
                MusicFwUiUtil.showToastLong(mContext,
                        mContext.getString(R.string.not_enough_space));
            }
        } else {
            CheckedItems.uncheck(mDatas);
        }

        updatePickerSelectAllChecked(); // % Update select all checkbox
    }

    /**
     * Sums mSize over the candidate set and requires the total to be strictly below both
     * getOTGAvailableSize and getOTGSlaveAvailableSize. Example: three tracks of 4,000,000 bytes
     * give 12,000,000; with 20,000,000 and 10,000,000 available, the second bound fails and false
     * is returned. A total equal to an available size also fails.
     */
    private boolean isAvailableOnStorage(HashSet<AudioInfo> infos) {
        long primaryAvailableSize = DeviceStorageUtil.getOTGAvailableSize();
        long secondaryAvailableSize = DeviceStorageUtil.getOTGSlaveAvailableSize();
        long necessarySize = 0;
        for (AudioInfo info : infos) {
            necessarySize += info.mSize;
        }
        boolean result = (necessarySize < primaryAvailableSize)
                && (necessarySize < secondaryAvailableSize) ? true : false;
        String logMessage = "isAvailableOnStorage() : " + "result=" + result + ", "
                + "necessarySize=" + necessarySize + ", " + "primaryAvailableSize="
                + primaryAvailableSize + ", " + "secondaryAvailableSize=" + secondaryAvailableSize;
        // A rejected selection logs at warning level, together with the sizes that decided it.
        if (result) {
            Log.d(TAG, logMessage);
        } else {
            Log.w(TAG, logMessage);
        }
        return result;
    }

    @Override
    public void onFocused(Fragment parent) {
        super.onFocused(parent);

        ((MusicPickerActivity) parent.getActivity()).setSelectAllEnabled(true);

        updatePickerSelectAllChecked(); // % Update select all checkbox

    }
    @Override
    public void updatePickerSelectAllChecked() { // % Updates "select all" checkbox

        // Ticks the activity's select-all checkbox only when every track in mDatas is in
        // CheckedItems; the log compares the selection size with the list size.
        MusicPickerActivity parentActivity = (MusicPickerActivity) mParent.getActivity();

        if (CheckedItems.isCheckedAll(mDatas)) {
            Log.d(TAG, "updatePickerSelectAllChecked() true : " + CheckedItems.getSize() + ", "
                    + mDatas.size());
            parentActivity.setSelectAllChecked(true);
        } else {
            Log.d(TAG, "updatePickerSelectAllChecked() false : " + CheckedItems.getSize() + ", "
                    + mDatas.size());
            parentActivity.setSelectAllChecked(false);
        }
    }

    protected String[] getProjection() {
        return TRACKS_PROJECTION;
    }

    /**
     * Accepts a path when the text after its last dot matches a SUPPORTED_MUSIC_EXT_SET entry,
     * ignoring case. Example: /music/Song.MP3 yields MP3, which is accepted if the set holds mp3.
     * A path with no dot is rejected.
     */
    private boolean isSupportFormat(String path) {

        Log.d(TAG, "isSupportFormat() : " + path);

        boolean result = false;
        int pos = path.lastIndexOf('.');

        if (pos != -1) {
            String ext = path.substring(pos + 1);
            for (String format : DeviceStorageUtil.SUPPORTED_MUSIC_EXT_SET) {
                if (ext.equalsIgnoreCase(format)) {
                    result = true;
                    break;
                }
            }
        }

        Log.d(TAG, "isSupportFormat() : " + result);

        return result;
    }
}
