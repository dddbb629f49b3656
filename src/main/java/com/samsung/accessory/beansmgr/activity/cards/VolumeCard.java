/*
 * Shows a volume card for a connected audio accessory: a 0–15 slider and a mute icon, plus
 * equalizer and ambient-sound buttons that expand the card to show a fragment page when the device
 * firmware counts as new. onCreate reads the connection state from the remote service and runs
 * checkDeviceVersion to set isOldVersion. It then builds the two fragment pages and calls
 * setConnected or setDisconnected, then setSoundView; updateUI repeats the version check and the
 * connected/disconnected branch. mCMHandler receives service callback codes and refreshes the same
 * shared fields. The level shown is read from one of three stored levels, HFP, A2DP or SA,
 * depending on call/headset state and media path, and the matching mode number 2, 1 or 0 is stored
 * before a level is sent to the device.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.InfoTabFragment;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.widget.AnimationList;

/**
 * Card of type TYPE_VOLUME whose lifecycle hooks onCreate, updateUI and getHandler are overridden
 * here; most fields are plain shared state read and written by the listeners and handler below.
 */
public class VolumeCard extends Cards {
    private static final String TAG = "Beans_VolumeCard";
    /**
     * Upper end of the slider range; 0 at the bottom end is treated as mute by every icon and
     * thumb update in this class.
     */
    private static final int SEEKBAR_MAX_VOLUME = 15;
    /**
     * Type codes accepted by setSoundPartButtonIconColor; any other value leaves both icons
     * untouched.
     */
    public static final int EQ_TYPE = 100;
    public static final int AMBIENT_TYPE = 200;

    private VolumeCardViewHolder mViewHolder;
    private Context mContext;

    /**
     * Level currently shown on the slider, 0 meaning muted; written by the slider listener, the
     * mute icon click and every refresh path.
     */
    public int volumeValue;
    /**
     * Mode picked in updateA2DPVolume: 0 for SA, 1 for A2DP, 2 for HFP, the same numbers stored in
     * the volume-mode preference.
     */
    public int volumeMode;
    private IBTRemoteService mRemoteService;
    public Drawable seekThumb;
    private boolean mIsConnected = false;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged sends a
     * level to the device only while the user is dragging, not when code calls setProgress.
     */
    private boolean IsOnStartTrackingTouch;
    /**
     * Level saved when the icon mutes, and restored by the next icon click while isOnDirectMute is
     * still set.
     */
    public int previousVolumeValue = 1;
    /**
     * Set when the icon click muted; it makes the next click restore previousVolumeValue instead
     * of jumping to 1, and dragging the slider clears it.
     */
    public boolean isOnDirectMute = false;
    /**
     * The two page flags are set so that at most one is true: each button's switch branch clears
     * the other flag.
     */
    public boolean isShowEqualizerView = false;
    public boolean isShowAmbientView = false;
    public String deviceVersion;
    private InfoTabFragment mInfoTab;
    /**
     * Version strings are compared with String.compareTo against this value, so ordering is
     * lexicographic, character by character, not numeric.
     */
    public String DEVICE_MR1 = "R140XXUAQL2";
    AmbientTabFragment ambientTabFragment;
    EqualizerTabFragment equalizerTabFragment;

    /**
     * Natural card height saved by slideDownAnimation, used by slideUpAnimation as the height to
     * collapse back to.
     */
    public int mBeforeCardViewHeight;

    public Drawable alpha;

    public boolean isCoupled = false;

    /**
     * Starts true so the equalizer and ambient controls stay hidden until a version check shows
     * newer firmware.
     */
    public boolean isOldVersion = true;
    /**
     * Handler built with the no-argument constructor, so it is bound to the looper of the thread
     * that creates the card; it is handed out through getHandler.
     */
    public final Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ServiceCallBack.CB_SPP_CONNECTED:
                    Log.d(TAG, "CB_SPP_CONNECTED(40977)");
                    // The connection flag is set before checkDeviceVersion because that method
                    // picks its version source from mIsConnected.
                    mIsConnected = true;
                    checkDeviceVersion();
                    updateUI(mContext, mViewHolder);
                    break;
                case ServiceCallBack.CB_SPP_NONE:
                    Log.d(TAG, "CB_SPP_NONE(40976)");
                    mIsConnected = false;
                    updateUI(mContext, mViewHolder);
                    break;
                case ServiceCallBack.CB_VOL_LV:
                    Log.d(TAG, "CB_VOL_LV(40964)");
                    // Passes the current connection flag; when it is false updateA2DPVolume falls
                    // through to setDisconnected.
                    updateA2DPVolume(mIsConnected);
                    break;
                case ServiceCallBack.CB_CALL_STATE:
                    Log.d(TAG, "CB_CALL_STATE");
                    // Call state and ambient mode only change the sound section, which exists only
                    // for new firmware.
                    if (!isOldVersion) {
                        setSoundView(isOldVersion);
                    }
                    break;
                case ServiceCallBack.CB_SETTINGS_AMBIENTSOUND_MODE:
                    SLog.d(TAG, "mCMHandler CB_SETTINGS_AMBIENTSOUND_MODE");
                    if (!isOldVersion) {
                        setSoundView(isOldVersion);
                    }
                    break;
                case ServiceCallBack.CB_WEARING_DETECTION:
                    SLog.d(TAG, "mCMHandler CB_WEARING_DETECTION");
                    if (!isOldVersion) {
                        try {
                            // isCoupled is true only for the exact status "both_wearing"; any
                            // other status also turns the stored ambient-sound setting off before
                            // the section is redrawn.
                            isCoupled = mRemoteService.getWearingDetectStatus().equals("both_wearing");
                            if (!isCoupled)
                                Util.setAmbientSoundEnablePrefs(mContext, false);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        setSoundView(isOldVersion);
                    }
                    break;
                case ServiceCallBack.CB_CONNECTED_MR2:
                    SLog.d(TAG, "mCMHandler CB_CONNECTED_MR2");

                    // Same rule as the connected branch of checkDeviceVersion: a version number
                    // below 1 counts as old.
                    if(Util.getVersionOfMR(mContext) < 1) {
                        isOldVersion = true;
                    } else {
                        isOldVersion = false;
                    }

                    // Rerunning setConnected reinstalls the listeners and, now that isOldVersion
                    // may have flipped, wires or skips the equalizer and ambient buttons.
                    setConnected();
                    break;
                case MainTabActivity.HANDLER_UPDATE_REMOTE_SERVICE:
                    Log.d(TAG, "mCMHandler HANDLER_UPDATE_REMOTE_SERVICE(28676)");
                    // Loads the service from the activity only once, and only if the activity
                    // exists and no service is held yet.
                    if (MainTabActivity.getInstance() != null && mRemoteService == null) {
                        Log.d(TAG, "load remoteservice");
                        mRemoteService = MainTabActivity.getInstance().remoteService;
                        Log.d(TAG, "load remoteservice = " + mRemoteService);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The info tab is kept so the card can scroll itself into view after expanding.
     */
    public VolumeCard(InfoTabFragment infoTab) {
        super(TYPE_VOLUME);
        mInfoTab = infoTab;
    }

    @Override
    protected void onCreate(Context context, Cards.CardViewHolder holder) {
        super.onCreate(context, holder);

        Log.i(TAG, "onCreate()");

        mContext = context;
        mViewHolder = (VolumeCardViewHolder) holder;
        mRemoteService = ApplicationClass.getRemoteService();

        if (mRemoteService != null) {
            try {
                // Connection is checked for the Bluetooth address kept in preferences; on a remote
                // failure mIsConnected keeps its false default.
                mIsConnected = mRemoteService.isConnected(Util.getBTAddressPerf(mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "remote service is null !!!");
            mIsConnected = false;
        }

        // Must precede setConnected, setDisconnected and setSoundView, which all read
        // isOldVersion.
        checkDeviceVersion();
        // Both pages are created once here and reused by every later switch or toggle of the sound
        // section.
        equalizerTabFragment = new EqualizerTabFragment(this);
        ambientTabFragment = new AmbientTabFragment(this);

        if (mIsConnected) {
            setConnected();
        } else {
            setDisconnected();
        }

        setSoundView(isOldVersion);

    }

    @Override
    protected void updateUI(Context context, Cards.CardViewHolder holder) {
        super.updateUI(context, holder);

        Log.i(TAG, "updateUI()");

        // The holder is reassigned because updateUI can be handed a different view holder than
        // onCreate received.
        mViewHolder = (VolumeCardViewHolder) holder;

        checkDeviceVersion();

        if (mIsConnected) {
            setConnected();
        } else {
            setDisconnected();
        }
    }

    /**
     * When connected, the decision uses the numeric version from Util. When disconnected, it uses
     * a version string from the service, or from the last stored version if no service is held. A
     * missing or "null" string falls back to the stored version and then to DEVICE_MR1. Example:
     * nothing known gives deviceVersion = DEVICE_MR1, compareTo returns 0, so isOldVersion becomes
     * true.
     */
    public void checkDeviceVersion() {
        if (mIsConnected) {  // when BT is connected
            if(Util.getVersionOfMR(mContext) < 1) {
                isOldVersion = true;
            } else {
                isOldVersion = false;
            }
        } else { // when BT is disconnected
            if (mRemoteService != null) {
                try {
                    deviceVersion = mRemoteService.getDeviceVersion();
                    Log.e(TAG, "device version::" + deviceVersion);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "remote service is null !!!");
                deviceVersion = Util.getLastDeviceSwVersion(mContext);
            }

            // Fall back to the last known version, then to DEVICE_MR1
            if (deviceVersion == null || deviceVersion.equals("null")) {
                if ("null".equals(Util.getLastDeviceSwVersion(mContext))
                        || Util.getLastDeviceSwVersion(mContext) == null) {
                    deviceVersion = DEVICE_MR1;
                } else {
                    deviceVersion = Util.getLastDeviceSwVersion(mContext);
                }
            }

            // Any string that sorts at or before DEVICE_MR1, including DEVICE_MR1 itself, keeps
            // the old layout.
            if (deviceVersion.compareTo(DEVICE_MR1) <= 0) {
                isOldVersion = true;
            } else {
                isOldVersion = false;
            }
        }
        Log.e(TAG, "checkDeviceVerstion()::isOldVersion::" + isOldVersion);
        Log.e(TAG, "checkDeviceVerstion()::deviceVersion::" + deviceVersion);
    }

    /**
     * Tints the icon of one sound button with the on or off color; only EQ_TYPE and AMBIENT_TYPE
     * are handled.
     */
    public void setSoundPartButtonIconColor(boolean isOn, int type) {
        switch (type) {
            case EQ_TYPE:
                if (isOn) {
                    mViewHolder.eqIconImg.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_on_color));
                } else {
                    mViewHolder.eqIconImg.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_off_color));
                }
                break;
            case AMBIENT_TYPE:
                if (isOn) {
                    mViewHolder.amIconImg.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_on_color));
                } else {
                    mViewHolder.amIconImg.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_off_color));
                }
                break;
        }
    }

    /**
     * Each call reloads the level for the active audio path, makes the slider and icon
     * interactive, and installs fresh listeners that replace earlier ones. It then sets
     * accessibility text and, for new firmware, wires the two sound buttons before redrawing the
     * sound section.
     */
    public void setConnected() {
        try {
            // Path priority used everywhere in this class: a call or connected headset audio
            // selects HFP, else media path state 1 selects A2DP, else SA.
            if (mRemoteService.isCallStatus() || mRemoteService.isBTHeadsetAudioConnected()) {
                volumeValue = Util.getHFPVolumeLevelPrefs(mContext);
            } else if (mRemoteService.getDeviceMediaPathState() == 1) {
                volumeValue = Util.getA2DPVolumeLevelPrefs(mContext);
            } else {
                volumeValue = Util.getSAVolumeLevelPrefs(mContext);
            }

            // Same exact-match rule as the wearing-detection callback.
            isCoupled = mRemoteService.getWearingDetectStatus().equals("both_wearing");

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "setConnected()::" + volumeValue);

        mViewHolder.cardName.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color));
        mViewHolder.volumeIconImg.setImageResource(R.drawable.gm_info_volume);

        mViewHolder.volumeIconImg.setClickable(true);
        mViewHolder.volumeIconImg.setFocusable(true);

        // Mute state is restored from preferences so an unmute click still returns to the earlier
        // level after the card is recreated.
        previousVolumeValue = Util.getPreviousVolume(mContext);
        isOnDirectMute = Util.getIsOnDirectMute(mContext);

        mViewHolder.volumeSeekbar.setEnabled(true);
        mViewHolder.volumeSeekbar.setClickable(true);
        mViewHolder.volumeSeekbar.setFocusable(true);
        // The progress is clamped to whatever maximum the bar has at this moment; the maximum of
        // 15 is applied right after.
        mViewHolder.volumeSeekbar.setProgress(volumeValue);
        mViewHolder.volumeSeekbar.setMax(SEEKBAR_MAX_VOLUME);

        if (volumeValue == 0) {
            mViewHolder.volumeIconImg.setImageResource(R.drawable.gm_info_volume_mute);
            // Restores full opacity on the mute icon, which setDisconnected dims.
            alpha = mViewHolder.volumeIconImg.getDrawable();
            alpha.setAlpha(255);
            seekThumb = mContext.getResources().getDrawable(R.drawable.tw_scrubber_control_off);
            mViewHolder.volumeSeekbar.setThumb(seekThumb);
        } else {
            mViewHolder.volumeIconImg.setImageResource(R.drawable.gm_info_volume);
            seekThumb = mContext.getResources().getDrawable(R.drawable.tw_scrubber_control_on);
            mViewHolder.volumeSeekbar.setThumb(seekThumb);
        }

        mViewHolder.volumeIconImg.setClickable(true);
        // Toggles mute. Example: at level 7 a click saves previousVolumeValue = 7, sets direct
        // mute and drops to 0; the next click sees direct mute and restores 7. If the slider was
        // dragged to 0 instead, direct mute is off and a click sets level 1.
        mViewHolder.volumeIconImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d(TAG, "volumeIconImg.onClick(): volumeValue: " + volumeValue);

                if (volumeValue == 0) {
                    if (isOnDirectMute) {
                        isOnDirectMute = false;
                        Util.setIsOnDirectMute(mContext, isOnDirectMute);
                        volumeValue = previousVolumeValue;
                    } else {
                        volumeValue = 1;
                    }

                    // The level and mode are written for the active path first, because the device
                    // call below reads the mode back from preferences.
                    try {
                        if (mRemoteService.isCallStatus() || mRemoteService.isBTHeadsetAudioConnected()) {
                            Util.setHFPVolumeLevelPrefs(mContext, volumeValue);
                            Util.setVolumeModePrefs(mContext, 2);
                        } else if (mRemoteService.getDeviceMediaPathState() == 1) {
                            Util.setA2DPVolumeLevelPrefs(mContext, volumeValue);
                            Util.setVolumeModePrefs(mContext, 1);
                        } else {
                            Util.setSAVolumeLevelPrefs(mContext, volumeValue);
                            Util.setVolumeModePrefs(mContext, 0);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    mViewHolder.volumeIconImg.setImageResource(R.drawable.gm_info_volume);
                    seekThumb = mContext.getResources().getDrawable(R.drawable.tw_scrubber_control_on);
                    mViewHolder.volumeSeekbar.setThumb(seekThumb);
                    // This setProgress triggers onProgressChanged with tracking off, which only
                    // rewrites preferences; the explicit setDeviceVolume that follows does the
                    // sending.
                    mViewHolder.volumeSeekbar.setProgress(volumeValue);

                    try {
                        mRemoteService.setDeviceVolume(Util.getVolumeModePrefs(mContext), volumeValue);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                } else {
                    isOnDirectMute = true;
                    Util.setIsOnDirectMute(mContext, isOnDirectMute);
                    previousVolumeValue = volumeValue;
                    Util.setPreviousVolume(mContext, previousVolumeValue);
                    volumeValue = 0;

                    try {
                        if (mRemoteService.isCallStatus() || mRemoteService.isBTHeadsetAudioConnected()) {
                            Util.setHFPVolumeLevelPrefs(mContext, volumeValue);
                            Util.setVolumeModePrefs(mContext, 2);
                        } else if (mRemoteService.getDeviceMediaPathState() == 1) {
                            Util.setA2DPVolumeLevelPrefs(mContext, volumeValue);
                            Util.setVolumeModePrefs(mContext, 1);
                        } else {
                            Util.setSAVolumeLevelPrefs(mContext, volumeValue);
                            Util.setVolumeModePrefs(mContext, 0);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    mViewHolder.volumeIconImg.setImageResource(R.drawable.gm_info_volume_mute);
                    seekThumb = mContext.getResources().getDrawable(R.drawable.tw_scrubber_control_off);
                    mViewHolder.volumeSeekbar.setThumb(seekThumb);
                    mViewHolder.volumeSeekbar.setProgress(volumeValue);

                    try {
                        mRemoteService.setDeviceVolume(Util.getVolumeModePrefs(mContext), volumeValue);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }

                // Insert BigData for Volume ON/OFF Control.
                String bigDataForVolumeControl = (volumeValue == 0) ?
                        GsimFeatureList.VOLUME_CONTROL[2] /* Mute */ :
                        GsimFeatureList.VOLUME_CONTROL[1] /* Un Mute */;
                // Records a mute or unmute event, chosen from the level after the toggle: 0 logs
                // the mute entry, anything else the unmute entry.
                new GsimLoggerUtil.Builder("IT07G")
                        .setExtra(bigDataForVolumeControl)
                        .buildAndSend();
            }
        });

        mViewHolder.volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch() : " + volumeValue);

                // Cleared first so later programmatic progress changes stop sending levels to the
                // device.
                IsOnStartTrackingTouch = false;

                // Only the zero case is redrawn here; onProgressChanged has already set the icon
                // and thumb for nonzero levels.
                if (volumeValue == 0) {
                    mViewHolder.volumeIconImg.setImageResource(R.drawable.gm_info_volume_mute);
                    seekThumb = mContext.getResources().getDrawable(R.drawable.tw_scrubber_control_off);
                    mViewHolder.volumeSeekbar.setThumb(seekThumb);
                }

                // Insert BigData for Volume Slider Tracking.
                new GsimLoggerUtil.Builder("IT07G")
                        .setExtra(GsimFeatureList.VOLUME_CONTROL[0])
                        .buildAndSend();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                Log.d(TAG, "onStartTrackingTouch()");

                IsOnStartTrackingTouch = true;

                // Dragging ends direct mute, so a later icon click at level 0 goes to 1 instead of
                // the saved level.
                if (isOnDirectMute) {
                    isOnDirectMute = false;
                    Util.setIsOnDirectMute(mContext, isOnDirectMute);
                }

                seekThumb = mContext.getResources().getDrawable(R.drawable.tw_scrubber_control_on);
                mViewHolder.volumeSeekbar.setThumb(seekThumb);

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads the bar's own progress, which equals the progress argument.
                volumeValue = mViewHolder.volumeSeekbar.getProgress();

                // Preferences are updated on every change, whether it came from the user or from
                // setProgress in this class.
                try {
                    if (mRemoteService.isCallStatus() || mRemoteService.isBTHeadsetAudioConnected()) {
                        Util.setHFPVolumeLevelPrefs(mContext, volumeValue);
                        Util.setVolumeModePrefs(mContext, 2);
                    } else if (mRemoteService.getDeviceMediaPathState() == 1) {
                        Util.setA2DPVolumeLevelPrefs(mContext, volumeValue);
                        Util.setVolumeModePrefs(mContext, 1);
                    } else {
                        Util.setSAVolumeLevelPrefs(mContext, volumeValue);
                        Util.setVolumeModePrefs(mContext, 0);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "onProgressChanged()::" + volumeValue);

                // Icon and thumb follow the level only while connected; when disconnected
                // setDisconnected keeps the dim thumb.
                if (mIsConnected) {
                    if (volumeValue == 0) {
                        mViewHolder.volumeIconImg.setImageResource(R.drawable.gm_info_volume_mute);
                        seekThumb = mContext.getResources().getDrawable(R.drawable.tw_scrubber_control_off);
                        mViewHolder.volumeSeekbar.setThumb(seekThumb);
                    } else {
                        mViewHolder.volumeIconImg.setImageResource(R.drawable.gm_info_volume);
                        seekThumb = mContext.getResources().getDrawable(R.drawable.tw_scrubber_control_on);
                        mViewHolder.volumeSeekbar.setThumb(seekThumb);
                    }
                }

                // Only a user drag sends the level; programmatic updates from the refresh paths
                // stay local.
                if (IsOnStartTrackingTouch) {
                    try {
                        mRemoteService.setDeviceVolume(Util.getVolumeModePrefs(mContext), volumeValue);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mViewHolder.mCardView.setContentDescription(mContext.getString(R.string.volume_card_name));
        // Accessibility text reflects the on/off state at setup time; the click and slider
        // listeners do not update it.
        if (volumeValue == 0) {
            mViewHolder.volumeIconLayout.setContentDescription(
                    mContext.getString(R.string.volume_card_name) + "," +
                            mContext.getString(R.string.tb_button) + "," +
                            mContext.getString(R.string.off));
        } else {
            mViewHolder.volumeIconLayout.setContentDescription(
                    mContext.getString(R.string.volume_card_name) + "," +
                            mContext.getString(R.string.tb_button) + "," +
                            mContext.getString(R.string.on));
        }

        // For old firmware setSoundView hides both buttons, and no click listeners are set here.
        if (!isOldVersion) {

            mViewHolder.eqBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "isShowEqualizerView::" + isShowEqualizerView);
                    // Switching from the ambient page to the equalizer page swaps the fragment
                    // with a fade and keeps the card height; the equalizer arrow turns down and
                    // the ambient arrow turns back up.
                    if (isShowAmbientView) {
                        replaceFragmentPage(equalizerTabFragment);
                        isShowAmbientView = false;
                        isShowEqualizerView = true;
                        slideDownArrowAnimation(mViewHolder.eqBtnImg);
                        slideUpArrowAnimation(mViewHolder.amBtnImg);
                    } else {
                        // Toggle case. Example: with both flags false, the equalizer page is set,
                        // the card slides down and the flag becomes true; the next click slides
                        // the card up and clears the flag.
                        setFragmentPage(equalizerTabFragment);
                        if (!isShowEqualizerView) {
                            slideDownAnimation();
                            slideDownArrowAnimation(mViewHolder.eqBtnImg);
                        } else {
                            slideUpAnimation();
                            slideUpArrowAnimation(mViewHolder.eqBtnImg);
                        }
                        // Flipped after the animations start, because the branch above reads its
                        // value from before the click.
                        isShowEqualizerView = !isShowEqualizerView;
                    }
                }
            });

            // Mirror of the equalizer listener with the roles of the two pages swapped.
            mViewHolder.amBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "isShowAmbientView::" + isShowAmbientView);
                    // Switching from the equalizer page swaps fragments with a fade, with no
                    // height change.
                    if (isShowEqualizerView) {
                        replaceFragmentPage(ambientTabFragment);
                        isShowEqualizerView = false;
                        isShowAmbientView = true;
                        slideDownArrowAnimation(mViewHolder.amBtnImg);
                        slideUpArrowAnimation(mViewHolder.eqBtnImg);
                    } else {
                        // Toggle case: opens or closes the ambient page by expanding or collapsing
                        // the card.
                        setFragmentPage(ambientTabFragment);
                        if (!isShowAmbientView) {
                            slideDownAnimation();
                            slideDownArrowAnimation(mViewHolder.amBtnImg);
                        } else {
                            slideUpAnimation();
                            slideUpArrowAnimation(mViewHolder.amBtnImg);
                        }
                        isShowAmbientView = !isShowAmbientView;
                    }
                }
            });
        }
        setSoundView(isOldVersion);
    }

    /**
     * Reloads the stored level for the active path only if a service is held. It then dims the
     * card, disables the slider and icon, and closes any open sound page before redrawing the
     * sound section.
     */
    public void setDisconnected() {
        Log.d(TAG, "setDisconnected()::" + volumeValue);

        if (mRemoteService != null) {
            try {
                if (mRemoteService.isCallStatus() || mRemoteService.isBTHeadsetAudioConnected()) {
                    volumeValue = Util.getHFPVolumeLevelPrefs(mContext);
                } else if (mRemoteService.getDeviceMediaPathState() == 1) {
                    volumeValue = Util.getA2DPVolumeLevelPrefs(mContext);
                } else {
                    volumeValue = Util.getSAVolumeLevelPrefs(mContext);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "remote service is null");
        }

        mViewHolder.cardName.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color_dim));

        // Both the icon and its layout lose click and focus so the mute toggle cannot run while
        // disconnected.
        mViewHolder.volumeIconLayout.setClickable(false);
        mViewHolder.volumeIconLayout.setFocusable(false);
        mViewHolder.volumeIconImg.setClickable(false);
        mViewHolder.volumeIconImg.setFocusable(false);

        // At level 0 the mute icon is shown dimmed; any other level shows a separate off icon.
        if (volumeValue == 0) {
            mViewHolder.volumeIconImg.setImageResource(R.drawable.gm_info_volume_mute);
            alpha = mViewHolder.volumeIconImg.getDrawable();
            alpha.setAlpha(102); // 40%
        } else {
            mViewHolder.volumeIconImg.setImageResource(R.drawable.gm_info_volume_off);
        }

        // Here the maximum is set before the progress, so the level is clamped to 0–15.
        mViewHolder.volumeSeekbar.setMax(SEEKBAR_MAX_VOLUME);
        mViewHolder.volumeSeekbar.setProgress(volumeValue);

        mViewHolder.volumeSeekbar.setEnabled(false);
        mViewHolder.volumeSeekbar.setClickable(false);
        mViewHolder.volumeSeekbar.setFocusable(false);
        seekThumb = mContext.getResources().getDrawable(R.drawable.tw_scrubber_control_off);

        mViewHolder.volumeSeekbar.setThumb(seekThumb);

        mViewHolder.mCardView.setContentDescription(mContext.getString(R.string.volume_card_name) + "," +
                mContext.getString(R.string.tb_dimmed) + "," +
                mContext.getString(R.string.tb_earbud_card_dimmed_desc));
        mViewHolder.volumeIconLayout.setContentDescription(
                mContext.getString(R.string.volume_card_name) + "," +
                        mContext.getString(R.string.tb_button) + "," +
                        mContext.getString(R.string.off));

        // closeFragmentPage closes the open page through its button's click handler, which takes
        // the toggle branch and collapses the card.
        closeFragmentPage();
        setSoundView(isOldVersion);
    }

    /**
     * First reloads the service, then picks the mode and stored level for the active path. When
     * connected, it replaces the level with the live value from the service for that mode and
     * redraws the icon, thumb and slider; otherwise it hands off to setDisconnected.
     */
    private void updateA2DPVolume(final boolean isConnected) {
        mRemoteService = ApplicationClass.getRemoteService();
        if (mRemoteService != null) {
            try {
                // This first value is overwritten by the branch below unless one of the remote
                // calls throws before a branch runs.
                volumeMode = mRemoteService.getVolumeMode();
                Log.d(TAG, "updateA2DPVolume()::" + isConnected);
                if (mRemoteService.isCallStatus() || mRemoteService.isBTHeadsetAudioConnected()) {
                    volumeMode = 2;
                    volumeValue = Util.getHFPVolumeLevelPrefs(mContext);
                } else if (mRemoteService.getDeviceMediaPathState() == 1) {
                    volumeMode = 1;
                    volumeValue = Util.getA2DPVolumeLevelPrefs(mContext);
                } else {
                    volumeMode = 0;
                    volumeValue = Util.getSAVolumeLevelPrefs(mContext);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "updateA2DPVolume():: volumeMode " + volumeMode);
        // Mode 0 reads SA, 1 reads A2DP, and any other mode value reads HFP.
        if (isConnected) {
            if (volumeMode == 0) {
                if (mRemoteService != null) {
                    try {
                        volumeValue = mRemoteService.getSAVolume();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "updateA2DPVolume(): remote service is null.");
                }
            } else if (volumeMode == 1) {
                if (mRemoteService != null) {
                    try {
                        volumeValue = mRemoteService.getA2DPVolume();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "updateA2DPVolume(): remote service is null.");
                }
            } else {
                if (mRemoteService != null) {
                    try {
                        volumeValue = mRemoteService.getHFPVolume();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "updateHFPVolume(): remote service is null.");
                }
            }

            if (volumeValue == 0) {
                mViewHolder.volumeIconImg.setImageResource(R.drawable.gm_info_volume_mute);
                seekThumb = mContext.getResources().getDrawable(R.drawable.tw_scrubber_control_off);
                mViewHolder.volumeSeekbar.setThumb(seekThumb);
            } else {
                mViewHolder.volumeIconImg.setImageResource(R.drawable.gm_info_volume);
                seekThumb = mContext.getResources().getDrawable(R.drawable.tw_scrubber_control_on);
                mViewHolder.volumeSeekbar.setThumb(seekThumb);
            }
            // This setProgress fires onProgressChanged, which stores the level in preferences but
            // does not send it because no drag is in progress.
            mViewHolder.volumeSeekbar.setProgress(volumeValue);
        } else {
            // setDisconnected rereads the stored level, so a value picked above is replaced.
            setDisconnected();
        }

        Log.d(TAG, "updateA2DPVolume(): volumeValue=" + volumeValue + ", mIsConnected=" + isConnected);
    }

    /**
     * Returns the handler that processes the callback codes listed in mCMHandler.
     */
    @Override
    protected Handler getHandler() {
        return mCMHandler;
    }

    /**
     * The parameter shadows the field of the same name; callers pass the field. New firmware shows
     * the section with zero bottom margin: enabled and tinted from the stored settings when
     * connected, dimmed to 0.4 alpha and disabled when not. Old firmware hides the section and
     * uses a 12 dp bottom margin.
     */
    public void setSoundView(boolean isOldVersion) {

        Log.d(TAG, "setSoundView()::" + mIsConnected + "/ deviceVersion::" + isOldVersion);
        Log.d(TAG, "setSoundView()::isShowEqualizerView" + isShowEqualizerView + "/ isShowAmbientView::" + isOldVersion);
        if (!isOldVersion) {

            mViewHolder.soundPageLayout.setVisibility(View.VISIBLE);
            mViewHolder.eqBtnLayout.setVisibility(View.VISIBLE);
            mViewHolder.amBtnLayout.setVisibility(View.VISIBLE);

            setBottomMargin(mViewHolder.mainVolumeLayout, 0);

            if (mIsConnected) {

                mViewHolder.eqBtnLayout.setEnabled(true);
                mViewHolder.amBtnLayout.setEnabled(true);

                mViewHolder.eqIconImg.setAlpha(1.0f);
                mViewHolder.amIconImg.setAlpha(1.0f);

                mViewHolder.eqBtnText.setEnabled(true);
                mViewHolder.amBtnText.setEnabled(true);

                // The icon tint follows the stored enable setting, not which page is open.
                if (Util.getEqualizerEnablePrefs(mContext)) {
                    mViewHolder.eqIconImg.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_on_color));
                } else {
                    mViewHolder.eqIconImg.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_off_color));
                }

                if (Util.getAmbientSoundEnablePrefs(mContext)) {
                    mViewHolder.amIconImg.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_on_color));
                } else {
                    mViewHolder.amIconImg.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_off_color));
                }

                // Arrows of closed pages are reset to the off image; the open page's arrow keeps
                // the on image set when its down animation ended.
                if (!isShowEqualizerView && !isShowAmbientView) {
                    mViewHolder.eqBtnImg.setImageResource(R.drawable.gm_info_sound_off);
                    mViewHolder.amBtnImg.setImageResource(R.drawable.gm_info_sound_off);
                } else if (isShowEqualizerView && !isShowAmbientView) {
                    mViewHolder.amBtnImg.setImageResource(R.drawable.gm_info_sound_off);
                } else if (isShowAmbientView && !isShowEqualizerView) {
                    mViewHolder.eqBtnImg.setImageResource(R.drawable.gm_info_sound_off);
                }
            } else {
                mViewHolder.eqIconImg.setColorFilter(ContextCompat.getColor(mContext, R.color.sound_view_button_dim));
                mViewHolder.eqIconImg.setAlpha(0.4f);

                mViewHolder.amIconImg.setColorFilter(ContextCompat.getColor(mContext, R.color.sound_view_button_dim));
                mViewHolder.amIconImg.setAlpha(0.4f);

                mViewHolder.eqBtnText.setEnabled(false);
                mViewHolder.amBtnText.setEnabled(false);

                mViewHolder.eqBtnImg.setImageResource(R.drawable.gm_info_sound_dim);
                mViewHolder.amBtnImg.setImageResource(R.drawable.gm_info_sound_dim);

                mViewHolder.eqBtnLayout.setEnabled(false);
                mViewHolder.amBtnLayout.setEnabled(false);
            }

        } else {
            mViewHolder.soundPageLayout.setVisibility(View.GONE);
            mViewHolder.eqBtnLayout.setVisibility(View.GONE);
            mViewHolder.amBtnLayout.setVisibility(View.GONE);

            setBottomMargin(mViewHolder.mainVolumeLayout, 12);
        }
    }

    /**
     * The view must have LinearLayout parameters, meaning its parent is a LinearLayout, or the
     * cast fails; the dp value is converted to pixels and truncated to int.
     */
    private void setBottomMargin(View view, float dpValue) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.bottomMargin = (int) MusicFwUiUtil.DP_TO_PX(dpValue);
        view.setLayoutParams(params);
    }

    /**
     * Swaps the fragment in the sound container with fade animations; commitAllowingStateLoss lets
     * the commit go through even after the activity has saved its state.
     */
    private void replaceFragmentPage(Fragment replaceFragment) {
        FragmentTransaction fragmentTransaction =
                MainTabActivity.getInstance().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
        fragmentTransaction.replace(R.id.sound_viewpager, replaceFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same replacement without animation, used when a page is opened or closed by its own button.
     */
    private void setFragmentPage(Fragment fragment) {
        FragmentTransaction fragmentTransaction =
                MainTabActivity.getInstance().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.sound_viewpager, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Closes whichever page is open by running its button's click handler; with both flags false
     * nothing happens.
     */
    private void closeFragmentPage() {
        if (isShowAmbientView) {
            mViewHolder.amBtnLayout.performClick();
        } else if (isShowEqualizerView) {
            mViewHolder.eqBtnLayout.performClick();
        }
    }

    /**
     * Turns the arrow 0→180 degrees about its center over 400 ms with both buttons disabled.
     * fillAfter is false, so the rotation is dropped at the end; the final look comes from
     * switching to the on image and clearing the animation. Buttons are re-enabled only if still
     * connected.
     */
    private void slideDownArrowAnimation(final ImageView view) {
        RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(400);
        rotate.setInterpolator(AnimationList.SineInOut90Interpolator());

        rotate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                mViewHolder.eqBtnLayout.setEnabled(false);
                mViewHolder.amBtnLayout.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (mIsConnected) {
                    mViewHolder.eqBtnLayout.setEnabled(true);
                    mViewHolder.amBtnLayout.setEnabled(true);
                }

                view.setImageResource(R.drawable.gm_info_sound_on);
                view.clearAnimation();
            }
        });

        rotate.setFillAfter(false);
        view.startAnimation(rotate);
    }

    /**
     * Returns early when disconnected, so the dim arrows set by setSoundView stay in place.
     */
    private void slideUpArrowAnimation(final ImageView view) {
        if (!mIsConnected) {
            return;
        }
        // Turns 360→180 degrees and ends on the off image, the reverse look of the down rotation.
        RotateAnimation rotate = new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(400);
        rotate.setInterpolator(AnimationList.SineInOut90Interpolator());

        rotate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                mViewHolder.eqBtnLayout.setEnabled(false);
                mViewHolder.amBtnLayout.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (mIsConnected) {
                    mViewHolder.eqBtnLayout.setEnabled(true);
                    mViewHolder.amBtnLayout.setEnabled(true);
                }
                view.setImageResource(R.drawable.gm_info_sound_off);
                view.clearAnimation();
            }
        });
        rotate.setFillAfter(false);
        view.startAnimation(rotate);
    }

    /**
     * Measures the card with unspecified height to get its natural height, saves it for
     * collapsing, and adds 140 dp in pixels as the target. Example: if the card measures 300 px
     * and 140 dp converts to 420 px, it grows from 300 to 720 px over 400 ms.
     */
    private void slideDownAnimation() {
        Log.d(TAG, "slideDownAnimation()");
        mViewHolder.mCardView.measure(
                View.MeasureSpec.makeMeasureSpec(mViewHolder.mCardView.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED);
        int beforeHeight = mViewHolder.mCardView.getMeasuredHeight();
        int afterHeight = beforeHeight + (int) MusicFwUiUtil.DP_TO_PX(140);
        mBeforeCardViewHeight = beforeHeight;

        Log.d(TAG, "slideDownAnimation() : mBeforeCardViewHeight=" + mBeforeCardViewHeight);

        Animation animation = new SlideAnimation(mViewHolder.mCardView, beforeHeight, afterHeight,
                SlideAnimation.SLIDE_DOWN);
        animation.setInterpolator(AnimationList.SineInOut90Interpolator());
        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // The page container is shown at the start so it is revealed as the card grows.
                mViewHolder.soundViewPager.setVisibility(View.VISIBLE);
                mViewHolder.eqBtnLayout.setEnabled(false);
                mViewHolder.amBtnLayout.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The scroll is posted so it runs after the layout pass that applies the final
                // height.
                mViewHolder.mCardView.post(new Runnable() {
                    @Override
                    public void run() {
                        mInfoTab.smoothScrollToCard(getType());
                    }
                });

                // Unlike the up animation, this re-enables the buttons without checking the
                // connection.
                mViewHolder.eqBtnLayout.setEnabled(true);
                mViewHolder.amBtnLayout.setEnabled(true);
            }
        });
        mViewHolder.mCardView.setAnimation(animation);
        mViewHolder.mCardView.startAnimation(animation);
    }

    private void slideUpAnimation() {
        Log.d(TAG, "slideUpAnimation()");
        // Starts at the card's current laid-out height and shrinks to the height saved by the last
        // slideDownAnimation.
        Animation animation = new SlideAnimation(mViewHolder.mCardView, mViewHolder.mCardView.getHeight(),
                mBeforeCardViewHeight, SlideAnimation.SLIDE_UP);
        animation.setInterpolator(AnimationList.SineInOut90Interpolator());
        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                mViewHolder.eqBtnLayout.setEnabled(false);
                mViewHolder.amBtnLayout.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The page container is hidden only once the card has finished shrinking.
                mViewHolder.soundViewPager.setVisibility(View.GONE);
                if (mIsConnected) {
                    mViewHolder.eqBtnLayout.setEnabled(true);
                    mViewHolder.amBtnLayout.setEnabled(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
        });
        mViewHolder.mCardView.setAnimation(animation);
        mViewHolder.mCardView.startAnimation(animation);
    }

    /**
     * Inner, non-static class, so it can reach mViewHolder to fade dialViewContainer in on
     * SLIDE_DOWN and out on SLIDE_UP. The height set on the view is interpolated linearly.
     * Example: from 300 to 720 px at interpolated time 0.5 gives 300 + 420 × 0.5 = 510 px.
     */
    public class SlideAnimation extends Animation {

        public static final int SLIDE_DOWN = 101;
        public static final int SLIDE_UP = 102;
        View mView;
        int mToHeight;
        int mFromHeight;
        int type;

        public SlideAnimation(View view, int fromHeight, int toHeight, int type) {
            Log.d(TAG, "SlideAnimation() : fromHeight=" + fromHeight + ", toHeight=" + toHeight);
            mView = view;
            mFromHeight = fromHeight;
            mToHeight = toHeight;
            this.type = type;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            switch (type) {
                case SLIDE_DOWN:
                    mViewHolder.dialViewContainer.setAlpha(interpolatedTime);
                    break;
                case SLIDE_UP:
                    mViewHolder.dialViewContainer.setAlpha(1 - interpolatedTime);
                    break;
            }

            // Once the view's height already equals the target, no new height is set and no layout
            // is requested.
            if (mView.getHeight() != mToHeight) {
                mView.getLayoutParams().height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
                mView.requestLayout();
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * Reports that the animation changes the view's bounds.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Inflates the volume card layout without attaching it to the parent, leaving that to the
     * caller.
     */
    public static CardViewHolder createViewHolder(ViewGroup viewGroup) {
        return new VolumeCardViewHolder(viewGroup.getContext(),
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_volume, viewGroup, false));
    }

    /**
     * Holds every view the card touches; all lookups and the text-size check happen once, when the
     * holder is built.
     */
    public static class VolumeCardViewHolder extends CardViewHolder {
        public TextView cardName;
        public ImageView volumeIconImg;
        public SeekBar volumeSeekbar;
        public LinearLayout volumeIconLayout;
        public LinearLayout mainVolumeLayout;
        public LinearLayout soundPageLayout;
        public LinearLayout eqBtnLayout;
        public LinearLayout amBtnLayout;
        public ImageView eqIconImg;
        public ImageView amIconImg;
        public TextView eqBtnText;
        public TextView amBtnText;
        public ImageView eqBtnImg;
        public ImageView amBtnImg;
        public FrameLayout soundViewPager;
        public RelativeLayout dialViewContainer;
        public CardView mCardView;

        public VolumeCardViewHolder(Context context, View view) {
            super(context, view);

            mCardView = (CardView) view.findViewById(R.id.volume_card_view);
            cardName = (TextView) view.findViewById(R.id.volume_card_name);
            volumeIconImg = (ImageView) view.findViewById(R.id.main_volume_img);
            volumeSeekbar = (SeekBar) view.findViewById(R.id.main_connect_volume_progressbar);
            // The card title is set here, so the refresh paths only change its color.
            cardName.setText(context.getString(R.string.volume_card_name));
            volumeIconLayout = (LinearLayout) view.findViewById(R.id.main_volume_img_layout);
            mainVolumeLayout = (LinearLayout) view.findViewById(R.id.main_volume_layout);
            soundPageLayout = (LinearLayout) view.findViewById(R.id.sound_part_layout);
            eqBtnLayout = (LinearLayout) view.findViewById(R.id.eq_btn_layout);
            amBtnLayout = (LinearLayout) view.findViewById(R.id.am_btn_layout);
            eqIconImg = (ImageView) view.findViewById(R.id.eq_icon_img);
            amIconImg = (ImageView) view.findViewById(R.id.am_icon_img);
            eqBtnText = (TextView) view.findViewById(R.id.eq_text);
            amBtnText = (TextView) view.findViewById(R.id.am_text);
            eqBtnImg = (ImageView) view.findViewById(R.id.eq_btn_img);
            amBtnImg = (ImageView) view.findViewById(R.id.am_btn_img);
            soundViewPager = (FrameLayout) view.findViewById(R.id.sound_viewpager);
            dialViewContainer = (RelativeLayout) view.findViewById(R.id.dial_view_container);

            // Shrink the button texts when they don't fit the available width
            adjustBtnTextSize(context);
        }

        /**
         * Measures with unspecified specs, so widths are intrinsic content sizes. Only the
         * equalizer side is measured, and its limit is applied to both texts. The limit is half
         * the display width minus the paddings of the holder and layout, and the icon and arrow
         * widths. Example: 1080 px display, paddings 48 and 32, icon 72 and arrow 48 give 540 − 48
         * − 32 − 120 = 340 px.
         */
        private void adjustBtnTextSize(Context context) {
            int displayWidth = context.getResources().getDisplayMetrics().widthPixels;

            Log.d(TAG, "adjustBtnTextSize() : displayWidth=" + displayWidth);

            eqIconImg.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            eqBtnImg.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // The holder is looked up from itemView because the constructor does not keep it as a
            // field.
            View eqBtnHolder = itemView.findViewById(R.id.eq_btn_layout_holder);
            int textMaxWidth = (displayWidth / 2)
                    - (eqBtnHolder.getPaddingStart() + eqBtnHolder.getPaddingEnd())
                    - (eqBtnLayout.getPaddingStart() + eqBtnLayout.getPaddingEnd())
                    - (eqIconImg.getMeasuredWidth() + eqBtnImg.getMeasuredWidth());

            Log.d(TAG, "adjustBtnTextSize() : eqBtnHolder.getPaddingStart()=" + eqBtnHolder.getPaddingStart());
            Log.d(TAG, "adjustBtnTextSize() : eqBtnHolder.getPaddingEnd()=" + eqBtnHolder.getPaddingEnd());
            Log.d(TAG, "adjustBtnTextSize() : eqBtnLayout.getPaddingStart()=" + eqBtnLayout.getPaddingStart());
            Log.d(TAG, "adjustBtnTextSize() : eqBtnLayout.getPaddingEnd()=" + eqBtnLayout.getPaddingEnd());
            Log.d(TAG, "adjustBtnTextSize() : eqIconImg.getMeasuredWidth()=" + eqIconImg.getMeasuredWidth());
            Log.d(TAG, "adjustBtnTextSize() : eqBtnImg.getMeasuredWidth()=" + eqBtnImg.getMeasuredWidth());
            Log.d(TAG, "adjustBtnTextSize() : eqBtnLayout.getPaddingStart()=" + eqBtnLayout.getPaddingStart());
            Log.d(TAG, "adjustBtnTextSize() : textMaxWidth : " + textMaxWidth);

            eqBtnText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            amBtnText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            Log.d(TAG, "adjustBtnTextSize() : eqBtnText.getMeasuredWidth()=" + eqBtnText.getMeasuredWidth());
            Log.d(TAG, "adjustBtnTextSize() : amBtnText.getMeasuredWidth()=" + amBtnText.getMeasuredWidth());

            // If either text is too wide, both drop to 12 sp and are capped at the limit so the
            // two buttons stay alike.
            if (eqBtnText.getMeasuredWidth() > textMaxWidth || amBtnText.getMeasuredWidth() > textMaxWidth) {
                Log.d(TAG, "adjustBtnTextSize() : Small text size");
                eqBtnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                eqBtnText.setMaxWidth(textMaxWidth);
                amBtnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                amBtnText.setMaxWidth(textMaxWidth);
            }
        }
    }
}
