/*
 * Shows a tutorial tip card: its button and body open TutorialActivity, and its cancel image
 * stores a flag and dismisses the card. onCreate sets the context and holder, then runs init and
 * setConnectedTipCard. init sets the description and the shared click listener, and
 * setConnectedTipCard colours the button and runs init again. updateUI and a CB_SPP_CONNECTED
 * message on mCMHandler both go through setConnectedTipCard, so every refresh re-applies the
 * colour, the text and the listeners.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.InfoTabFragment;
import com.samsung.accessory.beansmgr.activity.TutorialActivity;

public class TipCard extends Cards {
    private static final String TAG = "Beans_TipCard";

    private boolean IsConnected = false;

    private Context mContext;
    private TipCardViewHolder mViewHolder;
    private InfoTabFragment mInfoTab;

    public TipCard(InfoTabFragment infoTab){
        super(TYPE_TIP_OOBE);
        IsConnected = false;
        mInfoTab = infoTab;
    }

    public static class TipCardViewHolder extends CardViewHolder {
        public CardView cardView;
        public TextView cardName;
        public TextView cardDesc;
        public ImageView cardCancleImg;
        public Button cardBtn;

        public TipCardViewHolder(Context context, View itemview){
            super(context, itemview);
            this.cardView = (CardView) itemview.findViewById(R.id.tip_card_view);
            this.cardCancleImg = (ImageView) itemview.findViewById(R.id.tips_card_cancel_btn);
            this.cardName = (TextView) itemview.findViewById(R.id.tips_card_name);
            this.cardDesc = (TextView) itemview.findViewById(R.id.tips_card_description);
            this.cardBtn = (Button) itemview.findViewById(R.id.tips_card_button);
        }
    }
    /**
     * Inflates card_view_tip without attaching it to the parent and wraps it in the holder.
     */
    public static CardViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.card_view_tip,
                        parent, false);
        return new TipCardViewHolder(parent.getContext(), view);
    }

    @Override
    protected void onCreate(Context context, CardViewHolder holder) {
        Log.i(TAG, "onCreate()");
        super.onCreate(context, holder);
        mContext = context;
        mViewHolder = (TipCardViewHolder) holder;
        init();
        setConnectedTipCard();
    }

    /**
     * Needs mContext and mViewHolder from onCreate. Calling it more than once just sets the same
     * text and listeners again.
     */
    private void init() {
        mViewHolder.cardDesc.setText(mContext.getResources().getString(R.string.oobe_tip_card_desc));
        mViewHolder.cardCancleImg.setOnClickListener(setOnClickListener);
        mViewHolder.cardBtn.setOnClickListener(setOnClickListener);
        mViewHolder.cardView.setOnClickListener(setOnClickListener);
    }

    /**
     * Reuses mContext from onCreate and ignores the context argument. Going through
     * setConnectedTipCard gives the new holder its colour, text and listeners.
     */
    @Override
    protected void updateUI(Context context, CardViewHolder holder) {
        super.updateUI(context, holder);
        Log.i(TAG, "updateUI()");
        mViewHolder = (TipCardViewHolder) holder;
        setConnectedTipCard();
    }

    private View.OnClickListener setOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Cancel stores the tips flag through Util before dismissing. The button and the body
            // log an OK first, then add TutorialActivity through Utilities.addSecondFragment.
            if (id == mViewHolder.cardCancleImg.getId()) {
                Log.d(TAG, "Click Tips card cancel button.");
                Util.setHomeTipsDNSValue(mContext, true);
                mInfoTab.dismissCardView(Cards.TYPE_TIP_OOBE);
                mInfoTab.sendGSIMLoggingData(Cards.TYPE_TIP_OOBE, Cards.CANCEL_BUTTON);
            } else if (id == mViewHolder.cardBtn.getId()) {
                Log.d(TAG, "Click Tips card Let's go button.");
                mInfoTab.sendGSIMLoggingData(Cards.TYPE_TIP_OOBE, Cards.OK_BUTTON);
                Utilities.addSecondFragment(mContext, TutorialActivity.class);

            } else if (id == mViewHolder.cardView.getId()) {
                Log.d(TAG, "Click Tips card .");
                mInfoTab.sendGSIMLoggingData(Cards.TYPE_TIP_OOBE, Cards.OK_BUTTON);
                Utilities.addSecondFragment(mContext, TutorialActivity.class);
            }
        }
    };



    /**
     * Color.parseColor throws IllegalArgumentException for a malformed string, so the literal must
     * stay in #RRGGBB or #AARRGGBB form.
     */
    private void setConnectedTipCard() {
        Log.i(TAG, "setConnectedTipCard()");
        mViewHolder.cardBtn.setTextColor(Color.parseColor("#F9A825"));
        init();
    }

    @Override
    protected Handler getHandler() {
        return mCMHandler;
    }

    /**
     * Exposed through getHandler. CB_SPP_CONNECTED sets the flag and refreshes the card,
     * CB_SPP_NONE only clears the flag, and every code is logged first.
     */
    public final Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG,"Tip Card, mCMHandler, msg="+msg.what);
            switch (msg.what) {
                case ServiceCallBack.CB_SPP_CONNECTED:
                    IsConnected = true;
                    setConnectedTipCard();
                    break;

                case ServiceCallBack.CB_SPP_NONE:
                    IsConnected = false;
                    break;

                default:
                    break;
            }
        }
    };
}
