/*
 * Single-choice list of all tracks. Each row shows its size in megabytes and is disabled above
 * music_transfer_maximun_size_mb. On an enabled row, CheckedItems is cleared, so the inherited
 * onItemClick finds the track unchecked and checks it after the storage check. A tap therefore
 * leaves only the tapped track selected, or none if the check fails, and tapping the selected
 * track again keeps it selected.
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

public class SingleChoiceMusicPickerTracksAllAdapter extends MusicPickerTracksAllAdapter {


    public SingleChoiceMusicPickerTracksAllAdapter(Context context, Fragment parent) {
        super(context, parent, R.layout.item_music_picker_tracks_single_choice, null, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        super.bindView(view, context, cursor);

        // The long is cast to float before dividing by the int 1048576, so the division is in
        // float: 1,572,864 bytes gives 1.5.
        float size = (float) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE))
                / (1024 * 1024);
        TextView textSize = (TextView) view.findViewById(R.id.text_size);
        textSize.setText(String.format(context.getString(R.string.mb), size));

        // A file exactly at the limit, such as 10.0 against 10, stays enabled, because the test is
        // less-than-or-equal.
        view.setEnabled((size <= mContext.getResources().getInteger(R.integer.music_transfer_maximun_size_mb) ? true : false));

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(Fragment parent, View view, int position, long id) {

        // Oversized rows show the size-alert toast and leave the selection untouched.
        if (view.isEnabled()) {
            CheckedItems.clear();
            super.onItemClick(parent, view, position, id);
        } else {
            Toast.makeText(mContext, String.format(mContext.getString(R.string.music_transfer_size_alert), mContext.getResources().getInteger(R.integer.music_transfer_maximun_size_mb)), Toast.LENGTH_SHORT).show();
        }

    }
}
