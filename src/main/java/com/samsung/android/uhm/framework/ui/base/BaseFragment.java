/*
 * Base for fragments that share the host activity's action bar and require the runtime permission
 * set in Constants.ALL_PERMISSONLIST. onStart takes the ActionBarHelper from the host, clears its
 * buttons and calls customizeActionBar so a subclass can add its own, then adds the default button
 * where allowed; onDestroy clears the buttons again and drops the helper. Each onResume re-checks
 * the permissions, and chkPermission either asks the system or shows a settings dialog, which
 * onPause dismisses. onRequestPermissionsResult finishes the task on any denial and otherwise
 * registers a missed-call observer on the remote service.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.permission.util.PermissionManager;

public abstract class BaseFragment extends Fragment {
	private static String TAG = "BaseFragment";

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	public static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Flag for fragments hosted in a second depth screen ({@link GeneralActivity}).
	 */
	private boolean isSecondDepth = false;

	/**
	 * Set in onStart and nulled in onDestroy, so the button helpers below must only run while the
	 * fragment is started.
	 */
	protected ActionBarHelper mActionBarHelper = null;

	private String mExtra = null;

	public BaseFragment() {
		super();
	}

	@Override
	public void onStart() {
		// setSecondDepth must be called before the fragment starts, because it decides which
		// activity type getActivity() is cast to; a mismatch throws ClassCastException.
		if (isSecondDepth) {
			mActionBarHelper = ((GeneralActivity) getActivity()).getActionBarHelper();
		} else {
			mActionBarHelper = ((BaseActivity) getActivity()).getActionBarHelper();
		}

		super.onStart();
		Log.i(TAG, "onStart");

		// Buttons left by a previously shown fragment are removed first, so customizeActionBar
		// starts from an empty bar.
		mActionBarHelper.removeAllActionBarButtons();

		customizeActionBar();

		// add the default action bar button
		if (!isSecondDepth && !mActionBarHelper.getDisableDefaultButton()) {
			((BaseActivity) getActivity()).addDefaultActionbarButton();
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mActionBarHelper != null){
			mActionBarHelper.removeAllActionBarButtons();
			mActionBarHelper = null;
		}
		Log.i(TAG,"onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG,"onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG,"onDetach");
	}

	/**
	 * Hook for subclasses, called from onStart after the buttons are cleared and before the
	 * default button is added; by default it adds nothing.
	 */
	protected void customizeActionBar() {
		
	}
	
	/**
	 * Acts only on the first child of the action bar button container, and does nothing when the
	 * container or that child is null.
	 */
	protected void setButtonNextFocusDownId(int id) {

		LinearLayout btnContainer = mActionBarHelper.getActionBarButtonContainer();
		if (btnContainer != null) {
			Button btn = (Button) btnContainer.getChildAt(0);
			Log.d(TAG, "Setting next focus down ID");

			if (btn != null) {
				btn.setNextFocusDownId(id);
			}

		}

	}

	/**
	 * Sets the accessibility description on the same first button that setButtonNextFocusDownId
	 * targets.
	 */
	protected void setTalkbackToActionBarBtn(String string) {
		LinearLayout btnContainer = mActionBarHelper.getActionBarButtonContainer();
		if (btnContainer != null) {
			Button btn = (Button) btnContainer.getChildAt(0);
			Log.d(TAG, "Setting next focus down ID");

			if (btn != null) {
				btn.setContentDescription(string);
			}

		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");

		// Verify basic Permissions
		if (!PermissionManager.getInstance().isBasicPermissionGranted(getActivity(), Constants.ALL_PERMISSONLIST)) {
			// Runs on every resume while a listed permission is missing, so returning from the
			// settings screen triggers a new check.
			chkPermission();
		}
	}

	/**
	 * Restore stateful values.
	 * 
	 * @param savedInstanceState
	 *            - the saved state bundle
	 */
	protected void onRestoreInstanceState(
					@SuppressWarnings("unused") Bundle savedInstanceState) {

	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// chkPermission shows the dialog again on the next resume if the permissions are still
		// missing.
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	public void setSecondDepth(boolean b) {
		isSecondDepth = b;
	}

	public boolean getSecondDepth() {
		return isSecondDepth;
	}
	public void setExtra(String str)
	{
		mExtra = str;
	}
	public String getExtra()
	{
		return mExtra;
	}
	
	private AlertDialog dialog;
	@TargetApi(Build.VERSION_CODES.M) 
	public void chkPermission() 
	{
		// Only above 22, since runtime permission requests exist from API 23 onward.
		if(Util.getSDKVer() > 22)
		{
			boolean isSystemDalog = PermissionManager.getInstance().isSystemDialogEnable(getActivity(), Constants.ALL_PERMISSONLIST);
			Log.d(TAG, "isSystemDialogEnable : " + isSystemDalog);
			
			if(isSystemDalog)
			{
				Log.d(TAG, "show System Dialog");
				// onRequestPermissionsResult ignores the request code and handles every result the
				// same way.
				requestPermissions(Constants.ALL_PERMISSONLIST, 0);
			}
			else
			{
				Log.d(TAG, "show Custom Dialog");
				// Returns early so that a repeated resume does not stack a second dialog on top of
				// one already showing.
				if(dialog != null && dialog.isShowing())
				{
					return;
				}
				dialog = PermissionManager.getInstance().showPermissionSettingsDialog(
						getActivity(), getString(R.string.app_name), Constants.ALL_PERMISSONLIST, 
						new PermissionManager.DialogListener() 
						{
							@Override
							public void onRequestPositiveAction() 
							{
								// Opens this app's details page in system settings, where the user
								// can grant the permissions by hand.
								Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
								Intent wtf = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
								startActivity(wtf);
							}

							@Override
							public void onRequestNegativeAction() 
							{
								if(dialog != null)
								{
									dialog.dismiss();
								}
								// Declining finishes every activity in this task instead of
								// leaving the app running without the permissions.
								getActivity().finishAffinity();
							}
							@Override
							public void onRequestDismissAction() {}
						}
						);
			}
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.M) 
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Log.d(TAG,"onRequestPermissionsResult()");
		
		if(Util.getSDKVer() <= 22)
		{
			return;
		}
		
		// Starts at 1 (all granted) and becomes -1 on any denial. For example, results [GRANTED,
		// DENIED] leave -1, and the task is finished.
		int grantResultCode = 1;
		if (permissions == null || permissions.length <= 0) 
		{
			Log.e(TAG, "wrong permission list");
			return;
		}
		
		for(int i = 0; i < grantResults.length; i++)
		{
			if (grantResults[i] == PackageManager.PERMISSION_DENIED)
			{
				Log.v(TAG, "permission = " + permissions[i] + " , " + grantResults[i] + " , "+ shouldShowRequestPermissionRationale(permissions[i]));
				// A false rationale after a denial means the user chose not to be asked again, so
				// that choice is recorded for this permission through PermissionManager.
				if (shouldShowRequestPermissionRationale(permissions[i]) == false)
				{
					PermissionManager.setPermissionNeverAskAgain(getActivity(), permissions[i], true);
				}
				grantResultCode = -1;
			}
		}
		
		switch(grantResultCode)
		{
			case -2:
			case -1:
				getActivity().finishAffinity();
				break;
				
			case 0:
				break;
				
			// With every permission granted, the observer is registered only if the remote service
			// is available; a RemoteException is just printed.
			case 1:
				try {
					if (ApplicationClass.getRemoteService() != null) {
						ApplicationClass.getRemoteService().registerMissedCallObserver();
						Log.d(TAG,"register MissedCallObserver for O");
					} else {
						Log.d(TAG,"no remote service 2");
					}
				} 
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
				break;
		}
	}
}
