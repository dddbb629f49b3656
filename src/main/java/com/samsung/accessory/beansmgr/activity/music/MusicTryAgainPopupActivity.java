/*
 * Shows an OK/Cancel dialog saying that tracks could not be transferred, and finishes the activity
 * whenever the dialog is dismissed or cancelled. "Try again" changes every failed row in the
 * FileTransferState table back to waiting inside one transaction. It then asks the remote service
 * to send and opens the music file manager. Both buttons log an MT19G event that records which
 * button was pressed.
 */
package com.samsung.accessory.beansmgr.activity.music;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicFileManagerActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwOtgActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicOKCancelDialog;
import com.samsung.accessory.beansmgr.activity.music.transfer.MusicFileTransferDB;

import java.util.Locale;

public class MusicTryAgainPopupActivity extends MusicFwOtgActivity {

	private static final String TAG = "Beans_MusicTryAgainPopupActivity";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		MusicFwDialog alertDialog = new MusicOKCancelDialog(this);
		// Back can cancel the dialog but a touch outside cannot; a cancel also dismisses the
		// dialog, so the dismiss listener finishes the activity in every case.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(true);
		alertDialog.setContentText(R.id.description, getString(R.string.music_couldnt_transfer_tracks));
		alertDialog.setContentText(R.id.ok, getString(R.string.music_try_again));
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});

		alertDialog.setOnButtonListener(R.id.cancel, new MusicFwDialog.OnButtonClickListener() {
			@Override
			public void onButtonClick(Dialog dialog, View v) {
				Log.d(TAG, "Cancelled.");
				dialog.cancel();
				sendGSIMDataLogging(R.id.cancel);
			}
		});

		alertDialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
			@Override
			public void onButtonClick(Dialog dialog, View v) {
				Log.d(TAG, "Try again...");

				MusicFileTransferDB db = MusicFileTransferDB.newConnect(MusicTryAgainPopupActivity.this, true);
				// The update runs in a transaction that commits only because
				// setTransactionSuccessful is called before endTransaction; without that call,
				// endTransaction would roll back the change of failed rows to waiting.
				db.getSQLiteDatabase().beginTransaction();
				db.execSQL(String.format(Locale.US, "UPDATE %s SET state='waiting' WHERE state='failed';", "FileTransferState"));
				db.getSQLiteDatabase().setTransactionSuccessful();
				db.getSQLiteDatabase().endTransaction();
				db.disconnect();

				try {
					// Without a remote service the rows stay marked waiting, but nothing is sent
					// and the file manager is not opened.
					if (getRemoteService() != null) {
						getRemoteService().performSend();
						MusicFileManagerActivity.requestStartMusicFileManagerActivity(MusicTryAgainPopupActivity.this);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				dialog.dismiss();
				sendGSIMDataLogging(R.id.ok);
			}
		});

		alertDialog.show();
	}

	@Override
	public void finish() {
		Log.d(TAG, "finish()");
		super.finish();

		// Passing 0, 0 removes the exit animation, so the popup closes without a visible
		// transition.
		overridePendingTransition(0, 0);
	}

	/**
	 * Only the OK and Cancel ids map to an MT19G extra; any other id returns without logging.
	 */
	private void sendGSIMDataLogging(int id) {
		String value = "";
		switch (id) {
		case R.id.ok:
			// Try again
			value = GsimFeatureList.MUSIC_TRANSFER_EXCEPTION_POPUP_BUTTON[1];
			break;
		case R.id.cancel:
			// Cancel
			value =  GsimFeatureList.MUSIC_TRANSFER_EXCEPTION_POPUP_BUTTON[0];
			break;
		default:
			return;
		}
		// Transfer exception popup(Error 37)
		new GsimLoggerUtil.Builder("MT19G").setExtra(value).buildAndSend();
	}
}
