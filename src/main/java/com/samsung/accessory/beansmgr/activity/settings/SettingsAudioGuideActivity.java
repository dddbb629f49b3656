/*
 * Settings screen for the exercise audio guide: a switch turns the guide on or off, and two rows
 * open the interval and information sub-screens. Each switch change is saved to preferences and
 * enables or disables those rows. When a remote service is present, the change is also sent
 * through setAudioGuide with the stored interval and a 4-bit information mask. onResume rebuilds
 * both row summaries from preferences. updateViewByOnServiceConnected can later disable the rows
 * again when the stored device is not connected.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.SecondFragmentActivity;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;

public class SettingsAudioGuideActivity extends SettingsBaseFragment {
    private final static String TAG = "Beans_" + SettingsAudioGuideActivity.class.getSimpleName();
    LinearLayout mNotificationInterval;
    LinearLayout mNotificationInformation;
    Switch mOnOffSwitch;
    LinearLayout mOnOffSwitchLayout;
    LinearLayout mAudioGuideExplLayout;
    /**
     * mNotiInterval holds the stored interval index, and mNotInfo holds the information mask sent
     * to the service. The mask uses bits 0 to 3, so its largest value is 15 and it fits in a byte.
     */
    private int mNotiInterval=0;
    private byte mNotInfo=0;

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.exercise_guide_intervals);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_audio_guide, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        mOnOffSwitch = (Switch) getView().findViewById(R.id.on_off_checkbox);
        Drawable mTempThumb = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        mTempThumb.clearColorFilter();
        mOnOffSwitch.setThumbDrawable(mTempThumb);
        mOnOffSwitchLayout = (LinearLayout) getView().findViewById(R.id.on_off_layout);
        // Tapping the whole row flips the switch, which fires the checked-change listener below,
        // so row taps and direct switch taps share one path.
        mOnOffSwitchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Boolean isChecked = mOnOffSwitch.isChecked();
                mOnOffSwitch.setChecked(!isChecked);
            }
        });
        mAudioGuideExplLayout = (LinearLayout) getView().findViewById(R.id.audio_guide_expl_layout);
        mNotificationInterval = (LinearLayout) getView().findViewById(R.id.notification_interval_layout);
        mNotificationInformation = (LinearLayout) getView().findViewById(R.id.notification_information_layout);

        // The stored state is applied before the listener is attached, so restoring it neither
        // saves, calls the service nor sends a log event.
        mOnOffSwitch.setChecked(Util.getAudioGuideEnablePrefs(this.getActivity()));

        if (mOnOffSwitch.isChecked()) {
            setEnabledWithChildren(mNotificationInterval, true);
            setEnabledWithChildren(mNotificationInformation, true);
        } else {
            setEnabledWithChildren(mNotificationInterval, false);
            setEnabledWithChildren(mNotificationInformation, false);
        }

        mOnOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setEnabledWithChildren(mNotificationInterval, true);
                    setEnabledWithChildren(mNotificationInformation, true);
                    Util.setAudioGuideEnablePrefs(getActivity(), true);

                    // Both values are read from preferences at the moment of enabling, so the
                    // service receives whatever is stored then.
                    mNotiInterval = Util.getAudioGuideNotiIntervalPrefs(getActivity());
                    boolean notInfoFlag[] = Util.getAudioGuideNotiInfoPrefs(getActivity());
                    mNotInfo = 0;
                    // Pack the four information flags into a bit mask
                    for(int loopi = 0; loopi < 4; loopi++) {
                        if (notInfoFlag[loopi] == true) {
                            mNotInfo += (1 << loopi);
                        } else {
                            mNotInfo += ( 0 << loopi);
                        }
                        SLog.d(TAG," notInfo : " + mNotInfo);
                    }

                    // With no remote service, only the preference and the row states change, and
                    // the service call is skipped.
                    if (getRemoteService() != null) {
                        try {
                            getRemoteService().setAudioGuide(true, mNotiInterval, mNotInfo);
                            SLog.d(TAG," interval/info: " + mNotiInterval + mNotInfo);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(), "getRemoteService() != null", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }


                } else {
                    setEnabledWithChildren(mNotificationInterval, false);
                    setEnabledWithChildren(mNotificationInformation, false);
                    Util.setAudioGuideEnablePrefs(getActivity(), false);

                    if (getRemoteService() != null) {
                        try {
                            // Turning the guide off sends a zero interval and an empty mask; the
                            // stored interval and flags stay in preferences.
                            getRemoteService().setAudioGuide(false, 0, (byte) 0);
                        } catch (RemoteException e) {
                            Toast.makeText(getActivity(), "getRemoteService() != null", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                // The usage event is sent for every change, on or off.
                new GsimLoggerUtil.Builder("EC15G")
                        .setExtra(GsimFeatureList.AUDIO_GUIDANCE_MENU[0])
                        .buildAndSend();
            }
        });

        mNotificationInterval.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both rows open SecondFragmentActivity, passing the target fragment's class name
                // as the "class" extra.
                Intent intent = new Intent(getActivity(), SecondFragmentActivity.class);
                String IntervalClassName = SettingsNotificationInervalActivity.class.getName();
                intent.putExtra("class", IntervalClassName);
                startActivity(intent);
            }
        });
        mNotificationInformation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SecondFragmentActivity.class);
                String IntervalClassName = SettingsNotificationInformationActivity.class.getName();
                intent.putExtra("class", IntervalClassName);
                startActivity(intent);
            }
        });

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sets the sub-rows from the connection state of the stored Bluetooth address; they stay
     * disabled while the switch is off. Whichever of this and the switch handler runs last decides the enabled state.
     */
    public void updateViewByOnServiceConnected() {
        if (getRemoteService() == null) {
            return;
        }

        try {
            String btAddress = Util.getBTAddressPerf(getActivity());
            boolean isConnected = getRemoteService().isConnected(btAddress);
            if(isConnected && mOnOffSwitch.isChecked()) {
                setEnabledWithChildren(mNotificationInterval, true);
                setEnabledWithChildren(mNotificationInformation, true);
            } else {
                setEnabledWithChildren(mNotificationInterval, false);
                setEnabledWithChildren(mNotificationInformation, false);
            }
        } catch (RemoteException e) {
            Toast.makeText(getActivity(), "Failed to communicate with MainService.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With TalkBack on, the switch takes neither focus nor clicks and the explanation layout
        // becomes focusable, so toggling goes through the row click on the switch layout.
        if (Util.isTalkBackEnabled()) {
            mOnOffSwitch.setFocusable(false);
            mOnOffSwitch.setClickable(false);
            mAudioGuideExplLayout.setFocusable(true);
        } else {
            mOnOffSwitch.setFocusable(true);
            mOnOffSwitch.setClickable(true);
            mAudioGuideExplLayout.setFocusable(false);
        }

        // Summaries are rebuilt on every resume, so values stored while the user was on another
        // screen appear on return.
        showIntervalContent();
        showInformationContent();
    }
    private void showInformationContent() {
        boolean notfoo[] = Util.getAudioGuideNotiInfoPrefs(getActivity());
        String content = "";

        // The array needs at least four entries, one for each flag index read by the loop.
        String[] aInformation = getResources().getStringArray(R.array.notificiation_information);

        for(int loopi = 0; loopi < 4; loopi++) {
            if (notfoo[loopi] == true) {
                content += aInformation[loopi];
                content += ", ";
            }
        }
        // Example: flags set at 0 and 2 build "A, C, ", and cutting the last two characters gives
        // "A, C". With no flag set, the string stays empty, fails the length test and the common
        // none text is shown.
        if(content.length() > 2) {
            content = content.substring(0, content.length()-2);
            ((TextView)(getView().findViewById(R.id.guide_information_content_tv))).setText(content);
        } else {
            ((TextView)(getView().findViewById(R.id.guide_information_content_tv))).setText(getResources().getString(R.string.common_none));

        }

    }
    private void showIntervalContent() {
        String[] distances = new String[7];
        // Unit 0, also the default when none is stored, picks km labels, and any other value picks
        // miles. Indexes 3 to 5 hold minute intervals and 6 holds the hour entry.
        if(SHealthSharedpreferences.loadProfileDistanceUnit(getActivity(), 0) == 0) {
            distances[0] = getString(R.string.interval_km,"0.5");
            distances[1] = getString(R.string.interval_km,"1");
            distances[2] = getString(R.string.interval_km,"5");
        } else {
            distances[0] = getString(R.string.interval_mi,"0.5");
            distances[1] = getString(R.string.interval_mi,"1");
            distances[2] = getString(R.string.interval_mi,"5");
        }
        distances[3] = getString(R.string.interval_mins, 5);
        distances[4] = getString(R.string.interval_mins,10);
        distances[5] = getString(R.string.interval_mins,30);
        distances[6] = getString(R.string.interval_hour);

        // The stored interval is used directly as an array index, so it must be 0 to 6 to match
        // the seven labels.
        int type = Util.getAudioGuideNotiIntervalPrefs(getActivity());
        ((TextView)(getView().findViewById(R.id.guide_interval_content_tv))).setText(distances[type]);
    }
}
