/*
 * Settings screen with one switch that turns answering incoming calls by voice on or off. Below
 * Android M the flag is a Settings.System integer; from M on it is read and written through
 * ContentResolver.call on the phone call-settings provider. Each switch change, and each onResume,
 * also mirrors the state into the per-device in-band ringtone preference in
 * saveInbandRingEnablePrefs. onResume reads the system value and sets the switch to match.
 * setChecked fires the listener only when the checked state actually changes.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;

public class SettingsVoiceCommandsActivity extends SettingsBaseFragment {
    private static final String TAG = "Beans_SettingsVoiceCommandsActivity";

    /**
     * Provider URI and method names used from Android M on; before M only the Settings.System key
     * below is used.
     */
    private static final String VOICE_CMD_URI = "content://com.android.phone.callsettings";
    private static final String GET_VOICE_CMD_INCOMING = "get_voice_control_incoming";
    /**
     * Settings.System key read and written below Android M, used with its spelling as it stands; 1
     * means enabled and 0 disabled.
     */
    private static final String VOICE_CMD_INCOMING_CALL = "voice_input_control_incomming_calls";
    private static final String SET_VOICE_CMD_INCOMING_ENABLE = "set_voice_control_incoming_enable";
    private static final String SET_VOICE_CMD_INCOMING_DISABLE =
            "set_voice_control_incoming_disable";

    private Switch mVoiceCommandsSwitch;
    private TextView mVoiceCommandsDescTxt;
    private TextView mOnOffTxt;
    private LinearLayout mOnOffLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated()::");
        mOnOffTxt = (TextView) getActivity().findViewById(R.id.on_off_text);

        mVoiceCommandsSwitch = (Switch) getActivity().findViewById(R.id.voice_commands_switch);
        // Any colour filter is cleared from the thumb drawable before it is set on the switch.
        Drawable thumb = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        thumb.clearColorFilter();
        mVoiceCommandsSwitch.setThumbDrawable(thumb);

        mOnOffLayout = (LinearLayout) getActivity().findViewById(R.id.on_off_layout);

        mVoiceCommandsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "Voice Commands Switch button change :" + isChecked);
                boolean ischeck = isChecked;
                if (ischeck) {
                    Log.d(TAG, "incoming calls ON");
                    // Both branches of this listener use the same version split as
                    // isIncomingCallEnable, so the value written here is the one read back on
                    // resume.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Settings.System.putInt(getActivity().getContentResolver(),
                                VOICE_CMD_INCOMING_CALL, 1);
                    } else {
                        getActivity().getContentResolver().call(Uri.parse(VOICE_CMD_URI),
                                SET_VOICE_CMD_INCOMING_ENABLE,
                                null, null);
                    }
                    mOnOffTxt.setText(getString(R.string.on));
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Settings.System.putInt(getActivity().getContentResolver(),
                                VOICE_CMD_INCOMING_CALL, 0);
                    } else {
                        getActivity().getContentResolver().call(Uri.parse(VOICE_CMD_URI),
                                SET_VOICE_CMD_INCOMING_DISABLE,
                                null, null);
                    }
                    mOnOffTxt.setText(getString(R.string.off));
                }
                // Called with the new state after the system value is written, on both branches.
                saveInbandRingEnablePrefs(isChecked);
            }
        });

        // Tapping anywhere on the row flips the switch, which fires the listener above, so row
        // taps and switch taps follow one path.
        mOnOffLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean buttonState = mVoiceCommandsSwitch.isChecked();
                mVoiceCommandsSwitch.setChecked((buttonState) ? false : true);
            }
        });

        mVoiceCommandsDescTxt = (TextView) getActivity().findViewById(R.id.voice_commands_desc_txt);
        mVoiceCommandsDescTxt.setText(getString(R.string.settings_answer_calls_by_expl));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_settings_voice_commands, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The value is read again on every resume because it lives in system settings and can be
        // changed outside this screen.
        boolean enabledInbandRing = isIncomingCallEnable();

        // The preference is synced before setChecked; when setChecked changes the state, the
        // listener writes the same value back to the system and syncs the preference again.
        saveInbandRingEnablePrefs(enabledInbandRing);

        if (enabledInbandRing) {
            mVoiceCommandsSwitch.setChecked(true);
            mOnOffTxt.setText(getString(R.string.on));
        } else {
            mVoiceCommandsSwitch.setChecked(false);
            mOnOffTxt.setText(getString(R.string.off));
        }
    }

    private boolean isIncomingCallEnable() {
        boolean isEnabled = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int isEnableValue = Settings.System.getInt(
                    getActivity().getContentResolver(),
                    VOICE_CMD_INCOMING_CALL, 0);
            if (isEnableValue == 1) {
                isEnabled = true;
            }
        } else {
            // A null bundle counts as disabled. Bundle.getInt returns 0 for a missing key, so a
            // bundle without "voice_control_incoming" also counts as disabled.
            Bundle resultFromSettings = getActivity().getContentResolver().call(Uri.parse(VOICE_CMD_URI),
                    GET_VOICE_CMD_INCOMING, null, null);
            if (resultFromSettings != null) {
                int result = resultFromSettings.getInt("voice_control_incoming");
                if (result == 1) {
                    isEnabled = true;
                }
            }
        }
        return isEnabled;
    }

    private void saveInbandRingEnablePrefs(boolean enableInbandRing) {
        // The preference is keyed by the peer device id from MainTabActivity.
        String peerDeviceId = (MainTabActivity.getInstance()).getDeviceId_2();
        if (enableInbandRing) {
            // Turning on writes only when the preference is currently off, so an already-on value
            // is not written again.
            if (!Util.getInbandRingtone(getActivity(), peerDeviceId)) {
                Util.setInbandRingtone(getActivity(), peerDeviceId, true);
            }
        } else {
            // Turning off is one-sided: the in-band ringtone stays on while notifications for
            // "com.android.incoming" are enabled. In that case only a log line is written, so
            // switching voice answering off can leave the preference true.
            if (!Util.isAppNotificationEnabled(getActivity(),
                    "com.android.incoming")) {
                Util.setInbandRingtone(getActivity(), peerDeviceId, false);
            } else {
                Log.d(TAG, "VN(incoming call) is enabled, so inband ringtone can not OFF.");
            }
        }
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.settings_voice_answering);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
