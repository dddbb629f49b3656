/*
 * Single-choice album list: a tap opens that album's track list in place of this list, with back
 * returning here.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.picker.MusicPickerListFragment;

public class SingleChoiceMusicPickerAlbumsAdapter extends MusicPickerAlbumsAdapter {
    private static final String TAG = "Beans_SingleChoiceMusicPickerAlbumsAdapter";

    public SingleChoiceMusicPickerAlbumsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(Fragment parent, View view, int position, long id) {

        Log.d(TAG, "onItemClick() : " + position);

        // Reads the album _ID from the tapped row and passes it as the album_id argument; this
        // relies on newInstance having created the fragment's arguments bundle.
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID));
        MusicPickerListFragment fragment = MusicPickerListFragment.newInstance(TYPE_ALBUMS_TRACKS_SINGLE_CHOICE);
        fragment.getArguments().putLong("album_id", albumId);
        // Replaces the list_content container and records the transaction on the back stack. The
        // fragment's hashCode serves as both its tag and the back-stack name.
        FragmentTransaction ft = parent.getFragmentManager().beginTransaction();
        ft.replace(R.id.list_content, fragment, String.valueOf(fragment.hashCode()));
        ft.addToBackStack(String.valueOf(fragment.hashCode()));
        ft.commit();
    }
}
