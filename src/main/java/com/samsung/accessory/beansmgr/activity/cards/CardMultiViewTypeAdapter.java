/*
 * Backs the card list. It holds the caller's ArrayList of Cards, creates a view holder for each
 * card type, and lets each Cards object bind its own holder. It applies drag moves by adjacent
 * swaps and supports insertion and lookup by type. getCardPosition saves the order of non-tip
 * cards to prefs and sends a log event when that order differs from the saved one. getCardsData
 * returns the same list instance, so outside changes need a matching notify call.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.Utilities;

import java.util.ArrayList;
import java.util.Collections;

public class CardMultiViewTypeAdapter extends
        RecyclerView.Adapter<Cards.CardViewHolder> implements
        CardItemTouchHelperCallback.ItemTouchHelperAdapter {

    private static final String TAG = "Beans_CardMultiViewTypeAdapter";
    private ArrayList<Cards> mDataSet;
    private Context mContext;

    public CardMultiViewTypeAdapter(ArrayList<Cards> dataSet, Context context) {
        mDataSet = dataSet;
        mContext = context;
    }

    public void onItemMove(int myIndex, int targetIndex) {
        Log.d(TAG, "onItemMove()::" + myIndex + " --> " + targetIndex);

        // the top position is reserved for SW update, tips and shortcut cards
        if ((targetIndex) == 0 && getItemViewType(0) == Cards.TYPE_SW_UPDATE ||
                (targetIndex) == 0 && getItemViewType(0) == Cards.TYPE_TIP_OOBE ||
                (targetIndex) == 0 && getItemViewType(0) == Cards.TYPE_TIP_SYNC ||
                (targetIndex) == 0 && getItemViewType(0) == Cards.TYPE_TIP_TRANSFER ||
                (targetIndex) == 0 && getItemViewType(0) == Cards.TYPE_TIP_CHANGING_PLAYLISTS ||
                (targetIndex) == 0 && getItemViewType(0) == Cards.TYPE_TIP_CLEAN_EARWAX) {
            targetIndex++;
        }

        // Adjacent swaps carry the dragged card to the target and shift each card in between by
        // one place. Example: moving 1 to 3 swaps (1,2) and then (2,3).
        if (myIndex < targetIndex) { // Drag top to bottom
            for (int i = myIndex; i < targetIndex; i++) {
                Collections.swap(mDataSet, i, i + 1);
            }
        } else { // Drag from bottom to top
            for (int i = myIndex; i > targetIndex; i--) {
                Collections.swap(mDataSet, i, i - 1);
            }
        }

        // Uses the adjusted target, so the notification matches the list after the swaps.
        notifyItemMoved(myIndex, targetIndex);
    }

    public void onItemDismiss(final int myIndex) {
        Log.d(TAG, "onItemDismiss()");
        Cards card = mDataSet.get(myIndex);
        // The card's onDestroy runs before it leaves the list. notifyItemRemoved is sent even when
        // the entry was null and nothing was removed.
        if (card != null) {
            card.onDestroy();
            mDataSet.remove(myIndex);
            Log.d(TAG, "Card(Type:" + card.getType() + ") was removed!!");
        }
        notifyItemRemoved(myIndex);
    }

    public void onItemInsert(int pos, Cards card) {
        Log.d(TAG, "onItemInsert()");
        // A card already present, by Cards.equals, is not added and no notify is sent.
        if (!mDataSet.contains(card)) {
            mDataSet.add(pos, card);
            Log.d(TAG, "Card(Type:" + card.getType() + ") is inserted!!");
            notifyItemInserted(pos);
        } else {
            Log.d(TAG, "Card(Type:" + card.getType() + ") is already inserted!!");
        }
    }

    public int getPostionOfType(int type) {
        // Returns the first position holding the type, or -1 if there is none.
        int position = -1;

        for (int i = 0; i < mDataSet.size(); i++) {
            if (mDataSet.get(i).getType() == type) {
                position = i;
                break;
            }
        }
        Log.d(TAG, "getPostionOfType()::" + position);
        return position;
    }

    public void getCardPosition() {
        Log.i(TAG, "getCardPosition()::" + getItemCount());

        // A tablet expects 5 entries and a phone 6; any other size throws RuntimeException before
        // anything is logged or saved.
        int arraySize;
        if (Utilities.isTablet()) {
            arraySize = 5;
        } else {
            arraySize = 6;
        }
        ArrayList<Integer> cardOrder = new ArrayList<Integer>();
        for (int i = 0; i < getItemCount(); i++) {
            int type = getItemViewType(i);
            if (!Cards.isTipsCard(type)) {
                cardOrder.add(type);
            }
        }
        // Type value 2 is put first when it is missing, and on tablets type value 7 is removed.
        // Example: on a phone, five non-tip types without 2 become six with 2 first.
        if (!cardOrder.contains(2)) {
            cardOrder.add(0, 2);
        }
        if (Utilities.isTablet() && cardOrder.contains(7)) {
            cardOrder.remove(Integer.valueOf(7));
        }

        if(cardOrder.size() != arraySize) {
            Log.e(TAG, "cardOrder.size() != 6");
            throw new RuntimeException("cardOrder.size() != 6");
        }

        int[] orderData = new int[cardOrder.size()];
        for (int i = 0; i < orderData.length; i++) {
            orderData[i] = cardOrder.get(i);
        }

        // Must run before setCardOrderPref, because it compares against the previously saved
        // order.
        sendGSIMLoggingData(orderData);

        Util.setCardOrderPref(mContext, orderData);
    }

    private void sendGSIMLoggingData(int[] orderData) {
        int length = orderData.length;
        int[] prevOrderData = Util.getCardOrderPref();

        // Only orders of equal length are compared; if the lengths differ, nothing is sent. At
        // most one event is sent per call.
        if (length == prevOrderData.length) {
            boolean diffrentFlag = false;
            for (int i = 0; i < prevOrderData.length; i++) {
                if (prevOrderData[i] != orderData[i]) {
                    diffrentFlag = true;
                    break;
                }
            }

            if (diffrentFlag == true) {
                new GsimLoggerUtil.Builder("IT01G").buildAndSend();
            }
        }
    }

    @Override
    public Cards.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder()");

        switch (viewType) {
            case Cards.TYPE_SW_UPDATE:
                return SWUpdateCard.createViewHolder(parent);
            case Cards.TYPE_TIP_OOBE:
                return TipCard.createViewHolder(parent);
            case Cards.TYPE_PPMT:
                return PpmtCard.createViewHolder(parent);
            case Cards.TYPE_EARBUD:
                return EarbudCard.createViewHolder(parent);
            case Cards.TYPE_VOLUME:
                return VolumeCard.createViewHolder(parent);
            case Cards.TYPE_MUSIC:
                return MusicCard.createViewHolder(parent);
            case Cards.TYPE_PLAY_MUSIC_FROM:
                return PlayMusicFromCard.createViewHolder(parent);
            case Cards.TYPE_HEALTH:
                return HealthCard.createViewHolder(parent);
            case Cards.TYPE_TIP_SYNC:
                return SyncTrackCard.createViewHolder(parent);
            case Cards.TYPE_TIP_TRANSFER:
                return TransferTrackCard.createViewHolder(parent);
            case Cards.TYPE_TIP_CHANGING_PLAYLISTS:
                return ChangingPlaylistsCard.createViewHolder(parent);
            case Cards.TYPE_TIP_CLEAN_EARWAX:
                return CleanEarWaxCard.createViewHolder(parent);
            default:
                break;
        }
        // An unknown view type yields a null holder.
        return null;
    }

    @Override
    public void onBindViewHolder(Cards.CardViewHolder holder, int position) {
        Cards card = mDataSet.get(position);
        Log.i(TAG, "onBindViewHolder() : Card(Type:" + card.getType() + ") <= " + holder);
        // Binding is left to the card object at that position.
        card.onBindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataSet.get(position).getType();
    }

    public ArrayList<Cards> getCardsData() {
        return mDataSet;
    }
}
