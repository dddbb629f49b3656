/*
 * Lists the tracks of one artist by adding an artist_id condition to the inherited track query;
 * otherwise it reuses the multi-select behaviour of MusicPickerTracksAllAdapter. It also drives
 * the activity's select-all control as this screen comes and goes: enabled on attach, disabled
 * when unfocused or when back pops the screen.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.picker.MusicPickerActivity;

public class MusicPickerTracksArtistAdapter extends MusicPickerTracksAllAdapter {

    private static final String TAG = "Beans_MusicPickerTracksArtistAdapter";
    /**
     * Artist id written into the SQL filter; both constructors set it.
     */
    private long mArtistId = 0;

    public MusicPickerTracksArtistAdapter(Context context, Fragment parent, long artistId) {
        super(context, parent, R.layout.item_music_picker_tracks, null, 0);
        mArtistId = artistId;
    }

    public MusicPickerTracksArtistAdapter(Context context, Fragment parent, int layout, Cursor c,
            int flags, long artistId) {
        super(context, parent, layout, c, flags);
        mArtistId = artistId;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        // Runs after the base binding and hides the second text line, which the base fills with
        // the artist name.
        view.findViewById(R.id.text_view_2).setVisibility(View.GONE);
    }

    @Override
    protected String getSelectionFilter() {
        // For artist 7 the full selection becomes title!='' AND is_music=1 AND artist_id=7.
        return "AND " + MediaStore.Audio.Media.ARTIST_ID + "=" + mArtistId;
    }

    @Override
    public boolean onBackPressed(Fragment parent) {
        Log.d(TAG, "onBackPressed()");
        // Back is consumed only when there is a back stack entry to pop. After the pop, select-all
        // is disabled and unchecked; returning false leaves back handling to the caller.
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
}
