/*
 * Grid version of the file list fragment. onCreateView inflates the grid layout. findAbsListView,
 * which the base class calls from onViewCreated, returns that layout's grid view, so the adapter
 * inflates grid item views for it.
 */
package com.samsung.accessory.beansmgr.activity.music.filemanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.samsung.accessory.beansmgr.R;

public class MusicFileManagerGridViewListFragment extends MusicFileManagerListFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_manger_grid_view, container, false);
    }

    @Override
    protected AbsListView findAbsListView(View root) {
        return (AbsListView) root.findViewById(R.id.grid_view);
    }
}
