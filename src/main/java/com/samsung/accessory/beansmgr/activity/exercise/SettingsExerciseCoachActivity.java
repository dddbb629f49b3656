/*
 * Shows and edits the exercise pace-setter setting: an on/off switch that stores the coaching type
 * preference (0 off, 1 pacer) and a carousel that steps through the pacer list loaded from
 * PaceSetterDataManager. The list is read into the static mPaceSetterData in onActivityCreated,
 * again in onResume and whenever the broadcast receiver gets the pace-setter DB change action, and
 * every draw indexes into it by the saved coach index. Each user change is saved to preferences
 * first and then pushed to the remote service when one is bound, with RemoteException only
 * printed. onResume registers the receiver and onPause unregisters it, so those two calls must
 * stay paired.
 */
package com.samsung.accessory.beansmgr.activity.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.SecondFragmentActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsBaseFragment;
import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;
import com.samsung.accessory.beansmgr.health.utils.ConvertUtil;
import com.samsung.accessory.beansmgr.health.utils.PaceSetterDataManager;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;
import com.samsung.accessory.beansmgr.util.TalkbackUtils;

import java.util.ArrayList;

/**
 * Although named like an activity, this extends SettingsBaseFragment; its views are found through
 * getActivity(), so they can only be looked up once the layout from onCreateView is attached.
 */
public class SettingsExerciseCoachActivity extends SettingsBaseFragment {

    private static final String TAG = "Beans_SettingsExerciseCoachActivity";

    /**
     * Mirrors the switch at start-up; set only in onActivityCreated from the coach-type
     * preference.
     */
    private boolean 			mCoachPaceSetterEnabled;
    private LinearLayout  		mCoachEnableLayout;
    private TextView 			mCoachEnableTxt;
    private Switch 				mCoachSwitch;

    /**
     * These three flags are read once in onActivityCreated and resent unchanged with every
     * sendExerciseSettings call from the switch listener, so only the coach type changes between
     * sends.
     */
    private boolean 			mAutoExerciseEnabled;
    private boolean				mWelecomeMessageEnabled;
    private boolean				mWorkoutDetectionAlertEnabled;
    private TextView 			mCoachExplTxt;
    private LinearLayout  		mCoachExplTxtLayout;
    private TextView			mExercisePacerName;
    private TextView            mExercisePacerInfo;
    private LinearLayout        mSetterGraphImg;
    private ImageView           mExercisePacerImg;
    private LinearLayout        mLeftSelecter;
    private LinearLayout        mRightSelecter;
    private RelativeLayout      mLeftSelecterLayout;
    private RelativeLayout      mRightSelecterLayout;
    private RelativeLayout      mSetterLayout;
    private ImageView           mLeftSelecterImg;
    private ImageView           mRightSelecterImg;

    private boolean             mIsRtlDirection;
    private boolean 			mOnOffSwitchClicked 	= false;

    /**
     * Values written to the coach-type preference; 0 matches the off check in onActivityCreated
     * and 1 matches the pacer checks in onResume and the receiver.
     */
    private int 				none 					= 0;
    private int 				pacer 					= 1;
    /**
     * Always re-read from preferences right after each write, so it holds the stored value rather
     * than the local constant.
     */
    private int                 mExerciseType           = 0;

    /**
     * Coach index when the fragment was created; onDestroy compares against it so the change event
     * is logged only when the selection actually moved.
     */
    private int 				mInitCoachIndex;

    /**
     * Static, so every instance shares it and it outlives a single fragment; readPaceSetterDB
     * replaces it wholesale, and positions in it are the same numbers as the saved coach index.
     */
    private static ArrayList<PaceSetterInfo> 	mPaceSetterData;

    public Context 				mContext;
    private TalkbackUtils  talkback;

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.exercise_pace_setter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Captured before the user can change anything, giving onDestroy its baseline.
        mInitCoachIndex = Util.getSelectedCoachIndex(ApplicationClass.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        mContext = getActivity();
        // Must run before any code below that touches a view field, since those fields are null
        // until it assigns them.
        setInstanceComponent();
        mIsRtlDirection = Util.isSystemLayoutDirectionRtl();

        // Loads the list before either draw method runs, because both index into mPaceSetterData.
        readPaceSetterDB();

        mExerciseType = Util.getExerciseCoachTypePrefs(mContext);
        mWorkoutDetectionAlertEnabled = Util.getWorkoutAlertsEnablePrefs(mContext);

        // The off path still draws the currently selected pacer, only dimmed, so the user sees
        // which one would be used.
        if ( mExerciseType == 0 ) {    //Exercise Coaching Type - None (Off)
            mCoachPaceSetterEnabled =  false;
            onDrawDimPacer(Util.getSelectedCoachIndex(mContext));
            mCoachEnableTxt.setText(R.string.off);
        }else {    //Exercise Coaching Type - Pace setter (On)
            mCoachPaceSetterEnabled =  true;
            onDrawPacer(Util.getSelectedCoachIndex(mContext));
            mCoachEnableTxt.setText(R.string.on);

            // The selected pacer is resent on open only when the manager reports the last-updated
            // coach data; onResume repeats the same check.
            if(PaceSetterDataManager.isLastUpdatedCoachData(mContext)){
                if (getRemoteService() != null) { //send data to gear
                    try {
                        getRemoteService().sendSelectedPacerData(Util.getSelectedCoachIndex(mContext));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        mAutoExerciseEnabled = Util.getAutoExerciseEnablePrefs(mContext);
        mWelecomeMessageEnabled = Util.getWelcomeMessageEnablePrefs(mContext);

        Drawable thumb = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        // Clears any tint on the thumb drawable before it is applied to the switch.
        thumb.clearColorFilter();
        mCoachSwitch.setThumbDrawable(thumb);

        // Checked before the change listener is attached below, so this initial state does not
        // fire onCheckedChanged and does not rewrite preferences or send settings.
        mCoachSwitch.setChecked(mCoachPaceSetterEnabled);

        Log.d(TAG, "mCoachPaceSetterEnabled:"+mCoachPaceSetterEnabled +", mAutoExerciseEnabled : "+mAutoExerciseEnabled+",mWelecomeMessageEnabled : "+mWelecomeMessageEnabled);

        mCoachEnableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLog.d(TAG, " mCoachEnableLayout.setOnClickListener");

                mOnOffSwitchClicked = false;

                // Tapping the row just flips the switch, which triggers onCheckedChanged, so the
                // row and the switch share one save-and-send path.
                boolean isChecked = mCoachSwitch.isChecked();
                mCoachSwitch.setChecked(!isChecked);

            }
        });

        mCoachSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton buttonView,boolean isChecked){
                SLog.d(TAG, " onCheckedChanged : " + isChecked);

                // On: store the pacer type, send the settings, and send the selected pacer only
                // when the last-updated check is false, the opposite of the check used on open and
                // resume.
                if (isChecked) {
                    Util.setExerciseCoachTypePrefs(mContext, pacer);
                    // Re-read so the value sent below is what preferences now hold.
                    mExerciseType = Util.getExerciseCoachTypePrefs(mContext);

                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().sendExerciseSettings(mAutoExerciseEnabled, mExerciseType,mWelecomeMessageEnabled,mWorkoutDetectionAlertEnabled);

                            if(! PaceSetterDataManager.isLastUpdatedCoachData(mContext)){

                                getRemoteService().sendSelectedPacerData(Util.getSelectedCoachIndex(mContext));
                            }
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(),"getRemoteService() != null",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                    // Redraws at full opacity with arrows and the setter row enabled, undoing the
                    // dim state.
                    onDrawPacer(Util.getSelectedCoachIndex(mContext));
                    mCoachEnableTxt.setText(R.string.on);

                } else {

                    // Off: store type 0 and send settings; no pacer data is sent, and the view is
                    // redrawn dimmed.
                    Util.setExerciseCoachTypePrefs(mContext, none);
                    mExerciseType = Util.getExerciseCoachTypePrefs(mContext);

                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().sendExerciseSettings(mAutoExerciseEnabled, mExerciseType,mWelecomeMessageEnabled,mWorkoutDetectionAlertEnabled);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(),"getRemoteService() != null",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    onDrawDimPacer(Util.getSelectedCoachIndex(mContext));
                    mCoachEnableTxt.setText(R.string.off);
                }
                SLog.d(TAG, " mAutoExerciseEnabled: " + mAutoExerciseEnabled + ", mExerciseType: " + mExerciseType +",mWelecomeMessageEnabled: " + mWelecomeMessageEnabled);

            }
        });
        talkback = new TalkbackUtils(getActivity());
        // Spoken labels for the surrounding layouts, which onResume makes the clickable targets
        // when TalkBack is on.
        mLeftSelecterLayout.setContentDescription(talkback.tbPrevious_String() + ", " + talkback.tbButtonString());
        mRightSelecterLayout.setContentDescription(talkback.tbNext_String() + ", " + talkback.tbButtonString());
        // Steps back one pacer: index 3 becomes 2, which is drawn, saved as the selected entry and
        // sent; at index 0 the click does nothing.
        mLeftSelecterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"mLeftSelecter - onClick() :: ");

                int currentPosition = Util.getSelectedCoachIndex(mContext);
                if(currentPosition > 0) {
                    currentPosition--;
                    onDrawPacer(currentPosition);
                    PaceSetterDataManager.saveSelectedPaceInfo(mContext, currentPosition, mPaceSetterData.get(currentPosition));
                    if (getRemoteService() != null) { //send data to gear
                        try {
                            getRemoteService().sendSelectedPacerData(currentPosition);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Same logic on the arrow itself; onResume leaves only one of the arrow and its
        // surrounding layout clickable, depending on TalkBack.
        mLeftSelecter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"mLeftSelecter - onClick() :: ");

                int currentPosition = Util.getSelectedCoachIndex(mContext);
                if(currentPosition > 0) {
                    currentPosition--;
                    onDrawPacer(currentPosition);
                    PaceSetterDataManager.saveSelectedPaceInfo(mContext, currentPosition, mPaceSetterData.get(currentPosition));
                    if (getRemoteService() != null) { //send data to gear
                        try {
                            getRemoteService().sendSelectedPacerData(currentPosition);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Steps forward one pacer, mirroring the left handler, with the upper bound computed
        // below.
        mRightSelecterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"mRightSelecter - onClick() :: ");

                int currentPosition = Util.getSelectedCoachIndex(mContext);
                // Highest allowed index is the custom count plus 9: with 2 custom entries the
                // bound is 11, so index 10 moves to 11 and a click at 11 does nothing;
                // mPaceSetterData must hold at least that many entries for the get below to
                // succeed.
                int packCnt = Util.getCustomPaceDataCount(mContext) + 9;
                if(currentPosition < packCnt) {
                    currentPosition++;
                    onDrawPacer(currentPosition);
                    PaceSetterDataManager.saveSelectedPaceInfo(mContext, currentPosition, mPaceSetterData.get(currentPosition));
                    if (getRemoteService() != null) { //send data to gear
                        try {
                            getRemoteService().sendSelectedPacerData(currentPosition);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Same forward step on the arrow itself, with the same bound.
        mRightSelecter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"mRightSelecter - onClick() :: ");

                int currentPosition = Util.getSelectedCoachIndex(mContext);
                int packCnt = Util.getCustomPaceDataCount(mContext) + 9;
                if(currentPosition < packCnt) {
                    currentPosition++;
                    onDrawPacer(currentPosition);
                    PaceSetterDataManager.saveSelectedPaceInfo(mContext, currentPosition, mPaceSetterData.get(currentPosition));
                    if (getRemoteService() != null) { //send data to gear
                        try {
                            getRemoteService().sendSelectedPacerData(currentPosition);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Opens the full selection screen by passing this class name as the "class" extra to
        // SecondFragmentActivity, then sends a logging event.
        mSetterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SecondFragmentActivity.class);
                intent.putExtra("class", SettingsSelectPaceSetterActivity.class.getName());
                startActivity(intent);

                new GsimLoggerUtil.Builder("EC13G").buildAndSend();
            }
        });
        // Looked up through getView() rather than the activity; the text chosen depends on
        // Utilities.isJapanModel().
        TextView titleEntry = (TextView)getView().findViewById(R.id.exercise_coach_expl_txt);
        titleEntry.setText(Utilities.isJapanModel() ? R.string.exercise_coach_desc_jpn : R.string.exercise_coach_desc);

        // Called last, after every view is filled in and every listener is attached.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        SLog.i(TAG, "onResume : ");

        // With TalkBack on, focus and clicks move from the switch and arrows to the surrounding
        // layouts so each control is reached once, using the descriptions set in
        // onActivityCreated; without TalkBack the roles are reversed.
        if (Util.isTalkBackEnabled()) {
            mCoachSwitch.setFocusable(false);
            mCoachSwitch.setClickable(false);
            mLeftSelecter.setFocusable(false);
            mLeftSelecter.setClickable(false);
            mRightSelecter.setFocusable(false);
            mRightSelecter.setClickable(false);
            mLeftSelecterLayout.setFocusable(true);
            mLeftSelecterLayout.setClickable(true);
            mRightSelecterLayout.setFocusable(true);
            mRightSelecterLayout.setClickable(true);
            mCoachExplTxtLayout.setFocusable(true);
        } else {
            mCoachSwitch.setFocusable(true);
            mCoachSwitch.setClickable(true);
            mLeftSelecter.setFocusable(true);
            mLeftSelecter.setClickable(true);
            mRightSelecter.setFocusable(true);
            mRightSelecter.setClickable(true);
            mLeftSelecterLayout.setFocusable(false);
            mLeftSelecterLayout.setClickable(false);
            mRightSelecterLayout.setFocusable(false);
            mRightSelecterLayout.setClickable(false);
            mCoachExplTxtLayout.setFocusable(false);
        }

        // Asks the remote service for a data request only when the health package is installed and
        // its version is accepted by Util.
        if (Util.IsInstalledSHealthPackage(mContext) && Util.isAvailableShealthVersion(mContext)) {
            if (getRemoteService() != null) {
                try {
                    getRemoteService().sendRequestDataToSHealth();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // Registered on every resume and unregistered in onPause; registering twice without an
        // unregister in between would leave the context holding a duplicate.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.accessory.beans.service.action.ACTION_ON_CHANGED_PACE_SETTER_DB");
        mContext.registerReceiver(mBroadcastReceiver, filter);

        {
            // Reloads because the list or selection may have changed while paused, for example on
            // the selection screen; redraws only when the type is 1, so the dimmed view from the
            // off state is left alone.
            readPaceSetterDB();
            mExerciseType = Util.getExerciseCoachTypePrefs(mContext);

            if(mExerciseType == 1) {
                onDrawPacer(Util.getSelectedCoachIndex(mContext));

                if(PaceSetterDataManager.isLastUpdatedCoachData(mContext)){
                    if (getRemoteService() != null) { //send data to gear
                        try {
                            getRemoteService().sendSelectedPacerData(Util.getSelectedCoachIndex(mContext));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        // Balances the registration made in onResume.
        if (mBroadcastReceiver != null)
            mContext.unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_exercise_coach, container, false);
    }

    @Override
    public void onDestroy() {
        // Relies on mContext having been set in onActivityCreated.
        int index = Util.getSelectedCoachIndex(mContext);
        if (mInitCoachIndex != index) {
            // Uses the final index as a position into PACE_SETTER_SETTING for the extra, sent only
            // when it differs from the index saved in onCreate.
            new GsimLoggerUtil.Builder("EC04G").setExtra(GsimFeatureList.PACE_SETTER_SETTING[index]).buildAndSend();
        }
        super.onDestroy();
    }

    /**
     * Finds every view through the activity; it has to run after the fragment layout is attached,
     * and its fields stay null until it does.
     */
    public void setInstanceComponent() {
        Log.d(TAG,"setInstanceComponent() :: ");
        mCoachEnableLayout 		= (LinearLayout)  getActivity().findViewById(R.id.on_off_layout);
        mCoachEnableTxt 	= (TextView)getActivity().findViewById(R.id.on_off_text);
        mCoachSwitch 	= (Switch)getActivity().findViewById(R.id.on_off_checkbox);

        mCoachExplTxtLayout		= (LinearLayout)  getActivity().findViewById(R.id.exercise_coach_expl_layout);

        mExercisePacerName 		= (TextView)getActivity().findViewById(R.id.exercise_coach_pacer_name_txt);
        mExercisePacerInfo 		= (TextView)getActivity().findViewById(R.id.exercise_coach_pacer_info_txt);
        mExercisePacerImg 		= (ImageView)getActivity().findViewById(R.id.exercise_pacer_ic_img);
        mSetterGraphImg 		= (LinearLayout)getActivity().findViewById(R.id.pace_setter_graph);
        mLeftSelecter 		    = (LinearLayout)getActivity().findViewById(R.id.exercise_pacer_left_selecter_img);
        mRightSelecter 		    = (LinearLayout)getActivity().findViewById(R.id.exercise_pacer_right_selecter_img);
        mLeftSelecterLayout 	= (RelativeLayout)getActivity().findViewById(R.id.exercise_pacer_left_selecter);
        mRightSelecterLayout 	= (RelativeLayout)getActivity().findViewById(R.id.exercise_pacer_right_selecter);
        mSetterLayout 		    = (RelativeLayout)getActivity().findViewById(R.id.exercise_pacer_setter_layout);
        mLeftSelecterImg 		= (ImageView)getActivity().findViewById(R.id.exercise_pacer_left_selecter_image);
        mRightSelecterImg 		= (ImageView)getActivity().findViewById(R.id.exercise_pacer_right_selecter_image);
    }

    /**
     * Draws the pacer at position at full strength: the name and graph, a "type | minutes" info
     * line, the icon, and arrow states chosen from where position sits in the range 0 to custom
     * count plus 9.
     */
    public void onDrawPacer(int position){
        Log.d(TAG,"onDrawPacer() :position : " + position);

        int packCnt = Util.getCustomPaceDataCount(mContext);
        // The entry's info id decides whether it is a preset or a custom pacer, which changes both
        // the title source and the graph index.
        boolean isPreset = ConvertUtil.checkPreset(mPaceSetterData.get(position).getInfoId());
        //Graph
        if(isPreset){
            // A preset gets its title and graph from its own stored index.
            mExercisePacerName.setText(ConvertUtil.convertTitle(mPaceSetterData.get(position).getIndex()));
            PacemakerData.setGraph(mSetterGraphImg, mPaceSetterData.get(position).getIndex(), ConvertUtil.convertGender(mPaceSetterData.get(position).getGender()) , isPreset, ConvertUtil.getElementCnt(mPaceSetterData.get(position).getPaceType()), mPaceSetterData.get(position));
        }else{
            mExercisePacerName.setText(mPaceSetterData.get(position).getName());
            // A custom pacer shows its saved name, and the graph gets the list position instead of
            // the entry index.
            PacemakerData.setGraph(mSetterGraphImg, position, ConvertUtil.convertGender(mPaceSetterData.get(position).getGender()) , isPreset, ConvertUtil.getElementCnt(mPaceSetterData.get(position).getPaceType()), mPaceSetterData.get(position));
        }

        StringBuffer sb = new StringBuffer();
        sb.append(mContext.getString(ConvertUtil.convertPaceType(mPaceSetterData.get(position).getPaceType())) + " | ");
        // Integer division drops any remainder, so a duration of 1830 shows as 30 followed by the
        // minutes label.
        sb.append(mPaceSetterData.get(position).getDuration()/60 + " ");
        sb.append(mContext.getString(R.string.health_card_mins));

        mExercisePacerInfo.setText(sb);

        mExercisePacerImg.setImageResource(ConvertUtil.convertIcon(mPaceSetterData.get(position).getInfoId()));

        // Restores everything that onDrawDimPacer greys out or disables.
        mSetterLayout.setEnabled(true);
        mExercisePacerName.setAlpha(1.0f);
        mExercisePacerInfo.setAlpha(1.0f);
        mExercisePacerImg.setAlpha(1.0f);

        // Under right-to-left layout the arrow images are swapped, but the left control still
        // moves to the lower index.
        if(mIsRtlDirection) {
            mLeftSelecterImg.setImageResource(R.drawable.gm_exercise_ic_right);
            mRightSelecterImg.setImageResource(R.drawable.gm_exercise_ic_left);
        }else{
            mLeftSelecterImg.setImageResource(R.drawable.gm_exercise_ic_left);
            mRightSelecterImg.setImageResource(R.drawable.gm_exercise_ic_right);
        }

        // Position 0 disables only the left arrow and position custom count plus 9 only the right;
        // with 2 custom entries, index 11 greys out the right arrow, and any index from 1 to 10
        // keeps both enabled.
        if(position == 0){
            mLeftSelecter.setEnabled(false);
            mLeftSelecter.setAlpha(0.4f);
            mRightSelecter.setEnabled(true);
            mRightSelecter.setAlpha(1.0f);
        }else if(position == packCnt + 9){
            mLeftSelecter.setEnabled(true);
            mLeftSelecter.setAlpha(1.0f);
            mRightSelecter.setEnabled(false);
            mRightSelecter.setAlpha(0.4f);
        } else {
            mLeftSelecter.setEnabled(true);
            mRightSelecter.setEnabled(true);
            mLeftSelecter.setAlpha(1.0f);
            mRightSelecter.setAlpha(1.0f);
        }
    }

    /**
     * Draws the same name, info line and icon as onDrawPacer but dimmed to 0.4 opacity, replaces
     * the graph with a flat grey background, and disables both arrows and the setter row whatever
     * the position.
     */
    public void onDrawDimPacer(int position){
        Log.d(TAG,"onDrawDimPacer() :position : " + position);

        Util.getCustomPaceDataCount(mContext);

        //Graph
        mSetterGraphImg.removeAllViews();
        mSetterGraphImg.setBackgroundColor(Color.parseColor("#d4d4d4"));

        StringBuffer sb = new StringBuffer();
        sb.append(mContext.getString(ConvertUtil.convertPaceType(mPaceSetterData.get(position).getPaceType())) + " | ");
        sb.append(mPaceSetterData.get(position).getDuration()/60 + " ");
        sb.append(mContext.getString(R.string.health_card_mins));

        // Same preset-or-custom title choice as in onDrawPacer.
        if(ConvertUtil.checkPreset(mPaceSetterData.get(position).getInfoId())){
            mExercisePacerName.setText(ConvertUtil.convertTitle(mPaceSetterData.get(position).getIndex()));
        }else{
            mExercisePacerName.setText(mPaceSetterData.get(position).getName());
        }

        mExercisePacerInfo.setText(sb);

        mExercisePacerImg.setImageResource(ConvertUtil.convertIcon(mPaceSetterData.get(position).getInfoId()));

        if(mIsRtlDirection) {
            mLeftSelecterImg.setImageResource(R.drawable.gm_exercise_ic_right);
            mRightSelecterImg.setImageResource(R.drawable.gm_exercise_ic_left);
        }else{
            mLeftSelecterImg.setImageResource(R.drawable.gm_exercise_ic_left);
            mRightSelecterImg.setImageResource(R.drawable.gm_exercise_ic_right);
        }

        mLeftSelecter.setEnabled(false);
        mRightSelecter.setEnabled(false);

        // The setter row is disabled so its click listener cannot open the selection screen while
        // coaching is off.
        mSetterLayout.setEnabled(false);
        mExercisePacerName.setAlpha(0.4f);
        mExercisePacerInfo.setAlpha(0.4f);
        mExercisePacerImg.setAlpha(0.4f);

        mLeftSelecter.setAlpha(0.4f);
        mRightSelecter.setAlpha(0.4f);

    }

    /**
     * Loads every pacer for the profile gender, falling back to 1 when none is stored, into the
     * shared static list, then hands the list to findSelectedUuid.
     */
    private void readPaceSetterDB() {
        SLog.d(TAG, "readPaceSetterDB ");
        int gender = SHealthSharedpreferences.loadProfileGender(mContext, 1);
        mPaceSetterData = PaceSetterDataManager.getInstance(mContext).getAllPacerData(gender);
        PaceSetterDataManager.findSelectedUuid(mContext, mPaceSetterData);
    }

    /**
     * Reloads the list when the pace-setter DB change action arrives, and redraws only in pacer
     * mode so the dimmed off view stays as it is.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SLog.d(TAG, "onReceive - " + action);
            switch (action) {
                case "com.samsung.accessory.beans.service.action.ACTION_ON_CHANGED_PACE_SETTER_DB":
                    readPaceSetterDB();
                    mExerciseType = Util.getExerciseCoachTypePrefs(mContext);

                    if (mExerciseType == 1) {
                        onDrawPacer(Util.getSelectedCoachIndex(mContext));
                    }
                    break;
            }
        }
    };
}
