/*
 * Settings screen with two linked toggles: automatic workout detection, and alerts for detected
 * workouts. Each toggle writes its flag through Util prefs, then sends all four exercise settings
 * (auto-exercise flag, coach type, welcome-message flag, alerts flag) to the remote service when
 * one is bound. The alerts row is usable only while auto detection is on. Both rows are greyed out
 * whenever Util.getWorkoutDetectionWearable returns a positive value; this is checked in onResume
 * and again on each wearable connection-status broadcast. Views are looked up in
 * onActivityCreated, and the receiver is registered in onResume and unregistered in onPause.
 */
package com.samsung.accessory.beansmgr.activity.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.settings.SettingsBaseFragment;
import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;

import java.util.ArrayList;

public class SettingsExerciseDetectWorkoutsActivity extends SettingsBaseFragment {
    private static final String TAG = "Beans_" + SettingsExerciseDetectWorkoutsActivity.class.getSimpleName();

    private Switch mDetectWorkoutsSwitch;
    private LinearLayout mDetectWorkoutsEnableLayout;
    private TextView mDetectWorkoutsEnableTxt;
    private TextView mDetectWorkoutsExplTxt;
    private Switch mWorkoutDetectionAlertsSwitch;
    private RelativeLayout mWorkoutDetectionAlertsLayout;
    private TextView mWorkoutDetectionAlertsTxt;
    private TextView mWorkoutDetectionAlertsSubTxt;
    private static ArrayList<PaceSetterInfo> mPaceSetterData;
    /**
     * Read once from prefs in onActivityCreated to set the detect switch's initial state; the
     * listeners below do not update it.
     */
    private boolean mAutoExerciseEnabled;
    /**
     * Refreshed from prefs inside both switch listeners just before each send, so the service
     * receives the stored flag.
     */
    private boolean mAutoExerEnabled;
    /**
     * Coach type read from prefs before each send; it stays 0 until the first switch change.
     */
    private int mExerciseType = 0;
    private boolean mWelecomeMessageEnabled;
    /**
     * Loaded at creation and rewritten by the alerts listener. When the detect switch is turned
     * off, this cached value is sent without rereading prefs.
     */
    private boolean mWorkoutDetectionAlertEnabled;

    public SettingsExerciseDetectWorkoutsActivity() {
    }

    /**
     * Holds the host activity and is set in onActivityCreated. onResume and onPause use it to
     * register and unregister the receiver.
     */
    public Context mContext;

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.workout_detection_alert);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_exercise_detect_workouts, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        // mContext must be set before the prefs reads and view lookups below.
        mContext = getActivity();
        // Every view field is null until this runs, so it has to come before any switch or layout
        // is touched. The alerts layout and switch are found through getView(), which holds the
        // layout returned by onCreateView.
        setInstanceComponent();

        mAutoExerciseEnabled = Util.getAutoExerciseEnablePrefs(mContext);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        drawable.clearColorFilter();
        mDetectWorkoutsSwitch.setThumbDrawable(drawable);
        // The checked state is set before the listener is attached further down, so restoring the
        // saved value writes no prefs and sends nothing to the service.
        mDetectWorkoutsSwitch.setChecked(mAutoExerciseEnabled);
        Log.d(TAG, "mAutoExerciseEnabled:" + mAutoExerciseEnabled);

        mWorkoutDetectionAlertEnabled = Util.getWorkoutAlertsEnablePrefs(mContext);
        Drawable drawableAlerts =
                getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        drawableAlerts.clearColorFilter();
        mWorkoutDetectionAlertsSwitch.setThumbDrawable(drawableAlerts);
        // As above, the saved alerts state is restored before its listener exists, so no callback
        // fires.
        mWorkoutDetectionAlertsSwitch.setChecked(mWorkoutDetectionAlertEnabled);

        // Tapping the row flips the switch, which triggers the switch's onCheckedChanged. Row taps
        // and direct switch taps therefore run the same code.
        mDetectWorkoutsEnableLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SLog.d(TAG, " mDetectWorkoutsEnableLayout.setOnClickListener");
                boolean isChecked = mDetectWorkoutsSwitch.isChecked();
                mDetectWorkoutsSwitch.setChecked(!isChecked);
            }
        });

        mDetectWorkoutsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SLog.d(TAG, " onCheckedChanged : " + isChecked);
                // Both branches store the new flag and then read the sent values back from prefs
                // instead of using isChecked directly. Only the "on" branch also rereads the
                // alerts flag.
                if (isChecked) {
                    Util.setAutoExerciseEnablePrefs(mContext, true);
                    mAutoExerEnabled = Util.getAutoExerciseEnablePrefs(mContext);
                    mExerciseType = Util.getExerciseCoachTypePrefs(mContext);
                    mWelecomeMessageEnabled = Util.getWelcomeMessageEnablePrefs(mContext);
                    mWorkoutDetectionAlertEnabled = Util.getWorkoutAlertsEnablePrefs(mContext);
                    // With no bound service the pref is still saved and the UI still updates; only
                    // the send is skipped.
                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().sendExerciseSettings(mAutoExerEnabled, mExerciseType,
                                    mWelecomeMessageEnabled, mWorkoutDetectionAlertEnabled);
                        } catch (RemoteException e) {
                            // A failed remote call shows a short toast and logs the stack trace;
                            // the text and alerts-row update below still run.
                            Toast.makeText(getActivity(), "getRemoteService() != null",
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                    mDetectWorkoutsEnableTxt.setText(R.string.on);
                    // onDrawAlerts sets the on/off label again and enables the alerts row. For
                    // example, turning the switch off leads to onDrawAlerts(false), which sets the
                    // label to "off", disables the alerts row and switch, and fades their texts to
                    // alpha 0.4.
                    onDrawAlerts(mAutoExerEnabled);
                } else {
                    Util.setAutoExerciseEnablePrefs(mContext, false);
                    mAutoExerEnabled = Util.getAutoExerciseEnablePrefs(mContext);
                    mExerciseType = Util.getExerciseCoachTypePrefs(mContext);
                    mWelecomeMessageEnabled = Util.getWelcomeMessageEnablePrefs(mContext);
                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().sendExerciseSettings(mAutoExerEnabled, mExerciseType,
                                    mWelecomeMessageEnabled, mWorkoutDetectionAlertEnabled);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(), "getRemoteService() != null",
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                    mDetectWorkoutsEnableTxt.setText(R.string.off);
                    onDrawAlerts(mAutoExerEnabled);
                }
                SLog.d(TAG, " mAutoExerciseEnabled: " + mAutoExerciseEnabled + ", mExerciseType: " + mExerciseType
                        + ",mWelecomeMessageEnabled: " + mWelecomeMessageEnabled + " , mWorkoutDetectionAlertEnabled: "
                        + mWorkoutDetectionAlertEnabled);
            }
        });

        // Same pattern as the detect row: a row tap toggles the alerts switch and so runs its
        // listener.
        mWorkoutDetectionAlertsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isChecked = mWorkoutDetectionAlertsSwitch.isChecked();
                mWorkoutDetectionAlertsSwitch.setChecked(!isChecked);
            }
        });

        mWorkoutDetectionAlertsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SLog.i(TAG, " onCheckedChanged : " + isChecked);
                // The other three values sent are read from prefs here, so they match the stored
                // settings.
                mAutoExerEnabled = Util.getAutoExerciseEnablePrefs(mContext);
                mExerciseType = Util.getExerciseCoachTypePrefs(mContext);
                mWelecomeMessageEnabled = Util.getWelcomeMessageEnablePrefs(mContext);
                // Only the alerts flag depends on isChecked; the other three values sent were just
                // read from prefs above.
                if (isChecked) {
                    Util.setWorkoutAlertsEnablePrefs(mContext, true);
                    mWorkoutDetectionAlertEnabled = Util.getWorkoutAlertsEnablePrefs(mContext);
                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().sendExerciseSettings(mAutoExerEnabled, mExerciseType,
                                    mWelecomeMessageEnabled, mWorkoutDetectionAlertEnabled);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(), "getRemoteService() != null",
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                } else {
                    Util.setWorkoutAlertsEnablePrefs(mContext, false);
                    mWorkoutDetectionAlertEnabled = Util.getWorkoutAlertsEnablePrefs(mContext);
                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().sendExerciseSettings(mAutoExerEnabled, mExerciseType,
                                    mWelecomeMessageEnabled, mWorkoutDetectionAlertEnabled);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(), "getRemoteService() != null",
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                SLog.d(TAG, " mWorkoutDetectionAlertEnabled: " + mWorkoutDetectionAlertEnabled);
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        SLog.i(TAG, "onResume : ");
        IntentFilter filter = new IntentFilter();
        // This action string must match the case label in mBroadcastReceiver, or broadcasts will
        // arrive but be ignored.
        filter.addAction("com.samsung.accessory.beans.service.action.ACTION_ON_CHANGED_WEARABLE_DEVICE_CONNECTED_STATUS");
        mContext.registerReceiver(mBroadcastReceiver, filter);
        // A positive value disables both rows. Otherwise the detect row is enabled and the alerts
        // row follows the stored auto-exercise flag. For example, with a value of 0 and
        // auto-exercise off in prefs, the detect row is usable and the alerts row stays dimmed.
        if(Util.getWorkoutDetectionWearable(mContext) > 0) {
            onDrawDetectWorkouts(false);
        } else {
            onDrawDetectWorkouts(true);
        }
        // When Util.isTalkBackEnabled() returns true, the switches are made neither focusable nor
        // clickable, so the row click listeners are the only way to toggle them. Otherwise both
        // switches are focusable and clickable again; this runs on every resume, so the state
        // tracks the current setting.
        if (Util.isTalkBackEnabled()) {
            mDetectWorkoutsSwitch.setFocusable(false);
            mDetectWorkoutsSwitch.setClickable(false);
            mWorkoutDetectionAlertsSwitch.setFocusable(false);
            mWorkoutDetectionAlertsSwitch.setClickable(false);
        } else {
            mDetectWorkoutsSwitch.setFocusable(true);
            mDetectWorkoutsSwitch.setClickable(true);
            mWorkoutDetectionAlertsSwitch.setFocusable(true);
            mWorkoutDetectionAlertsSwitch.setClickable(true);
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        // Balances the registration done in onResume
        mContext.unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds every view field. Most are searched in the whole activity's view tree, but the alerts
     * layout and switch are searched in the fragment's own view. It must run after onCreateView,
     * and it is called from onActivityCreated before any listener or drawing method.
     */
    public void setInstanceComponent() {
        Log.d(TAG, "setInstanceComponent() :: ");
        mDetectWorkoutsEnableLayout =
                (LinearLayout) getActivity().findViewById(R.id.detect_workouts_on_off_layout);
        mDetectWorkoutsEnableTxt =
                (TextView) getActivity().findViewById(R.id.detect_workouts_on_off_text);
        mDetectWorkoutsSwitch =
                (Switch) getActivity().findViewById(R.id.detect_workouts_on_off_checkbox);
        mWorkoutDetectionAlertsLayout =
                (RelativeLayout) getView().findViewById(R.id.workout_detection_alerts_layout);
        mWorkoutDetectionAlertsSwitch =
                (Switch) getView().findViewById(R.id.workout_detection_alerts_switch);
        mWorkoutDetectionAlertsTxt =
                (TextView) getActivity().findViewById(R.id.workout_detection_alerts_txt);
        mWorkoutDetectionAlertsSubTxt =
                (TextView) getActivity().findViewById(R.id.workout_detection_alerts_sub_txt);
        mDetectWorkoutsExplTxt =
                (TextView) getActivity().findViewById(R.id.detect_workouts_expl_txt);

    }

    /**
     * Handles only the wearable connection-status action and reapplies the same enable/disable
     * rule as onResume. Any other action falls through the switch and does nothing.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            SLog.d(TAG, "onReceive - " + action);
            switch (action) {
                case "com.samsung.accessory.beans.service.action.ACTION_ON_CHANGED_WEARABLE_DEVICE_CONNECTED_STATUS":
                    if(Util.getWorkoutDetectionWearable(context) > 0) {
                        onDrawDetectWorkouts(false);
                    }
                    else {
                        onDrawDetectWorkouts(true);
                    }
                    break;
            }
        }
    };
    /**
     * Sets the detect row's on/off label and enables the alerts row at full opacity, or disables
     * it with its texts at alpha 0.4. It changes neither the alerts switch's checked state nor any
     * pref, so a previously chosen alerts value survives while the row is disabled.
     */
    public void onDrawAlerts(boolean enable){
        if(enable){
            mDetectWorkoutsEnableTxt.setText(R.string.on);
            mWorkoutDetectionAlertsLayout.setEnabled(true);
            mWorkoutDetectionAlertsSwitch.setEnabled(true);
            mWorkoutDetectionAlertsTxt.setAlpha(1.0f);
            mWorkoutDetectionAlertsSubTxt.setAlpha(1.0f);
        }else{
            mDetectWorkoutsEnableTxt.setText(R.string.off);
            mWorkoutDetectionAlertsLayout.setEnabled(false);
            mWorkoutDetectionAlertsSwitch.setEnabled(false);
            mWorkoutDetectionAlertsTxt.setAlpha(0.4f);
            mWorkoutDetectionAlertsSubTxt.setAlpha(0.4f);
        }
    }

    /**
     * With enable true, restores the detect row to full opacity and lets the stored auto-exercise
     * flag decide the alerts row. With enable false, disables and dims both rows but leaves the
     * detect label's current on/off text unchanged.
     */
    public void onDrawDetectWorkouts (boolean enable) {

        if(enable) {
            // The alerts row is derived again from prefs rather than simply enabled. This way,
            // re-enabling the detect row cannot unlock alerts while auto detection is stored as
            // off.
            onDrawAlerts(Util.getAutoExerciseEnablePrefs(mContext));
            mDetectWorkoutsEnableLayout.setEnabled(true);
            mDetectWorkoutsSwitch.setEnabled(true);
            mDetectWorkoutsEnableTxt.setAlpha(1.0f);
            mDetectWorkoutsExplTxt.setAlpha(1.0f);
        }
        else {
            // The alerts row is dimmed here directly instead of through onDrawAlerts(false), so
            // the detect label keeps its current text.
            mWorkoutDetectionAlertsLayout.setEnabled(false);
            mWorkoutDetectionAlertsSwitch.setEnabled(false);
            mWorkoutDetectionAlertsTxt.setAlpha(0.4f);
            mWorkoutDetectionAlertsSubTxt.setAlpha(0.4f);

            mDetectWorkoutsEnableLayout.setEnabled(false);
            mDetectWorkoutsSwitch.setEnabled(false);
            mDetectWorkoutsEnableTxt.setAlpha(0.4f);
            mDetectWorkoutsExplTxt.setAlpha(0.4f);
        }
    }
}
