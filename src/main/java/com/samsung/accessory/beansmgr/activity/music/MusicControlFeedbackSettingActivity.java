/*
 * Settings screen where the user picks one of two feedback modes, VOICE (0) or BEEPING (1), by
 * tapping one of two rows, each with its own radio button. A tap first stores the choice through
 * Util, then forwards it to the remote service if one is bound, and finally redraws the radios
 * from the stored preference. onResume redraws them the same way, so the screen shows the stored
 * value each time it comes back to the foreground. The Up button returns to MusicSettingActivity,
 * and a coupled-state broadcast that reports false closes the screen.
 */
package com.samsung.accessory.beansmgr.activity.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwSppActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;

public class MusicControlFeedbackSettingActivity extends MusicFwSppActivity {
    private static final String TAG = "Beans_MusicControlFeedbackSettingActivity";
    private View mVoiceItem;
    private View mBeepingItem;
    private RadioButton mVoiceItemRadio;
    private RadioButton mBeepingItemRadio;
    /**
     * These two values are what is stored in the preference and sent to the remote service;
     * checkRadioButton maps each one to the radio that should be checked.
     */
    public final static int VOICE = 0;
    public final static int BEEPING = 1;
    private MusicFwActionBarHelper mActionBarHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_control_feedback_setting);
        mActionBarHelper = new MusicFwActionBarHelper(this);
        mActionBarHelper.setTitle(R.string.settings_music_control_feedback);
        // Up returns to an existing MusicSettingActivity rather than stacking a new one: CLEAR_TOP
        // with SINGLE_TOP reuses the instance already in the task, and then this screen finishes.
        mActionBarHelper.getUpButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicControlFeedbackSettingActivity.this, MusicSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                Log.d(TAG, "Hierarchy back - startActivity(MusicSettingActivity)");
            }
        });

        mVoiceItemRadio = (RadioButton) findViewById(R.id.radio_button_1);
        mBeepingItemRadio = (RadioButton) findViewById(R.id.radio_button_2);
        mVoiceItem = findViewById(R.id.voice_item);
        mBeepingItem = findViewById(R.id.beeping_item);

        mVoiceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Tapping the mode that is already stored returns early, so nothing is
                    // rewritten or sent again.
                    if (Util.getMusicControlFeedbackPrefs(MusicControlFeedbackSettingActivity.this) == VOICE) {
                        return;
                    }
                    // The preference is written before the service call, so the choice is kept
                    // even when no service is bound yet. If a RemoteException is thrown, updateUI
                    // is skipped and the radios catch up on the next onResume.
                    Util.setMusicControlFeedbackPref(MusicControlFeedbackSettingActivity.this, VOICE);
                    if (getRemoteService() != null) {
                        getRemoteService().setMusicControlFeedback(VOICE);
                    }
                    updateUI();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        // Same flow as the voice row, but with BEEPING.
        mBeepingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (Util.getMusicControlFeedbackPrefs(MusicControlFeedbackSettingActivity.this) == BEEPING) {
                        return;
                    }
                    Util.setMusicControlFeedbackPref(MusicControlFeedbackSettingActivity.this, BEEPING);
                    if (getRemoteService() != null) {
                        getRemoteService().setMusicControlFeedback(BEEPING);
                    }
                    updateUI();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        
        checkRemoteService();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // Refreshing here picks up any change to the preference made while this screen was paused.
        updateUI();
    }

    /**
     * Any value other than 0 or 1 clears both radios. For example, a stored 2 leaves neither row
     * checked.
     */
    private void checkRadioButton(int feedback) {
        switch (feedback) {
            case VOICE:
                mVoiceItemRadio.setChecked(true);
                mBeepingItemRadio.setChecked(false);
                break;
            case BEEPING:
                mVoiceItemRadio.setChecked(false);
                mBeepingItemRadio.setChecked(true);
                break;
            default:
                mVoiceItemRadio.setChecked(false);
                mBeepingItemRadio.setChecked(false);
                break;
        }
    }

    private void updateUI() {
        Log.d(TAG, "updateUI()");
        // The radios are always driven by the stored preference, never by the tapped row directly,
        // so the screen matches what was actually saved.
        checkRadioButton(Util.getMusicControlFeedbackPrefs(this));
        MusicFwUiUtil.autoContentDescription(mVoiceItem);
        MusicFwUiUtil.autoContentDescription(mBeepingItem);
    }
    @Override
    protected void onCreateIntentFilter(){
        super.onCreateIntentFilter();
        // The action is added to the inherited mIntentFilter so that onBroadcastReceive below is
        // delivered coupled-state changes.
        mIntentFilter.addAction("com.samsung.accessory.beans.service.DeviceStateManager.ACTION_ON_CHANGED_COUPLED_STATE");
    }
    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        super.onBroadcastReceive(context, intent);
        String action = intent.getAction();
        switch (action) {
            case "com.samsung.accessory.beans.service.DeviceStateManager.ACTION_ON_CHANGED_COUPLED_STATE":
                // A missing extra defaults to false, so a broadcast without it also closes the
                // screen.
                boolean coupled = intent.getBooleanExtra("coupled_state", false);
                Log.i(TAG, "ACTION_ON_CHANGED_COUPLED_STATE : " + coupled);
                if (!coupled) {
                    Log.w(TAG, "finish() by coupled == false");
                    finish();
                }
                break;
        }
    }
}
