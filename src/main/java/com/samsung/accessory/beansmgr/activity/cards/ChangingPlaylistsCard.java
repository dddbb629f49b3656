/*
 * A dismissible tip card whose button opens the music list screen. onCreate saves the context and
 * holder and attaches one shared click listener to the cancel image, the button and the card;
 * updateUI attaches it again to any holder bound later. Cancel stores a do-not-show flag through
 * Util, asks the fragment to dismiss this card type and logs a cancel event. The button starts
 * MusicListActivity and sends a usage log event.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.InfoTabFragment;
import com.samsung.accessory.beansmgr.activity.music.musiclist.MusicListActivity;

public class ChangingPlaylistsCard extends Cards{
    private static final String TAG = "Beans_ChangingPlaylistsCard";

    private InfoTabFragment mInfoTab;
    private Context mContext;

    private ChangingPlaylistsCardHolder mViewHolder;
    private AnimationDrawable frameAnimation;
    /**
     * Matches the clicked view's id against the current mViewHolder, so onCreate must have run
     * before any click; a click on the card body matches neither id and does nothing.
     */
    private View.OnClickListener setOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewID = v.getId();

            if (viewID == mViewHolder.cardCancelImg.getId()) {
                Log.d(TAG, "Click Changing Playlists card cancel button.");
                // The do-not-show flag is persisted before the fragment removes the card.
                Util.setChangingPlaylistsDNSValue(true);
                mInfoTab.dismissCardView(Cards.TYPE_TIP_CHANGING_PLAYLISTS);
                mInfoTab.sendGSIMLoggingData(Cards.TYPE_TIP_CHANGING_PLAYLISTS, Cards.CANCEL_BUTTON);

            } else if (viewID == mViewHolder.cardBtn.getId()) {
                Log.d(TAG, "Click Changing Playlists card button.");
                // Uses the context saved in onCreate, so the card must have been created before
                // this click can run.
                mContext.startActivity(new Intent(mContext, MusicListActivity.class));

                // Passes MUSIC_CARD[2], so only the first event in sendGSIMLoggingData is sent for
                // this click.
                sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[2]);
            }
        }
    };

    public ChangingPlaylistsCard(InfoTabFragment parent){
        super(TYPE_TIP_CHANGING_PLAYLISTS);

        mInfoTab = parent;
    }

    /**
     * Inflates without attaching to the parent because RecyclerView attaches item views itself;
     * the holder keeps the parent's context.
     */
    public static Cards.CardViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_changing_playlists, parent, false);
        Cards.CardViewHolder vh = new ChangingPlaylistsCardHolder(parent.getContext(), v);
        return vh;
    }

    @Override
    protected void updateUI(Context parentContext, Cards.CardViewHolder holder) {
        super.updateUI(parentContext, holder);
        Log.i(TAG, "updateUI()");

        // The cast throws ClassCastException if a holder of another type is bound to this card.
        ChangingPlaylistsCardHolder vb = (ChangingPlaylistsCardHolder) holder;
        mViewHolder = vb;
        mViewHolder.cardCancelImg.setOnClickListener(setOnClickListener);
        mViewHolder.cardBtn.setOnClickListener(setOnClickListener);
        mViewHolder.cardView.setOnClickListener(setOnClickListener);

    }

    @Override
    protected void onCreate(Context parentContext, Cards.CardViewHolder holder) {
        super.onCreate(parentContext, holder);
        Log.i(TAG, "onCreate()");

        mContext = parentContext;
        ChangingPlaylistsCardHolder vh = (ChangingPlaylistsCardHolder) holder;
        mViewHolder = vh;

        // The same listener serves all three views; later rebinds go through updateUI, because
        // onCreate runs once per card.
        mViewHolder.cardCancelImg.setOnClickListener(setOnClickListener);
        mViewHolder.cardBtn.setOnClickListener(setOnClickListener);
        mViewHolder.cardView.setOnClickListener(setOnClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (frameAnimation != null) {
            frameAnimation.stop();
            frameAnimation=null;
        }

    }

    /**
     * Always sends one event carrying the given extra; a second event with a transfer entry path
     * is sent only when extra equals MUSIC_CARD[4].
     */
    private void sendGSIMLoggingData(String extra) {
        new GsimLoggerUtil.Builder("IT08G").setExtra(extra).buildAndSend();
        if (extra.equals(GsimFeatureList.MUSIC_CARD[4])) {
            new GsimLoggerUtil.Builder("MT01G")
                    .setExtra(GsimFeatureList.MUSIC_TRANSFER_ENTRY_PATH[0])
                    .buildAndSend();
        }
    }

    public static class ChangingPlaylistsCardHolder extends Cards.CardViewHolder {
        public CardView cardView;
        public TextView cardName;
        public ImageView cardCancelImg;
        public Button cardBtn;

        /**
         * Looks up the four views by id once, at construction, so bindings reuse them without
         * searching again.
         */
        public ChangingPlaylistsCardHolder(Context parentContext, View v) {
            super(parentContext, v);

            cardView = (CardView) v.findViewById(R.id.changing_playlists_card_view);
            cardName = (TextView) v.findViewById(R.id.changing_playlists_card_name);
            cardCancelImg = (ImageView) v.findViewById(R.id.changing_playlists_card_cancel_btn);
            cardBtn = (Button) v.findViewById(R.id.changing_playlists_card_button);
        }
    }

}
