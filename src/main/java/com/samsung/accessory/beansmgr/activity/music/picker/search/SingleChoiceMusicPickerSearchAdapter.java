/*
 * Extends the search adapter for single-choice track picking. Each bound row shows the track size
 * in megabytes and is disabled when that size is above a configured limit. The enabled state then
 * drives the click handling: an enabled row clears earlier checked items before the base click
 * handling runs, and a disabled row only shows a toast naming the limit.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.search;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.picker.CheckedItems;

public class SingleChoiceMusicPickerSearchAdapter extends MusicPickerSearchAdapter {
    public SingleChoiceMusicPickerSearchAdapter(MusicPickerSearchActivity activity) {
        super(activity, null, R.layout.item_music_picker_tracks_single_choice, null, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Converts the byte size to megabytes as a float, so 5,242,880 bytes gives 5.0, which the
        // mb format string then renders.
        float fileSize =
                (float) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE)) / (1024 * 1024);
        ((TextView) view.findViewById(R.id.text_size)).setText(
                String.format(context.getString(R.string.mb), fileSize));
        // A size exactly equal to the limit stays enabled. onItemClick reads this enabled flag, so
        // it also decides whether the row can be picked.
        view.setEnabled(fileSize <= mContext.getResources().getInteger(R.integer.music_transfer_maximun_size_mb));
    }

    @Override
    public void onItemClick(Fragment fragment, View view, int position, long id) {
        if (view.isEnabled()) {
            // Any earlier selection is dropped before the base handler acts on this row.
            CheckedItems.clear();
            super.onItemClick(fragment, view, position, id);
        } else {
            Toast.makeText(mContext, String.format(mContext.getString(R.string.music_transfer_size_alert),
                    mContext.getResources().getInteger(R.integer.music_transfer_maximun_size_mb)), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
