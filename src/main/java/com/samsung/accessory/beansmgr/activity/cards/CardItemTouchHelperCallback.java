/*
 * Connects RecyclerView touch gestures to an ItemTouchHelperAdapter: a drag step is passed on as
 * onItemMove with the source and target adapter positions, and a swipe as onItemDismiss.
 * Long-press drag is allowed only while the remote service reports the stored device address as
 * connected and the last-seen holder is not a software-update or tip card. mViewHolder holds the
 * holder from the latest getMovementFlags or onMove call, and isLongPressDragEnabled reads it.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;

public class CardItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private static final String TAG = "Beans_CardItemTouchHelperCallback";
    /**
     * isLongPressDragEnabled dereferences this, so getMovementFlags or onMove must have run first.
     */
    private RecyclerView.ViewHolder mViewHolder;
    private ItemTouchHelperAdapter mCardAdapter;
    private IBTRemoteService mRemoteService;
    private Context mContext;

    public interface ItemTouchHelperAdapter {
        // myIndex = pos., which it currently is.
        void onItemMove(int myIndex, int targetIndex);

        // myIndex = pos., which it currently is.
        void onItemDismiss(int myIndex);
    }

    public CardItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mCardAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Log.d(TAG, "getMovementFlags()");
        mViewHolder = viewHolder;
        // Declares up/down drag and start/end swipe, but isItemViewSwipeEnabled returns false, so
        // only drag can start.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder destViewHolder) {
        this.mViewHolder = srcViewHolder;
        mCardAdapter.onItemMove(srcViewHolder.getAdapterPosition(), destViewHolder.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the adapter has applied the move.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mCardAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        Log.i(TAG, "isLongPressDragEnabled()::" + mViewHolder.getItemViewType());
        // The service and context are fetched on every check, so a service that becomes available
        // later is picked up.
        mRemoteService = ApplicationClass.getRemoteService();
        mContext = ApplicationClass.getContext();

        Log.i(TAG, "isLongPressDragEnabled()::" + mRemoteService);
        Log.i(TAG, "isLongPressDragEnabled()::" + mContext);

        // SW update, tips and shortcut cards are not draggable
        try {
            // A RemoteException from isConnected falls through to the final false.
            return mRemoteService != null && mRemoteService.isConnected(Util.getBTAddressPerf(mContext))
                    && mViewHolder.getItemViewType() != Cards.TYPE_SW_UPDATE
                    && mViewHolder.getItemViewType() != Cards.TYPE_TIP_OOBE
                    && mViewHolder.getItemViewType() != Cards.TYPE_TIP_SYNC
                    && mViewHolder.getItemViewType() != Cards.TYPE_TIP_TRANSFER
                    && mViewHolder.getItemViewType() != Cards.TYPE_TIP_CHANGING_PLAYLISTS
                    && mViewHolder.getItemViewType() != Cards.TYPE_TIP_CLEAN_EARWAX;

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
