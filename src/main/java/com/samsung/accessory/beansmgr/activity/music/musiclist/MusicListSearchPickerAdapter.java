/*
 * Adapts a full list of entry strings to a RecyclerView. It shows a filtered copy of that list and
 * tracks checks as indices into the full list. MusicListItemData parses each string into a
 * filename, used for display and matching, and a nameIndex, used to map a filtered row back to its
 * full-list index. setKeyword rebuilds the filtered copy but leaves notifying to the caller. Check
 * changes report through OnAdapterCheckChangedListener, and EmptyObserver shows the empty view
 * whenever the filtered list has no items.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;

import java.util.ArrayList;
import java.util.HashSet;

public class MusicListSearchPickerAdapter extends
        RecyclerView.Adapter<MusicListSearchPickerAdapter.ViewHolder> {
    private static final String TAG = "Beans_MusicListPickerAdapter";
    private ArrayList<String> mData;
    /**
     * This is the list on screen; every position passed into this adapter's methods refers to it.
     */
    private ArrayList<String> mSearchedData;
    private String mkeyword = "";
    /**
     * Holds full-list indices. It is changed in place, and getCheckedSet returns this same object.
     */
    private HashSet<Integer> mCheckedSet;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private EmptyObserver mEmptyObserver = new EmptyObserver();
    private OnAdapterCheckChangedListener mOnAdapterCheckChangedListener;
    private int mHighlightColor;

    /**
     * The constructor starts with every entry visible. It checks for emptiness directly because
     * the observer only reacts to later notifications.
     */
    MusicListSearchPickerAdapter(ArrayList<String> data, HashSet<Integer> checkedSet, View emptyView) {
        mData = data;
        mSearchedData = new ArrayList<>(mData);
        mCheckedSet = checkedSet;
        mHighlightColor = ContextCompat.getColor(ApplicationClass.getContext(), R.color.primary_color);
        mEmptyObserver.setEmptyView(emptyView);
        mEmptyObserver.checkEmpty();
        registerAdapterDataObserver(mEmptyObserver);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder()");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list_picker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.d(TAG, "onCreateViewHolder() : " + position);
        // The listener receives a null parent and the bound position as both position and id. It
        // is attached only if it was set before binding.
        if (mOnItemClickListener != null) {
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(null, view, position, position);
                }
            });
        }
        MusicListItemData itemData = new MusicListItemData(mSearchedData.get(position));

        holder.title.setText(itemData.filename);
        // Highlighting is applied only for a non-empty keyword, on top of the plain filename.
        if (mkeyword != null && mkeyword.length() > 0) {
            holder.title.setText(highlightString(holder.title.getText().toString(),
                    mkeyword, mHighlightColor));
        }

        // The check state is looked up by full-list index, so checks survive any change of the
        // filter.
        holder.checkbox.setChecked(mCheckedSet.contains(getPositionOnData(position)));
    }

    @Override
    public int getItemCount() {
        return mSearchedData.size();
    }

    public ArrayList<String> getData() {
        return mSearchedData;
    }

    public HashSet<Integer> getCheckedSet() {
        return mCheckedSet;
    }

    /**
     * Entries come back in full-list order, so a checked set of {2, 0} yields entry 0 and then
     * entry 2.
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

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Finds the first full-list entry whose nameIndex equals that of the filtered row, or returns
     * -1. For example, filtered row 0 holding full entry 5 returns 5. Each call is a linear scan,
     * so the loops in setAllChecked and isCheckedAll take quadratic time.
     */
    private int getPositionOnData(int position) {
        MusicListItemData itemData = new MusicListItemData(mSearchedData.get(position));

        for (int i = 0; i < mData.size(); i++) {
            MusicListItemData item = new MusicListItemData(mData.get(i));
            if (itemData.nameIndex == item.nameIndex) {
                return i;
            }
        }
        return -1;
    }

    public void setChecked(int position, boolean checked) {
        int positionOnData = getPositionOnData(position);
        // Setting a row to the state it already has changes nothing and does not notify the
        // listener.
        if (checked != mCheckedSet.contains(positionOnData)) {
            if (checked) {
                mCheckedSet.add(positionOnData);
            } else {
                mCheckedSet.remove(positionOnData);
            }
            if (mOnAdapterCheckChangedListener != null) {
                mOnAdapterCheckChangedListener.onCheckChanged(mCheckedSet);
            }
        }
    }

    /**
     * Only rows shown under the current keyword change; hidden rows keep their state. The listener
     * is notified once, even if no state changed.
     */
    public void setAllChecked(boolean checked) {
        for (int i = 0; i < mSearchedData.size(); i++) {
            int positionOnData = getPositionOnData(i);
            if (checked) {
                mCheckedSet.add(positionOnData);
            } else {
                mCheckedSet.remove(positionOnData);
            }
        }
        if (mOnAdapterCheckChangedListener != null) {
            mOnAdapterCheckChangedListener.onCheckChanged(mCheckedSet);
        }
    }

    public boolean getChecked(int position) {
        int positionOnData = getPositionOnData(position);
        return mCheckedSet.contains(positionOnData);
    }

    public boolean isCheckedAll() {
        // An empty filtered list counts as not all checked, so the select-all box stays unticked
        // when nothing is shown.
        if (mSearchedData.size() == 0) {
            return false;
        }
        for (int i = 0; i < mSearchedData.size(); i++) {
            if (!getChecked(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matching is a case-insensitive substring test on the filename. An empty or null keyword
     * makes a fresh copy of the full list, while any other keyword clears and refills the current
     * list.
     */
    public void setKeyword(String keyword) {
        Log.d(TAG, "setKeyword() : " + keyword);
        mkeyword = keyword;
        if (mkeyword == null || mkeyword.length() == 0) {
            mSearchedData = new ArrayList<>(mData);
        } else {
            mSearchedData.clear();
            for (String data : mData) {
                MusicListItemData itemData = new MusicListItemData(data);
                if (itemData.filename.toLowerCase().contains(mkeyword.toLowerCase())) {
                    mSearchedData.add(data);
                }
            }
        }
    }

    public interface OnAdapterCheckChangedListener {
        void onCheckChanged(HashSet<Integer> checkedSet);
    }

    public void setOnAdapterCheckChangedListener(OnAdapterCheckChangedListener listener) {
        mOnAdapterCheckChangedListener = listener;
    }

    /**
     * Colors every occurrence of the keyword, including overlapping ones, because the search
     * resumes one character past each match. For example, "aa" in "aaa" colors the ranges 0–2 and
     * 1–3.
     */
    private Spannable highlightString(String text, String keyword, int color) {
        SpannableString hightlightedSpannableString = new SpannableString(text);

        if (keyword.length() > 0) {
            String lowercaseText = text.toLowerCase();
            String lowercaseKeyword = keyword.toLowerCase();
            int indexOfKeyword = lowercaseText.indexOf(lowercaseKeyword);

            while (indexOfKeyword >= 0) {
                hightlightedSpannableString.setSpan(new ForegroundColorSpan(color), indexOfKeyword,
                        indexOfKeyword + lowercaseKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                indexOfKeyword = lowercaseText.indexOf(lowercaseKeyword, indexOfKeyword + 1);
            }
        }
        return hightlightedSpannableString;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView title;
        public CheckBox checkbox;

        public ViewHolder(View view) {
            super(view);
            item = view;
            title  = (TextView) view.findViewById(R.id.text_view);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }

    /**
     * Registered in the constructor. It re-checks emptiness after full-change, insert and remove
     * notifications, including the notifyDataSetChanged that follows each keyword change.
     */
    class EmptyObserver extends RecyclerView.AdapterDataObserver {
        private View mEmptyView = null;

        void setEmptyView(View emptyView) {
            mEmptyView = emptyView;
        }

        void checkEmpty() {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onChanged() {
            super.onChanged();
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            checkEmpty();
        }
    }
}
