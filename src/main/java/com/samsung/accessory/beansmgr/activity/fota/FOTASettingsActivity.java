/*
 * Shows the accessory's software-update settings: the last version-check date, the current device
 * software version, a manual-check row with an update badge and an auto-download switch. A click
 * on the manual row is posted to mEventHandler, which runs startFOTAProcess and passes its result
 * code to the dialog manager as the dialog to show. When startFOTAProcess starts
 * FOTAUpdateIntentService, the replies arrive in onReceiveResult, first a size and then a version
 * result. mIsFOTAIntentServiceRunning blocks overlapping requests, and mCurFOTAStatus caches the
 * status read in onStart and refreshed by broadcasts. The broadcast receiver is registered in
 * onResume and removed in onPause, while mCMHandler lives from onCreateView to onDestroy.
 */
package com.samsung.accessory.beansmgr.activity.fota;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.service.FOTAUpdateIntentService;
import com.samsung.accessory.beans.service.IBTRemoteService;
import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsBaseFragment;
import com.samsung.accessory.beansmgr.apk.update.util.StubUtil;
import com.samsung.accessory.beansmgr.device.update.util.DeviceStubUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rentevik.RenteVikUtil;

/**
 * Acts as its own dialog listener and service-result receiver, so dialog ids and service responses
 * both come back into this fragment.
 */
public class FOTASettingsActivity extends SettingsBaseFragment implements IFOTADialogManagerListener, FOTAIntentServiceResultReceiver.ResultReceiver {

	public static final String TAG = "Beans_FOTASettingsActivity";

	/**
	 * Values used as Message.what for mEventHandler.
	 */
	private interface Button_Event_Id {
		public static final int MANUAL_DOWNLOAD_BUTTON_EVENT = 1;
		public static final int AUTO_DOWNLOAD_BUTTON_EVENT = 2;
	}

	/**
	 * Click events are posted here rather than handled inline, so the work runs on a later pass of
	 * the looper this handler was built on.
	 */
	private Handler mEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Button_Event_Id.AUTO_DOWNLOAD_BUTTON_EVENT:
					// Auto-download logs mode index 1 and manual logs index 0; the switch listener
					// saves the auto-download preference itself, so this branch only logs.
					new GsimLoggerUtil.Builder("FU05G").setExtra(GsimFeatureList.FOTA_OPERATION_MODE[1]).buildAndSend();
					break;
				case Button_Event_Id.MANUAL_DOWNLOAD_BUTTON_EVENT:
					mFOTADialogManager.showSelectedDialog(startFOTAProcess());
					new GsimLoggerUtil.Builder("FU05G").setExtra(GsimFeatureList.FOTA_OPERATION_MODE[0]).buildAndSend();
					break;
				default:
					break;
			}
		}
	};

	private Context mContext;
	private Activity mActivity;
	private View mView;

	private TextView mBadgeForNotification;
	private LinearLayout mDownloadUpdatesManuallyLayout;
	private TextView mDownloadUpdateLastCheckedOnContent;
	private TextView mDownloadUpdateSWVersionInfoContent;
	private TextView mDownloadUpdateManuallyContent;

	/**
	 * Set true when a service request is sent; cleared when a result arrives, when dialog 2 is
	 * cancelled, and on every onResume.
	 */
	private boolean mIsFOTAIntentServiceRunning;
	private FOTADialogManager mFOTADialogManager;
	private FOTANotificationManager mFOTANotificationManager;
	private FOTAMainManager mFOTAMainManager;
	private FOTAIntentServiceResultReceiver mFOTAResultReceiver;
	/**
	 * Snapshot of Util.getFOTAStatus taken in onStart and refreshed by the AVAILABLE, DOWNLOADED
	 * and INIT broadcasts; startFOTAProcess and onReceiveResult read this copy.
	 */
	private int mCurFOTAStatus;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		// Kept for starting the progress screen and for setting the result and finishing the host.
		mActivity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()");
		mView = inflater.inflate(R.layout.activity_fota_settings, container,
				false);
		// Removed again in onDestroy, so connection callbacks keep arriving after the view is
		// gone; mCMHandler checks getActivity for that reason.
		MainTabActivity.getInstance()
				.addCMHandler(mCMHandler);

		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart()");

		// Views, managers and listeners are all rebuilt on each start, so a new dialog manager and
		// result receiver replace the earlier ones.
		mDownloadUpdatesManuallyLayout = (LinearLayout) mView.findViewById(R.id.download_updates_manually_layout);

		mFOTADialogManager = new FOTADialogManager(mActivity);
		mFOTADialogManager.setListener(this);
		mFOTAResultReceiver = new FOTAIntentServiceResultReceiver(new Handler());
		mFOTAResultReceiver.setResultReceiver(this);
		mFOTANotificationManager = FOTANotificationManager.getInstance();
		mFOTAMainManager = FOTAMainManager.getInstance();
		mCurFOTAStatus = Util.getFOTAStatus();

		Log.d(TAG, String.format(Locale.US , "mCurFOTAStatus: 0x%X", mCurFOTAStatus));

		mDownloadUpdateManuallyContent = (TextView) mView.findViewById(R.id.download_updates_manually_content);
		// China builds show different text for the manual row.
		if (StubUtil.isChina() || Utilities.isChinaModel()) {
			mDownloadUpdateManuallyContent.setText(mContext.getString(R.string.download_update_manually_content2_for_china));
		}
		mDownloadUpdateLastCheckedOnContent = (TextView) mView.findViewById(R.id.download_update_last_checked_on_content);
		mDownloadUpdateSWVersionInfoContent = (TextView) mView.findViewById(R.id.download_update_cur_sw_version_info_content);

		// These texts must be filled before setBadgeForNotification, which reads them back into
		// the TalkBack description.
		updateLastVersionCheckTimeText();
		updateCurSWVersionText();
		mDownloadUpdatesManuallyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(Button_Event_Id.MANUAL_DOWNLOAD_BUTTON_EVENT);
			}
		});

		LinearLayout downloadUpdateAutomaticallyLayout = (LinearLayout) mView.findViewById(R.id.download_updates_automatically_layout);
		final Switch downloadUpdateAutomaticallySwitch = (Switch) mView.findViewById(R.id.auto_update_enable_switch);

		Drawable thumbDrawable = Util.getDrawable(R.drawable.manager_switch_custom_thumb);
		// The initial state is set before the listener is attached, so loading the saved value
		// neither logs nor writes the preference again.
		downloadUpdateAutomaticallySwitch.setChecked(Util.getDownloadUpdateAutomatically());
		downloadUpdateAutomaticallySwitch.setThumbDrawable(thumbDrawable);
		downloadUpdateAutomaticallySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d(TAG, "onCheckedChanged - " + isChecked);
				sendMessage(Button_Event_Id.AUTO_DOWNLOAD_BUTTON_EVENT);
				Util.setDownloadUpdateAutomatically(isChecked);
			}
		});

		// A row click only flips the switch, and the flip fires the listener above, so row and
		// switch share one path.
		downloadUpdateAutomaticallyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checked = downloadUpdateAutomaticallySwitch.isChecked();
				downloadUpdateAutomaticallySwitch.setChecked(!checked);
			}
		});
		mBadgeForNotification = (TextView) mView.findViewById(R.id.badge_notification);
		setBadgeForNotification();

		// With TalkBack on, the switch cannot take focus or clicks, leaving the row as the single
		// target that toggles it.
		if (Util.isTalkBackEnabled()) {
			downloadUpdateAutomaticallySwitch.setFocusable(false);
			downloadUpdateAutomaticallySwitch.setClickable(false);
		} else {
			downloadUpdateAutomaticallySwitch.setFocusable(true);
			downloadUpdateAutomaticallySwitch.setClickable(true);
		}
	}

	@Override
	protected void customizeActionBar() {
		mActionBarHelper.setActionBarTitle(R.string.device_sw_update_title);
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.i(TAG, "onResume()");

		// Registered here and unregistered in onPause, so status broadcasts are handled only while
		// the screen is in front.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_AVAILABLE");
		filter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADED");
		filter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_DONE");
		filter.addAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_INIT");
		Log.d(TAG, "FOTAMainManager - registerResultListener");
		mContext.registerReceiver(mFOTAResultBroadcastReceiver, filter, null, null);

		// Resetting here means a request left unanswered before a pause no longer blocks a new
		// manual check.
		mIsFOTAIntentServiceRunning = false;
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView()");
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop()");
		super.onStop();
	}

	@Override
	public void onPause() {

		Log.i(TAG, "onPause()");
		if (mFOTAResultBroadcastReceiver != null) {
			Log.d(TAG, "unregisterReceiver - mFOTAResultBroadcastReceiver");
			mContext.unregisterReceiver(mFOTAResultBroadcastReceiver);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (MainTabActivity.getInstance() != null) {
			MainTabActivity.getInstance()
					.removeCMHandler(mCMHandler);
		}
		super.onDestroy();
	}

	private void sendMessage(int event) {
		mEventHandler.sendEmptyMessage(event);
	}

	/**
	 * A stored time of 0 or less means no check yet, and the text keeps its layout default;
	 * otherwise the label, a space and the date in short default-locale format are shown.
	 */
	private void updateLastVersionCheckTimeText() {
		DateFormat createdDateFormat;
		String createdDate;
		String createdContent;
		long lastManualUpdateVersionCheckTime = Util.getLastManualUpdateVersionCheckTime();

		if (lastManualUpdateVersionCheckTime > 0) {
			createdDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

			createdDate = createdDateFormat.format(new Date(lastManualUpdateVersionCheckTime));
			createdContent = mContext.getString(R.string.download_update_last_checked_on) + " " + createdDate;

			mDownloadUpdateLastCheckedOnContent.setText(createdContent);
		}
	}

	private void updateCurSWVersionText() {
		// The text "null" marks "no answer" when the remote service is missing or the call throws.
		String deviceSWVersion = "null";

		IBTRemoteService mRemoteService = ApplicationClass.getRemoteService();
		if (mRemoteService != null) {
			try {
				deviceSWVersion = mRemoteService.getDeviceVersion();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Falls back to the last stored version, and hides the row entirely when that is null too.
		if ("null".equals(deviceSWVersion)) {
			deviceSWVersion = Util.getLastDeviceSwVersion(mContext);
			if (deviceSWVersion == null) {
				mDownloadUpdateSWVersionInfoContent.setVisibility(View.GONE);
				return;
			}
		}

		String swVersionText = mContext.getString(R.string.download_update_manually_software_version) + ": " + deviceSWVersion;
		mDownloadUpdateSWVersionInfoContent.setText(swVersionText);
	}

	/**
	 * INVISIBLE rather than GONE keeps the badge's space so the row layout does not shift.
	 */
	private void setBadgeForNotification() {
		if (mFOTAMainManager.checkBadgeForNotification()) {
			mBadgeForNotification.setVisibility(View.VISIBLE);
			if (Util.isTalkBackEnabled()) {
				// Reads the label, last-checked, version and manual texts plus the
				// update-available string, joined with ", ", as one spoken description.
				String mDownloadUpdateManuallyContentDescription = mContext
						.getString(R.string.download_update_manually)
						+ ", "
						+ mDownloadUpdateLastCheckedOnContent.getText()
						+ ", "
						+ mDownloadUpdateSWVersionInfoContent.getText()
						+ ", "
						+ mDownloadUpdateManuallyContent.getText()
						+ ", "
						+ mContext.getString(R.string.software_updates_are_available);
				mDownloadUpdatesManuallyLayout.setContentDescription(mDownloadUpdateManuallyContentDescription);
			}
		} else {
			mBadgeForNotification.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns a dialog id for showSelectedDialog, or 0 when the service is busy or the progress
	 * screen was opened directly. Return 3 (not connected) links to onDismissFOTADialog, which
	 * retries this method; 15 leads to the progress screen with 57351; 2 means a size request was
	 * sent, and cancelling that dialog clears the busy flag.
	 */
	private int startFOTAProcess() {
		if (mIsFOTAIntentServiceRunning) {
			Log.d(TAG, "FOTA Intent Service is running");

			return 0;
		}

		int checkStatus = mFOTAMainManager.checkFOTADownloadingProcessIsAvailable();
		int resultCode = 0;

		Log.d(TAG, "checkStatus: " + checkStatus);

		// checkStatus 2 gives dialog 5; values other than 1 and 2 give 0.
		switch (checkStatus) {
			case 1:
				int status = mCurFOTAStatus;
				int failedCount = Util.getFailedToCopyCount();

				Log.d(TAG, String.format(Locale.US , "getFOTAStatus: 0x%X , failedCount: %d"
						, status
						, failedCount));
				// Status 57350 or 57347 with the device connected opens the progress screen with
				// that status; without a connection the exceptional-status check runs and dialog
				// 15 is returned.
				if (status == 57350 || status == 57347) {
					if (!mFOTAMainManager.checkBTConnectionAndCoupled()) {
						Log.d(TAG, "exceptional case - Device was shut down abnormally.");
						mFOTAMainManager.checkFOTAExceptionalStatus();
						resultCode = 15;
						break;
					}
					mFOTAMainManager.startProgressActivity(mActivity, status);
					return 0;
				} else if (!mFOTAMainManager.checkBTConnectionAndCoupled()) {
					return 3;
				} else if (failedCount > 0 || status == 57352) {
					resultCode = 15;
					break;
				}

				// 1 starts the size request and returns 2; 2 only logs and returns 0; 3 returns
				// 12, the same dialog onReceiveResult shows for an oversized binary.
				int updatableDeviceVersion = mFOTAMainManager.checkFOTAUpdatableDeviceVersion();
				switch (updatableDeviceVersion) {
					case 1:
						mFOTANotificationManager.showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_CHECKING);
						startDeviceSwManagerIntentService(FOTAUpdateIntentService.Request_Type.REQUEST_DEVICE_SW_SIZE);
						resultCode = 2;
						break;
					case 2:
						Log.d(TAG, "Device FW REMAP is needed!");
						break;
					case 3:
						resultCode = 12;
						break;
					default:
						break;
				}
				break;
			case 2:
				resultCode = 5;
				break;
			default:
				break;
		}

		return resultCode;
	}

	/**
	 * Rebuilds the result receiver if it is missing, then marks the service busy before sending
	 * the receiver and mode as extras.
	 */
	private void startDeviceSwManagerIntentService(int mode) {
		int requestMode = mode;

		if (mFOTAResultReceiver == null) {
			mFOTAResultReceiver = new FOTAIntentServiceResultReceiver(new Handler());
			mFOTAResultReceiver.setResultReceiver(this);
		}

		mIsFOTAIntentServiceRunning = true;
		Log.d(TAG, String.format(Locale.US , "startIntentService: 0x%X", requestMode));

		Intent intent = new Intent(mContext, FOTAUpdateIntentService.class);
		intent.putExtra("FOTAUpdateIntentService.Messenger", mFOTAResultReceiver);
		intent.putExtra("requestType", requestMode);
		RenteVikUtil.startService(mContext, intent);
	}

	// from FOTAIntentServiceResultReceiver.ResultReceiver interface
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		// Cleared first; a chained version request below sets it again.
		mIsFOTAIntentServiceRunning = false;
		long binarySize = 0;
		int nextStep = 1; // 1: open the progress screen, otherwise: show the update check notification

		Log.d(TAG, String.format(Locale.US , "onReceiveResult() - resultCode: 0x%X", resultCode));
		switch (resultCode) {
			// Example: a size of 150000000 is within 209715200 (200 × 1024 × 1024) and triggers
			// the version request; 300000000 shows dialog 12; 0 or less just closes the dialog.
			case FOTAUpdateIntentService.Response_Type.RESPONSE_DEVICE_SW_SIZE:
				binarySize = resultData.getLong("resultData");
				Log.d(TAG, "Response_Type.RESPONSE_DEVICE_SW_SIZE - binarySize: " + binarySize);

				if (binarySize > 0) {
					if (binarySize <= 209715200L) {
						nextStep = 1;
						startDeviceSwManagerIntentService(FOTAUpdateIntentService.Request_Type.REQUEST_DEVICE_SW_VERSION);
					} else {
						nextStep = 2;
						mFOTADialogManager.showSelectedDialog(12);
					}
				} else {
					nextStep = 2;
					mFOTADialogManager.closeDialog();
				}

				break;
			case FOTAUpdateIntentService.Response_Type.RESPONSE_DEVICE_SW_VERSION:
				// The check time is stored as "now" before the stored server versions are
				// compared, and the text is refreshed at the end of this case.
				mFOTADialogManager.closeDialog();
				int serverResponseType = resultData.getInt("resultData");
				Util.setLastManualUpdateVersionCheckTime(Calendar.getInstance().getTimeInMillis());

				String storedCurServerVersion = Util.getCurDeviceSWVersionInfoInServer();
				String storedServerVersion = Util.getLatestDeviceSWVersionInfo();

				Log.d(TAG, "storedServerVersion: " + storedServerVersion + " , storedCurServerVersion: " + storedCurServerVersion);

				if (serverResponseType == FOTAUpdateIntentService.Response_Type.RESPONSE_OK) {
					Log.d(TAG, "FOTAUpdateIntentService.Response_Type.RESPONSE_OK");

					// If the stored versions count as latest, nextStep stays 1 and the tail opens
					// the progress screen with 57344; status 57349 first resets the FOTA process.
					if (DeviceStubUtil.isLatestSWVersion(storedServerVersion, storedCurServerVersion)) {
						if (mCurFOTAStatus == 57349) {
							Log.i(TAG, "Exceptional case: You're having a previous FOTA binary. Now, new version is release in server!");
							mFOTAMainManager.initializeFOTAProcess();
						}
					} else {
						// When the DNS flag is false, the process was closed on purpose and status
						// is 57349 with a size from 1 to 209715200, the progress screen opens with
						// 57349 and both flags flip; break then skips the tail and the text
						// refresh.
						if (!Util.getHomeSwUpdateDNSValue()) {
							Log.d(TAG, "Util.getHomeSwUpdateDNSValue() is false");
							if (Util.getFOTAProcessIsIntentionallyClosed()) {
								Log.d(TAG, "Util.getFOTAProcessIsIntentionallyClosed() is true");

								if (mCurFOTAStatus == 57349) {
									long downloadSize = Util.getLatestSWVersionDownloadSize();
									if (downloadSize > 0 && downloadSize <= 209715200L) {
										Log.i(TAG, "But, FOTA status is UPDATE_READY_TO_INSTALL");
										nextStep = 1;
										mFOTAMainManager.startProgressActivity(mActivity, 57349);
										Util.setHomeSwUpdateDNSValue(true);
										Util.setFOTAProcessIsIntentionallyClosed(false);
										break;
									}
									nextStep = 2;
								} else {
									Log.d(TAG, "mCurFOTAStatus != Notification_Id.UPDATE_READY_TO_INSTALL");
								}
							}
						} else {
							// A true DNS flag leads to the UPDATE_CANCELED notification.
							nextStep = 2;
						}
					}

				} else { // Fail handling
					Log.d(TAG, "FOTAUpdateIntentService.Response_Type.RESPONSE_FAIL");
					// On failure the same 57349 size rule applies; otherwise a false DNS flag
					// shows dialog 7 and the cancel notification, while a true flag leaves
					// nextStep at 1 and opens the progress screen with 57344.
					if (mCurFOTAStatus == 57349) {
						long downloadSize = Util.getLatestSWVersionDownloadSize();
						if (downloadSize > 0 && downloadSize <= 209715200L) {
							Log.i(TAG, "But, FOTA status is UPDATE_READY_TO_INSTALL");
							nextStep = 1;
							mFOTAMainManager.startProgressActivity(mActivity, 57349);
							Util.setHomeSwUpdateDNSValue(true);
							Util.setFOTAProcessIsIntentionallyClosed(false);
							break;
						}
						nextStep = 2;
					} else if (!Util.getHomeSwUpdateDNSValue()) {
						nextStep = 2;
						mFOTADialogManager.showSelectedDialog(7);
					}
				}

				if (nextStep == 1) {
					mFOTAMainManager.startProgressActivity(mActivity, 57344);
				} else {
					mFOTANotificationManager.showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_CANCELED);
				}
				updateLastVersionCheckTimeText();


				break;
			// The toast uses the application context, so it does not depend on this fragment's
			// host.
			case FOTAUpdateIntentService.Response_Type.RESPONSE_DEVICE_SW_DOWNLOAD_FAIL:
				Log.d(TAG, "RESPONSE_DEVICE_SW_DOWNLOAD_FAIL");
				mFOTANotificationManager.showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_CANCELED);
				mFOTADialogManager.closeDialog();
				Toast.makeText(ApplicationClass.getContext(), "FOTA Binary is not available!!", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}

	// from IFOTADialogManagerListener interface
	@Override
	public void onDismissFOTADialog(int requestId) {
		// Dismissing dialog 15 opens the progress screen with 57351; dismissing dialog 3 reruns
		// startFOTAProcess and shows whatever dialog it returns, so the user can retry after
		// reconnecting.
		int requestDialogId = requestId;

		Log.d(TAG, "onDismissFOTADialog: " + requestDialogId);
		switch (requestDialogId) {
			case 15:
				mFOTAMainManager.startProgressActivity(mActivity, 57351);
				break;

			case 3:
				mFOTADialogManager.showSelectedDialog(startFOTAProcess());
				break;
		}
	}

	// from IFOTADialogManagerListener interface
	@Override
	public void onCancelFOTADialog(int requestId) {
		int requestDialogId = requestId;

		Log.d(TAG, "onCancelFOTADialog: " + requestDialogId);
		// Only dialog 2, the size-check wait, is handled: cancelling it lets a new manual check
		// start, though the service call itself is not stopped here.
		switch (requestDialogId) {
			case 2:
				mIsFOTAIntentServiceRunning = false;
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult - requestCode: " + requestCode + " , resultCode: " + resultCode);
		// A child started with request code 100 that returns 101 makes the host return 101 and
		// finish, the same exit the DONE broadcast takes.
		if (requestCode == 100) {
			if (resultCode == 101) {
				mActivity.setResult(101, new Intent());
				mActivity.finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private final BroadcastReceiver mFOTAResultBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions without a case keep messageType -1 and fall through both switches doing
			// nothing.
			String inAction = intent.getAction();
			if (inAction == null) {
				return;
			}

			Log.d(TAG, "mFOTAResultBroadcastReceiver - action:" + inAction);

			int messageType = -1;
			switch (inAction) {
				case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_AVAILABLE":
					messageType = 0;
					break;
				case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADED":
					messageType = 1;
					break;
				case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_DONE":
					messageType = 3;
					break;
				case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_INIT":
					messageType = 2;
					break;
			}

			switch (messageType) {
				case 0:
				case 1:
				case 2:
					setBadgeForNotification();
					mCurFOTAStatus = Util.getFOTAStatus();
					break;
				// After the badge refresh the host returns 101 and finishes, so status is not
				// reread in this case.
				case 3:
					setBadgeForNotification();
					mActivity.setResult(101, new Intent());
					mActivity.finish();
					break;
			}
		}
	};

	private final Handler mCMHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Log.d(TAG, "mCMHandler, msg=" + msg.what);

			// After detach, getActivity is null and messages are only logged, because this handler
			// stays registered until onDestroy.
			if (getActivity() != null) {
				switch (msg.what) {
					// Each of the three connection callbacks only refreshes the badge.
					case ServiceCallBack.CB_SPP_NONE:
						Log.d(TAG, "mCMHandler CB_SPP_NONE");
						setBadgeForNotification();
						break;
					case ServiceCallBack.CB_SPP_CONNECTED:
						Log.d(TAG, "mCMHandler CB_SPP_CONNECTED");
						setBadgeForNotification();
						break;
					case ServiceCallBack.CB_CHANGE_COUPLED_STATUS:
						Log.d(TAG, "mCMHandler CB_CHANGE_COUPLED_STATUS");
						setBadgeForNotification();
						break;
					default:
						Log.d(TAG, "unknown message");
						break;
				}
			} else {
				Log.d(TAG, "Activity is NULL");
			}
		}
	};
}
