/*
 * Binds each row of a single-choice folder track picker. On top of the superclass binding, it
 * shows the file size in megabytes and disables rows whose size exceeds a configured limit. A
 * click on an enabled row first empties the shared checked set before the superclass handles it. A
 * click on a disabled row only shows a toast naming the limit.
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

public class SingleChoiceMusicPickerTracksFolderAdapter extends MusicPickerTracksFolderAdapter {
    public SingleChoiceMusicPickerTracksFolderAdapter(Context context, Fragment fragment, long bucketId) {
        super(context, fragment, R.layout.item_music_picker_tracks_single_choice, null, 0, bucketId);
    }

    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        // Track size in megabytes
        float trackSize = (float)cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)) / 1.048576E06F;

        TextView textSize = (TextView)view.findViewById(R.id.text_size);
        // The size divides the byte count by 1,048,576 bytes per megabyte, so a 5,242,880-byte
        // file shows as 5.0 through the mb format string.
        textSize.setText(String.format(context.getString(R.string.mb), trackSize));

        // Compares the unrounded float against the limit, so with a limit of 10 an 11,534,336-byte
        // track (11.0) is disabled; onItemClick reads this enabled flag back.
        view.setEnabled(trackSize <= mContext.getResources().getInteger(R.integer.music_transfer_maximun_size_mb));
    }

    public void onItemClick(Fragment fragment, View view, int position, long id) {
        // Disabled rows still receive clicks, so the enabled flag set in bindView decides between
        // selecting and warning.
        if (view.isEnabled()) {
            // Before check an item, clear all others
            CheckedItems.clear();

            // Runs only after the clear, so the earlier choice is gone before the superclass
            // handles this click.
            super.onItemClick(fragment, view, position, id);
        } else {
            Toast.makeText(mContext,
                           String.format(mContext.getString(R.string.music_transfer_size_alert),
                                         mContext.getResources().getInteger(R.integer.music_transfer_maximun_size_mb)),
                           Toast.LENGTH_SHORT).show();
        }
    }
}
