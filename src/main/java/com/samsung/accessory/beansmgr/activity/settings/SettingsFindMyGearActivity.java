/*
 * Runs the screen that makes the connected earbuds play a sound so they can be found, and lets the
 * user mute each earbud while the sound plays. A click on the start area checks the wearing and
 * call state, then starts the search. Starting asks the remote service to play the sound, keeps
 * the screen on and posts a 180 second timeout; a second click, the timeout, leaving the screen or
 * a service callback ends it. mStatus and the two mute states are shared by the click listeners,
 * the callback handler and the drawing methods. The drawing methods redraw earbud images,
 * connection text and battery icons from stored preferences and live service values.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.service.MainService;
import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;

/**
 * The fragment must be attached to a MainTabActivity: onActivityCreated registers mCMHandler with
 * it, and all views are looked up on the activity window rather than on the fragment's own view.
 */
public class SettingsFindMyGearActivity extends SettingsBaseFragment {
    private static final String TAG = "Beans_SettingsFindMyGearActivity";
    private MainService mMainService;
    private RelativeLayout mFindMyGearBtnLayout;
    private LinearLayout mFindMyGearMuteLayout;
    private LinearLayout mFindMyGearConnectLayout;
    private LinearLayout mFindMyGearMuteLeftLayout;
    private LinearLayout mFindMyGearMuteRightLayout;
    private LinearLayout mFindMyGearWarningLayout;
    private TextView mFindMyGearTxt;
    private TextView mFindMyGearStartTxt;
    private TextView mEarbudLeftTxt;
    private TextView mEarbudRightTxt;
    private TextView mEarbudLeftConnectedTxt;
    private TextView mEarbudRightConnectedTxt;
    private ImageView mFindMyGearStartBtnBgImg;
    private ImageView mFindMyGearStartBtnImg;
    private ImageView mFindMyGearStartBtnRotateImg;
    private ImageView mEarbudLeftImg;
    private ImageView mEarbudRightImg;
    private ImageView mEarbudLeftLordImg;
    private ImageView mEarbudRightLordImg;
    private ImageView mBatteryLeftImg;
    private ImageView mBatteryRightImg;
    private ImageView mConnectingImg;
    private ImageView mLeftMuteImg;
    private ImageView mRightMuteImg;
    private ImageView mLeftMuteBgImg;
    private ImageView mRightMuteBgImg;
    private TextView mLeftMuteTxt;
    private TextView mRightMuteTxt;
    private RelativeLayout mFindMyGearDesc;
    private LinearLayout mFindMyGearDeviceLayout;

    /**
     * Set in onActivityCreated; the handler, toasts and resource lookups all read it, so nothing
     * that uses it may run before that point.
     */
    private Context mContext;
    /**
     * Read by setConnectedEarbud and setBatteryIcon, while start, stop and mute commands go
     * through getRemoteService() instead. setBatteryIcon replaces it on every connected redraw,
     * and the handler fills it only while it is null.
     */
    private IBTRemoteService mRemoteService;
    /**
     * Holds only the search timeout runnable, so removeCallbacksAndMessages(null) on it cancels
     * exactly that pending stop.
     */
    private Handler mExpiredTimer = new Handler();

    /**
     * Starts false and changes only in onActivityCreated and the handler; setBatteryIcon shows
     * dimmed batteries whenever it is false.
     */
    private boolean IsConnected = false;
    /**
     * These are instance fields, not constants. mStatus holds only STARTED or STOPPED, and each
     * mute status holds MUTEON or MUTEOFF.
     */
    private int STARTED = 1;
    private int STOPPED = 0;
    private int MUTEOFF = 0;
    private int MUTEON = 1;
    private int mStatus = STOPPED;
    private int mLeftMuteStatus = MUTEOFF;
    private int mRightMuteStatus = MUTEOFF;
    /**
     * Used only as the number in the ready text; the timeout posted in startFindMyGear is set
     * separately to 180 s, so changing one does not change the other.
     */
    private int min = 3; // timer setting, unit : min
    /**
     * Holds whichever earbud drawable was last faded; each earbud image gets its alpha through
     * this field right after its resource is set.
     */
    private Drawable alpha = null;
    private static final int OPACITY_40 = 102; // (255*40%)
    private static final int OPACITY_100 = 255; // (255*100%)
    /**
     * Read once in onActivityCreated and decides the spin direction and mirroring in
     * drawStartFindMyGear.
     */
    private boolean mIsRtlDirection;

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.settings_find_my_gear);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is only returned; its children are found later through
        // getActivity().findViewById in setInstanceComponent.
        View view = inflater.inflate(R.layout.activity_settings_find_my_gear, container, false);
        return view;
    }

    @Override
    public void onPause() {
        SLog.d(TAG, "onPause");
        // The timeout is cancelled before anything else, so its runnable cannot call
        // stopFindMyGear on a paused screen.
        mExpiredTimer.removeCallbacksAndMessages(null);

        // Leaving the screen ends an active search. The service is told to stop, the idle layout
        // is redrawn and the result is logged, which matches a user stop.
        if (mStatus == STARTED) {
            if (getRemoteService() != null) {
                try {
                    getRemoteService().sendFindMyGear(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mStatus = STOPPED;
            drawStopFindMyGear();
            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // GSIM logging
            sendGSIMLoggingData();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SLog.d(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        SLog.d(TAG, "onDestroy");
        // Both handlers are cleared so that no queued timeout or service callback reaches views of
        // a destroyed fragment.
        mExpiredTimer.removeCallbacksAndMessages(null);
        if (MainTabActivity.getInstance() != null) {
            mCMHandler.removeCallbacksAndMessages(null);
            // Unregistering is the counterpart of addCMHandler in onActivityCreated; after it, no
            // further service callbacks are delivered here.
            MainTabActivity.getInstance().removeCMHandler(mCMHandler);
        }

        // Unlike onPause, this only stops the service and resets the state; it does not redraw the
        // views or send the result log.
        if (mStatus == STARTED) {
            if (getRemoteService() != null) {
                try {
                    getRemoteService().sendFindMyGear(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mStatus = STOPPED;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        SLog.d(TAG, "onActivityCreated");
        mContext = getActivity();
        // MainTabActivity.getInstance() is used without a null check here, unlike onDestroy and
        // the handler.
        MainTabActivity.getInstance().addCMHandler(mCMHandler);
        mRemoteService = ApplicationClass.getRemoteService();
        // The connection check uses the address stored in preferences. IsConnected stays false
        // when the service is null or the call throws.
        String address = Util.getBTAddressPerf(getActivity());
        mIsRtlDirection = Util.isSystemLayoutDirectionRtl();
        if (mRemoteService != null) {
            try {
                IsConnected = mRemoteService.isConnected(address);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "remote service is null !!!");
        }
        // View fields must be bound before the lines below use them; every field from
        // mFindMyGearBtnLayout onward is null until this call.
        setInstanceComponent();

        // Sets the idle look: ready text with the three minute figure, no spinner, connection rows
        // and warning visible, mute rows hidden, both mutes off.
        mStatus = STOPPED;
        mFindMyGearTxt.setText(getString(R.string.settings_find_my_gear_ready_desc,
                getString(R.string.Gear_IconX_ABB), min));
        mFindMyGearStartBtnRotateImg.setVisibility(View.GONE);
        mFindMyGearConnectLayout.setVisibility(View.VISIBLE);
        mFindMyGearMuteLayout.setVisibility(View.GONE);
        mFindMyGearWarningLayout.setVisibility(View.VISIBLE);
        mLeftMuteStatus = MUTEOFF;
        mRightMuteStatus = MUTEOFF;

        // The container layouts take focus only when TalkBack is on, so that their joined content
        // descriptions are read as one item.
        if (Util.isTalkBackEnabled()) {
            /* Set Focusable for TalkBack */
            mFindMyGearDeviceLayout.setFocusable(true);
            mFindMyGearWarningLayout.setFocusable(true);
            mFindMyGearDesc.setFocusable(true);
        } else {
            /* Set Non-Focusable for TalkBack */
            mFindMyGearDeviceLayout.setFocusable(false);
            mFindMyGearWarningLayout.setFocusable(false);
            mFindMyGearDesc.setFocusable(false);
        }

        if (IsConnected == true) {
            setConnectedEarbud();
        } else {
            setDisconnectedEarbud();
        }
        // Read as the current button label followed by the button word; drawStart and drawStop
        // rebuild it because the label changes.
        mFindMyGearBtnLayout.setContentDescription(mFindMyGearStartTxt.getText().toString()
                + ", " + mContext.getResources().getString(R.string.tb_button));

        mFindMyGearBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stopped search starts only when the earbuds are not both being worn and no
                // call is active; each blocked case shows a toast instead.
                if (mStatus == STOPPED) {
                    // Check Wearing status is off
                    if (getRemoteService() != null) {
                        try {
                            // The status comes from the service when present. A RemoteException
                            // here skips both checks and start, so nothing happens for that click.
                            if ("both_wearing"
                                .equalsIgnoreCase(getRemoteService().getWearingDetectStatus())) {
                                Toast.makeText(mContext,
                                    getString(R.string.settings_find_my_gear_both_wearing_toast), Toast.LENGTH_SHORT).show();

                            /* Check Phone call state */
                            } else {
                                if (Util.getCallStatePrefs(mContext)) {
                                    Toast.makeText(mContext,
                                            getString(R.string.settings_find_my_gear_call_toast), Toast.LENGTH_SHORT).show();
                                } else {
                                    startFindMyGear();
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Check Wearing status is off using SHARED PREFERENCE
                        if (Util.getWearingDetectionPrefs(mContext).equals("both_wearing")) {
                            Toast.makeText(mContext,
                                getString(R.string.settings_find_my_gear_both_wearing_toast), Toast.LENGTH_SHORT).show();

                        /* Check Phone call state */
                        } else {
                            if (Util.getCallStatePrefs(mContext)) {
                                Toast.makeText(mContext,
                                        getString(R.string.settings_find_my_gear_call_toast), Toast.LENGTH_SHORT).show();
                            } else {
                                startFindMyGear();
                            }
                        }
                    }
                } else if (mStatus == STARTED) {
                    // The pending timeout is removed first so that it cannot fire a second stop
                    // after this manual one.
                    mExpiredTimer.removeCallbacksAndMessages(null);
                    stopFindMyGear();
                }
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Maps the mute pair to a result slot. Both off gives 0, only right muted gives 1, only left
     * muted gives 2, and the default 3 remains only when both are muted.
     */
    private void sendGSIMLoggingData() {
        Log.d(TAG, "stopFindMyGear - mRightMuteStatus: " + mRightMuteStatus + " , mLeftMuteStatus: " + mLeftMuteStatus);
        int idx = 3;
        if (mRightMuteStatus == MUTEOFF && mLeftMuteStatus == MUTEOFF) {
            idx = 0;
        } else if (mRightMuteStatus == MUTEON && mLeftMuteStatus == MUTEOFF){
            idx = 1;
        } else if (mRightMuteStatus == MUTEOFF && mLeftMuteStatus == MUTEON) {
            idx = 2;
        }
        // The event is sent from onPause and stopFindMyGear, but not from the handler's stop paths
        // or onDestroy.
        GsimLoggerUtil.Builder builder = new GsimLoggerUtil.Builder("ST02G")
        .setExtra(GsimFeatureList.FIND_MY_GEAR_RESULT[idx]);

        builder.buildAndSend();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SLog.i(TAG, "onDestroyView");
    }

    /**
     * Each call sends both earbud states together, so toggling one side resends the unchanged
     * other side as well.
     */
    private void sendMuteCommand() {
        // Mute Settings
        if (getRemoteService() != null) {
            try {
                getRemoteService().sendMuteEarbud(mLeftMuteStatus, mRightMuteStatus);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both mutes are reset to off and sent before drawing. The order matters because
     * setMuteEarbud, called later, draws the icons from these fields.
     */
    private void startFindMyGear() {
        Log.d(TAG, "startFindMyGear()");

        if (getRemoteService() != null) {
            try {
                getRemoteService().sendFindMyGear(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Set unmute status
        mLeftMuteStatus = MUTEOFF;
        mRightMuteStatus = MUTEOFF;
        sendMuteCommand();

        SLog.i(TAG, "startFindMyGear - leftMute : " + mLeftMuteStatus + ", rightMute : " + mRightMuteStatus);

        // drawStartFindMyGear is what sets mStatus to STARTED, so the click listener's next tap
        // takes the stop branch only after this call.
        drawStartFindMyGear();

        // Keeps the display awake for the search; every stop path clears this flag again.
        getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The delay is 180 * 1000 = 180000 ms, three minutes, matching the min value shown in the
        // ready text.
        mExpiredTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, " Find my gear button has been expired!");
                stopFindMyGear();
            }
        }, 180 * 1000);  // find my gear time-out

        setMuteEarbud();
        // Listeners are attached on each start; setOnClickListener replaces the earlier one, so
        // each click toggles exactly once.
        mFindMyGearMuteLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLog.i(TAG, "onClick mFindMyGearMuteLeftLayout");

                // The toggle flips the state, sends the pair to the service and redraws this side.
                // Either branch then logs the new state.
                if (mLeftMuteStatus == MUTEOFF) {
                    mLeftMuteStatus = MUTEON;
                    sendMuteCommand();
                    mLeftMuteImg.setImageResource(R.drawable.gm_settings_ic_mute);
                    mLeftMuteBgImg.setImageResource(R.drawable.circle1_shape);
                    mLeftMuteTxt.setText(R.string.settings_find_my_gear_mute);
                } else if (mLeftMuteStatus == MUTEON) {
                    mLeftMuteStatus = MUTEOFF;
                    sendMuteCommand();
                    mLeftMuteImg.setImageResource(R.drawable.gm_settings_ic_unmute);
                    mLeftMuteBgImg.setImageResource(R.drawable.circle3_shape);
                    mLeftMuteTxt.setText(R.string.settings_find_my_gear_unmute);
                }

                // The left side logs slot 0 when muted and 2 when unmuted; the right listener uses
                // 1 and 3.
                GsimLoggerUtil.Builder builder = new GsimLoggerUtil.Builder("ST13G")
                .setExtra(GsimFeatureList.FIND_MY_GEAR_MUTE_SETTING[(mLeftMuteStatus == MUTEON)? 0 : 2]);

                builder.buildAndSend();
            }
        });

        mFindMyGearMuteRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLog.i(TAG, "onClick mFindMyGearMuteRightLayout");
                // Mirrors the left listener for the right earbud. setMuteEarbud leaves this row
                // disabled when only the left earbud is the main connection.
                if (mRightMuteStatus == MUTEOFF) {
                    mRightMuteStatus = MUTEON;
                    sendMuteCommand();
                    mRightMuteImg.setImageResource(R.drawable.gm_settings_ic_mute);
                    mRightMuteBgImg.setImageResource(R.drawable.circle1_shape);
                    mRightMuteTxt.setText(R.string.settings_find_my_gear_mute);
                } else if (mRightMuteStatus == MUTEON) {
                    mRightMuteStatus = MUTEOFF;
                    sendMuteCommand();
                    mRightMuteImg.setImageResource(R.drawable.gm_settings_ic_unmute);
                    mRightMuteBgImg.setImageResource(R.drawable.circle3_shape);
                    mRightMuteTxt.setText(R.string.settings_find_my_gear_unmute);
                }

                GsimLoggerUtil.Builder builder = new GsimLoggerUtil.Builder("ST13G")
                .setExtra(GsimFeatureList.FIND_MY_GEAR_MUTE_SETTING[(mRightMuteStatus == MUTEON)? 1 : 3]);

                builder.buildAndSend();
            }
        });
    }

    private void drawStartFindMyGear() {
        SLog.i(TAG, "drawStartFindMyGear");
        // The finding text has no minutes argument, unlike the ready text in drawStopFindMyGear.
        mFindMyGearTxt.setText(getString(R.string.settings_find_my_gear_finding_desc,
            getString(R.string.Gear_IconX_ABB)));
        int rotatedAnimId = 0;
        mFindMyGearStartBtnImg.setImageResource(R.drawable.gm_settings_ic_iconx);
        mFindMyGearStartBtnBgImg.setImageResource(R.drawable.gm_settings_btn_stop_pressed);
        mFindMyGearStartTxt.setText(R.string.settings_find_my_gear_btn_stop);
        // Right-to-left layouts mirror the spinner image and use the reversed rotation, so the
        // spin runs the other way.
        if (mIsRtlDirection) {
            mFindMyGearStartBtnRotateImg.setScaleX(-1);
            rotatedAnimId = R.anim.rotate_reverse_anim;
        } else {
            rotatedAnimId = R.anim.rotate_anim;
        }

        mFindMyGearStartBtnRotateImg.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(mContext, rotatedAnimId);
        // setAnimation only attaches the animation; drawStopFindMyGear hides the view and calls
        // clearAnimation to end it.
        mFindMyGearStartBtnRotateImg.setAnimation(anim);
        mStatus = STARTED;
        // Swaps the connection rows and warning for the mute controls while searching;
        // drawStopFindMyGear swaps them back.
        mFindMyGearConnectLayout.setVisibility(View.GONE);
        mFindMyGearMuteLayout.setVisibility(View.VISIBLE);
        mFindMyGearWarningLayout.setVisibility(View.GONE);
        mFindMyGearBtnLayout.setContentDescription(mFindMyGearStartTxt.getText().toString()
                + ", " + mContext.getResources().getString(R.string.tb_button));
    }

    private void stopFindMyGear() {
        SLog.i(TAG, "stopFindMyGear()");
        // A RemoteException is only printed, so the local reset below still runs even when the
        // earbuds were not told to stop.
        if (getRemoteService() != null) {
            try {
                getRemoteService().sendFindMyGear(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Redrawing is skipped once the activity is destroyed, since the redraw touches the window
        // and views of that activity.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            drawStopFindMyGear();
        }
        getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // GSIM logging
        sendGSIMLoggingData();
    }

    private void drawStopFindMyGear() {
        SLog.i(TAG, "drawStopFindMyGear");
        // Restores the idle visuals that onActivityCreated first set, with the ready text again
        // showing min as three.
        mFindMyGearTxt.setText(getString(R.string.settings_find_my_gear_ready_desc,
            getString(R.string.Gear_IconX_ABB), min));
        mFindMyGearStartBtnImg.setImageResource(R.drawable.gm_settings_ic_search);
        mFindMyGearStartBtnBgImg.setImageResource(R.drawable.gm_settings_btn_start_normal);
        mFindMyGearStartTxt.setText(R.string.settings_find_my_gear_btn_start);
        mFindMyGearStartBtnRotateImg.setVisibility(View.GONE);
        mFindMyGearStartBtnRotateImg.clearAnimation();
        // This is the only place the stopped state is set outside onPause, onDestroy and the
        // disconnect case, so every stop path that should reset the state has to reach this
        // method. The screen may sleep again once the search has stopped.
        mStatus = STOPPED;
        getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The connected labels depend on the coupled flag and main side in preferences, so they
        // are recomputed rather than restored.
        setConnectedTxt(mContext);
        mFindMyGearConnectLayout.setVisibility(View.VISIBLE);
        mFindMyGearMuteLayout.setVisibility(View.GONE);
        mFindMyGearWarningLayout.setVisibility(View.VISIBLE);
        mFindMyGearBtnLayout.setContentDescription(mFindMyGearStartTxt.getText().toString()
            + ", " + mContext.getResources().getString(R.string.tb_button));
    }

    private void setConnectedTxt(Context context) {
        // When coupled both sides read connected. Otherwise main side 0 marks only left connected,
        // 1 only right, and any other value leaves the labels as they are.
        if (Util.getTWSStatusPrefs(context)) {
            mEarbudLeftConnectedTxt.setText(R.string.settings_find_my_gear_connected);
            mEarbudRightConnectedTxt.setText(R.string.settings_find_my_gear_connected);
        } else {
            int type = Util.getMainConnectionStatusPrefs(context);
            if (type == 0) { //left main
                mEarbudLeftConnectedTxt.setText(R.string.settings_find_my_gear_connected);
                mEarbudRightConnectedTxt.setText(R.string.settings_find_my_gear_disconnected);
            } else if (type == 1) { //right main
                mEarbudLeftConnectedTxt.setText(R.string.settings_find_my_gear_disconnected);
                mEarbudRightConnectedTxt.setText(R.string.settings_find_my_gear_connected);
            } else {
                Log.i(TAG, "setConnectedTxt error");
            }
        }
    }

    /**
     * Draws the left mute row from mLeftMuteStatus alone, without sending anything. Any value
     * other than MUTEOFF is drawn as muted.
     */
    private void setLeftMuteEarbud() {
        Log.d(TAG, "setLeftMuteEarbud mLeftMuteStatus :" + mLeftMuteStatus);
        if (mLeftMuteStatus == MUTEOFF) {
            mLeftMuteImg.setImageResource(R.drawable.gm_settings_ic_unmute);
            mLeftMuteBgImg.setImageResource(R.drawable.circle3_shape);
            mLeftMuteTxt.setText(R.string.settings_find_my_gear_unmute);
        } else {
            mLeftMuteImg.setImageResource(R.drawable.gm_settings_ic_mute);
            mLeftMuteBgImg.setImageResource(R.drawable.circle1_shape);
            mLeftMuteTxt.setText(R.string.settings_find_my_gear_mute);
        }
    }

    private void setRightMuteEarbud() {
        Log.d(TAG, "setRightMuteEarbud mRightMuteStatus : " + mRightMuteStatus);
        if (mRightMuteStatus == MUTEOFF) {
            mRightMuteImg.setImageResource(R.drawable.gm_settings_ic_unmute);
            mRightMuteBgImg.setImageResource(R.drawable.circle3_shape);
            mRightMuteTxt.setText(R.string.settings_find_my_gear_unmute);
        } else {
            mRightMuteImg.setImageResource(R.drawable.gm_settings_ic_mute);
            mRightMuteBgImg.setImageResource(R.drawable.circle1_shape);
            mRightMuteTxt.setText(R.string.settings_find_my_gear_mute);
        }
    }

    /**
     * Lays out the mute rows from the coupled flag and main side in preferences. Each side's
     * content description is then derived from the text drawn here.
     */
    private void setMuteEarbud() {
        Log.d(TAG, "setMuteEarbud");
        boolean isCoupled = Util.getTWSStatusPrefs(getActivity());
        int type = Util.getMainConnectionStatusPrefs(mContext);

        if (!isCoupled) {
            // With only the left earbud linked, the left row shows its real state and stays
            // clickable. The right row is disabled and drawn muted at half alpha with the
            // disconnected label.
            if (type == 0) { //left main
                mFindMyGearConnectLayout.setVisibility(View.GONE);
                mFindMyGearMuteLeftLayout.setVisibility(View.VISIBLE);
                mFindMyGearMuteLeftLayout.setEnabled(true);
                mFindMyGearMuteRightLayout.setEnabled(false);
                mLeftMuteImg.setAlpha(1.0f);
                setLeftMuteEarbud();

                mFindMyGearMuteRightLayout.setEnabled(false);
                mRightMuteImg.setImageResource(R.drawable.gm_settings_ic_mute);
                mRightMuteImg.setAlpha(0.5f);
                mRightMuteBgImg.setImageResource(R.drawable.circle1_shape);
                mRightMuteTxt.setText(R.string.settings_find_my_gear_disconnected);

            } else if (type == 1) { //right main
                mFindMyGearConnectLayout.setVisibility(View.GONE);
                mFindMyGearMuteRightLayout.setVisibility(View.VISIBLE);
                mFindMyGearMuteLeftLayout.setEnabled(false);
                mFindMyGearMuteRightLayout.setEnabled(true);
                mRightMuteImg.setAlpha(1.0f);
                setRightMuteEarbud();

                mFindMyGearMuteLeftLayout.setEnabled(false);
                mLeftMuteImg.setImageResource(R.drawable.gm_settings_ic_mute);
                mLeftMuteImg.setAlpha(0.5f);
                mLeftMuteBgImg.setImageResource(R.drawable.circle1_shape);
                mLeftMuteTxt.setText(R.string.settings_find_my_gear_disconnected);
            }
        } else {
            mFindMyGearConnectLayout.setVisibility(View.GONE);
            mFindMyGearMuteLayout.setVisibility(View.VISIBLE);
            mFindMyGearMuteLeftLayout.setEnabled(true);
            mFindMyGearMuteRightLayout.setEnabled(true);
            mLeftMuteImg.setAlpha(1.0f);
            mRightMuteImg.setAlpha(1.0f);
            setRightMuteEarbud();
            setLeftMuteEarbud();
        }

        /* Accessibility - Mute,button,on */
        if (mLeftMuteTxt.getText().toString().equalsIgnoreCase(mContext.getResources()
            .getString(R.string.settings_find_my_gear_mute))) {
            mFindMyGearMuteLeftLayout.setContentDescription(
            mContext.getResources().getString(R.string.settings_find_my_gear_mute)
            + ", " + mContext.getResources().getString(R.string.tb_button)
            + ", " + mContext.getResources().getString(R.string.on));
        /* Accessibility - Unmute, button, off */
        } else if (mLeftMuteTxt.getText().toString()
            .equalsIgnoreCase(mContext.getResources().getString(R.string.settings_find_my_gear_unmute))) {
            mFindMyGearMuteLeftLayout.setContentDescription(
            mContext.getResources().getString(R.string.settings_find_my_gear_mute)
            + ", " + mContext.getResources().getString(R.string.tb_button)
            + ", " + mContext.getResources().getString(R.string.off));
        /* Accessibility - Mute, button, off, dimmed */
        } else if (mLeftMuteTxt.getText().toString()
            .equalsIgnoreCase(mContext.getResources().getString(R.string.settings_find_my_gear_disconnected))) {
            mFindMyGearMuteLeftLayout.setContentDescription(
            mContext.getResources().getString(R.string.settings_find_my_gear_mute)
            + ", " + mContext.getResources().getString(R.string.tb_button)
            + ", " + mContext.getResources().getString(R.string.off)
            + ", " + mContext.getResources().getString(R.string.tb_dimmed));
        }

        // Same three-way choice for the right row; a label matching none of the three strings
        // leaves the old description in place.
        if (mRightMuteTxt.getText().toString().equalsIgnoreCase(mContext.getResources()
            .getString(R.string.settings_find_my_gear_mute))) {
            mFindMyGearMuteRightLayout.setContentDescription(
            mContext.getResources().getString(R.string.settings_find_my_gear_mute)
            + ", " + mContext.getResources().getString(R.string.tb_button)
            + ", " + mContext.getResources().getString(R.string.on));
        } else if (mRightMuteTxt.getText().toString()
            .equalsIgnoreCase(mContext.getResources().getString(R.string.settings_find_my_gear_unmute))) {
            mFindMyGearMuteRightLayout.setContentDescription(
            mContext.getResources().getString(R.string.settings_find_my_gear_mute)
            + ", " + mContext.getResources().getString(R.string.tb_button)
            + ", " + mContext.getResources().getString(R.string.off));
        } else if (mRightMuteTxt.getText().toString().equalsIgnoreCase(mContext.getResources()
            .getString(R.string.settings_find_my_gear_disconnected))) {
                mFindMyGearMuteRightLayout.setContentDescription(
                mContext.getResources().getString(R.string.settings_find_my_gear_mute)
                + ", " + mContext.getResources().getString(R.string.tb_button)
                + ", " + mContext.getResources().getString(R.string.off)
                + ", " + mContext.getResources().getString(R.string.tb_dimmed));
        }
    }

    /**
     * Both earbuds are shown faded to OPACITY_40 with disconnected labels. setBatteryIcon then
     * dims both battery icons because IsConnected is false when this runs.
     */
    private void setDisconnectedEarbud() {
        Log.i(TAG, "setDisconnectedEarbud()");

        mEarbudLeftTxt.setTextColor(getResources().getColor(R.color.list_item_main_text_color_dim));
        mEarbudRightTxt.setTextColor(getResources().getColor(R.color.list_item_main_text_color_dim));
        mEarbudLeftLordImg.setVisibility(View.GONE);
        mEarbudRightLordImg.setVisibility(View.GONE);
        mConnectingImg.setVisibility(View.GONE);
        mEarbudLeftImg.setImageResource(R.drawable.gm_info_gear_triathlon_left);
        alpha = mEarbudLeftImg.getDrawable();
        alpha.setAlpha(OPACITY_40);
        mEarbudRightImg.setImageResource(R.drawable.gm_info_gear_triathlon_right);
        alpha = mEarbudRightImg.getDrawable();
        alpha.setAlpha(OPACITY_40);
        mEarbudLeftConnectedTxt.setText(R.string.settings_find_my_gear_disconnected);
        mEarbudRightConnectedTxt.setText(R.string.settings_find_my_gear_disconnected);
        setBatteryIcon();
    }

    /**
     * Redraws the earbud card for the current link. While a search is running it also redraws the
     * mute rows instead of the connected labels.
     */
    private void setConnectedEarbud() {
        boolean isCoupled = Util.getTWSStatusPrefs(getActivity());
        Log.d(TAG, "remoteservice::" + mRemoteService);

        mConnectingImg.setImageResource(R.drawable.gm_info_gear_triathlon_connection);
        Log.i(TAG, "setConnectedEarbudCard()::isCoupled? " + isCoupled);

        // Not coupled: the connection image is hidden. Without a remote service nothing else on
        // the card changes except the battery icons at the end.
        if (!isCoupled) {
            mConnectingImg.setVisibility(View.GONE);

            if (mRemoteService != null) {
                // Left is main: left is drawn at full opacity, and right is faded with its
                // disconnection marker and an empty battery background.
                if (Util.getMainConnectionStatusPrefs(mContext) == 0) { // left only
                    /* Left earbud set */
                    mEarbudLeftLordImg.setVisibility(View.GONE);
                    mEarbudLeftTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color));
                    mEarbudLeftImg.setImageResource(R.drawable.gm_info_gear_triathlon_left);
                    alpha = mEarbudLeftImg.getDrawable();
                    alpha.setAlpha(OPACITY_100);

                    /* Right earbud set */
                    mEarbudRightLordImg.setVisibility(View.VISIBLE);
                    mEarbudRightLordImg.setImageResource(R.drawable.gm_info_gear_triathlon_disconnection);
                    mEarbudRightTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color_dim));
                    mEarbudRightImg.setImageResource(R.drawable.gm_info_gear_triathlon_right);
                    alpha = mEarbudRightImg.getDrawable();
                    alpha.setAlpha(OPACITY_40);

                    /* Battery Right setup */
                    mBatteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_bg);

                    // When idle the labels show which side is linked. During a search the absent
                    // right earbud is recorded as muted and the mute rows are redrawn.
                    if (mStatus == STOPPED) {
                        mFindMyGearConnectLayout.setVisibility(View.VISIBLE);
                        mEarbudLeftConnectedTxt.setText(R.string.settings_find_my_gear_connected);
                        mEarbudRightConnectedTxt.setText(R.string.settings_find_my_gear_disconnected);
                    } else {
                        mRightMuteStatus = MUTEON;
                        setMuteEarbud();
                    }
                } else if (Util.getMainConnectionStatusPrefs(mContext) == 1) { // right only
                    /* Left earbud set */
                    mEarbudLeftLordImg.setVisibility(View.VISIBLE);
                    mEarbudLeftLordImg.setImageResource(R.drawable.gm_info_gear_triathlon_disconnection);
                    mEarbudLeftTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color_dim));
                    mEarbudLeftImg.setImageResource(R.drawable.gm_info_gear_triathlon_left);
                    alpha = mEarbudLeftImg.getDrawable();
                    alpha.setAlpha(OPACITY_40);

                    /* Battery Left setup */
                    mBatteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_bg);

                    /* Right earbud set */
                    mEarbudRightLordImg.setVisibility(View.GONE);
                    mEarbudRightTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color));
                    mEarbudRightImg.setImageResource(R.drawable.gm_info_gear_triathlon_right);
                    alpha = mEarbudRightImg.getDrawable();
                    alpha.setAlpha(OPACITY_100);

                    if (mStatus == STOPPED) {
                        mFindMyGearConnectLayout.setVisibility(View.VISIBLE);
                        mEarbudLeftConnectedTxt.setText(R.string.settings_find_my_gear_disconnected);
                        mEarbudRightConnectedTxt.setText(R.string.settings_find_my_gear_connected);
                    } else {
                        mLeftMuteStatus = MUTEON;
                        setMuteEarbud();
                    }
                }
            } else {
                Log.d(TAG, "remote service is null.");
            }
        } else {
            // Coupled: both markers hidden, both images at OPACITY_100, connection image shown,
            // and normal text colour on both sides.
            mEarbudLeftLordImg.setVisibility(View.GONE);
            mEarbudLeftTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color));
            mEarbudRightLordImg.setVisibility(View.GONE);
            mEarbudRightTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color));
            mConnectingImg.setImageResource(R.drawable.gm_info_gear_triathlon_connection);
            mConnectingImg.setVisibility(View.VISIBLE);
            mEarbudLeftImg.setImageResource(R.drawable.gm_info_gear_triathlon_left);
            alpha = mEarbudLeftImg.getDrawable();
            alpha.setAlpha(OPACITY_100);
            mEarbudRightImg.setImageResource(R.drawable.gm_info_gear_triathlon_right);
            alpha = mEarbudRightImg.getDrawable();
            alpha.setAlpha(OPACITY_100);

            if (mStatus == STOPPED) {
                mFindMyGearConnectLayout.setVisibility(View.VISIBLE);
                mEarbudLeftConnectedTxt.setText(R.string.settings_find_my_gear_connected);
                mEarbudRightConnectedTxt.setText(R.string.settings_find_my_gear_connected);
            } else {
                setMuteEarbud();
            }
        }
        setBatteryIcon();
    }

    /**
     * Receives the service callbacks that MainTabActivity forwards after addCMHandler. The
     * no-argument Handler runs on the Looper of the thread that builds the fragment.
     */
    private final Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "Find My Gear, mCMHandler, msg = " + msg.what);
            switch (msg.what) {
            case ServiceCallBack.CB_SPP_NONE: // earbuds disconnected
                // A disconnect always resets both mutes and shows a toast. The views are redrawn
                // only while the fragment is attached; otherwise only the state goes back to
                // STOPPED.
                IsConnected = false;
                mLeftMuteStatus = MUTEOFF;
                mRightMuteStatus = MUTEOFF;
                Toast.makeText(
                    mContext,
                    mContext.getString(R.string.settings_find_my_gear_disconnected_toast),
                    Toast.LENGTH_SHORT).show();

                if (isAdded()) {
                    setDisconnectedEarbud();
                    // An active search is ended visually and its timeout removed; no stop command
                    // is sent to the service on this path.
                    if (mStatus == STARTED) {
                        mExpiredTimer.removeCallbacksAndMessages(null);
                        drawStopFindMyGear();
                    }
                } else {
                    mStatus = STOPPED;
                }
                break;
            case ServiceCallBack.CB_SPP_CONNECTED: // earbuds connected
                // Both mutes reset to off before the redraw, so a search still running shows both
                // rows unmuted.
                IsConnected = true;
                mLeftMuteStatus = MUTEOFF;
                mRightMuteStatus = MUTEOFF;
                setConnectedEarbud();
                break;
            case ServiceCallBack.CB_BATT_LV: // battery update
                setBatteryIcon();
                break;
            case ServiceCallBack.CB_STOP_FIND_MY_GEAR:
                // The service has ended the search. The timeout is cancelled always, and the idle
                // layout is redrawn only if this screen still shows a search.
                mExpiredTimer.removeCallbacksAndMessages(null);
                if (mStatus == STARTED) {
                    drawStopFindMyGear();
                }
                break;
            case ServiceCallBack.CB_MUTE_EARBUD_STATE:
                // Mute changes reported by the service are applied only during a search, when the
                // mute rows are visible.
                if (mStatus == STARTED) {
                    updateMuteStatus();
                    setMuteEarbud();
                }
                break;
            case ServiceCallBack.CB_CHANGE_COUPLED_STATUS:
                setConnectedEarbud();
                break;
            case MainTabActivity.HANDLER_UPDATE_REMOTE_SERVICE: // remote service update
                Log.d(TAG, "mCMHandler HANDLER_UPDATE_REMOTE_SERVICE");
                // Fills the service reference only when it is still missing; an existing reference
                // is kept as it is.
                if ( (MainTabActivity.getInstance() != null)
                    && (mRemoteService == null) ) {
                    Log.d(TAG, "load remoteservice");
                    mRemoteService = MainTabActivity.getInstance().remoteService;
                    Log.d(TAG, "load remoteservice = " + mRemoteService);
                }
                break;
            }
        }
    };

    /**
     * Indexed directly by battery level. Levels 0 and 1 both give the power_00 string, and level 5
     * gives power_04; values outside 0 to 5 would not fit the six entries.
     */
    int tb_battery_array[] = {
        R.string.tb_battery_power_00,
        R.string.tb_battery_power_00,
        R.string.tb_battery_power_01,
        R.string.tb_battery_power_02,
        R.string.tb_battery_power_03,
        R.string.tb_battery_power_04
    };

    /**
     * The defaults 2 and 3 stay in use when the service is null or a RemoteException is thrown
     * before they are replaced.
     */
    private void setBatteryIcon() {
        Log.d(TAG, "setBatteryIcon()::" + IsConnected);
        int batteryLeft = 2;
        int batteryRight = 3;

        if (IsConnected) {
            // The reference is re-read from ApplicationClass on each connected redraw, replacing
            // any value the handler stored.
            mRemoteService = ApplicationClass.getRemoteService();
            boolean isTwsOn = Util.getTWSStatusPrefs(mContext);
            int prefBatteryLeft = Util.getBatteryLevelLeftPref(mContext);
            int prefBatteryRight = Util.getBatteryLevelRightPref(mContext);
            Log.d(TAG, "Left Battery Pref : " + prefBatteryLeft + " , Right Battery Pref : " + prefBatteryRight);
            if (!isTwsOn) {
                Log.d(TAG, "setBatteryIcon()::not coupled.");
                if (mRemoteService != null) {
                    try {
                        // Main side 0 reads only the left level and stores -1 for right.
                        // checkBattery ignores -1, so the right icon keeps the dim image set here.
                        if (Util.getMainConnectionStatusPrefs(mContext) == 0) {
                            int levelLeft = mRemoteService.getBTDeviceBatLvL();
                            Log.d(TAG, "only left connected. Left :" + levelLeft);
                            // fall back to the stored level when the service has none
                            batteryLeft = (levelLeft != -1) ? levelLeft : prefBatteryLeft;
                            batteryRight = -1;
                            mBatteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_dim);
                            mFindMyGearDeviceLayout.setContentDescription(
                                mContext.getResources().getString(R.string.tb_earbud_info) + "," +
                                mContext.getResources().getString(R.string.tb_earbud_connected, mContext.getResources().getString(R.string.device_left)) + "," +
                                mContext.getResources().getString(tb_battery_array[batteryLeft]) + "," +
                                mContext.getResources().getString(R.string.tb_earbud_disconnected, mContext.getResources().getString(R.string.device_right)));
                        } else {
                            batteryRight = mRemoteService.getBTDeviceBatLvR();
                            Log.d(TAG,"only right connected. Right : " + batteryRight);
                            if (batteryRight == -1) {
                                batteryRight = prefBatteryRight;
                            }
                            batteryLeft = -1;
                            mBatteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_dim);
                            mFindMyGearDeviceLayout.setContentDescription(
                                mContext.getResources().getString(R.string.tb_earbud_info) + "," +
                                mContext.getResources().getString(R.string.tb_earbud_disconnected, mContext.getResources().getString(R.string.device_left)) + "," +
                                mContext.getResources().getString(R.string.tb_earbud_connected, mContext.getResources().getString(R.string.device_right)) + "," +
                                mContext.getResources().getString(tb_battery_array[batteryRight]) );
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "setBatteryIcon()::remote service is null.");
                    batteryLeft = 2;
                    batteryRight = 3;
                }
            } else {
                Log.d(TAG, "setBatteryIcon()::coupled.");
                if (mRemoteService != null) {
                    try {
                        // When coupled each side falls back to its stored level on -1. Example:
                        // left -1 with stored 3 and right 4 give levels 3 and 4, showing
                        // battery_02 and battery_03.
                        batteryLeft = mRemoteService.getBTDeviceBatLvL();
                        batteryRight = mRemoteService.getBTDeviceBatLvR();
                        Log.d(TAG,"coupled::Left Battery: " + batteryLeft + " , Right Battery: " + batteryRight);
                        if (batteryLeft == -1) {
                            batteryLeft = prefBatteryLeft;
                        }
                        if (batteryRight == -1) {
                            batteryRight = prefBatteryRight;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "setBatteryIcon()::remote service is null.");
                    // Only the left level is reset here; right keeps its starting value 3.
                    batteryLeft = 2;
                }
                mFindMyGearDeviceLayout.setContentDescription(
                    mContext.getResources().getString(R.string.tb_earbud_info) + "," +
                    mContext.getResources().getString(R.string.tb_earbud_connected, mContext.getResources().getString(R.string.device_left)) + "," +
                    mContext.getResources().getString(tb_battery_array[batteryLeft]) + "," +
                    mContext.getResources().getString(R.string.tb_earbud_connected, mContext.getResources().getString(R.string.device_right)) + "," +
                    mContext.getResources().getString(tb_battery_array[batteryRight]));
            }
            Log.d(TAG, "Left Battery : " + batteryLeft + " , Right Battery ; " + batteryRight);
            checkBattery(batteryLeft, batteryRight);
        } else {
            // When not connected both icons are dimmed and checkBattery is not called, so no level
            // icon is drawn.
            mBatteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_dim);
            mBatteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_dim);
        }
    }

    /**
     * Levels 1 to 5 pick an icon, with level 1 drawn as battery_05 and levels 2 to 5 as battery_01
     * to battery_04. Any other value, such as -1 or 0, leaves the current icon unchanged.
     */
    private void checkBattery(int batteryLeft, int batteryRight) {
        Log.d(TAG, "checkBattery() :: " + batteryLeft + "," + batteryRight);
        switch(batteryLeft) {
        case 1:
            mBatteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_05);
            break;
        case 2:
            mBatteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_01);
            break;
        case 3:
            mBatteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_02);
            break;
        case 4:
            mBatteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_03);
            break;
        case 5:
            mBatteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_04);
            break;
        }

        switch(batteryRight) {
        case 1:
            mBatteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_05);
            break;
        case 2:
            mBatteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_01);
            break;
        case 3:
            mBatteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_02);
            break;
        case 4:
            mBatteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_03);
            break;
        case 5:
            mBatteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_04);
            break;
        }
    }

    /**
     * Reads both mute states from the service, or from stored preferences when it is null. A
     * RemoteException keeps the old values.
     */
    private void updateMuteStatus() {
        if (getRemoteService() != null) {
            try {
                mLeftMuteStatus = getRemoteService().getLeftEarbudMuteState();
                mRightMuteStatus = getRemoteService().getRightEarbudMuteState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mLeftMuteStatus = Util.getLeftMuteState(mContext);
            mRightMuteStatus = Util.getRightMuteState(mContext);
        }
    }

    /**
     * Binds every view field from the activity window, so it must run after the fragment's layout
     * is attached and before any drawing method.
     */
    public void setInstanceComponent() {
        Log.d(TAG, "setInstanceComponent() :: ");

        mFindMyGearBtnLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_btn_start_layout);
        mFindMyGearMuteLayout = (LinearLayout) getActivity().findViewById(R.id.find_my_gear_mute_layout);
        mFindMyGearConnectLayout = (LinearLayout) getActivity().findViewById(R.id.bt_connected_layout);
        mFindMyGearMuteLeftLayout = (LinearLayout) getActivity().findViewById(R.id.deive_mute_left_layout);
        mFindMyGearMuteRightLayout = (LinearLayout) getActivity().findViewById(R.id.deive_mute_right_layout);
        mFindMyGearWarningLayout = (LinearLayout) getActivity().findViewById(R.id.warning_layout);

        mFindMyGearTxt = (TextView) getActivity().findViewById(R.id.textView1);
        mFindMyGearStartTxt = (TextView) getActivity().findViewById(R.id.setting_btn_start_txt);
        mEarbudLeftTxt = (TextView) getActivity().findViewById(R.id.main_device_call_left_img);
        mEarbudRightTxt = (TextView) getActivity().findViewById(R.id.main_device_call_right_img);
        mEarbudLeftConnectedTxt = (TextView) getActivity().findViewById(R.id.main_device_connected_left);
        mEarbudRightConnectedTxt = (TextView) getActivity().findViewById(R.id.main_device_connected_right);

        mFindMyGearStartBtnBgImg = (ImageView) getActivity().findViewById(R.id.setting_btn_start_image_bg);
        mFindMyGearStartBtnImg = (ImageView) getActivity().findViewById(R.id.setting_btn_start_img);
        mFindMyGearStartBtnRotateImg = (ImageView) getActivity().findViewById(R.id.setting_btn_rotate_img);

        mEarbudLeftImg = (ImageView) getActivity().findViewById(R.id.main_device_left_img);
        mEarbudRightImg = (ImageView) getActivity().findViewById(R.id.main_device_right_img);
        mEarbudLeftLordImg = (ImageView) getActivity().findViewById(R.id.main_device_left_img_disconnected);
        mEarbudRightLordImg = (ImageView) getActivity().findViewById(R.id.main_device_right_img_disconnected);
        mBatteryLeftImg = (ImageView) getActivity().findViewById(R.id.main_battery_left_img);
        mBatteryRightImg = (ImageView) getActivity().findViewById(R.id.main_battery_right_img);

        mConnectingImg = (ImageView) getActivity().findViewById(R.id.main_connetion_img);

        mLeftMuteImg = (ImageView) getActivity().findViewById(R.id.deive_mute_left_img2);
        mRightMuteImg = (ImageView) getActivity().findViewById(R.id.deive_mute_right_img2);
        mLeftMuteBgImg = (ImageView) getActivity().findViewById(R.id.deive_mute_left_img1);
        mRightMuteBgImg = (ImageView) getActivity().findViewById(R.id.deive_mute_right_img1);

        mLeftMuteTxt = (TextView) getActivity().findViewById(R.id.mute_left_txt);
        mRightMuteTxt = (TextView) getActivity().findViewById(R.id.mute_right_txt);

        mFindMyGearDesc = (RelativeLayout) getActivity().findViewById(R.id.setting_txt_layout);
        mFindMyGearDeviceLayout = (LinearLayout) getActivity().findViewById(R.id.device_info_layout);
    }
}
