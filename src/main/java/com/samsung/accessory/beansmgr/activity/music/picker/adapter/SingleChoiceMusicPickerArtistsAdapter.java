/*
 * Single-choice artist list: a tap opens that artist's tracks in place of this list, with back
 * returning here.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.picker.MusicPickerListFragment;

public class SingleChoiceMusicPickerArtistsAdapter extends MusicPickerArtistsAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "Beans_SingleChoiceMusicPickerArtistsAdapter";

    public SingleChoiceMusicPickerArtistsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(Fragment parent, View view, int position, long id) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        // The artist _ID is handed to the new list as the artist_id argument, in the bundle
        // created by newInstance.
        long artistId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));
        MusicPickerListFragment fragment =
                MusicPickerListFragment.newInstance(TYPE_ARTISTS_TRACKS_SINGLE_CHOICE);
        fragment.getArguments().putLong("artist_id", artistId);
        // Replacing list_content and adding to the back stack lets back restore the artist list;
        // the hashCode string is both tag and back-stack name.
        FragmentTransaction ft = parent.getFragmentManager().beginTransaction();
        ft.replace(R.id.list_content, fragment, String.valueOf(fragment.hashCode()));
        ft.addToBackStack(String.valueOf(fragment.hashCode()));
        ft.commit();
    }
}
