/*
 * Settings screen for the accessory's ambient sound feature, with an on/off switch, a 0–10 volume
 * seek bar and a voice-focus switch; each value is stored in preferences through Util and sent to
 * the connected device through the remote service. onActivityCreated binds the views, restores
 * stored values through initValue and then attaches listeners, so restoring state sends nothing to
 * the device. onStart reads the device version to decide whether the volume row is shown, and
 * onResume adjusts switch focus for TalkBack. mCMHandler, registered with MainTabActivity, applies
 * ambient-mode changes reported by the device without echoing them back, and closes the screen
 * when a call starts or the earbuds are not both worn. The on/off state gates the seek bar: while
 * off, the bar shows 0 with the off thumb.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;

public class SettingsAmbientSoundActivity extends SettingsBaseFragment {
    private static final String TAG = "Beans_" + SettingsAmbientSoundActivity.class.getSimpleName();

    private Drawable mSeekThumb;
    private Switch mAmbientSoundSwitch;
    private Switch mAmbientVoiceFocusSwitch;
    private LinearLayout mAmbientSoundDesc;
    private LinearLayout mAmbientVolumeContainer;
    private LinearLayout mAmbientVoiceFocusLayout;
    private SeekBar mAmbientVolumeProgressbar;
    private TextView mAmbientVoiceFocusText;
    private TextView mAmbientVoiceFocusTextDesc;
    private TextView mAmbientVolumeText;
    private TextView mOnOffText;
    private boolean mAmbientSoundEnable = false;
    private LinearLayout mAmbientVolumeLayout;
    /**
     * Upper bound of the seek bar; initValue clamps a larger stored volume down to this.
     */
    public static final int AMBIENT_MAX_VOLUME = 10;
    /**
     * Volume last restored or dragged; the seek bar listener raises 0 to 1 before sending or
     * storing it.
     */
    private int volumeValue;
    private boolean isVoiceFocus;
    /**
     * Codes passed to setAmbientType and kept in preferences; initValue treats any stored value
     * other than the voice-focus code as normal.
     */
    private static final int AMBIENT_TYPE_NORMAL = 0;
    private static final int AMBIENT_TYPE_VOICE_FOCUS = 1;
    private String deviceVersion;
    /**
     * onStart hides the volume row for device versions that compare at or before this string.
     */
    private static final String AMBIENT_EXPAND_BEFORE_VERSION = "R140XXUAQL2";

    private LinearLayout mOnOffSwitchLayout;
    /**
     * True while a device-reported mode change is applied, so the on/off listener skips
     * setAmbientSound for that change.
     */
    private boolean mIsSendDevice = false;
    /**
     * Gates the usage log in the on/off listener; set at the end of onActivityCreated and cleared
     * in onDestroy.
     */
    private boolean mIsActivityCreated = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated()::" + Util.getAmbientSoundEnablePrefs(getActivity()));

        // Routes service callbacks to mCMHandler until onDestroy removes it.
        MainTabActivity.getInstance().addCMHandler(mCMHandler);

        mOnOffText = (TextView) getActivity().findViewById(R.id.on_off_text);

        mAmbientSoundSwitch = (Switch) getActivity().findViewById(R.id.ambient_sound_switch);
        mAmbientSoundDesc = (LinearLayout) getActivity().findViewById(R.id.textView);
        mAmbientSoundDesc.setFocusable(true);

        Drawable thumb = getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        thumb.clearColorFilter();
        mAmbientSoundSwitch.setThumbDrawable(thumb);
        // The checked listener is only attached further down, so restoring the stored state here
        // neither calls the device nor logs.
        mAmbientSoundSwitch.setChecked(Util.getAmbientSoundEnablePrefs(getActivity()));
        mOnOffText.setText(mAmbientSoundSwitch.isChecked() ? R.string.on : R.string.off);

        mAmbientVolumeContainer = (LinearLayout) getActivity().findViewById(R.id.ambient_volume_container);
        mAmbientVolumeLayout = (LinearLayout) getActivity().findViewById(R.id.ambient_volume_layout);
        mAmbientVolumeLayout.setFocusable(true);
        mAmbientVolumeProgressbar = (SeekBar) getActivity().findViewById(R.id.ambient_volume_progressbar);
        mAmbientVoiceFocusLayout = (LinearLayout) getActivity().findViewById(R.id.ambient_voice_focus_layout);
        mAmbientVoiceFocusSwitch = (Switch) getActivity().findViewById(R.id.ambient_voice_focus_switch);
        mAmbientVoiceFocusText = (TextView) getActivity().findViewById(R.id.ambient_voice_focus_text);
        mAmbientVoiceFocusTextDesc = (TextView) getActivity().findViewById(R.id.ambient_voice_focus_text_desc);
        mAmbientVolumeText = (TextView) getActivity().findViewById(R.id.ambient_volume_text);

        Drawable thumb2 = getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        thumb2.clearColorFilter();
        mAmbientVoiceFocusSwitch.setThumbDrawable(thumb2);

        // Runs after every view is bound and before any listener is attached, so the switch and
        // seek bar values it sets trigger no service calls.
        initValue();

        mOnOffSwitchLayout = (LinearLayout) getView().findViewById(R.id.on_off_layout);
        // Tapping anywhere on the row toggles the switch, which runs the checked listener below.
        mOnOffSwitchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = mAmbientSoundSwitch.isChecked();
                mAmbientSoundSwitch.setChecked(!checked);
            }
        });
        mAmbientSoundSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "Ambient Switch button change : " + isChecked + ",  mIsSendDevice : " + mIsSendDevice);
                // With no remote service the change is still stored and shown, only not sent to
                // the device.
                if (getRemoteService() != null) {
                    try {
                        // a change reported by the device is not sent back to it
                        if ( mIsSendDevice == false ) {
                            getRemoteService().setAmbientSound(isChecked);
                        }
                        // Cleared after each change so a device-reported change suppresses only
                        // one send.
                        mIsSendDevice = false;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                Util.setAmbientSoundEnablePrefs(getActivity(), isChecked);
                if (isChecked) {
                    mOnOffText.setText(R.string.on);
                    // Turning on restores the stored volume on the bar; for example a stored 6
                    // shows 6 with the on thumb, while turning off shows 0 with the off thumb.
                    updateSeekbarVolume(Util.getAmbientSoundVolumePrefs(getActivity()));
                } else {
                    mOnOffText.setText(R.string.off);
                    // The resulting progress change returns early in onProgressChanged because the
                    // switch is already off, so the stored volume is kept.
                    updateSeekbarVolume(0);
                }
                setAmbientSoundEnableLayout(isChecked);

                if (mIsActivityCreated) {
                    new GsimLoggerUtil.Builder("ST03G")
                    .buildAndSend();
                }
            }
        });
        mAmbientVoiceFocusSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "mAmbientVoiceFocusSwitch is changed : " + isChecked);
                if (getRemoteService() != null) {
                    try {
                        // isVoiceFocus and the stored type are updated only when the remote
                        // service is available.
                        isVoiceFocus = isChecked;
                        getRemoteService().setAmbientType(
                                isVoiceFocus ? AMBIENT_TYPE_VOICE_FOCUS : AMBIENT_TYPE_NORMAL);
                        Util.setAmbientSoundTypePrefs(getActivity(), isVoiceFocus ? AMBIENT_TYPE_VOICE_FOCUS
                                : AMBIENT_TYPE_NORMAL);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mAmbientVoiceFocusLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mAmbientVoiceFouceLayout is clicked.");
                isVoiceFocus = mAmbientVoiceFocusSwitch.isChecked();
                mAmbientVoiceFocusSwitch.setChecked(!isVoiceFocus);
            }
        });
        mAmbientVolumeProgressbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged() : " + progress);
                // Normalises the bar to 0 and the off thumb whenever ambient sound is off.
                updateSeekbarVolume(progress);

                // While ambient sound is off, bar movement is display only: nothing is sent or
                // stored.
                if (mAmbientSoundSwitch.isChecked() == false) {
                    return;
                }
                volumeValue = progress;

                if (getRemoteService() != null) {
                    try {
                        // Dragging to 0 turns ambient sound off instead of sending volume 0; the
                        // switch listener sends the off state, then volume 1 is sent and stored,
                        // so re-enabling restores 1.
                        if (volumeValue == 0) {
                            volumeValue = 1;
                            mAmbientSoundSwitch.setChecked(false);
                        }
                        // The volume is sent only when onStart has shown the volume row, though
                        // the preference is updated either way.
                        if (mAmbientVolumeContainer.getVisibility() == View.VISIBLE) {
                            getRemoteService().setAmbientVolume(volumeValue);
                        }
                        Util.setAmbientSoundVolumePrefs(getActivity(), volumeValue);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStartTrackingTouch()");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch()");
            }
        });

        mIsActivityCreated = true;
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_ambient_sound, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getRemoteService() != null) {
            try {
                // onStart runs after onActivityCreated, so mAmbientVolumeContainer is already
                // bound here.
                deviceVersion = getRemoteService().getDeviceVersion();
                Log.d(TAG, "get device version : " + deviceVersion);
                // Plain lexicographic String comparison; a version equal to the constant gives 0
                // and hides the row.
                if (deviceVersion.compareTo(AMBIENT_EXPAND_BEFORE_VERSION) <= 0) {
                    mAmbientVolumeContainer.setVisibility(View.GONE);
                } else {
                    mAmbientVolumeContainer.setVisibility(View.VISIBLE);
                    // Pushes the current volumeValue to the device on every start when the row is
                    // shown.
                    getRemoteService().setAmbientVolume(volumeValue);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "remote service is null");
            // The screen cannot work without the remote service, so it closes.
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With TalkBack on, the switches themselves take no focus or clicks, so the enclosing rows
        // receive them and their click listeners toggle the switches.
        if (Util.isTalkBackEnabled()) {
            mAmbientSoundSwitch.setFocusable(false);
            mAmbientSoundSwitch.setClickable(false);
            mAmbientVoiceFocusSwitch.setFocusable(false);
            mAmbientVoiceFocusSwitch.setClickable(false);
        } else {
            mAmbientSoundSwitch.setFocusable(true);
            mAmbientSoundSwitch.setClickable(true);
            mAmbientVoiceFocusSwitch.setFocusable(true);
            mAmbientVoiceFocusSwitch.setClickable(true);
        }
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.settings_ambient_sound);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The main activity instance may already be gone when this fragment is destroyed.
        if (MainTabActivity.getInstance() != null) {
            MainTabActivity.getInstance().removeCMHandler(mCMHandler);
        }
        mIsActivityCreated = false;
        super.onDestroy();
    }

    /**
     * Re-reads the stored on/off state; if it differs from the switch, the checked listener runs
     * and updates the bar and layout.
     */
    private void updateAmbientSound() {
        mAmbientSoundEnable = Util.getAmbientSoundEnablePrefs(getActivity());
        Log.d(TAG, "updateAmbientSound():mAmbientSoundEnable " + mAmbientSoundEnable);

        mAmbientSoundSwitch.setChecked(mAmbientSoundEnable);
    }

    private final Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "Beans_SettingsAmbientSoundActivity, mCMHandler, msg=" + msg.what);
            switch (msg.what) {
                case ServiceCallBack.CB_CALL_STATE:
                    Log.d(TAG, "CB_CALL_STATE : " + msg.arg1);
                    // An arg1 of 1 closes the screen; any other value is ignored.
                    if (msg.arg1 == 1 && getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                case ServiceCallBack.CB_SETTINGS_AMBIENTSOUND_MODE:
                    SLog.d(TAG, "mCMHandler CB_SETTINGS_AMBIENTSOUND_MODE");
                    // Set before updateAmbientSound so that the switch listener treats the
                    // resulting change as coming from the device and does not echo it back. The
                    // flag is cleared again once the update has run.
                    mIsSendDevice = true;
                    updateAmbientSound();
                    // Also cleared here because an unchanged state fires no listener, which would
                    // otherwise leave the flag set and swallow the next user toggle.
                    mIsSendDevice = false;
                    break;
                case ServiceCallBack.CB_WEARING_DETECTION:
                    SLog.d(TAG, "mCMHandler CB_WEARING_DETECTION");

                    try {
                        // when the state is not both wearing
                        String status = getRemoteService().getWearingDetectStatus();
                        // Any status other than "both_wearing" stores ambient sound as off, syncs
                        // the switch, which sends the off state if it was on, and closes the
                        // screen; a null status or service is caught below.
                        if (!status.equals("both_wearing")) {
                            Log.d(TAG, "finished by CB_WEARING_DETECTION");
                            Util.setAmbientSoundEnablePrefs(getContext(), false);
                            updateAmbientSound();
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Restores voice focus and volume from preferences; a stored volume of 14, for example,
     * becomes 10.
     */
    public void initValue() {
        isVoiceFocus = (Util.getAmbientSoundTypePrefs(getActivity()) == AMBIENT_TYPE_VOICE_FOCUS);
        mAmbientVoiceFocusSwitch.setChecked(isVoiceFocus);

        volumeValue = Util.getAmbientSoundVolumePrefs(getActivity());
        if (volumeValue > AMBIENT_MAX_VOLUME) {
            volumeValue = AMBIENT_MAX_VOLUME;
        }
        // The max is set before the progress so the progress is clamped against 10.
        mAmbientVolumeProgressbar.setMax(AMBIENT_MAX_VOLUME);
        mAmbientVolumeProgressbar.setProgress(volumeValue);
        updateSeekbarVolume(volumeValue);

        // Enabled state of the controls follows the on/off switch restored in onActivityCreated.
        setAmbientSoundEnableLayout(mAmbientSoundSwitch.isChecked());
    }

    /**
     * Swaps the seek bar thumb for the on or off drawable, loading a new Drawable on each call.
     */
    void setSeekThumbEnabled(boolean enabled) {
        if (enabled) {
            mSeekThumb = getActivity().getResources()
                    .getDrawable(R.drawable.tw_scrubber_control_on);
        } else {
            mSeekThumb = getActivity().getResources()
                    .getDrawable(R.drawable.tw_scrubber_control_off);
        }
        mAmbientVolumeProgressbar.setThumb(mSeekThumb);
    }

    /**
     * Shows 0 whenever ambient sound is off regardless of value, and uses the off thumb at 0.
     */
    void updateSeekbarVolume(int value) {
        int volume = value;
        if (mAmbientSoundSwitch.isChecked() == false) {
            volume = 0;
        }
        mAmbientVolumeProgressbar.setProgress(volume);
        if (volume == 0) {
            setSeekThumbEnabled(false);
        } else {
            setSeekThumbEnabled(true);
        }
    }

    /**
     * Enables or disables every control that depends on ambient sound being on.
     */
    void setAmbientSoundEnableLayout(boolean enabled) {
        mAmbientVolumeProgressbar.setEnabled(enabled);
        mAmbientVoiceFocusSwitch.setEnabled(enabled);
        mAmbientVoiceFocusLayout.setEnabled(enabled);
        mAmbientVoiceFocusText.setEnabled(enabled);
        mAmbientVoiceFocusTextDesc.setEnabled(enabled);
        mAmbientVolumeText.setEnabled(enabled);

        // With volumeValue 0 the thumb is left as updateSeekbarVolume set it; the on/off listener
        // calls that method first, so for a nonzero volume the thumb ends up matching enabled.
        if (volumeValue != 0) {
            setSeekThumbEnabled(enabled);
        }
    }
}
