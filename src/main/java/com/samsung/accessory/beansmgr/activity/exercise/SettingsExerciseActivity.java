/*
 * Exercise settings screen: loads stored exercise preferences through Util, reflects them in
 * switches and sub-texts, and when a switch changes it writes the preference back and pushes the
 * combined settings to the remote service. Tapping a row opens a detail screen through
 * SecondFragmentActivity, naming the fragment to host in a "class" extra. onResume re-syncs
 * everything from storage and the remote service: device version picks which workout-detection row
 * is shown, and call state enables or disables earbud selection. Call-state messages arrive
 * through mCMHandler, registered with MainTabActivity from onAttach until onDetach. A receiver
 * registered in onResume and removed in onPause redraws workout detection when wearable connection
 * status changes.
 */
package com.samsung.accessory.beansmgr.activity.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.SecondFragmentActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsAudioGuideActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsBaseFragment;
import com.samsung.accessory.beansmgr.activity.settings.SettingsMainConnectionDeviceActivity;
import com.samsung.accessory.beansmgr.health.utils.ConvertUtil;
import com.samsung.accessory.beansmgr.health.utils.PaceSetterDataManager;

/**
 * Runs as a fragment, since it extends SettingsBaseFragment; customizeActionBar sets the title
 * through the base class's mActionBarHelper.
 */
public class SettingsExerciseActivity extends SettingsBaseFragment {

    private static final String TAG = "Beans_SettingsExerciseActivity";
    /**
     * Host activity, assigned in onActivityCreated and used for every preference read and write
     * and for receiver registration, so it is null before that callback.
     */
    private Context mContext;

    private RelativeLayout mExerciseCoachLayout;
    private RelativeLayout mSelectExerciseEarbudLayout;

    private RelativeLayout mExerciseAudiGuideLayout;
    private RelativeLayout mWorkoutDetectionAlertLayout;
    private RelativeLayout mPrevWorkoutDetectionAlertLayout;
    private RelativeLayout mWelcomeMessgelLayout;
    private TextView mExerciseCoachSubTxt;
    private TextView mSelectExerciseEarbudSubTxt;
    private TextView mSelectExerciseEarbudTitleTxt;

    private LinearLayout mCoachSwitchLayout;
    private Switch mCoachSwitch;

    private LinearLayout mAudioGuideSwitchLayout;
    private Switch mAudioGuideSwitch;

    private LinearLayout mWorkoutSwitchLayout;
    private TextView mWorkoutDetectsTxt;
    private TextView mWorkoutDetectsSubTxt;
    private Switch mWorkoutSwitch;

    private LinearLayout mPrevWorkoutSwitchLayout;
    private TextView mPrevWorkoutDetectsTxt;
    private TextView mPrevWorkoutDetectsSubTxt;
    private Switch mPrevWorkoutSwitch;

    private LinearLayout mWelcomeMsgSwitchLayout;
    private Switch mWelcomeMsgSwitch;

    /**
     * Cached copies of stored preferences. Each switch handler writes a preference and then reads
     * it back, so the values passed to sendExerciseSettings match storage at that moment.
     */
    private boolean mAudioGuideEnabled = false;
    private boolean mAutoExerEnabled = true;
    private boolean mWelecomeMessageEnabled = true;
    private boolean mWorkoutDetectionAlertEnabled = false;
    /**
     * Coach type as stored: onDrawCoach treats 0 as coach off and any other value as on, and the
     * coach handler only ever writes 0 or 1.
     */
    private int mExerciseType = 0;
    /**
     * Audio guide interval and notification-item bit mask, filled from preferences just before
     * setAudioGuide(true, ...) is called.
     */
    private int mNotiInterval = 0;
    /**
     * Bit i is set when audio guide item i is enabled; only the low four bits are used.
     */
    private byte mNotInfo = 0x00;

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the fragment. Only CB_CALL_STATE is acted on; every other message is just logged.
     */
    private final Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.d(TAG, "SettingsTabFragment, mCMHandler, msg=" + msg.what);

            switch (msg.what) {
                case ServiceCallBack.CB_CALL_STATE : {

                    Log.d(TAG, "CB_CALL_STATE : " + msg.arg1);

                    // The handler is registered in onAttach, before onActivityCreated looks up the
                    // views, so a message can arrive while these fields are still null.
                    if (mSelectExerciseEarbudLayout != null) {
                        // arg1 of 0 means no active call and allows choosing the exercise earbud;
                        // any other value, for example 1, dims the row and disables it.
                        if (msg.arg1 == 0) {
                            EarbudChangeEnable();
                        } else {
                            EarbudChangeDisable();
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so wearable status changes are handled
     * only while the screen is in the foreground.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SLog.d(TAG, "onReceive - " + action);
            switch (action) {
                case "com.samsung.accessory.beans.service.action.ACTION_ON_CHANGED_WEARABLE_DEVICE_CONNECTED_STATUS":
                    try {
                        // On an old-version device the previous-workout row is shown instead, and
                        // a wearable change leaves that row alone.
                        if (getRemoteService().isDeviceOldVersion() == false) {
                            // Dim workout detection while a wearable handles it
                            if (Util.getWorkoutDetectionWearable(context) > 0) {
                                onDrawDetectWorkouts(false);
                            } else {
                                onDrawDetectWorkouts(true);
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Inflated without attaching to the container; the child views are looked up afterwards in
        // onActivityCreated through getView().
        return inflater.inflate(R.layout.activity_settings_exercise, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();
        // Every view field used by the handlers below is looked up here, so none of the listeners
        // can run before this lookup is done.
        mExerciseCoachLayout = (RelativeLayout) getView().findViewById(R.id.exercise_coach_layout);
        mExerciseAudiGuideLayout = (RelativeLayout) getView().findViewById(R.id.exercise_audio_guide_layout);
        mSelectExerciseEarbudLayout = (RelativeLayout) getView().findViewById(R.id.select_exercise_earbud_layout);
        mWorkoutDetectionAlertLayout = (RelativeLayout) getView().findViewById(R.id.workout_detection_alert_layout);
        mPrevWorkoutDetectionAlertLayout = (RelativeLayout) getView().findViewById(R.id.previous_workout_detection_alert_layout);
        mWelcomeMessgelLayout = (RelativeLayout) getView().findViewById(R.id.welcome_message_layout);

        mCoachSwitch = (Switch) getView().findViewById(R.id.coach_switch);
        mAudioGuideSwitch = (Switch) getView().findViewById(R.id.audio_guide_switch);
        mWorkoutSwitch = (Switch) getView().findViewById(R.id.workout_detection_alert_switch);
        mPrevWorkoutSwitch = (Switch) getView().findViewById(R.id.previous_workout_detection_alert_switch);
        mWelcomeMsgSwitch = (Switch) getView().findViewById(R.id.welcome_messge_switch);

        mCoachSwitchLayout = (LinearLayout) getView().findViewById(R.id.coach_switch_layout);
        mAudioGuideSwitchLayout = (LinearLayout) getView().findViewById(R.id.audio_guide_switch_layout);
        mWorkoutSwitchLayout = (LinearLayout) getView().findViewById(R.id.workout_detects_switch_layout);
        mPrevWorkoutSwitchLayout = (LinearLayout) getView().findViewById(R.id.previous_workout_detects_switch_layout);
        mWelcomeMsgSwitchLayout = (LinearLayout) getView().findViewById(R.id.welcome_message_switch_layout);

        mSelectExerciseEarbudTitleTxt = (TextView) getView().findViewById(R.id.select_exercise_earbud_title_txt);
        mWorkoutDetectsTxt = (TextView) getView().findViewById(R.id.workout_detect_txt);
        mSelectExerciseEarbudSubTxt = (TextView) getView().findViewById(R.id.select_exercise_earbud_sub_txt);
        mExerciseCoachSubTxt = (TextView) getView().findViewById(R.id.exercise_coach_sub_txt);
        mWorkoutDetectsSubTxt = (TextView) getView().findViewById(R.id.workout_detects_sub_txt);
        mPrevWorkoutDetectsSubTxt = (TextView) getView().findViewById(R.id.previous_workout_detects_sub_txt);

        // All four stored flags are loaded before anything is drawn, so the initial switch states
        // come from storage.
        mAutoExerEnabled = Util.getAutoExerciseEnablePrefs(mContext);
        mWelecomeMessageEnabled = Util.getWelcomeMessageEnablePrefs(mContext);
        mAudioGuideEnabled = Util.getAudioGuideEnablePrefs(mContext);
        mWorkoutDetectionAlertEnabled = Util.getWorkoutAlertsEnablePrefs(mContext);

        // Each switch gets its own drawable fetched from resources. The color filter is cleared
        // before it becomes the switch thumb.
        Drawable thumb_mSwitch = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        thumb_mSwitch.clearColorFilter();
        mWorkoutSwitch.setThumbDrawable(thumb_mSwitch);

        // Called before setOnCheckedChangeListener is attached further down, so this initial
        // setChecked does not write preferences or contact the remote service.
        onDrawAutoWorkout(mAutoExerEnabled);

        Drawable thumb_mWelcomeMsgSwitch = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        thumb_mWelcomeMsgSwitch.clearColorFilter();
        mWelcomeMsgSwitch.setThumbDrawable(thumb_mWelcomeMsgSwitch);
        // Set before the welcome listener is attached, so this does not trigger a settings send.
        mWelcomeMsgSwitch.setChecked(mWelecomeMessageEnabled);

        Drawable thumb_mCoachSwitch = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        thumb_mCoachSwitch.clearColorFilter();
        mCoachSwitch.setThumbDrawable(thumb_mCoachSwitch);

        // Coach state is drawn from the stored type before the coach listener exists.
        // mExerciseType itself stays 0 until a handler re-reads it.
        onDrawCoach(Util.getExerciseCoachTypePrefs(mContext));

        Drawable thumb_mAudioGuideSwitch = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        thumb_mAudioGuideSwitch.clearColorFilter();
        mAudioGuideSwitch.setThumbDrawable(thumb_mAudioGuideSwitch);
        mAudioGuideSwitch.setChecked(mAudioGuideEnabled);

        Drawable thumb_mPrevWorkoutSwitch = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        thumb_mPrevWorkoutSwitch.clearColorFilter();
        mPrevWorkoutSwitch.setThumbDrawable(thumb_mPrevWorkoutSwitch);

        // Both workout switches are drawn from the same auto-exercise preference; onResume later
        // decides which of the two rows is visible.
        onDrawPreviousAutoWorkout(mAutoExerEnabled);

        // Opens the coach detail screen. Logging index 0 is shared with the coach switch handler;
        // each index selects an entry of GsimFeatureList.EXERCISE_MENU.
        mExerciseCoachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SecondFragmentActivity.class);
                intent.putExtra("class", SettingsExerciseCoachActivity.class.getName());
                startActivity(intent);
                sendGSIMLoggingData(0);
            }
        });

        mExerciseAudiGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SecondFragmentActivity.class);
                intent.putExtra("class", SettingsAudioGuideActivity.class.getName());
                startActivity(intent);
                sendGSIMLoggingData(1);
            }
        });

        // Unlike the other detail rows, opening the workout-detection screen sends no logging
        // event.
        mWorkoutDetectionAlertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SecondFragmentActivity.class);
                intent.putExtra("class", SettingsExerciseDetectWorkoutsActivity.class.getName());
                startActivity(intent);
            }
        });

        // Stored value 0 shows left and 1 shows right; any other value leaves the sub-text as the
        // layout defines it.
        if (Util.getExerciseEarbudPrefs(mContext) == 0) {
            mSelectExerciseEarbudSubTxt.setText(R.string.device_left);
        } else if (Util.getExerciseEarbudPrefs(mContext) == 1) {
            mSelectExerciseEarbudSubTxt.setText(R.string.device_right);
        }
        mSelectExerciseEarbudLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any nonzero result means exercise data is being processed, so changing the
                // earbud is refused with a toast and the selection screen is not opened.
                if (Util.getExerciseDataProcessIsRunning() != 0) {
                    Toast.makeText(mContext, getString(R.string.exercise_exercising_cant_change), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), SecondFragmentActivity.class);
                    intent.putExtra("class", SettingsMainConnectionDeviceActivity.class.getName());
                    startActivity(intent);
                    sendGSIMLoggingData(2);
                }
            }
        });

        // Tapping the row only flips the switch, which fires the listener below, so a row tap and
        // a direct switch tap take the same path.
        mCoachSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCoachSwitchChecked = mCoachSwitch.isChecked();
                mCoachSwitch.setChecked(!isCoachSwitchChecked);
            }
        });

        // Acts only when the stored coach type differs from the requested one. When onDrawCoach
        // flips the switch to match storage, for example onResume finding type 1 while the switch
        // is off, the listener writes nothing and sends nothing. The logging call at the end still
        // runs for every change event.
        mCoachSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SLog.d(TAG," onCheckedChanged : " + isChecked);
                if (isChecked) {
                    // Turning the coach on stores type 1 first, then refreshes every cached flag
                    // from storage so the remote call sends one consistent set.
                    if (Util.getExerciseCoachTypePrefs(mContext) != 1) {
                        Util.setExerciseCoachTypePrefs(mContext, 1);
                        mExerciseType = Util.getExerciseCoachTypePrefs(mContext);
                        mAutoExerEnabled = Util.getAutoExerciseEnablePrefs(mContext);
                        mWelecomeMessageEnabled = Util.getWelcomeMessageEnablePrefs(mContext);
                        mWorkoutDetectionAlertEnabled = Util.getWorkoutAlertsEnablePrefs(mContext);

                        if (getRemoteService() != null) {
                            try {
                                getRemoteService().sendExerciseSettings(mAutoExerEnabled, mExerciseType,
                                        mWelecomeMessageEnabled, mWorkoutDetectionAlertEnabled);

                                // Pacer data for the selected coach is sent only when
                                // PaceSetterDataManager reports that the last update was not coach
                                // data, and only on the turning-on path.
                                if (!PaceSetterDataManager.isLastUpdatedCoachData(mContext)) {
                                    getRemoteService().sendSelectedPacerData(Util.getSelectedCoachIndex(mContext));
                                }
                            } catch (RemoteException e) {
                                Toast.makeText(getActivity(), "getRemoteService() != null", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                        // The switch already shows the new state, so onDrawCoach raises no second
                        // change event here; what it changes is the sub-text.
                        onDrawCoach(mExerciseType);
                    }
                } else {
                    // Turning off stores type 0 and sends the settings without any pacer data.
                    if (Util.getExerciseCoachTypePrefs(mContext) != 0) {
                        Util.setExerciseCoachTypePrefs(mContext, 0);
                        mExerciseType = Util.getExerciseCoachTypePrefs(mContext);
                        mAutoExerEnabled = Util.getAutoExerciseEnablePrefs(mContext);
                        mWelecomeMessageEnabled = Util.getWelcomeMessageEnablePrefs(mContext);
                        mWorkoutDetectionAlertEnabled = Util.getWorkoutAlertsEnablePrefs(mContext);

                        if (getRemoteService() != null) {
                            try {
                                getRemoteService().sendExerciseSettings(mAutoExerEnabled, mExerciseType,
                                        mWelecomeMessageEnabled, mWorkoutDetectionAlertEnabled);
                            } catch (RemoteException e) {
                                Toast.makeText(getActivity(), "getRemoteService() != null", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                        onDrawCoach(mExerciseType);
                    }
                }
                sendGSIMLoggingData(0);
            }
        });

        // Row tap flips the audio guide switch and so reuses its listener.
        mAudioGuideSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAudioGuideSwitchChecked = mAudioGuideSwitch.isChecked();
                mAudioGuideSwitch.setChecked(!isAudioGuideSwitchChecked);
            }
        });

        // Has no guard against an unchanged stored value, but onResume calls setChecked with the
        // stored value, which fires only when the switch differs from it.
        mAudioGuideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SLog.d(TAG," onCheckedChanged : " + isChecked);
                if (isChecked) {

                    // The enabled flag is stored before the interval and items are read, and it is
                    // stored even when the remote service is absent.
                    Util.setAudioGuideEnablePrefs(mContext, true);

                    mNotiInterval = Util.getAudioGuideNotiIntervalPrefs(getActivity());
                    boolean[] prefs = Util.getAudioGuideNotiInfoPrefs(getActivity());
                    // The mask is cleared first so bits from an earlier enable do not carry over.
                    mNotInfo = 0x00;

                    // Pack the enabled notification items into a bit mask
                    for (int i = 0; i < 4; i++) {
                        // prefs must hold at least four entries. Example: {true, false, true,
                        // true} sets bits 0, 2 and 3, giving 1 + 4 + 8 = 13 (0x0D).
                        if (prefs[i]) {
                            mNotInfo |= 0x01 << i;
                        } else {
                            mNotInfo |= 0x00 << i;
                        }
                        SLog.d(TAG," notInfo : " + mNotInfo);
                    }

                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().setAudioGuide(true, mNotiInterval, mNotInfo);
                            SLog.d(TAG, " interval/info: " + mNotiInterval + mNotInfo);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(), "getRemoteService() != null", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                } else {
                    Util.setAudioGuideEnablePrefs(mContext, false);

                    if (getRemoteService() != null) {
                        try {
                            // Disabling sends an interval of 0 and an empty mask alongside the
                            // false flag.
                            getRemoteService().setAudioGuide(false, 0, (byte) 0);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(), "getRemoteService() != null", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                sendGSIMLoggingData(1);
            }
        });

        // Row tap flips the newer-device workout switch and so reuses its listener.
        mWorkoutSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean is_mSwitchChecked = mWorkoutSwitch.isChecked();
                mWorkoutSwitch.setChecked(!is_mSwitchChecked);
            }
        });

        // The two branches differ only in the value stored. The welcome flag is sent from the
        // cache rather than re-read, while auto-exercise, coach type and workout alert flags are
        // refreshed from storage.
        mWorkoutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SLog.i(TAG," onCheckedChanged : " + isChecked);
                if (isChecked) {
                    Util.setAutoExerciseEnablePrefs(mContext, true);
                    mAutoExerEnabled = Util.getAutoExerciseEnablePrefs(mContext);
                    mExerciseType = Util.getExerciseCoachTypePrefs(mContext);
                    // The sub-text updates before the remote call, so it reflects the stored value
                    // even when no remote service is available.
                    setWorkoutDetectsSubTxt(mAutoExerEnabled);
                    mWorkoutDetectionAlertEnabled = Util.getWorkoutAlertsEnablePrefs(mContext);
                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().sendExerciseSettings(mAutoExerEnabled, mExerciseType,
                                    mWelecomeMessageEnabled, mWorkoutDetectionAlertEnabled);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(), "getRemoteService() != null", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                } else {
                    Util.setAutoExerciseEnablePrefs(mContext, false);
                    mAutoExerEnabled = Util.getAutoExerciseEnablePrefs(mContext);
                    mExerciseType = Util.getExerciseCoachTypePrefs(mContext);
                    setWorkoutDetectsSubTxt(mAutoExerEnabled);
                    mWorkoutDetectionAlertEnabled = Util.getWorkoutAlertsEnablePrefs(mContext);
                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().sendExerciseSettings(mAutoExerEnabled, mExerciseType,
                                    mWelecomeMessageEnabled, mWorkoutDetectionAlertEnabled);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(), "getRemoteService() != null", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                SLog.d(TAG," mAutoExerEnabled: " + mAutoExerEnabled + ", mExerciseType: " + mExerciseType+ ",mWelecomeMessageEnabled: " + mWelecomeMessageEnabled);
                sendGSIMLoggingData(3);
            }
        });

        // Here the click listener sits on the whole previous-workout row rather than on its inner
        // switch layout.
        mPrevWorkoutDetectionAlertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean is_mSwitchChecked = mPrevWorkoutSwitch.isChecked();
                mPrevWorkoutSwitch.setChecked(!is_mSwitchChecked);
            }
        });

        // Handles the switch shown for old-version devices: it stores the auto-exercise flag but
        // always sends false as the last argument of sendExerciseSettings, whatever the stored
        // workout alert preference is.
        mPrevWorkoutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SLog.i(TAG," onCheckedChanged : " + isChecked);
                if (isChecked) {
                    Util.setAutoExerciseEnablePrefs(mContext, true);
                    mAutoExerEnabled = Util.getAutoExerciseEnablePrefs(mContext);
                    mExerciseType = Util.getExerciseCoachTypePrefs(mContext);
                    setWorkoutDetectsSubTxt(mAutoExerEnabled);
                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().sendExerciseSettings(mAutoExerEnabled, mExerciseType,
                                    mWelecomeMessageEnabled, false);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(), "getRemoteService() != null", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                } else {
                    Util.setAutoExerciseEnablePrefs(mContext, false);
                    mAutoExerEnabled = Util.getAutoExerciseEnablePrefs(mContext);
                    mExerciseType = Util.getExerciseCoachTypePrefs(mContext);
                    setWorkoutDetectsSubTxt(mAutoExerEnabled);
                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().sendExerciseSettings(mAutoExerEnabled, mExerciseType,
                                    mWelecomeMessageEnabled, false);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(), "getRemoteService() != null", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                SLog.d(TAG," mAutoExerEnabled: " + mAutoExerEnabled + ", mExerciseType: " + mExerciseType+ ",mWelecomeMessageEnabled: " + mWelecomeMessageEnabled);
                sendGSIMLoggingData(3);
            }
        });

        mWelcomeMessgelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isWelcomeMsgSwitchChecked = mWelcomeMsgSwitch.isChecked();
                mWelcomeMsgSwitch.setChecked(!isWelcomeMsgSwitchChecked);
            }
        });

        // Sends the cached auto-exercise flag, which was loaded in onActivityCreated and is
        // updated by the two workout handlers; that flag is not re-read here.
        mWelcomeMsgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SLog.i(TAG," onCheckedChanged : " + isChecked);
                if (isChecked) {
                    Util.setWelcomeMessageEnablePrefs(mContext, true);
                    mWelecomeMessageEnabled = Util.getWelcomeMessageEnablePrefs(mContext);
                    mExerciseType = Util.getExerciseCoachTypePrefs(mContext);
                    mWorkoutDetectionAlertEnabled= Util.getWorkoutAlertsEnablePrefs(mContext);
                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().sendExerciseSettings(mAutoExerEnabled, mExerciseType,
                                    mWelecomeMessageEnabled, mWorkoutDetectionAlertEnabled);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(), "getRemoteService() != null", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                } else {
                    Util.setWelcomeMessageEnablePrefs(mContext, false);
                    mWelecomeMessageEnabled = Util.getWelcomeMessageEnablePrefs(mContext);
                    mExerciseType = Util.getExerciseCoachTypePrefs(mContext);
                    mWorkoutDetectionAlertEnabled= Util.getWorkoutAlertsEnablePrefs(mContext);
                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().sendExerciseSettings(mAutoExerEnabled, mExerciseType,
                                    mWelecomeMessageEnabled, mWorkoutDetectionAlertEnabled);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(), "getRemoteService() != null", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                SLog.d(TAG," mAutoExerEnabled: " + mAutoExerEnabled + ", mExerciseType: " + mExerciseType+ ",mWelecomeMessageEnabled: " + mWelecomeMessageEnabled);

                // Logging index 4 marks a welcome message change, next to 0 for coach, 1 for audio
                // guide, 2 for earbud and 3 for workout detection.
                sendGSIMLoggingData(4);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration here pairs with the unregister in onPause, so the receiver is never
        // registered twice across resume cycles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.accessory.beans.service.action.ACTION_ON_CHANGED_WEARABLE_DEVICE_CONNECTED_STATUS");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);

        // May flip the coach switch and fire its listener, which does nothing when the stored type
        // already matches.
        onDrawCoach(Util.getExerciseCoachTypePrefs(mContext));
        try {
            // Old-version devices get the previous-workout row and newer ones the detect-workouts
            // row, which is dimmed while getWorkoutDetectionWearable is above 0.
            if (getRemoteService().isDeviceOldVersion() == true) {
                mWorkoutDetectionAlertLayout.setVisibility(View.GONE);
                mPrevWorkoutDetectionAlertLayout.setVisibility(View.VISIBLE);
                onDrawPreviousAutoWorkout(Util.getAutoExerciseEnablePrefs(mContext));
            } else {
                mWorkoutDetectionAlertLayout.setVisibility(View.VISIBLE);
                mPrevWorkoutDetectionAlertLayout.setVisibility(View.GONE);
                if (Util.getWorkoutDetectionWearable(mContext) > 0) {
                    onDrawDetectWorkouts(false);
                } else {
                    onDrawDetectWorkouts(true);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Skips the toggle animation after the programmatic setChecked calls so the switch simply
        // appears in its current state.
        mCoachSwitch.jumpDrawablesToCurrentState();

        // Re-syncs with storage in case the audio guide detail screen changed the flag; this fires
        // the listener only if the value differs from the switch.
        mAudioGuideSwitch.setChecked(Util.getAudioGuideEnablePrefs(mContext));
        mAudioGuideSwitch.jumpDrawablesToCurrentState();

        // With TalkBack on, the switches themselves become neither focusable nor clickable, so
        // accessibility focus and taps land on the row layouts, whose click listeners toggle the
        // switch. Only the workout switch for the current device version is changed.
        if (Util.isTalkBackEnabled()) {
            mCoachSwitch.setFocusable(false);
            mCoachSwitch.setClickable(false);
            mAudioGuideSwitch.setFocusable(false);
            mAudioGuideSwitch.setClickable(false);
            try {
                if (getRemoteService().isDeviceOldVersion()) {
                    mPrevWorkoutSwitch.setFocusable(false);
                    mPrevWorkoutSwitch.setClickable(false);
                } else {
                    mWorkoutSwitch.setFocusable(false);
                    mWorkoutSwitch.setClickable(false);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mWelcomeMsgSwitch.setFocusable(false);
            mWelcomeMsgSwitch.setClickable(false);
        } else {
            mCoachSwitch.setFocusable(true);
            mCoachSwitch.setClickable(true);
            mAudioGuideSwitch.setFocusable(true);
            mAudioGuideSwitch.setClickable(true);
            try {
                if (getRemoteService().isDeviceOldVersion()) {
                    mPrevWorkoutSwitch.setFocusable(true);
                    mPrevWorkoutSwitch.setClickable(true);
                } else {
                    mWorkoutSwitch.setFocusable(true);
                    mWorkoutSwitch.setClickable(true);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mWelcomeMsgSwitch.setFocusable(true);
            mWelcomeMsgSwitch.setClickable(true);
        }

        // Repeats the left/right mapping from onActivityCreated so a choice made in the device
        // selection screen shows on return.
        if (Util.getExerciseEarbudPrefs(mContext) == 0) {
            mSelectExerciseEarbudSubTxt.setText(R.string.device_left);
        } else if (Util.getExerciseEarbudPrefs(mContext) == 1) {
            mSelectExerciseEarbudSubTxt.setText(R.string.device_right);
        }
        try {
            // Reads the call state once on resume; after that, CB_CALL_STATE messages in
            // mCMHandler keep the earbud row current.
            if (getRemoteService().isCallStatus()) {
                EarbudChangeDisable();
            } else {
                EarbudChangeEnable();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Undoes the registration made in onResume; this is done before super.onPause.
        if (mBroadcastReceiver != null) {
            SLog.d(TAG, "onPause: unregisterReceiver - mBroadcastReceiver");
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        super.onPause();
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.exercise_title);
    }

    /**
     * Type 0 shows the off text. Any other type shows either a title converted from the selected
     * coach data index, when getSelectedCoachDataType is true, or the stored coach name.
     */
    private void onDrawCoach(int exerciseType) {
        if (exerciseType == 0) {
            mCoachSwitch.setChecked(false);
            mExerciseCoachSubTxt.setText(R.string.exercise_coach_off_txt);
        } else {
            mCoachSwitch.setChecked(true);

            Util.getSelectedCoachIndex(mContext);

            if (Util.getSelectedCoachDataType(mContext)) {
                mExerciseCoachSubTxt.setText(ConvertUtil.convertTitle(Util.getSelectedCoachDataIndex(mContext)));
            } else {
                mExerciseCoachSubTxt.setText(Util.getSelectedCoachName(mContext));
            }
        }
    }

    /**
     * Sets the newer-device switch and its sub-text to the given value; both branches do the same.
     * Once listeners are attached, a change of checked state here fires the workout handler, which
     * stores the same value and sends the settings again.
     */
    private void onDrawAutoWorkout(boolean enable) {
        if (enable == true) {
            mWorkoutSwitch.setChecked(enable);
            setWorkoutDetectsSubTxt(enable);
        } else {
            mWorkoutSwitch.setChecked(enable);
            setWorkoutDetectsSubTxt(enable);
        }
    }

    /**
     * Same as onDrawAutoWorkout but for the switch shown on old-version devices; both switches
     * share one sub-text view.
     */
    private void onDrawPreviousAutoWorkout(boolean enable) {
        if (enable == true) {
            mPrevWorkoutSwitch.setChecked(enable);
            setWorkoutDetectsSubTxt(enable);
        } else {
            mPrevWorkoutSwitch.setChecked(enable);
            setWorkoutDetectsSubTxt(enable);
        }
    }

    /**
     * When disabled, the row, its switch layout and the switch stop responding, both texts drop to
     * 0.4 alpha and the sub-text shows the dimmed message; the checked state is kept. Enabling
     * restores full alpha and redraws from the stored preference, which also restores the normal
     * sub-text.
     */
    private void onDrawDetectWorkouts(boolean enable) {
        if (enable) {
            mWorkoutDetectionAlertLayout.setEnabled(true);
            mWorkoutSwitchLayout.setEnabled(true);
            mWorkoutSwitch.setEnabled(true);
            mWorkoutDetectsTxt.setAlpha(1.0f);
            mWorkoutDetectsSubTxt.setAlpha(1.0f);
            onDrawAutoWorkout(Util.getAutoExerciseEnablePrefs(mContext));
        } else {
            mWorkoutDetectionAlertLayout.setEnabled(false);
            mWorkoutSwitchLayout.setEnabled(false);
            mWorkoutSwitch.setEnabled(false);
            mWorkoutDetectsTxt.setAlpha(0.4f);
            mWorkoutDetectsSubTxt.setAlpha(0.4f);
            mWorkoutDetectsSubTxt.setText(R.string.workout_detects_dimed_sub_txt);
        }
    }

    /**
     * Shows the on or off sub-text; both workout switches and both handlers use this one text
     * view.
     */
    public void setWorkoutDetectsSubTxt(boolean enable) {
        if (enable) {
            mWorkoutDetectsSubTxt.setText(R.string.workout_detects_on_sub_txt);
        } else {
            mWorkoutDetectsSubTxt.setText(R.string.workout_detects_off_sub_txt);
        }
    }

    /**
     * Sends one event with a fixed feature code and an extra taken from
     * GsimFeatureList.EXERCISE_MENU. listNumber is used directly as the array index, and this
     * class only passes 0 to 4.
     */
    private void sendGSIMLoggingData(int listNumber) {
        new GsimLoggerUtil.Builder("EC01G")
                .setExtra(GsimFeatureList.EXERCISE_MENU[listNumber])
                .buildAndSend();
    }

    /**
     * Restores the normal title color and re-enables the row so its click listener runs again.
     */
    private void EarbudChangeEnable() {
        Log.d(TAG, "setExerciseEnable()");
        mSelectExerciseEarbudTitleTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color));
        mSelectExerciseEarbudLayout.setEnabled(true);
    }

    /**
     * Dims the title and disables the row, so the earbud click listener does not run during a
     * call.
     */
    private void EarbudChangeDisable() {
        Log.d(TAG, "setExerciseDisable()");
        mSelectExerciseEarbudTitleTxt.setTextColor(mContext.getResources().getColor(R.color.list_item_main_text_color_dim));
        mSelectExerciseEarbudLayout.setEnabled(false);
    }

    /**
     * Registering here lets call-state messages reach the fragment for its whole attachment,
     * including the time before its views exist.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.d(TAG, "onAttach()");

        MainTabActivity.getInstance().addCMHandler(mCMHandler);
    }

    /**
     * The handler is removed before super.onDetach, and only when MainTabActivity still has an
     * instance.
     */
    @Override
    public void onDetach() {

        Log.d(TAG, "onDetach()");

        if (MainTabActivity.getInstance() != null) {
            MainTabActivity.getInstance().removeCMHandler(mCMHandler);
        }

        super.onDetach();
    }
}
