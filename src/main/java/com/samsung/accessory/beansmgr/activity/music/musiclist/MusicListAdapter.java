/*
 * Binds a playlist's song entries, each a string parsed by MusicListItemData, to RecyclerView rows
 * in normal or edit mode. A CheckedList parallel to the data holds per-row checks, and the adapter
 * listens to it and rebinds every row on each change. Clicks, long clicks and heart taps are
 * resolved to a position through the owning RecyclerView and forwarded to an OnItemClickListener.
 * Drags arrive through ItemTouchHelperCallback as onItemMove. storeData snapshots the list before
 * edits so restoreStoredData can bring it back, and EmptyObserver shows or hides an optional empty
 * view whenever the item count may change.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.beans.service.MusicListManager;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;

import java.util.ArrayList;
import java.util.Collections;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ViewHolder>
        implements ItemTouchHelperCallback.ItemTouchHelperAdapter, CheckedList.OnCheckedListChangedListener {
    private static final String TAG = "Beans_MusicListAdapter";

    private int mPlaylistIndex;
    private ArrayList<String> mData;
    private ArrayList<String> mStoredData;
    /**
     * Must have exactly one flag per entry in mData, so it is re-initialised whenever setData
     * replaces the list.
     */
    private CheckedList mCheckedList = new CheckedList();
    // 0 : normal, 1 : reordering
    private int mViewMode = MusicListActivity.MODE_NORMAL;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Captured from the parent in onCreateViewHolder, and used by the click handlers to turn a row
     * view back into a position.
     */
    private RecyclerView mOwnerRecyclerView;

    private EmptyObserver mEmptyObserver = new EmptyObserver();

    private Fragment mFragment;

    MusicListAdapter(int aPlaylistIndex, ArrayList<String> aData, Fragment aFragment) {
        mPlaylistIndex = aPlaylistIndex;
        // An empty list stands in for null, so getItemCount and the checked-list size never see
        // null.
        if (aData == null) {
            aData = new ArrayList<String>();
        }
        mData = aData;
        mFragment = aFragment;

        // The checked list is sized before this adapter registers as its listener, so this first
        // notification does not reach the adapter during construction.
        mCheckedList.init(mData.size());
        mCheckedList.registerOnChangedListener(this);

        registerAdapterDataObserver(mEmptyObserver);
    }

    MusicListAdapter(int aPlaylistIndex, ArrayList<String> aData, Fragment aFragment, View aEmptyView) {
        this(aPlaylistIndex, aData, aFragment);

        // No data event fires at construction, so the empty view's visibility is set once here to
        // match the starting count.
        mEmptyObserver.setEmptyView(aEmptyView);
        mEmptyObserver.checkEmpty();
    }

    public void setData(ArrayList<String> aData) {
        mData = aData;
        // Re-initialising the checks notifies this adapter, which then marks all rows of the new
        // list as changed.
        mCheckedList.init(mData.size());
    }

    public ArrayList<String> getData() {
        return mData;
    }

    public int getPlaylistIndex() {
        return mPlaylistIndex;
    }

    /**
     * Marks shared positions as changed and the size difference as removed or inserted. With 3 new
     * and 5 old items, rows 0 to 2 change and then 2 rows from 3 are removed. With 4 new and 2 old
     * items, rows 0 and 1 change and then 2 rows from 2 are inserted.
     */
    public void notifyItemChanged(ArrayList<String> aOldData) {
        int dataMaxSize = Math.max(mData.size(), aOldData.size());
        for (int i = 0; i < dataMaxSize; ++i) {
            if (i == mData.size()) {
                notifyItemRangeRemoved(i, dataMaxSize - i);
                return;
            }

            if (i == aOldData.size()) {
                notifyItemRangeInserted(i, dataMaxSize - i);
                return;
            }

            notifyItemChanged(i);
        }
    }

    public CheckedList getCheckedList() {
        return mCheckedList;
    }

    @Override
    public MusicListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent instanceof RecyclerView) {
            mOwnerRecyclerView = (RecyclerView) parent;
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list, parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the view is created,
                // because the same view is rebound to other rows.
                int position = mOwnerRecyclerView.getChildLayoutPosition(itemView);
                if (position != RecyclerView.NO_POSITION) {
                    onItemClicked(v, position);
                } else {
                    Log.e(TAG, "position == RecyclerView.NO_POSITION");
                }

            }
        });

        itemView.findViewById(R.id.favorite_icon_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mOwnerRecyclerView.getChildLayoutPosition(itemView);
                if (position != RecyclerView.NO_POSITION) {
                    onHeartIconClicked(v, position);
                } else {
                    Log.e(TAG, "position == RecyclerView.NO_POSITION");
                }

            }
        });

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MusicListAdapter.ViewHolder holder, int position) {
        // Every view property touched in one mode is also set in the other, because recycled
        // holders carry state from their last binding.
        switch (mViewMode) {
            case MusicListActivity.MODE_NORMAL:
                holder.checkbox.setVisibility(View.GONE);
                // The checkbox state is kept current even while hidden, so switching to edit mode
                // shows the right checks.
                holder.checkbox.setChecked(mCheckedList.isChecked(position));
                holder.playingEmoticon.setVisibility(View.GONE);
                holder.favoriteLayout.setVisibility(View.VISIBLE);
                holder.reorder.setVisibility(View.GONE);

                // Long-press is enabled and the heart shown at full opacity only when no OTG music
                // sync is needed and the earbuds are coupled. Otherwise the heart is dimmed to
                // 0.6.
                if (MusicListActivity.isOtgMusicSyncNeed() || !MusicListActivity.isCoupledEarbuds()) {
                    holder.item.setOnLongClickListener(null);
                    holder.favoriteLayout.setAlpha(0.6f);
                } else {
                    holder.item.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int position = mOwnerRecyclerView.getChildLayoutPosition(holder.itemView);
                            if (position != RecyclerView.NO_POSITION) {
                                onItemLongClicked(v, position);
                            } else {
                                Log.e(TAG, "position == RecyclerView.NO_POSITION");
                            }
                            return true;
                        }
                    });
                    holder.favoriteLayout.setAlpha(1f);
                }
                break;

            case MusicListActivity.MODE_EDIT:
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.checkbox.setChecked(mCheckedList.isChecked(position));
                holder.playingEmoticon.setVisibility(View.GONE);
                holder.favoriteLayout.setVisibility(View.GONE);
                holder.reorder.setVisibility(View.VISIBLE);
                holder.item.setOnLongClickListener(null);
                break;

            default:
                break;
        }

        MusicListItemData itemData = new MusicListItemData(mData.get(position));
        String musicName = itemData.filename;
        // The title is replaced only when it differs, so rebinding the same song does not reset
        // the text view.
        if (!holder.title.getText().equals(musicName)) {
            holder.title.setText(musicName);
        }
        if (itemData.favorite) {
            holder.favorite.setImageResource(R.drawable.gm_music_ic_favorite_on);
            // The accessibility text joins the favorite label, the button label and the selected
            // or not-selected state with ", ".
            holder.favoriteLayout.setContentDescription(
                    holder.favoriteLayout.getContext().getString(R.string.favorite) + ", " +
                    holder.favoriteLayout.getContext().getString(R.string.tb_button) + ", " +
                    holder.favoriteLayout.getContext().getString(R.string.tts_selected));
        } else {
            holder.favorite.setImageResource(R.drawable.gm_music_ic_favorite_off);
            holder.favoriteLayout.setContentDescription(
                    holder.favoriteLayout.getContext().getString(R.string.favorite) + ", " +
                    holder.favoriteLayout.getContext().getString(R.string.tb_button) + ", " +
                    holder.favoriteLayout.getContext().getString(R.string.tts_not_selected));
        }

        // Drags start only from the reorder handle, because long-press dragging is turned off in
        // ItemTouchHelperCallback. Returning false lets the touch event continue to other
        // handlers.
        holder.reorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    MusicListBaseFragment fragment = (MusicListBaseFragment) mFragment;
                    fragment.touchHelperStartDrag(holder);
                }
                return false;
            }
        });

        // Styling Playing/Paused song on the UI
        CurrentMusicState requestedMusicState = MusicListActivity.getRequestedMusicState();
        // A requested state takes priority over the last reported one, so the row can reflect a
        // pending play or pause request.
        if (requestedMusicState == null) {
            requestedMusicState = MusicListActivity.getLastCurrentMusicState();
        }

        // With no known state, the playing-song styling below is skipped for this row.
        if (requestedMusicState == null) {
            return;
        }

        // The playing row is matched by playlist index and by the displayed title, not by
        // position, so moved rows still highlight correctly.
        if ((requestedMusicState.playlistIndex == getPlaylistIndex()) &&
                (requestedMusicState.musicName.equals(holder.title.getText()))) {
            switch (requestedMusicState.playState) {
                case MusicListManager.STATE_PLAY:
                    // Music state is Play
                    holder.title.setTextColor(mFragment.getContext().getResources().getColor(R.color.primary_color));
                    holder.playingEmoticon.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) holder.playingEmoticon.getDrawable()).start();

                    // In edit mode the title is cut with an ellipsis. Otherwise it scrolls as a
                    // marquee, which needs the view to be selected to run.
                    if (mViewMode == MusicListActivity.MODE_EDIT) {
                        holder.title.setEllipsize(TextUtils.TruncateAt.END);
                    } else if (!(holder.title.getEllipsize() == TextUtils.TruncateAt.MARQUEE)) {
                        holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        holder.title.setSelected(true);
                    }
                    break;
                // A paused, stopped or not-yet-set-up song keeps the highlight colour but loses
                // the animation and the scrolling.
                case MusicListManager.STATE_PAUSE:
                case MusicListManager.STATE_STOP:
                case MusicListManager.STATE_OOBE:
                    // Music is not playing
                    holder.title.setTextColor(mFragment.getContext().getResources().getColor(R.color.primary_color));
                    holder.title.setEllipsize(TextUtils.TruncateAt.END);

                    holder.playingEmoticon.setVisibility(View.GONE);
                    ((AnimationDrawable) holder.playingEmoticon.getDrawable()).stop();
                    break;

                default:
                    MusicFwUiUtil.LogE(TAG, "Unknown playState value : " + requestedMusicState.playState);
                    break;
            }
        } else {
            // Any other row has its colour, ellipsis and animation reset, undoing styling left
            // from a previous binding.
            holder.title.setTextColor(mFragment.getContext().getResources().getColor(R.color.selector_title_text_color));
            holder.title.setEllipsize(TextUtils.TruncateAt.END);

            holder.playingEmoticon.setVisibility(View.GONE);
            ((AnimationDrawable) holder.playingEmoticon.getDrawable()).stop();
        }
    }

    private void onItemClicked(View view, int position) {
        Log.d(TAG, "onItemClicked() : " + position);

        switch (mViewMode) {
            case MusicListActivity.MODE_EDIT:
                // Toggling notifies onCheckedListChanged, which rebinds every row so the checkbox
                // updates.
                mCheckedList.toggleCheck(position);
                break;
            default:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(view, position);
                }
                break;
        }
    }

    private void onItemLongClicked(View view, int position) {
        Log.d(TAG, "onItemLongClicked() : " + position);

        if (mViewMode == MusicListActivity.MODE_NORMAL) {
            // In normal mode the long-pressed row is checked before the listener hears of it, so
            // it is already selected if the listener switches to edit mode.
            mCheckedList.check(position);
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemLongClicked(view, position);
        }
    }

    private void onHeartIconClicked(View view, int position) {
        Log.d(TAG, "onHeartIconClicked() : " + position);

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onHeartIconClicked(view, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener aOnItemClickListener) {
        mOnItemClickListener = aOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public String getItem(int aIndex) {
        return mData.get(aIndex);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the items between the two positions. Moving 1 to 3 swaps (1,2) and
        // then (2,3), so the item from 1 lands at 3 and the items from 2 and 3 move up to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; ++i) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; --i) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);

        // The checks are shifted the same way, so each check stays with its song.
        mCheckedList.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int aPosition) {
        mData.remove(aPosition);
        // The removal event also reaches EmptyObserver, which shows the empty view if this removed
        // the last item.
        notifyItemRemoved(aPosition);
    }

    @Override
    public void onCheckedListChanged(CheckedList aList) {
        Log.d(TAG, "onCheckedListChanged()");

        // Every row is rebound, because the check flags alone do not say which rows changed.
        notifyItemRangeChanged(0, mData.size()); // Change the checkbox state
    }

    public void storeData() {
        Log.d(TAG, "storeData()");

        // A copy, so reordering or removal in mData afterwards does not alter the snapshot.
        mStoredData = new ArrayList<String>(mData);
    }

    public void restoreStoredData() {
        Log.d(TAG, "restoreStoredData()");

        // The snapshot is used once and cleared, so a second call does nothing until storeData
        // runs again.
        if (mStoredData != null) {
            ArrayList<String> currentData = mData;
            mData = mStoredData;
            mStoredData = null;

            // The list being replaced is passed in so the method can compare the old and new
            // sizes.
            notifyItemChanged(currentData);
        }
    }

    public boolean isEqualsToStoredData() {
        // Compares element by element in order. It returns false when no snapshot exists.
        boolean isEquals = mData.equals(mStoredData);

        Log.d(TAG, "isEqualsToStoredData() : " + isEquals);

        return isEquals;
    }

    public void setViewMode(int aViewMode) {
        mViewMode = aViewMode;

        // Leaving edit mode clears every check.
        if (mViewMode == MusicListActivity.MODE_NORMAL) {
            getCheckedList().init();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView title;
        public CheckBox checkbox;
        public ImageView playingEmoticon;
        public View favoriteLayout;
        public ImageView favorite;
        public ImageView reorder;

        public ViewHolder(View aItem) {
            super(aItem);

            item = aItem;
            title = (TextView) item.findViewById(R.id.text_view);
            checkbox = (CheckBox) item.findViewById(R.id.checkbox);
            playingEmoticon = (ImageView) item.findViewById(R.id.image_view_2);
            favoriteLayout = item.findViewById(R.id.favorite_icon_layout);
            favorite = (ImageView) item.findViewById(R.id.favorite_icon);
            reorder = (ImageView) item.findViewById(R.id.image_view_4);
        }
    }

    /**
     * Only events that can change the count are handled. Range changes and moves leave the count
     * as it is.
     */
    class EmptyObserver extends RecyclerView.AdapterDataObserver {
        private View mEmptyView = null;

        void setEmptyView(View aEmptyView) {
            mEmptyView = aEmptyView;
        }

        void checkEmpty() {
            if (mEmptyView != null) {
                // With no empty view set, nothing happens. Otherwise the view is visible exactly
                // when the adapter has no items.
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

    /**
     * Positions passed to these callbacks are layout positions, resolved at the time of the event.
     */
    public interface OnItemClickListener {
        void onItemClicked(View aView, int aPosition);

        void onItemLongClicked(View aView, int aPosition);

        void onHeartIconClicked(View aView, int aPosition);
    }
}
