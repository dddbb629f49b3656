/*
 * Runs the music settings screen, which has three entries: file manager, music control feedback
 * and play music from. Each entry opens its own screen and sends usage-log events through
 * sendGSIMLoggingData. updateUI refreshes the entries' descriptions, enabled state and visibility
 * from the failed-transfer count, the stored feedback preference, the coupled state and the remote
 * service's SPP and media-path state. It runs on every resume and on each of the three broadcasts
 * added in onCreateIntentFilter. handleIntent passes an optional "DIRECT_START_ACTIVITY" extra to
 * MusicFwUiUtil, both at creation and when a new intent arrives. Debug builds also wire two test
 * buttons to the remote service.
 */
package com.samsung.accessory.beansmgr.activity.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.accessory.beans.service.DeviceStateManager;
import com.samsung.accessory.beans.service.MediaPathManager;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicFileManagerActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.transfer.WaitingListHelper;

import java.util.Locale;

public class MusicSettingActivity extends MusicFwActivity {

	private static final String TAG = "Beans_MusicSettingActivity";

	private MusicFwActionBarHelper mActionBarHelper;

	private View mFileManagerLayout;
	private View mFileManagerItem;
	private TextView mFileManagerDesc;

	private View mMusicControlFeedbackLayout;
	private View mMusicControlFeedbackItem;
	private TextView mMusicControlFeedbackDesc;

	private View mPlayMusicFromLayout;
	private View mPlayMusicFromItem;
	private TextView mPlayMusicFromDesc;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_setting);

		mActionBarHelper = new MusicFwActionBarHelper(this);
		mActionBarHelper.setTitle(R.string.menu_music);
		// Up returns to MainTabActivity. CLEAR_TOP with SINGLE_TOP reuses an existing
		// MainTabActivity instance and drops the activities above it, instead of stacking a new
		// copy; this screen then finishes itself.
		mActionBarHelper.getUpButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MusicSettingActivity.this, MainTabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				Log.d(TAG, "Hierarchy back - startActivity(MainTabActivity)");
			}
		});

		mFileManagerLayout = findViewById(R.id.file_manager_layout);
		mFileManagerItem = findViewById(R.id.file_manager_item);
		mFileManagerDesc = (TextView)findViewById(R.id.file_manager_description);

		mMusicControlFeedbackLayout = findViewById(R.id.music_control_feedback_layout);
		mMusicControlFeedbackItem = findViewById(R.id.music_control_feedback_item);
		mMusicControlFeedbackDesc = (TextView)findViewById(R.id.music_control_feedback_description);

		mPlayMusicFromLayout = findViewById(R.id.play_music_from_layout);
		mPlayMusicFromItem = findViewById(R.id.play_music_from_item);
		mPlayMusicFromDesc = (TextView)findViewById(R.id.play_music_from_description);

		// The indexes 0, 1 and 2 passed to sendGSIMLoggingData by these three listeners must match
		// the cases of its switch, or no settings-menu event is sent.
		mFileManagerItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicFileManagerActivity.requestStartMusicFileManagerActivity(MusicSettingActivity.this);
				sendGSIMLoggingData(0);
			}
		});

		mMusicControlFeedbackItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MusicSettingActivity.this, MusicControlFeedbackSettingActivity.class));
				sendGSIMLoggingData(1);
			}
		});

		mPlayMusicFromItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MusicSettingActivity.this, MusicPlayMusicFromSettingActivity.class));
				sendGSIMLoggingData(2);
			}
		});

		// The test buttons get listeners only in debug mode; in other builds they are left without
		// click handling.
		if (ApplicationClass.DEBUG_MODE) {
			findViewById(R.id.button_1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button b = (Button)v;
					Log.e(TAG, "OnClick() : " + b.getText());
					try {
						getRemoteService().onClickMusicTestButton1();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});

			findViewById(R.id.button_2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button b = (Button)v;
					Log.e(TAG, "OnClick() : " + b.getText());
					try {
						getRemoteService().onClickMusicTestButton2();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}

		checkRemoteService();
		// The launch intent is handled here, and later intents that reach this reused activity are
		// handled in onNewIntent, so a direct-start request works either way.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent()");
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
		// Refreshing on every resume lets changes made in the sub-screens show up as soon as the
		// user comes back.
		updateUI();
	}

	private void handleIntent(Intent intent) {
		Log.d(TAG, "handleIntent() : " + intent);
		String activityName = intent.getStringExtra("DIRECT_START_ACTIVITY");
		MusicFwUiUtil.directStartActivity(this, activityName);
	}

	private void updateUI() {
		Log.d(TAG, "updateUI()");
		// The description uses the singular string for one failed file, for example "1 track", and
		// the plural string with the count for more, for example 3. Locale.US keeps the number in
		// ASCII digits whatever the device language is.
		int fileCount = WaitingListHelper.getFailedFileCount(this);
		if (fileCount > 0) {
			String fileCountStr = getString(R.string.n_tracks_waiting_to_be_transferred);
			if (fileCount == 1) {
				fileCountStr = getString(R.string.n_track_waiting_to_be_transferred);
				mFileManagerDesc.setText(String.format(Locale.US, fileCountStr, 1));
			} else {
				mFileManagerDesc.setText(String.format(Locale.US, fileCountStr, fileCount));
			}
		} else {
			mFileManagerDesc.setText(R.string.file_manager_desc);
		}

		// 0 = voice feedback, otherwise beeping
		if (Util.getMusicControlFeedbackPrefs(this) == 0) {
			mMusicControlFeedbackDesc.setText(R.string.settings_music_control_feedback_voice);
		} else {
			mMusicControlFeedbackDesc.setText(R.string.settings_music_control_feedback_Beeping);
		}

		// Coupling only enables or disables the two rows and their children; whether the rows are
		// shown depends on the SPP check below.
		boolean isCoupled = DeviceStateManager.getDeviceCoupledState(this);
		if (isCoupled) {
			MusicFwUiUtil.setEnabledWithChildren(mMusicControlFeedbackLayout, true);
			MusicFwUiUtil.setEnabledWithChildren(mPlayMusicFromLayout, true);
		} else {
			MusicFwUiUtil.setEnabledWithChildren(mMusicControlFeedbackLayout, false);
			MusicFwUiUtil.setEnabledWithChildren(mPlayMusicFromLayout, false);
		}

		// Without a remote service both rows are hidden and the play-from description falls back
		// to the gear text.
		if (getRemoteService() != null) {
			try {
				if (getRemoteService().isSppConnected()) {
					mMusicControlFeedbackLayout.setVisibility(View.VISIBLE);
					mPlayMusicFromLayout.setVisibility(View.VISIBLE);
				} else {
					mMusicControlFeedbackLayout.setVisibility(View.GONE);
					mPlayMusicFromLayout.setVisibility(View.GONE);
				}

				if (getRemoteService() != null) {
					int state = getRemoteService().getDeviceMediaPathState();
					// Media-path states other than these two leave the description as it was.
					switch (state) {
					case MediaPathManager.GEAR_PATH: // gear
						mPlayMusicFromDesc.setText(R.string.music_play_music_from_gear);
						break;
					case MediaPathManager.A2DP_PATH: // phone
						mPlayMusicFromDesc.setText(R.string.earbud_card_phone);
						break;
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			mMusicControlFeedbackLayout.setVisibility(View.GONE);
			mPlayMusicFromLayout.setVisibility(View.GONE);
			mPlayMusicFromDesc.setText(R.string.music_play_music_from_gear);
		}
	}

	@Override
	protected void onCreateIntentFilter() {
		super.onCreateIntentFilter();

		// These three actions are the ones onBroadcastReceive handles; each one leads to updateUI
		// re-reading the current state.
		mIntentFilter.addAction("com.samsung.accessory.beans.service.action.SPP_STATUS_CHANGED");
		mIntentFilter.addAction("com.samsung.accessory.beans.service.DeviceStateManager.ACTION_ON_CHANGED_COUPLED_STATE");
		mIntentFilter.addAction("com.samsung.accessory.beans.service.MediaPathManager.ACTION_ON_CHANGED_MEDIA_PATH_STATE");
	}

	@Override
	protected void onBroadcastReceive(Context context, Intent intent) {
		super.onBroadcastReceive(context, intent);

		String action = intent.getAction();
		switch (action) {
			case "com.samsung.accessory.beans.service.action.SPP_STATUS_CHANGED": {
				// A missing extra gives -1, which is not 0, so that case refreshes the UI instead
				// of closing the screen.
				int state = intent.getIntExtra("com.samsung.accessory.beans.service.extra.SPP_STATUS", -1);
				Log.d(TAG, "ACTION_SPP_STATUS_CHANGED(" + state + ")");
				// 0 = SPP not connected
				if (!Util.isSamsungDevice() && state == 0) {
					finish();
					break;
				}
				updateUI();
			}
			break;

			case "com.samsung.accessory.beans.service.DeviceStateManager.ACTION_ON_CHANGED_COUPLED_STATE": {
				// The extra is only logged, because updateUI reads the coupled state from
				// DeviceStateManager itself.
				boolean isCoupled = intent.getBooleanExtra("coupled_state", false);
				Log.i(TAG, "ACTION_ON_CHANGED_COUPLED_STATE : " + isCoupled);
				updateUI();
			}
			break;

			case "com.samsung.accessory.beans.service.MediaPathManager.ACTION_ON_CHANGED_MEDIA_PATH_STATE": {
				int state = intent.getIntExtra("media_path_state", -1);
				Log.d(TAG, "ACTION_ON_CHANGED_MEDIA_PATH_STATE : " + state);
				updateUI();
			}
			break;
		}
	}

	/**
	 * Sends up to three log events in order. MT08G is sent only while OTG is connected. MC05G
	 * carries the settings entry chosen by index; for index 0 it records whether the device at the
	 * stored Bluetooth address is connected. MT01G is sent every time. An unknown index leaves
	 * value empty, so only MC05G is skipped. A RemoteException stops all events that have not yet
	 * been sent.
	 */
	private void sendGSIMLoggingData(int index) {
		try {
			if(getRemoteService() != null) {
				if(getRemoteService().isOTGConnected()){
					// Beans - MT08G Music File Manager
					new GsimLoggerUtil.Builder("MT08G").buildAndSend();
				}
			}

			String value = "";
			switch (index) {
			case 0:
				if(getRemoteService() != null && getRemoteService().isConnected(Util.getBTAddressPerf(this))){
					// Entry path of File Manager(Music, On The Go)
					value = GsimFeatureList.MUSIC_SETTINGS_MENU[0];
				}else{
					value = GsimFeatureList.MUSIC_SETTINGS_MENU[1];
				}
				break;

			case 1:
				// Transfer setting > Music control feedback
				value = GsimFeatureList.MUSIC_SETTINGS_MENU[2];
				break;

			case 2:
				// Music settings > Play music from
				value = GsimFeatureList.MUSIC_SETTINGS_MENU[3];
				break;
			}

			if (!"".equals(value)) {
				// Transfer setting
				new GsimLoggerUtil.Builder("MC05G").setExtra(value).buildAndSend();
			}
			// Transfer entry
			new GsimLoggerUtil.Builder("MT01G").setExtra(GsimFeatureList.MUSIC_TRANSFER_ENTRY_PATH[1]).buildAndSend();
		}catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
