/*
 * Shows an error dialog chosen by an int intent extra, but only after the remote service is
 * available. If the service is not ready at onCreate, a progress dialog is shown and
 * onServiceConnected continues later. Otherwise onCreateWithService runs at once. The
 * mOnCreateAfterBindService flag makes sure onCreateWithService runs only once. Only
 * TYPE_USB_DISCONNECTED produces a dialog; any other value finishes the activity.
 */
package com.samsung.accessory.beansmgr.activity.music;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicInProgressDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicOKCancelDialog;

/**
 * MusicDialogPopupActivity is to show the dialog for error.
 * 
 */
public class MusicDialogPopupActivity extends MusicFwActivity {
    private static final String TAG = "Beans_MusicDialogPopupActivity";
    /**
     * Intent string key for dialog type.
     */
    public static final String KEY_POPUP_TYPE = "popup_type";
    /**
     * Dialog type is invalid.
     */
    public static final int TYPE_NULL = 0;
    /**
     * Dialog type for USB disconnection.
     */
    public static final int TYPE_USB_DISCONNECTED = 1;

    MusicFwDialog mDialog;
    MusicFwDialog mLoadingProgress;
    /**
     * The bundle is kept here so that onServiceConnected can still pass it to onCreateWithService
     * after onCreate has returned.
     */
    Bundle mSavedInstanceState;
    /**
     * The flag is set before onCreateWithService on both paths. A later onServiceConnected call
     * therefore does nothing, whether the service was already present at onCreate or the callback
     * fires again.
     */
    boolean mOnCreateAfterBindService = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() : " + savedInstanceState);
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        if (getRemoteService() == null) {
            mLoadingProgress = new MusicInProgressDialog(this);
            mLoadingProgress.show();
        } else {
            mOnCreateAfterBindService = true;
            onCreateWithService(mSavedInstanceState);
        }
    }

    @Override
    public void onServiceConnected() {
        Log.d(TAG, "onServiceConnected()");
        if (!mOnCreateAfterBindService) {
            mOnCreateAfterBindService = true;
            // A false flag here means onCreate took the waiting branch, so mLoadingProgress has
            // been created.
            if (mLoadingProgress.isShowing()) {
                mLoadingProgress.dismiss();
            }
            onCreateWithService(mSavedInstanceState);
        }
    }

    protected void onCreateWithService(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateWithService() : " + savedInstanceState);
        // A missing extra reads as TYPE_NULL, and the default branch finishes without showing any
        // dialog.
        int type = getIntent().getIntExtra(KEY_POPUP_TYPE, TYPE_NULL);
        switch (type) {
            case TYPE_USB_DISCONNECTED:
                usbDisconnectedDialog();
                break;
            default:
                finish();
        }
    }

    private void usbDisconnectedDialog() {
        Log.d(TAG, "usbDisconnectedDialog()");
        mDialog = new MusicOKCancelDialog(this);
        mDialog.setContentText(R.id.title, R.string.music_couldnt_transfer_tracks);
        mDialog.setContentText(R.id.description, R.string.music_the_usb_connector_was_disconnected);
        mDialog.setContentText(R.id.cancel, "");
        // OK is the only button given a listener here; it dismisses the dialog and ends the
        // activity.
        mDialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View view) {
                Log.d(TAG, "usbDisconnectedDialog() : OK");
                dialog.dismiss();
                finish();
            }
        });
        Log.d(TAG, "usbDisconnectedDialog() : SHOW");
        mDialog.show();
    }
}
