package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * An implementation of {@link ItemTouchHelper.Callback} that forwards move and dismiss events
 * to an {@link ItemTouchHelperAdapter}. Long-press dragging and swiping are disabled.
 */
class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Listens to changes triggered by the {@link ItemTouchHelper}.
     */
    public interface ItemTouchHelperAdapter {

        /**
         * Called when an item is dragged from <code>aFromPosition</code> to <code>aToPosition</code>.
         *
         * @param aFromPosition the start position of the moved item.
         * @param aToPosition   the end position of the moved item.
         */
        void onItemMove(int aFromPosition, int aToPosition);

        /**
         * Called when the user swipes the item off the RecyclerView container.
         *
         * @param aPosition position of the removed item.
         */
        void onItemDismiss(int aPosition);
    }

    private ItemTouchHelperAdapter mAdapter;

    ItemTouchHelperCallback(ItemTouchHelperAdapter aAdapter) {
        mAdapter = aAdapter;
    }

    /**
     * Specifies if a {@link ItemTouchHelper} should drag when the user <em>long-presses</em> an
     * existing item in the {@link RecyclerView}.
     * <p>
     * Returns false; dragging is started with {@link ItemTouchHelper#startDrag(RecyclerView.ViewHolder)}
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // Drags start only through startDrag. The adapter calls it on touch-down of the reorder
        // handle, which leaves long press to the item's own long-click listener.
        return false;
    }

    /**
     * Specifies if a {@link ItemTouchHelper} should start a swipe when the user swipes an item.
     * <p>
     * Returns false.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView aRecyclerView, RecyclerView.ViewHolder aHolder) {
        // Specify possible movement directions
        final int DRAG_DIRS = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Swipe directions are declared, but isItemViewSwipeEnabled returns false, so no user
        // swipe triggers them.
        final int SWIPE_DIRS = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(DRAG_DIRS, SWIPE_DIRS);
    }

    @Override
    public boolean onMove(RecyclerView aRecyclerView, RecyclerView.ViewHolder aHolder, RecyclerView.ViewHolder aHolder1) {
        // Called for each step of a drag, using the adapter positions of the dragged holder and
        // the target. Returning true tells ItemTouchHelper the move was applied. The adapter moves
        // both the data and the checked flags.
        mAdapter.onItemMove(aHolder.getAdapterPosition(), aHolder1.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder aHolder, int aDirection) {
        mAdapter.onItemDismiss(aHolder.getAdapterPosition());
    }
}
