/*
 * A dismissible card of type TYPE_TIP_TRANSFER whose cancel icon sets a flag through
 * Util.setTransferTrackDNSValue(true) and removes the card through the InfoTabFragment. Its button
 * and its body both open MusicFileManagerActivity. The static createViewHolder inflates the layout
 * and finds the views. onCreate and updateUI store the holder and hook one shared click listener
 * to its three views. Each click is also reported with sendGSIMLoggingData, as CANCEL_BUTTON or
 * OK_BUTTON.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.InfoTabFragment;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicFileManagerActivity;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;

public class TransferTrackCard extends Cards {
    private static final String TAG = "Beans_TransferTrackCard";
    private Context mContext;
    private InfoTabFragment mInfoTab;
    private TransferTrackCardViewHolder mViewHolder;
    /**
     * Read again from DeviceStorageUtil.isOTGConnected() on every click; the value only appears in
     * the log lines and does not change what a click does.
     */
    private boolean mIsUsbConnected = false;

    /**
     * The type constant given to the base class is the same one used later to dismiss and log this
     * card, so both refer to the same card.
     */
    public TransferTrackCard(InfoTabFragment infoTabFragment) {
        super(TYPE_TIP_TRANSFER);
        mInfoTab = infoTabFragment;
    }

    /**
     * Inflating with attachToRoot false returns the card's own view without adding it to parent;
     * the holder gets that view and the parent's context.
     */
    public static CardViewHolder createViewHolder(ViewGroup parent) {
        return new TransferTrackCardViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_transfer_track, parent, false));
    }

    public static class TransferTrackCardViewHolder extends CardViewHolder {
        public Button cardBtn;
        public CardView cardView;
        public ImageView cardCancleImg;
        public TextView cardName, cardDesc;

        /**
         * Every id looked up here must exist in card_view_transfer_track, because onCreate and
         * updateUI call setOnClickListener on all four views except the two text fields.
         */
        public TransferTrackCardViewHolder(Context context, View convertView) {
            super(context, convertView);

            cardView = (CardView) convertView.findViewById(R.id.transfer_track_card_view);
            cardName = (TextView) convertView.findViewById(R.id.transfer_track_card_name);
            cardDesc = (TextView) convertView.findViewById(R.id.transfer_track_card_description);
            cardCancleImg = (ImageView) convertView.findViewById(R.id.transfer_track_card_cancel_btn);
            cardBtn = (Button) convertView.findViewById(R.id.transfer_track_card_button);

        }
    }

    /**
     * One listener serves all three clickable views, which it tells apart by view id. It reads
     * mViewHolder and mContext, which are set in onCreate, and mViewHolder again in updateUI. The
     * listener is attached in both, so both are set by the time a click arrives.
     */
    private View.OnClickListener setOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the three views given this listener can reach here, so comparing against their
            // ids covers every case.
            int id = view.getId();
            mIsUsbConnected = DeviceStorageUtil.isOTGConnected();
            if (id == mViewHolder.cardCancleImg.getId()) {
                Log.d(TAG, "Click Transfer tracks to gear card cancel button.");
                // The flag is stored before the card is dismissed, so it is already set when the
                // fragment removes the card.
                Util.setTransferTrackDNSValue(true);
                mInfoTab.dismissCardView(Cards.TYPE_TIP_TRANSFER);
                mInfoTab.sendGSIMLoggingData(Cards.TYPE_TIP_TRANSFER, Cards.CANCEL_BUTTON);

            } else if (id == mViewHolder.cardBtn.getId()) {
                Log.d(TAG, "Click Transfer tracks to gear card transfer button::" + mIsUsbConnected);
                // The button and the card body do the same thing and log the same OK_BUTTON value,
                // so the logged data cannot tell which one was tapped.
                MusicFileManagerActivity.requestStartMusicFileManagerActivity(mContext);
                mInfoTab.sendGSIMLoggingData(Cards.TYPE_TIP_TRANSFER, Cards.OK_BUTTON);

            } else if (id == mViewHolder.cardView.getId()) {
                Log.d(TAG, "Click Transfer tracks to gear card view::" + mIsUsbConnected);
                MusicFileManagerActivity.requestStartMusicFileManagerActivity(mContext);
                mInfoTab.sendGSIMLoggingData(Cards.TYPE_TIP_TRANSFER, Cards.OK_BUTTON);
            }
        }
    };

    @Override
    protected void onCreate(Context context, CardViewHolder cardViewHolder) {
        // Base setup runs first, then the context and holder the listener needs are stored before
        // any listener is attached.
        super.onCreate(context, cardViewHolder);
        Log.i(TAG, "onCreate()");
        mContext = context;
        mViewHolder = (TransferTrackCardViewHolder) cardViewHolder;
        mViewHolder.cardCancleImg.setOnClickListener(setOnClickListener);
        mViewHolder.cardBtn.setOnClickListener(setOnClickListener);
        mViewHolder.cardView.setOnClickListener(setOnClickListener);
    }

    @Override
    protected void updateUI(Context context, CardViewHolder cardViewHolder) {
        super.updateUI(context, cardViewHolder);
        // The holder may not be the one from onCreate, so its listeners are set again.
        mViewHolder = (TransferTrackCardViewHolder) cardViewHolder;
        mViewHolder.cardCancleImg.setOnClickListener(setOnClickListener);
        mViewHolder.cardBtn.setOnClickListener(setOnClickListener);
        mViewHolder.cardView.setOnClickListener(setOnClickListener);
    }
}
