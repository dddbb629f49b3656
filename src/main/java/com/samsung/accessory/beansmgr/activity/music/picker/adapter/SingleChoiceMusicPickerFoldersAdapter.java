/*
 * Single-choice folder list: a tap opens the tracks of the folder's bucket in place of this list,
 * with back returning here.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.picker.MusicPickerListFragment;

public class SingleChoiceMusicPickerFoldersAdapter extends MusicPickerFoldersAdapter {

    public SingleChoiceMusicPickerFoldersAdapter(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(Fragment parent, View view, int position, long id) {

        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        // Folders are identified by the media store bucket_id column, which reaches the new list
        // as the folder_id argument.
        long folderId = cursor.getLong(cursor.getColumnIndexOrThrow("bucket_id"));

        // % Open the tracks of the selected folder
        MusicPickerListFragment fragment = MusicPickerListFragment
                .newInstance(TYPE_FOLDERS_TRACKS_SINGLE_CHOICE);
        fragment.getArguments().putLong("folder_id", folderId);
        // Added to the back stack under the fragment's hashCode, the same string used as its tag,
        // so back returns to the folder list.
        FragmentTransaction ft = parent.getFragmentManager().beginTransaction();
        ft.replace(R.id.list_content, fragment, String.valueOf(fragment.hashCode()));
        ft.addToBackStack(String.valueOf(fragment.hashCode()));
        ft.commit();
    }

}
