/*
 * Drives a card that shows a pair of earbuds: per-side images, disconnection marks, a workout
 * marker, battery icons, a spoken accessibility description, and buttons that open tutorial and
 * touchpad screens. State comes from the IBTRemoteService obtained through ApplicationClass. When
 * that service is null, it falls back to values stored through Util. onCreate reads the connection
 * flag and calls setConnected or setDisconnected; both end in setBatteryIcon, which calls
 * checkBattery. checkDeviceVerstion sets isOldVersion, which setConnected reads to decide whether
 * the touchpad controls are shown. After creation, messages delivered to mCMHandler change
 * mIsConnected, mRemoteService and isOldVersion and rerun these paths.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.SecondFragmentActivity;
import com.samsung.accessory.beansmgr.activity.TutorialActivity;
import com.samsung.accessory.beansmgr.activity.touchpad.SettingsTouchpadActivity;

/**
 * Card of type TYPE_EARBUD. Every view change goes through mViewHolder, which onCreate and
 * updateUI each replace with the holder they are given, so the card always draws into the most
 * recently bound holder.
 */
public class EarbudCard extends Cards {

    private static final String TAG = "Beans_EarbudCard";
    /**
     * Drawable alpha runs from 0 to 255, so 102 is 40 percent opacity. It marks an earbud or
     * marker as dimmed.
     */
    private static final int OPACITY_40 = 102;
    private static final int OPACITY_100 = 255;
    private Context mContext;
    private EarbudCardViewHolder mViewHolder;
    /**
     * Filled by checkDeviceVerstion. After that method it is never null, because it falls back to
     * DEVICE_MR1.
     */
    public String deviceVersion;
    /**
     * Threshold for isOldVersion. Versions that compare lexicographically less than or equal to
     * this string count as old.
     */
    public String DEVICE_MR1 = "R140XXUAQL2";
    private IBTRemoteService mRemoteService;
    /**
     * Starts false and stays false if the first isConnected call throws. Only onCreate and the
     * CB_SPP_CONNECTED and CB_SPP_NONE messages change it.
     */
    private boolean mIsConnected = false;
    /**
     * Coupled state as last read by setConnected. setBatteryIcon reads its own copy, so the two
     * can differ if the status changes between calls.
     */
    private boolean mStatusCoupleConnection = false;
    /**
     * Refreshed from Util.getExerciseEarbudPrefs at the start of setConnected and setDisconnected.
     * A value of 0 shows the left workout marker and 1 shows the right. Any other value leaves
     * both markers as they were.
     */
    private int isWorkOut = 1;
    /**
     * Starts true, so the touchpad controls stay hidden until checkDeviceVerstion or
     * CB_CONNECTED_MR2 sets it to false.
     */
    public boolean isOldVersion = true;
    /**
     * Scratch reference, reused to set the alpha of whichever drawable was just loaded. It holds
     * no state between calls.
     */
    private Drawable alpha = null;
    /**
     * Indexed directly by battery level 0 to 5. Levels 0 and 1 both map to tb_battery_power_00, so
     * level 5 reads tb_battery_power_04.
     */
    int[] tb_battery_array = {R.string.tb_battery_power_00, R.string.tb_battery_power_00, R.string.tb_battery_power_01, R.string.tb_battery_power_02,
            R.string.tb_battery_power_03, R.string.tb_battery_power_04};

    public EarbudCard() {
        super(TYPE_EARBUD);
    }

    @Override
    protected void onCreate(Context context, CardViewHolder holder) {
        Log.i(TAG, "onCreate()");
        // Calls the base first so the card's own setup runs on an initialised base.
        super.onCreate(context, holder);

        mContext = context;
        mViewHolder = (EarbudCardViewHolder) holder;

        // If isConnected throws, the exception is printed and mIsConnected keeps its initial
        // false, so the card draws as disconnected.
        mRemoteService = ApplicationClass.getRemoteService();
        if (mRemoteService != null) {
            try {
                mIsConnected = mRemoteService.isConnected(Util.getBTAddressPerf(mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "remote service is null.");
        }

        // The connection state is drawn before checkDeviceVerstion runs. On this first pass,
        // setConnected sees isOldVersion's initial true and hides the touchpad controls; later
        // setConnected calls use the computed value.
        if (mIsConnected) {
            setConnected();
        } else {
            setDisconnected();
        }
        checkDeviceVerstion();
        // Registered once here. It stays attached even while setDisconnected hides the button.
        mViewHolder.touchpadBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "touchpad button is clicked.");
                Intent intent = new Intent(mContext, SecondFragmentActivity.class);
                intent.putExtra("class", SettingsTouchpadActivity.class.getName());
                mContext.startActivity(intent);
            }
        });
    }

    private void setDisconnected() {

        // Takes the workout side from stored preferences, because no remote query is made while
        // disconnected.
        isWorkOut = Util.getExerciseEarbudPrefs(mContext);
        Log.d(TAG, "setDisconnected()::" + isWorkOut);

        mViewHolder.cardName.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color_dim));

        mViewHolder.earbudCardBtn.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color_dim));
        // Both calls are undone only by setConnected, which sets the button clickable and enabled
        // again.
        mViewHolder.earbudCardBtn.setClickable(false);
        mViewHolder.earbudCardBtn.setEnabled(false);

        mViewHolder.earbudLeftTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color_dim));
        mViewHolder.earbudRightTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color_dim));

        mViewHolder.earbudLeftLordImg.setVisibility(View.INVISIBLE);
        mViewHolder.earbudRightLordImg.setVisibility(View.GONE);

        mViewHolder.connectingImg.setVisibility(View.GONE);

        // Reloads the image before changing its alpha, so the alpha applies to the drawable now
        // shown and not to one from an earlier state.
        mViewHolder.earbudLeftImg.setImageResource(R.drawable.gm_info_gear_triathlon_left);
        alpha = mViewHolder.earbudLeftImg.getDrawable();
        alpha.setAlpha(OPACITY_40);

        mViewHolder.earbudRightImg.setImageResource(R.drawable.gm_info_gear_triathlon_right);
        alpha = mViewHolder.earbudRightImg.getDrawable();
        alpha.setAlpha(OPACITY_40);

        // Only the visible marker is dimmed. The hidden one keeps whatever alpha it had.
        if (isWorkOut == 0) {
            mViewHolder.mLeftWorkoutImg.setVisibility(View.VISIBLE);
            mViewHolder.mRightWorkoutImg.setVisibility(View.INVISIBLE);
            mViewHolder.mLeftWorkoutImg.getDrawable().setAlpha(OPACITY_40);
        } else if (isWorkOut == 1) {
            mViewHolder.mLeftWorkoutImg.setVisibility(View.INVISIBLE);
            mViewHolder.mRightWorkoutImg.setVisibility(View.VISIBLE);
            mViewHolder.mRightWorkoutImg.getDrawable().setAlpha(OPACITY_40);
        }

        // Disabling the layout blocks the click listener that setBatteryIcon attaches when
        // connected.
        mViewHolder.mDevicelayout.setEnabled(false);

        // mIsConnected decides the branch inside setBatteryIcon. From CB_SPP_NONE it is already
        // false, so both battery icons dim and a disconnected description is set.
        setBatteryIcon();
        mViewHolder.touchpadBtn.setVisibility(View.GONE);
        mViewHolder.touchpadTxt.setVisibility(View.GONE);
    }

    /**
     * Draws the connected state in one of three layouts. Coupled shows both earbuds at full
     * opacity with the connection image. Not coupled with a main status of 0 shows the left earbud
     * active. Not coupled with a main status of 1 shows the right earbud active. Any other main
     * status changes none of the per-earbud views.
     */
    private void setConnected() {
        isWorkOut = Util.getExerciseEarbudPrefs(mContext);

        mViewHolder.connectingImg.setImageResource(R.drawable.gm_info_gear_triathlon_connection);

        mViewHolder.cardName.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color));
        mViewHolder.earbudCardBtn.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color));
        // Fetched again on each call instead of reusing the field, so a service that became
        // available after onCreate is picked up here.
        mRemoteService = ApplicationClass.getRemoteService();

        if (mRemoteService != null) {
            try {
                // If this throws, mStatusCoupleConnection keeps the value from the previous call
                // (false on the first), and the stored TWS preference is not consulted.
                mStatusCoupleConnection = mRemoteService.getCoupledDeviceStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "setConnected():: remoteService is null.");
            mStatusCoupleConnection = Util.getTWSStatusPrefs(mContext);
        }

        Log.i(TAG, "setConnected()::isCoupled? " + mStatusCoupleConnection + "/" + isWorkOut);

        if (!mStatusCoupleConnection) {
            mViewHolder.connectingImg.setVisibility(View.GONE);
            // The stored main status is read separately for each branch test, so a value written
            // between the two reads is seen by the second test.
            if (Util.getMainConnectionStatusPrefs(mContext) == 0) { /// right disconnected
                mViewHolder.earbudLeftLordImg.setVisibility(View.INVISIBLE);
                mViewHolder.earbudLeftTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color));

                mViewHolder.earbudLeftImg.setImageResource(R.drawable.gm_info_gear_triathlon_left);
                alpha = mViewHolder.earbudLeftImg.getDrawable();
                alpha.setAlpha(255);

                mViewHolder.earbudRightLordImg.setVisibility(View.VISIBLE);
                mViewHolder.earbudRightLordImg.setImageResource(R.drawable.gm_info_gear_triathlon_disconnection);

                mViewHolder.earbudRightTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color_dim));

                mViewHolder.earbudRightImg.setImageResource(R.drawable.gm_info_gear_triathlon_right);
                alpha = mViewHolder.earbudRightImg.getDrawable();
                alpha.setAlpha(OPACITY_40);
                // Placeholder for the inactive side. If mIsConnected is true, setBatteryIcon later
                // replaces it with the dim image when the status read there is also uncoupled with
                // main status 0.
                mViewHolder.batteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_bg);

                if (isWorkOut == 0) {
                    mViewHolder.mLeftWorkoutImg.setVisibility(View.VISIBLE);
                    // The image is set here but not in the other branches, which rely on the
                    // drawable already held by the view.
                    mViewHolder.mLeftWorkoutImg.setImageResource(R.drawable.gm_info_gear_workout_ic);
                    // Full opacity because the workout earbud is the connected one. In the
                    // isWorkOut == 1 branch, the marker sits on the disconnected right earbud and
                    // is dimmed instead.
                    mViewHolder.mLeftWorkoutImg.getDrawable().setAlpha(OPACITY_100);
                    mViewHolder.mRightWorkoutImg.setVisibility(View.INVISIBLE);
                } else if (isWorkOut == 1) {
                    mViewHolder.mLeftWorkoutImg.setVisibility(View.INVISIBLE);
                    mViewHolder.mRightWorkoutImg.setVisibility(View.VISIBLE);
                    mViewHolder.mRightWorkoutImg.getDrawable().setAlpha(OPACITY_40);
                }

            } else if (Util.getMainConnectionStatusPrefs(mContext) == 1) { /// left disconnected
                mViewHolder.earbudLeftLordImg.setVisibility(View.VISIBLE);
                mViewHolder.earbudLeftLordImg.setImageResource(R.drawable.gm_info_gear_triathlon_disconnection);

                mViewHolder.earbudLeftTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color_dim));

                mViewHolder.earbudLeftImg.setImageResource(R.drawable.gm_info_gear_triathlon_left);
                alpha = mViewHolder.earbudLeftImg.getDrawable();
                alpha.setAlpha(OPACITY_40);
                // Mirror of the right-side placeholder above, applied to the left battery icon.
                mViewHolder.batteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_bg);

                mViewHolder.earbudRightLordImg.setVisibility(View.INVISIBLE);

                mViewHolder.earbudRightTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color));

                mViewHolder.earbudRightImg.setImageResource(R.drawable.gm_info_gear_triathlon_right);
                alpha = mViewHolder.earbudRightImg.getDrawable();
                alpha.setAlpha(255);

                // Here the active side is the right, so a left workout marker is dimmed and a
                // right one gets full opacity.
                if (isWorkOut == 0) {
                    mViewHolder.mLeftWorkoutImg.setVisibility(View.VISIBLE);
                    alpha = mViewHolder.mLeftWorkoutImg.getDrawable();
                    alpha.setAlpha(OPACITY_40);
                    mViewHolder.mRightWorkoutImg.setVisibility(View.INVISIBLE);
                } else if (isWorkOut == 1) {
                    mViewHolder.mRightWorkoutImg.setVisibility(View.VISIBLE);
                    mViewHolder.mRightWorkoutImg.setImageResource(R.drawable.gm_info_gear_workout_ic);
                    alpha = mViewHolder.mRightWorkoutImg.getDrawable();
                    alpha.setAlpha(255);
                    mViewHolder.mLeftWorkoutImg.setVisibility(View.INVISIBLE);
                }

            }
        } else {
            // Coupled case: both disconnection marks are hidden and both earbuds are drawn at full
            // opacity.
            mViewHolder.earbudLeftLordImg.setVisibility(View.INVISIBLE);
            mViewHolder.earbudLeftTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color));

            mViewHolder.earbudRightLordImg.setVisibility(View.INVISIBLE);
            mViewHolder.earbudRightTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color));

            mViewHolder.connectingImg.setImageResource(R.drawable.gm_info_gear_triathlon_connection);
            mViewHolder.connectingImg.setVisibility(View.VISIBLE);

            mViewHolder.earbudLeftImg.setImageResource(R.drawable.gm_info_gear_triathlon_left);
            alpha = mViewHolder.earbudLeftImg.getDrawable();
            alpha.setAlpha(255);

            mViewHolder.earbudRightImg.setImageResource(R.drawable.gm_info_gear_triathlon_right);
            alpha = mViewHolder.earbudRightImg.getDrawable();
            alpha.setAlpha(255);

            if (isWorkOut == 1) {
                mViewHolder.mLeftWorkoutImg.setVisibility(View.INVISIBLE);
                mViewHolder.mRightWorkoutImg.setVisibility(View.VISIBLE);
                alpha = mViewHolder.mRightWorkoutImg.getDrawable();
                alpha.setAlpha(255);
            } else if (isWorkOut == 0) {
                mViewHolder.mLeftWorkoutImg.setVisibility(View.VISIBLE);
                alpha = mViewHolder.mLeftWorkoutImg.getDrawable();
                alpha.setAlpha(255);
                mViewHolder.mRightWorkoutImg.setVisibility(View.INVISIBLE);
            }
        }

        // Re-enables the button that setDisconnected turned off. This runs in all three layouts.
        mViewHolder.earbudCardBtn.setClickable(true);
        mViewHolder.earbudCardBtn.setEnabled(true);

        // Calling setOnClickListener replaces the previous listener, so repeated setConnected
        // calls leave one listener, not a stack. The intent matches the device-layout click in
        // setBatteryIcon, so both open the same tutorial position.
        mViewHolder.earbudCardBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Earbud card tip button click.");
                Intent intent = new Intent(mContext, SecondFragmentActivity.class);
                intent.putExtra("class", TutorialActivity.class.getName());
                intent.putExtra("scroll_to", R.id.touchpad_viewpager);
                mContext.startActivity(intent);
                new GsimLoggerUtil.Builder("IT06G")
                        .buildAndSend();
            }
        });

        // Runs after the earbud images, so the battery icons and content description reflect the
        // same call.
        setBatteryIcon();

        // Both a stored touchpad preference and a non-old device version are needed. If either
        // fails, the button and its label are removed from layout.
        if (Util.getTouchpadEnablePrefs(mContext) && !isOldVersion){
            mViewHolder.touchpadBtn.setVisibility(View.VISIBLE);
            mViewHolder.touchpadTxt.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.touchpadBtn.setVisibility(View.GONE);
            mViewHolder.touchpadTxt.setVisibility(View.GONE);
        }

    }

    /**
     * Draws the battery icons and the card's content description. When mIsConnected is false, both
     * icons dim and a disconnected description is set. Otherwise it reads coupled status and left
     * and right levels, blanks the uncoupled side, and passes the levels to checkBattery.
     */
    private void setBatteryIcon() {
        Log.d(TAG, "setBatteryIcon()::" + mIsConnected);

        boolean isCoupled;
        int leftLevel, rightLevel;

        if (mIsConnected) {

            mRemoteService = ApplicationClass.getRemoteService();
            if (mRemoteService != null) {
                Log.d(TAG, "remote service exist");
                // Defaults used if the remote calls throw: not coupled, left 2, right 3. Because
                // the calls run in order, a throw partway keeps the values already read and the
                // defaults for the rest.
                isCoupled = false;
                leftLevel = 2;
                rightLevel = 3;
                try {
                    isCoupled = mRemoteService.getCoupledDeviceStatus();
                    leftLevel = mRemoteService.getBTDeviceBatLvL();
                    rightLevel = mRemoteService.getBTDeviceBatLvR();
                } catch (RemoteException e) {
                    Log.d(TAG, "RemoteException: " + e);
                }
            } else {
                Log.d(TAG, "remote service null");
                isCoupled = Util.getTWSStatusPrefs(mContext);
                leftLevel = Util.getBatteryLevelLeftPref(mContext);
                rightLevel = Util.getBatteryLevelRightPref(mContext);
            }

            Log.d(TAG, "Left Battery Pref : " + leftLevel + " , Right Battery Pref : " + rightLevel);

            if (!isCoupled) {
                Log.d(TAG, "setBatteryIcon()::not coupled.");
                // Main status 0 treats the right earbud as the missing one. Any other value, not
                // only 1, treats the left as missing.
                if (Util.getMainConnectionStatusPrefs(mContext) == 0) {
                    /// right disconnected state
                    Log.d(TAG, "only left connected. Left :" + leftLevel);
                    mViewHolder.batteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_dim);

                    Util.isTalkBackEnabled();
                    // Setting the level to -1 makes checkBattery skip that side, so the dim image
                    // just set stays. For example, left 4 and right 3 with status 0 shows left
                    // battery_03 and a dim right icon.
                    rightLevel = -1;

                } else {
                    Log.d(TAG, "only right connected. Right : " + rightLevel);
                    mViewHolder.batteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_dim);

                    Util.isTalkBackEnabled();
                    leftLevel = -1;
                }
            } else {
                Log.d(TAG, "setBatteryIcon()::coupled.");

                Log.d(TAG, "coupled::Left Battery: " + leftLevel + " , Right Battery: " + rightLevel);

                // The description is rebuilt only when Util.isTalkBackEnabled() returns true and
                // both levels were read. Otherwise the card keeps its previous description.
                if (Util.isTalkBackEnabled()) {
                    if (rightLevel != -1 && leftLevel != -1) {

                        // With isWorkOut 0, the exercise phrase follows the left battery level.
                        // With 1, it comes last, after the right level. For left 5 and right 3,
                        // the levels read tb_battery_array[5] and tb_battery_array[3], which are
                        // power_04 and power_02.
                        if (isWorkOut == 0) {
                            mViewHolder.mCardView.setContentDescription(mContext.getString(R.string.tb_earbud_info) + ","
                                    + mContext.getString(R.string.tb_earbud_connected, mContext.getString(R.string.device_left)) + ","
                                    + mContext.getString(tb_battery_array[leftLevel]) + "," + mContext.getString(R.string.tb_set_as_exercise_earbud) + ","
                                    + mContext.getString(R.string.tb_earbud_connected, mContext.getString(R.string.device_right)) + ","
                                    + mContext.getString(tb_battery_array[rightLevel]));
                        } else if (isWorkOut == 1) {
                            mViewHolder.mCardView.setContentDescription(mContext.getString(R.string.tb_earbud_info) + ","
                                    + mContext.getString(R.string.tb_earbud_connected, mContext.getString(R.string.device_left)) + ","
                                    + mContext.getString(tb_battery_array[leftLevel]) + ","  + mContext.getString(R.string.tb_earbud_connected, mContext.getString(R.string.device_right))
                                    + "," + mContext.getString(tb_battery_array[rightLevel]) + "," + mContext.getString(R.string.tb_set_as_exercise_earbud));
                        }

                    }
                }
            }

            // Undoes the disable from setDisconnected. A new listener is attached on each
            // connected pass, replacing the old one.
            mViewHolder.mDevicelayout.setEnabled(true);
            mViewHolder.mDevicelayout.setOnClickListener(new LinearLayout.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SecondFragmentActivity.class);
                    intent.putExtra("class", TutorialActivity.class.getName());
                    intent.putExtra("scroll_to", R.id.touchpad_viewpager);
                    mContext.startActivity(intent);
                    new GsimLoggerUtil.Builder("IT06G")
                            .buildAndSend();
                }
            });

            Log.d(TAG, "Left Battery : " + leftLevel + " , Right Battery ; " + rightLevel);
            // Called for both coupled and uncoupled states. The -1 set above leaves that side's
            // dim image in place.
            checkBattery(leftLevel, rightLevel);
        } else {
            mViewHolder.batteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_dim);
            mViewHolder.batteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_dim);

            mViewHolder.mCardView.setContentDescription(mContext.getString(R.string.tb_earbud_info) + ","
                    + mContext.getString(R.string.tb_earbud_disconnected, mContext.getString(R.string.device_left)) + ","
                    + mContext.getString(R.string.tb_earbud_disconnected, mContext.getString(R.string.device_right)));
        }
    }

    /**
     * Maps a level from 1 to 5 to a battery drawable. 5 gives battery_04, 4 gives battery_03, 3
     * gives battery_02, 2 gives battery_01 and 1 gives battery_05. Any other level, such as 0 or
     * -1, leaves that side's image unchanged, so whatever the caller drew before stays visible.
     */
    private void checkBattery(int leftLevel, int rightLevel) {
        Log.d(TAG, "checkBattery() :: " + leftLevel + "," + rightLevel);

        switch (leftLevel) {
            case 5:
                mViewHolder.batteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_04);
                break;
            case 4:
                mViewHolder.batteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_03);
                break;
            case 3:
                mViewHolder.batteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_02);
                break;
            case 2:
                mViewHolder.batteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_01);
                break;
            case 1:
                mViewHolder.batteryLeftImg.setImageResource(R.drawable.gm_info_gear_battery_05);
                break;
        }

        // Same mapping as for the left, applied independently, so one side can update while the
        // other keeps its image.
        switch (rightLevel) {
            case 5:
                mViewHolder.batteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_04);
                break;
            case 4:
                mViewHolder.batteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_03);
                break;
            case 3:
                mViewHolder.batteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_02);
                break;
            case 2:
                mViewHolder.batteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_01);
                break;
            case 1:
                mViewHolder.batteryRightImg.setImageResource(R.drawable.gm_info_gear_battery_05);
                break;
        }

    }

    /**
     * Sets deviceVersion and isOldVersion. The remote value is used first, then the stored last
     * version, then DEVICE_MR1. If getDeviceVersion throws, deviceVersion keeps its previous
     * value, which is null on the first call and is then resolved by the fallback below.
     */
    public void checkDeviceVerstion() {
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

        // Treats the literal string "null" the same as a null reference, both for the reported
        // version and for the stored one.
        if (deviceVersion == null || deviceVersion.equals("null")) {
            if (!"null".equals(Util.getLastDeviceSwVersion(mContext)) && Util.getLastDeviceSwVersion(mContext) != null) {
                deviceVersion = Util.getLastDeviceSwVersion(mContext);
            } else {
                // With no usable version, DEVICE_MR1 compares equal to itself, which gives 0, so
                // the device counts as old.
                deviceVersion = DEVICE_MR1;
            }
        }

        // String.compareTo compares character by character, so the result depends on lexicographic
        // order, not on any numeric parsing of the version.
        if (deviceVersion.compareTo(DEVICE_MR1) <= 0) {
            isOldVersion = true;
        } else {
            isOldVersion = false;
        }

        Log.e(TAG, "checkDeviceVerstion()::isOldVersion::" + isOldVersion);
        Log.e(TAG, "checkDeviceVerstion()::deviceVersion::" + deviceVersion);
    }

    @Override
    protected Handler getHandler() {
        // Exposes the field handler to Cards, so messages addressed to this card reach mCMHandler.
        return mCMHandler;
    }

    @Override
    protected void updateUI(Context context, CardViewHolder holder) {
        super.updateUI(context, holder);
        Log.i(TAG, "updateUI()");

        // Replaces the stored holder, so later handler messages draw into this one.
        mViewHolder = (EarbudCardViewHolder) holder;

        if (Util.getTouchpadEnablePrefs(mContext)) {
            mViewHolder.touchpadBtn.setVisibility(View.VISIBLE);
            mViewHolder.touchpadTxt.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.touchpadBtn.setVisibility(View.GONE);
            mViewHolder.touchpadTxt.setVisibility(View.GONE);
        }

        if (mIsConnected) {
            setConnected();
        } else {
            setDisconnected();
        }
    }

    /**
     * Inflates card_view_earbud using the parent for layout parameters without attaching it
     * (false), leaving attachment to the caller.
     */
    public static CardViewHolder createViewHolder(ViewGroup parent) {
        return new EarbudCardViewHolder(parent.getContext(),
                LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_earbud, parent, false));
    }

    /**
     * Looks up each child view once, so EarbudCard can change them directly through these public
     * fields. Each lookup expects its id in card_view_earbud.
     */
    public static class EarbudCardViewHolder extends CardViewHolder {

        public CardView mCardView;
        public TextView cardName;
        public TextView earbudLeftTxt;
        public TextView earbudRightTxt;
        public ImageView earbudLeftImg;
        public ImageView earbudRightImg;
        public ImageView earbudLeftLordImg;
        public ImageView earbudRightLordImg;
        public ImageView batteryLeftImg;
        public ImageView batteryRightImg;
        public ImageView connectingImg;
        public LinearLayout mDevicelayout;
        public ImageView mLeftWorkoutImg;
        public ImageView mRightWorkoutImg;
        public TextView touchpadTxt;
        public Button earbudCardBtn;
        public Button touchpadBtn;

        public EarbudCardViewHolder(final Context context, final View itemView) {
            super(context, itemView);

            mCardView = (CardView) itemView.findViewById(R.id.earbud_card_view);
            cardName = (TextView) itemView.findViewById(R.id.device_info_txt);
            earbudLeftTxt = (TextView) itemView.findViewById(R.id.main_device_left_text);
            earbudRightTxt = (TextView) itemView.findViewById(R.id.main_device_right_text);
            earbudLeftImg = (ImageView) itemView.findViewById(R.id.main_device_left_img);
            earbudRightImg = (ImageView) itemView.findViewById(R.id.main_device_right_img);
            earbudLeftLordImg = (ImageView) itemView.findViewById(R.id.main_device_left_img_disconnected);
            earbudRightLordImg = (ImageView) itemView.findViewById(R.id.main_device_right_img_disconnected);
            batteryLeftImg = (ImageView) itemView.findViewById(R.id.main_battery_left_img);
            batteryRightImg = (ImageView) itemView.findViewById(R.id.main_battery_right_img);
            connectingImg = (ImageView) itemView.findViewById(R.id.main_connetion_img);
            mDevicelayout = (LinearLayout) itemView.findViewById(R.id.main_device_layout);
            mLeftWorkoutImg = (ImageView) itemView.findViewById(R.id.workout_left_img);
            mRightWorkoutImg = (ImageView) itemView.findViewById(R.id.workout_right_img);
            touchpadTxt = (TextView) itemView.findViewById(R.id.earbud_card_touchpad_text);

            earbudCardBtn = (Button) itemView.findViewById(R.id.earbud_card_button);
            touchpadBtn = (Button) itemView.findViewById(R.id.earbud_card_touchpad_button);
        }
    }

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the card, so handleMessage runs on that thread. It is created as a field initializer, so it
     * exists before onCreate sets mContext and mViewHolder.
     */
    public final Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Cases are matched by the senders' named constants for these messages.
                case MainTabActivity.HANDLER_UPDATE_REMOTE_SERVICE: // HANDLER_UPDATE_REMOTE_SERVICE
                    Log.d(TAG, "mCMHandler HANDLER_UPDATE_REMOTE_SERVICE(28676)");
                    // Takes the activity's service only when none is held yet. setConnected and
                    // setBatteryIcon still fetch from ApplicationClass on each call.
                    if (MainTabActivity.getInstance() != null && mRemoteService == null) {
                        Log.d(TAG, "load remoteservice");
                        mRemoteService = MainTabActivity.getInstance().remoteService;
                        Log.d(TAG, "load remoteservice = " + mRemoteService);
                    }
                    break;
                case ServiceCallBack.CB_SPP_CONNECTED: // CB_SPP_CONNECTED
                    Log.d(TAG, "CB_SPP_CONNECTED(40977)");
                    mIsConnected = true;
                    // Here the version check runs before setConnected, so the touchpad decision
                    // uses the fresh isOldVersion. updateUI then calls setConnected again because
                    // mIsConnected is now true.
                    checkDeviceVerstion();
                    setConnected();
                    updateUI(mContext, mViewHolder);
                    break;
                case ServiceCallBack.CB_SPP_NONE: // CB_SPP_NONE
                    Log.d(TAG, "CB_SPP_NONE(40976)");
                    // The flag is cleared first, so setDisconnected's call to setBatteryIcon takes
                    // the disconnected branch.
                    mIsConnected = false;
                    setDisconnected();
                    updateUI(mContext, mViewHolder);
                    break;
                case ServiceCallBack.CB_CONNECTED_MR2: // CB_CONNECTED_MR2
                    Log.d(TAG, "mCMHandler CB_CONNECTED_MR2");
                    // Decides the version from Util.getVersionOfMR instead of the version string.
                    // It then calls setConnected without checking mIsConnected.
                    if (Util.getVersionOfMR(mContext) < 1) {
                        isOldVersion = true;
                    } else {
                        isOldVersion = false;
                    }
                    setConnected();
                    break;
                case ServiceCallBack.CB_WEARING_DETECTION: // CB_WEARING_DETECTION
                    Log.d(TAG, "CB_WEARING_DETECTION(40984)");
                    // Both this case and the coupled-status case redraw whichever state
                    // mIsConnected currently holds.
                    if (mIsConnected){
                        setConnected();
                    } else {
                        setDisconnected();
                    }
                    break;
                case ServiceCallBack.CB_BATT_LV: // CB_BATT_LV
                    Log.d(TAG, "CB_BATT_LV(40964)");
                    // Redraws only the battery icons and description, without reloading earbud
                    // images or workout markers.
                    setBatteryIcon();
                    break;
                case ServiceCallBack.CB_CHANGE_COUPLED_STATUS: // CB_CHANGE_COUPLED_STATUS
                    Log.d(TAG, "CB_CHANGE_COUPLED_STATUS(40986)");
                    if (mIsConnected){
                        setConnected();
                    } else {
                        setDisconnected();
                    }
                    break;
                case ServiceCallBack.CB_LOCK_TOUCHPAD_STATUS: // CB_LOCK_TOUCHPAD_STATUS
                    Log.d(TAG, "mCMHandler CB_LOCK_TOUCHPAD_STATUS");
                    // Rebinds the current holder, rerunning the touchpad preference check and the
                    // connected or disconnected layout.
                    updateUI(mContext, mViewHolder);
                    break;
            }
        }
    };

}
