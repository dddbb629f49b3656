/*
 * Hosts the equalizer tab: a five-position DialView, five preset labels and an on/off button, kept
 * in step with equalizer preferences stored through Util and with the remote service's
 * setDeviceEQ. Turning the dial or tapping a preset goes through onDialChanged, which sends the
 * preset with the equalizer on and then stores both preferences. The button sends the opposite of
 * the stored on/off value. On a RemoteException or a missing service, each path returns before the
 * preferences or the on/off look change.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;

public class EqualizerTabFragment extends Fragment implements DialEventListener, View.OnClickListener{
    private static final String TAG = "Beans_EqualizerTabFragment";
    private VolumeCard mVolumeCard;
    private View mView;
    private Context mContext;
    private boolean isSelected;
    private View eqButton;
    private TextView preset1, preset2, preset3, preset4, preset5;
    private DialView mDialView;
    private IBTRemoteService mRemoteService;

    /**
     * The no-argument constructor leaves mVolumeCard null, which is why every use of it is
     * null-checked.
     */
    public EqualizerTabFragment(VolumeCard volumeCard) {
        mVolumeCard = volumeCard;
    }
    public EqualizerTabFragment() { }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        mView = inflater.inflate(R.layout.fragment_equalizer_tab, container, false);
        mContext = getActivity().getApplicationContext();
        mRemoteService = ApplicationClass.getRemoteService();
        init();

        // Five positions, matching preset indices 0 to 4 used by the preset labels.
        mDialView.setDataSize(5);
        mDialView.setDialEventListener(this);
        mDialView.setState(DialView.STATE_EQUALIZER);
        // setPosition does not call the listener, so restoring the saved preset sends nothing to
        // the device.
        mDialView.setPosition(Util.getEqualizerTypePrefs(mContext));

        isSelected = mDialView.isSelected();
        if(Util.getEqualizerEnablePrefs(mContext)) {
            eqButton.setBackgroundResource(R.drawable.gm_info_volume_equalizer_button_on);
        }
        else {
            eqButton.setBackgroundResource(R.drawable.gm_info_volume_equalizer_button_off);
        }
        isSelected = Util.getEqualizerEnablePrefs(mContext);
        // The dial starts enabled only when the stored preference says the equalizer is on.
        mDialView.setEnabled(Util.getEqualizerEnablePrefs(mContext));
        eqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the inverse of the stored preference, not of the button's own
                // selected state.
                isSelected = !(Util.getEqualizerEnablePrefs(mContext));
                Log.i(TAG, "onClick()::"+isSelected);
                if(view.getId() == R.id.equalizer_button) {
                    if(isSelected) {
                        if(mRemoteService != null) {
                            try {
                                // Turning on sends the stored preset together with the flag.
                                mRemoteService.setDeviceEQ(true, Util.getEqualizerTypePrefs(mContext));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        else {
                            Log.d(TAG, "remote service is null");
                            return;
                        }
                        view.setBackgroundResource(R.drawable.gm_info_volume_equalizer_button_on);
                    }
                    else {
                        if(mRemoteService != null) {
                            try {
                                mRemoteService.setDeviceEQ(false, Util.getEqualizerTypePrefs(mContext));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        else {
                            Log.d(TAG, "remote service is null");
                            return;
                        }
                        mDialView.setEnabled(false);
                        view.setBackgroundResource(R.drawable.gm_info_volume_equalizer_button_off);
                    }
                    view.setSelected(isSelected);
                    mDialView.setEnabled(isSelected);
                    if(mVolumeCard != null)
                        mVolumeCard.setSoundPartButtonIconColor(isSelected, 100);
                    // The preference flips only after the device call went through, so the
                    // button follows the device.
                    Util.setEqualizerEnablePrefs(mContext, EqualizerTabFragment.this.isSelected);
                }
            }
        });
        preset1.setOnClickListener(this);
        preset2.setOnClickListener(this);
        preset3.setOnClickListener(this);
        preset4.setOnClickListener(this);
        preset5.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onDialChanged(int index) {
        Log.i(TAG, "onDialChanged = "+index);
        if(mRemoteService != null) {
            try {
                mRemoteService.setDeviceEQ(true, index);
                // Prefs are saved, and the UI switched on below, only after a successful remote
                // call.
                Util.setEqualizerTypePrefs(mContext, index);
                Util.setEqualizerEnablePrefs(mContext, true);
            } catch (RemoteException e) {
                e.printStackTrace();
                return;
            }
        }
        else {
            Log.d(TAG, "remote service is null");
            return;
        }

        setEqualizerEnabled(true);
    }

    @Override
    public void onClick(View view) {
        Log.i(TAG, "preset text onClick()");
        int index = 0;
        switch (view.getId()){
            case R.id.preset_txt_1:
                index = 0;
                break;
            case R.id.preset_txt_2:
                index = 1;
                break;
            case R.id.preset_txt_3:
                index = 2;
                break;
            case R.id.preset_txt_4:
                index = 3;
                break;
            case R.id.preset_txt_5:
                index = 4;
                break;
            default:
                index = 0;
                break;
        }
        // onDialChanged sends the index first; setPosition then moves the dial without calling
        // back, so each tap makes one remote call.
        onDialChanged(index);
        mDialView.setPosition(index);
    }

    private void init(){
        mDialView = (DialView) mView.findViewById(R.id.dialview);
        eqButton = (View)mView.findViewById(R.id.equalizer_button);
        preset1 = (TextView) mView.findViewById(R.id.preset_txt_1);
        preset2 = (TextView) mView.findViewById(R.id.preset_txt_2);
        preset3 = (TextView) mView.findViewById(R.id.preset_txt_3);
        preset4 = (TextView) mView.findViewById(R.id.preset_txt_4);
        preset5 = (TextView) mView.findViewById(R.id.preset_txt_5);
    }

    /**
     * Updates only views: the dial's enabled state, the volume card icon and the button
     * background. Preferences and isSelected are left to callers.
     */
    public void setEqualizerEnabled(boolean enable) {
        Log.i(TAG, "setEqualizerEnabled()::"+enable);
        mDialView.setEnabled(enable);
        if(mVolumeCard != null)
            mVolumeCard.setSoundPartButtonIconColor(enable, 100);
        if(enable)
            eqButton.setBackgroundResource(R.drawable.gm_info_volume_equalizer_button_on);
        else  eqButton.setBackgroundResource(R.drawable.gm_info_volume_equalizer_button_off);
    }

}
