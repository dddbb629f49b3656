/*
 * Single-choice album track list. Each row also shows the file size in megabytes and is disabled
 * when that size is larger than the music_transfer_maximun_size_mb limit. A tap on an enabled row
 * empties CheckedItems before the parent handles the click; a tap on a disabled row only shows a
 * toast naming the limit.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.picker.CheckedItems;

public class SingleChoiceMusicPickerTracksAlbumAdapter extends MusicPickerTracksAlbumAdapter {

    public SingleChoiceMusicPickerTracksAlbumAdapter(Context context, Fragment parent,
            long albumID) {
        super(context, parent, R.layout.item_music_picker_tracks_single_choice, null, 0, albumID);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        // Bytes are divided by 1024*1024 in float; for example, 5,767,168 bytes gives 5.5. The
        // limit check uses this fractional value, so 5.5 exceeds a limit of 5.
        float size = (float) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE))
                / (1024.0f * 1024.0f);
        TextView textSize = (TextView) view.findViewById(R.id.text_size);
        textSize.setText(String.format(context.getString(R.string.mb), size));

        view.setEnabled((size <= mContext.getResources().getInteger(R.integer.music_transfer_maximun_size_mb) ? true : false));

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(Fragment parent, View view, int position, long id) {
        // Branches on the enabled state set in bindView, which is false for files over the size
        // limit.
        if (view.isEnabled()) {
            CheckedItems.clear();
            super.onItemClick(parent, view, position, id);
        } else {
            Toast.makeText(mContext, String.format(mContext.getString(R.string.music_transfer_size_alert), mContext.getResources().getInteger(R.integer.music_transfer_maximun_size_mb)), Toast.LENGTH_SHORT).show();
        }
    }
}
