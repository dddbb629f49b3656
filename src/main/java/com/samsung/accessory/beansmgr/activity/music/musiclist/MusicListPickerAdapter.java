/*
 * Backs the picker list with the row strings and a set of checked row positions. Each bind shows
 * the filename parsed by MusicListItemData and sets the checkbox from the set. Clicks go to an
 * AdapterView.OnItemClickListener, and changes to the checked set go to
 * OnAdapterCheckChangedListener. Checks are stored by position, so they stay correct only while
 * the order of mData stays the same.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;

import java.util.ArrayList;
import java.util.HashSet;

public class MusicListPickerAdapter extends RecyclerView.Adapter<MusicListPickerAdapter.ViewHolder> {
    private static final String TAG = "Beans_" + MusicListPickerAdapter.class.getSimpleName();

    private ArrayList<String> mData;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Positions in mData. getCheckedSet hands out this live set, so callers can change it without
     * any listener being told.
     */
    private HashSet<Integer> mCheckedSet;
    private OnAdapterCheckChangedListener mOnAdapterCheckChangedListener;

    MusicListPickerAdapter(ArrayList<String> data) {
        // The list is kept by reference, so any later change by the caller shows up here.
        mData = data;
        mCheckedSet = new HashSet<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder()");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_music_list_picker, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.d(TAG, "onCreateViewHolder() : " + position);
        if (mOnItemClickListener != null) {
            holder.item.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(null, v, position, position);
                        }
                    }
            );
        }

        MusicListItemData itemCache = new MusicListItemData(mData.get(position));
        holder.title.setText(itemCache.filename);
        // Set explicitly to true or false because holders are recycled and may carry a previous
        // row's state.
        holder.checkbox.setChecked(mCheckedSet.contains(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public ArrayList<String> getData() {
        return mData;
    }

    public HashSet<Integer> getCheckedSet() {
        return mCheckedSet;
    }

    /**
     * Returns rows in list order, not the order they were checked. For example, checks {4, 1} give
     * row 1 and then row 4. Positions outside the list are never returned.
     */
    public ArrayList<String> getCheckedData() {
        ArrayList<String> checkedData = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mCheckedSet.contains(i)) {
                checkedData.add(mData.get(i));
            }
        }
        return checkedData;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public void setChecked(int position, boolean checked) {
        // Only a real change is recorded and reported, so repeating a call with the same state
        // fires no callback.
        if (checked != mCheckedSet.contains(position)) {
            if (checked) {
                mCheckedSet.add(position);
            } else {
                mCheckedSet.remove(position);
            }
            if (mOnAdapterCheckChangedListener != null) {
                mOnAdapterCheckChangedListener.onCheckChanged(mCheckedSet);
            }
        }
    }

    public void setAllChecked(boolean checked) {
        // Always notifies the check listener, even when nothing changed. The RecyclerView itself
        // is not refreshed; the caller has to do that.
        if (checked) {
            for (int i = 0; i < mData.size(); i++) {
                mCheckedSet.add(i);
            }
        } else {
            mCheckedSet.clear();
        }
        if (mOnAdapterCheckChangedListener != null) {
            mOnAdapterCheckChangedListener.onCheckChanged(mCheckedSet);
        }
    }

    public boolean getChecked(int position) {
        return mCheckedSet.contains(position);
    }

    public boolean isCheckedAll() {
        // An empty list never counts as fully checked. The size comparison assumes the set holds
        // only valid positions.
        return (!mData.isEmpty() && mCheckedSet.size() == mData.size());
    }

    public void setOnAdapterCheckChangedListener(OnAdapterCheckChangedListener l) {
        mOnAdapterCheckChangedListener = l;
    }

    public interface OnAdapterCheckChangedListener {
        void onCheckChanged(HashSet<Integer> checkedSet);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView title;
        public CheckBox checkbox;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            title = (TextView) itemView.findViewById(R.id.text_view);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
