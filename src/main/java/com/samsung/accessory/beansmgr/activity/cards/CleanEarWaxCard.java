/*
 * A dismissible tip card about cleaning ear wax, with cancel and done actions. It follows the same
 * wiring as the other tip cards: onCreate saves the context and holder and attaches one listener
 * to three views, and updateUI attaches it again to holders bound later. Cancel persists a
 * do-not-show flag, dismisses the card and logs a cancel event. Done logs an OK event, dismisses
 * the card, then records the current time and an incremented show count through Util.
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

import java.text.SimpleDateFormat;
import java.util.Date;

public class CleanEarWaxCard extends Cards{
    private static final String TAG = "Beans_CleanEarWaxCard";

    private InfoTabFragment mInfoTab;
    private Context mContext;

    private CleanEarWaxCardViewHolder mViewHolder;

    /**
     * Identifies the control by comparing ids against the current mViewHolder; a click on the card
     * body itself falls through both branches.
     */
    private View.OnClickListener setOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewID = v.getId();

            if (viewID == mViewHolder.cardCancelImg.getId()) {
                Log.d(TAG, "Click Clean ear wax card cancel button.");
                Util.setCleanEarwaxDNSValue(true);
                mInfoTab.dismissCardView(Cards.TYPE_TIP_CLEAN_EARWAX);
                mInfoTab.sendGSIMLoggingData(TYPE_TIP_CLEAN_EARWAX, Cards.CANCEL_BUTTON);

            } else if (viewID == mViewHolder.cardBtn.getId()) {
                Log.d(TAG, "Click Clean ear wax card done button");
                // Logging and dismissal happen before the show time and count are saved.
                mInfoTab.sendGSIMLoggingData(TYPE_TIP_CLEAN_EARWAX, Cards.OK_BUTTON);
                mInfoTab.dismissCardView(Cards.TYPE_TIP_CLEAN_EARWAX);

                // set current show date time
                long currentTimeMillis = System.currentTimeMillis();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                Date resultDate = new Date(currentTimeMillis);
                dateFormat.format(resultDate);
                // Stores the raw epoch milliseconds from System.currentTimeMillis, not a formatted
                // string.
                Util.setCleanEarwaxShowingTime(currentTimeMillis);

                // Read, add one, write back: a stored count of 2 becomes 3, with no upper bound
                // applied here.
                int showCount = Util.getCleanEarwaxShowingCount();
                Util.setCleanEarwaxShowingCount(showCount + 1);
            }
        }
    };

    public CleanEarWaxCard(InfoTabFragment parent){
        super(TYPE_TIP_CLEAN_EARWAX);

        mInfoTab = parent;
    }

    /**
     * Inflated with attachToRoot false because RecyclerView adds the item view; the holder keeps
     * the parent's context.
     */
    public static Cards.CardViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_clean_earwax, parent, false);
        Cards.CardViewHolder vh = new CleanEarWaxCardViewHolder(parent.getContext(), v);
        return vh;
    }

    @Override
    protected void updateUI(Context parentContext, Cards.CardViewHolder holder) {
        super.updateUI(parentContext, holder);
        Log.i(TAG, "updateUI()");

        // The holder may not be the one from onCreate, so its listeners are set again.
        CleanEarWaxCardViewHolder vb = (CleanEarWaxCardViewHolder) holder;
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
        // The cast throws ClassCastException if the adapter binds another holder type to this
        // card.
        CleanEarWaxCardViewHolder vh = (CleanEarWaxCardViewHolder) holder;
        mViewHolder = vh;

        mViewHolder.cardCancelImg.setOnClickListener(setOnClickListener);
        mViewHolder.cardBtn.setOnClickListener(setOnClickListener);
        mViewHolder.cardView.setOnClickListener(setOnClickListener);
    }

    public static class CleanEarWaxCardViewHolder extends Cards.CardViewHolder {
        public CardView cardView;
        public TextView cardName;
        public TextView cardDesc;
        public ImageView cardCancelImg;
        public Button cardBtn;

        /**
         * Resolves all five views by id once, when the holder is created.
         */
        public CleanEarWaxCardViewHolder(Context parentContext, View v) {
            super(parentContext, v);

            cardView = (CardView) v.findViewById(R.id.clean_earwax_card_view);
            cardName = (TextView) v.findViewById(R.id.clean_earwax_card_name);
            cardDesc = (TextView) v.findViewById(R.id.clean_earwax_card_description);
            cardCancelImg = (ImageView) v.findViewById(R.id.clean_earwax_card_cancel_btn);
            cardBtn = (Button) v.findViewById(R.id.clean_earwax_card_button);
        }
    }
}
