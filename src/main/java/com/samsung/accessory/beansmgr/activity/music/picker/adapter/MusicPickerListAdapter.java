/*
 * Base for the music picker's list tabs: a cursor adapter on one row layout that is also the
 * LoaderManager callback feeding its own cursor. It holds the list type codes, the external
 * storage root, the folder URI, and the shared track query pieces (projection, selection, title
 * sort) that subclasses and background lookups build on. It also offers empty lifecycle, back,
 * click and select-all hooks, which subclasses override to drive the activity's select-all box and
 * fragment navigation.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.ResourceCursorAdapter;

import com.samsung.accessory.beansmgr.R;

@SuppressWarnings("deprecation")
public abstract class MusicPickerListAdapter extends ResourceCursorAdapter implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "Beans_" + MusicPickerListAdapter.class.getSimpleName();

    /**
     * Codes 0 to 6 are multi choice and 7 to 13 are the same kinds in the same order as single
     * choice, each its counterpart plus 7; TYPE_ARTISTS 3 pairs with TYPE_ARTISTS_SINGLE_CHOICE
     * 10.
     */
    public static final int TYPE_ALL_TRACKS                      = 0;
    public static final int TYPE_ALBUMS                          = 1;
    public static final int TYPE_ALBUMS_TRACKS                   = 2;
    public static final int TYPE_ARTISTS                         = 3;
    public static final int TYPE_ARTISTS_TRACKS                  = 4;
    public static final int TYPE_FOLDERS                         = 5;
    public static final int TYPE_FOLDERS_TRACKS                  = 6;
    public static final int TYPE_ALL_TRACKS_SINGLE_CHOICE        = 7;
    public static final int TYPE_ALBUMS_SINGLE_CHOICE            = 8;
    public static final int TYPE_ALBUMS_TRACKS_SINGLE_CHOICE     = 9;
    public static final int TYPE_ARTISTS_SINGLE_CHOICE           = 10;
    public static final int TYPE_ARTISTS_TRACKS_SINGLE_CHOICE    = 11;
    public static final int TYPE_FOLDERS_SINGLE_CHOICE           = 12;
    public static final int TYPE_FOLDERS_TRACKS_SINGLE_CHOICE    = 13;

    /**
     * Computed once when the class loads; subclasses strip it from file paths for display.
     */
    protected static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Queried by the folders adapter for bucket_id and bucket_display_name columns.
     */
    public static final Uri SEC_MEDIA_STORE_URI = Uri.parse("content://media/external/audio/media/music_folders");

    protected static final String[] TRACKS_PROJECTION = {
        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.SIZE };
    /**
     * Keeps rows with a non-empty title and is_music=1; the trailing space lets callers append an
     * AND clause directly, as the artist lookup does with AND artist_id=42 and the album filter
     * with AND album_id=7.
     */
    protected static final String TRACKS_SELECTION = MediaStore.Audio.Media.TITLE + "!='' AND " +
            MediaStore.Audio.Media.IS_MUSIC + "=1 ";
    /**
     * Title order with the localized collation suffix, shared by track queries.
     */
    protected static final String TRACKS_SORT_ORDER = MediaStore.Audio.Media.TITLE +
            CollateLocalizedAscCompat.getQuery();

    protected Context mContext;
    /**
     * May be null: the album, artist and folder adapters pass null.
     */
    protected Fragment mParent;

    public MusicPickerListAdapter(Context context, Fragment parent, int layout, Cursor c,
            int flags) {
        super(context, layout, c, flags);
        mContext = context;
        mParent = parent;
    }

    /**
     * Only the media store's unknown placeholder becomes the localized unknown text; any other
     * value, null included, comes back unchanged, and without a context nothing is replaced.
     */
    protected String translateUnknownArtist(String artist) {
        if (mContext != null) {
            if (MediaStore.UNKNOWN_STRING.equals(artist)) {
                return mContext.getString(R.string.music_unknown);
            }
        }
        return artist;
    }

    /**
     * Defaults to false; subclasses whose loader sorts rows return true.
     */
    public boolean isSorted() {
        return false;
    }

    // the following callback methods are called when the fragment is attached/detached and so on.
    // subclasses override the ones they need.

    public void onAttach(Fragment parent) {
        // tab is selected from other tab, set checked and relevant listener.
    }

    public void onDetach(Fragment parent) {
        // tab is unselected.
    }

    public void onStart(Fragment parent) {
        // activity start, set checked and relevant listener.
    }

    public void onFocused(Fragment parent) {
        // show select all.
    }

    public void onUnFocused(Fragment parent) {
        // hide select all.
    }

    /**
     * Subclasses return true after consuming back, as the album tracks adapter does after popping
     * the back stack.
     */
    public boolean onBackPressed(Fragment parent) {
        // consume then return true, else return false;
        return false;
    }

    public void onItemClick(Fragment parent, View view, int position, long id) {
    }

    public void onClickSelectAll(Fragment parent, boolean checked) {
    }

    public void updatePickerSelectAllChecked() {
    }
}
