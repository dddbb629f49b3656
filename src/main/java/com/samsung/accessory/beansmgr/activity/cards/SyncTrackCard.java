/*
 * Shows a card suggesting a music track sync, with a cancel image, a button and the card body.
 * onCreate stores the context and holder, then attaches one shared click listener to all three
 * views. updateUI swaps in the new holder and attaches the listener again. The listener either
 * records the choice with Util and dismisses the card, or opens the music file manager from the
 * button or the body, and logs each choice through the info tab.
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

public class SyncTrackCard extends Cards {
    private static final String TAG = "Beans_SyncTrackCard";

    private InfoTabFragment mInfoTab;

    private Context mContext;
    private SyncTrackCardViewHolder mViewHolder;

    public SyncTrackCard(InfoTabFragment infoTab) {
        super(TYPE_TIP_SYNC);
        this.mInfoTab = infoTab;
    }

    public static class SyncTrackCardViewHolder extends CardViewHolder {
        public CardView cardView;
        public TextView cardName;
        public TextView cardDesc;
        public ImageView cardCancelImg;
        public Button cardBtn;

        public SyncTrackCardViewHolder(Context context, View itemview){
            super(context, itemview);

            this.cardView = (CardView) itemview.findViewById(R.id.sync_track_card_view);
            this.cardName = (TextView) itemview.findViewById(R.id.sync_track_card_name);
            this.cardDesc = (TextView) itemview.findViewById(R.id.sync_track_card_description);
            this.cardCancelImg = (ImageView) itemview.findViewById(R.id.sync_track_card_cancel_btn);
            this.cardBtn = (Button) itemview.findViewById(R.id.sync_track_card_button);
        }
    }

    /**
     * Inflates card_view_sync_track unattached and wraps it in a holder that looks up its five
     * views.
     */
    public static CardViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.card_view_sync_track,
                        parent, false);
        return new SyncTrackCardViewHolder(parent.getContext(), view);
    }

    /**
     * The context argument is not stored, so clicks keep using the mContext saved by onCreate.
     */
    @Override
    protected void updateUI(Context context, CardViewHolder holder) {
        super.updateUI(context, holder);
        Log.i(TAG, "updateUI()");
        // Rebinds the holder and its listeners. Listeners read mViewHolder at click
        // time, so clicks are matched against the latest holder's view IDs.
        mViewHolder = (SyncTrackCardViewHolder) holder;
        mViewHolder.cardCancelImg.setOnClickListener(setOnClickListener);
        mViewHolder.cardBtn.setOnClickListener(setOnClickListener);
        mViewHolder.cardView.setOnClickListener(setOnClickListener);
    }

    @Override
    protected void onCreate(Context context, CardViewHolder holder) {
        super.onCreate(context, holder);
        Log.i(TAG, "onCreate()");
        mContext = context;
        mViewHolder = (SyncTrackCardViewHolder) holder;
        mViewHolder.cardCancelImg.setOnClickListener(setOnClickListener);
        mViewHolder.cardBtn.setOnClickListener(setOnClickListener);
        mViewHolder.cardView.setOnClickListener(setOnClickListener);
    }

    /**
     * Refreshed from DeviceStorageUtil.isOTGConnected at the start of each click and written to
     * the log for sync and card-body clicks.
     */
    private boolean mIsUsbConnected = false;
    private View.OnClickListener setOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // check for USB connection
            mIsUsbConnected = DeviceStorageUtil.isOTGConnected();
            if (id == mViewHolder.cardCancelImg.getId()) {
                Log.d(TAG, "Click Sync track card cancel button.");
                // The flag is stored before the card is dismissed, and the cancel is logged after
                // the dismissal.
                Util.setSyncTrackDNSValue(true);
                mInfoTab.dismissCardView(Cards.TYPE_TIP_SYNC);
                mInfoTab.sendGSIMLoggingData(Cards.TYPE_TIP_SYNC, Cards.CANCEL_BUTTON);
            } else if (id == mViewHolder.cardBtn.getId()) {
                Log.d(TAG, "Click Sync track card sync button::" + mIsUsbConnected);
                // The button and the card body behave alike: both open the music file manager with
                // the context from onCreate and log an OK.
                MusicFileManagerActivity.requestStartMusicFileManagerActivity(mContext);
                mInfoTab.sendGSIMLoggingData(Cards.TYPE_TIP_SYNC, Cards.OK_BUTTON);
            } else if (id == mViewHolder.cardView.getId()) {
                Log.d(TAG, "Click Sync track card card view::" + mIsUsbConnected);
                MusicFileManagerActivity.requestStartMusicFileManagerActivity(mContext);
                mInfoTab.sendGSIMLoggingData(Cards.TYPE_TIP_SYNC, Cards.OK_BUTTON);
            }
        }
    };
}
