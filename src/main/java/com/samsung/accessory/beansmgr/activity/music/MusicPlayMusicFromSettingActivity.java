/*
 * Settings screen with two rows that choose where music plays from, the phone (A2DP_PATH) or the
 * earbuds' own storage (GEAR_PATH). Tapping the unchecked row disables both rows and waits 400 ms.
 * If the screen is not paused by then, it shows a progress dialog and sends a MediaPathChanger
 * request through the remote service. The request's callback re-enables the rows, closes the
 * dialog and, on success, refreshes the radios from the service's current state. Broadcasts close
 * the screen when the earbuds are no longer coupled and refresh it when the media path changes.
 */
package com.samsung.accessory.beansmgr.activity.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.accessory.beans.service.MediaPathChanger;
import com.samsung.accessory.beans.service.MediaPathManager;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwSppActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicInProgressDialog;

public class MusicPlayMusicFromSettingActivity extends MusicFwSppActivity {
    private static final String TAG = "Beans_" + MusicPlayMusicFromSettingActivity.class.getSimpleName();
    private MusicFwActionBarHelper mActionBarHelper;

    /**
     * Set in onPause and checked by the delayed runnables, so no path change starts after the
     * screen has been left.
     */
    private boolean mPaused;
    private Dialog mProgressDialog;

    private View mPhoneItem;
    private RadioButton mPhoneItemRadio;

    private View mGearItem;
    private RadioButton mGearItemRadio;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music_play_music_from_setting);
        mActionBarHelper = new MusicFwActionBarHelper(this);
        mActionBarHelper.setTitle(R.string.music_play_music_from);

        // CLEAR_TOP with SINGLE_TOP brings back an existing MusicSettingActivity instead of
        // stacking a new one.
        mActionBarHelper.getUpButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicPlayMusicFromSettingActivity.this, MusicSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                Log.d(TAG, "Hierarchy back - startActivity(MusicSettingActivity)");
            }
        });

        // radio_button_1 belongs to the phone row and radio_button_2 to the gear row. Clicks are
        // handled on the row views, not on the radios.
        mPhoneItemRadio = (RadioButton) findViewById(R.id.radio_button_1);
        mGearItemRadio = (RadioButton) findViewById(R.id.radio_button_2);
        mPhoneItem = findViewById(R.id.phone_item);
        mGearItem = findViewById(R.id.gear_item);
        mPhoneItem.setOnClickListener(mPhoneItemOnClickListener);
        mGearItem.setOnClickListener(mGearItemOnClickListener);

        TextView madeForText = findViewById(R.id.text_view_4);
        // The description text uses a separate string on Japanese models.
        madeForText.setText(Utilities.isJapanModel() ? R.string.music_play_music_from_gear_desc_jpn : R.string.music_play_music_from_gear_desc);

        checkRemoteService();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        mPaused = false;
        updateUI();
        // Rows are re-enabled here because a click followed by a pause skips the request, and no
        // callback would re-enable them.
        enableOnClickListener();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");
        mPaused = true;
        super.onPause();
    }

    View.OnClickListener mPhoneItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "mPhoneItem onClicked");

            // Tapping the row that is already selected does nothing.
            if (mPhoneItemRadio.isChecked()) {
                Log.w(TAG, "Already mGearItemRadio checked");
                return;
            }

            // Both rows stay disabled until the request callback or onResume, which blocks a
            // second concurrent request.
            disableOnClickListener();
            // The Handler is created on the UI thread, so the runnable runs there 400 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPaused) {
                        Log.w(TAG, "Ignored : mPaused == true");
                        return;
                    }

                    // On success the radios are re-read from the service rather than flipped
                    // directly. The logged extra uses PLAY_MUSIC_FROM[1] for the phone and [0] for
                    // the gear path.
                    MediaPathChanger changer = new MediaPathChanger(MusicPlayMusicFromSettingActivity.this, MediaPathManager.A2DP_PATH, new MediaPathChanger.Callback() {
                        @Override
                        public void onSucceed(Activity activity, int activityId) {
                            enableOnClickListener();
                            closeProgressDialog();
                            updateUI();
                            new GsimLoggerUtil.Builder("MC03G").setExtra(GsimFeatureList.PLAY_MUSIC_FROM[1]).buildAndSend();
                        }

                        @Override
                        public void onFailed(final Activity activity, int activityId, int resultCode) {
                            enableOnClickListener();
                            closeProgressDialog();
                            MusicFwUiUtil.showToastLong(activity, activity.getString(R.string.unknown_error_occurred));
                        }
                    });
                    // The dialog is shown before the request so that a quick callback can close
                    // it.
                    showProgressDialog();
                    changer.request(getRemoteService());
                }
            }, 400);
        }
    };

    View.OnClickListener mGearItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "mGearItem onClicked");

            if (mGearItemRadio.isChecked()) {
                Log.w(TAG, "Already mGearItemRadio checked");
                return;
            }

            disableOnClickListener();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPaused) {
                        Log.w(TAG, "Ignored : mPaused == true");
                        return;
                    }

                    // Mirror of the phone handler, but it requests GEAR_PATH.
                    MediaPathChanger changer = new MediaPathChanger(MusicPlayMusicFromSettingActivity.this, MediaPathManager.GEAR_PATH, new MediaPathChanger.Callback() {
                        @Override
                        public void onSucceed(Activity activity, int activityId) {
                            enableOnClickListener();
                            closeProgressDialog();
                            updateUI();
                            new GsimLoggerUtil.Builder("MC03G").setExtra(GsimFeatureList.PLAY_MUSIC_FROM[0]).buildAndSend();
                        }

                        @Override
                        public void onFailed(final Activity activity, int activityId, int resultCode) {
                            enableOnClickListener();
                            closeProgressDialog();
                            MusicFwUiUtil.showToastLong(activity, activity.getString(R.string.unknown_error_occurred));
                        }
                    });
                    showProgressDialog();
                    changer.request(getRemoteService());
                }
            }, 400);
        }
    };

    /**
     * Without a remote service the gear radio is shown as checked. A RemoteException leaves both
     * radios unchanged.
     */
    private void updateUI() {
        Log.d(TAG, "updateUI()");

        if (getRemoteService() != null) {
            try {
                // Media path state 1 means playback from the phone.
                checkRadioButton(getRemoteService().getDeviceMediaPathState() == MediaPathManager.A2DP_PATH);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            checkRadioButton(false);
        }

        // Content descriptions are rebuilt after the checked state changes, so accessibility text
        // follows the selection.
        MusicFwUiUtil.autoContentDescription(mPhoneItem);
        MusicFwUiUtil.autoContentDescription(mGearItem);
    }

    /**
     * Exactly one of the two radios is checked after each call.
     */
    private void checkRadioButton(boolean isPhoneItemChecked) {
        if (isPhoneItemChecked) {
            mPhoneItemRadio.setChecked(true);
            mGearItemRadio.setChecked(false);
        } else {
            mPhoneItemRadio.setChecked(false);
            mGearItemRadio.setChecked(true);
        }
    }

    /**
     * Any earlier dialog is closed first, so only one is held in mProgressDialog.
     */
    private void showProgressDialog() {
        closeProgressDialog();

        Log.d(TAG, "showProgressDialog()");
        mProgressDialog = new MusicInProgressDialog(this);
        mProgressDialog.show();
    }

    private void closeProgressDialog() {
        Log.d(TAG, "closeProgressDialog()");
        if (mProgressDialog != null) {
            // Dismissal is skipped once the activity is destroyed, but the reference is cleared in
            // every case.
            if (!isDestroyed() && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    @Override
    protected void onCreateIntentFilter() {
        super.onCreateIntentFilter();
        // Adds both actions to the filter prepared by the base class, so they reach
        // onBroadcastReceive.
        mIntentFilter.addAction("com.samsung.accessory.beans.service.DeviceStateManager.ACTION_ON_CHANGED_COUPLED_STATE");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.MediaPathManager.ACTION_ON_CHANGED_MEDIA_PATH_STATE");
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        super.onBroadcastReceive(context, intent);
        switch (intent.getAction()) {
            case "com.samsung.accessory.beans.service.DeviceStateManager.ACTION_ON_CHANGED_COUPLED_STATE": {
                // A missing extra counts as not coupled, so it also finishes the screen.
                final boolean coupled = intent.getBooleanExtra("coupled_state", false);
                Log.i(TAG, "ACTION_ON_CHANGED_COUPLED_STATE : " + coupled);
                if (!coupled) {
                    Log.w(TAG, "finish() by " + "coupled == false");
                    finish();
                }
                break;
            }
            case "com.samsung.accessory.beans.service.MediaPathManager.ACTION_ON_CHANGED_MEDIA_PATH_STATE": {
                // The state is used only for the log. updateUI asks the service again.
                int state = intent.getIntExtra("media_path_state", -1);
                Log.d(TAG, "ACTION_ON_CHANGED_MEDIA_PATH_STATE : " + state);
                updateUI();
                break;
            }
        }
    }

    /**
     * Both rows are always enabled together.
     */
    private void enableOnClickListener() {
        Log.d(TAG, "enableOnClickListener");
        mPhoneItem.setEnabled(true);
        mGearItem.setEnabled(true);
    }

    /**
     * Both rows are always disabled together, so neither can be tapped while a request is pending.
     */
    private void disableOnClickListener() {
        Log.d(TAG, "disableOnClickListener");
        mPhoneItem.setEnabled(false);
        mGearItem.setEnabled(false);
    }
}
