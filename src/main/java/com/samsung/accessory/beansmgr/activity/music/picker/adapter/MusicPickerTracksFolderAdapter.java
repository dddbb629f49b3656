/*
 * Lists the tracks of one folder by filtering the inherited track query on bucket_id. Rows show
 * the file name instead of the title and are ordered by file path. Select-all is enabled on attach
 * and disabled when the screen loses focus or back pops it.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.picker.MusicPickerActivity;

import java.io.File;

public class MusicPickerTracksFolderAdapter extends MusicPickerTracksAllAdapter {

    private static final String TAG = "Beans_MusicPickerTracksFolderAdapter";
    /**
     * Bucket id written into the SQL filter; both constructors set it.
     */
    private long mFolderId = 0;

    public MusicPickerTracksFolderAdapter(Context context, Fragment parent, long folderId) {
        super(context, parent, R.layout.item_music_picker_tracks, null, 0);
        mFolderId = folderId;
    }

    public MusicPickerTracksFolderAdapter(Context context, Fragment parent, int layout, Cursor c,
            int flags, long folderId) {
        super(context, parent, layout, c, flags);
        mFolderId = folderId;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Must run after the base binding, because the base writes the title into this same view.
        // Example: /music/rock/a.mp3 shows a.mp3.
        super.bindView(view, context, cursor);

        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        File file = new File(data);

        TextView textView1 = (TextView) view.findViewById(R.id.text_view_1);
        textView1.setText(file.getName());

    }

    @Override
    protected String getSelectionFilter() {
        // Folder 12 gives the selection title!='' AND is_music=1 AND bucket_id=12.
        return "AND " + "bucket_id" + "=" + mFolderId;
    }

    @Override
    public boolean onBackPressed(Fragment parent) {
        Log.d(TAG, "onBackPressed()");
        // Same back handling as the artist list: pop, then disable and uncheck select-all, or
        // return false when there is nothing to pop.
        if (parent.getFragmentManager().getBackStackEntryCount() > 0) {

            parent.getFragmentManager().popBackStack();

            // % Disable select all checkbox
            MusicPickerActivity parentActivity = (MusicPickerActivity) parent.getActivity();
            parentActivity.setSelectAllEnabled(false);
            parentActivity.setSelectAllChecked(false);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAttach(Fragment parent) {
        super.onAttach(parent);

        Log.d(TAG, "onAttach()");

        // % Enable select all checkbox
        ((MusicPickerActivity) parent.getActivity()).setSelectAllEnabled(true);
    }

    @Override
    public void onUnFocused(Fragment parent) {
        super.onUnFocused(parent);

        Log.d(TAG, "onUnFocused()");

        // % Disable select all checkbox
        ((MusicPickerActivity) parent.getActivity()).setSelectAllEnabled(false);
    }

    @Override
    protected String getSortOrderString() {
        // Orders rows by the full file path instead of by title, and isSorted below returns false,
        // unlike the title-sorted base.
        return MediaStore.Audio.Media.DATA + CollateLocalizedAscCompat.getQuery();
    }

    @Override
    public boolean isSorted() {
        return false;
    }
}
