/*
 * Hosts the home tab as a vertical card list and keeps at most one contextual card (a
 * software-update card or a tip) at the top, chosen by setCardPriority from connection state,
 * stored preferences and FOTA status. Connection and device events come in through mCMHandler,
 * which MainTabActivity feeds once onAttach registers it. Music-list, connection and FOTA
 * broadcasts come through receivers registered in onResume and unregistered in onPause. A FOTA
 * check runs in FOTAUpdateIntentService and its answer returns through onReceiveResult, while
 * mIsFOTAIntentServiceRunning blocks a second request in between. FOTADialogManager reports dialog
 * dismissals and cancels back here, and those feed into the same status logic.
 */
package com.samsung.accessory.beansmgr.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.beans.service.FOTAUpdateIntentService;
import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beans.utils.soagent.SOAgentServiceUtil;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.cards.CardItemTouchHelperCallback;
import com.samsung.accessory.beansmgr.activity.cards.CardMultiViewTypeAdapter;
import com.samsung.accessory.beansmgr.activity.cards.Cards;
import com.samsung.accessory.beansmgr.activity.cards.ChangingPlaylistsCard;
import com.samsung.accessory.beansmgr.activity.cards.CleanEarWaxCard;
import com.samsung.accessory.beansmgr.activity.cards.EarbudCard;
import com.samsung.accessory.beansmgr.activity.cards.HealthCard;
import com.samsung.accessory.beansmgr.activity.cards.MusicCard;
import com.samsung.accessory.beansmgr.activity.cards.PlayMusicFromCard;
import com.samsung.accessory.beansmgr.activity.cards.PpmtCard;
import com.samsung.accessory.beansmgr.activity.cards.SWUpdateCard;
import com.samsung.accessory.beansmgr.activity.cards.SyncTrackCard;
import com.samsung.accessory.beansmgr.activity.cards.TipCard;
import com.samsung.accessory.beansmgr.activity.cards.TransferTrackCard;
import com.samsung.accessory.beansmgr.activity.cards.VolumeCard;
import com.samsung.accessory.beansmgr.activity.fota.FOTAConstants;
import com.samsung.accessory.beansmgr.activity.fota.FOTADialogManager;
import com.samsung.accessory.beansmgr.activity.fota.FOTAIntentServiceResultReceiver;
import com.samsung.accessory.beansmgr.activity.fota.FOTAMainManager;
import com.samsung.accessory.beansmgr.activity.fota.FOTANotificationManager;
import com.samsung.accessory.beansmgr.activity.fota.IFOTADialogManagerListener;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;
import com.samsung.accessory.beansmgr.activity.peppermint.PepperMintManager;
import com.samsung.accessory.beansmgr.activity.peppermint.PpmtListener;
import com.samsung.accessory.beansmgr.util.CustomDialog;
import com.samsung.accessory.beansmgr.widget.CustomLinearLayoutManager;
import com.samsung.android.uhm.framework.UhmConstants;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import rentevik.RenteVikUtil;

public class InfoTabFragment extends BaseFragment implements IFOTADialogManagerListener, FOTAIntentServiceResultReceiver.ResultReceiver {
    private static final String TAG = "Beans_InfoTabFragment";
    /**
     * Address of the current earbud device. It is refreshed in onActivityCreated, onResume,
     * selectCardToBeShown and on CB_CHANGE_DEVICE_ADDRESS, and is passed to isConnected and the
     * device-name lookups.
     */
    private String mBTAddress = null;
    private Handler mConnectHandler = null;

    /**
     * SPP connection state. setCardPriority shows a contextual card only while this is true, and
     * enableRecyclerViewTopPadding adds the top padding only while it is true.
     */
    private boolean mIsConnected = false;
    private boolean IsOTGConnected = false;

    private IntentFilter mConnectIntentFilter;
    private IntentFilter mChangingPlaylistIntentFilter;
    private FOTAMainManager mFOTAMainManager;
    private FOTANotificationManager mFOTANotificationManager;
    private FOTADialogManager mFOTADialogManager;
    private FOTAIntentServiceResultReceiver mFOTAResultReceiver;
    private BluetoothAdapter mBtAdapter;
    private IBTRemoteService mRemoteService;
    /**
     * Latch for checkDeviceVersionInfo: once set, the sell-out info check is never started again
     * by this fragment instance.
     */
    private boolean mIsPreBtConnected = false;

    public Context mContext;
    private Activity mActivity;
    private View mView;
    private RecyclerView mRecyclerView;
    private ItemTouchHelper mTouchHelper;
    public CardMultiViewTypeAdapter mAdapter;
    /**
     * Backing list handed to mAdapter in onCreateView, so changes made through
     * mAdapter.getCardsData() and through this list affect the same cards.
     */
    public ArrayList<Cards> list;
    /**
     * Set just before the FOTA intent service starts. It is cleared by onReceiveResult, by
     * cancelling dialog 2 and by initializeFOTAUpdate. While it is true, startFOTAProcess returns
     * 0 without doing anything.
     */
    private boolean mIsFOTAIntentServiceRunning;

    /**
     * Card objects reused by insertCardView, so the same instance goes back into the list each
     * time its type is selected.
     */
    public SWUpdateCard swupdateCard = null;
    public TipCard tipCard = null;
    public EarbudCard earbudCard = null;
    public VolumeCard volumeCard = null;
    public HealthCard healthCard = null;
    public MusicCard musicCard = null;
    public SyncTrackCard syncTrackCard = null;
    public TransferTrackCard transferTrackCard = null;
    public PlayMusicFromCard playMusicFromCard = null;
    public ChangingPlaylistsCard changingPlaylistsCard = null;
    public PpmtCard ppmtCard = null;
    public CleanEarWaxCard cleanEarwaxCard = null;

    /**
     * Type of the contextual card currently shown at the top, or -1 when none is shown.
     * setCardPriority compares it with the newly selected type to decide whether to swap, keep or
     * remove the card.
     */
    private int mCurShowingCard = -1;
    /**
     * True until the first initializeFOTAUpdate finishes. It is passed to checkCurrentFOTAStatus
     * so that the first status check after creation can be told apart from later ones.
     */
    private boolean mIsNewFragmentCreated = true;

    public static final String PKG_GALAXY_APPS = "com.sec.android.app.samsungapps";
    public static final String PKG_GALAXY_APPS_MAIN = "com.sec.android.app.samsungapps.Main";
    public static final String PKG_GOOGLE_PLAY = "com.android.vending";
    public static final String PKG_CN_360_STORE = "com.qihoo.appstore";
    public static final String PKG_CN_BAIDU = "com.baidu.appsearch";
    public static final String PKG_CN_QQ = "com.tencent.android.qqdownloader";
    public static final String SHEALTH_PACKAGE_NAME = "com.sec.android.app.shealth";

    private CustomDialog mMarketingAgreeDialog = null;

    /**
     * Receives the actions in mConnectIntentFilter. The filter is registered with a permission, so
     * only senders holding that permission reach it.
     */
    private BroadcastReceiver mConnectBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // In develop mode every broadcast here is ignored, including the disconnect notice.
            if (DeviceStorageUtil.DEVELOP_MODE) {
                return;
            }
            if (intent.getAction().equals("com.samsung.accessory.beans.service.action.OTG_MOUNTED")) {
                Log.d(TAG, "action: " + intent.getAction());
                IsOTGConnected = true;
            } else if (intent.getAction().equals("com.samsung.accessory.beans.service.action.OTG_UNMOUNTED")) {
                Log.d(TAG, "action: " + intent.getAction());
                IsOTGConnected = false;
            } else if (intent.getAction().equals("com.sec.samsung.FINISH_DISCONNECTED_BT")) {
                mIsConnected = false;
                enableRecyclerViewTopPadding(mIsConnected);
            } else if (intent.getAction().equals("com.samsung.accessory.beans.service.action_stop_change_main_device")) {
                Log.d(TAG, "onExerciseDeviceChanged : " + Util.getExerciseEarbudPrefs(mContext));
            }
        }
    };

    /**
     * Registered with MainTabActivity in onAttach and removed in onDetach. The no-argument Handler
     * binds to the looper of the thread that creates the fragment.
     */
    public final Handler mCMHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.d(TAG, "Beans_InfoTabFragment, mCMHandler, msg=" + msg.what);

            switch (msg.what) {
                case UhmConstants.MESSAGE_APP_CLEAN_SECOND_DEPTH:
                    Log.d(TAG, "MainActivity(Fragment), mCMHandler - MESSAGE_APP_CLEAN_SECOND_DEPTH");
                    break;
                case MainTabActivity.HANDLER_UPDATE_REMOTE_SERVICE:
                    Log.d(TAG, "mCMHandler HANDLER_UPDATE_REMOTE_SERVICE");
                    // Binds the remote service late: it is copied from the activity only if this
                    // fragment has none yet and the activity exists.
                    if (MainTabActivity.getInstance() != null) {
                        if (mRemoteService == null) {
                            Log.d(TAG, "load remoteservice");
                            mRemoteService = MainTabActivity.getInstance().remoteService;
                            Log.d(TAG, "load remoteservice = " + mRemoteService);
                        }
                    }
                    break;
                case ServiceCallBack.CB_CHANGE_DEVICE_ADDRESS:
                    Log.d(TAG, "mCMHandler CB_CHANGE_DEVICE_ADDRESS");
                    // Reloads the address from preferences and retitles the action bar with that
                    // device's name.
                    mBTAddress = Util.getBTAddressPerf(mContext);
                    MainTabActivity.getInstance().changeActionBarName(MainTabActivity.getInstance().getDeviceName(mBTAddress));
                    break;
                case MainTabActivity.HANDLER_MEDIA_PATH_STATE_CHANGED:
                    Log.d(TAG, "HANDLER_MEDIA_PATH_STATE_CHANGED(36868)");
                    setCardPriority();
                    break;
                case ServiceCallBack.CB_CHANGE_COUPLED_STATUS:
                    Log.d(TAG, "CB_CHANGE_COUPLED_STATUS(40986)");
                    // The version check runs before cards are re-evaluated, so a FOTA state it
                    // changes can affect the card choice.
                    checkDeviceVersionInfo();
                    setCardPriority();
                    break;
                case ServiceCallBack.CB_SPP_NONE:
                case ServiceCallBack.CB_SPP_CONNECTED:
                    Log.d(TAG, " +++ SPP Connection is " + msg.what);
                    Log.d(TAG, "mConnectHandler : " + mConnectHandler);
                    // Forwards the SPP state to mConnectHandler as message 3 for connected or
                    // message 4 for none, but only when that handler is set.
                    if (mConnectHandler != null && msg.what == ServiceCallBack.CB_SPP_CONNECTED) {
                        mConnectHandler.sendEmptyMessage(3);
                    } else if (mConnectHandler != null && msg.what == ServiceCallBack.CB_SPP_NONE) {
                        mConnectHandler.sendEmptyMessage(4);
                    }

                    mIsConnected = (msg.what == ServiceCallBack.CB_SPP_CONNECTED) ? true : false;
                    Log.d(TAG, " +++ mIsConnected = " + mIsConnected);
                    // Only a disconnect re-evaluates cards here. Because mIsConnected is already
                    // false, setCardPriority removes the contextual card.
                    if (!mIsConnected) {
                        setCardPriority();
                    }

                    enableRecyclerViewTopPadding(mIsConnected);
                    break;
                case ServiceCallBack.CB_WEARING_DETECTION:
                    Log.d(TAG, "CB_WEARTING_DETECTION");
                    break;

                case ServiceCallBack.CB_STORAGE_STATUS_RESPONSE:
                    Log.d(TAG, "CB_STORAGE_STATUS_RESPONSE");
                    break;

            }
        }
    };

    /**
     * Re-evaluates the cards when the music list database or the playlist index changes, since the
     * changing-playlists tip depends on playlist history.
     */
    private final BroadcastReceiver mChangingPlaylistsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "mChangingPlaylistsBroadcastReceiver - action:" + action);

            // A broadcast with no action is dropped before the switch, which would throw on a null
            // string.
            if (action == null) {
                return;
            }

            switch (action) {
                case "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_MUSIC_LIST_DB":
                case "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_PLAYLIST_INDEX":
                    setCardPriority();
                    break;
            }
        }
    };

    /**
     * Maps the four FOTA actions to types 0 to 3. An unknown action leaves the type at -1, and the
     * second switch then does nothing.
     */
    private final BroadcastReceiver mFOTAResultBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) {
                return;
            }
            Log.d(TAG, "mFOTAResultBroadcastReceiver - action:" + action);

            int type = -1;
            switch (action) {
                case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_AVAILABLE":
                    type = 0;
                    break;
                case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADED":
                    type = 1;
                    break;
                case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_INIT":
                    type = 2;
                    break;
                case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_DONE":
                    type = 3;
                    break;
            }


            switch (type) {
                case 0:
                case 1:
                case 2:
                    setCardPriority();
                    break;
                case 3:
                    // When FOTA is done, the current status is recomputed and its dialog shown
                    // before the cards are re-evaluated.
                    int status = mFOTAMainManager.checkCurrentFOTAStatus(mActivity, mIsNewFragmentCreated);
                    mFOTADialogManager.showSelectedDialog(status);
                    setCardPriority();
                    break;
            }
        }
    };

    /**
     * Keeps at most one PPMT card in the adapter, matching PepperMintManager's list: the card is
     * removed when the list is empty, inserted when it is missing, and rebound when it is already
     * present.
     */
    private PpmtListener mPPMTListener = new PpmtListener() {

        @Override
        public void messageReceived(String jsonListString) {
            Log.d(TAG, "mPPMTListener.messageReceived() : " + jsonListString);
            if (mAdapter == null) {
                Log.e(TAG, "mPPMTListener.messageReceived() : mAdapter == null");
                return;
            }

            // getPostionOfType returns -1 when no card of that type is in the adapter.
            int position = mAdapter.getPostionOfType(Cards.TYPE_PPMT);
            if (PepperMintManager.getPpmtListSize() == 0) {
                if (position != -1) {
                    Log.d(TAG, "mPPMTListener.messageReceived() : remove PPMT card");
                    mAdapter.getCardsData().remove(position);
                    mAdapter.notifyItemRemoved(position);
                }
            } else {
                if (position == -1) {
                    Log.d(TAG, "mPPMTListener.messageReceived() :  insert PPMT card");
                    // The card goes at index 0, or at index 1 when a tips card holds index 0, so a
                    // tip stays first. Example: list [tip, earbud] gives [tip, PPMT, earbud].
                    int defaultIndex = 0;
                    if (Cards.isTipsCard(mAdapter.getItemViewType(defaultIndex))) {
                        defaultIndex = defaultIndex + 1;
                    }
                    mAdapter.getCardsData().add(defaultIndex, Cards.getInstance(Cards.TYPE_PPMT, InfoTabFragment.this));
                    mAdapter.notifyItemInserted(defaultIndex);
                } else {
                    mAdapter.notifyItemChanged(position);
                }
                // Scrolls to the PPMT card after it is inserted or changed.
                setPosition();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");

        mView = inflater.inflate(R.layout.activity_tab_info, container, false);

        list = new ArrayList<>();
        mAdapter = new CardMultiViewTypeAdapter(list, mContext);

        // 1 = vertical orientation
        final CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(mContext, 1, false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Swipe and drag on cards are handled by CardItemTouchHelperCallback acting on mAdapter.
        ItemTouchHelper.Callback callback = new CardItemTouchHelperCallback(mAdapter);
        mTouchHelper = new ItemTouchHelper(callback);
        mTouchHelper.attachToRecyclerView(mRecyclerView);
        // Applies the padding for the connection state known so far, because SPP events may arrive
        // before the view exists.
        enableRecyclerViewTopPadding(mIsConnected);

        // The tip and update cards take this fragment so they can call back into it.
        // insertCardView later reuses these instances.
        swupdateCard = new SWUpdateCard(this);
        tipCard = new TipCard(this);
        syncTrackCard = new SyncTrackCard(this);
        transferTrackCard = new TransferTrackCard(this);
        changingPlaylistsCard = new ChangingPlaylistsCard(this);
        cleanEarwaxCard = new CleanEarWaxCard(this);

        earbudCard = new EarbudCard();
        volumeCard = new VolumeCard(this);
        healthCard = new HealthCard();
        musicCard = new MusicCard();
        playMusicFromCard = new PlayMusicFromCard(this);

        list.clear();
        // Phones take 6 entries from the saved order and tablets take 5. The saved array must hold
        // at least that many entries, or the loop throws ArrayIndexOutOfBoundsException.
        int cardCount = 6;
        if (Utilities.isTablet()) {
            cardCount = 5;
        }

        int[] arrayCardHistory = new int[cardCount];
        int[] savedCardsArray = Util.getCardOrderPref();
        for (int i = 0; i < cardCount; i++) {
            list.add(i, Cards.getInstance(savedCardsArray[i], this));
        }
        // With no PPMT content, the first PPMT card found is removed. mPPMTListener inserts it
        // again once content arrives.
        if (PepperMintManager.getPpmtListSize() == 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == Cards.TYPE_PPMT) {
                    list.remove(i);
                    break;
                }
            }
            mAdapter.getCardPosition();
        }

        // Tablets drop the first health card. Example: a tablet order of 5 cards that includes
        // PPMT and health, with an empty PPMT list, leaves 3 cards.
        if (Utilities.isTablet()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == Cards.TYPE_HEALTH) {
                    list.remove(i);
                    break;
                }
            }
        }

        for (int i = 0; i < list.size(); i++) {
            Log.d(TAG, "list(" + i + ")::" + list.get(i).getType());
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()::SDK Version " + Build.VERSION.SDK_INT);

        mActivity = getActivity();
        mContext = getActivity().getApplicationContext();

        mConnectIntentFilter = new IntentFilter();
        mConnectIntentFilter.addAction("com.samsung.accessory.beans.service.action.OTG_MOUNTED");
        mConnectIntentFilter.addAction("com.samsung.accessory.beans.service.action.OTG_UNMOUNTED");
        mConnectIntentFilter.addAction("com.sec.samsung.FINISH_DISCONNECTED_BT");
        mConnectIntentFilter.addAction("com.samsung.accessory.beans.service.action_start_change_main_device");
        mConnectIntentFilter.addAction("com.samsung.accessory.beans.service.action_stop_change_main_device");

        mChangingPlaylistIntentFilter = new IntentFilter();
        mChangingPlaylistIntentFilter.addAction("com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_MUSIC_LIST_DB");
        mChangingPlaylistIntentFilter.addAction("com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_PLAYLIST_INDEX");

        Util.checkVoiceNotificationSupported(mContext);

        // API 23 and above get a background-coloured status bar with dark icons. API 21 and 22
        // only get a colour. Older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mActivity.getWindow().setStatusBarColor(Util.getColor(R.color.background));
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mActivity.getWindow().setStatusBarColor(Util.getColor(R.color.indicator_bar_color_los));
        }

        // This fragment listens for FOTA dialog dismissals and cancels, and receives the results
        // of FOTAUpdateIntentService through mFOTAResultReceiver.
        mFOTADialogManager = new FOTADialogManager(mActivity);
        mFOTADialogManager.setListener(this);
        mFOTAResultReceiver = new FOTAIntentServiceResultReceiver(new Handler());
        mFOTAResultReceiver.setResultReceiver(this);
        // The listener lets PPMT content updates change the cards. onDestroy clears it.
        PepperMintManager.setPpmtListener(mPPMTListener);
        // Content unpacked by earlier downloads, as the end of a download reads it.
        PepperMintManager.setPpmtContentList(mContext, "init");
    }

    @Override
    public void onStart() {
        // Rebinds four fixed adapter positions and binds the remote service. If the service is
        // still null, mIsConnected keeps its previous value.
        super.onStart();
        Log.i(TAG, "onStart()");
        mAdapter.notifyItemChanged(6);
        mAdapter.notifyItemChanged(5);
        mAdapter.notifyItemChanged(4);
        mAdapter.notifyItemChanged(7);
        mRemoteService = MainTabActivity.getInstance().remoteService;
        mFOTAMainManager = FOTAMainManager.getInstance();
        mFOTANotificationManager = FOTANotificationManager.getInstance();

        try {
            if (mRemoteService != null) {
                mIsConnected = mRemoteService.isConnected(mBTAddress);
                enableRecyclerViewTopPadding(mIsConnected);
            }
            Log.d(TAG + "_FOTA", "mIsConnected: " + mIsConnected);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setPosition() {
        // Scrolls the list to wherever the PPMT card currently sits.
        mRecyclerView.scrollToPosition(mAdapter.getPostionOfType(Cards.TYPE_PPMT));
    }

    public void smoothScrollToCard(int type) {
        // Does nothing when no card of that type is in the list.
        int position = mAdapter.getPostionOfType(type);

        if (position != -1) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    public void dismissCardView(int type) {
        // Removes every card of the given type and re-runs setCardPriority after each removal. A
        // negative type such as the -1 "none" value is a no-op. The nested setCardPriority call
        // sees whatever mCurShowingCard the caller has already stored.
        Log.i(TAG, "dismissCardView()::" + type);

        if (type > -1) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                if (mAdapter.getItemViewType(i) == type) {
                    mAdapter.onItemDismiss(i);
                    setCardPriority();
                }
            }
        }
    }

    public void insertCardView(int type, int position) {
        // Inserts the stored card object for a tip or update type at the given position, scrolls
        // to it and logs an IT02G event keyed by the card's TIPS_CARD entry. Any other type
        // returns before inserting, scrolling or logging.
        Log.i(TAG, "insertCardView():: " + type + " , " + position);

        String gsimLogKeyTips = "";

        switch (type) {
            case Cards.TYPE_SW_UPDATE:
                mAdapter.onItemInsert(position, swupdateCard);
                gsimLogKeyTips = GsimFeatureList.TIPS_CARD[0];
                break;
            case Cards.TYPE_TIP_OOBE:
                mAdapter.onItemInsert(position, tipCard);
                gsimLogKeyTips = GsimFeatureList.TIPS_CARD[1];
                break;
            case Cards.TYPE_TIP_SYNC:
                mAdapter.onItemInsert(position, syncTrackCard);
                gsimLogKeyTips = GsimFeatureList.TIPS_CARD[2];
                break;
            case Cards.TYPE_TIP_TRANSFER:
                mAdapter.onItemInsert(position, transferTrackCard);
                gsimLogKeyTips = GsimFeatureList.TIPS_CARD[3];
                break;
            case Cards.TYPE_TIP_CHANGING_PLAYLISTS:
                mAdapter.onItemInsert(position, changingPlaylistsCard);
                gsimLogKeyTips = GsimFeatureList.TIPS_CARD[4];
                break;
            case Cards.TYPE_TIP_CLEAN_EARWAX:
                mAdapter.onItemInsert(position, cleanEarwaxCard);
                gsimLogKeyTips = GsimFeatureList.TIPS_CARD[5];
                break;
            default:
                return;
        }

        mRecyclerView.scrollToPosition(position);

        new GsimLoggerUtil.Builder("IT02G")
                .setExtra(gsimLogKeyTips).buildAndSend();
    }

    public void sendGSIMLoggingData(int type, int user_action) {
        // Uses the same type-to-key mapping as insertCardView. OK_BUTTON logs IT03G, plus MT01G
        // for the transfer tip. Any other action logs IT04G. Unknown types log nothing.
        Log.i(TAG, "sendGSIMLoggingData():: " + type + " , " + user_action);

        String gsimLogKeyTips = "";

        switch (type) {
            case Cards.TYPE_SW_UPDATE:
                gsimLogKeyTips = GsimFeatureList.TIPS_CARD[0];
                break;
            case Cards.TYPE_TIP_OOBE:
                gsimLogKeyTips = GsimFeatureList.TIPS_CARD[1];
                break;
            case Cards.TYPE_TIP_SYNC:
                gsimLogKeyTips = GsimFeatureList.TIPS_CARD[2];
                break;
            case Cards.TYPE_TIP_TRANSFER:
                gsimLogKeyTips = GsimFeatureList.TIPS_CARD[3];
                break;
            case Cards.TYPE_TIP_CHANGING_PLAYLISTS:
                gsimLogKeyTips = GsimFeatureList.TIPS_CARD[4];
                break;
            case Cards.TYPE_TIP_CLEAN_EARWAX:
                gsimLogKeyTips = GsimFeatureList.TIPS_CARD[5];
                break;
            default:
                return;
        }

        if (user_action == Cards.OK_BUTTON) {
            new GsimLoggerUtil.Builder("IT03G")
                    .setExtra(gsimLogKeyTips).buildAndSend();

            if (type == Cards.TYPE_TIP_TRANSFER) {
                new GsimLoggerUtil.Builder("MT01G")
                        .setExtra(GsimFeatureList.MUSIC_TRANSFER_ENTRY_PATH[2]).buildAndSend();
            }
        } else {
            new GsimLoggerUtil.Builder("IT04G")
                    .setExtra(gsimLogKeyTips).buildAndSend();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        mBTAddress = MainTabActivity.getInstance().getDeviceId_2();
        Log.d(TAG, "mBTAddress = " + mBTAddress);

        String aliasName = null;
        if (mBtAdapter == null) {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        DeviceRegistryData ddata = MainTabActivity.getInstance().getDeviceRegistryDataByDeviceId(mBTAddress);

        if (ddata != null) {
            aliasName = ddata.deviceName;
        }

        String deviceName = MainTabActivity.getInstance().getDeviceName(mBTAddress);

        Log.d(TAG, "getAliasName = " + aliasName);
        Log.d(TAG, "getDeviceName = " + deviceName);

        // The registry is updated only when both names are known and differ. The new name comes
        // from getDeviceName. If either name is null, nothing changes.
        if (aliasName != null && deviceName != null) {
            if (!aliasName.equals(deviceName)) {
                MainTabActivity.getInstance().updateDeviceName(mBTAddress, deviceName);
            } else {
                Log.d(TAG, "set AliasName = " + aliasName);
            }
        } else {
            Log.d(TAG, "onActivityCreated() set deviceName = " + deviceName);
        }

        // This connection query only logs. mIsConnected itself is set in onStart and by the SPP
        // callbacks.
        if (MainTabActivity.getInstance() != null) {
            mRemoteService = MainTabActivity.getInstance().remoteService;
            Log.d(TAG, "load remoteservice = " + mRemoteService);

            if (mRemoteService != null) {
                try {
                    boolean isConnected = mRemoteService.isConnected(mBTAddress);
                    if (isConnected) {
                        Log.d(TAG, "======================================================================connected");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "remote service is null.");
            }
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        mAdapter.getCardPosition();

        if (mConnectBroadcastReceiver != null) {
            mContext.unregisterReceiver(mConnectBroadcastReceiver);
            Log.d(TAG, "unregisterReceiver - mConnectBroadcastReceiver");
        }
        if (mFOTAResultBroadcastReceiver != null) {
            mContext.unregisterReceiver(mFOTAResultBroadcastReceiver);
            Log.d(TAG, "unregisterReceiver - mFOTAResultBroadcastReceiver");
        }
        if (mChangingPlaylistsBroadcastReceiver != null) {
            mContext.unregisterReceiver(mChangingPlaylistsBroadcastReceiver);
            Log.d(TAG, "unregisterReceiver - mPlayMusicFromStatusBroadcastReceiver");
        }
        // Cards are re-evaluated after the receivers are gone, so the top card matches the state
        // at the moment of pausing.
        setCardPriority();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");

        mAdapter.notifyItemChanged(mAdapter.getPostionOfType(Cards.TYPE_EARBUD));
        mAdapter.notifyItemChanged(mAdapter.getPostionOfType(Cards.TYPE_HEALTH));
        mContext.registerReceiver(mConnectBroadcastReceiver, mConnectIntentFilter, "com.samsung.accessory.beansmgr.permission.SIGNATURE", null);
        mContext.registerReceiver(mChangingPlaylistsBroadcastReceiver, mChangingPlaylistIntentFilter, null, null);
        mBTAddress = MainTabActivity.getInstance().getDeviceId_2();

        // When the activity returns an empty device id, the address stored in preferences is used
        // instead.
        if ("".equals(mBTAddress)) {
            Log.d(TAG, "getDeviceId is : " + mBTAddress);
            mBTAddress = Util.getBTAddressPerf(mContext);
        }

        Log.d(TAG, "mBTAddress = " + mBTAddress);

        String aliasName = null;
        DeviceRegistryData ddata = MainTabActivity.getInstance().getDeviceRegistryDataByDeviceId(mBTAddress);

        if (ddata != null) {
            aliasName = ddata.deviceName;
        }

        String deviceName = MainTabActivity.getInstance().getDeviceName(mBTAddress);

        Log.d(TAG, "getAliasName = " + aliasName);
        Log.d(TAG, "getDeviceName = " + deviceName);

        if (aliasName != null && deviceName != null) {
            if (!aliasName.equals(deviceName)) {
                MainTabActivity.getInstance().updateDeviceName(mBTAddress, deviceName);
            } else {
                Log.d(TAG, "onResume() set AliasName = " + aliasName);
            }
        } else {
            Log.d(TAG, "onResume() set deviceName = " + deviceName);
        }

        initializeFOTAUpdate();
    }

    /**
     * Clears the running flag, re-evaluates cards and registers the FOTA result receiver, which
     * onPause unregisters. It then shows the dialog for the current FOTA status.
     */
    private void initializeFOTAUpdate() {
        mIsFOTAIntentServiceRunning = false;
        setCardPriority();

        // Set Broadcast Receiver.
        IntentFilter downloadIntentFilter = new IntentFilter();
        downloadIntentFilter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_AVAILABLE");
        downloadIntentFilter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADED");
        downloadIntentFilter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_DONE");
        downloadIntentFilter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_INIT");

        Log.d(TAG, "registerReceiver - mFOTAResultBroadcastReceiver");
        mContext.registerReceiver(mFOTAResultBroadcastReceiver, downloadIntentFilter, null, null);

        int status = mFOTAMainManager.checkCurrentFOTAStatus(mActivity, mIsNewFragmentCreated);

        // For status 11 or 16 the first tab is selected before the dialog is shown.
        if (status == 11 || status == 16) {
            MainTabActivity.getInstance().selectTab(0);
        }

        mFOTADialogManager.showSelectedDialog(status);
        // Every later resume passes false to checkCurrentFOTAStatus.
        mIsNewFragmentCreated = false;
    }

    /**
     * Shows the marketing consent dialog unless one is already showing. OK stores the checkbox
     * state, shows a toast and dismisses the dialog.
     */
    private void showMarketingAgreeDialog() {
        if ((mMarketingAgreeDialog != null) && mMarketingAgreeDialog.isShowing()) {
            Log.d(TAG, "Marketing Agree Dialog is showing.");
            return;
        }
        mMarketingAgreeDialog = new CustomDialog(mActivity, 9);
        mMarketingAgreeDialog.setTitleText(mContext.getString(R.string.marketing_information_text));

        String content = mContext.getString(R.string.marketing_information_content_text_1);
        mMarketingAgreeDialog.setMessageText(content);
        mMarketingAgreeDialog.setCheckBoxText(R.string.marketing_information_checkbox_text);
        mMarketingAgreeDialog.setOkHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean ischecked = mMarketingAgreeDialog.getChecked();
                PepperMintManager.setMarketingAgree(getActivity().getApplicationContext(), ischecked);
                PepperMintManager.makeToast(getActivity().getApplicationContext(), ischecked);
                if ((mMarketingAgreeDialog != null) && mMarketingAgreeDialog.isShowing()) {
                    mMarketingAgreeDialog.dismiss();
                }
                // Returning false from a Handler.Callback lets the Handler's own handleMessage run
                // as well.
                return false;
            }
        }));
        mMarketingAgreeDialog.show();
    }

    /**
     * Starts the sell-out info update once, and only when the device is connected and coupled and
     * no SO task is running. If these conditions fail, the next call tries again.
     */
    private void checkDeviceVersionInfo() {
        if (!mIsPreBtConnected) {
            Log.d(TAG, "checkDeviceVersionInfo() - mIsPreBtConnected: "+mIsPreBtConnected);
            if (FOTAMainManager.getInstance().checkBTConnectionAndCoupled() && !SOAgentServiceUtil.getSOTaskRunning()) {
                SOAgentServiceUtil.checkSellOutInfoUpdate();
                mIsPreBtConnected = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        mConnectHandler = null;
        mAdapter.getCardPosition();
        mIsNewFragmentCreated = false;
        PepperMintManager.setPpmtListener(null);
        if (ppmtCard != null) {
            ppmtCard.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
    }

    @Override
    protected void customizeActionBar() {
        Log.i(TAG, "customizeActionBar()");

        if (mActionBarHelper == null) {
            Log.d(TAG, "customizeActionBar::mActionBarHelper is null.. return.");
            return;
        }

        mActionBarHelper.showActionBar();
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.hideActionBarUpButton();
        mActionBarHelper.setDisabelDefaultButton(true);
        mActionBarHelper.setDisableBgDivider(true);
    }

    /**
     * Syncs the top contextual card with selectCardToBeShown. Example: connected, current -1,
     * selected 8 gives mCurShowingCard 8 and inserts card 8 at index 0. If the selection stays 8,
     * nothing changes. If it becomes -1, or the device disconnects, card 8 is dismissed and the
     * current value becomes -1.
     */
    private void setCardPriority() {
        boolean isRemoveCard = true;

        if (mIsConnected) {
            int selectedCard = selectCardToBeShown();
            Log.d(TAG, "mCurShowingCard: " + mCurShowingCard + " , selectedCard: " + selectedCard);

            if (selectedCard > -1 && (selectedCard != mCurShowingCard)) {
                int prevCard = mCurShowingCard;
                // mCurShowingCard is updated before the old card is dismissed, because
                // dismissCardView calls back into this method and the nested call must see the new
                // card as current.
                mCurShowingCard = selectedCard;
                if (prevCard > -1) {
                    dismissCardView(prevCard);
                }
                insertCardView(selectedCard, 0);
                isRemoveCard = false;
            } else if (selectedCard == -1) {
                isRemoveCard = true;
            } else {
                isRemoveCard = false;
            }
        }

        if (isRemoveCard) {
            dismissCardView(mCurShowingCard);
            mCurShowingCard = -1;
        }
    }

    /**
     * Picks the type for the top card in fixed priority order: software update 0, first-use tip 1,
     * sync tip 8, changing-playlists tip 10, transfer tip 9, earwax tip 11, otherwise -1. Each tip
     * is skipped when its DNS preference is set.
     */
    private int selectCardToBeShown() {
        boolean isPlayingFromMedia = false;

        try {
            // A media path state of 1 only suppresses the changing-playlists tip. A
            // RemoteException leaves the flag false.
            if (mRemoteService != null && mRemoteService.getDeviceMediaPathState() == 1) {
                isPlayingFromMedia = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "mPlayMusicFrom::" + isPlayingFromMedia);

        // The update card wins whenever the device is connected and coupled, the FOTA process was
        // not closed on purpose, and the home update preference is set.
        if (FOTAMainManager.getInstance().checkBTConnectionAndCoupled()
                && !Util.getFOTAProcessIsIntentionallyClosed()
                && Util.getHomeSwUpdateDNSValue()) {
            return 0;
        }

        mBTAddress = MainTabActivity.getInstance().getDeviceId_2();

        if (Util.getFirstOobeTip(mContext) && !Util.getHomeTipsDNSValue(mContext)) {
            // If first oobe and contextual tips showing flag is on, select tips card to be shown ahead of others.
            return 1;
        } else if (!Util.getSyncTrackDNSValue() && MusicFwPreference.getOtgMusicSyncState(mContext) == 0) {
            return 8;
        } else if (!Util.getChangingPlaylistsDNSValue() && !isPlayingFromMedia
                && (MusicFwPreference.getIsEverPlaylistChanged(mContext)
                || MusicFwPreference.getIsEverPlaylistEdited(mContext))) {
            return 10;
        } else if (!Util.getTransferTrackDNSValue()
                && MusicFwPreference.getNeverTransferTracks(mContext)
                && Util.isSamsungDevice()
                && getMusicFileList()) {
            return 9;
        } else if (!Util.getCleanEarwaxDNSValue()) {
            long lastSavedTime = Util.getCleanEarwaxShowingTime();
            long curTime = System.currentTimeMillis();
            long diffTime = (curTime - lastSavedTime);
            // Whole days since the earwax card was last shown. Example: a difference of
            // 2,592,000,000 ms divided by 86,400,000 gives 30.
            long diffDays = diffTime / (1000 * 60 * 60 * 24);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Log.d(TAG, "CleanEarwaxCard::lastShowingTime::" + dateFormat.format(lastSavedTime));
            Log.d(TAG, "CleanEarwaxCard::curTime::" + dateFormat.format(curTime));
            Log.d(TAG, "CleanEarwaxCard::diffTime::" + diffDays);

            // The earwax tip shows if it was never shown (stored time 0), or after 30 or more days
            // while it has been shown fewer than 5 times. Example: 45 days and count 2 returns 11.
            // 45 days and count 5 returns -1.
            if ((diffDays >= 30 && Util.getCleanEarwaxShowingCount() < 5) || lastSavedTime == 0) {
                return 11;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Returns true when the external audio MediaStore table has at least one row. A null cursor
     * counts as no music, and the cursor is closed before the method returns.
     */
    private boolean getMusicFileList() {
        boolean hasMusic = false;
        int fileSize = 0;

        Cursor c = mContext.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);

        if (c != null && c.getCount() > 0) {
            hasMusic = true;
            fileSize = c.getCount();
        }
        if (c != null) {
            c.close();
        }

        Log.d(TAG, "getMediaFileList()::" + hasMusic + " / " + fileSize);

        return hasMusic;
    }

    @Override
    public void onDismissFOTADialog(int dialogId) {
        Log.d(TAG, "onDismissFOTADialog: " + dialogId);

        switch (dialogId) {
            case 3:
                int FOTAStatus = Util.getFOTAStatus();
                Log.d(TAG, String.format(Locale.US, "FOTA status: 0x%X ", FOTAStatus));
                // Below 57346 a non-click FOTA start runs and the dialog for its result is shown.
                if (FOTAStatus < 57346) {
                    int status = startFOTAProcess(false);
                    mFOTADialogManager.showSelectedDialog(status);
                } else {
                    // Otherwise 0x10 is added to the stored status before it is rechecked.
                    // Example: 57346 becomes 57362.
                    FOTAStatus += 0x10;
                    Util.setFOTAStatus(FOTAStatus);
                    int status = mFOTAMainManager.checkCurrentFOTAStatus(getActivity(), mIsNewFragmentCreated);
                    mFOTADialogManager.showSelectedDialog(status);
                }
                break;
            case 11:
                Util.setFOTAStatus(57344);
                setCardPriority();
                break;

            case 15:
                mFOTAMainManager.startProgressActivity(mActivity, 57351);
                break;
        }
    }

    @Override
    public void onCancelFOTADialog(int dialogId) {
        Log.d(TAG, "onCancelFOTADialog: " + dialogId);
        switch (dialogId) {
            case 2:
                mIsFOTAIntentServiceRunning = false;
                break;
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        Log.d(TAG, String.format(Locale.US, "onReceiveResult() - resultCode: 0x%X", resultCode));

        switch (resultCode) {
            case FOTAUpdateIntentService.Response_Type.RESPONSE_DEVICE_SW_SIZE: {
                long firmwareSize = resultData.getLong("resultData");
                mFOTADialogManager.closeDialog();
                Log.d(TAG, "Response_Type.RESPONSE_DEVICE_SW_SIZE - binarySize: " + firmwareSize);

                // A size of at most 209715200 opens the progress screen with status 57344. A
                // larger size shows dialog 12. A size of zero or less only closes the connecting
                // dialog.
                if (firmwareSize > 0) {
                    if (firmwareSize <= 209715200L) {
                        mFOTAMainManager.startProgressActivity(mActivity, 57344);
                    } else {
                        mFOTADialogManager.showSelectedDialog(12);
                    }
                }
                break;
            }
            case FOTAUpdateIntentService.Response_Type.RESPONSE_DEVICE_SW_VERSION: {

                int checkState = resultData.getInt("resultData");
                // A successful version check sets the home update preference, which makes
                // selectCardToBeShown prefer the update card. The notification then depends on the
                // automatic-download setting. Any other state shows the cancelled notification.
                if (checkState == FOTAUpdateIntentService.Response_Type.RESPONSE_OK) {
                    Log.d(TAG, "FOTAUpdateIntentService.Response_Type.RESPONSE_OK");
                    Util.setHomeSwUpdateDNSValue(true);
                    if (Util.getDownloadUpdateAutomatically()) {
                        mFOTANotificationManager.showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_DOWNLOADING);
                    } else {
                        mFOTANotificationManager.showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_AVAILABLE);
                    }
                } else {
                    mFOTANotificationManager.showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_CANCELED);
                    Log.d(TAG, "FOTAUpdateIntentService.Response_Type.RESPONSE_FAIL");
                }
                break;
            }
        }
        mIsFOTAIntentServiceRunning = false;
    }

    /**
     * Returns the dialog status the caller should show: 5 or 8 for check results 2 or 3, otherwise
     * 0. On a card click the dialog is also shown here. With result 1, work goes to the intent
     * service or the progress screen, and the status stays 0.
     */
    public int startFOTAProcess(boolean bIsCardClciked) {
        if (mIsFOTAIntentServiceRunning) {
            Log.d(TAG, "FOTA Intent Service is running");
            return 0;
        }

        int status = 0;

        if (getActivity() != null) {
            int checkStatus = mFOTAMainManager.checkFOTADownloadingProcessIsAvailable();
            Log.d(TAG, "checkStatus: " + checkStatus + " , bIsCardClicked: " + bIsCardClciked);

            switch (checkStatus) {
                case 2:
                    status = 5;
                    if (bIsCardClciked) {
                        mFOTADialogManager.showSelectedDialog(status);
                    }
                    break;

                case 1: {
                    if (bIsCardClciked) {
                        int fotaStatus = Util.getFOTAStatus();
                        int failedCount = Util.getFailedToCopyCount();

                        Log.d(TAG, String.format(Locale.US, "getFOTAStatus: 0x%X , failedCount: %d", fotaStatus, failedCount));

                        // Copy failures or status 57352 show dialog 15. Dismissing that dialog
                        // opens the progress screen with 57351 in onDismissFOTADialog.
                        if (failedCount > 0 || fotaStatus == 57352) {
                            mFOTADialogManager.showSelectedDialog(15);
                        } else {
                            // Below 57347 the size is requested from the service. Otherwise the
                            // stored download size is reused, and the progress screen opens only
                            // when that size is above 0 and at most 209715200.
                            if (fotaStatus < 57347) {
                                startDeviceSwManagerIntentService(FOTAUpdateIntentService.Request_Type.REQUEST_DEVICE_SW_SIZE);
                            } else {
                                long binarySize = Util.getLatestSWVersionDownloadSize();
                                if (binarySize > 0 && binarySize <= 209715200L) {
                                    mFOTAMainManager.startProgressActivity(mActivity, fotaStatus);
                                }
                            }
                        }
                    } else {
                        // A call that is not a card click always asks the service for the size.
                        startDeviceSwManagerIntentService(FOTAUpdateIntentService.Request_Type.REQUEST_DEVICE_SW_SIZE);
                    }
                    break;
                }

                case 3:
                    status = 8;
                    if (bIsCardClciked) {
                        mFOTADialogManager.showSelectedDialog(status);
                    }
                    break;
            }
        }
        return status;
    }

    /**
     * Shows connecting dialog 2 and the checking notification, marks the service as running and
     * starts FOTAUpdateIntentService. The request type and the result receiver travel as intent
     * extras, and the answer arrives in onReceiveResult.
     */
    private void startDeviceSwManagerIntentService(int requestType) {

        // Show connecting Dialog.
        mFOTADialogManager.showSelectedDialog(2);
        mFOTANotificationManager.showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_CHECKING);
        // Recreates the result receiver if it is missing, so the service always has a receiver to
        // answer to.
        if (mFOTAResultReceiver == null) {
            mFOTAResultReceiver = new FOTAIntentServiceResultReceiver(new Handler());
            mFOTAResultReceiver.setResultReceiver(this);
        }
        mIsFOTAIntentServiceRunning = true;
        Log.d(TAG, String.format(Locale.US, "startIntentService: 0x%X", requestType));

        Intent intent = new Intent(mContext, FOTAUpdateIntentService.class);
        intent.putExtra("FOTAUpdateIntentService.Messenger", mFOTAResultReceiver);
        intent.putExtra("requestType", requestType);

        RenteVikUtil.startService(mContext, intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach()");
        MainTabActivity.getInstance().addCMHandler(mCMHandler);
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach()");
        if (MainTabActivity.getInstance() != null) {
            MainTabActivity.getInstance().removeCMHandler(mCMHandler);
        }
        super.onDetach();
    }

    public void addHandler() {
        // Adds mCMHandler again when checkCMHandler returns true.
        Log.d(TAG, "addHandler()");
        if (MainTabActivity.getInstance().checkCMHandler(mCMHandler)) {
            Log.d(TAG, "addHandler in addHandler()");
            MainTabActivity.getInstance().addCMHandler(mCMHandler);
        }
    }

    /**
     * Adds 8 dp of top padding while connected and removes it otherwise. The scroll offset is read
     * before the padding changes, so a list that was at the top is scrolled back to position 0
     * after the padding grows. Calls made before onCreateView only log a warning.
     */
    private void enableRecyclerViewTopPadding(boolean enable) {
        Log.d(TAG, "enableRecyclerViewTopPadding() : " + enable);
        if (mRecyclerView != null) {
            boolean top = mRecyclerView.computeVerticalScrollOffset() == 0; // Top
            int paddingPx = enable ? (int) MusicFwUiUtil.DP_TO_PX(8) : 0;
            mRecyclerView.setPadding(0, paddingPx, 0, 0);
            if (enable && top) {
                mRecyclerView.getLayoutManager().scrollToPosition(0);
            }
        } else {
            Log.w(TAG, "enableRecyclerViewTopPadding() : mRecyclerView == null");
        }
    }
}
