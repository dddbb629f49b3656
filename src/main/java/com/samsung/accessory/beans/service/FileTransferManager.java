/*
 * Runs the service-side bookkeeping for sending music files to a connected accessory. It reads
 * progress from the FileTransferState table and drives the transfer notifications, while
 * subclasses supply the transfer itself through start, cancel, resumeLater, getPercent and
 * sendMessage. performSend prepares the waiting list and then calls start. Subclasses update
 * mSendFilesState, mSendingPosition and mSendingFilepath, and the getters and notifications read
 * them back. Progress is shown under notification_ongoing, which is also the foreground
 * notification, and results are shown under notification_alert. Every result notification first
 * closes the progress one, and showing progress first cancels any result notification, so the two
 * never appear together.
 */
package com.samsung.accessory.beans.service;

import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.samsung.accessory.beans.spp.SppMessage;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.MusicTryAgainPopupActivity;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicFileManagerActivity;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicTransferModeSelectActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.transfer.MusicFileTransferDB;
import com.samsung.accessory.beansmgr.activity.music.transfer.MusicTransferActivity;
import com.samsung.accessory.beansmgr.activity.music.transfer.MusicTransferWaitingListActivity;
import com.samsung.accessory.beansmgr.activity.music.transfer.WaitingListHelper;

import java.io.File;
import java.util.Locale;

import rentevik.RenteVikUtil;

public abstract class FileTransferManager {

	public static final String TAG = "Beans_FileTransferManager";

	/**
	 * Message codes for the abstract sendMessage overloads. How each code is handled is decided by
	 * the subclass.
	 */
	public static final int MSG_FTM_TRANSFER_START = 0;
	public static final int MSG_FTM_TRANSFER_NEXT = 1;
	public static final int MSG_FTM_TRANSFER_SENT = 2;
	public static final int MSG_FTM_TRANSFER_FAILED = 3;
	public static final int MSG_FTM_TRANSFER_CANCEL = 4;
	public static final int MSG_FTM_TRANSFER_OTG_DISCONNECTED = 5;
	public static final int MSG_FTM_TRANSFER_RESUME_LATER = 6;
	public static final int MSG_FTM_TRANSFER_COMPLETE = 11;
	public static final int MSG_FTM_TRANSFER_COMPLETE_WITH_FAILURE = 12;

	public static final int MSG_SHOW_MUSIC_TRANSFER = 100;

	/**
	 * Intent actions. Notification taps carry some of them to MainService, and updateDialog
	 * broadcasts ACTION_DIALOG_UPDATE.
	 */
	public static final String ACTION_SHOW_MUSIC_TRANSFER = "com.samsung.accessory.beans.service.action_show_music_transfer";
	public static final String ACTION_SHOW_MUSIC_FILE_MANAGER = "com.samsung.accessory.beans.service.action_show_music_file_manager";
	public static final String ACTION_ONCLICK_RETRY_POPUP = "com.samsung.accessory.beans.service.action_onclick_retry_popup";
	public static final String ACTION_ONCLICK_CANCEL_NOTY = "com.samsung.accessory.beans.service.action_onclick_cancel_noty";
	public static final String ACTION_DIALOG_CANCELED = "com.samsung.accessory.beans.service.action_dialog_canceled";
	public static final String ACTION_DIALOG_CLOSE = "com.samsung.accessory.beans.service.action_dialog_close";
	public static final String ACTION_DIALOG_UPDATE = "com.samsung.accessory.beans.service.action_dialog_update";
	public static final String ACTION_DIALOG_OTG_DISCONNECTED = "com.samsung.accessory.beans.service.action_dialog_disconnected";

	/**
	 * Holds one of the SAMusicTransferState values. isOnSending treats IDLE, COMPLETED, CANCELED
	 * and FAILED as finished and every other value as in progress.
	 */
	protected int mSendFilesState = SAMusicTransferState.IDLE;

	/**
	 * Appears as the first number in the progress text "(position/total)".
	 */
	protected int mSendingPosition;
	/**
	 * An empty string means no file is current, and getSendingFile then returns "".
	 */
	protected String mSendingFilepath = "";

	/**
	 * Kept between progress updates so that each update edits the same builder.
	 * closeSendingNotification sets it to null, so the next progress call builds a fresh one.
	 */
	protected Builder mSendingNotiBuilder = null;

	/**
	 * Becomes true once startForeground has posted the progress notification. Later updates then
	 * go through notify with the same id.
	 */
	protected boolean mBindedToNotification = false;
	/**
	 * Cached copy of the never-transfer preference. performSend clears both the copy and the
	 * stored preference.
	 */
	protected boolean mNeverTransferTracks = true;

	protected Service mService;
	/**
	 * The constructor assigns mNotifyManager and mNotificationManager the same system
	 * NotificationManager.
	 */
	protected NotificationManager mNotifyManager;
	protected NotificationManager mNotificationManager;

	/**
	 * The values do not follow the order of the flow: PREPAREING is 7, and 6 is not used.
	 */
	public interface SAMusicTransferState {
		public static final int IDLE = 1;
		public static final int SENDING = 2;
		public static final int SENT = 3;
		public static final int COMPLETED = 4;
		public static final int CANCELED = 5;
		public static final int FAILED = 8;
		public static final int INIT_FAILED = 9;
		public static final int PLAYLISTS_CHECK = 10;
		public static final int DUPLICATE = 11;
		public static final int PREPAREING = 7;
	}

	/**
	 * Calling closeSendingNotification here means a new manager begins with the service out of the
	 * foreground and with no progress notification showing.
	 */
	FileTransferManager(Service service) {
		mService = service;

		mNotifyManager = (NotificationManager) mService
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager = mNotifyManager;

		mNeverTransferTracks = MusicFwPreference.getNeverTransferTracks(mService);
		closeSendingNotification();
	}

	protected abstract void handleSPPMessage(SppMessage sppMgs);

	/**
	 * The base class always reports false, and subclasses may override this.
	 */
	public boolean isRunning() {
		return false;
	}

	public void destroy() {
		closeSendingNotification();
	}

	/**
	 * Returns the lowest "no" among rows in the 'waiting' state, or -1 when none are waiting. Each
	 * query method in this class opens its own connection and closes both cursor and connection
	 * before it returns.
	 */
	protected int getNextItemNo() {
		MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService);

		String string = String.format(Locale.US,
				"SELECT no FROM %s WHERE state='waiting' ORDER BY no LIMIT 1;",
				"FileTransferState");

		Cursor cursor = db.rawQuery(string, null);
		int no = -1;
		if (cursor.moveToNext()) {
			no = cursor.getInt(0);
		}
		cursor.close();
		db.disconnect();
		return no;
	}

	/**
	 * Returns null when no row has this number. The number is formatted with %d, so only an
	 * integer reaches the SQL.
	 */
	protected String getFilepathByNo(int no) {
		String filepath = null;
		MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService);

		String string = String
				.format(Locale.US,
						"SELECT filename FROM %s WHERE no=%d;",
						"FileTransferState", no);

		Cursor cursor = db.rawQuery(string, null);
		if (cursor.moveToNext()) {
			filepath = cursor.getString(0);
		}

		cursor.close();
		db.disconnect();
		return filepath;
	}

	public boolean isOnSending() {
		// For example, SENDING, SENT, DUPLICATE, PLAYLISTS_CHECK, PREPAREING and INIT_FAILED all
		// return true here.
		if (mSendFilesState != SAMusicTransferState.IDLE
				&& mSendFilesState != SAMusicTransferState.COMPLETED
				&& mSendFilesState != SAMusicTransferState.CANCELED
				&& mSendFilesState != SAMusicTransferState.FAILED) {
			return true;
		} else {
			return false;
		}
	}

	public int getSendFilesState() {
		return mSendFilesState;
	}

	public int getSendingPosition() {
		return mSendingPosition;
	}

	/**
	 * Counts rows that are neither 'waiting' nor 'sending'. With 3 sent, 1 failed, 1 sending and 5
	 * waiting, the result is 4. An empty table gives 0.
	 */
	public int getProcessedFileCount() {
		MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService);
		String query = String.format(Locale.US, "SELECT COUNT(*) FROM %s WHERE state != 'waiting' AND state != 'sending'", "FileTransferState");
		Cursor cursor = db.rawQuery(query, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}

		cursor.close();
		db.disconnect();

		return count;
	}

	/**
	 * Returns only the last path component, so "/sdcard/Music/a.mp3" becomes "a.mp3".
	 */
	public String getSendingFile() {
		String ret = "";
		if (mSendingFilepath.length() > 0) {
			ret = new File(mSendingFilepath).getName();
		}
		return ret;
	}

	/**
	 * Counts every row whatever its state, so this is the total used in "(position/total)".
	 */
	public int getSendFilesTotalCount() {
		MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService);
		String query = String.format(Locale.US, "SELECT COUNT(*) FROM %s;",
				"FileTransferState");
		Cursor cursor = db.rawQuery(query, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}

		cursor.close();
		db.disconnect();

		return count;
	}

	protected int getSentFileCount() {
		MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService);
		String query = String
				.format(Locale.US,
						"SELECT COUNT(*) FROM %s WHERE state='sent';",
						"FileTransferState");
		Cursor cursor = db.rawQuery(query, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}

		cursor.close();
		db.disconnect();
		return count;
	}

	protected int getFailedFileCount() {
		MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService);
		String query = String
				.format(Locale.US,
						"SELECT COUNT(*) FROM %s WHERE state='failed';",
						"FileTransferState");
		Cursor cursor = db.rawQuery(query, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}

		cursor.close();
		db.disconnect();
		return count;
	}

	protected void updateDialog() {
		Intent intent = new Intent(ACTION_DIALOG_UPDATE);
		// The broadcast reaches only receivers that hold the named signature permission.
		mService.sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
	}

	/**
	 * Clears the never-transfer flag on the first send, fills the waiting list through
	 * WaitingListHelper, then hands control to the subclass's start().
	 */
	public void performSend() {
		if (mNeverTransferTracks) {
			MusicFwPreference.setNeverTransferTracks(mService, false);
			mNeverTransferTracks = false;
		}
		WaitingListHelper.prepareData(mService);

		start();
	}

	public void cancelSendFiles() {
		cancel();
	}

	public void resumeLaterSendFiles() {
		resumeLater();
	}

	public void showMusicTransfer() {
		Log.d(TAG, "showMusicTransfer()");

		Intent intent = new Intent(mService, MusicTransferActivity.class);
		MusicFwUiUtil.startActivity(mService, intent);
	}

	public void startMusicFileManager() {
		Log.d(TAG, "startMusicFileManager()");

		MusicFileManagerActivity.requestStartMusicFileManagerActivity(mService);
	}

	public void onClickRetryPopup() {
		Log.d(TAG, "onClickRetryPopup()");
		// The cast requires mService to be a MainService; any other Service throws
		// ClassCastException. The popup opens only while OTG is connected, and otherwise the tap
		// is only logged.
		boolean otgConnected = ((MainService) mService).isOTGConnected();
		if (otgConnected) {
			Intent intent = new Intent(mService, MusicTryAgainPopupActivity.class);
			MusicFwUiUtil.startActivity(mService, intent);
		} else {
			Log.d(TAG, "Ignored");
		}
	}

	public void startWaitingList() {
		Log.d(TAG, "startWaitingList()");

		Intent intent = new Intent(mService, MusicTransferWaitingListActivity.class);
		MusicFwUiUtil.startActivity(mService, intent);
	}

	public void startTransferIntro() {
		Log.d(TAG, "startTransferIntro()");
		Intent intent = new Intent(mService, MusicTransferModeSelectActivity.class);
		// With CLEAR_TOP plus SINGLE_TOP, an instance already on the task stack is brought forward
		// and the activities above it are removed, instead of a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		MusicFwUiUtil.startActivity(mService, intent);
	}

	/**
	 * Collects position, the total row count and the subclass's percent, and passes them to the
	 * private builder. showProceedingNotification does the same thing.
	 */
	protected void showSendingNotification(boolean updateBubble) {
		int position = getSendingPosition();
		int total = getSendFilesTotalCount();
		int percent = getPercent();

		showSendingNotification(updateBubble, position, total, percent);
	}

	protected abstract int getPercent();

	protected void showProceedingNotification(boolean updateBubble) {
		int position = getSendingPosition();
		int total = getSendFilesTotalCount();
		int percent = getPercent();

		showSendingNotification(updateBubble, position, total, percent);
	}

	/**
	 * With position 3, total 10, file "a.mp3" and percent 42, the notification text is "(3/10)
	 * a.mp3" and the info is "42%". The progress bar has a maximum of 100, so percent is read as 0
	 * to 100. updateBubble is not used in this method.
	 */
	private void showSendingNotification(boolean updateBubble, int position,
			int total, int percent) {

		// Removes any result notification left over, so it does not sit beside the progress one.
		closeAlertNotification();

		Intent intent = new Intent(mService, MainService.class);
		intent.setAction(ACTION_SHOW_MUSIC_TRANSFER);
		PendingIntent pi = PendingIntent.getService(mService, 0, intent, 0);

		String title = mService
				.getString(R.string.music_transferring_tracks_to_gear_ing);
		String text = String.format(Locale.US, "(%d/%d) %s", position, total,
				getSendingFile());
		String contentInfo = String.format(Locale.US, "%d%%", percent);

		if (mSendingNotiBuilder == null) {
			mSendingNotiBuilder = new Builder(mService);
		}

		mSendingNotiBuilder.setSmallIcon(R.drawable.stat_sys_download_anim0);
		mSendingNotiBuilder.setContentTitle(title);
		mSendingNotiBuilder.setContentText(text);
		mSendingNotiBuilder.setContentInfo(contentInfo);
		mSendingNotiBuilder.setProgress(100, percent, false);
		mSendingNotiBuilder.setOngoing(true);
		mSendingNotiBuilder.setWhen(0);
		mSendingNotiBuilder.setContentIntent(pi);
		// OnlyAlertOnce keeps repeated progress updates under the same id from sounding or
		// vibrating again.
		mSendingNotiBuilder.setOnlyAlertOnce(true);
		RenteVikUtil.setNotificationChannel(mSendingNotiBuilder, "contents_transferred");
		Notification notification = mSendingNotiBuilder.build();

		if (mBindedToNotification == false) {
			// The notification will be deleted as soon as call stopForeground()
			mService.startForeground(R.id.notification_ongoing, notification);
			mBindedToNotification = true;
		} else {
			mNotificationManager.notify(R.id.notification_ongoing,
					notification);
		}
	}

	/**
	 * stopForeground(true) takes the service out of the foreground and removes its notification,
	 * and the explicit cancel also clears the id when it was posted through notify. It is safe to
	 * call when nothing is showing, as the constructor and destroy do.
	 */
	protected void closeSendingNotification() {
		if (mBindedToNotification) {
			mBindedToNotification = false;
		}

		mService.stopForeground(true);
		mNotifyManager.cancel(R.id.notification_ongoing);

		mSendingNotiBuilder = null;
	}

	/**
	 * Each result notification shares the id notification_alert, so a newer one replaces an older
	 * one, and auto-cancel dismisses it on tap. Tapping this one sends
	 * ACTION_SHOW_MUSIC_FILE_MANAGER to MainService.
	 */
	protected void showCompleteNotification(String title, String text) {
		closeSendingNotification();

		Intent intent = new Intent(mService, MainService.class);
		intent.setAction(ACTION_SHOW_MUSIC_FILE_MANAGER);
		PendingIntent pi = PendingIntent.getService(mService, 0, intent, 0);

		Builder builder = new Builder(mService);

		builder.setSmallIcon(R.drawable.quickpanel_ic_gear_apps);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setContentIntent(pi);
		builder.setAutoCancel(true);
		RenteVikUtil.setNotificationChannel(builder, "general_notifications");
		mNotificationManager.notify(R.id.notification_alert, builder.build());
	}

	protected void showNoActionNotification(String title, String text) {
		closeSendingNotification();

		// The PendingIntent wraps an empty Intent, so tapping this notification only dismisses it.
		Intent intent = new Intent();
		PendingIntent pi = PendingIntent.getBroadcast(mService, 0, intent, 0);

		Builder builder = new Builder(mService);

		builder.setSmallIcon(R.drawable.quickpanel_ic_gear_apps);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setContentIntent(pi);
		builder.setAutoCancel(true);
		RenteVikUtil.setNotificationChannel(builder, "contents_transferred");
		mNotificationManager.notify(R.id.notification_alert, builder.build());
	}

	/**
	 * Tapping sends ACTION_ONCLICK_RETRY_POPUP to MainService. onClickRetryPopup shows that popup
	 * only while OTG is connected.
	 */
	protected void showRetryNotification(String title, String text) {
		closeSendingNotification();

		Intent intent = new Intent(mService, MainService.class);
		intent.setAction(ACTION_ONCLICK_RETRY_POPUP);
		PendingIntent pi = PendingIntent.getService(mService, 0, intent, 0);

		Builder builder = new Builder(mService);

		builder.setSmallIcon(R.drawable.quickpanel_ic_gear_apps);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setContentIntent(pi);
		builder.setAutoCancel(true);
		RenteVikUtil.setNotificationChannel(builder, "contents_transferred");
		mNotificationManager.notify(R.id.notification_alert, builder.build());
	}

	protected void showAlertNotification(String title, String text) {
		closeSendingNotification();

		Intent intent = new Intent(mService, MainService.class);
		intent.setAction(ACTION_SHOW_MUSIC_TRANSFER);
		PendingIntent pi = PendingIntent.getService(mService, 0, intent, 0);

		Builder builder = new Builder(mService);

		builder.setSmallIcon(R.drawable.quickpanel_ic_gear_apps);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setContentIntent(pi);
		builder.setAutoCancel(true);
		RenteVikUtil.setNotificationChannel(builder, "contents_transferred");
		mNotificationManager.notify(R.id.notification_alert, builder.build());
	}

	/**
	 * Tapping sends ACTION_ONCLICK_CANCEL_NOTY to MainService.
	 */
	protected void showCancelNotification(String title, String text) {
		closeSendingNotification();

		Intent intent = new Intent(mService, MainService.class);
		intent.setAction(ACTION_ONCLICK_CANCEL_NOTY);
		PendingIntent pi = PendingIntent.getService(mService, 0, intent, 0);

		Builder builder = new Builder(mService);

		builder.setSmallIcon(R.drawable.quickpanel_ic_gear_apps);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setContentIntent(pi);
		builder.setAutoCancel(true);
		RenteVikUtil.setNotificationChannel(builder, "contents_transferred");
		mNotificationManager.notify(R.id.notification_alert, builder.build());
	}

	private void closeAlertNotification() {
		mNotifyManager.cancel(R.id.notification_alert);
	}

	/**
	 * start, cancel and resumeLater back performSend, cancelSendFiles and resumeLaterSendFiles.
	 */
	protected abstract void start();

	protected abstract void cancel();

	protected abstract void resumeLater();

	protected abstract void sendMessage(int what);

	protected abstract void sendMessage(int what, long delayMillis);

}
