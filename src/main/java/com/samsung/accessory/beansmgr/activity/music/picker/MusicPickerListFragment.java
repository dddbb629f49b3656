/*
 * Shows one picker list whose adapter is chosen by the type in the fragment's arguments. The
 * adapter does most of the work. It gets the fragment's lifecycle calls, item clicks, select-all,
 * back presses and focus changes, and it also serves as the loader callback that fills the list.
 * The fragment listens to the shared CheckedItems selection and redraws whenever it changes, so
 * check marks stay in step across pages.
 */
package com.samsung.accessory.beansmgr.activity.music.picker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.MusicPickerAlbumsAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.MusicPickerArtistsAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.MusicPickerFoldersAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.MusicPickerListAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.MusicPickerTracksAlbumAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.MusicPickerTracksAllAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.MusicPickerTracksArtistAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.MusicPickerTracksFolderAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.SingleChoiceMusicPickerAlbumsAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.SingleChoiceMusicPickerArtistsAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.SingleChoiceMusicPickerFoldersAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.SingleChoiceMusicPickerTracksAlbumAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.SingleChoiceMusicPickerTracksAllAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.SingleChoiceMusicPickerTracksArtistAdapter;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.SingleChoiceMusicPickerTracksFolderAdapter;
import com.samsung.accessory.beansmgr.widget.FastScrollable;
import com.samsung.accessory.beansmgr.widget.FastScrollerView;
import com.samsung.accessory.beansmgr.widget.GoToTopButtonView;
import com.samsung.accessory.beansmgr.widget.GoToTopable;

public class MusicPickerListFragment extends Fragment implements CheckedItems.OnCheckedItemsChangedListener, MusicPickerActivity.ActivityEventListener,
        MusicPickerActivity.OnFocusChangedListener {

    private static final String TAG = "Beans_MusicPickerListFragment";
    /**
     * Argument key for the list type that createAdapter reads. The id keys below are read only for
     * the matching track types.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_ARTIST_ID = "artist_id";
    public static final String KEY_FOLDER_ID = "folder_id";
    private ListView mListView;
    private MusicPickerListAdapter mAdapter;
    /**
     * Type taken from the arguments; it also serves as the loader id in onViewCreated.
     */
    private int mAdapterType;
    /**
     * Context saved in onAttach and passed to the adapter constructors.
     */
    private Context mAttachContext;

    public MusicPickerListFragment() {
    }


    /**
     * Sets only the type. Track-list types also need an album, artist or folder id under the
     * matching key, or createAdapter falls back to -1.
     */
    public static MusicPickerListFragment newInstance(int type) {
        MusicPickerListFragment fragment = new MusicPickerListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach()");
        mAttachContext = context;
        createAdapter();
        mAdapter.onAttach(this);
        CheckedItems.registerOnChangedListener(this);
    }

    @Override
    public void onDetach() {
        // Mirrors onAttach, so a detached fragment no longer redraws on selection changes.
        super.onDetach();
        Log.d(TAG, "onDetach()");
        CheckedItems.unregisterOnChangedListener(this);
        mAdapter.onDetach(this);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Log.d(TAG, "onAttachFragment()___");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_picker_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated() : " + this);

        mListView = (ListView) view.findViewById(R.id.list_view);
        // The click goes to the adapter taken from the AdapterView, together with this fragment,
        // so each adapter type handles its own rows.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "onItemClick()");
                ((MusicPickerListAdapter) adapterView.getAdapter()).onItemClick(MusicPickerListFragment.this, view, i, l);
            }
        });

        mListView.setAdapter(mAdapter);
        // The ListView shows empty_view on its own whenever the adapter has no rows.
        mListView.setEmptyView(view.findViewById(R.id.empty_view));

        ((GoToTopable) mListView).setGoToTopButtonView((GoToTopButtonView) view.findViewById(R.id.go_to_top_button_view));

        FastScrollerView fastScrollerView = (FastScrollerView) view.findViewById(R.id.fast_scroll_view);
        // The letter preview is shown only when the adapter reports sorted data.
        fastScrollerView.enableLetterPreview(mAdapter.isSorted());
        ((FastScrollable) mListView).setFastScrollerView(fastScrollerView);

        // The adapter is the loader callback, and mAdapterType is the loader id within this
        // fragment's own LoaderManager.
        getLoaderManager().initLoader(mAdapterType, null, mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
        mAdapter.onStart(MusicPickerListFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Other pages also resume, because the pager keeps them alive. Only the list on top of the
        // current page may update the shared select-all box, so the other pages do not overwrite
        // it.
        if (((MusicPickerActivity) getActivity()).getListFragment().mAdapter == mAdapter) {
            mAdapter.updatePickerSelectAllChecked();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d(TAG, "onStop()");
    }

    public void createAdapter() {
        // Turns the argument type into an adapter. Track-list types also read their id, defaulting
        // to -1. The albums, artists and folders adapters do not get the fragment. Each
        // single-choice type mirrors a multi-choice one. An unknown type only logs an error and
        // assigns nothing.
        Bundle bundle = getArguments();
        mAdapterType = bundle.getInt(KEY_TYPE, MusicPickerListAdapter.TYPE_ALL_TRACKS);
        switch (mAdapterType) {
            case MusicPickerListAdapter.TYPE_ALL_TRACKS:
                this.mAdapter = new MusicPickerTracksAllAdapter(mAttachContext, this);
                break;
            case MusicPickerListAdapter.TYPE_ALBUMS:
                this.mAdapter = new MusicPickerAlbumsAdapter(mAttachContext);
                break;
            case MusicPickerListAdapter.TYPE_ALBUMS_TRACKS:
                long albumId = bundle.getLong(KEY_ALBUM_ID, -1);
                this.mAdapter = new MusicPickerTracksAlbumAdapter(mAttachContext, this, albumId);
                break;
            case MusicPickerListAdapter.TYPE_ARTISTS:
                this.mAdapter = new MusicPickerArtistsAdapter(mAttachContext);
                break;
            case MusicPickerListAdapter.TYPE_ARTISTS_TRACKS:
                long artistId = bundle.getLong(KEY_ARTIST_ID, -1);
                this.mAdapter = new MusicPickerTracksArtistAdapter(mAttachContext, this, artistId);
                break;
            case MusicPickerListAdapter.TYPE_FOLDERS:
                this.mAdapter = new MusicPickerFoldersAdapter(mAttachContext);
                break;
            case MusicPickerListAdapter.TYPE_FOLDERS_TRACKS:
                long folderId = bundle.getLong(KEY_FOLDER_ID, -1);
                this.mAdapter = new MusicPickerTracksFolderAdapter(mAttachContext, this, folderId);
                break;

            case MusicPickerListAdapter.TYPE_ALL_TRACKS_SINGLE_CHOICE:
                this.mAdapter = new SingleChoiceMusicPickerTracksAllAdapter(mAttachContext, this);
                break;
            case MusicPickerListAdapter.TYPE_ALBUMS_SINGLE_CHOICE:
                this.mAdapter = new SingleChoiceMusicPickerAlbumsAdapter(mAttachContext);
                break;
            case MusicPickerListAdapter.TYPE_ALBUMS_TRACKS_SINGLE_CHOICE:
                albumId = bundle.getLong(KEY_ALBUM_ID, -1);
                this.mAdapter = new SingleChoiceMusicPickerTracksAlbumAdapter(mAttachContext, this, albumId);
                break;
            case MusicPickerListAdapter.TYPE_ARTISTS_SINGLE_CHOICE:
                this.mAdapter = new SingleChoiceMusicPickerArtistsAdapter(mAttachContext);
                break;
            case MusicPickerListAdapter.TYPE_ARTISTS_TRACKS_SINGLE_CHOICE:
                artistId = bundle.getLong(KEY_ARTIST_ID, -1);
                this.mAdapter = new SingleChoiceMusicPickerTracksArtistAdapter(mAttachContext, this, artistId);
                break;
            case MusicPickerListAdapter.TYPE_FOLDERS_SINGLE_CHOICE:
                this.mAdapter = new SingleChoiceMusicPickerFoldersAdapter(mAttachContext);
                break;
            case MusicPickerListAdapter.TYPE_FOLDERS_TRACKS_SINGLE_CHOICE:
                folderId = bundle.getLong(KEY_FOLDER_ID, -1);
                this.mAdapter = new SingleChoiceMusicPickerTracksFolderAdapter(mAttachContext, this, folderId);
                break;
            default:
                Log.e(TAG, "error!");
                break;
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy() : " + this);
        super.onDestroy();
    }

    @Override
    public void onCheckedItemsChanged() {
        Log.e(TAG, "onCheckedItemsChanged() : " + this);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickSelectAll(MusicPickerActivity musicPickerActivity, boolean checked) {
        mAdapter.onClickSelectAll(this, checked);
    }

    @Override
    public boolean onBackPressed(MusicPickerActivity musicPickerActivity) {
        return mAdapter.onBackPressed(this);
    }

    @Override
    public void onFocused() {
        mAdapter.onFocused(this);
    }

    @Override
    public void onUnFocused() {
        mAdapter.onUnFocused(this);
    }
}
