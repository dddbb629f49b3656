/*
 * Shows the synced music list in three tabs (all tracks, workout, favorites) and lets the user
 * add, reorder, copy, remove or delete tracks. The list is edited in a separate edit mode.
 * Lifecycle callbacks and remote-service broadcasts drive the screen: sync broadcasts move a
 * progress bar and toggle a block layer over the list, and database broadcasts make every pager
 * fragment reload. mMode switches between normal and edit. setMode rewires the action bar,
 * swiping, tabs and the current fragment's adapter; back press or exitEditMode either sends or
 * discards a reorder. Static fields hold the play, coupled and OTG sync state that fragments read
 * through the static getters.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.beans.service.DeviceStateManager;
import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.service.MediaPathChanger;
import com.samsung.accessory.beans.service.MusicFileDeleter;
import com.samsung.accessory.beans.service.MusicListManager;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicWirelessFileManagerGuideActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicAddToDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwSppActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicInProgressDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicOKCancelDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicOnClickBuffer;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicViewPager;
import com.samsung.accessory.beansmgr.activity.music.transfer.MusicTransferWaitingListActivity;
import com.samsung.accessory.beansmgr.activity.music.transfer.WaitingListHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implements the pager, checked-list and action-bar listener interfaces, so page changes, checkbox
 * changes and action-button taps all come back to this activity.
 */
public class MusicListActivity extends MusicFwSppActivity implements ViewPager.OnPageChangeListener, CheckedList.OnCheckedListChangedListener, MusicFwActionBarHelper.OnActionButtonClickListener {


    public MusicListActivity() {

    }


    private static final String TAG = "Beans_MusicListActivity";
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int MODE_NORMAL = 0;
    /**
     * The mode values are passed straight to the adapter's setViewMode and compared against mMode
     * throughout the class.
     */
    public static final int MODE_EDIT = 1;
    /**
     * Starts at -1 rather than MODE_NORMAL so that the first setMode(MODE_NORMAL) in onCreate is
     * not skipped by setMode's same-mode early return.
     */
    private int mMode = -1;
    private MusicFwActionBarHelper mActionBarHelper;
    private MusicViewPager mViewPager;
    private CheckBox mSelectAllCheckBox;
    private RelativeLayout mSelectAllCheckBoxArea;
    private TextView mSelectAllText;
    private View mActionBarCustomView;
    private TabLayout mTabLayout;
    //
    private View mAddButton;
    private View mAddToButton;
    private View mRemoveButton;
    private View mPlusButton;
    private View mDeleteButton;
    /**
     * Progress views show the music list sync percentage or a sync-failed message; setProgressView
     * is the only method that drives them.
     */
    private View mProgressBarView;
    private ProgressBar mProgressBar;
    private TextView mProgressBarText;
    /**
     * Kept so that setProgressView can cancel a running animation before starting the next one
     * from the bar's current value.
     */
    private ValueAnimator mProgressAnimation;
    /**
     * Overlay that covers the list while sync is not done or headset audio is connected. Taps on
     * it are swallowed, with a toast when a call holds the audio.
     */
    private View mBlockLayer;
    /**
     * Number of files sent for deletion, saved before the request so the success callback can log
     * it.
     */
    private int mCheckedFileCount;
    /**
     * Play request held while the user confirms switching the play source. It is posted after a
     * successful path change and cleared when either confirm dialog is cancelled.
     */
    private Runnable mPendingPlayControlReq;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() : " + savedInstanceState);
        // Passing null instead of savedInstanceState discards the saved state, so the fragment
        // manager does not restore earlier fragments and the pager adapter builds its own.
        super.onCreate(null);

        setContentView(R.layout.activity_new_music_list);

        // Don't remove this code
        MusicListActivity.clearRequestedMusicState();
        // The static play state must be loaded here, before the tab layout below calls
        // getCurrentPlaylist to pick the starting tab.
        updateLastCurrentMusicState();
        // Reads the coupled state from the remote service. If the service is not bound yet, the
        // static value is left unchanged.
        updateCoupledEarbuds();


        //------------------------------------------
        // Initialize ActionBar
        //------------------------------------------
        mActionBarHelper = new MusicFwActionBarHelper(this);
        {
            // Custom view
            mActionBarHelper.setCustomView(R.layout.action_bar_music_select_all_custom);

            // Up button
            mActionBarHelper.setUpButton(true);

            // Set title
            mActionBarHelper.setTitle(R.string.music_on_gear_iconx);

            // Add button
            mAddButton = mActionBarHelper.addActionButton(R.id.action_add, R.string.music_add);

            // Add to button
            mAddToButton = mActionBarHelper.addActionButton(R.id.action_add_to, R.string.music_add);

            // Remove button
            mRemoveButton = mActionBarHelper.addActionButton(R.id.action_remove, R.string.music_remove);

            // Plus button
            mPlusButton = mActionBarHelper.addActionImageButton(R.id.action_plus, R.drawable.gm_music_ic_add, R.string.add_tracks);

            // Delete button
            mDeleteButton = mActionBarHelper.addActionButton(R.id.action_delete, R.string.music_delete);

            // Set listener
            mActionBarHelper.setOnActionButtonClickListener(this);
        }

        // Initialize custom view
        mActionBarCustomView = mActionBarHelper.getCustomView();
        // The whole checkbox area is the tap target, and onClickSelectAllCheckBox flips the
        // checkbox itself, so the box and the area stay in step.
        mSelectAllCheckBoxArea = (RelativeLayout) mActionBarCustomView.findViewById(R.id.checkbox_area);
        mSelectAllCheckBoxArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelectAllCheckBox(v);
            }
        });
        mSelectAllCheckBox = (CheckBox) mActionBarCustomView.findViewById(R.id.checkbox);
        mSelectAllText = (TextView) mActionBarCustomView.findViewById(R.id.text_view);

        //------------------------------------------
        // View Pager
        //------------------------------------------
        mViewPager = (MusicViewPager) findViewById(R.id.view_pager);
        {
            mViewPager.setAdapter(new MusicListViewPagerAdapter(getSupportFragmentManager()));
            mViewPager.addOnPageChangeListener(this);
            // A limit of 3 keeps the fragments of the neighbouring pages attached. With three
            // tabs, swiping never tears down a page that updateViewPager or onUpdatedMusicListDb
            // will iterate.
            mViewPager.setOffscreenPageLimit(3);
        }

        //------------------------------------------
        // Tab Layout
        //------------------------------------------
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        {
            // setupWithViewPager creates one tab per adapter page. The getTabAt(0..2) calls below
            // rely on the adapter having at least three pages.
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.getTabAt(0).setText(R.string.music_tab_tracks);
            mTabLayout.getTabAt(1).setText(R.string.music_tab_workout);
            mTabLayout.getTabAt(2).setText(R.string.music_tab_favorites);
            MusicFwUiUtil.applyCustomTabView(mTabLayout);
            // Opens on the tab whose position equals the playlistIndex of the last play state, or
            // tab 0 when no state is stored.
            MusicFwUiUtil.selectTabLayoutItem(mTabLayout, getCurrentPlaylist());
        }

        // Progress bar
        mProgressBarView = findViewById(R.id.progress_bar_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBarText = (TextView) findViewById(R.id.progress_bar_text_view);

        // Block layer
        mBlockLayer = findViewById(R.id.block_layout);
        mBlockLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when MusicOnClickBuffer.isBuffered reports this view, so the call
                // check below is not repeated for that tap.
                if(MusicOnClickBuffer.isBuffered(view)){
                    return;
                }

                try {
                    // The toast appears only when headset audio is connected. In every other
                    // blocked case, such as a sync in progress, the tap is just logged.
                    if (getRemoteService() != null && getRemoteService().isBTHeadsetAudioConnected()) {
                        MusicFwUiUtil.showToastLong(MusicListActivity.this, getString(R.string.music_cant_play_music_during_call));

                    } else {
                        Log.w(TAG, "blocked");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        // Hide block layer and enter normal mode
        hideBlockLayer(false);
        setMode(MODE_NORMAL);

        checkRemoteService();

        // Logs the tab screen once on creation; onPageSelected logs later tab changes with their
        // position.
        sendGSIMLoggingData("MG10G", GsimFeatureList.MUSIC_TAB[0]);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();

        // Reloads the static play, coupled and OTG sync state from their sources on every resume,
        // because fragments read these values through the static getters.
        updateLastCurrentMusicState();
        updateCoupledEarbuds();
        sOtgMusicSyncState = MusicFwPreference.getOtgMusicSyncState(this);
        // Losing the coupled state while editing discards the unsaved order through exitEditMode
        // instead of sending it.
        if (!sCoupledEarbuds && mMode == MODE_EDIT) {
            exitEditMode();
        }

        updateBlockLayer(false);
        updateUI();
        // After the UI refresh, a new playlist request is sent if the service reports a failed or
        // ready sync status.
        checkIfNeedToSync();
    }

    /**
     * Refreshes every fragment, rebuilds the menu through invalidateOptionsMenu, then sets the
     * progress view from the service's current sync progress. A RemoteException stops the
     * remaining steps.
     */
    private void updateUI() {
        Log.d(TAG, "updateUI()");

        try {
            updateViewPager();

            invalidateOptionsMenu();

            if (getRemoteService() != null) {
                setProgressView(getRemoteService().getMusicListSyncProgress());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionsMenu() : " + menu.size());

        if (mMode == MODE_NORMAL) {
            // Sync
            try {
                MenuItem syncMenuItem = menu.findItem(R.id.menu_sync);
                if (syncMenuItem != null) {
                    // The Sync item is visible only when the service reports SYNC_STATUS_FAILED; a
                    // null service hides it.
                    if (getRemoteService() != null &&
                            getRemoteService().getMusicListSyncStatus() == MusicListManager.SYNC_STATUS_FAILED) {
                        Log.d(TAG, "onPrepareOptionsMenu() : MusicListManager.SYNC_STATUS_FAILED");
                        syncMenuItem.setVisible(true);
                    } else {
                        syncMenuItem.setVisible(false);
                    }
                } else {
                    Log.e(TAG, "syncMenuItem == null !!!");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Edit
            {
                // Get playlist type
                MusicListBaseFragment fragment = mViewPager.getCurrentFragment();
                int currentPlaylistType = fragment.getPlaylistType();

                // The all-tracks tab keeps the Add button, which transfers new files. Other tabs
                // keep the Plus button, which picks from existing tracks.
                if (currentPlaylistType == MusicListManager.PLAYLIST_ALL_TRACK) {
                    mPlusButton.setVisibility(View.GONE);

                } else {
                    mAddButton.setVisibility(View.GONE);
                }

                // If ArrayList size is 0.
                MusicListAdapter adapter = fragment.getMusicListAdapter();
                // Edit is hidden when the current tab's list is empty, since there is nothing to
                // reorder or select.
                if (adapter != null && adapter.getData().size() == 0) {
                    Log.d(TAG, "onPrepareOptionsMenu() : MusicListAdapter.getData().size() == 0");
                    MenuItem editMenuItem = menu.findItem(R.id.menu_edit);
                    if (editMenuItem != null) {
                        editMenuItem.setVisible(false);
                    }
                }
            }

            // While an OTG sync is needed or the earbuds are not coupled, editing and adding are
            // hidden on every tab.
            if (MusicListActivity.isOtgMusicSyncNeed() || !sCoupledEarbuds) {

                MenuItem editMenuItem = menu.findItem(R.id.menu_edit);
                if (editMenuItem != null) {
                    editMenuItem.setVisible(false);
                }

                mAddButton.setVisibility(View.GONE);
                mPlusButton.setVisibility(View.GONE);

            }

            // Remove add button if playlist count is 0.
            MusicListBaseFragment tracksFragment = ((MusicListViewPagerAdapter)mViewPager.getAdapter()).getItem(0);
            // Plus is hidden when the tracks tab (pager item 0) has no data, because the picker
            // would have nothing to offer.
            if(tracksFragment != null && tracksFragment.getMusicListAdapter() != null) {
                if(tracksFragment.getMusicListAdapter().getData().isEmpty()) {
                    Log.w(TAG, "onPrepareOptionsMenu() : all tracks count is 0");
                    mPlusButton.setVisibility(View.GONE);
                }

            } else {
                Log.e(TAG, "onPrepareOptionsMenu() : tracksFragment == " + tracksFragment + " || tracksFragment.getMusicListAdapter() == null");
            }
        }

        // The end margin is used only when no menu item is visible, so action buttons do not sit
        // against an empty overflow area.
        mActionBarHelper.setEndMargin(!menu.hasVisibleItems());

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu() : " + menu.size());

        mAddButton.setVisibility(View.GONE);
        mPlusButton.setVisibility(View.GONE);

        if (mMode == MODE_NORMAL) {
            boolean audioConnected = false;
            try {
                // A null service or a RemoteException counts as audio not connected.
                audioConnected = getRemoteService() != null && getRemoteService().isBTHeadsetAudioConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if (!audioConnected) {
                getMenuInflater().inflate(R.menu.music_list_more, menu);

                mAddButton.setVisibility(View.VISIBLE);
                mPlusButton.setVisibility(View.VISIBLE);
            }
        }

        MusicFwUiUtil.removeActionMenuViewTopMargin(this);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                // Switches to edit mode first, then snapshots the current list with storeData.
                // onBackPressed compares against that snapshot and exitEditMode restores it.
                setMode(MODE_EDIT);
                mViewPager.getCurrentFragment().getMusicListAdapter().storeData();
                sendGSIMLoggingData("MG01G", GsimFeatureList.MUSIC_MORE_BUTTON[0]);
                return true;

            case R.id.menu_sync:
                try {
                    // Asks the service to fetch the music playlist again; progress then arrives
                    // through the sync broadcasts.
                    getRemoteService().requestMusicPlaylist();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                sendGSIMLoggingData("MG01G", GsimFeatureList.MUSIC_MORE_BUTTON[2]);
                return true;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed() :" + mMode);

        // Back in normal mode leaves the activity. In edit mode it only ends editing, sending the
        // new order first if the list differs from the stored snapshot.
        switch (mMode) {
            case MODE_NORMAL:
                super.onBackPressed();
                break;

            case MODE_EDIT:
                MusicListBaseFragment fragment = mViewPager.getCurrentFragment();
                // Send reorder request if changed.
                if (!fragment.getMusicListAdapter().isEqualsToStoredData()) {
                    Log.d(TAG, "Changed");

                    // Writes the edited order into playlist_new and sends the reorder request for
                    // the current tab's playlist type.
                    MusicListActivity.requestReorderItems(this, getRemoteService(), fragment.getPlaylistType(), fragment.getMusicListAdapter().getData());

                    sendGSIMLoggingData("MG06G", "");
                } else {
                    Log.d(TAG, "No changed");
                }

                setMode(MODE_NORMAL);
                break;
        }
    } // End: onBackPressed

    /**
     * Does nothing for the current mode. Otherwise it reconfigures the action bar, the pager, the
     * tabs and the current fragment, then pushes the mode into that fragment's adapter.
     */
    private void setMode(final int mode) {
        Log.d(TAG, "setMode() : " + mode);

        if (mode == mMode) {
            return;
        }

        mMode = mode;

        // The fragment is captured before anything else changes, so the fragment being entered
        // into or left from edit mode is the one updated below.
        MusicListBaseFragment fragment = mViewPager.getCurrentFragment();

        switch (mMode) {
            case MODE_NORMAL: {
                // ActionBar
                mActionBarHelper.setMode(0);
                mActionBarHelper.setUpButton(true);
                mActionBarHelper.getUpButton().setEnabled(true);
                mAddToButton.setVisibility(View.GONE);
                mRemoveButton.setVisibility(View.GONE);
                mDeleteButton.setVisibility(View.GONE);

                // View pager
                mViewPager.setEnableSwiping(true);

                // Tab layout
                MusicFwUiUtil.setEnabledTabLayout(mTabLayout, true);

                // Music list fragment
                fragment.disableSubAppBar(false);

                break;
            }
            case MODE_EDIT: {
                // ActionBar
                mActionBarHelper.setMode(1);
                mActionBarHelper.setUpButton(false);

                // View pager
                mViewPager.setEnableSwiping(false);

                // Tab layout
                MusicFwUiUtil.setEnabledTabLayout(mTabLayout, false);

                // Music list fragment
                fragment.disableSubAppBar(true);

                break;
            }
        }

        // Update
        invalidateOptionsMenu();
        // The adapter and recycler view may not exist yet, for example during the first setMode
        // call from onCreate, so each is checked before use.
        if (fragment.getMusicListAdapter() != null) {
            fragment.getMusicListAdapter().setViewMode(mMode);
        }
        if (fragment.getRecyclerView() != null) {
            MusicFwUiUtil.updateRecyclerView(fragment.getRecyclerView());
        }
    } // End: setMode

    /**
     * Mirrors the current adapter's checked list in the action bar. Example: 3 of 10 rows checked
     * in all tracks with a list version below VERSION_MR2 shows "3" and Add to, and leaves Delete
     * hidden.
     */
    private void updateActionBarCustomView() {
        Log.d(TAG, "updateActionBarCustomView()");

        MusicListBaseFragment fragment = mViewPager.getCurrentFragment();

        if (fragment != null) {
            MusicListAdapter musicListAdapter = fragment.getMusicListAdapter();

            if (musicListAdapter != null) {
                CheckedList list = musicListAdapter.getCheckedList();

                // Text view
                if (list.getCheckedCount() == 0) {
                    mSelectAllText.setText(R.string.music_select_tracks);

                    mAddToButton.setVisibility(View.GONE);
                    mRemoveButton.setVisibility(View.GONE);
                    mDeleteButton.setVisibility(View.GONE);

                } else {
                    mSelectAllText.setText(String.format(Locale.US, "%d", list.getCheckedCount()));

                    mAddToButton.setVisibility(View.VISIBLE);

                    // Workout and favorites offer Remove, which takes tracks off that playlist.
                    // All tracks offers Delete, which removes the files.
                    if(fragment.getPlaylistType() != MusicListManager.PLAYLIST_ALL_TRACK) {
                        mRemoveButton.setVisibility(View.VISIBLE);

                    } else {
                        // Deletion requires music list version 1 or later
                        if(MusicPlaylistDB.getMusicListVersion(this) >= MusicListManager.VERSION_MR2) {
                            mDeleteButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Checkbox
                if (list.isCheckedAll()) {
                    mSelectAllCheckBox.setChecked(true);
                } else {
                    mSelectAllCheckBox.setChecked(false);
                }
            } else {
                Log.e(TAG, "adapter == null !!!");
            }
        } else {
            Log.e(TAG, "currentFragment == null !!!");
        }

    } // End: updateActionBarCustomView

    private void onClickAddButton() {
        Log.d(TAG, "onClickAddButton()");

        // Any failed transfer sends the user to the waiting list first; otherwise the transfer
        // precondition check starts.
        if(WaitingListHelper.getFailedFileCount(this) > 0) {
            MusicFwUiUtil.startActivity(this, new Intent(this, MusicTransferWaitingListActivity.class));

        } else {
            MusicWirelessFileManagerGuideActivity.checkTransferPreCondition(this);
        }
    } // End: onClickAddButton

    private void onClickAddToButton() {
        Log.d(TAG, "onClickAddToButton()");

        MusicListBaseFragment fragment = mViewPager.getCurrentFragment();
        int playlistType = fragment.getPlaylistType();

        // All tracks lets the user choose a target playlist; workout copies to favorites and
        // favorites copies to workout. Any other type does nothing.
        switch (playlistType) {
            case MusicListManager.PLAYLIST_ALL_TRACK:
                showAddToDialog();
                break;

            case MusicListManager.PLAYLIST_WORKOUT:
                showAddToFavoritesDialog();
                break;

            case MusicListManager.PLAYLIST_FAVORITE:
                showAddToWorkoutDialog();
                break;
        }
    } // End: onClickAddToButton

    private void showAddToDialog() {
        Log.d(TAG, "showAddToDialog()");

        MusicFwDialog dialog = new MusicAddToDialog(this);
        // Set buttons listener
        {
            // OK
            dialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, View view) {
                    RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radio_group);
                    int id = radioGroup.getCheckedRadioButtonId();
                    // tabId is the index into ADD_TRACK_FROM for logging: 0 after choosing workout
                    // and 1 after favorites. It stays -1 when no radio button matches, which skips
                    // the log.
                    int tabId = -1;

                    switch (id) {
                        case R.id.radio_button_1:
                            MusicListBaseFragment workoutFragment = mViewPager.getCurrentFragment();
                            workoutFragment.confirmAddToItems(MusicListManager.PLAYLIST_WORKOUT);
                            tabId = 0;
                            break;

                        case R.id.radio_button_2:
                            MusicListBaseFragment favoritesFragment = mViewPager.getCurrentFragment();
                            favoritesFragment.confirmAddToItems(MusicListManager.PLAYLIST_FAVORITE);
                            tabId = 1;
                            break;

                        default:
                            Log.e(TAG, "Invalid ID !!!");
                            break;
                    }

                    // The dialog closes and edit mode ends even when no valid choice was made.
                    dialog.dismiss();

                    setMode(MODE_NORMAL);

                    if (tabId >= 0) {
                        sendGSIMLoggingData("MG05G", GsimFeatureList.ADD_TRACK_FROM[tabId]);
                    }
                }
            });

            // Cancel
            dialog.setOnButtonListener(R.id.cancel, new MusicFwDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, View view) {
                    dialog.cancel();
                }
            });
        }

        Log.d(TAG, "SHOW : add to");
        dialog.show();
    } // End: showAddToDialog

    private void showAddToFavoritesDialog() {
        Log.d(TAG, "showAddToFavoritesDialog()");

        MusicFwDialog dialog = new MusicOKCancelDialog(this);
        // Set desc
        dialog.setContentText(R.id.description, R.string.music_add_to_favorites_q);
        // Set buttons text
        dialog.setContentText(R.id.ok, R.string.music_add);
        // Set buttons listener
        {
            // OK
            dialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, View view) {
                    Log.d(TAG, "showAddToFavoritesDialog() : OK");

                    MusicListBaseFragment fragment = mViewPager.getCurrentFragment();
                    // Copies the checked items into favorites, then leaves edit mode.
                    fragment.confirmAddToItems(MusicListManager.PLAYLIST_FAVORITE);

                    dialog.dismiss();

                    setMode(MODE_NORMAL);

                    sendGSIMLoggingData("MG11G", "");
                }
            });

            // Cancel
            dialog.setOnButtonListener(R.id.cancel, new MusicFwDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, View view) {
                    Log.d(TAG, "showAddToFavoritesDialog() : CANCEL");
                    dialog.cancel();
                }
            });
        }

        Log.d(TAG, "showAddToFavoritesDialog() : SHOW");
        dialog.show();
    } // End: showAddToFavoritesDialog

    private void showAddToWorkoutDialog() {
        Log.d(TAG, "showAddToWorkoutDialog()");

        MusicFwDialog dialog = new MusicOKCancelDialog(this);
        // Set desc
        dialog.setContentText(R.id.description, R.string.music_add_to_workout_playlist_q);
        // Set buttons text
        dialog.setContentText(R.id.ok, R.string.music_add);
        // Set buttons listener
        {
            // OK
            dialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, View view) {
                    Log.d(TAG, "showAddToWorkoutDialog() : OK");

                    MusicListBaseFragment fragment = mViewPager.getCurrentFragment();
                    // Copies the checked items into workout, then leaves edit mode.
                    fragment.confirmAddToItems(MusicListManager.PLAYLIST_WORKOUT);

                    dialog.dismiss();

                    setMode(MODE_NORMAL);

                    sendGSIMLoggingData("MG12G", "");
                }
            });

            // Cancel
            dialog.setOnButtonListener(R.id.cancel, new MusicFwDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, View view) {
                    Log.d(TAG, "showAddToWorkoutDialog() : CANCEL");
                    dialog.cancel();
                }
            });
        }

        Log.d(TAG, "showAddToWorkoutDialog() : SHOW");
        dialog.show();
    } // End: showAddToWorkoutDialog

    private void onClickRemoveButton() {
        Log.d(TAG, "onClickRemoveButton()");

        // Show remove dialog
        MusicOKCancelDialog dialog = new MusicOKCancelDialog(this);
        {
            // Set desc
            MusicListBaseFragment fragment = mViewPager.getCurrentFragment();
            CheckedList list = fragment.getMusicListAdapter().getCheckedList();
            int checkedCount = list.getCheckedCount();
            String desc = "";
            // One checked item uses the singular text; any other count fills the plural format, so
            // 4 checked items gives the plural text with 4.
            if (checkedCount == 1) {
                desc = getString(R.string.music_remove_a_track_q);
            } else {
                desc = String.format(Locale.US, getString(R.string.music_remove_n_tracks_q), checkedCount);
            }
            dialog.setContentText(R.id.description, desc);

            // Set buttons text
            dialog.setContentText(R.id.ok, R.string.music_remove);

            // Set buttons listener
            {
                // Cancel
                dialog.setOnButtonListener(R.id.cancel, new MusicFwDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, View view) {
                        dialog.cancel();
                    }
                });

                // Remove
                dialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, View view) {
                        MusicListViewPagerAdapter adapter = (MusicListViewPagerAdapter) mViewPager.getAdapter();
                        // The fragment is looked up again by pager position instead of reusing the
                        // one from the description step.
                        MusicListBaseFragment fragment = adapter.getItem(mViewPager.getCurrentItem());
                        fragment.confirmRemoveItems();

                        dialog.dismiss();

                        setMode(MODE_NORMAL);

                        fragment = adapter.getItem(mViewPager.getCurrentItem());
                        int playlist = fragment.getPlaylistType();

                        // The playlist type minus one selects the REMOVE_FROM log entry, so only
                        // types above 0 send that log.
                        if (playlist > 0) {
                            sendGSIMLoggingData("MG08G", GsimFeatureList.REMOVE_FROM[playlist - 1]);
                        }

                        sendGSIMLoggingData("MG07G", "");
                    }
                });
            }
        }
        dialog.show();

    } // End: onClickRemoveButton

    private void onClickDeleteButton() {
        Log.d(TAG, "onClickDeleteButton()");

        showDeleteDialog();

    } // End: onClickDeleteButton

    private void showDeleteDialog() {
        Log.d(TAG, "showDeleteDialog()");
        MusicOKCancelDialog dialog = new MusicOKCancelDialog(this);
        {
            // Set desc
            MusicListBaseFragment fragment = mViewPager.getCurrentFragment();
            CheckedList list = fragment.getMusicListAdapter().getCheckedList();
            int checkedCount = list.getCheckedCount();
            String desc = "";
            // Same singular and plural text rule as the remove dialog, using the delete strings.
            if (checkedCount == 1) {
                desc = getString(R.string.music_delete_1_track_q);
            } else {
                desc = String.format(Locale.US, getString(R.string.music_delete_n_tracks_q), checkedCount);
            }
            dialog.setContentText(R.id.description, desc);

            // Set buttons text
            dialog.setContentText(R.id.ok, R.string.music_delete);

            // Set buttons listener
            {
                // Cancel
                dialog.setOnButtonListener(R.id.cancel, new MusicFwDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, View view) {
                        dialog.cancel();
                    }
                });

                // Delete
                dialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, View view) {
                        // Dismissed before the request starts, so the progress dialog shown by
                        // requestDeleteMusicFiles is the only dialog on screen.
                        dialog.dismiss();
                        requestDeleteMusicFiles();
                    }
                });
            }
        }
        dialog.show();

    } // End: showDeleteDialog

    /**
     * Turns the checked rows into file name indexes and asks MusicFileDeleter to delete them
     * through the remote service, with a progress dialog until a callback arrives.
     */
    private void requestDeleteMusicFiles() {
        Log.d(TAG, "requestDeleteMusicFiles()");

        MusicListBaseFragment fragment = mViewPager.getCurrentFragment();
        CheckedList checkedList = fragment.getMusicListAdapter().getCheckedList();
        ArrayList<String> sourceList = fragment.getMusicListAdapter().getData();

        //
        // 1. Make target list
        //
        ArrayList<String> targetList = new ArrayList<>();
        {
            int index;

            // Checks match rows by position in the adapter data. Example: data [a, b, c] with
            // positions 0 and 2 checked gives targetList [a, c].
            for (index = 0; index < sourceList.size(); index++) {
                if (checkedList.isChecked(index)) {
                    targetList.add(sourceList.get(index));
                }
            }
        }

        //
        // 2. Make index array
        //
        int[] indexes = new int[targetList.size()];
        {
            for (int i = 0; i < targetList.size(); i++) {
                // Each row string is parsed into MusicListItemData and only its nameIndex is sent,
                // so [a, c] becomes [nameIndex of a, nameIndex of c].
                MusicListItemData item = new MusicListItemData(targetList.get(i));
                indexes[i] = item.nameIndex;
            }
        }

        //
        // 3. Request delete
        //
        MusicFileDeleter fileDeleter = new MusicFileDeleter(this, indexes, new MusicFileDeleter.Callback() {
            @Override
            public void onSucceed(Activity activity) {
                closeProgressDialog();

                setMode(MODE_NORMAL);

                // <-- GSIM Logging
                sendGSIMLoggingData("MG18G", Integer.toString(mCheckedFileCount));

                sendGSIMLoggingData("MG19G", GsimFeatureList.RESULT[0]);
                // -->
            }

            @Override
            public void onFailed(Activity activity, int errCode) {
                // On failure the toast adds the error code only in debug builds, and the playlist
                // is requested again.
                closeProgressDialog();

                setMode(MODE_NORMAL);

                String message = getString(R.string.unknown_error_occurred);
                if (ApplicationClass.DEBUG_MODE) {
                    message += "\nError code : " + errCode;
                }

                MusicFwUiUtil.showToastLong(activity, message);

                try {
                    MusicListActivity.this.getRemoteService().requestMusicPlaylist();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // <-- GSIM Logging
                sendGSIMLoggingData("MG19G", GsimFeatureList.RESULT[1]);
                // -->
            }
        });

        // The count and the progress dialog are set before the request so that whichever callback
        // runs can log the count and close the dialog.
        mCheckedFileCount = targetList.size();
        showProgressDialog();
        fileDeleter.request(getRemoteService());
    } // End: requestDeleteMusicFiles

    public void updateViewPager() {
        Log.d(TAG, "updateViewPager()");

        // Calls updateUI on each fragment the adapter returns for positions 0 to getCount()-1.
        MusicListViewPagerAdapter adapter = (MusicListViewPagerAdapter) mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            MusicListBaseFragment fragment = adapter.getItem(i);
            fragment.updateUI();
        }
    } // End: updateViewPager

    private void onClickSelectAllCheckBox(View v) {
        // The checkbox is flipped here, and its new state decides whether every row is checked or
        // unchecked.
        mSelectAllCheckBox.setChecked(!mSelectAllCheckBox.isChecked());

        // Get adapter
        MusicListBaseFragment fragment = mViewPager.getCurrentFragment();
        MusicListAdapter adapter = (MusicListAdapter) fragment.getRecyclerView().getAdapter();

        // Check all
        adapter.getCheckedList().checkAll(mSelectAllCheckBox.isChecked());

    } // End: onClickSelectAllCheckBox

    @Override
    public void onCheckedListChanged(CheckedList list) {
        // Each change to a checked list refreshes the count text, the selection buttons and the
        // select-all checkbox.
        updateActionBarCustomView();
    }

    @Override
    public void OnActionButtonClick(int id) {
        Log.d(TAG, "OnActionButtonClick() : " + id);

        switch (id) {
            case R.id.action_add:
                onClickAddButton();
                break;

            case R.id.action_add_to:
                onClickAddToButton();
                break;

            case R.id.action_remove:
                onClickRemoveButton();
                break;

            case R.id.action_plus:
                // Opens the picker with target_playlist set to the current tab's playlist type, so
                // picked tracks go into that playlist.
                Intent intent = new Intent(this, MusicListPickerActivity.class);
                MusicListBaseFragment fragment = mViewPager.getCurrentFragment();
                intent.putExtra("target_playlist", fragment.getPlaylistType());
                startActivity(intent);

                sendGSIMLoggingData("MG01G", GsimFeatureList.MUSIC_MORE_BUTTON[1]);
                break;

            case R.id.action_delete:
                onClickDeleteButton();
                break;
        }
    } // End: OnActionButtonClick

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected() : " + position);

        // Add, Plus and Edit visibility depends on the current tab, so the menu is rebuilt on
        // every page change.
        invalidateOptionsMenu();

        // MUSIC_TAB is indexed by page position, so it needs an entry for each pager page.
        sendGSIMLoggingData("MG10G", GsimFeatureList.MUSIC_TAB[position]);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing...
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing...
    }

    @Override
    protected void onCreateIntentFilter() {
        super.onCreateIntentFilter();

        // These action strings must match the case labels in onBroadcastReceive exactly, or the
        // broadcasts are received but ignored.
        mIntentFilter.addAction("com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_STARTED_SYNC_MUSIC_LIST");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_UPDATED_SYNC_MUSIC_LIST");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_FAILED_SYNC_MUSIC_LIST");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_FINISHED_SYNC_MUSIC_LIST");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_MUSIC_LIST_DB");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_CURRENT_MUSIC_STATUS");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_OTG_MUSIC_SYNC_STATE");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.BTHeadsetAudioManager.ACTION_ON_CHANGED_AUDIO_CONNECTED");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.DeviceStateManager.ACTION_ON_CHANGED_COUPLED_STATE");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.MainService.ACTION_ON_RESPONSE_STORAGE_STATUS");
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        super.onBroadcastReceive(context, intent);

        switch (intent.getAction()) {
            case "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_STARTED_SYNC_MUSIC_LIST": {
                // A sync start resets the progress to 0 and reloads the lists. The block layer
                // follows the service status through updateBlockLayer.
                updateBlockLayer(true);
                setProgressView(0);
                onUpdatedMusicListDb();
                break;
            }

            case "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_UPDATED_SYNC_MUSIC_LIST": {
                // A missing percent extra counts as 0, which sets the bar directly instead of
                // animating it.
                setProgressView(intent.getIntExtra("percent", 0));
                onUpdatedMusicListDb();
                break;
            }

            case "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_FAILED_SYNC_MUSIC_LIST": {
                Log.e(TAG, "onBroadcastReceive() : ACTION_ON_FAILED_SYNC_MUSIC_LIST");
                // The menu is rebuilt so that the Sync item, shown only on failure, appears.
                invalidateOptionsMenu();
                updateBlockLayer(true);
                setProgressView(MusicListManager.PROGRESS_FAILED);
                break;
            }

            case "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_FINISHED_SYNC_MUSIC_LIST": {
                // A finished sync always hides the block layer with a fade, without checking audio
                // state.
                hideBlockLayer(true);
                setProgressView(MusicListManager.PROGRESS_DONE);
                onUpdatedMusicListDb();
                break;
            }

            case "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_MUSIC_LIST_DB": {
                onUpdatedMusicListDb();
                break;
            }

            case "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_CURRENT_MUSIC_STATUS": {
                onChangedCurrentMusicStatus(intent);
                break;
            }

            case "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_OTG_MUSIC_SYNC_STATE": {
                onChangedOtgMusicState(intent);
                break;
            }

            case "com.samsung.accessory.beans.service.BTHeadsetAudioManager.ACTION_ON_CHANGED_AUDIO_CONNECTED": {
                onChangedBTHeadsetAudioConnected(intent);
                break;
            }

            case "com.samsung.accessory.beans.service.DeviceStateManager.ACTION_ON_CHANGED_COUPLED_STATE": {
                onChangedCoupledEarbuds(intent);
                break;
            }

            case "com.samsung.accessory.beans.service.MainService.ACTION_ON_RESPONSE_STORAGE_STATUS": {
                onResponseStorageStatus();
                break;
            }
        }
    }

    /**
     * Tells every pager fragment that the playlist database changed, then rebuilds the menu
     * because Edit and Plus visibility depends on list sizes.
     */
    private void onUpdatedMusicListDb() {
        Log.d(TAG, "onUpdatedMusicListDb()");

        MusicListViewPagerAdapter adapter = (MusicListViewPagerAdapter) mViewPager.getAdapter();

        for (int i = 0; i < adapter.getCount(); i++) {
            MusicListBaseFragment fragment = adapter.getItem(i);
            fragment.onChangedDatabase();
        }

        invalidateOptionsMenu();
    }

    private void onChangedCurrentMusicStatus(Intent intent) {
        Log.d(TAG, "onChangedCurrentMusicStatus()");

        // Keeps the requested state only when the same track is now stopped. Example: old
        // nameIndex 5 and new nameIndex 5 with STATE_STOP keeps it, while new nameIndex 6 clears
        // it.
        CurrentMusicState oldCurrentMusicState = getLastCurrentMusicState();
        updateLastCurrentMusicState(intent);
        CurrentMusicState currentMusicState = getLastCurrentMusicState();

        if (oldCurrentMusicState != null &&
                currentMusicState != null &&
                oldCurrentMusicState.nameIndex == currentMusicState.nameIndex &&
                currentMusicState.playState == MusicListManager.STATE_STOP) {
            Log.w(TAG, "skip clearRequestedMusicState()");
        } else {
            clearRequestedMusicState();
        }

        MusicListViewPagerAdapter adapter = (MusicListViewPagerAdapter) mViewPager.getAdapter();

        for (int i = 0; i < adapter.getCount(); i++) {
            MusicListBaseFragment fragment = adapter.getItem(i);
            fragment.onChangedCurrentMusicStatus();
        }
    }

    /**
     * Hides the layer only when the service exists, reports SYNC_STATUS_DONE and has no headset
     * audio. A null service shows it, and a RemoteException leaves it as it was.
     */
    private void updateBlockLayer(boolean animate) {
        Log.d(TAG, "updateBlockLayer() : " + animate);

        try {
            if (getRemoteService()!=null && getRemoteService().getMusicListSyncStatus() == MusicListManager.SYNC_STATUS_DONE
                    && !getRemoteService().isBTHeadsetAudioConnected()) {
                hideBlockLayer(animate);

            } else {
                showBlockLayer(animate);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void showBlockLayer(boolean animate) {
        Log.d(TAG, "showBlockLayer() : " + animate);

        if (!animate) {
            // Cancelling the running view animation first stops a fade in progress from overriding
            // the alpha and visibility set directly here.
            mBlockLayer.animate().cancel();
            mBlockLayer.setAlpha(1);
            mBlockLayer.setVisibility(View.VISIBLE);

        } else {
            MusicFwUiUtil.fadeInView(mBlockLayer, 0, 250);
        }
    } // End: showBlockLayer

    private void hideBlockLayer(boolean animate) {
        Log.d(TAG, "hideBlockLayer() : " + animate);

        if (!animate) {
            // Same cancel-then-set order as showBlockLayer. INVISIBLE keeps the layer's space in
            // the layout while it stops drawing.
            mBlockLayer.animate().cancel();
            mBlockLayer.setAlpha(0);
            mBlockLayer.setVisibility(View.INVISIBLE);

        } else {
            MusicFwUiUtil.fadeOutView(mBlockLayer, 0, 250);
        }
    } // End: hideBlockLayer

    private void setProgressView(int percent) {
        Log.d(TAG, "setProgressView() : " + percent);

        // Any running animation is cancelled first, so a newer percent never fights an older one.
        if (mProgressAnimation != null) {
            mProgressAnimation.cancel();
        }
        try {
            // A failed sync status from the service wins over the passed percent: it shows the
            // failed text and returns without changing the bar.
            if (getRemoteService()!= null && getRemoteService().getMusicListSyncStatus() == MusicListManager.SYNC_STATUS_FAILED) {
                Log.e(TAG, "setProgressView() : Syncing failed.");
                mProgressBarText.setText(R.string.music_sync_failed);
                mProgressBarView.setVisibility(View.VISIBLE);
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // PROGRESS_FAILED leaves the bar unchanged. 0 sets the bar and text at once. Any other
        // value animates from the bar's current progress.
        switch (percent) {
            case MusicListManager.PROGRESS_FAILED:
                break;

            case 0:
                mProgressBar.setProgress(percent);
                mProgressBarText.setText(String.format(Locale.US, "%s %d%%", getString(R.string.music_syncing_ing), percent));
                break;

            default:
                // Example: bar at 40 and percent 70 animate 40 to 70 over 500 ms with
                // deceleration, rewriting the text on each frame.
                mProgressAnimation = ValueAnimator.ofInt(mProgressBar.getProgress(), percent);
                mProgressAnimation.setDuration(500);
                mProgressAnimation.setInterpolator(new DecelerateInterpolator());
                mProgressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int val = (int) animation.getAnimatedValue();
                        mProgressBar.setProgress(val);
                        mProgressBarText.setText(String.format(Locale.US, "%s %d%%", getString(R.string.music_syncing_ing), val));

                        // The bar fades out only when an animated frame lands exactly on 100.
                        if (val == 100) {
                            MusicFwUiUtil.fadeOutView(mProgressBarView, 0, 500);
                        }
                    }
                });
                mProgressAnimation.start();
                break;
        }

        // Values below PROGRESS_DONE make sure the bar is visible; done and higher values leave
        // visibility to the fade-out above.
        if (percent < MusicListManager.PROGRESS_DONE) {
            MusicFwUiUtil.fadeInView(mProgressBarView, 0, 250);
        }
    } // End: setProgressView

    protected void showDialogToChangePlayMusicFromGear(final Runnable TryToSendPlayControlReq) {
        Log.d(TAG, "showDialogToChangePlayMusicFromGear() : " + TryToSendPlayControlReq);

        // Stored before any dialog opens, so the request survives both dialogs and runs only after
        // a successful path change.
        mPendingPlayControlReq = TryToSendPlayControlReq;

        MusicFwDialog dialog = new MusicOKCancelDialog(this);
        {
            // Touches outside do not close the dialog, so the user must choose Cancel or Change.
            dialog.setCanceledOnTouchOutside(false);

            dialog.setContentText(R.id.description, R.string.music_change_play_music_from_to_gear);
            dialog.setContentText(R.id.cancel, R.string.cancel);
            dialog.setContentText(R.id.ok, R.string.music_change);

            dialog.setOnButtonListener(R.id.cancel, new MusicFwDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, View target) {
                    Log.d(TAG, "CANCEL");

                    dialog.cancel();
                }
            });

            dialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, View target) {
                    Log.d(TAG, "CHANGE");

                    dialog.dismiss();

                    // Check if this is first time to change Play from music
                    if (MusicFwPreference.getFirstTimeToChangePlayMusicFromGear(MusicListActivity.this)) {
                        MusicFwDialog guideDialog = new MusicOKCancelDialog(MusicListActivity.this);
                        {
                            guideDialog.setCanceledOnTouchOutside(false);

                            guideDialog.setContentText(R.id.description, R.string.earbud_card_music_from_phone_to_gear_popup_desc);

                            guideDialog.setOnButtonListener(R.id.cancel, new MusicFwDialog.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(Dialog dialog, View target) {
                                    Log.d(TAG, "CANCEL");

                                    dialog.cancel();
                                }
                            });

                            guideDialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(Dialog dialog, View target) {
                                    Log.d(TAG, "OK");

                                    dialog.dismiss();

                                    MusicFwPreference.setFirstTimeToChangePlayMusicFromGear(MusicListActivity.this, false);

                                    TryToChangePlayMusicFromGear();
                                }
                            });

                            guideDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling the guide drops the pending request, as
                                    // cancelling the first dialog does.
                                    mPendingPlayControlReq=null;
                                }
                            });
                        }

                        Log.d(TAG, "SHOW : \"Play music from Gear IconX when it's connected to your phone using Bluetooth...\"");
                        guideDialog.show();

                    } else {
                        TryToChangePlayMusicFromGear();
                    }
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    mPendingPlayControlReq=null;
                }
            });
        }

        Log.d(TAG, "SHOW : \"To play music, change Play music from to Gear IconX.\"");
        dialog.show();

        sendGSIMLoggingData("MG04G", GsimFeatureList.PLAY_FILE_RESULT[0]);
    } // End: showDialogToChangePlayMusicFromGear

    protected void TryToChangePlayMusicFromGear() {
        Log.d(TAG, "TryToChangePlayMusicFromGear()");

        // Check coupled
        if (DeviceStateManager.getDeviceCoupledState(this) == false) {
            MusicFwUiUtil.showToastLong(this, getString(R.string.music_favorite_error_single_earbud));

        } else {
            MediaPathChanger changer = new MediaPathChanger(this, 0, new MediaPathChanger.Callback() {
                @Override
                public void onSucceed(Activity activity, int curr) {
                    closeProgressDialog();

                    // On success the held play request is posted, then the screen refreshes. On
                    // failure the request stays stored until the next
                    // showDialogToChangePlayMusicFromGear replaces it.
                    TryToSendPlayControlReq();
                    updateUI();
                }

                @Override
                public void onFailed(Activity activity, int errCode, int subErrCode) {
                    closeProgressDialog();

                    String message = activity.getString(R.string.unknown_error_occurred);

                    MusicFwUiUtil.showToastLong(activity, message);
                }
            });

            showProgressDialog();
            changer.request(getRemoteService());
        }
    } // End: TryToChangePlayMusicFromGear

    private void TryToSendPlayControlReq() {
        Log.d(TAG, "TryToSendPlayControlReq() : " + mPendingPlayControlReq);

        if (mPendingPlayControlReq != null) {
            // Send the pending request after a short delay
            new Handler().postDelayed(mPendingPlayControlReq, 500);
        }

        // Cleared after posting, so each stored request is sent at most once.
        mPendingPlayControlReq = null;
    } // End: TryToSendPlayControlReq

    protected void onItemLongClicked(View target, int position) {
        Log.d(TAG, "onItemLongClicked() : " + position);

        // A long press enters edit mode and snapshots the list, like the Edit menu item. It is
        // ignored when already editing.
        if (mMode == MODE_NORMAL) {
            setMode(MODE_EDIT);
            mViewPager.getCurrentFragment().getMusicListAdapter().storeData();
        }
    } // End: onItemLongClicked

    /**
     * Last known play state, shared with fragments through getLastCurrentMusicState. It is null
     * when none is stored.
     */
    private static CurrentMusicState sLastCurrentMusicState;

    public static CurrentMusicState getLastCurrentMusicState() {
        Log.v(TAG, "getLastCurrentMusicState() : " + sLastCurrentMusicState);

        return sLastCurrentMusicState;
    }

    private void updateLastCurrentMusicState() {
        // Rebuilt from the stored preference string; no stored string sets the state to null.
        String currentMusicStateString = MusicFwPreference.getCurrentMusicState(this);

        if (currentMusicStateString != null) {
            sLastCurrentMusicState = new CurrentMusicState(currentMusicStateString);
            Log.d(TAG, "updateLastCurrentMusicState() : " + sLastCurrentMusicState.toString());

        } else {
            sLastCurrentMusicState = null;
            Log.d(TAG, "updateLastCurrentMusicState() : " + sLastCurrentMusicState);
        }
    }

    private void updateLastCurrentMusicState(Intent intent) {
        // Missing int extras default to 0. The timestamp is the time of arrival, not a value sent
        // by the service.
        int playState = intent.getIntExtra("playState", 0);
        int playlistIndex = intent.getIntExtra("playlistIndex", 0);
        int nameIndex = intent.getIntExtra("nameIndex", 0);
        int shuffle = intent.getIntExtra("shuffle", 0);
        String musicName = intent.getStringExtra("musicName");
        long timestamp = System.currentTimeMillis();

        sLastCurrentMusicState = new CurrentMusicState(playState, playlistIndex, nameIndex, shuffle, musicName, timestamp);
        Log.d(TAG, "updateLastCurrentMusicState() : " + sLastCurrentMusicState.toString());
    }

    /**
     * Play state requested from this screen. It is cleared on creation and whenever the play
     * status changes, except for the same-track-stopped case in onChangedCurrentMusicStatus.
     */
    private static CurrentMusicState sRequestedMusicState;

    public static void setRequestedMusicState(CurrentMusicState musicState) {
        Log.d(TAG, "setRequestedMusicState() : " + musicState.toString());

        sRequestedMusicState = musicState;
    }

    public static void clearRequestedMusicState() {
        Log.d(TAG, "clearRequestedMusicState()");

        sRequestedMusicState = null;
    }

    public static CurrentMusicState getRequestedMusicState() {
        Log.d(TAG, "getRequestedMusicState() : " + sRequestedMusicState);

        return sRequestedMusicState;
    }

    /**
     * Static and false until updateCoupledEarbuds or the coupled-state broadcast sets it.
     * onPrepareOptionsMenu uses it to hide editing and adding.
     */
    private static boolean sCoupledEarbuds;

    private void updateCoupledEarbuds() {
    	try {
			if(getRemoteService()!=null){
				sCoupledEarbuds = getRemoteService().getDeviceCoupledState();

			}
		} catch (RemoteException e) {
			Log.e(TAG,"updateCoupledEarbuds() : "+"RemoteException");
			e.printStackTrace();
		}
        Log.d(TAG, "updateCoupledEarbuds() : " + sCoupledEarbuds);
    }

    private void onChangedCoupledEarbuds(Intent intent) {
        // A missing coupled_state extra counts as not coupled, which also ends edit mode.
        boolean coupledEarbuds = intent.getBooleanExtra("coupled_state", false);
        Log.d(TAG, "onChangedCoupledEarbuds() : " + coupledEarbuds);

        sCoupledEarbuds = coupledEarbuds;
        if (!sCoupledEarbuds && mMode == MODE_EDIT) {
            exitEditMode();
        }

        updateUI();
    }

    /**
     * Defaults to OTG_MUSIC_SYNC_DONE, so isOtgMusicSyncNeed is false until a broadcast or
     * onResume says otherwise.
     */
    private static int sOtgMusicSyncState = MusicListManager.OTG_MUSIC_SYNC_DONE;

    private void onChangedOtgMusicState(Intent intent) {
        int otgState = intent.getIntExtra("otg_music_sync", -1);
        Log.d(TAG, "onChangedOtgMusicState() : " + otgState);

        // -1 marks a missing extra, and the previous state is kept in that case.
        if (otgState != -1) {
            sOtgMusicSyncState = otgState;
        }
    }

    private void onChangedBTHeadsetAudioConnected(Intent intent) {
        boolean connected = intent.getBooleanExtra("audio_connected", false);
        Log.d(TAG, "onChangedBTHeadsetAudioConnected() : " + connected);

        // The audio broadcast toggles the block layer directly, without checking sync status as
        // updateBlockLayer does.
        if (connected) {
            showBlockLayer(true);

        } else {
            hideBlockLayer(true);
        }

        invalidateOptionsMenu();
    }

    private void onResponseStorageStatus() {
        Log.d(TAG, "onResponseStorageStatus()");

        MusicListViewPagerAdapter adapter = (MusicListViewPagerAdapter) mViewPager.getAdapter();
        // Only the tracks fragment at pager position 0 has its header text updated for a storage
        // status reply.
        MusicListBaseFragment musicListTracksRecyclerViewFragment = adapter.getItem(0);
        musicListTracksRecyclerViewFragment.updateHeaderText();
    }

    /**
     * Unlike onBackPressed, this discards edits: a changed list is restored from the stored
     * snapshot before returning to normal mode.
     */
    private void exitEditMode() {
        Log.d(TAG, "exitEditMode()");

        if (mMode == MODE_EDIT) {
            MusicListBaseFragment fragment = mViewPager.getCurrentFragment();

            // Restore if changed.
            if (!fragment.getMusicListAdapter().isEqualsToStoredData()) {
                fragment.getMusicListAdapter().restoreStoredData();

                sendGSIMLoggingData("MG06G", "");
            }

            setMode(MODE_NORMAL);
        }
    }

    public static boolean isCoupledEarbuds() {
        return sCoupledEarbuds;
    }

    public static boolean isOtgMusicSyncNeed() {
        return sOtgMusicSyncState == MusicListManager.OTG_MUSIC_SYNC_NEED;
    }

    /**
     * The play state's playlistIndex is used directly as a tab position, so 0 (all tracks) is
     * returned when no state is stored.
     */
    private int getCurrentPlaylist() {
        Log.d(TAG, "getCurrentPlaylist()");

        int ret = 0;
        CurrentMusicState state = getLastCurrentMusicState();
        if (state != null) {
            ret = state.playlistIndex;
        }

        Log.d(TAG, "getCurrentPlaylist() : result=" + ret);

        return ret;
    }

    /**
     * At most one progress dialog is held; showProgressDialog closes any earlier one before
     * creating a new one.
     */
    private Dialog mProgressDialog;

    private void showProgressDialog() {
        closeProgressDialog();
        Log.d(TAG, "showProgressDialog()");

        mProgressDialog = new MusicInProgressDialog(this);
        mProgressDialog.show();
    }

    private void closeProgressDialog() {
        Log.d(TAG, "closeProgressDialog()");

        if (mProgressDialog != null ) {
            // Dismiss is skipped once the activity is destroyed, but the reference is always
            // dropped so a later show starts fresh.
            if(!this.isDestroyed()) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
            mProgressDialog = null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Request
    ///////////////////////////////////////////////////////////////////////////////////////////
    public static void requestReorderItems(final Context context, IBTRemoteService remoteService, final int targetPlaylistIndex, ArrayList<String> targetList) {
        // Replaces the contents of playlist_new with the given order inside one transaction, then
        // asks the service to reorder the target playlist with a second argument of 0.
        Log.d(TAG, "requestReorderItems()");

        // Store items to DB
        MusicPlaylistDB db = MusicPlaylistDB.newConnect(context, true);

        db.getSQLiteDatabase().beginTransaction();
        {
            // Each row inserts only its nameIndex in list order. Example: rows for indexes [7, 3,
            // 9] leave playlist_new holding 7, 3, 9 in that order.
            db.execSQL("DELETE FROM playlist_new;");

            ContentValues values = new ContentValues();

            Iterator<String> iterator = targetList.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                MusicListItemData item = new MusicListItemData(str);
                // The same ContentValues is reused; each put overwrites name_index before the next
                // insert.
                values.put("name_index", item.nameIndex);

                db.insert("playlist_new", null, values);
            }
        }
        // The transaction is marked successful before it ends, so the delete and all inserts
        // commit together.
        db.getSQLiteDatabase().setTransactionSuccessful();
        db.getSQLiteDatabase().endTransaction();
        db.disconnect();

        // Request reorder playlist
        try {
            remoteService.sendReorderPlaylistReq(targetPlaylistIndex, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    } // End: requestReorderItems

    public static void confirmAddToItems(final Context context, IBTRemoteService remoteService, final int targetPlaylistIndex, ArrayList<String> sourceList) {
        // Builds playlist_new as the target playlist plus the new items not already in it, then
        // sends a reorder request whose second argument is the source list size.
        Log.d(TAG, "confirmAddToItems() : targetPlaylistIndex=" + targetPlaylistIndex);

        MusicPlaylistDB db = MusicPlaylistDB.newConnect(context, true);

        db.getSQLiteDatabase().beginTransaction();
        {
            String playlistTable = MusicPlaylistDB.getPlaylistTable(targetPlaylistIndex);

            db.execSQL("DELETE FROM playlist_new;");

            ContentValues values = new ContentValues();

            // Add stored originel items first.
            db.execSQL("INSERT INTO playlist_new SELECT * FROM " + playlistTable + ";");

            // Add new items which don't have duplicated.
            for (String itemDataString : sourceList) {
                MusicListItemData itemData = new MusicListItemData(itemDataString);
                // Each item is looked up in playlist_new after earlier inserts. Example: target
                // [3, 7] and source [7, 9, 9] leave [3, 7, 9].
                String query = "SELECT * FROM playlist_new WHERE name_index=" + itemData.nameIndex + ";";
                Cursor cursor = db.rawQuery(query, null);

                if (cursor != null) {
                    // There is no duplicated item
                    if (cursor.getCount() == 0) {
                        values.put("name_index", itemData.nameIndex);
                        db.insert("playlist_new", null, values);
                    }

                    cursor.close();
                }
            }
        }
        db.getSQLiteDatabase().setTransactionSuccessful();
        db.getSQLiteDatabase().endTransaction();
        db.disconnect();

        // Request reorder playlist
        try {
            // The size counts every source entry, including skipped duplicates, so the example
            // above sends 3.
            remoteService.sendReorderPlaylistReq(targetPlaylistIndex, sourceList.size());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    } // End: confirmAddToItems

    private void checkIfNeedToSync() {
        Log.d(TAG, "checkIfNeedToSync()");
        try {
            if (getRemoteService() != null
                    && (getRemoteService().getMusicListSyncStatus() == MusicListManager.SYNC_STATUS_FAILED || getRemoteService().getMusicListSyncStatus() == MusicListManager.SYNC_STATUS_READY)){
                Log.d(TAG, "checkIfNeedToSync() : requestMusicPlaylist() by MusicListActivity");
                getRemoteService().requestMusicPlaylist();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty event_ID sends the screen ID alone; any other value is attached as the extra.
     */
    private void sendGSIMLoggingData(String screen_ID, String event_ID) {
        if ("".equals(event_ID)) {
            GsimLoggerUtil.Builder builder = new GsimLoggerUtil.Builder(screen_ID);
            builder.buildAndSend();
        } else {
            GsimLoggerUtil.Builder builder = new GsimLoggerUtil.Builder(screen_ID);
            builder.setExtra(event_ID).buildAndSend();
        }
    }
}
