/*
 * Draws the music card in one of three layouts: USB storage attached, earbud link up, or neither.
 * onCreate reads the starting link state from the remote service and the OTG check, then draws
 * through updateUI. After that, mCMHandler receives link, OTG, coupling and status messages,
 * updates the two flags and redraws through updateUI. Each layout method reads the saved
 * current-track state from preferences and installs its own click listeners, which replace those
 * from the previous draw. Button taps start other activities or call the remote service, and each
 * tap reports a feature code through sendGSIMLoggingData.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.CardView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.service.MusicListManager;
import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.music.MusicSettingActivity;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicFileManagerActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;
import com.samsung.accessory.beansmgr.activity.music.musiclist.CurrentMusicState;
import com.samsung.accessory.beansmgr.activity.music.musiclist.MusicListActivity;
import com.samsung.accessory.beansmgr.activity.music.musiclist.OnClickBuffer;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;

/**
 * Holds the last known earbud-link and USB flags plus the view holder from the latest draw. Every
 * redraw, whether from onCreate or from a handler message, goes through updateUI.
 */
public class MusicCard extends Cards {
    private static final String TAG = "Beans_MusicCard";
    /**
     * Replaced on every updateUI call with the holder passed in. The handler cases hand this
     * stored holder back to updateUI when they redraw.
     */
    private MusicCardViewHolder mViewHolder;
    private Context mContext;
    private IBTRemoteService mRemoteService;
    /**
     * Set from the remote service in onCreate and by the two SPP messages. updateUI reads it but
     * never recomputes it, so it keeps its value until the next such message.
     */
    private boolean mIsBtConnected = false;
    /**
     * updateUI overwrites this on every draw by asking the remote service, or DeviceStorageUtil
     * when there is no service. A value set by an OTG message therefore lasts only until that
     * query.
     */
    private boolean mIsUsbConnected = false;
    /**
     * Both favorite listeners consult this buffer with isOnPending(0) before sending anything.
     * Taps it reports as pending return at once, with no request and no toast.
     */
    private OnClickBuffer mHeartIconClickBuffer = new OnClickBuffer();

    /**
     * Drawable alpha runs from 0 to 255, so 102 is 40 percent (102 / 255 = 0.4) and 255 is fully
     * opaque. The favorite icon is dimmed to 102 when favorites cannot be used.
     */
    private static final int OPACITY_40 = 102;
    private static final int OPACITY_100 = 255;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the MusicCard. handleMessage runs on that thread, which is what lets it touch
     * the views.
     */
    final public Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only msg.what is read here; the arguments and object carried by a message are
            // ignored.
            switch (msg.what) {
            // The message codes below are matched by name. Each log line names the code it
            // handles, and the number in brackets is the code as the sender labels it. For
            // example, HANDLER_MUSIC_STATUS_UPDATED is 0x9003, which the log shows as 9003.
            case ServiceCallBack.CB_SPP_CONNECTED:
                Log.d(TAG, "CB_SPP_CONNECTED(40977)");
                // Only the link flag changes here. updateUI still re-queries USB state, so an
                // attached USB device keeps the USB layout even after this message.
                mIsBtConnected = true;
                updateUI(mContext, mViewHolder);
                break;
            case ServiceCallBack.CB_SPP_NONE:
                Log.d(TAG, "CB_SPP_NONE(40976)");
                mIsBtConnected = false;
                updateUI(mContext, mViewHolder);
                break;
            case MainTabActivity.HANDLER_MUSIC_STATUS_UPDATED:
                Log.d(TAG, "HANDLER_MUSIC_STATUS_UPDATED(9003)");
                // This redraws through updateUI, so the USB-first choice applies. It also redraws
                // from stored preferences rather than from anything in the message.
                updateUI(mContext, mViewHolder);
                break;
            case MainTabActivity.HANDLER_OTG_MOUNTED:
                Log.d(TAG, "HANDLER_OTG_MOUNTED(9001)");
                mIsUsbConnected = true;
                updateUI(mContext, mViewHolder);
                break;
            case MainTabActivity.HANDLER_OTG_UNMOUNTED:
                Log.d(TAG, "HANDLER_OTG_UNMOUNTED(9002)");
                mIsUsbConnected = false;
                updateUI(mContext, mViewHolder);
                break;
            // No flag changes here because setConnected reads the coupling state from preferences
            // through Util.getTWSStatusPrefs, so a redraw is enough to pick it up.
            case ServiceCallBack.CB_CHANGE_COUPLED_STATUS:
                Log.d(TAG, "CB_CHANGE_COUPLED_STATUS(40986)");
                updateUI(mContext, mViewHolder);
                break;
            case MainTabActivity.HANDLER_UPDATE_REMOTE_SERVICE:
                Log.d(TAG, "mCMHandler HANDLER_UPDATE_REMOTE_SERVICE(28676)");
                // The reference is replaced only while it is null, so a service already held is
                // kept. No redraw happens here; the new service is first used at the next
                // updateUI.
                if (MainTabActivity.getInstance() != null && mRemoteService == null) {
                    Log.d(TAG, "load remoteservice");
                    mRemoteService = (MainTabActivity.getInstance()).remoteService;
                    Log.d(TAG, "load remoteservice = " + mRemoteService);
                }
                break;
            default:
                break;
            }
        };

    };

    /**
     * Registers this card under TYPE_MUSIC with the Cards base class.
     */
    public MusicCard() {
        super(TYPE_MUSIC);
    }

    /**
     * Sets both flags before the first draw. The link flag stays false when there is no remote
     * service or when the query throws, and stays false until a CB_SPP_CONNECTED message arrives.
     */
    @Override
    protected void onCreate(Context context, CardViewHolder viewholder) {
        Log.i(TAG, "onCreate()");
        super.onCreate(context, viewholder);
        mContext = context;
        mRemoteService = ApplicationClass.getRemoteService();
        if (null != mRemoteService) {
            try {
                // Asks about the earbud address saved in preferences. If a RemoteException is
                // thrown, the flag keeps its default of false.
                mIsBtConnected = mRemoteService
                        .isConnected(Util.getBTAddressPerf(mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "remote service is null !!!");
        }

        mIsUsbConnected = DeviceStorageUtil.isOTGConnected();

        updateUI(context, viewholder);
    }

    /**
     * Redraws the whole card. The holder must be a MusicCardViewHolder or the cast throws. USB
     * takes precedence over the earbud link: with both flags true the USB layout is drawn, with
     * only the link flag true the connected layout, and otherwise the disconnected layout.
     */
    @Override
    protected void updateUI(Context context, CardViewHolder viewholder) {
        super.updateUI(context, viewholder);
        mViewHolder = (MusicCardViewHolder) viewholder;
        // The card title is one format string with a single argument, another string resource. The
        // same title is reused at the front of every content description below.
        mViewHolder.cardName.setText(mContext.getString(
                R.string.music_card_name,
                mContext.getString(R.string.Gear_IconX_ABB)));
        mViewHolder.cardIconImg.setImageResource(R.drawable.gm_info_ic_music);
        mViewHolder.cardBtn.setTextColor(this.mContext.getResources().getColor(R.color.color_black));

        // The remote service's OTG answer is preferred and the local storage check is only the
        // fallback. If the remote call throws, the flag keeps whatever value it had before.
        if (null != mRemoteService) {
            try {
                mIsUsbConnected = mRemoteService.isOTGConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mIsUsbConnected = DeviceStorageUtil.isOTGConnected();
        }

        Log.i(TAG, "updateUI()::" + mIsUsbConnected);

        if (mIsUsbConnected) {
            setUsbConnectedMusicCard();
        } else if (mIsBtConnected) {
            setConnected();
        } else {
            setDisconnected();
        }
    }

    /**
     * Hides the track data and the icon row and shows only the USB notice. The top area and the
     * button both open the file manager and log MUSIC_CARD[4], which also sends the extra transfer
     * event in sendGSIMLoggingData. The divider and the animation view are not touched, so they
     * stay as the previous layout left them.
     */
    private void setUsbConnectedMusicCard() {
        Log.d(TAG, "setUsbConnectedMusicCard()");

        mViewHolder.dataLayout.setVisibility(View.GONE);
        mViewHolder.nodataLayout.setVisibility(View.VISIBLE);
        mViewHolder.downIconLayout.setVisibility(View.GONE);

        mViewHolder.musicNodataTxt.setText(mContext
                .getString(R.string.music_usb_connected_noti_description));

        mViewHolder.topContentLayout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MusicFileManagerActivity.requestStartMusicFileManagerActivity(mContext);
                        sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[4]);
                    }
                });

        mViewHolder.cardBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MusicFileManagerActivity.requestStartMusicFileManagerActivity(mContext);
                sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[4]);
            }
        });

        // The accessibility description is the card title, a comma, then the USB notice, so a
        // screen reader reads the card as one item.
        mViewHolder.mCardView.setContentDescription(mContext
                .getString(R.string.music_card_name,
                        mContext.getString(R.string.Gear_IconX_ABB))
                + ","
                + mContext
                        .getString(R.string.music_usb_connected_noti_description));
    }

    /**
     * Reads the saved current-track string, parsed by CurrentMusicState, along with the coupling
     * flag, the OTG sync state, the current playlist and the stored track count. All of these are
     * fixed for this draw, and the listeners below capture them.
     */
    private void setConnected() {
        String currentMusicStr = MusicFwPreference
                .getCurrentMusicState(mContext);
        CurrentMusicState state = new CurrentMusicState(currentMusicStr);

        boolean isCoupled = Util.getTWSStatusPrefs(mContext);
        int isSynced = MusicFwPreference.getOtgMusicSyncState(mContext);
        final int playlistIndex = MusicListManager
                .getCurrentPlaylist(mContext);
        final int tracks = Util.getLastStorageTracks(mContext);

        Log.d(TAG, "setConnected() : isCoupled=" + isCoupled + ", isSynced="
                + isSynced + ", playState=" + state.playState
                + ",  playlistIndex=" + playlistIndex + ", state.playlistIndex="
                + state.playlistIndex + ", tracks=" + tracks);
        Log.d(TAG, "state.musicName : " + state.musicName);

        mViewHolder.cardName.setTextColor(this.mContext.getResources().getColor(R.color.color_black));
        mViewHolder.cardBtn.setTextColor(this.mContext.getResources().getColor(R.color.color_black));

        // Track details appear only with a non-empty track name and at least one track. For
        // example, a saved name with tracks = 0 still falls through to the no-data layout.
        if ((state.musicName != null && !state.musicName.equals(""))
                && tracks > 0) {
            mViewHolder.dataLayout.setVisibility(View.VISIBLE);
            mViewHolder.nodataLayout.setVisibility(View.GONE);

            mViewHolder.musicTitleTxt.setText(state.musicName);
            mViewHolder.musicTitleTxt.setTextColor(this.mContext.getResources().getColor(R.color.color_black));

            mViewHolder.musicPlayTimeTxt.setVisibility(View.VISIBLE);
            mViewHolder.musicPlayTimeTxt.setTextColor(this.mContext.getResources().getColor(R.color.list_text_disabled));

            // Three cases by playState. 0 shows the now-playing text; the animation for it is
            // started further down. 16 hides both the time text and the animation. Any other value
            // shows the last-played time. The 16 case does not set a content description, so the
            // card keeps the one from an earlier draw.
            if (state.playState == 0) {
                mViewHolder.musicPlayTimeTxt.setVisibility(View.VISIBLE);
                mViewHolder.musicPlayTimeTxt.setText(R.string.music_card_now_playing);
                mViewHolder.mCardView.setContentDescription(mContext
                        .getString(R.string.music_card_name,
                                mContext.getString(R.string.Gear_IconX_ABB))
                        + ","
                        + state.musicName
                        + ","
                        + mContext.getString(R.string.music_card_now_playing));
            } else if (state.playState == 16) {
                mViewHolder.musicTitleTxt.setText(state.musicName);
                mViewHolder.musicPlayTimeTxt.setVisibility(View.GONE);
                mViewHolder.playingAniImg.setVisibility(View.GONE);
            } else {
                // state.time is passed to DateUtils as epoch milliseconds and formatted with time,
                // date and an abbreviated month name.
                String dateText = DateUtils.formatDateTime(
                        this.mContext, state.time,
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_MONTH);
                mViewHolder.musicPlayTimeTxt.setVisibility(View.VISIBLE);
                mViewHolder.musicPlayTimeTxt.setText(mContext
                        .getString(R.string.music_card_last_played_track)
                        + " "
                        + dateText);
                mViewHolder.mCardView.setContentDescription(mContext
                        .getString(R.string.music_card_name,
                                mContext.getString(R.string.Gear_IconX_ABB))
                        + ","
                        + state.musicName
                        + ","
                        + mContext
                                .getString(R.string.music_card_last_played_track)
                        + "," + dateText);
            }
            mViewHolder.cardDivider.setVisibility(View.VISIBLE);
            mViewHolder.downIconLayout.setVisibility(View.VISIBLE);
            // The playlist icon opens the track list activity and logs MUSIC_CARD[2].
            mViewHolder.playListLayout
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext,
                                    MusicListActivity.class));
                            sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[2]);
                        }
                    });

            // Any shuffle value other than 1 counts as off, and a tap sends 1; when shuffle is 1,
            // a tap sends 0. The listener does not change the icon, so it only changes at the next
            // redraw, which reads the stored state again.
            if (state.shuffle != 1) {
                mViewHolder.shuffleIcon
                        .setImageResource(R.drawable.gm_info_ic_music_ic_shuffle_off);
                mViewHolder.shuffleLayout
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    mRemoteService
                                            .setMusicShuffle(1);
                                    sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[1]);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                // The description is read as shuffle, button, off. The on branch below uses the
                // same pattern with on.
                mViewHolder.shuffleLayout.setContentDescription(mContext
                        .getString(R.string.shuffle)
                        + ","
                        + mContext.getString(R.string.tb_button)
                        + ","
                        + mContext.getString(R.string.off));
            } else {
                mViewHolder.shuffleIcon
                        .setImageResource(R.drawable.gm_info_ic_music_ic_shuffle_on);
                mViewHolder.shuffleLayout
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    mRemoteService
                                            .setMusicShuffle(0);
                                    sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[1]);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                mViewHolder.shuffleLayout.setContentDescription(mContext
                        .getString(R.string.shuffle)
                        + ","
                        + mContext.getString(R.string.tb_button)
                        + ","
                        + mContext.getString(R.string.on));
            }

            // Copied into a final local so the anonymous favorite listeners can capture the index
            // as it was when the card was drawn.
            final int nameIndex = state.nameIndex;
            // Whether the current track is a favorite decides both the heart icon and which
            // request code the tap sends: 1 from this branch, 0 from the other.
            if (MusicListManager
                    .isFavoritedMusic(mContext, state.nameIndex)) {
                mViewHolder.favoriteIcon
                        .setImageResource(R.drawable.gm_info_ic_music_ic_favorite_on);
                mViewHolder.favoriteLayout
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mHeartIconClickBuffer.isOnPending(0)) return;

                                try {
                                    mRemoteService
                                            .sendFavoriteReq(
                                                    1,
                                                    nameIndex);
                                    sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[0]);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                                // The toast is shown after the request has already gone out. An
                                // unsynced state (isSynced == 0) wins over a single earbud, so
                                // when both hold only the mismatched-tracks message appears. Both
                                // values are the ones captured at draw time, not at tap time.
                                String errorMsg = "";
                                if (isSynced == 0) {
                                    errorMsg = mContext
                                            .getString(R.string.music_favorite_error_mismatched_tracks);

                                    Toast.makeText(mContext, errorMsg,
                                            Toast.LENGTH_SHORT)
                                            .show();

                                } else if (isCoupled == false) {
                                    errorMsg = mContext
                                            .getString(R.string.music_favorite_error_single_earbud);

                                    Toast.makeText(mContext, errorMsg,
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        });

                mViewHolder.favoriteLayout.setContentDescription(mContext
                        .getString(R.string.favorite)
                        + ","
                        + mContext.getString(R.string.tts_selected));
            } else {
                mViewHolder.favoriteIcon
                        .setImageResource(R.drawable.gm_info_ic_music_ic_favorite_off);
                mViewHolder.favoriteLayout
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                try {
                                    // The pending check sits inside the try here, but it returns
                                    // before the request exactly as the check in the other branch
                                    // does.
                                    if (mHeartIconClickBuffer.isOnPending(0)) return;

                                	mRemoteService
                                        .sendFavoriteReq(
                                                0,
                                                nameIndex);
                                    sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[0]);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                
                                String errorMsg = "";

                                if (isSynced == 0) {
                                    errorMsg = mContext
                                            .getString(R.string.music_favorite_error_mismatched_tracks);

                                    Toast.makeText(mContext, errorMsg,
                                            Toast.LENGTH_SHORT)
                                            .show();

                                } else if (isCoupled == false) {
                                    errorMsg = mContext
                                            .getString(R.string.music_favorite_error_single_earbud);

                                    Toast.makeText(mContext, errorMsg,
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        });

                mViewHolder.favoriteLayout.setContentDescription(mContext
                        .getString(R.string.favorite)
                        + ","
                        + mContext.getString(R.string.tts_not_selected));
            }
            // The heart is dimmed to 40 percent when the earbuds are not coupled or the tracks are
            // not synced. These are the same two conditions that make a tap show an error toast.
            if (isCoupled == false || isSynced == 0) {
                mViewHolder.favoriteIcon.getDrawable().setAlpha(OPACITY_40);
            } else {
                mViewHolder.favoriteIcon.getDrawable().setAlpha(OPACITY_100);
            }

            // The drawable is set before it is read back, and the cast requires that resource to
            // be an AnimationDrawable.
            mViewHolder.playingAniImg.setImageResource(R.drawable.music_card_playing_animation);
            AnimationDrawable listenAnim = (AnimationDrawable)mViewHolder.playingAniImg.getDrawable();

            // playState 0 shows and starts the animation, and 1 or 2 stops and hides it. Any other
            // value leaves it as it was; 16 has already hidden it above.
            if (state.playState == 0) {
                mViewHolder.playingAniImg.setVisibility(View.VISIBLE);
                listenAnim.start();;
            } else if (state.playState == 1
                    || state.playState == 2) {
                listenAnim.stop();
                mViewHolder.playingAniImg.setVisibility(View.GONE);
            }

            // Mapping: 0 is the tracks icon, 2 the favorites icon and 1 the workout icon. Any
            // other index leaves the icon and description from the previous draw.
            if (playlistIndex == 0) {
                mViewHolder.playlistIcon
                        .setImageResource(R.drawable.gm_info_ic_music_ic_list_play);
                mViewHolder.playListLayout.setContentDescription(mContext
                        .getString(R.string.music_tab_tracks)
                        + ","
                        + mContext
                                .getString(R.string.tb_music_card_playlist_icon_desc));
            } else if (playlistIndex == 2) {
                mViewHolder.playlistIcon
                        .setImageResource(R.drawable.gm_info_ic_music_ic_list_favorite);
                mViewHolder.playListLayout.setContentDescription(mContext
                        .getString(R.string.music_tab_favorites)
                        + ","
                        + mContext
                                .getString(R.string.tb_music_card_playlist_icon_desc));
            } else if (playlistIndex == 1) {
                mViewHolder.playlistIcon
                        .setImageResource(R.drawable.gm_info_ic_music_ic_list_workout);
                mViewHolder.playListLayout.setContentDescription(mContext
                        .getString(R.string.music_tab_workout)
                        + ","
                        + mContext
                                .getString(R.string.tb_music_card_playlist_icon_desc));
            }

            // This log line calls isFavoritedMusic a second time rather than reusing the earlier
            // answer.
            Log.d(TAG, "Shuffle::"
                    + state.shuffle
                    + ", Favorites::"
                    + MusicListManager
                            .isFavoritedMusic(mContext,
                                    state.nameIndex) + ", Playlist::"
                    + playlistIndex);

        } else {
            // No-data layout: the divider and the icon row are hidden. The message is a format
            // string with two arguments.
            mViewHolder.dataLayout.setVisibility(View.GONE);
            mViewHolder.nodataLayout.setVisibility(View.VISIBLE);
            mViewHolder.musicNodataTxt.setText(mContext.getString(R.string.music_card_play_up_to, "3.4", mContext.getString(R.string.Gear_IconX_ABB)));
            mViewHolder.musicNodataTxt.setTextColor(this.mContext.getResources().getColor(R.color.color_black));
            mViewHolder.cardDivider.setVisibility(View.GONE);
            mViewHolder.downIconLayout.setVisibility(View.GONE);
        }

        // The Util device check decides the button. When it returns true, the button is labelled
        // for music transfer and opens the file manager with feature 4; otherwise it opens music
        // settings with feature 3. In both cases the top area opens the track list with feature 2,
        // replacing any listener the USB layout left there.
        if (Util.isSamsungDevice()) {
            mViewHolder.cardBtn.setText(R.string.music_transfer_music);
            mViewHolder.cardBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Click Music card Music button.");
                    MusicFileManagerActivity.requestStartMusicFileManagerActivity(mContext);
                    sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[4]);
                }
            });

            mViewHolder.topContentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Music card content area click."
                            + playlistIndex);
                    mContext.startActivity(new Intent(mContext,
                            MusicListActivity.class));
                    sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[2]);
                }
            });
        } else {
            mViewHolder.cardBtn.setText(R.string.music_card_button);
            mViewHolder.cardBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Click Music card Music button.");
                    mContext.startActivity(new Intent(mContext,
                            MusicSettingActivity.class));
                    sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[3]);
                }
            });

            mViewHolder.topContentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Music card content area click."
                            + playlistIndex);
                    mContext.startActivity(new Intent(mContext,
                            MusicListActivity.class));
                    sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[2]);
                }
            });
        }
    }

    /**
     * Shows the last track whenever a saved name exists. Unlike setConnected, there is no
     * track-count check. The animation and the icon row are always hidden here, and the Util
     * device check decides the colors and whether the card can be tapped.
     */
    private void setDisconnected() {
        String currentMusicStr = MusicFwPreference
                .getCurrentMusicState(mContext);
        CurrentMusicState state = new CurrentMusicState(currentMusicStr);
        Log.d(TAG, "setDisconnected()::" + state.musicName + " / "
                + Util.isSamsungDevice());
        mViewHolder.playingAniImg.setVisibility(View.GONE);

        if (state.musicName != null && !state.musicName.equals("")) {
            mViewHolder.dataLayout.setVisibility(View.VISIBLE);
            mViewHolder.nodataLayout.setVisibility(View.GONE);

            mViewHolder.musicTitleTxt.setText(state.musicName);

            // The same DateUtils format as in setConnected, so the last-played text looks the same
            // in both layouts.
            String dateText = DateUtils.formatDateTime(this.mContext,
                    state.time, DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_MONTH);
            mViewHolder.musicPlayTimeTxt.setText(mContext
                    .getString(R.string.music_card_last_played_track)
                    + " "
                    + dateText);

            mViewHolder.cardDivider.setVisibility(View.VISIBLE);

            // When the device check returns true, the normal icon and colors are used; otherwise
            // the card is drawn with the dim icon and dim text colors.
            if (Util.isSamsungDevice()) {
                mViewHolder.cardIconImg.setImageResource(R.drawable.gm_info_ic_music);
                mViewHolder.musicTitleTxt.setTextColor(this.mContext.getResources().getColor(R.color.color_black));
                mViewHolder.musicPlayTimeTxt.setTextColor(this.mContext.getResources().getColor(R.color.list_text_disabled));
            } else {
                mViewHolder.cardIconImg.setImageResource(R.drawable.gm_info_ic_music_dim);
                mViewHolder.musicTitleTxt.setTextColor(this.mContext.getResources().getColor(R.color.list_item_main_text_color_dim));
                mViewHolder.musicPlayTimeTxt.setTextColor(this.mContext.getResources().getColor(R.color.list_item_main_text_color_dim));
            }

            mViewHolder.mCardView.setContentDescription(mContext
                    .getString(R.string.music_card_name,
                            mContext.getString(R.string.Gear_IconX_ABB))
                        + ","
                    + state.musicName
                        + ","
                    + mContext
                            .getString(R.string.music_card_last_played_track)
                        + ","
                        + dateText);
        } else {
            mViewHolder.dataLayout.setVisibility(View.GONE);
            mViewHolder.nodataLayout.setVisibility(View.VISIBLE);
            mViewHolder.cardDivider.setVisibility(View.GONE);
            mViewHolder.musicNodataTxt.setText(mContext.getString(R.string.music_card_play_up_to, "3.4", mContext.getString(R.string.Gear_IconX_ABB)));

            if (Util.isSamsungDevice()) {
                mViewHolder.cardIconImg.setImageResource(R.drawable.gm_info_ic_music);
                mViewHolder.musicNodataTxt.setTextColor(this.mContext.getResources().getColor(R.color.color_black));
            } else {
                mViewHolder.cardIconImg.setImageResource(R.drawable.gm_info_ic_music_dim);
                mViewHolder.musicNodataTxt.setTextColor(this.mContext.getResources().getColor(R.color.list_item_main_text_color_dim));
            }
            // Description for the empty state: the card title, then the same formatted no-data
            // message shown on screen.
            mViewHolder.mCardView.setContentDescription(mContext
                    .getString(R.string.music_card_name,
                            mContext.getString(R.string.Gear_IconX_ABB))
                    + ","
                    + mContext.getString(R.string.music_card_play_up_to, "3.4",
                            mContext.getString(R.string.Gear_IconX_ABB)));
        }
        mViewHolder.downIconLayout.setVisibility(View.GONE);

        // Both the button and the top area open the file manager and log feature 4. Clickability
        // is set back to true explicitly because the other branch may have turned it off on this
        // same holder in an earlier draw.
        if (Util.isSamsungDevice()) {
            mViewHolder.cardBtn.setText(R.string.music_transfer_music);

            mViewHolder.cardName.setTextColor(this.mContext.getResources().getColor(R.color.color_black));
            mViewHolder.cardBtn.setTextColor(this.mContext.getResources().getColor(R.color.color_black));

            mViewHolder.cardBtn.setClickable(true);
            mViewHolder.cardBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MusicFileManagerActivity.requestStartMusicFileManagerActivity(mContext);
                    sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[4]);
                }
            });

            mViewHolder.topContentLayout.setClickable(true);
            mViewHolder.topContentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Music card content area click.");
                    MusicFileManagerActivity.requestStartMusicFileManagerActivity(mContext);
                    sendGSIMLoggingData(GsimFeatureList.MUSIC_CARD[4]);
                }
            });
        } else {
            mViewHolder.cardBtn.setText(R.string.music_card_button);

            mViewHolder.cardName.setTextColor(this.mContext.getResources().getColor(R.color.list_item_main_text_color_dim));
            mViewHolder.cardBtn.setTextColor(this.mContext.getResources().getColor(R.color.list_item_main_text_color_dim));

            // Listeners from an earlier draw stay attached, so turning clickable off is what stops
            // taps here. A later setOnClickListener call makes the view clickable again.
            mViewHolder.cardBtn.setClickable(false);
            mViewHolder.topContentLayout.setClickable(false);
        }
    }

    /**
     * Every call sends an IT08G event carrying the given feature string. When the string equals
     * MUSIC_CARD[4], which every path to the file manager passes, it also sends an MT01G event
     * with the first transfer entry path.
     */
    private void sendGSIMLoggingData(String data) {
        new GsimLoggerUtil.Builder("IT08G")
                .setExtra(data)
                .buildAndSend();

        if (data.equals(GsimFeatureList.MUSIC_CARD[4])) {
            new GsimLoggerUtil.Builder("MT01G")
                    .setExtra(GsimFeatureList.MUSIC_TRANSFER_ENTRY_PATH[0])
                    .buildAndSend();
        }
    }

    /**
     * Hands mCMHandler to the Cards base class; all of the message handling above runs through
     * this handler.
     */
    @Override
    protected Handler getHandler() {
        return mCMHandler;
    }

    /**
     * Inflates the card layout with attachToRoot set to false, so the parent's layout parameters
     * are applied but the view is not added to the parent here.
     */
    public static CardViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_music, parent, false);
        return new MusicCardViewHolder(parent.getContext(), v);
    }

    /**
     * Looks up every view of the card once, when it is created, so each redraw only sets
     * properties and listeners. The casts require each id in card_view_music to be of the declared
     * view type.
     */
    public static class MusicCardViewHolder extends CardViewHolder {
        public CardView mCardView;
        public TextView cardName;
        public ImageView cardIconImg;
        public LinearLayout topContentLayout;
        public RelativeLayout dataLayout;
        public TextView musicTitleTxt;
        public TextView musicPlayTimeTxt;
        public ImageView playingAniImg;
        public RelativeLayout nodataLayout;
        public TextView musicNodataTxt;
        public LinearLayout downIconLayout;
        public ImageView shuffleIcon;
        public ImageView favoriteIcon;
        public ImageView playlistIcon;
        public LinearLayout shuffleLayout;
        public LinearLayout favoriteLayout;
        public LinearLayout playListLayout;
        public Button cardBtn;
        public View cardDivider;

        public MusicCardViewHolder(Context context, View itemView) {
            super(context, itemView);
            mCardView = (CardView) itemView.findViewById(R.id.music_card_view);
            cardName = (TextView) itemView.findViewById(R.id.music_card_name);
            cardIconImg = (ImageView) itemView.findViewById(R.id.music_card_img);
            topContentLayout = (LinearLayout) itemView
                    .findViewById(R.id.music_card_top_content_layout);
            dataLayout = (RelativeLayout) itemView
                    .findViewById(R.id.music_card_data_layout);
            musicTitleTxt = (TextView) itemView
                    .findViewById(R.id.music_card_text1);
            musicPlayTimeTxt = (TextView) itemView
                    .findViewById(R.id.music_card_text2);
            playingAniImg = (ImageView) itemView.findViewById(R.id.music_card_play_animation);
            nodataLayout = (RelativeLayout) itemView
                    .findViewById(R.id.music_card_nodata_layout);
            musicNodataTxt = (TextView) itemView
                    .findViewById(R.id.music_card_nodata_text);
            downIconLayout = (LinearLayout) itemView
                    .findViewById(R.id.icon_layout);
            shuffleIcon = (ImageView) itemView.findViewById(R.id.shuffle_img);
            favoriteIcon = (ImageView) itemView
                    .findViewById(R.id.favorites_img);
            playlistIcon = (ImageView) itemView.findViewById(R.id.list_img);
            shuffleLayout = (LinearLayout) itemView
                    .findViewById(R.id.shuffle_layout);
            favoriteLayout = (LinearLayout) itemView
                    .findViewById(R.id.favorites_layout);
            playListLayout = (LinearLayout) itemView
                    .findViewById(R.id.list_layout);
            cardBtn = (Button) itemView.findViewById(R.id.music_card_button);
            cardDivider = (View) itemView.findViewById(R.id.music_card_divider);
        }

    }

}
