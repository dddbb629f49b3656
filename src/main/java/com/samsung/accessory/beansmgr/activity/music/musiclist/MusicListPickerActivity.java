/*
 * Lets the user pick tracks from the stored music list and add the checked ones to a playlist
 * whose number arrives in the launching intent. onCreate builds an action bar with a select-all
 * area, a search button and a Done button. It loads the rows through loadDatabase into
 * MusicListPickerAdapter. Each check change comes back through onCheckChanged, which updates the
 * select-all box, the count text and whether Done is shown. Search hands the rows and checked
 * positions to MusicListSearchPickerActivity, and its result replaces the checked set here. The
 * picker closes when the earbuds are reported as not coupled, either on resume or by broadcast.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.beans.service.MusicListManager;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwSppActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.util.FileSizeNotation;
import com.samsung.accessory.beansmgr.widget.FastScrollable;
import com.samsung.accessory.beansmgr.widget.FastScrollerView;
import com.samsung.accessory.beansmgr.widget.GoToTopButtonView;
import com.samsung.accessory.beansmgr.widget.GoToTopable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public class MusicListPickerActivity extends MusicFwSppActivity implements
        AdapterView.OnItemClickListener, MusicListPickerAdapter.OnAdapterCheckChangedListener {
    private static final String TAG = "Beans_" + MusicListPickerActivity.class.getSimpleName();

    /**
     * Intent extra holding the target playlist number as an int; when it is absent, -1 is read
     * instead.
     */
    public static final String KEY_TARGET_PLAYLIST = "target_playlist";

    private MusicFwActionBarHelper mActionBarHelper;
    private View mActionBarCustomView;
    private CheckBox mSelectAllCheckBox;
    private RelativeLayout mSelectAllCheckBoxArea;
    private TextView mSelectAllText;
    private View mSearchButton;
    private View mDoneButton;

    private RecyclerView mRecyclerView;
    private MusicListPickerAdapter mAdapter;
    private TabLayout mTabLayout;

    private TextView mHeaderTextView;
    /**
     * Sentinel meaning no playlist was passed; it can never be a valid target.
     */
    private static final int VALUE_NO_TARGET_PLAYLIST = -1;
    private int mTargetPlaylist = VALUE_NO_TARGET_PLAYLIST;
    private ImageView mShuffleImageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        // Passes null rather than savedInstanceState to the superclass, so the base class treats
        // every creation as fresh; checked rows are not restored.
        super.onCreate(null);
        mTargetPlaylist = getIntent().getIntExtra(KEY_TARGET_PLAYLIST, VALUE_NO_TARGET_PLAYLIST);
        // A missing playlist extra leads to finish(), which closes the picker.
        if (mTargetPlaylist == VALUE_NO_TARGET_PLAYLIST) {
            Log.e(TAG, "No target playlist !!!");
            finish();
        }

        setContentView(R.layout.activity_music_list_picker);

        mActionBarHelper = new MusicFwActionBarHelper(this);
        mActionBarHelper.setUpButton(false);
        mActionBarHelper.setCustomView(R.layout.action_bar_music_select_all_custom);
        mActionBarCustomView = mActionBarHelper.getCustomView();

        mSelectAllCheckBox = (CheckBox) mActionBarCustomView.findViewById(R.id.checkbox);
        mSelectAllCheckBoxArea = (RelativeLayout) mActionBarCustomView.findViewById(R.id.checkbox_area);
        mSelectAllText = (TextView) mActionBarCustomView.findViewById(R.id.text_view);
        // The click listener sits on the whole area around the checkbox, so tapping the text also
        // toggles select-all.
        mSelectAllCheckBoxArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckBoxClicked(v);
            }
        });

        mSearchButton = mActionBarHelper.addActionImageButton(R.id.action_search, R.drawable.gm_ab_ic_search, R.string.music_search);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchButtonClicked(v);
            }
        });

        mDoneButton = mActionBarHelper.addActionButton(R.id.action_done, R.string.btn_done);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneButtonClicked(v);
            }
        });
        // Done stays hidden until onCheckChanged sees at least one checked row.
        mDoneButton.setVisibility(View.GONE);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabLayout.Tab tracksTab = mTabLayout.newTab();
        tracksTab.setText(R.string.music_tab_tracks);
        mTabLayout.addTab(tracksTab);
        TabLayout.Tab workoutTab = mTabLayout.newTab();
        workoutTab.setText(R.string.music_tab_workout);
        mTabLayout.addTab(workoutTab);
        TabLayout.Tab favoritesTab = mTabLayout.newTab();
        favoritesTab.setText(R.string.music_tab_favorites);
        mTabLayout.addTab(favoritesTab);
        MusicFwUiUtil.applyCustomTabView(mTabLayout);
        // The three tabs are added and then disabled together with their children, so they cannot
        // be switched on this screen.
        MusicFwUiUtil.setEnabledWithChildren(mTabLayout, false);

        // Rows must be loaded before the adapter is built, because the adapter keeps this list as
        // its data.
        ArrayList<String> data = loadDatabase();

        mAdapter = new MusicListPickerAdapter(data);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnAdapterCheckChangedListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // These casts require the recycler_view in the layout to implement GoToTopable and
        // FastScrollable; otherwise a ClassCastException is thrown.
        GoToTopable iGoToTopable = (GoToTopable) mRecyclerView;
        iGoToTopable.setGoToTopButtonView((GoToTopButtonView) findViewById(R.id.go_to_top_button_view));
        FastScrollable iFuckingScrollable = (FastScrollable) mRecyclerView;
        iFuckingScrollable.setFastScrollerView((FastScrollerView) findViewById(R.id.fast_scroll_view));

        mHeaderTextView = (TextView) findViewById(R.id.text_view);
        mShuffleImageView = (ImageView) findViewById(R.id.image_view);
        // This has to run after setAdapter, because updateHeaderText reads the item count through
        // mRecyclerView's adapter.
        updateHeaderText();

        checkRemoteService();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // Coupling is checked again on every resume, so a disconnect that happened while paused
        // also closes the picker.
        checkCoupledEarbuds();
    }

    private void checkCoupledEarbuds() {
        Log.d(TAG, "checkCoupledEarbuds()");
        try {
            // When the remote service is not yet available, the check is skipped and the picker
            // stays open.
            if (getRemoteService() != null && !getRemoteService().getDeviceCoupledState()) {
                Log.d(TAG, "finish() by getDeviceCoupledState() == false");
                finish();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "checkCoupledEarbuds() : RemoteException");
            e.printStackTrace();
        }
    }

    /**
     * Joins playlist_0 with music_list on name_index and turns each row into
     * "nameIndex:encodedFilename:0". For example, name_index 7 gives "7:" + encoded name + ":0".
     * There is no ORDER BY, so rows keep the order the database returns. A null cursor or no rows
     * yields an empty list, and the connection is disconnected in every case.
     */
    protected ArrayList<String> loadDatabase() {
        ArrayList<String> data = new ArrayList<>();
        MusicPlaylistDB db = MusicPlaylistDB.newConnect(this);
        String query = "SELECT playlist_0.name_index, music_list.filename"
                + " FROM playlist_0"
                + " INNER JOIN music_list"
                + " ON playlist_0.name_index=music_list.name_index";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The column indexes are looked up again for each row, but they are the same
                    // on every pass.
                    final int NAME_INDEX = cursor.getColumnIndex("name_index");
                    final int FILENAME = cursor.getColumnIndex("filename");
                    String[] musicItem = new String[3];
                    musicItem[0] = cursor.getInt(NAME_INDEX) + "";
                    // The filename goes through CurrentMusicState.encodeFilename before the fields
                    // are joined with ":".
                    musicItem[1] = CurrentMusicState.encodeFilename(cursor.getString(FILENAME));
                    musicItem[2] = 0 + "";
                    data.add(TextUtils.join(":", musicItem));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.disconnect();
        return data;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick() : " + position);

        boolean checked = !mAdapter.getChecked(position);
        mAdapter.setChecked(position, checked);
        ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(checked);
    }

    @Override
    public void onCheckChanged(HashSet<Integer> checkedSet) {
        if (mAdapter.isCheckedAll()) {
            mSelectAllCheckBox.setChecked(true);
        } else {
            mSelectAllCheckBox.setChecked(false);
        }

        if (checkedSet.size() == 0) {
            mDoneButton.setVisibility(View.GONE);
            mSelectAllText.setText(R.string.music_select_tracks);
        } else {
            mDoneButton.setVisibility(View.VISIBLE);
            mSelectAllText.setText(String.format(Locale.US, "%d", checkedSet.size()));
        }
    }

    /**
     * Clears every check when all rows are checked; otherwise, including a partial selection,
     * checks all of them. Only the visible rows are refreshed. For example, first 4 and last 11
     * gives notifyItemRangeChanged(4, 8). Offscreen rows pick up the new state when they are bound
     * on scroll.
     */
    public void onCheckBoxClicked(View v) {
        Log.d(TAG, "onCheckBoxClicked()");
        if (mAdapter.isCheckedAll()) {
            mAdapter.setAllChecked(false);
        } else {
            mAdapter.setAllChecked(true);
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int fristPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        Log.d(TAG, "onCheckBoxClicked() : mAdapter.notifyItemRangeChanged(" + fristPosition + " - " + lastPosition + ")");
        mAdapter.notifyItemRangeChanged(fristPosition, lastPosition - fristPosition + 1);
    }

    /**
     * Sends the full row list and the checked positions. Request code 0 is the one
     * onActivityResult handles.
     */
    public void onSearchButtonClicked(View v) {
        Log.d(TAG, "onSearchButtonClicked()");

        Intent intent = new Intent(this, MusicListSearchPickerActivity.class);
        intent.putStringArrayListExtra("data", mAdapter.getData());
        intent.putIntegerArrayListExtra("checked_set", new ArrayList<>(mAdapter.getCheckedSet()));
        startActivityForResult(intent, 0);
    }

    /**
     * Adds the checked rows, in list order, to the target playlist through
     * MusicListActivity.confirmAddToItems, then sends a usage log and closes. The view argument is
     * unused, which is why onActivityResult can pass null.
     */
    public void onDoneButtonClicked(View v) {
        Log.d(TAG, "onDoneButtonClicked()");

        MusicListActivity.confirmAddToItems(this, getRemoteService(), mTargetPlaylist, mAdapter.getCheckedData());

        final String LOG_ID;
        // Playlist 1 gets one log ID and every other playlist gets the other.
        if (mTargetPlaylist == 1) {
            LOG_ID = "MG16G";
        } else {
            LOG_ID = "MG17G";
        }

        new GsimLoggerUtil.Builder(LOG_ID)
                .buildAndSend();

        finish();
    }

    /**
     * Builds the header from the item count, the used storage (total minus available) and the
     * total storage in GB. For example, a total of 4294967296 bytes divides by 1024 three times to
     * 4.0, so the header ends in "/4.0GB)".
     */
    private void updateHeaderText() {
        Log.d(TAG, "updateHeaderText()");
        final long totalSize = Util.getLastStorageTotalSize(this);
        final long availSize = Util.getLastStorageAvailSize(this);
        final int itemCount = mRecyclerView.getAdapter().getItemCount();

        FileSizeNotation usedSizeFSN = new FileSizeNotation(totalSize - availSize);
        String headerText = String.format(
                Locale.US,
                "%d %s (%s%s /%.1fGB)",
                itemCount,
                getString(R.string.tracks).toLowerCase(Locale.US),
                usedSizeFSN.getNumberString(),
                usedSizeFSN.getUnitString(),
                (totalSize / 1024.0) / 1024.0 / 1024.0
        );
        mHeaderTextView.setText(headerText);

        int shuffle = MusicListManager.getCurrentShuffle(this);
        // Shuffle values other than off and on leave the image as it is.
        switch (shuffle) {
            case MusicListManager.SHUFFLE_OFF:
                mShuffleImageView.setImageResource(R.drawable.gm_music_ic_shuffle_off);
                break;
            case MusicListManager.SHUFFLE_ON:
                mShuffleImageView.setImageResource(R.drawable.gm_music_ic_shuffle);
                break;
        }
    }

    @Override
    protected void onCreateIntentFilter() {
        super.onCreateIntentFilter();
        // Registers the coupled-state action so that onBroadcastReceive receives it.
        mIntentFilter.addAction("com.samsung.accessory.beans.service.DeviceStateManager.ACTION_ON_CHANGED_COUPLED_STATE");
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        super.onBroadcastReceive(context, intent);
        switch (intent.getAction()) {
            case "com.samsung.accessory.beans.service.DeviceStateManager.ACTION_ON_CHANGED_COUPLED_STATE":
                // When the extra is missing, false is read, so the picker closes.
                boolean coupledState = intent.getBooleanExtra("coupled_state", false);
                Log.d(TAG, "onBroadcastReceive() : ACTION_ON_CHANGED_COUPLED_EARBUDS" + coupledState);
                if (!coupledState) {
                    Log.d(TAG, "finish() by ACTION_ON_CHANGED_COUPLED_EARBUDS");
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() : requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if (data != null) {
                    ArrayList<Integer> checkedSet = data.getIntegerArrayListExtra("checked_set");
                    if (checkedSet != null) { // Should sync "checked_set"
                        Log.d(TAG, "mAdapter.getCheckedSet() : " + mAdapter.getCheckedSet());
                        mAdapter.getCheckedSet().clear();
                        mAdapter.getCheckedSet().addAll(checkedSet);
                        Log.d(TAG, "!!! mAdapter.getCheckedSet() : " + mAdapter.getCheckedSet());
                        onCheckChanged(mAdapter.getCheckedSet());
                        MusicFwUiUtil.updateRecyclerView(mRecyclerView);
                    }
                }
                switch (resultCode) {
                    case RESULT_OK:
                        Log.d(TAG, "RESULT_OK");
                        // The result is set before onDoneButtonClicked calls finish(), so this
                        // activity's caller also sees RESULT_OK.
                        setResult(RESULT_OK); // propagation
                        onDoneButtonClicked(null);
                        break;
                    case RESULT_CANCELED:
                        Log.d(TAG, "RESULT_CANCELED");
                        break;
                }
                break;
        }
    }
}
