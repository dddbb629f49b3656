/*
 * Shows and edits the ambient sound setting through an on/off button, an 11-point dial for volume,
 * and a voice-focus switch. Each user action calls IBTRemoteService and writes the matching Util
 * pref only when that call does not throw. The widgets are then redrawn from those prefs in
 * updateAmbientSound. setAmbientView chooses between the controls and an explanation panel from
 * isCoupled and the call state. While the fragment is resumed, mCMHandler receives callback
 * messages and re-runs that choice or the redraw. onCreate must run before onCreateView, because
 * the view setup reads mContext and mRemoteService.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;

/**
 * Registered with the dial as its DialEventListener, so dial moves arrive in onDialChanged.
 */
public class AmbientTabFragment extends Fragment implements DialEventListener {
    private static final String TAG = "Beans_AmbientTabFragment";
    private View mView;
    private RelativeLayout mAmbientFragment;
    private View mAmbientDisconnecteFragment;
    private Switch mAmbientVoiceFocusSwitch;
    private TextView settingsAmbientSoundGuide;
    private RelativeLayout mAmbientVoiceFocusLayout;

    private static final int AMBIENT_TYPE_NORMAL = 0;
    private static final int AMBIENT_TYPE_VOICE_FOCUS = 1;
    public View amButton;

    public DialView mDialView;
    /**
     * Last dial or stored volume; updateAmbientSound reloads it from prefs and caps it at 10.
     */
    private int mAmbientVolumeValue;
    private String settingsAmbientSoundExpl;
    private String settingsAmbientSoundCall;

    /**
     * True only when the last status read was "both_wearing"; it keeps its previous value if the
     * service query throws.
     */
    private boolean isCoupled;
    private IBTRemoteService mRemoteService;
    Context mContext;
    /**
     * Stays null when the no-argument constructor is used, so every use is null-checked and the
     * volume card's icon is then never recolored.
     */
    private VolumeCard mVolumeCard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        // Fetched once, so it may be null here; every call site checks for null before using it.
        mRemoteService = ApplicationClass.getRemoteService();
        // Needs an attached activity; the application context is used for all later string and
        // pref reads.
        mContext = getActivity().getApplicationContext();
    }

    public AmbientTabFragment(VolumeCard volumeCard) {
        mVolumeCard = volumeCard;
    }

    public AmbientTabFragment() {
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflate, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        mView = inflate.inflate(R.layout.fragment_ambient_tab, container, false);

        mDialView = (DialView) mView.findViewById(R.id.dialview);
        amButton = mView.findViewById(R.id.ambient_button);
        mAmbientVoiceFocusSwitch = (Switch) mView.findViewById(R.id.info_voice_focus_switch);
        mAmbientVoiceFocusLayout = (RelativeLayout) mView.findViewById(R.id.info_voice_focus_layout);
        mAmbientFragment = (RelativeLayout) mView.findViewById(R.id.ambient_connected_layout_container);
        mAmbientDisconnecteFragment = mView.findViewById(R.id.ambient_disconnected_layout_container);
        settingsAmbientSoundGuide = (TextView) mView.findViewById(R.id.settings_ambient_sound_expl);

        // The two panel texts share the same explanation and differ only in the appended sentence:
        // the first is for when both buds are not worn, the second for an active call.
        settingsAmbientSoundExpl = mContext.getString(R.string.settings_ambient_sound_expl)
                + " " + mContext.getString(R.string.settings_ambient_guide);
        settingsAmbientSoundCall = mContext.getString(R.string.settings_ambient_sound_expl)
                + " " + mContext.getString(R.string.settings_ambient_sound_subtext_during_call);

        // switch
        Drawable voiceFocusThumb = getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        // Clears any color filter on the thumb, so it draws with its own colors.
        voiceFocusThumb.clearColorFilter();
        mAmbientVoiceFocusSwitch.setThumbDrawable(voiceFocusThumb);

        // initValue reads the wearing status before setAmbientView runs, because setAmbientView
        // decides the panel from isCoupled.
        initValue();
        setAmbientView();

        amButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state comes from the stored pref, not the button. The pref is written
                // only after the remote call succeeds. If the service is null or the call throws,
                // the UI goes back to the stored state.
                boolean isEnableAmbient = !Util.getAmbientSoundEnablePrefs(getActivity());

                updateAmbientSound(isEnableAmbient);
                if (mRemoteService != null) {
                    try {
                        mRemoteService.setAmbientSound(isEnableAmbient);
                        Util.setAmbientSoundEnablePrefs(getActivity(), isEnableAmbient);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Example: the stored pref is false, so a tap gives true; if setAmbientSound
                // throws, the pref stays false, the flag flips back to false, and the view is
                // redrawn as off.
                if (Util.getAmbientSoundEnablePrefs(getActivity()) != isEnableAmbient) {
                    isEnableAmbient = !isEnableAmbient;
                    updateAmbientSound(isEnableAmbient);
                }
                // Reports the final state, after any rollback, to the volume card's icon.
                if (mVolumeCard != null) {
                    mVolumeCard.setSoundPartButtonIconColor(isEnableAmbient,200);
                }
            }
        });

        mAmbientVoiceFocusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the switch fires the change listener below, so a tap on the row and a
                // tap on the switch both send the type to the service.
                mAmbientVoiceFocusSwitch.setChecked(mAmbientVoiceFocusSwitch.isChecked() ? false : true);
            }
        });

        // Attached after initValue, so the first setChecked from prefs does not reach it. Later
        // redraws that change the checked state do fire it, which resends the stored type.
        mAmbientVoiceFocusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mRemoteService != null) {
                    try {
                        // Unchecked maps to 0 (normal) and checked to 1 (voice focus). The pref is
                        // written only if the service call returns normally.
                        mRemoteService.setAmbientType(!isChecked ? AMBIENT_TYPE_NORMAL : AMBIENT_TYPE_VOICE_FOCUS);
                        Util.setAmbientSoundTypePrefs(getActivity(), !isChecked ? AMBIENT_TYPE_NORMAL : AMBIENT_TYPE_VOICE_FOCUS);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // The handler is registered only while resumed. setAmbientView reuses the cached
        // isCoupled, so a wearing-detection message is posted to refresh it after a pause.
        MainTabActivity.getInstance().addCMHandler(mCMHandler);
        setAmbientView();
        mCMHandler.sendEmptyMessage(ServiceCallBack.CB_WEARING_DETECTION);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        // Unregisters the handler, so callbacks that arrive while paused no longer touch the
        // views.
        MainTabActivity.getInstance().removeCMHandler(mCMHandler);
    }


    /**
     * Created on the thread that constructs the fragment. Each case re-reads state from prefs or
     * the service; msg arguments are never read.
     */
    public final Handler mCMHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ServiceCallBack.CB_SETTINGS_AMBIENTSOUND_MODE: // CB_SETTINGS_AMBIENTSOUND_MODE
                    SLog.d(TAG, "mCMHandler CB_SETTINGS_AMBIENTSOUND_MODE");
                    // Redraws from the stored enable flag rather than from any value carried by
                    // the message.
                    updateAmbientSound(Util.getAmbientSoundEnablePrefs(mContext));
                    break;
                case ServiceCallBack.CB_WEARING_DETECTION: // CB_WEARING_DETECTION
                    SLog.d(TAG, "mCMHandler CB_WEARING_DETECTION");
                    if (mRemoteService != null) {
                        try {
                            // Any status other than "both_wearing", such as only one bud worn,
                            // makes setAmbientView show the explanation panel.
                            isCoupled = mRemoteService.getWearingDetectStatus().equals("both_wearing");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        SLog.d(TAG, "Remote service is null.");
                        // Without a service, the last stored wearing status is used instead.
                        isCoupled = Util.getWearingDetectionPrefs(mContext).equals("both_wearing");
                    }
                    setAmbientView();
                    break;
                case ServiceCallBack.CB_CALL_STATE: // CB_CALL_STATE
                    SLog.d(TAG, "mCMHandler CB_CALL_STATE");
                    // Only the call state may have changed here; isCoupled keeps its cached value.
                    setAmbientView();
                    break;
            }

        }
    };

    @Override
    public void onDialChanged(int value) {
        Log.d(TAG, "onDialChanged = " + value);
        mAmbientVolumeValue = value;
        boolean isEnableAmbient = true;
        if (mRemoteService != null) {
            try {
                if (mAmbientVolumeValue == 0) {
                    isEnableAmbient = false;
                    mAmbientVolumeValue = 1;
                    mRemoteService.setAmbientSound(isEnableAmbient);
                    Util.setAmbientSoundEnablePrefs(getActivity(), isEnableAmbient);
                } else if (!mDialView.isEnabled()) {
                    mRemoteService.setAmbientSound(isEnableAmbient);
                    Util.setAmbientSoundEnablePrefs(getActivity(), isEnableAmbient);
                }

                mRemoteService.setAmbientVolume(mAmbientVolumeValue);
                Util.setAmbientSoundVolumePrefs(getActivity(), mAmbientVolumeValue);

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, "remote service is null");
        }
        // Uses the local flag for on/off, while updateAmbientSound re-reads the volume from prefs.
        updateAmbientSound(isEnableAmbient);
    }

    private void updateAmbientSound(boolean isEnableAmbient) {
        // The stored volume is capped at 10 (the dial is set up with 11 data points); a pref of 12
        // gives 10, and a pref of 7 stays 7.
        mAmbientVolumeValue = Util.getAmbientSoundVolumePrefs(mContext) < 10 ? Util.getAmbientSoundVolumePrefs(mContext) : 10;

        mAmbientVoiceFocusSwitch.setChecked((Util.getAmbientSoundTypePrefs(mContext) == AMBIENT_TYPE_VOICE_FOCUS));
        // When off, the dial shows 0 but the stored volume is kept for the next time ambient is
        // turned on.
        if (isEnableAmbient) {
            mDialView.setPosition(mAmbientVolumeValue);
            
            amButton.setBackgroundResource(R.drawable.gm_info_volume_ambient_button_on);
        } else {
            mDialView.setPosition(0);
            
            amButton.setBackgroundResource(R.drawable.gm_info_volume_ambient_button_off);
        }

        if (mVolumeCard != null) {
            mVolumeCard.setSoundPartButtonIconColor(isEnableAmbient,200);
        }

        mAmbientVoiceFocusLayout.setVisibility(isEnableAmbient ? View.VISIBLE : View.GONE);
        mAmbientVoiceFocusSwitch.setEnabled(isEnableAmbient);
        // onDialChanged reads this enabled state to tell that ambient was off.
        mDialView.setEnabled(isEnableAmbient);
    }

    /**
     * Reads the wearing status once; unlike the handler, it has no pref fallback, so isCoupled
     * stays false without a service. It then sets up the dial and draws the controls from prefs.
     */
    private void initValue() {
        // For wearing detection
        if (mRemoteService != null) {
            try {
                isCoupled = mRemoteService.getWearingDetectStatus().equals("both_wearing");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mDialView.setDataSize(11);
        mDialView.setDialEventListener(this);
        mDialView.setState(2);

        updateAmbientSound(Util.getAmbientSoundEnablePrefs(mContext));
    }

    /**
     * Controls are shown only when both buds are worn and no call is active. The call text appears
     * only when both buds are worn; otherwise the general explanation is shown, even during a
     * call.
     */
    private void setAmbientView() {
        Log.d(TAG, "setAmbientView() :: "
                + "isCoupled :" + isCoupled + " / "
                + "isCalled :" + Util.isCalling(mContext));

        if (isCoupled) {
            if (!Util.isCalling(mContext)) {
                setAmbientConnected();
            } else {
                setAmbientDisconnected(settingsAmbientSoundCall);
            }
        } else {
            setAmbientDisconnected(settingsAmbientSoundExpl);
        }
    }

    private void setAmbientConnected() {
        Log.d(TAG, "setAmbientConnected()");
        mAmbientFragment.setVisibility(View.VISIBLE);
        mAmbientDisconnecteFragment.setVisibility(View.GONE);
        // Redraws the controls from prefs each time they become visible, since they may have been
        // hidden while settings changed.
        updateAmbientSound(Util.getAmbientSoundEnablePrefs(mContext));
    }

    private void setAmbientDisconnected(String describeText) {
        Log.d(TAG, "setAmbientDisconnected()");
        mAmbientFragment.setVisibility(View.GONE);
        mAmbientDisconnecteFragment.setVisibility(View.VISIBLE);
        settingsAmbientSoundGuide.setText(describeText);
    }
}
