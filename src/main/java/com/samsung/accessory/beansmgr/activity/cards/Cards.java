/*
 * Defines the base for the info tab's cards. It holds a type code, a factory that maps each type
 * code to a concrete card, and a bind step that runs onCreate on the first binding and updateUI on
 * every later one. A subclass that returns a Handler from getHandler has it registered with
 * MainTabActivity in onCreate, then cleared of pending messages and unregistered in onDestroy. The
 * nested CardViewHolder carries the parent context that both lifecycle methods receive.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.samsung.accessory.beansmgr.activity.InfoTabFragment;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;

abstract public class Cards {
    /**
     * Type codes are the keys of getInstance and isTipsCard; TYPE_NONE has no case in either, so
     * getInstance returns null and isTipsCard returns false for it.
     */
    public static final int TYPE_NONE           = -1;
    public static final int TYPE_SW_UPDATE      = 0;
    public static final int TYPE_TIP_OOBE       = 1;
    public static final int TYPE_PPMT           = 2;
    public static final int TYPE_EARBUD         = 3;
    public static final int TYPE_VOLUME         = 4;
    public static final int TYPE_MUSIC          = 5;
    public static final int TYPE_PLAY_MUSIC_FROM = 6;
    public static final int TYPE_HEALTH         = 7;
    public static final int TYPE_TIP_SYNC       = 8;
    public static final int TYPE_TIP_TRANSFER   = 9;
    public static final int TYPE_TIP_CHANGING_PLAYLISTS    = 10;
    public static final int TYPE_TIP_CLEAN_EARWAX    = 11;

    /**
     * Button codes passed with a card type to InfoTabFragment.sendGSIMLoggingData to say which
     * control was pressed.
     */
    public static final int CANCEL_BUTTON = 0;
    public static final int OK_BUTTON = 1;

    private static final String TAG = "Beans_Cards";
    private int mType;

    protected CardViewHolder mCardViewHolder;
    /**
     * Set on first bind so onCreate runs once per card object, even when a different holder is
     * bound later.
     */
    private boolean mIsCreated = false;

    public Cards(int type) {
        mType = type;
        mCardViewHolder = null;
    }

    /**
     * getHandler is called again here and in onDestroy, so an override must return the same object
     * both times for removal to match what was added.
     */
    protected void onCreate(Context context, CardViewHolder holder) {
        Log.d(TAG, "onCreate()");

        if (getHandler() != null) {
            MainTabActivity.getInstance().addCMHandler(getHandler());
        }
    }

    protected void updateUI(Context context, CardViewHolder holder) {
        Log.d(TAG, "updateUI()");
    }

    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");

        // Pending callbacks are dropped before unregistering so none run after the card is
        // destroyed.
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
            MainTabActivity.getInstance().removeCMHandler(getHandler());
        }
    }

    public int getType() {
        return mType;
    }

    /**
     * Example: a first bind with holder A calls onCreate with A's context and sets mIsCreated; a
     * later bind with holder B only calls updateUI, so subclasses must refresh any cached views
     * there. The holder must be non-null because its context is read.
     */
    public void onBindViewHolder(CardViewHolder holder) {
        mCardViewHolder = holder;
        if (!mIsCreated) {
            onCreate(mCardViewHolder.mParentContext, mCardViewHolder);
            mIsCreated = true;
        } else {
            updateUI(mCardViewHolder.mParentContext, mCardViewHolder);
        }
    }

    /**
     * Returns null for any type without a case, such as TYPE_NONE, so callers must check the
     * result; the PPMT case also stores the new card in the fragment's ppmtCard field, replacing
     * the previous reference.
     */
    public static Cards getInstance(int type, final InfoTabFragment infoTabFragment) {
        Cards card = null;
        switch (type) {
            case TYPE_SW_UPDATE:
                card = new SWUpdateCard(infoTabFragment);
                break;

            case TYPE_TIP_OOBE:
                card = new TipCard(infoTabFragment);
                break;

            case TYPE_PPMT:
                card = new PpmtCard(infoTabFragment);
                infoTabFragment.ppmtCard = (PpmtCard)card;
                break;

            case TYPE_EARBUD:
                card = new EarbudCard();
                break;

            case TYPE_VOLUME:
                card = new VolumeCard(infoTabFragment);
                break;

            case TYPE_MUSIC:
                card = new MusicCard();
                break;

            case TYPE_PLAY_MUSIC_FROM:
                card = new PlayMusicFromCard(infoTabFragment);
                break;

            case TYPE_HEALTH:
                card = new HealthCard();
                break;

            case TYPE_TIP_SYNC:
                card = new SyncTrackCard(infoTabFragment);
                break;

            case TYPE_TIP_TRANSFER:
                card = new TransferTrackCard(infoTabFragment);
                break;

            case TYPE_TIP_CHANGING_PLAYLISTS:
                card = new ChangingPlaylistsCard(infoTabFragment);
                break;

            case TYPE_TIP_CLEAN_EARWAX:
                card = new CleanEarWaxCard(infoTabFragment);
                break;

        }

        return card;
    }

    /**
     * The software update card counts as a tip here along with the tip types; the PPMT, earbud,
     * volume, music, play-from and health types do not.
     */
    public static boolean isTipsCard(int type) {
        boolean ret = false;
        switch (type) {
            case Cards.TYPE_SW_UPDATE:
            case Cards.TYPE_TIP_OOBE:
            case Cards.TYPE_TIP_SYNC:
            case Cards.TYPE_TIP_TRANSFER:
            case Cards.TYPE_TIP_CHANGING_PLAYLISTS:
            case Cards.TYPE_TIP_CLEAN_EARWAX:
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * The default null means no handler is registered or cleared; subclasses override it to join
     * the activity's handler list.
     */
    protected Handler getHandler() {
        return null;
    }

    static public class CardViewHolder extends RecyclerView.ViewHolder {
        protected Context mParentContext;


        public CardViewHolder(Context parentContext, View v) {
            super(v);
            mParentContext = parentContext;
        }

    }

}
