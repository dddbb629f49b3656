/*
 * A track list screen for one playlist: a RecyclerView whose rows are
 * "nameIndex:encodedFilename:favorite" strings, plus a header with the track count and a shuffle
 * toggle. Subclasses set mPlaylistType in onCreate, before onViewCreated builds the adapter with
 * it, and override loadDatabase to supply the rows. onResume reloads the rows, redraws the header
 * and shuffle icon, and on the first resume only scrolls to the current track. Taps, heart taps,
 * removals and additions go through the activity's remote service, and removal or addition first
 * rewrites the playlist_new table inside one transaction.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.beans.service.DeviceStateManager;
import com.samsung.accessory.beans.service.MediaPathManager;
import com.samsung.accessory.beans.service.MusicListManager;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.widget.FastScrollable;
import com.samsung.accessory.beansmgr.widget.FastScrollerView;
import com.samsung.accessory.beansmgr.widget.GoToTopButtonView;
import com.samsung.accessory.beansmgr.widget.GoToTopable;

import java.util.ArrayList;
import java.util.Locale;

public class MusicListBaseFragment extends Fragment implements
        CheckedList.OnCheckedListChangedListener,
        MusicListAdapter.OnItemClickListener {

    private static final String TAG = "Beans_MusicListBaseFragment";

    /**
     * Cleared on the first onResume, so setRecyclerViewPosition runs only once and later resumes
     * leave the scroll position alone.
     */
    protected boolean mFirstResume = true;
    /**
     * Row taps and heart taps use separate buffers, so one kind of tap does not hold back the
     * other; a tap is dropped when its buffer reports the position as pending.
     */
    protected OnClickBuffer mItemClickBuffer =  new OnClickBuffer();
    protected OnClickBuffer mHeartIconClickBuffer =  new OnClickBuffer();
    protected TextView mHeaderTextView;
    protected ImageView mShuffleImageView;
    protected RecyclerView mRecyclerView;
    protected ItemTouchHelper mItemTouchHelper;
    /**
     * Read by onViewCreated to build the adapter and by every play request, so a subclass must
     * assign it before the view is created.
     */
    protected int mPlaylistType;

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHeaderTextView = view.findViewById(R.id.text_view);

        mShuffleImageView = view.findViewById(R.id.image_view);
        // The tag holds the shuffle value last written by setShuffleImageView, and a tap sends the
        // opposite value. The icon itself changes only when onResume or
        // onChangedCurrentMusicStatus calls setShuffleImageView again.
        mShuffleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int shuffle = (int)v.getTag();
                try {
                    switch (shuffle) {
                        case MusicListManager.SHUFFLE_OFF:
                            getMusicListActivity().getRemoteService().setMusicShuffle(MusicListManager.SHUFFLE_ON);
                            break;
                        case MusicListManager.SHUFFLE_ON:
                            getMusicListActivity().getRemoteService().setMusicShuffle(MusicListManager.SHUFFLE_OFF);
                            break;
                        // Any tag value other than the two shuffle constants is only logged and
                        // sends nothing.
                        default:
                            Log.e(TAG, "mShuffleImageView.getTag() ERR !!!");
                            break;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with null data and is filled by updateData on the first onResume; the
        // empty view is handed to the adapter.
        mRecyclerView.setAdapter(new MusicListAdapter(mPlaylistType, null,
                MusicListBaseFragment.this, view.findViewById(R.id.empty_view)));
        ((GoToTopable)mRecyclerView).setGoToTopButtonView((GoToTopButtonView)
                view.findViewById(R.id.go_to_top_button_view));
        FastScrollerView fastScrollerView = view.findViewById(R.id.fast_scroll_view);
        ((FastScrollable)mRecyclerView).setFastScrollerView(fastScrollerView);
        ((MusicListAdapter)mRecyclerView.getAdapter()).setOnItemClickListener(this);
        ((MusicListAdapter)mRecyclerView.getAdapter()).getCheckedList().registerOnChangedListener(this);

        ((DefaultItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Dragging uses this helper; touchHelperStartDrag starts a drag on it.
        ItemTouchHelper.Callback cb = new ItemTouchHelperCallback((MusicListAdapter)mRecyclerView.getAdapter());
        mItemTouchHelper = new ItemTouchHelper(cb);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    public void touchHelperStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Does nothing before onViewCreated has created the helper.
        if (mItemTouchHelper != null) mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume() : " + this);
        super.onResume();

        // Skipped when the view has not been created yet.
        if (mShuffleImageView != null) {
            setShuffleImageView(MusicListManager.getCurrentShuffle(getContext()));
        }

        // Data is reloaded before the header is redrawn, because the header shows the adapter's
        // item count.
        updateData();

        updateHeaderText();

        if (mFirstResume) {
            mFirstResume = false;
            setRecyclerViewPosition();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause() : " + this);
        super.onPause();
    }

    /**
     * Builds the header from the item count and the lower-cased "tracks" string, both in
     * Locale.US; for example 25 rows give "25 tracks".
     */
    public void updateHeaderText() {
        Log.d(TAG, "updateHeaderText()");
        int count = mRecyclerView.getAdapter().getItemCount();
        String format = "%d %s";
        String str = String.format(Locale.US, format, count,
                getString(R.string.tracks).toLowerCase(Locale.US));
        mHeaderTextView.setText(str);
    }

    @Override
    public void onCheckedListChanged(CheckedList checkedList) {
        FragmentActivity activity = getActivity();
        if (activity instanceof CheckedList.OnCheckedListChangedListener) {
            ((CheckedList.OnCheckedListChangedListener)activity).onCheckedListChanged(checkedList);
        }
    }

    /**
     * The base version returns null, which would leave the adapter with null data, so each
     * concrete list overrides it.
     */
    protected ArrayList<String> loadDatabase() {
        Log.d(TAG, "loadDatabase() : ERROR !!!");
        return null;
    }

    /**
     * Ignored while the fragment is not resumed; the next onResume reloads the data anyway.
     */
    public void onChangedDatabase() {
        Log.d(TAG, "onChangedDatabase()");

        if (!isResumed()) {
            Log.w(TAG, "onChangedDatabase() : in Pause state");
            return;
        }

        updateData();

        updateHeaderText();
    }

    private void updateData() {
        Log.d(TAG, "updateData() : " + this);
        if (mRecyclerView != null) {
            MusicListAdapter adapter = (MusicListAdapter)mRecyclerView.getAdapter();
            // The old list is captured before setData replaces it and is then passed to
            // notifyItemChanged together with the new data now in the adapter.
            ArrayList<String> prevData = adapter.getData();
            ArrayList<String> nextData = loadDatabase();
            adapter.setData(nextData);
            adapter.notifyItemChanged(prevData);
        }
    }

    public void onChangedCurrentMusicStatus() {
        Log.d(TAG, "onChangedCurrentMusicStatus()");

        if (!isResumed()) {
            Log.w(TAG, "onChangedCurrentMusicStatus() : in Pause state");
            return;
        }

        // Takes the shuffle value from the activity's last known state and skips it when none has
        // arrived yet; the rows are redrawn in either case.
        if (mShuffleImageView != null && MusicListActivity.getLastCurrentMusicState() != null) {
            setShuffleImageView(MusicListActivity.getLastCurrentMusicState().shuffle);
        }
        MusicListAdapter adapter = (MusicListAdapter)mRecyclerView.getAdapter();
        adapter.notifyItemChanged(adapter.getData());
    }

    public MusicListActivity getMusicListActivity() {
        return (MusicListActivity)getActivity();
    }

    /**
     * Writes every unchecked row into playlist_new, then reports the change. Checked positions are
     * matched to data by index; for example 10 rows with 3 checked write 7 rows and pass -3 as the
     * count.
     */
    public void confirmRemoveItems() {
        Log.d(TAG, "confirmRemoveItems()");

        MusicListAdapter adapter = (MusicListAdapter) mRecyclerView.getAdapter();

        CheckedList checkedList = adapter.getCheckedList();

        ArrayList<String> data = adapter.getData();

        ArrayList<String> remainingData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (!checkedList.isChecked(i)) remainingData.add(data.get(i));
        }

        MusicPlaylistDB db = MusicPlaylistDB.newConnect(getContext(), true);
        db.getSQLiteDatabase().beginTransaction();
        // playlist_new is emptied first so that afterwards it holds only the rows kept.
        db.execSQL("DELETE FROM playlist_new;");

        // The same ContentValues object is reused, and each put overwrites the single name_index
        // key before the insert.
        ContentValues contentValues = new ContentValues();
        for (String stringData : remainingData) {
            MusicListItemData itemData = new MusicListItemData(stringData);
            contentValues.put("name_index", itemData.nameIndex);
            db.insert("playlist_new", null, contentValues);
        }

        // Marking the transaction successful before endTransaction commits the delete and the
        // inserts together; without it endTransaction rolls them back.
        db.getSQLiteDatabase().setTransactionSuccessful();
        db.getSQLiteDatabase().endTransaction();
        db.disconnect();

        try {
            // The count is negated here, while confirmAddToItems passes a positive count.
            getMusicListActivity().getRemoteService().sendReorderPlaylistReq(
                    adapter.getPlaylistIndex(), -1 * checkedList.getCheckedCount());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the target playlist plus the checked rows in playlist_new, then reports the change.
     * For example, if the target holds name indexes {4, 7} and {7, 9} are checked, playlist_new
     * ends as {4, 7, 9}, yet the count sent is 2, the number of checked rows.
     */
    public void confirmAddToItems(int targetPlaylistIndex) {
        Log.d(TAG, "confirmAddToItems() : targetPlaylistIndex=" + targetPlaylistIndex);

        MusicListAdapter adapter = (MusicListAdapter) mRecyclerView.getAdapter();

        CheckedList checkedList = adapter.getCheckedList();

        ArrayList<String> data = adapter.getData();

        ArrayList<String> checkedData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (checkedList.isChecked(i)) checkedData.add(data.get(i));
        }

        MusicPlaylistDB db = MusicPlaylistDB.newConnect(getContext(), true);
        db.getSQLiteDatabase().beginTransaction();
        db.execSQL("DELETE FROM playlist_new;");

        ContentValues contentValues = new ContentValues();

        String targetTableName = MusicPlaylistDB.getPlaylistTable(targetPlaylistIndex);
        // Copies the target playlist's current rows into the cleared playlist_new, so the new rows
        // are added after them.
        db.execSQL("INSERT INTO playlist_new SELECT * FROM " + targetTableName + ";");

        for (String stringData : checkedData) {
            MusicListItemData itemData = new MusicListItemData(stringData);
            // A row is inserted only when its name_index is not already in playlist_new, which
            // keeps out duplicates; a null cursor also skips the insert.
            String query = "SELECT * FROM playlist_new"
                    + " WHERE name_index=" + itemData.nameIndex + ";";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    contentValues.put("name_index", itemData.nameIndex);
                    db.insert("playlist_new", null, contentValues);
                }
                cursor.close();
            }
        }

        db.getSQLiteDatabase().setTransactionSuccessful();
        db.getSQLiteDatabase().endTransaction();
        db.disconnect();

        try {
            getMusicListActivity().getRemoteService().sendReorderPlaylistReq(targetPlaylistIndex, checkedData.size());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the value in the tag for the click listener and sets the icon and the accessibility
     * description. For any other value the tag is still updated but the image stays as it was.
     */
    private void setShuffleImageView(int shuffle) {
        Log.d(TAG, "setShuffleImageView() : " + shuffle);

        mShuffleImageView.setTag(shuffle);
        switch (shuffle) {
            case MusicListManager.SHUFFLE_OFF:
                mShuffleImageView.setImageResource(R.drawable.gm_music_ic_shuffle_off);
                mShuffleImageView.setContentDescription(getString(R.string.shuffle)
                        + ", " + getString(R.string.off));
                break;
            case MusicListManager.SHUFFLE_ON:
                mShuffleImageView.setImageResource(R.drawable.gm_music_ic_shuffle);
                mShuffleImageView.setContentDescription(getString(R.string.shuffle)
                        + ", " + getString(R.string.on));
                break;
        }
    }

    /**
     * Returns null until onViewCreated has created the RecyclerView.
     */
    protected MusicListAdapter getMusicListAdapter() {
        if (mRecyclerView != null) {
            return (MusicListAdapter) mRecyclerView.getAdapter();
        }
        return null;
    }

    protected void updateRecyclerView() {
        Log.d(TAG, "updateRecyclerView()");
        // Needs the view to exist, since getMusicListAdapter returns null before it does.
        getMusicListAdapter().notifyItemChanged(getMusicListAdapter().getData());
    }

    /**
     * Uses the stored music state to decide the action. In the A2DP media path it shows a dialog
     * or a toast instead of playing. Tapping the track already current in this playlist toggles
     * pause, resume or play. Any other case sends a new play request.
     */
    @Override
    public void onItemClicked(View view, int position) {
        Log.d(TAG, "onItemClicked() : " + position);

        if (mItemClickBuffer.isOnPending(position)) return;

        MusicListAdapter adapter = (MusicListAdapter) mRecyclerView.getAdapter();

        try {
            String stringData = adapter.getItem(position);
            MusicListItemData itemData = new MusicListItemData(stringData);

            // With no stored state, the media-path check is skipped and the code goes straight to
            // the new play request below.
            String musicState = MusicFwPreference.getCurrentMusicState(getContext());
            if (musicState != null) {
                CurrentMusicState currentMusicState = new CurrentMusicState(musicState);

                if (getMusicListActivity().getRemoteService().getDeviceMediaPathState() == MediaPathManager.A2DP_PATH) {
                    Log.w(TAG, "onItemClicked() : Play music from Phone");
                    if (DeviceStateManager.getDeviceCoupledState(getContext())) {
                        MusicListActivity listActivity = getMusicListActivity();
                        // The dialog gets a runnable that sends the play request later, and only
                        // if the user confirms.
                        listActivity.showDialogToChangePlayMusicFromGear(
                                new SendPlayControlReqRunnable(mPlaylistType,
                                        itemData.nameIndex, itemData.filename));
                    } else {
                        MusicFwUiUtil.showToastLong(getContext(),
                                getString(R.string.music_favorite_error_single_earbud));
                    }
                    return;
                }

                if (itemData.nameIndex == currentMusicState.nameIndex &&
                        mPlaylistType == currentMusicState.playlistIndex) {

                    // A known play state sends the matching control for this same track and
                    // returns without starting a new play.
                    int playState = currentMusicState.playState;

                    switch (playState) {
                        case MusicListManager.STATE_PLAY:
                            getMusicListActivity().getRemoteService().sendPlayControlReq(MusicListManager.CONTROL_PAUSE,
                                    mPlaylistType, itemData.nameIndex);
                            return;
                        case MusicListManager.STATE_PAUSE:
                            getMusicListActivity().getRemoteService().sendPlayControlReq(MusicListManager.CONTROL_RESUME,
                                    mPlaylistType, itemData.nameIndex);
                            return;
                        case MusicListManager.STATE_STOP:
                            getMusicListActivity().getRemoteService().sendPlayControlReq(MusicListManager.CONTROL_PLAY,
                                    mPlaylistType, itemData.nameIndex);
                            return;
                        default:
                            // other states continue to the new play request below
                            MusicListActivity.setRequestedMusicState(new CurrentMusicState(MusicListManager.STATE_STOP,
                                    mPlaylistType, itemData.nameIndex, currentMusicState.shuffle, itemData.filename, currentMusicState.time));
                            updateRecyclerView();
                            break;
                    }
                }
            }

            // Starts the tapped track, records it as the activity's requested state with shuffle 0
            // and time 0, and redraws the rows.
            getMusicListActivity().getRemoteService().sendPlayControlReq(MusicListManager.CONTROL_PLAY,
                    mPlaylistType, itemData.nameIndex);
            MusicListActivity.setRequestedMusicState(new CurrentMusicState(MusicListManager.STATE_STOP,
                    mPlaylistType, itemData.nameIndex, 0, itemData.filename, 0L));
            updateRecyclerView();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses with a toast when a sync is needed or the earbuds are not coupled; otherwise it
     * sends 1 for a row marked favorite and 0 for one that is not. The local row is not changed
     * here.
     */
    @Override
    public void onHeartIconClicked(View view, int position) {
        Log.d(TAG, "onHeartIconClicked() : " + position);

        if (mHeartIconClickBuffer.isOnPending(position)) return;

        if (MusicListActivity.isOtgMusicSyncNeed()) {
            MusicFwUiUtil.showToastLong(getContext(),
                    getString(R.string.music_favorite_error_mismatched_tracks));
            return;
        }

        if (!MusicListActivity.isCoupledEarbuds()) {
            MusicFwUiUtil.showToastLong(getContext(),
                    getString(R.string.music_favorite_error_single_earbud));
            return;
        }

        MusicListAdapter adapter = (MusicListAdapter) mRecyclerView.getAdapter();
        ArrayList<String> data = adapter.getData();
        // Reads the row directly from the data list at the tapped position.
        String stringData = data.get(position);

        MusicListItemData itemData = new MusicListItemData(stringData);


        try {
            if (itemData.favorite) {
                getMusicListActivity().getRemoteService().sendFavoriteReq(
                        1, itemData.nameIndex);

            } else {
                getMusicListActivity().getRemoteService().sendFavoriteReq(
                        0, itemData.nameIndex);

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemLongClicked(View view, int position) {
        Log.d(TAG, "onItemLongClicked() : " + position);
        MusicListActivity listActivity = getMusicListActivity();
        listActivity.onItemLongClicked(view, position);
    }

    /**
     * Besides disabling the shuffle icon, it dims it to 60% opacity; re-enabling restores full
     * opacity.
     */
    public void disableSubAppBar(boolean disable) {
        Log.d(TAG, "disableSubAppBar() : " + disable);
        if (mHeaderTextView != null) mHeaderTextView.setEnabled(!disable);
        if (mShuffleImageView != null) {
            mShuffleImageView.setEnabled(!disable);
            mShuffleImageView.setAlpha(disable ? 0.6f : 1.0f);
        }
    }

    public int getPlaylistType() {
        return mPlaylistType;
    }

    public void updateUI() {
        Log.d(TAG, "updateUI()");
        // Skipped when the fragment is not attached, since getString inside updateHeaderText needs
        // a context.
        if (isAdded()) {
            if (mRecyclerView != null) MusicFwUiUtil.updateRecyclerView(mRecyclerView);
            updateHeaderText();
        } else {
            Log.w(TAG, "updateUI() : not yet attached!");
        }
    }

    /**
     * Stores the track chosen in onItemClicked so the play request can be sent after the dialog is
     * confirmed.
     */
    protected class SendPlayControlReqRunnable implements Runnable {

        private int mPlaylistIndex;
        private int mNameIndex;
        private String mFilename;

        SendPlayControlReqRunnable(int playlistIndex, int nameIndex, String filename) {
            Log.d(TAG, "SendPlayControlReqRunnable() : playlistIndex=" + playlistIndex
                    + ", nameIndex=" + nameIndex);
            mPlaylistIndex = playlistIndex;
            mNameIndex = nameIndex;
            mFilename = filename;
        }

        @Override
        public void run() {
            Log.d(TAG, "SendPlayControlReqRunnable.run()");
            try {
                // Sends nothing once the fragment has no activity or the activity is destroyed,
                // because the dialog may fire after either has happened.
                if (getMusicListActivity() == null || getMusicListActivity().isDestroyed()) return;

                // Uses literal control and state codes with shuffle 0 and time 0, and then redraws
                // the rows.
                getMusicListActivity().getRemoteService().sendPlayControlReq(
                        0, mPlaylistIndex, mNameIndex);
                MusicListActivity.setRequestedMusicState(new CurrentMusicState(2,
                        mPlaylistIndex, mNameIndex, 0, mFilename, 0L));
                updateRecyclerView();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only when the music-list sync reports done and the current track belongs to this
     * playlist. It searches the rows in order for the current name_index; for example, a match at
     * position 5 calls scrollToPosition(5), and no match only logs.
     */
    protected void setRecyclerViewPosition() {
        Log.d(TAG, "setRecyclerViewPosition()");

        try {
            if (getMusicListActivity().getRemoteService().getMusicListSyncStatus() == MusicListManager.SYNC_STATUS_DONE) {
                CurrentMusicState currentMusicState = MusicListActivity.getLastCurrentMusicState();
                if (currentMusicState != null) {
                    if (currentMusicState.playlistIndex == getPlaylistType()) {
                        int focusPosition = -1;
                        ArrayList<String> data = getMusicListAdapter().getData();
                        for (int i = 0; i < data.size(); i++) {
                            MusicListItemData itemData = new MusicListItemData(data.get(i));
                            if (currentMusicState.nameIndex == itemData.nameIndex) {
                                focusPosition = i;
                                break;
                            }
                        }
                        Log.e(TAG, "setRecyclerViewPosition() : focusPosition=" + focusPosition);
                        if (focusPosition >= 0) {
                            getRecyclerView().scrollToPosition(focusPosition);
                        } else {
                            Log.e(TAG, "setRecyclerViewPosition() : focusPosition == -1");
                        }
                    }
                } else {
                    Log.w(TAG, "setRecyclerViewPosition() : musicState == null");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
