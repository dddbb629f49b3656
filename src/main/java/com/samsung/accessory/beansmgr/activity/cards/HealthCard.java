/*
 * Renders the health card in one of four states (app missing, unsupported version, installed with
 * no workout, installed with a workout) and routes taps to launch the health app, open its workout
 * result page or open an app store page. onCreate and updateUI refresh the cached launch intent,
 * record the state through healthStatusNow, and then draw it through setConnected. Each set…
 * method writes healthStatus into the view holder and re-binds the click listener, which switches
 * on that stored state. mCMHandler re-runs that refresh when service callbacks arrive. A received
 * workout also sends usage analytics.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.health.utils.ConvertUtil;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;
import com.samsung.accessory.beansmgr.util.CustomDialog;

import java.util.ArrayList;

public class HealthCard extends Cards {
    private static final String TAG = "Beans_" + HealthCard.class.getSimpleName();
    /**
     * State codes stored in SHealthCardViewHolder.healthStatus. healthStatusNow and the four set…
     * methods write them, and the click listener switches on them to choose what a tap does.
     */
    private static final int NOT_INSTALLED = 0;
    private static final int WRONG_VERIOSN = 1;
    private static final int NO_DATA = 2;
    private static final int INSTALLED = 3;
    private SHealthCardViewHolder mViewHolder;
    private Context mContext;
    private IBTRemoteService remoteService = null;
    /**
     * Launch intent for the health app's package. Null means the package manager found no
     * launchable activity, which this class treats as not installed. It is re-read on every
     * onCreate and updateUI, so an install or uninstall shows up on the next refresh.
     */
    private Intent isInstallSHealth = null;
    /**
     * One listener is shared by the body text, the button, the image layout and the second data
     * layout. Its action depends on the stored healthStatus and on the id of the tapped view, not
     * on which set… method attached it.
     */
    private View.OnClickListener setOnclickListener = new View.OnClickListener() {

        public void onClick(View v) {

            Intent launchSHealthIntent;

            Log.d(TAG, "healthStatus:" + mViewHolder.healthStatus);

            switch(mViewHolder.healthStatus) {

                //====== case 1.not installed ================================================================
                case NOT_INSTALLED: {

                    Log.d(TAG, "Click Health card 'Install S Health' button. or body click");
                    // Both the not-installed and the update states send the user to a store page,
                    // or to a no-network dialog, through isDataConnected.
                    isDataConnected();
                    break;
                }

                //====== Case 2. Update ================================================================
                case WRONG_VERIOSN: {

                    Log.d(TAG, "Click Health card 'Update S Health' button. ");
                    isDataConnected();
                    break;
                }

                //====== Case 3. LAUCH ================================================================
                case NO_DATA: {
                    // With no workout data, only the button or the body text opens the app. Any
                    // other view reaching here does nothing in the switch.
                    if(v.getId() == mViewHolder.cardBtn.getId() || v.getId() == mViewHolder.healthBodyTxt.getId()) {

                        Log.d(TAG, "Click Health card 'Nodata body or Nodata button click.");
                        // getLaunchIntentForPackage may return null if the app was removed since
                        // the last refresh, so the launch is skipped rather than risking a crash.
                        launchSHealthIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.shealth");
                        if(launchSHealthIntent != null) {
                            mContext.startActivity(launchSHealthIntent);
                        }

                    }
                    break;
                }

                //====== Case 4. LAUCH S Health and Detailpage ================================================================
                case INSTALLED:{

                    // With workout data, the button opens the app's home screen, while the image
                    // or the second data layout opens that workout's result page.
                    if(v.getId() == mViewHolder.cardBtn.getId()){
                        Log.d(TAG, "Click Health card 'Installed and exist data' button click.");
                        launchSHealthIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.shealth");
                        if(launchSHealthIntent != null) {
                            mContext.startActivity(launchSHealthIntent);
                        }
                    }else if(v.getId() == mViewHolder.healthImageLayout.getId() || v.getId() == mViewHolder.healthData2Layout.getId()){
                        Log.d(TAG, "Click Health card installed and exist data' body click. ");
                        goToWorkoutDetailPage();
                    }

                    break;
                }

            }//switch



            // Analytics run after the switch for every state. Taps on healthData2Layout or
            // healthBodyTxt send click slot 0, and the button sends slot 1. A tap on
            // healthImageLayout opens the detail page but sends no click event.
            if((v.getId() == mViewHolder.healthData2Layout.getId()) || (v.getId() == mViewHolder.healthBodyTxt.getId())) {

                new GsimLoggerUtil.Builder("IT10G").setExtra(GsimFeatureList.CLICKED_CONTENT[0]).buildAndSend();

            } else if(v.getId() == mViewHolder.cardBtn.getId()) {

                new GsimLoggerUtil.Builder("IT10G").setExtra(GsimFeatureList.CLICKED_CONTENT[1]).buildAndSend();

            }

        }
    };

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the card. Its messages then run on that thread and may touch views.
     */
    public final Handler mCMHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch(msg.what) {
                case ServiceCallBack.CB_SPP_CONNECTED: { // CB_SPP_CONNECTED
                    Log.d(TAG, "CB_SPP_CONNECTED(40977)");

                    // Both connection callbacks re-read the install state and redraw, so the card
                    // reflects any change made while the app was in the background.
                    updateUI(mContext, mViewHolder);
                    break;
                }
                case ServiceCallBack.CB_SPP_NONE: { // CB_SPP_NONE
                    Log.d(TAG, "CB_SPP_NONE(40976)");

                    updateUI(mContext, mViewHolder);
                    break;
                }
                case ServiceCallBack.CB_HEALTH_DATA_RECEIVE: { // CB_HEALTH_DATA_RECEIVE
                    Log.d(TAG, "CB_HEALTH_DATA_RECEIVE(40978)");

                    // A new workout from the service is drawn without re-reading the launch
                    // intent, and then goes out as analytics.
                    setConnected();
                    sendGSIMLoggingData();
                    break;
                }
                case MainTabActivity.HANDLER_UPDATE_REMOTE_SERVICE: { // HANDLER_UPDATE_REMOTE_SERVICE
                    Log.d(TAG, "mCMHandler HANDLER_UPDATE_REMOTE_SERVICE)28676)");

                    // The remote service is copied from the activity only once. Later update
                    // messages are ignored while a reference is held.
                    if(MainTabActivity.getInstance() != null && remoteService == null) {

                        remoteService = MainTabActivity.getInstance().remoteService;

                        Log.d(TAG, "load remoteservice = " + remoteService);
                    }
                    break;
                }
                default: {
                    break;
                }

            }
        }

    };

    public HealthCard() {
        super(TYPE_HEALTH);
    }

    @Override
    protected void onCreate(Context context, Cards.CardViewHolder viewholder) {

        Log.i(TAG, "onCreate()");
        super.onCreate(context, viewholder);

        // mContext must be set here before any other method runs, because updateUI, the set…
        // methods and the click handlers all read mContext, not the context passed to them.
        mContext = context;
        mViewHolder = (SHealthCardViewHolder) viewholder;
        // Checks installation before healthStatusNow and setConnected, since both branch on
        // whether this intent is null.
        isInstallSHealth = mContext.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.shealth");

        healthStatusNow();

        setConnected();

    }

    @Override
    protected void updateUI(Context context, Cards.CardViewHolder viewholder) {
        super.updateUI(context, viewholder);

        Log.i(TAG, "updateUI()");

        mViewHolder = (SHealthCardViewHolder) viewholder;
        // Uses the mContext saved by onCreate, so updateUI must not run before onCreate has been
        // called on this card.
        isInstallSHealth = mContext.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.shealth");

        healthStatusNow();

        setConnected();

    }

    /**
     * Same decision tree as setConnected, but it only records the state without touching views.
     * Example: launch intent present, supported version, last duration 0 ms gives NO_DATA (2). A
     * non-zero duration gives INSTALLED (3).
     */
    public int healthStatusNow() {

        Log.i(TAG, "healthStatusNow()");
        if(isInstallSHealth == null) {

            mViewHolder.healthStatus = NOT_INSTALLED;

        } else if((isInstallSHealth != null)) {

            if(Util.isAvailableShealthVersion(mContext)) {

                if(Util.getLastExerciseDuration(mContext) == 0) {

                    mViewHolder.healthStatus = NO_DATA;

                } else if(Util.getLastExerciseDuration(mContext) != 0) {

                    mViewHolder.healthStatus = INSTALLED;
                }

            } else if(!Util.isAvailableShealthVersion(mContext)) {

                mViewHolder.healthStatus = WRONG_VERIOSN;

            }

        }
        return mViewHolder.healthStatus;
    }



    /**
     * Resets the title and button colours, then picks one of the four set… renderers with the same
     * checks as healthStatusNow. The chosen renderer also writes healthStatus.
     */
    public void setConnected() {


        Log.i(TAG, "setConnected()");
        mViewHolder.cardName.setTextColor(Util.getColor(R.color.list_item_main_text_color));
        mViewHolder.cardBtn.setTextColor(Util.getColor(R.color.list_item_main_text_color));


        if(isInstallSHealth == null) {

                setNotInstalled();

        } else if(Util.isAvailableShealthVersion(mContext)) {
            if(Util.getLastExerciseDuration(mContext) == 0) {

                setNodata();

            } else if(Util.getLastExerciseDuration(mContext) != 0) {

                setInstalled();
            }

        } else if(!Util.isAvailableShealthVersion(mContext)) {

                setWrongVersion();

        }


    }

    /**
     * Converts the last workout's duration from milliseconds to whole seconds and reports only
     * workouts of 600 seconds or more. Example: 754000 ms gives 754 s, which is sent as "754".
     * 599999 ms gives 599 s and nothing is sent.
     */
    private void sendGSIMLoggingData() {
        if(mContext != null) {
            long seconds = Util.getLastExerciseDuration(mContext) / 1000;

            // send gsim if the duration is at least 10 minutes
            if(seconds >= 10 * 60) {

                String duration = String.valueOf(seconds);
                int exerciseType = Util.getLastExerciseType(mContext);
                int auto = Util.getLastSourceType(mContext);
                // Source type 4 picks the first event id. Any other source picks the second.
                boolean automatedType = (auto == 4);

                String eventId = (automatedType) ? "EC16G" : "EC17G";

                new GsimLoggerUtil.Builder(eventId).setExtra(duration).buildAndSend();

                int index = 0;

                // Any type other than 1001 or 1002 keeps index 0, so it is logged in the same slot
                // as walking.
                switch(exerciseType) {

                    case 1001: // walking
                        index = 0;
                        break;

                    case 1002: // running
                        index = 1;
                        break;

                }

                // Automatic workouts move to the upper half of the workout-type table. Example:
                // running (index 1) detected automatically becomes index 5.
                if(automatedType) {
                    index += 4;
                }

                String type = GsimFeatureList.DEVICE_WORKOUT_TYPE[index];

                new GsimLoggerUtil.Builder("EC18G").setExtra(type).buildAndSend();
            }
        }
    }

    /**
     * Drawn when the app is present, its version is accepted and the last workout has a non-zero
     * duration.
     */
    public void setInstalled() {

        Log.i(TAG, "setInstalled()::SHealth app is installed and SHealth data exist.");

        mViewHolder.healthStatus = INSTALLED;

        // These layouts are hidden first, and setHealthCard below then shows both data layouts and
        // hides the body. Because of that order, the final visibility comes from setHealthCard.
        mViewHolder.healthData1Layout.setVisibility(View.GONE);
        mViewHolder.healthData2Layout.setVisibility(View.GONE);
        mViewHolder.healthBodyLayout.setVisibility(View.VISIBLE);

        //setHealthCard
        setHealthCard();
        Log.d(TAG, "(health) Visible mHealthCardLayout");

        // Only the image and second data layouts are made clickable here. The body text keeps any
        // listener set by an earlier state, but the INSTALLED branch ignores taps on it.
        mViewHolder.healthImageLayout.setOnClickListener(setOnclickListener);
        mViewHolder.healthData2Layout.setOnClickListener(setOnclickListener);

        // The button label uses the long app-name string everywhere except Japan models, which get
        // the short name. The other renderers make the same choice.
        if(!Utilities.isJapanModel()) {
            mViewHolder.cardBtn.setText(mContext.getString(R.string.health_shealth_open_text, mContext.getString(R.string.samsung_health)));
        } else {
            mViewHolder.cardBtn.setText(mContext.getString(R.string.health_shealth_open_text, mContext.getString(R.string.s_health)));
        }

        mViewHolder.cardBtn.setOnClickListener(setOnclickListener);



    }

    //healthStatus == 0
    public void setNotInstalled() {

        // Invoked when no launchable activity exists for the health package.
        Log.i(TAG, "setNotInstalled()::SHealth is not installed.");

        mViewHolder.healthStatus = NOT_INSTALLED;

        mViewHolder.healthData1Layout.setVisibility(View.GONE);
        mViewHolder.healthData2Layout.setVisibility(View.GONE);
        mViewHolder.healthBodyLayout.setVisibility(View.VISIBLE);
        mViewHolder.cardIconImg.setImageResource(R.drawable.gm_info_ic_shealth_nodata);

        // On devices that pass this Util check, the body text names the app and the earbuds, and
        // the same text becomes the card's accessibility description. Otherwise a one-argument
        // variant is shown and the description is left unchanged.
        if(Util.isSamsungDevice()) {
            if(!Utilities.isJapanModel()) {
                mViewHolder.healthBodyTxt.setText(mContext.getString(R.string.health_download_card_description,
                        mContext.getString(R.string.samsung_health), mContext.getString(R.string.Gear_IconX_ABB)));

                mViewHolder.mCardView.setContentDescription(mContext.getString(R.string.health_card_title) + ","
                        + mContext.getString(R.string.health_download_card_description,
                        mContext.getString(R.string.samsung_health), mContext.getString(R.string.Gear_IconX_ABB)));
            } else {
                mViewHolder.healthBodyTxt.setText(mContext.getString(R.string.health_download_card_description,
                        mContext.getString(R.string.s_health), mContext.getString(R.string.Gear_IconX_ABB)));

                mViewHolder.mCardView.setContentDescription(mContext.getString(R.string.health_card_title) + ","
                        + mContext.getString(R.string.health_download_card_description,
                        mContext.getString(R.string.s_health), mContext.getString(R.string.Gear_IconX_ABB)));
            }
        } else {
            mViewHolder.healthBodyTxt.setText(mContext.getString(R.string.health_download_card_description_jap, mContext.getString(R.string.Gear_IconX_ABB)));
        }
        mViewHolder.healthBodyTxt.setTextColor(Util.getColor(R.color.list_item_main_text_color));




        if(!Utilities.isJapanModel()) {
            mViewHolder.cardBtn.setText(mContext.getString(R.string.health_shealth_install_text, mContext.getString(R.string.samsung_health)));
        } else {
            mViewHolder.cardBtn.setText(mContext.getString(R.string.health_shealth_install_text, mContext.getString(R.string.s_health)));
        }

        mViewHolder.healthBodyTxt.setOnClickListener(setOnclickListener);
        mViewHolder.cardBtn.setOnClickListener(setOnclickListener);



    }

    /**
     * The app is installed with an accepted version, but the last stored workout duration is 0 ms.
     */
    public void setNodata() {

        Log.i(TAG, "setNodata()::SHealth app is installed but SHealth data not exist.");

        mViewHolder.healthStatus = NO_DATA;

        mViewHolder.cardIconImg.setImageResource(R.drawable.gm_info_ic_shealth_nodata);
        mViewHolder.healthData1Layout.setVisibility(View.GONE);
        mViewHolder.healthData2Layout.setVisibility(View.GONE);
        mViewHolder.healthBodyLayout.setVisibility(View.VISIBLE);
        // The icon and body are reset so that nothing from a previously drawn workout remains
        // visible.
        mViewHolder.healthBodyTxt.setText(mContext.getString(R.string.health_no_health_card_description, mContext.getString(R.string.Gear_IconX_ABB)));
        mViewHolder.healthBodyTxt.setTextColor(Util.getColor(R.color.list_item_main_text_color));



        if(!Utilities.isJapanModel()) {
            mViewHolder.cardBtn.setText(mContext.getString(R.string.health_shealth_open_text, mContext.getString(R.string.samsung_health)));
        } else {
            mViewHolder.cardBtn.setText(mContext.getString(R.string.health_shealth_open_text, mContext.getString(R.string.s_health)));
        }

        mViewHolder.healthBodyTxt.setOnClickListener(setOnclickListener);
        mViewHolder.cardBtn.setOnClickListener(setOnclickListener);

        mViewHolder.mCardView.setContentDescription(mContext.getString(R.string.health_card_title) + ","
                + mContext.getString(R.string.health_no_health_card_description, mContext.getString(R.string.Gear_IconX_ABB)));


    }

    /**
     * The app is installed, but Util.isAvailableShealthVersion rejected its version.
     */
    public void setWrongVersion() {

        Log.i(TAG, "setWrongVersion()::SHealth is not available version.");

        mViewHolder.healthStatus = WRONG_VERIOSN;

        mViewHolder.cardIconImg.setImageResource(R.drawable.gm_info_ic_shealth_nodata);
        mViewHolder.healthData1Layout.setVisibility(View.GONE);
        mViewHolder.healthData2Layout.setVisibility(View.GONE);
        mViewHolder.healthBodyLayout.setVisibility(View.VISIBLE);
        // The body text always uses the short app-name string, whatever the region. Only the
        // button label follows the Japan-model choice.
        mViewHolder.healthBodyTxt.setText(mContext.getString(R.string.health_update_card_description, mContext.getString(R.string.s_health),
                mContext.getString(R.string.Gear_IconX_ABB)));
        mViewHolder.healthBodyTxt.setTextColor(Util.getColor(R.color.list_item_main_text_color));

        if(!Utilities.isJapanModel()) {
            mViewHolder.cardBtn.setText(mContext.getString(R.string.health_shealth_update_text, mContext.getString(R.string.samsung_health)));
        } else {
            mViewHolder.cardBtn.setText(mContext.getString(R.string.health_shealth_update_text, mContext.getString(R.string.s_health)));
        }

        mViewHolder.healthBodyTxt.setOnClickListener(setOnclickListener);
        mViewHolder.cardBtn.setOnClickListener(setOnclickListener);


        mViewHolder.mCardView.setContentDescription(mContext.getString(R.string.health_card_title) + ","
                + mContext.getString(R.string.health_update_card_description, mContext.getString(R.string.s_health),
                mContext.getString(R.string.Gear_IconX_ABB)));

    }

    /**
     * Fills the workout summary: type, auto label, start time, optional pacer title, duration,
     * distance and calories, all read through Util from stored last-exercise values.
     */
    private void setHealthCard() {

        mViewHolder.healthData1Layout.setVisibility(View.VISIBLE);
        mViewHolder.healthData2Layout.setVisibility(View.VISIBLE);
        mViewHolder.healthBodyLayout.setVisibility(View.GONE);

        String typeExercise= typeOfExercise();
        Log.d(TAG, "++++setHealthCard() ");
        Log.d(TAG, "++++typeOfExercise ===> " + typeExercise);
        Log.d(TAG, "++++auto ===>" + Util.getLastSourceType(mContext));
        Log.d(TAG, "++++getLastExerciseTime ===> " + Util.getLastExerciseTime(mContext));
        Log.d(TAG, "++++distance ===> " + Util.getLastExerciseDistance(mContext));
        Log.d(TAG, "++++calories ===> " + Util.getLastExerciseCalories(mContext));

        // The start time is a millisecond timestamp formatted for the device locale as an
        // abbreviated date with a time.
        String startTime = DateUtils.formatDateTime(mContext,
                Util.getLastExerciseTime(mContext),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);



        // typeOfExercise already set the icon. This second check compares the returned label with
        // the localized strings, and an unknown type matches neither, so it leaves the icon
        // unchanged.
        if(typeExercise.equals(mContext.getString(R.string.health_card_walking))){
            mViewHolder.cardIconImg.setImageResource(R.drawable.gm_info_ic_shealth_walking);
        }else if(typeExercise.equals(mContext.getString(R.string.health_card_running))){
            mViewHolder.cardIconImg.setImageResource(R.drawable.gm_info_ic_shealth_running);
        }

        // source type 4 marks an automatically detected exercise
        String exerciseType = (Util.getLastSourceType(mContext) == 4) ? mContext.getString(R.string.health_card_auto) : "";


        Log.d(TAG, "used paceSetter for exercise::"+Util.getLastExerciseMissionType(mContext));
        Log.d(TAG, "IsPreset::"+Util.getLastExercisePaceInfoId(mContext));
        Log.d(TAG, "Pacer name::"+Util.getLastExercisePaceName(mContext));

        // New params are applied on every draw, so the top margin always matches whether the pacer
        // title is shown.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        // mission type 4 means the exercise used a pacer
        if(Util.getLastExerciseMissionType(mContext) == 4) {
            mViewHolder.pacerTitleTxt.setVisibility(View.VISIBLE);
            parms.setMargins(0, 0, 0, 0);
            mViewHolder.healthDataLayout.setLayoutParams(parms);

            // A preset pacer id is resolved to a string resource through getPaceName. If the
            // stored name is not one of the ten preset keys, the pacer title keeps its previous
            // text.
            if(ConvertUtil.checkPreset(Util.getLastExercisePaceInfoId(mContext))) {
                // preset pacers are shown with this app's own title string
                if(getPaceName(Util.getLastExercisePaceName(mContext)) != -1) {
                    Log.d(TAG, mContext.getString(getPaceName(Util.getLastExercisePaceName(mContext))));
                    mViewHolder.pacerTitleTxt.setText(mContext.getString(getPaceName(Util.getLastExercisePaceName(mContext))));
                }
            } else {
                mViewHolder.pacerTitleTxt.setText(Util.getLastExercisePaceName(mContext)); // if not, the stored pace name is shown as is.

            }

        } else {
            mViewHolder.pacerTitleTxt.setVisibility(View.GONE);
            // setMargins takes pixels, so this is a 21-pixel top margin that fills the space the
            // hidden pacer title would take.
            parms.setMargins(0, (int)21, 0, 0);
            mViewHolder.healthDataLayout.setLayoutParams(parms);
        }

        // An unknown exercise type yields an empty label here, so only the auto suffix, or
        // nothing, is shown.
        mViewHolder.healthTypeTxt.setText(typeExercise + exerciseType);



        // The leading space separates the time from whatever precedes it in the layout.
        mViewHolder.startTimeTextview.setText(" " + startTime);

        setDurationTime();

        setDistance();

        setCalories();

    }

    /**
     * Builds the duration text from the [hour, min, sec] list. At most one case matches: hours
     * win, then minutes, then seconds alone. Examples: 45000 ms gives "45 secs", 125000 ms gives
     * "2 mins 5 secs", and 3725000 ms gives "1 hrs 2 mins" with the seconds dropped.
     */
    private void setDurationTime(){
        Log.i(TAG, "setDurationTime()");
        ArrayList<Integer> durationTime = durationOfExercise();

        //case1. only sec data
        if(((durationTime.get(0) == 0) && (durationTime.get(1) == 0)) && (durationTime.get(2) != 0)){

            // Seconds only when hours and minutes are both zero.
            Log.d(TAG, "++++Sec ===> " + durationTime.get(2));

            mViewHolder.data2Time = new StringBuffer().append(durationTime.get(2)+ " ").append(mContext.getString(R.string.health_card_secs));

        }
        //case 2. mins and sec data
        if(((durationTime.get(1) != 0) && (durationTime.get(0) == 0))){

            Log.d(TAG, "++++Mins ===> " + durationTime.get(1) + "++++ sec===> " + durationTime.get(2));

            //case2_1. onlymins data ( sec == 0)
            if(durationTime.get(2) == 0) {
                mViewHolder.data2Time = new StringBuffer().append(durationTime.get(1)+ " ").append(mContext.getString(R.string.health_card_mins));
                //case2_2. mins data + sec data ( sec != 0)
            }else{
                mViewHolder.data2Time = new StringBuffer().append(durationTime.get(1)+ " ").append(mContext.getString(R.string.health_card_mins)).append(" ").append(durationTime.get(2)+ " ").append(mContext.getString(R.string.health_card_secs));

            }

        }

        //case 3. hour and min data
        if((durationTime.get(0) != 0)){

            // Any non-zero hour goes here. Only hours and minutes are shown.
            Log.d(TAG, "++++Hour ===> " + durationTime.get(0) + "++++ min ===>" + durationTime.get(1));
            if(durationTime.get(1) == 0 ) {
                mViewHolder.data2Time = new StringBuffer().append(durationTime.get(0)+ " ").append(mContext.getString(R.string.health_card_hrs));
            }else{
                mViewHolder.data2Time = new StringBuffer().append(durationTime.get(0)+ " ").append(mContext.getString(R.string.health_card_hrs)).append(" ").append(durationTime.get(1)+ " ").append(mContext.getString(R.string.health_card_mins));
            }
        }

        // If all three parts are zero, no case matched and data2Time still holds the previous
        // text, or null before the first workout.
        mViewHolder.durationTimeTxt.setText(mViewHolder.data2Time);
    }

    /**
     * Shows the last workout distance in kilometres or miles, with two decimals, based on the
     * saved profile unit.
     */
    private void setDistance(){

        float distance = Util.getLastExerciseDistance(mContext);

        int distanceValue;
        float distanceUnitKm;
        float distanceUnitMile;

        String distanceKmText;
        String distanceMileText;

        // 0 (also the default when no value is stored) selects kilometres. Any other value selects
        // miles.
        distanceValue = SHealthSharedpreferences.loadProfileDistanceUnit(mContext, 0);

        if(distanceValue==0){
            distanceUnitKm = distance / 1000.0f;
            // The raw value is divided by 1000 for kilometres. Example: 5234 gives 5.234,
            // formatted as "5.23". String.format uses the default locale, so the decimal separator
            // can be a comma.
            distanceKmText = String.format("%.2f", distanceUnitKm); // "0.00"
            mViewHolder.data2Distance = new StringBuffer().append(distanceKmText + " ").append(mContext.getString(R.string.health_card_km));// Km

            Log.i(TAG, "setDistance()::"+distanceValue +" / "+ distance +" / "+distanceUnitKm +" / "+distanceKmText);

        }else{
            // Same raw value times 0.000621371. Example: 5234 gives about 3.2523, formatted as
            // "3.25".
            distanceUnitMile =  distance * 0.000621371f;
            distanceMileText = String.format("%.2f", distanceUnitMile);
            mViewHolder.data2Distance = new StringBuffer().append(distanceMileText + " ").append(mContext.getString(R.string.health_card_mile));// mile

            Log.i(TAG, "setDistance()::"+distanceValue +" / "+ distance +" / "+distanceUnitMile +" / "+distanceMileText);
        }

        mViewHolder.distanceTxt.setText(mViewHolder.data2Distance);


    }

    private void setCalories(){
        // The cast truncates toward zero, so 123.9 kcal is shown as 123.
        int calories = (int) Util.getLastExerciseCalories(mContext);
        Log.i(TAG, "setCalories()::"+calories);
        mViewHolder.data2Calories = new StringBuffer().append(calories + " ").append(mContext.getString(R.string.health_card_kcal));// kcal
        mViewHolder.caloriesTxt.setText(mViewHolder.data2Calories);
    }

    /**
     * Maps 1001 to the walking label and icon and 1002 to running. Any other code returns an empty
     * string and leaves the icon as it was.
     */
    private String typeOfExercise(){

        int exerciseType = Util.getLastExerciseType(mContext);
        String typeOfExercise = "";
        Log.d(TAG, "******exerciseType value"+exerciseType);

            if (exerciseType == 1001) {   // Walking
                typeOfExercise = mContext.getString(R.string.health_card_walking);// Walking

                mViewHolder.cardIconImg.setImageResource(R.drawable.gm_info_ic_shealth_walking);

            } else if(exerciseType == 1002) {    // Running
                typeOfExercise = mContext.getString(R.string.health_card_running);// Running

                mViewHolder.cardIconImg.setImageResource(R.drawable.gm_info_ic_shealth_running);

            }

        return typeOfExercise;
    }

    /**
     * Splits the stored duration in milliseconds into [hour, min, sec]. Example: 3725000 ms gives
     * sec = 3725 % 60 = 5, min = 62 % 60 = 2, hour = 1, so the result is [1, 2, 5].
     */
    private ArrayList<Integer> durationOfExercise(){

        ArrayList<Integer> timeStr = new ArrayList<Integer>();

        long duration  = Util.getLastExerciseDuration(mContext);
        int sec = (int)(duration/1000)%60;
        int min = (int)((duration/(1000*60))%60);
        // The hour part is taken modulo 24, so 25 hours (90000000 ms) gives hour 1.
        int hour = (int)((duration/(1000*60*60))%24);

        timeStr.add(hour);
        timeStr.add(min);
        timeStr.add(sec);

        return timeStr;

    }

    /**
     * Matches the stored pace name against ten preset keys, ignoring case, and returns the string
     * resource for that slot. Example: "TRACKER_SPORT_PACER_3" matches position 2, giving
     * ConvertUtil.convertTitle(2). Null or any unlisted name returns -1.
     */
    private int getPaceName(String exerciseStartUpPaceName) {
        final String[] paceName = new String[] { // Preset 10
                "tracker_sport_pacer_1",
                "tracker_sport_pacer_2",
                "tracker_sport_pacer_3",
                "tracker_sport_pacer_4",
                "tracker_sport_pacer_5",
                "tracker_sport_pacer_6",
                "tracker_sport_pacer_7",
                "tracker_sport_pacer_8",
                "tracker_sport_pacer_9",
                "tracker_sport_pacer_10"
        };


        for (int position=0; position < paceName.length; position++) {
            if (paceName[position].equalsIgnoreCase(exerciseStartUpPaceName)) {
                return ConvertUtil.convertTitle(position);
            }
        }



        Log.d(TAG, "getPaceName::"+(-1));
        return -1;

    }

    /**
     * Opens the result page of the last workout by wrapping an intent for the app's sport tracker
     * activity inside the app's own launch intent.
     */
    private void goToWorkoutDetailPage() {
        Log.d(TAG, "Click Health Card execise data.");

        try {
            String recordId = Util.getLastExerciseRecordId(mContext);
            SLog.d(TAG, "recordId = " + recordId);

            String launchClassName = "com.samsung.android.app.shealth.tracker.sport.TrackerSportCardMainActivity";

            PackageManager packageManager = mContext.getPackageManager();
            // Throws NameNotFoundException if the package is missing. The catch below then ends
            // the method without launching anything.
            ApplicationInfo info = packageManager.getApplicationInfo("com.sec.android.app.shealth", PackageManager.GET_META_DATA);

            // The inner intent names the target activity and identifies this app and class as the
            // caller. It is handed to the health app as the "launch_intent" extra instead of being
            // started directly.
            Intent launchIntent = new Intent();
            launchIntent.setClassName(info.packageName, launchClassName);
            launchIntent.putExtra("calling_package_name", mContext.getPackageName());


            launchIntent.putExtra("calling_component_name", HealthCard.class.getName());
            launchIntent.putExtra("sport_tracker_after_workout_caller", "CALLER_ICON_X");

            // A null launch intent means the app has no launchable activity, so the method returns
            // quietly.
            Intent intent = packageManager.getLaunchIntentForPackage(info.packageName);//launch S Health
            if (intent == null) {
                return;
            }
            // NEW_TASK is required to start an activity from a non-activity context, and
            // CLEAR_TASK starts the health app in a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("launch_intent", launchIntent);
            intent.putExtra("launch_by_sdk", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            int shealthVersion = Util.getSamsungHealthVersion(mContext);

            // Versions below 6012000 take the older record keys: running controller, record menu
            // and record_id. Newer versions take the exercise controller, the workout result menu,
            // dataId and the exercise type.
            if(shealthVersion < 6012000) {
                launchIntent.putExtra("target_service_controller_id", "tracker.sport_running");
                launchIntent.putExtra("destination_menu", "record");
                launchIntent.putExtra("record_id", recordId);
            } else {
                launchIntent.putExtra("target_service_controller_id", "tracker.exercise");
                launchIntent.putExtra("destination_menu", "workout_result");
                launchIntent.putExtra("dataId", recordId);
                launchIntent.putExtra("exerciseType", Util.getLastExerciseType(mContext));
            }

            mContext.startActivity(intent);

        } catch(PackageManager.NameNotFoundException e) {
            // A missing package only prints the stack trace. Nothing is shown to the user.
            e.printStackTrace();
        }

    }

    /**
     * Opens the health app's page in the store chosen by Util.getTargetAppStorePkg when the
     * connectivity status is zero or more. Otherwise it shows a no-network dialog.
     */
    private void isDataConnected() {

        Log.i(TAG, "isDataConnected()::" + Util.getConnectivityStatus());

        if(Util.getConnectivityStatus() >= 0) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);


            // The store index selects how the intent is addressed. Values 0 to 4 each configure a
            // specific store.
            int storePkg = Util.getTargetAppStorePkg();

            Log.d(TAG, "getTargetAppStorePkg() : " + storePkg);


            switch(storePkg) {
                // Index 0 uses an explicit component with direct-call extras and the package id as
                // GUID, not a market URI.
                case 0: { // Samsung Apps
                    intent.setComponent(new ComponentName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main"));
                    intent.setPackage("com.sec.android.app.samsungapps");
                    intent.putExtra("directcall", true);
                    intent.putExtra("CallerType", 1);
                    intent.putExtra("GUID", "com.sec.android.app.shealth");
                    break;
                }

                case 1: { // Play Store
                    intent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
                    intent.setPackage("com.android.vending");

                    break;
                }

                case 2: { // 360 app store
                    intent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
                    intent.setPackage("com.qihoo.appstore");

                    break;
                }

                case 3: { // Baidu app search
                    intent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
                    intent.setPackage("com.baidu.appsearch");

                    break;
                }

                case 4: { // Tencent MyApp
                    intent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
                    intent.setPackage("com.tencent.android.qqdownloader");

                    break;
                }
                // Any other index shows a toast.
                default: {
                    Toast.makeText(mContext, "No Supported Stores .", Toast.LENGTH_SHORT).show();
                    break;
                }
            }

            // Any start failure, such as the chosen store not being installed, is caught and only
            // logged.
            if(storePkg >= 0) {
                try {
                    mContext.startActivity(intent);
                } catch(ActivityNotFoundException e) {
                    Log.d(TAG, "ActivityNotFoundException: " + e);
                }
            }

        } else {
            // The dialog is kept in the view holder so that its OK handler can dismiss it and
            // clear the reference afterwards.
            mViewHolder.mNetworkDisconnedDialog = new CustomDialog(mContext, 11);
            mViewHolder.mNetworkDisconnedDialog.setTitleText(mContext.getString(R.string.no_network_connect));

            // China models use a separate message string for the no-network explanation.
            if(!Utilities.isChinaModel()) {
                mViewHolder.mNetworkDisconnedDialog.setMessageText(mContext.getString(R.string.no_network_connect_description));
            } else {
                mViewHolder.mNetworkDisconnedDialog.setMessageText(mContext.getString(R.string.no_network_connect_description_chn));
            }

            // The OK handler dismisses only a dialog that is still showing, then nulls the field.
            mViewHolder.mNetworkDisconnedDialog.setOkHandler(new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if(mViewHolder.mNetworkDisconnedDialog != null && mViewHolder.mNetworkDisconnedDialog.isShowing()) {
                        mViewHolder.mNetworkDisconnedDialog.dismiss();
                        mViewHolder.mNetworkDisconnedDialog = null;
                    }
                }
            });
            mViewHolder.mNetworkDisconnedDialog.show();
        }

    }

    @Override
    protected Handler getHandler() {

        // Messages posted to this card's handler land in the switch of mCMHandler.
        return mCMHandler;
    }

    /**
     * Inflates the card layout with attachToRoot false, so the parent stays in charge of adding
     * the view. The parent's context is passed on to the holder.
     */
    public static CardViewHolder createViewHolder(ViewGroup parent) {

        return new SHealthCardViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).
                inflate(R.layout.card_view_health, parent, false));
    }

    /**
     * Holds the card's views and per-card state: healthStatus, the formatted data texts and the
     * open network dialog. HealthCard rewrites these fields on every draw.
     */
    public static class SHealthCardViewHolder extends Cards.CardViewHolder {
        public LinearLayout healthImageLayout;
        public LinearLayout healthData1Layout;
        public LinearLayout healthData2Layout;
        public LinearLayout healthBodyLayout;
        public LinearLayout healthDataLayout;
        public ImageView cardIconImg;
        public TextView cardName;
        public TextView healthBodyTxt;
        public TextView cardBtn;

        public TextView startTimeTextview;
        public TextView healthTypeTxt;
        public TextView pacerTitleTxt;
        public TextView durationTimeTxt;
        public TextView distanceTxt;
        public TextView caloriesTxt;

        /**
         * Last formatted duration, distance and calories texts. data2Time may keep a stale value
         * when the duration splits into all zeros.
         */
        public StringBuffer data2Time;
        public StringBuffer data2Distance;
        public StringBuffer data2Calories;

        public CardView mCardView;
        /**
         * -1 means no state has been evaluated yet. Both onCreate and updateUI replace it with a
         * value from 0 to 3.
         */
        public int healthStatus = -1;
        public CustomDialog mNetworkDisconnedDialog = null;

        public SHealthCardViewHolder(Context context, View item) {
            super(context, item);

            // Every view is looked up once, when the holder is built, and the card code reuses
            // these references on later redraws.
            mCardView = (CardView) item.findViewById(R.id.health_card_view);
            cardName = (TextView) item.findViewById(R.id.health_card_name);
            cardIconImg = (ImageView) item.findViewById(R.id.health_card_img);
            healthImageLayout = (LinearLayout) item.findViewById(R.id.exercise_card_image_data_layout);
            healthDataLayout = (LinearLayout) item.findViewById(R.id.home_health_card_data_layout);
            healthTypeTxt = (TextView) item.findViewById(R.id.exercise_type_txt);
            startTimeTextview = (TextView) item.findViewById(R.id.exercise_time_txt);
            pacerTitleTxt = (TextView) item.findViewById(R.id.exercise_pacer_title_txt);
            durationTimeTxt = (TextView) item.findViewById(R.id.health_time_data_txt);
            distanceTxt = (TextView) item.findViewById(R.id.health_distance_data_txt);
            caloriesTxt = (TextView) item.findViewById(R.id.health_calories_data_txt);
            healthData1Layout = (LinearLayout) item.findViewById(R.id.home_health_card_text_layout);
            healthData2Layout = (LinearLayout) item.findViewById(R.id.health_data_part2_layout);
            healthBodyLayout = (LinearLayout) item.findViewById(R.id.health_card_txtbody_layout);
            healthBodyTxt = (TextView) item.findViewById(R.id.health_card_body_txt);
            cardBtn = (TextView) item.findViewById(R.id.home_health_card_button);

        }

    }

}
