/*
 * Drives the device software update screen. On each start it reads the stored update status, masks
 * it and maps it to one of five progress stages, then shows the matching layout, text and buttons.
 * Button clicks are posted to mEventHandler, which starts a download, starts copying the binary to
 * the device through the remote service, or leaves the screen and records a later-click count.
 * Broadcasts from the service feed download and copy progress into the progress bar and move the
 * screen to its done or failure stages. Dialog callbacks send the user's choices back into the
 * same stage changes, and all paths share mFOTAProgressStatus (the shown stage) and mProcessStatus
 * (the masked stored status).
 */
package com.samsung.accessory.beansmgr.activity.fota;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.device.update.util.DeviceStubUtil;
import com.samsung.android.uhm.framework.UhmConstants;
import com.samsung.android.uhm.framework.ui.base.ActionBarHelper;

import java.util.Calendar;
import java.util.Locale;

/**
 * This class handle main functions of FOTA
 */

public class FOTAProgressActivity extends FragmentActivity implements
		IFOTADialogManagerListener, ActionBarHelper.ActionBarListener {
	/**
	 * Codes posted by the two button listeners and read back from Message.what in mEventHandler,
	 * so the values must stay distinct.
	 */
	private interface Button_Event_Id {
		public static final int LATER_BUTTON_EVENT = 1;
		public static final int DOWNLOAD_BUTTON_EVENT = 2;
	}

	/**
	 * Screen stages held in mFOTAProgressStatus and switched on by updateCurrentView; back
	 * navigation is refused only while the stage is MSG_SOFTWARE_COPY_TO_DEVICE_START.
	 */
	private interface Progress_Status {
		public static final int MSG_SOFTWARE_DOWNLOAD_INIT = 0;
		public static final int MSG_SOFTWARE_DOWNLOAD_START = 1;
		public static final int MSG_SOFTWARE_DOWNLOAD_DONE = 2;
		public static final int MSG_SOFTWARE_COPY_TO_DEVICE_START = 3;
		public static final int MSG_SOFTWARE_COPY_TO_DEVICE_DONE = 4;
	}

	private static final String TAG = "Beans_FOTAProgressActivity";
	/**
	 * Once the stored later-click count reaches this value, the later button reads as cancel in
	 * the download-done stage, and a click resets the update process instead of postponing it
	 * again.
	 */
	private static final int MAX_CLICKABLE_COUNT_FOR_LATER_BUTTON = 3;

	private TextView mProgressText;
	private TextView mDownloadedPercentage;
	private TextView mDownloadedFileSize;
	private TextView mDeviceSwFileSizeInformation;
	private TextView mDeviceSwVersionInformation;
	private TextView mDeviceSwUpdateDescription;

	private ProgressBar mProgressBar;

	private LinearLayout mWifiSettingsLayout;
	private LinearLayout mButtonsLayout;
	private LinearLayout mCautionsLayout;
	private RelativeLayout mProgressBarLayout;
	private Button mDownloadButton;
	private Button mLaterButton;
	private Context mContext;
	private Activity mActivity;

	private ActionBarHelper mActionBarHelper;
	private IBTRemoteService mRemoteService;
	private FOTADialogManager mFOTADialogManager;
	private FOTANotificationManager mFOTANotificationManager;

	/**
	 * Stored update status with bit 0x10 cleared, read in initCurrentView; makeProgressBar
	 * switches on it, and several copy paths overwrite it with 0xE005 first so that the fotaSend
	 * branch is taken.
	 */
	private int mProcessStatus;
	/**
	 * Shown stage, one of Progress_Status; reset to MSG_SOFTWARE_DOWNLOAD_INIT on every start and
	 * moved forward by updateCurrentView and startFOTADownloadProcess.
	 */
	private int mFOTAProgressStatus;
	/**
	 * Total size text and its unit, computed once in initCurrentView and reused by
	 * updateProgressInformation so the progress figure and the total are shown in the same unit.
	 */
	private String mConvertedBinarySize;
	private String mConvertedBinaryUnit;
	/**
	 * Per-language update descriptions, indexed by the nation type derived from the current
	 * locale.
	 */
	private String[] mUpdateContent;
	/**
	 * Total binary size, used for the size line, to scale progress into a byte figure, and passed
	 * as an int to fotaSend.
	 */
	private long mBinarySize;

	/**
	 * Keeps receiver registration to once per activity instance and lets onDestroy unregister only
	 * when a registration happened.
	 */
	private boolean broadcastFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.activity_fota_progress);

		// The receiver is registered on this application context, not on the activity, so it is
		// unregistered explicitly in onDestroy.
		mContext = ApplicationClass.getContext();
		mActivity = this;
		initActionBar();

		mFOTADialogManager = new FOTADialogManager(mActivity);
		mFOTADialogManager.setListener(this);

		mFOTANotificationManager = FOTANotificationManager.getInstance();

		mProgressText = (TextView) findViewById(R.id.fota_progress_text);

		mWifiSettingsLayout = (LinearLayout) findViewById(R.id.wifi_setting_layout);
		mButtonsLayout = (LinearLayout) findViewById(R.id.button_layout);
		mProgressBarLayout = (RelativeLayout) findViewById(R.id.download_progress_layout);
		mDownloadedFileSize = (TextView) findViewById(R.id.downloaded_file_size);
		mDownloadedPercentage = (TextView) findViewById(R.id.downloaded_percentage);
		mDeviceSwFileSizeInformation = (TextView) findViewById(R.id.size_information_content);
		mDeviceSwVersionInformation = (TextView) findViewById(R.id.version_information_content);
		mDeviceSwUpdateDescription = (TextView) findViewById(R.id.what_new_content);
		mProgressBar = (ProgressBar) findViewById(R.id.download_progressbar);
		mLaterButton = (Button) findViewById(R.id.later_button);
		// Clicks are posted to mEventHandler rather than handled inline, so both buttons share one
		// dispatch on the stage.
		mLaterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Clicked Later Button - mFOTAProgressStatus: " + mFOTAProgressStatus);
				sendMessage(Button_Event_Id.LATER_BUTTON_EVENT);
			}
		});
		mDownloadButton = (Button) findViewById(R.id.download_button);
		mDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Clicked Download Button - mFOTAProgressStatus: " + mFOTAProgressStatus);
				sendMessage(Button_Event_Id.DOWNLOAD_BUTTON_EVENT);
			}
		});

		mCautionsLayout = (LinearLayout) findViewById(R.id.cautions_layout);

		// Japan models get a different link text under the update description.
		if (Utilities.isJapanModel()) {
			TextView fwUpdateLocationLink = (TextView)findViewById(R.id.what_new_link);
			fwUpdateLocationLink.setText(mContext.getString(R.string.official_url_jp));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, "onNewIntent");

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");

		// Refreshed on every start; it may still be null, in which case makeProgressBar tries
		// again and otherwise only logs.
		mRemoteService = ApplicationClass.getRemoteService();

		// Runs on every start, so coming back to the screen re-reads the stored status and
		// rebuilds the stage from it.
		initCurrentView();
	}

	/**
	 * get information and initialize current view
	 */
	private void initCurrentView() {
		mBinarySize = Util.getLatestSWVersionDownloadSize();
		// The mask clears only bit 0x10, so a stored 0xE013 becomes 0xE003 and is handled exactly
		// like 0xE003 here and in makeProgressBar.
		mProcessStatus = (Util.getFOTAStatus() & 0xffef);
		mUpdateContent = Util.getLatestSWVersionDownloadDescription();
		Log.d(TAG, String.format(Locale.US, "mProcessStatus: 0x%X", mProcessStatus));
		Log.d(TAG, "size: " + mBinarySize);

		// Each start begins at the init stage; the switch below moves it forward only for the
		// status values that name a later stage.
		mFOTAProgressStatus = Progress_Status.MSG_SOFTWARE_DOWNLOAD_INIT;

		// When the stored server version is empty, the latest device version is stored in its
		// place before the version line is built from it.
		if ("".equals(Util.getCurDeviceSWVersionInfoInServer())) {
			Util.setCurDeviceSWVersionInfoInServer(Util.getLatestDeviceSWVersionInfo());
			Log.d(TAG, "Util.getCurDeviceSWVersionInfoInServer() is not existed!!");
		}

		String version = "\u2022 " + mContext.getString(R.string.download_update_version) + " : " + Util.getCurDeviceSWVersionInfoInServer();
		mDeviceSwVersionInformation.setText(version);

		// With a size of zero or less, none of the size, description or status handling runs, so
		// only the version line is filled in.
		if (mBinarySize > 0) {
			mConvertedBinaryUnit = DeviceStubUtil.getConvertedUnit(mBinarySize);
			mConvertedBinarySize = DeviceStubUtil.getUnitConvertedSize(mConvertedBinaryUnit, mBinarySize);
			String sizeFormat = "\u2022 " + mContext.getString(R.string.download_update_size) + " : %s %s";
			mDeviceSwFileSizeInformation.setText(String.format(Locale.US, sizeFormat, mConvertedBinarySize, mConvertedBinaryUnit));

			Locale locale = mContext.getResources().getConfiguration().locale;
			int nation = DeviceStubUtil.getNationType(locale);

			// Both a null entry and the literal text "null" count as no description and leave the
			// field empty.
			if (("null".equals(mUpdateContent[nation]) != true) && (mUpdateContent[nation] != null)) {
				mDeviceSwUpdateDescription.setText(mUpdateContent[nation]);
				Log.d(TAG, "mUpdateContent[" + nation + "]\n" + mUpdateContent[nation]);
			} else {
				mDeviceSwUpdateDescription.setText("");
				Log.d(TAG, "mUpdateContent[nation] is null");
			}

			// Stored status to stage: 0xE000 and 0xE002 stay at init and record the check time;
			// 0xE003 becomes download start; 0xE005 and 0xE008 become download done; 0xE006
			// becomes copy start; 0xE007 starts a copy check; 0xE00B completes and closes; any
			// other value closes the screen.
			switch (mProcessStatus) {
			case 0xE000:
			case 0xE002:
				Util.setLastSWVersionCheckTime(Calendar.getInstance().getTimeInMillis());
				break;
			case 0xE003:
				mFOTAProgressStatus = Progress_Status.MSG_SOFTWARE_DOWNLOAD_START;
				updateCurrentView(mFOTAProgressStatus);
				break;
			case 0xE005:
			case 0xE008:
				mFOTAProgressStatus = Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE;
				updateCurrentView(mFOTAProgressStatus);
				break;
			case 0xE006:
				mFOTAProgressStatus = Progress_Status.MSG_SOFTWARE_COPY_TO_DEVICE_START;
				updateCurrentView(mFOTAProgressStatus);
				break;
			case 0xE007:
				// Set to 0xE005 before the check so that, if copying is allowed, makeProgressBar
				// takes the branch that calls fotaSend.
				mProcessStatus = 0xE005;
				checkGearBatteryLevelAndStartCopyProcess();
				break;
			case 0xE00B:
				// Fills the bar to 100 before the completed stage sets result 101 and finishes the
				// activity.
				updateProgressInformation(100);
				updateCurrentView(Progress_Status.MSG_SOFTWARE_COPY_TO_DEVICE_DONE);
				MainTabActivity.getInstance().sendAllCMHandler(UhmConstants.MESSAGE_APP_CLEAN_SECOND_DEPTH, 0, 0);
				break;
			default:
				Log.d(TAG, "unknown value");
				mActivity.finish();
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume: registerReceiver - mFOTAUpdateProgressEvent");
		Log.d(TAG, "broadcastFlag : " + broadcastFlag);
		// The receiver is not unregistered in onPause, so it keeps updating the views while the
		// screen is in the background, and the flag stops a second registration on the next
		// resume.
		if (broadcastFlag == false) {
			IntentFilter updateProgressInFOTA = new IntentFilter();
			updateProgressInFOTA.addAction("com.samsung.accessory.beans.service.action.FOTA_PROGRESS_DOWNLOADING");
			updateProgressInFOTA.addAction("com.samsung.accessory.beans.service.action.FOTA_PROGRESS_COPYING");
			updateProgressInFOTA.addAction("com.samsung.accessory.beans.service.action.FOTA_PROGRESS_COPY_RESULT");
			updateProgressInFOTA.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADED");

			mContext.registerReceiver(mFOTAUpdateProgressEvent, updateProgressInFOTA);
			broadcastFlag = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy: unregisterReceiver - mFOTAUpdateProgressEvent");
		// An IllegalArgumentException from unregisterReceiver is printed and swallowed so that
		// super.onDestroy is still reached.
		try {
			Log.d(TAG, "broadcastFlag : " + broadcastFlag);
			if (broadcastFlag == true) {
				mContext.unregisterReceiver(mFOTAUpdateProgressEvent);
				broadcastFlag = false;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * This function call when activity was stopped.
	 */
	@Override
	public void onStop() {
		Log.d(TAG, "onStop()");
		/* initialize mProcessStatus */
		mProcessStatus = 0;

		super.onStop();
	}

	/**
	 * It is called when close this activity.
	 */
	@Override
	public void closeScreen() {
		Log.d(TAG, "closeScreen");
		// Same rule as onBackPressed: leaving is refused only while the copy-to-device stage is
		// shown, with a toast instead.
		if (mFOTAProgressStatus != Progress_Status.MSG_SOFTWARE_COPY_TO_DEVICE_START) {
			mActivity.finish();
		} else {
			showToastMessage();
			Log.d(TAG, "Ignore ActionBar Back Button input");
		}
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, String.format(Locale.US, "onBackPressed() - mProcessStatus: 0x%X", mProcessStatus));

		// Decides on the stage in mFOTAProgressStatus, not on the mProcessStatus value it logs.
		if (mFOTAProgressStatus  != Progress_Status.MSG_SOFTWARE_COPY_TO_DEVICE_START) {
			super.onBackPressed();
		} else {
			showToastMessage();
			Log.d(TAG, "Ignore Back Key input");
		}
	}

	/**
	 * Show toast message.
	 */
	private void showToastMessage() {
		Toast.makeText(mContext, mContext.getString(R.string.cannot_use_back_button), Toast.LENGTH_LONG).show();
	}

	/**
	 * Initialize actionbar
	 */
	private void initActionBar() {
		mActionBarHelper = new ActionBarHelper(this);
		mActionBarHelper.setActionBarButtonSelectorId(R.drawable.action_bar_button_background_selector);
		mActionBarHelper.createActionBar();
		mActionBarHelper.setActionBarUpButton(R.drawable.tw_ic_ab_back_mtrl);
		mActionBarHelper.setActionBarListener(this, false);
		mActionBarHelper.setActionBarTitle(R.string.device_sw_update_title);
		mActionBarHelper.setActionBarTitleRightPadding();
	}

	/**
	 * Maps each registered action to a key with compareActionString and updates the views; the
	 * stored status itself is not changed here.
	 */
	private BroadcastReceiver mFOTAUpdateProgressEvent = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.d(TAG, "mFOTAUpdateProgressEvent - action:" + action);
			if (action == null) {
				return;
			}

			final int key = compareActionString(action);
			int extra = 0;

			switch (key) {
			case 0:
				// The downloaded broadcast moves the screen to download done only from the
				// download-start stage; in any other stage, such as after a repeated broadcast, it
				// is ignored.
				if (mFOTAProgressStatus == Progress_Status.MSG_SOFTWARE_DOWNLOAD_START) {
					updateCurrentView(Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE);
					Log.i(TAG, "ACTION_FOTA_UPDATE_DOWNLOADED");
				}
				break;

			case 1:
				// A missing extra reads as 0; -1 marks a failed download and shows dialog 9, whose
				// dismissal in onDismissFOTADialog runs startFOTADownloadProcess again.
				extra = intent.getIntExtra("fota_progress", 0);
				Log.d(TAG, "ACTION_FOTA_PROGRESS_DOWNLOADING - progress: " + extra);
				if (mProgressBar != null) {
					if (extra != -1) {
						updateProgressInformation(extra);
					} else {
						Log.e(TAG, "ACTION_FOTA_PROGRESS_DOWNLOADING - failed");
						mFOTADialogManager.showSelectedDialog(9);
					}
				}
				break;

			case 2:
				extra = intent.getIntExtra("fota_progress", 0);
				Log.d(TAG, "ACTION_FOTA_PROGRESS_COPYING - progress: " + extra);
				if (mProgressBar != null) {
					// Copy progress updates the bar in any stage; reaching 100 only logs, and the
					// screen closes when the copy result broadcast arrives.
					updateProgressInformation(extra);

					boolean completeUpdate = (extra == 100) & (mFOTAProgressStatus == Progress_Status.MSG_SOFTWARE_COPY_TO_DEVICE_START);
					if (completeUpdate) {
						Log.i(TAG, "MSG_SOFTWARE_COPY_TO_DEVICE_DONE");
					}
				}
				break;

			case 3:
				// Result 1 completes and finishes with result 101; 2 shows dialog 6, whose
				// dismissal returns to download done; 3 shows dialog 4, whose dismissal checks the
				// failed-copy count; other values do nothing.
				extra = intent.getIntExtra("fota_result", 0);
				switch (extra) {
				case 1:
					updateCurrentView(Progress_Status.MSG_SOFTWARE_COPY_TO_DEVICE_DONE);
					MainTabActivity.getInstance().sendAllCMHandler(UhmConstants.MESSAGE_APP_CLEAN_SECOND_DEPTH, 0, 0);
					break;
				case 2:
					mFOTADialogManager.showSelectedDialog(6);
					break;
				case 3:
					mFOTADialogManager.showSelectedDialog(4);
				default:
					break;
				}
				break;

			default:
				break;
			}
		}

		// Matches the action by exact string; an unregistered action gives -1, which the caller's
		// default branch ignores.
		private int compareActionString(String action) {
			int itemnum;

			if (action.equals("com.samsung.accessory.beans.service.action.FOTA_PROGRESS_DOWNLOADING")) {
				itemnum = 1;
			} else if (action.equals("com.samsung.accessory.beans.service.action.FOTA_PROGRESS_COPYING")) {
				itemnum = 2;
			} else if (action.equals("com.samsung.accessory.beans.service.action.FOTA_PROGRESS_COPY_RESULT")) {
				itemnum = 3;
			} else if (action.equals("com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADED")) {
				itemnum = 0;
			} else {
				itemnum = -1;
			}

			return itemnum;
		}
	};

	/**
	 * Update the progress bar for the current status and start copying to the device when requested
	 */
	private void makeProgressBar(int status) {
		// The service may not have been available in onStart, so it is fetched again before any
		// remote call.
		if (mRemoteService == null) {
			mRemoteService = ApplicationClass.getRemoteService();
		}
		// A copy request while the stored status is 0xE003 but no update process is running is
		// treated as status 0xE005, so the copy branch below can run.
		if (status == Progress_Status.MSG_SOFTWARE_COPY_TO_DEVICE_START
				&& mProcessStatus == 0xE003 && !Util.getFOTAProcessIsRunning()) {
			mProcessStatus = 0xE005;
			Log.e(TAG, "Exceptional case: UPDATE_DOWNLOADING -> UPDATE_READY_TO_INSTALL");
		}

		String url = Util.getLatestSWVersionDownloadUrl();
		Log.d(TAG, String.format(Locale.US, "status: %d mProcessStatus: 0x%X , url: %s", status, mProcessStatus, url));
		int extra = 0;
		// 0xE000, 0xE002 and 0xE005 reset the bar to 0 and act on the stage; 0xE003 and 0xE006
		// show the service's current progress, or 0 when the service is missing or the call fails;
		// other values leave the bar as it is.
		switch (mProcessStatus) {
		case 0xE000:
		case 0xE005:
		case 0xE002:
			updateProgressInformation(0);
			if (status == Progress_Status.MSG_SOFTWARE_DOWNLOAD_START) {
				// The download itself is not started here; with a non-empty URL this only resets
				// the later-click count and sends a usage log.
				if ("".equals(url) != true) {
					Util.setLaterButtonClickCount(0);
					new GsimLoggerUtil.Builder("FU01G")
								.setExtra(GsimFeatureList.FOTA_CLICKED_BUTTON[0])
								.buildAndSend();
				}
			} else if (status == Progress_Status.MSG_SOFTWARE_COPY_TO_DEVICE_START) {
				if (mRemoteService != null) {
					try {
						String path = DeviceStubUtil.getFOTABinaryPath();
						String fileName = DeviceStubUtil.getFOTABinaryName();
						Log.d(TAG, "fotaSend: " + path + " , " + fileName + " , " + mBinarySize);
						mRemoteService.fotaSend(path, fileName, (int) mBinarySize);

						new GsimLoggerUtil.Builder("FU02G")
									.setExtra(GsimFeatureList.FOTA_CLICKED_BUTTON[1])
									.buildAndSend();

					} catch (RemoteException e) {
						e.printStackTrace();
						// A failed remote call returns the screen to download done, where the
						// install button can start the copy again.
						updateCurrentView(Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE);
					}
				} else {
					Log.d(TAG, "mRemoteService is null , couldn't call mRemoteService.fotaSend()");
				}
			}
			break;
		case 0xE003:
		case 0xE006:
			if (mRemoteService != null) {
				try {
					extra = mRemoteService.getLatestFOTAProgress();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.d(TAG, "mRemoteService is null , curProgress = 0");
			}
			updateProgressInformation(extra);
			break;
		default:
			break;
		}
	}

	/**
	 * Each stage sets its own layout visibility and text; the two start stages then call
	 * makeProgressBar, which may trigger the remote copy, and the copy-done stage ends the
	 * activity instead of drawing anything.
	 */
	void updateCurrentView(int progressStatus) {
		switch (progressStatus) {
		case Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE:
			mFOTAProgressStatus = Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE;
			mWifiSettingsLayout.setVisibility(View.GONE);
			mCautionsLayout.setVisibility(View.VISIBLE);
			mButtonsLayout.setVisibility(View.VISIBLE);
			mProgressBarLayout.setVisibility(View.GONE);
			mProgressText.setText(mContext.getString(R.string.update_process_content4));
			mProgressText.setTextColor(Color.parseColor("#505050"));
			mDownloadButton.setText(mContext.getString(R.string.install_now));

			// Matches the later-button handler, which treats a count at or above the limit as
			// cancel rather than postpone.
			if (Util.getLaterButtonClickCount() >= MAX_CLICKABLE_COUNT_FOR_LATER_BUTTON) {
				mLaterButton.setText(mContext.getString(R.string.cancel_cap));
			}
			// a previous copy to the device failed
			if (mProcessStatus == 0xE008) {
				// Resetting to 0xE005 keeps this dialog from reappearing on later redraws within
				// this start; the stored status still holds 0xE008.
				mFOTADialogManager.showSelectedDialog(4);
				mProcessStatus = 0xE005;
			}
			break;
		case Progress_Status.MSG_SOFTWARE_DOWNLOAD_START:
			mFOTAProgressStatus = Progress_Status.MSG_SOFTWARE_DOWNLOAD_START;
			mProgressText.setText(mContext.getString(R.string.update_process_content2));
			mProgressText.setTextColor(Util.getColor(R.color.primary_color));

			mWifiSettingsLayout.setVisibility(View.VISIBLE);
			mCautionsLayout.setVisibility(View.GONE);
			mButtonsLayout.setVisibility(View.GONE);
			mProgressBarLayout.setVisibility(View.VISIBLE);

			// For status 0xE003 this reads live progress from the service; for 0xE000, 0xE002 or
			// 0xE005 it resets the bar and may reset the later-click count.
			makeProgressBar(mFOTAProgressStatus);
			break;
		case Progress_Status.MSG_SOFTWARE_COPY_TO_DEVICE_START:
			mFOTAProgressStatus = Progress_Status.MSG_SOFTWARE_COPY_TO_DEVICE_START;
			mProgressText.setText(mContext.getString(R.string.update_process_content3));
			mProgressText.setTextColor(Util.getColor(R.color.primary_color));

			mWifiSettingsLayout.setVisibility(View.GONE);
			mCautionsLayout.setVisibility(View.VISIBLE);
			mButtonsLayout.setVisibility(View.GONE);
			mProgressBarLayout.setVisibility(View.VISIBLE);

			// When mProcessStatus is 0xE005 this is where fotaSend is called, which is why callers
			// set that value before asking for this stage.
			makeProgressBar(mFOTAProgressStatus);
			break;
		case Progress_Status.MSG_SOFTWARE_DOWNLOAD_INIT:
			mButtonsLayout.setVisibility(View.VISIBLE);
			mProgressBarLayout.setVisibility(View.GONE);
			mProgressText.setText(mContext.getString(R.string.update_process_content1));
			mProgressText.setTextColor(Color.parseColor("#505050"));
			mDownloadButton.setText(mContext.getString(R.string.download));
			break;
		case Progress_Status.MSG_SOFTWARE_COPY_TO_DEVICE_DONE:
			Intent data = new Intent();
			// Returns result 101 to the caller, the code used only for a completed copy.
			mActivity.setResult(101, data);
			mActivity.finish();
			break;
		default:
			Log.d(TAG, "current status: " + progressStatus);
			break;
		}
	}

	/**
	 * Update progress bar, percent of update, already downloaded of downloaded file
	 */
	private void updateProgressInformation(int progress) {
		mProgressBar.setProgress(progress);
		mDownloadedPercentage.setText(String.format(Locale.US, "%d%%", progress));

		// Scales the total by the percentage: 2,000,000 bytes at 45 gives 2,000,000 × 0.45 =
		// 900,000, shown in the same unit as the total.
		long progressSize = (long) (mBinarySize * ((double) progress * 0.01));

		String curValue = DeviceStubUtil.getUnitConvertedSize(mConvertedBinaryUnit, progressSize);
		mDownloadedFileSize.setText(String.format(Locale.US, "%s%s/%s%s", curValue, mConvertedBinaryUnit, mConvertedBinarySize, mConvertedBinaryUnit));
		Log.d(TAG, progress + "% , (" + curValue + "/" + mConvertedBinarySize + ")");
	}

	/**
	 * Posts the code to mEventHandler, so the action runs later on the looper the handler was
	 * created on, not inside the click.
	 */
	public void sendMessage(int msg) {
		mEventHandler.sendEmptyMessage(msg);
	}

	/**
	 * Created without a looper, so it is bound to the thread building the activity. Download acts
	 * on init and download-done only; later always finishes the activity, postponing or cancelling
	 * only when the stage is download done.
	 */
	private Handler mEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Button_Event_Id.DOWNLOAD_BUTTON_EVENT:
				if (mFOTAProgressStatus == Progress_Status.MSG_SOFTWARE_DOWNLOAD_INIT) {
					mFOTADialogManager.showSelectedDialog(startFOTADownloadProcess());
				} else if (mFOTAProgressStatus == Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE) {
					checkGearBatteryLevelAndStartCopyProcess();
				}
				break;
			case Button_Event_Id.LATER_BUTTON_EVENT:
				if (mFOTAProgressStatus == Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE) {
					int count = Util.getLaterButtonClickCount();
					Log.d(TAG, "current laterButtonClickCount: " + count);
					// With a limit of 3, counts 0, 1 and 2 postpone and store 1, 2 and 3; a click
					// at count 3 resets the process and marks it as closed on purpose.
					if (count >= MAX_CLICKABLE_COUNT_FOR_LATER_BUTTON) {
						Log.d(TAG, "Cancel button is clicked!!");
						FOTAMainManager.getInstance().initializeFOTAProcess();
						Util.setFOTAProcessIsIntentionallyClosed(true);
					} else {
						mFOTANotificationManager.showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_READY_TO_INSTALL);
						mActivity.setResult(102, new Intent());

						count++;
						Util.setLaterButtonClickCount(count);

						// Storing 0xE005 makes the next open of this screen land on the
						// download-done stage.
						Util.setFOTAStatus(0xE005);
					}
					new GsimLoggerUtil.Builder("FU02G")
								.setExtra(GsimFeatureList.FOTA_CLICKED_BUTTON[2])
								.buildAndSend();
				} else {
					new GsimLoggerUtil.Builder("FU01G")
								.setExtra(GsimFeatureList.FOTA_CLICKED_BUTTON[2])
								.buildAndSend();
				}
				mActivity.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * It starts download binary process.
	 *
	 * @return status code of download process
	 */
	public int startFOTADownloadProcess() {
		// Availability 1 with enough memory moves to download start and returns 0; a memory
		// failure returns 14, availability 2 returns 9, 3 returns 8, and any other value returns 0
		// with nothing changed. The caller passes the result to showSelectedDialog.
		int checkStatus = FOTAMainManager.getInstance().checkFOTADownloadingProcessIsAvailable();
		Log.d(TAG, "checkStatus: " + checkStatus);
		switch (checkStatus) {
		case 1:
			if (FOTAMainManager.getInstance().checkDeviceMemoryIsAvailable() != true) {
				return 14;
			}
			mFOTAProgressStatus = Progress_Status.MSG_SOFTWARE_DOWNLOAD_START;
			mFOTANotificationManager.showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_DOWNLOADING);
			updateCurrentView(mFOTAProgressStatus);
			break;
		case 2:
			return 9;
		case 3:
			return 8;
		default:
			break;
		}
		return 0;
	}

	@Override
	public void onDismissFOTADialog(int dialogIdx) {
		switch (dialogIdx) {
		case 1:
		case 6:
			updateCurrentView(Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE);
			break;
		case 9:
			mFOTADialogManager.showSelectedDialog(startFOTADownloadProcess());
			break;
		case 3:
			checkGearBatteryLevelAndStartCopyProcess();
			break;
		case 4:
			// The count is only read here. Three or more failures reset the process and close the
			// screen; otherwise 0xE008 is stored, so the next start shows dialog 4 again, while
			// the local 0xE005 keeps it from showing now.
			int failedCount = Util.getFailedToCopyCount();
			Log.d(TAG, "FAIL_TO_COPY_DIALOG - onDismissFOTADialog() - failedCount: " + failedCount);
			updateProgressInformation(0);
			mProcessStatus = 0xE005;
			if (failedCount >= 3) {
				FOTAMainManager.getInstance().initializeFOTAProcess();
				Util.setFOTAProcessIsIntentionallyClosed(true);
				mActivity.finish();
			} else {
				Util.setFOTAStatus(0xE008);
				updateCurrentView(Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE);
			}
			break;
		case 13:
			updateCurrentView(Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE);
			break;
		case 14:
			// Opens the system internal storage settings after dialog 14, the one returned when
			// device memory is short.
			Intent intent = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * It starts copying binary process.
	 */
	private void checkGearBatteryLevelAndStartCopyProcess() {
		// Availability 1 shows the copying notification, sets 0xE005 and enters the copy stage,
		// which calls fotaSend. 4, 5 and 6 show dialogs 3, 13 and 1 and fall back to download
		// done, and other values do nothing.
		int status = FOTAMainManager.getInstance().checkFOTACopyingProcessIsAvailable();
		Log.d(TAG, "checkGearBatteryLevelAndStartCopyProcess() - status: " + status);
		switch (status) {
		case 1:
			mFOTANotificationManager.showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_COPYING);
			mProcessStatus = 0xE005;
			updateCurrentView(Progress_Status.MSG_SOFTWARE_COPY_TO_DEVICE_START);
			break;
		case 4:
			mFOTADialogManager.showSelectedDialog(3);
			updateCurrentView(Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE);
			break;
		case 5:
			mFOTADialogManager.showSelectedDialog(13);
			updateCurrentView(Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE);
			break;
		case 6:
			mFOTADialogManager.showSelectedDialog(1);
			updateCurrentView(Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE);
		default:
			break;
		}
	}

	@Override
	public void onCancelFOTADialog(int dialogIdx) {
		// Cancelling dialog 14 returns to the init stage so the download can be tried again;
		// cancelling dialog 3 returns to download done; other dialogs need no handling on cancel.
		switch (dialogIdx) {
		case 14:
			Log.d(TAG, "onCancelFOTADialog() - DEVICE_NOT_ENOUGH_SPACE_DIALOG");
			updateCurrentView(Progress_Status.MSG_SOFTWARE_DOWNLOAD_INIT);
			break;
		case 3:
			Log.d(TAG, "onCancelFOTADialog() - NOT_COUPLED_DIALOG");
			updateCurrentView(Progress_Status.MSG_SOFTWARE_DOWNLOAD_DONE);
			break;
		default:
			break;
		}
	}
}
