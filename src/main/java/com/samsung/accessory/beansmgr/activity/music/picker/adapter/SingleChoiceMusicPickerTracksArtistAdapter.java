/*
 * Single-choice track list for one artist. It adds a megabyte size line to each row and disables
 * rows over music_transfer_maximun_size_mb. An enabled tap clears CheckedItems and then runs the
 * inherited toggle, so the tapped track becomes the only selection if storage allows; a disabled
 * tap shows the size-limit toast.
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

public class SingleChoiceMusicPickerTracksArtistAdapter extends MusicPickerTracksArtistAdapter {

    public SingleChoiceMusicPickerTracksArtistAdapter(Context context, Fragment parent,
            long artistID) {
        super(context, parent, R.layout.item_music_picker_tracks_single_choice, null, 0, artistID);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        // Float division after the cast, so 3,145,728 bytes gives 3.0. The value feeds both the
        // size label and the enabled check.
        float size = (float) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE))
                / (1024 * 1024);
        TextView textSize = (TextView) view.findViewById(R.id.text_size);
        textSize.setText(String.format(context.getString(R.string.mb), size));

        view.setEnabled((size <= mContext.getResources().getInteger(R.integer.music_transfer_maximun_size_mb) ? true : false));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(Fragment parent, View view, int position, long id) {

        // Clearing first means the inherited toggle always takes its check path for the tapped
        // track.
        if (view.isEnabled()) {
            CheckedItems.clear();
            super.onItemClick(parent, view, position, id);
        } else {
            Toast.makeText(mContext, String.format(mContext.getString(R.string.music_transfer_size_alert), mContext.getResources().getInteger(R.integer.music_transfer_maximun_size_mb)), Toast.LENGTH_SHORT).show();
        }

    }
}
