/*
 * Shows and changes which source plays music, the phone or the connected earbuds, as a card on the
 * info tab. Each refresh, whether from onCreate, updateUI or a service message on mCMHandler, goes
 * through setConnected or setDisconnected. These read the media path state and the coupled flag
 * from the remote service, then set highlighting, opacity, enabled state and accessibility text.
 * Taps reach setOnClickListener, which either switches to the phone at once or first asks for
 * confirmation before switching to the earbuds. A MediaPathChanger carries out each switch while a
 * blocking progress dialog is shown, and its callbacks update the highlight.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.service.DeviceStateManager;
import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.service.MediaPathChanger;
import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.InfoTabFragment;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.util.CustomDialog;

public class PlayMusicFromCard extends Cards {
    private static final String TAG = "Beans_PlayMusicFromCard";

    /**
     * Full drawable alpha, used while the card is active.
     */
    private static final int OPACITY_100 = 255;
    /**
     * Dimmed drawable alpha: 102 of 255 is 0.4, matching the 0.4f text alpha set in setDimmedCard.
     */
    private static final int OPACITY_40 = 102;

    /**
     * Set in onCreate and by the SPP callbacks in mCMHandler. It decides whether each refresh goes
     * to setConnected or setDisconnected, and it gates every click.
     */
    private boolean mIsConnected = false;

    /**
     * Read from DeviceStateManager in setConnected only. It keeps its last value while
     * disconnected.
     */
    private boolean isCoupled;

    private Context mContext;
    private PlayMusicFromCardViewHolder mViewHolder;
    private Drawable alpha;
    /**
     * True when the media path reads as phone. Only setConnected writes this field; the same read
     * in setDisconnected goes to a local variable.
     */
    private boolean mPhoneMediaPathState;
    private IBTRemoteService mRemoteService;
    private InfoTabFragment mInfoTab;
    private ProgressDialog mProgressDialog;
    private CustomDialog mFromPhoneDialog = null;
    private CustomDialog mFromGearDialog = null;

    /**
     * One listener serves all three layouts and tells them apart by view id, so the child images
     * and texts are made non-clickable in onCreate. Without that, taps on them would not reach
     * these ids. Taps only act while connected. When coupled, a tap on the side that is not
     * selected starts a switch and a tap on the selected side does nothing. When not coupled, any
     * tap shows the description toast.
     */
    private View.OnClickListener setOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            final String msg = mContext.getString(R.string.play_music_from_desc);

            if (id == mViewHolder.mFromPhonelayout.getId()) {
                Log.i(TAG, "Click Phone img::" + isCoupled + " / " + mPhoneMediaPathState);
                // Switching to the phone starts right away, with no confirmation.
                if (mIsConnected && isCoupled && !mPhoneMediaPathState) {
                    changeGearToPhone();
                } else if (mIsConnected && !isCoupled) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            } else if (id == mViewHolder.mFromGearlayout.getId()) {
                Log.i(TAG, "Click Gear img::" + isCoupled + " / " + mPhoneMediaPathState);
                // Switching to the earbuds goes through a confirmation dialog first.
                if (mIsConnected && isCoupled && mPhoneMediaPathState) {
                    showFromPhoneToGearDialog();
                } else if (mIsConnected && !isCoupled) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            } else if (id == mViewHolder.mContentAreaLayout.getId()) {
                Log.i(TAG, "Uncoupled()::Click Content area.");
                if (mIsConnected && !isCoupled) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Caches the card's views once per inflated layout. The cast in onCreate and updateUI expects
     * a holder built by createViewHolder.
     */
    public static class PlayMusicFromCardViewHolder extends Cards.CardViewHolder {
        public CardView cardView;
        public TextView cardName;
        public LinearLayout mContentAreaLayout;
        public LinearLayout mFromPhonelayout;
        public LinearLayout mFromGearlayout;
        public ImageView mFromPhoneImg;
        public ImageView mFromGearImg;
        public TextView mFromPhoneTxt;
        public TextView mFromGearTxt;

        public PlayMusicFromCardViewHolder(Context context, View view) {
            super(context, view);
            cardView = (CardView) view.findViewById(R.id.play_music_from_card_view);
            cardName = (TextView) view.findViewById(R.id.card_name_txt);
            mContentAreaLayout = (LinearLayout) view.findViewById(R.id.content_area);
            mFromPhonelayout = (LinearLayout) view.findViewById(R.id.left_phone_layout);
            mFromGearlayout = (LinearLayout) view.findViewById(R.id.right_gear_layout);
            mFromPhoneImg = (ImageView) view.findViewById(R.id.left_phone_img);
            mFromGearImg = (ImageView) view.findViewById(R.id.right_gear_img);
            mFromPhoneTxt = (TextView) view.findViewById(R.id.left_phone_txt);
            mFromGearTxt = (TextView) view.findViewById(R.id.right_gear_txt);
        }
    }

    public PlayMusicFromCard(InfoTabFragment infoTab) {
        super(TYPE_PLAY_MUSIC_FROM);
        mIsConnected = false;
        mInfoTab = infoTab;
    }

    /**
     * Inflates without attaching to the parent, because the list that owns the card attaches the
     * view itself.
     */
    public static CardViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.card_view_play_music_from, parent, false);
        return new PlayMusicFromCardViewHolder(parent.getContext(), view);
    }

    @Override
    protected void onCreate(Context context, CardViewHolder cardViewHolder) {
        super.onCreate(context, cardViewHolder);
        Log.i(TAG, "onCreate()");

        mContext = context;
        mViewHolder = (PlayMusicFromCardViewHolder) cardViewHolder;
        mRemoteService = ApplicationClass.getRemoteService();

        try {
            // If the call throws, mIsConnected keeps the false set in the constructor and the card
            // is drawn disconnected.
            mIsConnected = mRemoteService.isConnected(Util.getBTAddressPerf(mContext));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        mViewHolder.mFromGearlayout.setOnClickListener(setOnClickListener);
        mViewHolder.mFromPhonelayout.setOnClickListener(setOnClickListener);
        mViewHolder.mContentAreaLayout.setOnClickListener(setOnClickListener);

        if (mIsConnected) {
            setConnected();
        } else {
            setDisconnected();
        }

        // Children are non-clickable and non-focusable so taps and focus land on the enclosing
        // layouts that the listener checks.
        mViewHolder.mFromPhoneImg.setClickable(false);
        mViewHolder.mFromGearImg.setClickable(false);
        mViewHolder.mFromPhoneTxt.setClickable(false);
        mViewHolder.mFromGearTxt.setClickable(false);

        mViewHolder.mFromPhoneImg.setFocusable(false);
        mViewHolder.mFromGearImg.setFocusable(false);
        mViewHolder.mFromPhoneTxt.setFocusable(false);
        mViewHolder.mFromGearTxt.setFocusable(false);
    }

    @Override
    protected void updateUI(Context context, CardViewHolder cardViewHolder) {
        super.updateUI(context, cardViewHolder);
        Log.i(TAG, "updateUI()");

        mViewHolder = (PlayMusicFromCardViewHolder) cardViewHolder;
        if (mIsConnected) {
            setConnected();
        } else {
            setDisconnected();
        }

        mViewHolder.mFromGearlayout.setOnClickListener(setOnClickListener);
        mViewHolder.mFromPhonelayout.setOnClickListener(setOnClickListener);
        mViewHolder.mContentAreaLayout.setOnClickListener(setOnClickListener);
    }

    /**
     * Order matters here. selectedPhone or selectedGear first enables one layout and disables the
     * other. Then both are enabled again, or both are disabled for an uncoupled device. Because of
     * this, repeated taps on the already selected side are blocked by the mPhoneMediaPathState
     * check in the listener, not by the layout's enabled state.
     */
    private void setConnected() {
        // Reset first, so a null service or a RemoteException leaves the earbuds shown as the
        // source.
        mPhoneMediaPathState = false;

        try {
            if (mRemoteService != null) {
                // Media path state 1 means the music is played from the phone
                mPhoneMediaPathState = (mRemoteService.getDeviceMediaPathState() == 1);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Read on every refresh, so a CB_CHANGE_COUPLED_STATUS message needs only to call back
        // into this method.
        isCoupled = DeviceStateManager.getDeviceCoupledState(mContext);
        Log.d(TAG, "setConnected() : mPhoneMediaPathState=" + mPhoneMediaPathState + ", coupled=" + isCoupled);

        if (mPhoneMediaPathState) {
            selectedPhone();
        } else {
            selectedGear();
        }

        mViewHolder.cardName.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color));

        alpha = mViewHolder.mFromPhoneImg.getDrawable();
        alpha.setAlpha(OPACITY_100);
        alpha = mViewHolder.mFromGearImg.getDrawable();
        alpha.setAlpha(OPACITY_100);
        mViewHolder.mFromGearTxt.setAlpha(1.0f);
        mViewHolder.mFromPhoneTxt.setAlpha(1.0f);

        mViewHolder.mFromPhonelayout.setEnabled(true);
        mViewHolder.mFromGearlayout.setEnabled(true);
        // Coupled: the two side layouts take taps and the content area is disabled. Uncoupled:
        // only the content area takes taps, which the listener answers with the description toast.
        if (isCoupled) {
            mViewHolder.mContentAreaLayout.setEnabled(false);
            mViewHolder.mFromPhonelayout.setEnabled(true);
            mViewHolder.mFromPhonelayout.setClickable(true);
            mViewHolder.mFromGearlayout.setEnabled(true);
            mViewHolder.mFromGearlayout.setClickable(true);
        } else {
            setDimmedCard();
            mViewHolder.mContentAreaLayout.setEnabled(true);
            mViewHolder.mFromPhonelayout.setEnabled(false);
            mViewHolder.mFromPhonelayout.setClickable(false);
            mViewHolder.mFromGearlayout.setEnabled(false);
            mViewHolder.mFromGearlayout.setClickable(false);
        }

        // Run last, because it reads isCoupled and mPhoneMediaPathState as set above.
        setVoiceAssistant(true);
    }

    /**
     * Still highlights the current path so the dimmed card shows which source is active. It also
     * disables every tap target and closes any open confirmation dialog.
     */
    private void setDisconnected() {
        // A local variable that hides the field, so the field keeps the value from the last
        // setConnected. The description set below does not depend on it.
        boolean mPhoneMediaPathState = false;
        try {
            if (mRemoteService != null) {
                mPhoneMediaPathState = (mRemoteService.getDeviceMediaPathState() == 1);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "setDisconnected()::" + mPhoneMediaPathState);

        if (mPhoneMediaPathState) {
            selectedPhone();
        } else {
            selectedGear();
        }

        setDimmedCard();
        mViewHolder.mContentAreaLayout.setEnabled(false);
        mViewHolder.mFromPhonelayout.setEnabled(false);
        mViewHolder.mFromPhonelayout.setClickable(false);
        mViewHolder.mFromGearlayout.setEnabled(false);
        mViewHolder.mFromGearlayout.setClickable(false);

        // Closes the earbuds confirmation dialog if the link drops while it is open. Its OK
        // handler also checks the connection again.
        if (mFromGearDialog != null && mFromGearDialog.isShowing()) {
            mFromGearDialog.dismiss();
        }

        if (mFromPhoneDialog != null && mFromPhoneDialog.isShowing()) {
            mFromPhoneDialog.dismiss();
        }

        setVoiceAssistant(false);
    }

    /**
     * Dims the title, icons and labels and disables both side layouts. The callers then set
     * enabled state for themselves.
     */
    private void setDimmedCard() {
        Log.i(TAG, "setDimmedCard");
        mViewHolder.cardName.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color_dim));
        alpha = mViewHolder.mFromPhoneImg.getDrawable();
        alpha.setAlpha(OPACITY_40);
        alpha = mViewHolder.mFromGearImg.getDrawable();
        alpha.setAlpha(OPACITY_40);
        mViewHolder.mFromGearTxt.setAlpha(0.4f);
        mViewHolder.mFromPhoneTxt.setAlpha(0.4f);
        mViewHolder.mFromPhonelayout.setEnabled(false);
        mViewHolder.mFromGearlayout.setEnabled(false);
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the card. It is handed
     * out through getHandler. Every message it acts on redraws the card through setConnected or
     * setDisconnected, based on the connection flag.
     */
    public final Handler mCMHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ServiceCallBack.CB_SPP_NONE:
                    Log.d(TAG, "CB_SPP_NONE(40976)");
                    // The flag is updated before the redraw, because the redraw methods and later
                    // clicks read it.
                    mIsConnected = false;
                    setDisconnected();
                    break;
                case ServiceCallBack.CB_SPP_CONNECTED:
                    Log.d(TAG, "CB_SPP_CONNECTED(40977)");
                    mIsConnected = true;
                    setConnected();
                    break;
                case ServiceCallBack.CB_CHANGE_COUPLED_STATUS:
                    Log.d(TAG, "CB_CHANGE_COUPLED_STATUS(40986)");
                    if (mIsConnected) {
                        setConnected();
                    } else {
                        setDisconnected();
                    }
                    break;
                // A path change made elsewhere is picked up by reading the state from the service
                // again, not from the message.
                case MainTabActivity.HANDLER_MEDIA_PATH_STATE_CHANGED:
                    Log.d(TAG, "HANDLER_MEDIA_PATH_STATE_CHANGED(36868)");
                    if (mIsConnected) {
                        setConnected();
                    } else {
                        setDisconnected();
                    }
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
     * Shows the progress dialog before sending the request, so whichever callback runs afterwards
     * has a dialog to close.
     */
    private void changeGearToPhone() {
        Log.d(TAG, "changeGearToPhone()");
        MediaPathChanger pathChanger = new MediaPathChanger(mInfoTab.getActivity(), 1, new MediaPathChanger.Callback() {
            @Override
            public void onSucceed(Activity act, int requestId) {
                Log.d(TAG, "onSucceed()::" + requestId);
                // Updates the highlight directly. mPhoneMediaPathState is not written here, so the
                // next click check sees the new path only after a redraw reads it from the
                // service.
                selectedPhone();
                closeProgressDialog();

                // Logs the phone direction of the feature list at index 1, while the earbuds
                // switch logs index 0.
                new GsimLoggerUtil.Builder("IT09G").setExtra(GsimFeatureList.PLAY_MUSIC_FROM[1]).buildAndSend();
            }

            @Override
            public void onFailed(Activity act, int requestId, int errorCode) {
                Log.d(TAG, "onFailed()::" + requestId + "/" + errorCode);
                closeProgressDialog();
                // On failure the highlight is left as it was, and only the progress dialog and an
                // error toast are shown.
                MusicFwUiUtil.showToastLong(act, act.getString(R.string.unknown_error_occurred));
            }
        });

        showProgressDialog();
        pathChanger.request(mRemoteService);
    }

    /**
     * Builds the confirmation dialog and keeps it in mFromGearDialog so setDisconnected can close
     * it. On devices that are not Samsung, an extra line is added to the message.
     */
    private void showFromPhoneToGearDialog() {
        Log.d(TAG, "showFromPhoneToGearDialog()");

        String text = mContext.getString(R.string.earbud_card_music_from_phone_to_gear_popup_desc);

        if (!Util.isSamsungDevice()) {
            text = text + "\n" + mContext.getString(R.string.earbud_card_music_from_phone_to_gear_popup_desc_other_devices);
        }

        mFromGearDialog = new CustomDialog(mContext, 3);
        mFromGearDialog.setTitleText(mContext.getString(R.string.earbud_card_music_from_phone_to_gear_popup_title));
        mFromGearDialog.setMessageText(text);
        // Cancel closes the dialog and clears the field, so later null checks do not act on a
        // dialog that is already dismissed.
        mFromGearDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mFromGearDialog != null) {
                    mFromGearDialog.dismiss();
                    mFromGearDialog = null;
                }
            }
        });

        mFromGearDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Checks the connection again, since the link may have dropped while the
                    // dialog was open. If it has, the dialog closes without a switch. If the check
                    // throws, the switch still goes ahead.
                    if (!mRemoteService.isConnected(Util.getBTAddressPerf(mContext))) {
                        if (mFromGearDialog != null) {
                            mFromGearDialog.dismiss();
                            mFromGearDialog = null;
                        }

                        return;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // The dialog closes before the request starts, so the progress dialog is not
                // stacked on top of it.
                if (mFromGearDialog != null) {
                    mFromGearDialog.dismiss();
                    mFromGearDialog = null;
                }

                MediaPathChanger pathChanger = new MediaPathChanger(mInfoTab.getActivity(),
                        0, new MediaPathChanger.Callback() {
                    @Override
                    public void onSucceed(Activity act, int requestId) {
                        Log.d(TAG, "onSucceed()::" + requestId);
                        // As in the phone direction, only the highlight changes here, and the
                        // cached path flag is not updated.
                        selectedGear();
                        closeProgressDialog();

                        new GsimLoggerUtil.Builder("IT09G").setExtra(GsimFeatureList.PLAY_MUSIC_FROM[0]).buildAndSend();
                    }

                    @Override
                    public void onFailed(final Activity act, int requestId, int errorCode) {
                        Log.d(TAG, "onFailed()::" + requestId + "/" + errorCode);
                        closeProgressDialog();
                        MusicFwUiUtil.showToastLong(act, act.getString(R.string.unknown_error_occurred));
                    }
                });

                showProgressDialog();
                pathChanger.request(mRemoteService);
            }
        });
        mFromGearDialog.show();
    }

    /**
     * Closes any earlier dialog first, so at most one is tracked in mProgressDialog. It cannot be
     * cancelled by back or outside touches, so it stays until a MediaPathChanger callback closes
     * it.
     */
    private void showProgressDialog() {
        closeProgressDialog();
        Log.d(TAG, "showProgressDialog()");
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(mContext.getResources().getString(R.string.music_progressing));
        mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Tints the spinner only on API 21 and above. On older versions the default look
                // stays.
                if (Build.VERSION.SDK_INT > 20) {
                    ((ProgressBar) (((ProgressDialog) dialog).findViewById(android.R.id.progress))).getIndeterminateDrawable().setColorFilter(Color.parseColor("#f9a825"), PorterDuff.Mode.SRC_IN);
                }
            }
        });
        mProgressDialog.show();
    }

    /**
     * Safe to call more than once or when no dialog exists. The field is cleared even if the
     * dialog was already hidden.
     */
    private void closeProgressDialog() {
        Log.d(TAG, "closeProgressDialog()");
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    /**
     * Highlights the phone side with the play icon and accent color and shows the earbuds side as
     * idle. This mirrors selectedGear.
     */
    private void selectedPhone() {
        Log.i(TAG, "selectedPhone()");
        mViewHolder.mFromPhoneImg.setImageResource(R.drawable.gm_info_gear_triathlon_phone_play);
        mViewHolder.mFromPhoneTxt.setTextColor(Color.parseColor("#f2951d"));
        mViewHolder.mFromPhonelayout.setEnabled(false);

        mViewHolder.mFromGearImg.setImageResource(R.drawable.gm_info_gear_triathlon_beans);
        mViewHolder.mFromGearTxt.setTextColor(Color.parseColor("#999999"));
        mViewHolder.mFromGearlayout.setEnabled(true);
    }

    private void selectedGear() {
        Log.i(TAG, "selectedGear()");

        mViewHolder.mFromGearImg.setImageResource(R.drawable.gm_info_gear_triathlon_beans_play);
        mViewHolder.mFromGearTxt.setTextColor(Color.parseColor("#f2951d"));
        mViewHolder.mFromGearlayout.setEnabled(false);

        mViewHolder.mFromPhoneImg.setImageResource(R.drawable.gm_info_gear_triathlon_phone);
        mViewHolder.mFromPhoneTxt.setTextColor(Color.parseColor("#999999"));
        mViewHolder.mFromPhonelayout.setEnabled(true);
    }

    /**
     * Sets the spoken text. When disconnected or uncoupled, the whole card reads as dimmed. When
     * coupled, each side layout gets its own text with selected or not selected, depending on
     * mPhoneMediaPathState.
     */
    private void setVoiceAssistant(boolean connection) {
        Log.d(TAG, "setVoiceAssistant()::" + connection + " | mPhoneMediaPathState::" + mPhoneMediaPathState);
        // Cleared first, so a card that goes from dimmed to coupled no longer reads the dimmed
        // text. The side layouts' text is not cleared in the dimmed branches.
        mViewHolder.cardView.setContentDescription(null);

        if (!connection) {
            mViewHolder.cardView.setContentDescription(mContext.getString(R.string.music_play_music_from) + "," + mContext.getString(R.string.tb_dimmed) + mContext.getString(R.string.tb_earbud_card_dimmed_desc));
        } else if (!isCoupled) {
            mViewHolder.cardView.setContentDescription(mContext.getString(R.string.music_play_music_from) + "," + mContext.getString(R.string.tb_dimmed) + mContext.getString(R.string.tb_earbud_card_dimmed_desc));
        } else if (!mPhoneMediaPathState) {
            mViewHolder.mFromGearlayout.setContentDescription(mContext.getString(R.string.music_play_music_from) + "," + mContext.getString(R.string.music_play_music_from_gear) + "," +
                    mContext.getString(R.string.tb_button) + "," + mContext.getString(R.string.tb_selected));
            mViewHolder.mFromPhonelayout.setContentDescription(mContext.getString(R.string.music_play_music_from) + "," + mContext.getString(R.string.earbud_card_phone) + "," +
                    mContext.getString(R.string.tb_button) + "," + mContext.getString(R.string.tb_n_selected));
        } else {
            mViewHolder.mFromPhonelayout.setContentDescription(mContext.getString(R.string.music_play_music_from) + "," + mContext.getString(R.string.earbud_card_phone) + "," +
                    mContext.getString(R.string.tb_button) + "," + mContext.getString(R.string.tb_selected));
            mViewHolder.mFromGearlayout.setContentDescription(mContext.getString(R.string.music_play_music_from) + "," + mContext.getString(R.string.music_play_music_from_gear) + "," +
                    mContext.getString(R.string.tb_button) + "," + mContext.getString(R.string.tb_n_selected));
        }
    }
}
