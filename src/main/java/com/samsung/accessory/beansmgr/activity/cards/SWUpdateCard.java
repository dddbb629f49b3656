/*
 * Shows a software update card whose text and update button depend on the latest download size and
 * a device version check from FOTAMainManager. onCreate and updateUI both run init, which rebinds
 * the holder and the click listener. Clicks on the close image or the update button become
 * messages on mEventHandler. That handler either resets the process and dismisses the card, or
 * starts the update, and logs the choice through the info tab. mCMHandler, returned by getHandler,
 * refreshes the cached remote service when the activity reports a new one.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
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

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.InfoTabFragment;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.fota.FOTAMainManager;

public class SWUpdateCard extends Cards {
    private static final String TAG = "Beans_SWUpdateCard";

    private Context mContext;
    private SWUpdateCardViewHolder mViewHolder;
    private InfoTabFragment mInfoTab;
    private IBTRemoteService mRemoteService;

    /**
     * Message codes passed from the click listener to mEventHandler.
     */
    private interface Button_Event_Id {
        int CLOSE_BUTTON_EVENT = 1;
        int UPDATE_BUTTON_EVENT = 2;
    }

    public SWUpdateCard(InfoTabFragment infoTab) {
        super(TYPE_SW_UPDATE);
        this.mInfoTab = infoTab;
    }

    @Override
    protected void onCreate(Context context, CardViewHolder holder) {
        super.onCreate(context, holder);
        Log.i(TAG, "onCreate()");
        init(context, holder);
    }

    @Override
    protected void updateUI(Context context, CardViewHolder holder) {
        super.updateUI(context, holder);
        Log.i(TAG, "updateUI()");
        init(context, holder);
    }

    /**
     * mContext and mViewHolder are set first because both branches below write to the holder's
     * views using the context. Within the size limit, version result 1 shows the update button,
     * result 3 shows the PC manager text, and any other result returns early. An early return
     * leaves the views and the cancel listener as a previous bind left them. Above the limit the
     * version result is ignored and the PC manager text is shown.
     */
    private void init(Context context, CardViewHolder holder) {
        mContext = context;
        mViewHolder = (SWUpdateCardViewHolder) holder;

        mRemoteService = ApplicationClass.getRemoteService();

        boolean isUpdateAvailable = false;
        // Check the FOTA binary size and device version before setting up the card.
        final long binarySize = Util.getLatestSWVersionDownloadSize();
        final int cfusVersionCheckResult = FOTAMainManager.getInstance().checkFOTAUpdatableDeviceVersion();
        Log.d(TAG, "binarySize: " + binarySize);

        // Binaries larger than 200 MB are only offered through the PC manager
        if (binarySize <= 209715200L) {
            switch(cfusVersionCheckResult) {
            case 1:
                isUpdateAvailable = true;
                break;
            case 3:
                isUpdateAvailable = false;
                break;
            default:
                return;
            }
        }
        else {
            isUpdateAvailable = false;
        }

        if (isUpdateAvailable) {
            mViewHolder.mCardContent.setText(mContext.getString(R.string.fota_card_content));
            mViewHolder.mCardUpdateViewButton.setVisibility(View.VISIBLE);
            mViewHolder.mCardUpdateViewButton.setOnClickListener(setOnClickListener);
        } else {
            // Hide the update button and point to the PC manager instead
            mViewHolder.mCardUpdateViewButton.setVisibility(View.GONE);
            mViewHolder.mCardContent.setText(mContext.getString(R.string.fota_card_content_with_pc_manager));
        }
        // Reached only when a branch was chosen, so the cancel listener is attached for both the
        // update and PC manager layouts.
        mViewHolder.mCardCancelImg.setOnClickListener(setOnClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Routes the click through the handler, so the work runs in handleMessage on the looper of the
     * thread that built this card rather than inside the click callback.
     */
    private void sendMessage(int newEvent) {
        mEventHandler.sendEmptyMessage(newEvent);
    }

    /**
     * Matches the clicked view's ID against the current holder's cancel image and update button;
     * any other ID is ignored.
     */
    private View.OnClickListener setOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == mViewHolder.mCardCancelImg.getId()) {
                Log.d(TAG, "Cancel button is clicked");
                sendMessage(Button_Event_Id.CLOSE_BUTTON_EVENT);
            } else if (id == mViewHolder.mCardUpdateViewButton.getId()) {
                Log.d(TAG, "VIEW UPDATE button is clicked");
                sendMessage(Button_Event_Id.UPDATE_BUTTON_EVENT);
            }
        }
    };

    /**
     * Close resets the FOTA process, records that it was closed on purpose, dismisses this card
     * type and logs a cancel. Update starts the FOTA process with true and logs an OK.
     */
    private Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case Button_Event_Id.CLOSE_BUTTON_EVENT:
                FOTAMainManager.getInstance().initializeFOTAProcess();
                Util.setFOTAProcessIsIntentionallyClosed(true);
                mInfoTab.dismissCardView(Cards.TYPE_SW_UPDATE);
                mInfoTab.sendGSIMLoggingData(Cards.TYPE_SW_UPDATE, Cards.CANCEL_BUTTON);
                break;

            case Button_Event_Id.UPDATE_BUTTON_EVENT:
                mInfoTab.startFOTAProcess(true);
                mInfoTab.sendGSIMLoggingData(Cards.TYPE_SW_UPDATE, Cards.OK_BUTTON);
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected Handler getHandler() {
        return mCMHandler;
    }

    /**
     * Exposed through getHandler; only HANDLER_UPDATE_REMOTE_SERVICE is acted on, and other codes
     * are ignored.
     */
    public final Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // The remote service was updated. The cached service is
            // re-read from the MainTabActivity instance.
            case MainTabActivity.HANDLER_UPDATE_REMOTE_SERVICE:
                Log.d(TAG, "mCMHandler HANDLER_UPDATE_REMOTE_SERVICE");
                mRemoteService = MainTabActivity.getInstance().remoteService;
                Log.d(TAG, "load remoteservice = " + mRemoteService);
                break;

            default:
                break;
            }
        }
    };

    /**
     * The holder's constructor is private, so inside this code this factory is the way such
     * holders are made. The layout is inflated unattached.
     */
    public static CardViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_sw_update, parent, false);
        return new SWUpdateCardViewHolder(parent.getContext(), view);
    }

    public static class SWUpdateCardViewHolder extends CardViewHolder {
        public CardView mCardView;
        public ImageView mCardCancelImg;
        public TextView mCardContent;
        public Button mCardUpdateViewButton;

        private SWUpdateCardViewHolder(Context context, View itemView) {
            super(context, itemView);

            this.mCardView = (CardView) itemView.findViewById(R.id.swupdate_card_view);
            this.mCardCancelImg = (ImageView) itemView.findViewById(R.id.sw_update_card_cancel_btn);
            this.mCardContent = (TextView) itemView.findViewById(R.id.sw_update_card_description);
            this.mCardUpdateViewButton = (Button) itemView.findViewById(R.id.sw_update_card_button);
        }
    }
}
