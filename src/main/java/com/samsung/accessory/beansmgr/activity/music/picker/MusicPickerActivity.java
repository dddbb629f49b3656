/*
 * Hosts the music picker, a tabbed pager of list pages that share one static selection in
 * CheckedItems. Each selection change updates the action bar label and shows or hides the Done
 * button, while select-all and back presses go to the list fragment on top of the current page.
 * Done copies the selection, sorts it by file name and, when OTG storage is connected, passes it
 * through ReplaceConfirm first. It then rewrites the FileTransferState table in one transaction
 * and asks the remote service to send. The activity finishes with RESULT_OK when the search screen
 * returns OK or a SENDING_STARTED broadcast arrives.
 */
package com.samsung.accessory.beansmgr.activity.music.picker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwOtgActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.picker.search.MusicPickerSearchActivity;
import com.samsung.accessory.beansmgr.activity.music.transfer.MusicFileTransferDB;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class MusicPickerActivity extends MusicFwOtgActivity implements ViewPager.OnPageChangeListener, CheckedItems.OnCheckedItemsChangedListener,
        MusicFwActionBarHelper.OnActionButtonClickListener {

    private static final String TAG = "Beans_MusicPickerActivity";

    private ViewPager mViewPager;

    /**
     * Index of the page that last had focus. It starts at 0 because the pager opens on page 0.
     * onPageSelected reads it to find the page to unfocus, and logging uses it as an index into
     * MUSIC_TRANSFER_MUSIC_TAB.
     */
    private int mLastOnPageSelected = 0;

    private MusicFwActionBarHelper mActionBarHelper;
    private View mActionBarCustomView;
    private CheckBox mSelectAllCheckBox;
    private RelativeLayout mSelectAllCheckBoxArea;
    private TextView mSelectAllText;

    private TabLayout mTabLayout;

    /**
     * Request code for the search screen; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_CODE_SEARCH_PICKER = 0;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected() : " + position);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) mViewPager.getAdapter();
        ((MusicPickerViewPagerFragment) adapter.getItem(mLastOnPageSelected)).onUnFocused();
        ((MusicPickerViewPagerFragment) adapter.getItem(position)).onFocused();
        mLastOnPageSelected = position;
        // The second argument is ignored here: "MT16G" falls into the last branch, which logs the
        // tab name for the new mLastOnPageSelected.
        sendGSIMLoggingData("MT16G", GsimFeatureList.MUSIC_TRANSFER_MUSIC_TAB[mLastOnPageSelected]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedItemsChanged() {
        int checkedItemSize = CheckedItems.getSize();
        if (checkedItemSize == 0) {
            mSelectAllText.setText(R.string.music_select_tracks);
            setDoneMenuVisible(false);
        } else {
            mSelectAllText.setText(String.valueOf(checkedItemSize));
            setDoneMenuVisible(true);
        }
    }

    @Override
    public void OnActionButtonClick(int id) {
        switch (id) {
            case R.id.action_done:
                // The "MT06G" log also sends "MT15G" with the name of the current tab.
                requestPerformSend(this);
                sendGSIMLoggingData("MT06G","");
                break;

            case R.id.action_search:
                Intent intent = new Intent(this, MusicPickerSearchActivity.class);
                this.startActivityForResult(intent, REQUEST_CODE_SEARCH_PICKER);
                sendGSIMLoggingData("MT17G","");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so nothing is restored. onSaveInstanceState
        // also clears its bundle, which keeps the two sides consistent.
        super.onCreate(null);
        Log.d(TAG, "onCreate() : " + savedInstanceState);

        //initial result
        setResult(RESULT_CANCELED);
        CheckedItems.clear();

        //setContentView
        setContentView(R.layout.activity_music_picker);

        //set title
        setTitle(R.string.music_select_tracks);

        //set action bar
        mActionBarHelper = new MusicFwActionBarHelper(this);
        mActionBarHelper.setCustomView(R.layout.action_bar_music_select_all_custom);
        mActionBarHelper.setUpButton(false);
        mActionBarHelper.addActionImageButton(R.id.action_search, R.drawable.gm_ab_ic_search, R.string.music_search);
        // Done starts hidden; onCheckedItemsChanged shows it once something is checked.
        mActionBarHelper.addActionButton(R.id.action_done, R.string.btn_done).setVisibility(View.GONE);
        mActionBarHelper.setOnActionButtonClickListener(this);

        mActionBarCustomView = mActionBarHelper.getCustomView();
        mSelectAllCheckBox = (CheckBox) mActionBarCustomView.findViewById(R.id.checkbox);
        mSelectAllCheckBoxArea = (RelativeLayout) mActionBarCustomView.findViewById(R.id.checkbox_area);
        mSelectAllText = (TextView) mActionBarCustomView.findViewById(R.id.text_view);
        // The click listener sits on the whole area, not on the checkbox. onClickSelectAllCheckBox
        // works out the new state itself.
        mSelectAllCheckBoxArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSelectAllCheckBox(view);
            }
        });

        //set ViewPager
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new MusicPickerViewPagerAdapter(getSupportFragmentManager(), this));
        mViewPager.addOnPageChangeListener(this);
        // With a limit of 3, every page of the three or four tabs stays alive, so their lists keep
        // their state while other tabs are shown.
        mViewPager.setOffscreenPageLimit(3);

        //set TabLayout
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(mViewPager);

        //set tab names
        mTabLayout.getTabAt(0).setText(R.string.tracks);
        mTabLayout.getTabAt(1).setText(R.string.albums);
        mTabLayout.getTabAt(2).setText(R.string.artists);
        
        //folder tab only on samsung device
        if (Util.isSamsungDevice()) {
            mTabLayout.getTabAt(3).setText(R.string.folders);
        }

        //apply custom tab view
        MusicFwUiUtil.applyCustomTabView(mTabLayout);

        // Paired with the unregister call in onDestroy, so the static list does not keep notifying
        // a destroyed activity.
        CheckedItems.registerOnChangedListener(this);

        checkRemoteService();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState() : " + outState);
        super.onSaveInstanceState(outState);
        // Cleared after super so that no saved state reaches a later onCreate, which ignores saved
        // state anyway.
        outState.clear(); // Do not handle onSaveInstanceState
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
    }

    private void onClickSelectAllCheckBox(View view) {
        // The intended state is the opposite of what the box shows now. This method does not
        // toggle the box; the list fragment's adapter gets the request, and setSelectAllChecked is
        // the way to update the box.
        boolean checked = !mSelectAllCheckBox.isChecked();
        MusicPickerListFragment listFragment = getListFragment();
        listFragment.onClickSelectAll(this, checked);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        CheckedItems.unregisterOnChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // The top list fragment gets the back press first. If it returns true, the activity stays;
        // otherwise the normal back handling runs.
        if (getListFragment() != null) {
            //consumed by fragment
            if (getListFragment().onBackPressed(MusicPickerActivity.this)) {
                Log.d(TAG, "onBackPressed() : consumed()");
                return;
            }
        }

        //unconsumed
        super.onBackPressed();
    }

    public MusicPickerListFragment getListFragment() {
        // Looks up the current page again on every call, so the result follows tab switches. The
        // casts require a MusicPickerViewPagerAdapter whose pages have a MusicPickerListFragment
        // on top.
        MusicPickerViewPagerAdapter pagerAdapter = (MusicPickerViewPagerAdapter) mViewPager.getAdapter();
        int position = mViewPager.getCurrentItem();
        MusicPickerViewPagerFragment pageFragment = (MusicPickerViewPagerFragment) pagerAdapter.getItem(position);
        return (MusicPickerListFragment) pageFragment.getTopFragment();
    }

    public void setSelectAllChecked(boolean checked) {
        mSelectAllCheckBox.setChecked(checked);
    }

    public void setSelectAllEnabled(boolean enabled) {
        // The text is disabled on its own as well, alongside the area and its children.
        MusicFwUiUtil.setEnabledWithChildren(mSelectAllCheckBoxArea, enabled);
        mSelectAllText.setEnabled(enabled);
    }

    protected void setDoneMenuVisible(boolean visible) {
        mActionBarHelper.getActionButton(R.id.action_done).setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() : requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SEARCH_PICKER:
                switch (resultCode) {
                    // OK from search means the send was started there, so the picker passes
                    // RESULT_OK on and closes. A cancel keeps the picker open with its selection.
                    case RESULT_OK:
                        Log.d(TAG, "finish() by RESULT_OK");
                        setResult(RESULT_OK);
                        finish();
                        break;

                    case RESULT_CANCELED:
                        Log.d(TAG, "RESULT_CANCELED");
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shared entry point for sending; it takes any MusicFwActivity, so other screens can start a
     * send. The selection is copied, so sorting does not reorder the shared CheckedItems list.
     * Only the last path segment is compared, and String.compareTo is case-sensitive: "B.mp3"
     * sorts before "a.mp3".
     */
    public static void requestPerformSend(final MusicFwActivity musicActivity) {
        Log.d(TAG, "requestPerformSend(): " + musicActivity);
        final ArrayList<AudioInfo> checkedItems = new ArrayList<>(CheckedItems.getItems());
        Collections.sort(checkedItems, new Comparator<AudioInfo>() {
            @Override
            public int compare(AudioInfo o1, AudioInfo o2) {
                String filename1 = new File(o1.mData).getName();
                String filename2 = new File(o2.mData).getName();
                return filename1.compareTo(filename2);
            }
        });
        if (DeviceStorageUtil.isOTGConnected()) {
            // ReplaceConfirm hands back the list to send. An empty list ends with a cancel toast
            // and no database write.
            ReplaceConfirm replaceConfirm = new ReplaceConfirm(musicActivity, checkedItems, new ReplaceConfirm.OnFinishedListener() {
                @Override
                public void onFinished(ArrayList<AudioInfo> list) {
                    Log.d(TAG, "requestPerformSend() : onFinished()");
                    if (list.size() == 0) {
                        Log.e(TAG, "result.size() == 0");
                        MusicFwUiUtil.showToastLong(musicActivity, musicActivity.getString(R.string.music_transfer_canceled));
                    } else {
                        requestPerformSend(musicActivity, list);
                    }
                }
            });
            replaceConfirm.startCheck();

        } else {
            // Without OTG storage the sorted list goes straight to the queue.
            requestPerformSend(musicActivity, checkedItems);
        }
    }

    /**
     * Replaces the whole FileTransferState queue with this list. For three items the rows get "no"
     * 1, 2, 3, all "waiting". The delete and inserts share one transaction. A RemoteException from
     * performSend is printed and shown to the user as a cancel toast.
     */
    private static void requestPerformSend(MusicFwActivity musicActivity, ArrayList<AudioInfo> checkedItems) {
        Log.d(TAG, "requestPerformSend() : list.size()=" + checkedItems.size());
        int count = 0;
        MusicFileTransferDB musicFileTransferDB = MusicFileTransferDB.newConnect(musicActivity, true);
        // The delete and all inserts go into one transaction, so the service never sees a
        // half-written queue.
        musicFileTransferDB.getSQLiteDatabase().beginTransaction();
        //modify file transfer table
        musicFileTransferDB.execSQL(String.format(Locale.US, "DELETE FROM %s;", "FileTransferState"));
        for (AudioInfo item : checkedItems) {
            // The counter is raised before use, so the first row gets 1 and rows keep the sorted
            // order.
            count++;
            ContentValues values = new ContentValues();
            values.put("no", count);
            values.put("filename", item.mData);
            values.put("state", "waiting");
            values.put("title", item.mTitle);
            values.put("album_id", item.mAlbumId);
            musicFileTransferDB.insert("FileTransferState", null, values);
        }
        // Marked successful before endTransaction so the work is committed; without this call,
        // endTransaction would roll back the delete and inserts.
        musicFileTransferDB.getSQLiteDatabase().setTransactionSuccessful();
        musicFileTransferDB.getSQLiteDatabase().endTransaction();
        // The transaction is committed and the connection closed before performSend, so the
        // service reads the complete queue.
        musicFileTransferDB.disconnect();
        try {
            musicActivity.getRemoteService().performSend();
        } catch (RemoteException e) {
            e.printStackTrace();
            MusicFwUiUtil.showToastLong(musicActivity, musicActivity.getString(R.string.music_transfer_canceled));
        }
    }

    @Override
    protected void onCreateIntentFilter() {
        // Adds the send-started action to the filter that the base class builds.
        super.onCreateIntentFilter();
        mIntentFilter.addAction("com.samsung.accessory.beans.service.action.SENDING_STARTED");
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        Log.d(TAG, "onBroadcastReceive() : " + intent.getAction());
        super.onBroadcastReceive(context, intent);

        String action = intent.getAction();
        switch (action) {
            case "com.samsung.accessory.beans.service.action.SENDING_STARTED":
                Log.d(TAG, "finish() by ACTION_SENDING_TRACKS_STARTED");
                // The service has started sending, so the picker reports success and closes.
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Sends one usage event per call, or two for Done. The extra text is used only for "MT07G".
     * "MT06G" also logs "MT15G" with the current tab name, and "MT17G" is sent without extra text.
     * Any other id is logged as "MT16G" with the current tab name. MUSIC_TRANSFER_MUSIC_TAB must
     * have an entry for every tab index.
     */
    private void sendGSIMLoggingData(String tid, String eif) {
        if (tid.equals("MT07G")) {
            new GsimLoggerUtil.Builder(tid)
                    .setExtra(eif)
                    .buildAndSend();
        } else if (tid.equals("MT06G")) {   //done
            new GsimLoggerUtil.Builder(tid)
                    .buildAndSend();

            new GsimLoggerUtil.Builder("MT15G")
                    .setExtra(GsimFeatureList.MUSIC_TRANSFER_MUSIC_TAB[mLastOnPageSelected])
                    .buildAndSend();

        } else if (tid.equals("MT17G")) {   //Search
            new GsimLoggerUtil.Builder(tid)
                    .buildAndSend();
        } else {    //select tab
            new GsimLoggerUtil.Builder("MT16G")
                    .setExtra(GsimFeatureList.MUSIC_TRANSFER_MUSIC_TAB[mLastOnPageSelected])
                    .buildAndSend();
        }
    }


    /**
     * A replacement adapter must still be a MusicPickerViewPagerAdapter with
     * MusicPickerViewPagerFragment pages, because getListFragment and onPageSelected cast to those
     * types.
     */
    protected void setViewPagerAdapter(FragmentPagerAdapter viewPagerAdapter) {
        mViewPager.setAdapter(viewPagerAdapter);
    }

    protected MusicFwActionBarHelper getActionBarHelper() {
        return mActionBarHelper;
    }


    /**
     * Implemented by MusicPickerListFragment; the activity forwards select-all clicks and back
     * presses through it to the current list.
     */
    public interface ActivityEventListener {
        void onClickSelectAll(MusicPickerActivity musicPickerActivity, boolean checked);

        boolean onBackPressed(MusicPickerActivity musicPickerActivity);
    }

    /**
     * onPageSelected calls these on the pager pages when the selected tab changes.
     */
    public interface OnFocusChangedListener {
        void onFocused();

        void onUnFocused();
    }

}
