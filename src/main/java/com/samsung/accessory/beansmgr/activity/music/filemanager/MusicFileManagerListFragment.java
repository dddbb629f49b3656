/*
 * Abstract base for the list and grid fragments. Subclasses supply the layout and findAbsListView.
 * onViewCreated attaches the adapter, click handlers, empty view, go-to-top button and fast
 * scroller. Taps open a file in list mode and toggle its CheckedItems entry in edit mode. A long
 * press enters edit mode with that item selected, while back or setAdapterMode returns to list
 * mode and clears the selection. Every mode change is mirrored in the activity's action bar, and
 * the activity calls the ActivityEventListener methods to ask for a redraw.
 */
package com.samsung.accessory.beansmgr.activity.music.filemanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.widget.FastScrollable;
import com.samsung.accessory.beansmgr.widget.FastScrollerView;
import com.samsung.accessory.beansmgr.widget.GoToTopButtonView;
import com.samsung.accessory.beansmgr.widget.GoToTopable;

import java.io.File;

/**
 * The list fragment that show music file list.
 */
public abstract class MusicFileManagerListFragment extends Fragment
        implements MusicFileManagerActivity.ActivityEventListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    private static final String TAG = "Beans_" + MusicFileManagerListFragment.class.getSimpleName();

    /**
     * The ListAdapter for showing file list.
     */
    protected MusicFileManagerListAdapter mAdapter;

    /**
     * The View that is shown when the list is empty.
     */
    protected View mEmptyView;

    /**
     * The AbstractListView instance in this fragment.
     * The instance may be GridView or ListView, depending on the subclass's implementation.
     */
    protected AbsListView mAbsListView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyView = view.findViewById(R.id.empty_view);

        // The adapter is built here because its constructor needs the fragment's activity and
        // context.
        mAdapter = new MusicFileManagerListAdapter(this);

        // The view returned by the subclass must also implement GoToTopable and FastScrollable,
        // because it is cast to both below. The layout must also contain the go-to-top and
        // fast-scroll views.
        mAbsListView = findAbsListView(view);
        mAbsListView.setAdapter(mAdapter);
        mAbsListView.setOnItemClickListener(this);
        mAbsListView.setOnItemLongClickListener(this);
        // The AbsListView shows this view whenever the adapter count is zero.
        mAbsListView.setEmptyView(mEmptyView);

        ((GoToTopable)mAbsListView).setGoToTopButtonView((GoToTopButtonView)view.findViewById(R.id.go_to_top_button_view));

        FastScrollerView fastScrollerView = (FastScrollerView)view.findViewById(R.id.fast_scroll_view);
        ((FastScrollable)mAbsListView).setFastScrollerView(fastScrollerView);
    }

    protected abstract AbsListView findAbsListView(View root);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick()");
        int adapterMode = mAdapter.getMode();
        switch(adapterMode) {
            case MusicFileManagerListAdapter.MODE_LIST:
                // In list mode a tap hands the file to MusicFwUiUtil.sendAudioIntent.
                MusicFwUiUtil.sendAudioIntent(getContext(), (File)mAdapter.getItem(position));
                break;
            case MusicFileManagerListAdapter.MODE_EDIT:
                File file = (File)mAdapter.getItem(position);
                // Toggles the selection. CheckedItems notifies its own listeners, and
                // notifyDataSetChanged redraws the check box.
                if (CheckedItems.isChecked(file)) {
                    CheckedItems.uncheck(file);
                } else {
                    CheckedItems.check(file);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemLongClick()");
        int adapterMode = mAdapter.getMode();
        switch(adapterMode) {
            case MusicFileManagerListAdapter.MODE_LIST:
                // The selection is reset to just the pressed item before edit mode starts, so
                // earlier entries do not carry over. Returning true consumes the long press.
                CheckedItems.clear();
                CheckedItems.check((File)mAdapter.getItem(position));
                mAdapter.setMode(MusicFileManagerListAdapter.MODE_EDIT);
                mAdapter.notifyDataSetChanged();
                ((MusicFileManagerActivity)getActivity()).setActionBarMode(MusicFileManagerListAdapter.MODE_EDIT);
                return true;
            case MusicFileManagerListAdapter.MODE_EDIT:
                // In edit mode the long press is not consumed.
                return false;
        }
        return false;
    }

    @Override
    public void onClickSelectAll(MusicFileManagerActivity activity, boolean isChecked) {
        Log.d(TAG, "onClickSelectAll()");
        // Only redraws; the isChecked flag is not read, and the rows pick up whatever CheckedItems
        // now holds.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed(MusicFileManagerActivity activity) {
        Log.d(TAG, "onBackPressed()");
        int adapterMode = mAdapter.getMode();
        switch(adapterMode) {
            case MusicFileManagerListAdapter.MODE_LIST:
                // In list mode back is reported as not handled.
                return false;
            case MusicFileManagerListAdapter.MODE_EDIT:
                // In edit mode back clears the selection, returns to list mode, updates the action
                // bar and reports the event as handled.
                CheckedItems.clear();
                mAdapter.setMode(MusicFileManagerListAdapter.MODE_LIST);
                mAdapter.notifyDataSetChanged();
                activity.setActionBarMode(MusicFileManagerListAdapter.MODE_LIST);
                return true;
        }
        return false;
    }

    @Override
    public void onListUpdated(MusicFileManagerActivity activity) {
        Log.d(TAG, "onListUpdated()");
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapterMode(MusicFileManagerActivity activity, int mode) {
        int adapterMode = mAdapter.getMode();
        // Does nothing when the mode is unchanged, so repeated calls neither clear the selection
        // nor reset the action bar.
        if (adapterMode != mode) {
            mAdapter.setMode(mode);
            adapterMode = mAdapter.getMode();
            switch(adapterMode) {
                case MusicFileManagerListAdapter.MODE_LIST:
                    // Leaving edit mode clears the selection. Entering edit mode keeps the current
                    // CheckedItems.
                    CheckedItems.clear();
                    activity.setActionBarMode(MusicFileManagerListAdapter.MODE_LIST);
                    break;
                case MusicFileManagerListAdapter.MODE_EDIT:
                    activity.setActionBarMode(MusicFileManagerListAdapter.MODE_EDIT);
                    break;
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
