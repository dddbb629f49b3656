package com.samsung.android.uhm.framework.ui.base;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.samsung.accessory.beansmgr.R;

/**
 * Host for second depth fragments. It gives them its ActionBarHelper through getActionBarHelper.
 */
public class GeneralActivity extends FragmentActivity implements	ActionBarHelper.ActionBarListener {
	private static String TAG = "GeneralActivity";

	private ActionBarHelper mActionBarHelper;

	/** Member to keep track of 'instance state' saved/restore calling locations */
	protected boolean isSaveInstanceState = false;
	
	/** Custom button selector Id to be passed for the ActionBarHelper */
	protected int mActionBarButtonSelectorId = 0;
	
	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		brandGlowEffect();

		setContentView(R.layout.general_layout);

		mActionBarHelper = new ActionBarHelper(this);

		// Subclasses set mActionBarButtonSelectorId before calling super.onCreate. It must be
		// applied before createActionBar, and 0 keeps the default.
		if(mActionBarButtonSelectorId != 0){
			mActionBarHelper.setActionBarButtonSelectorId(mActionBarButtonSelectorId);
		}
		
		mActionBarHelper.createActionBar();
		mActionBarHelper.setActionBarUpButton(R.drawable.tw_ic_ab_back_mtrl);
		mActionBarHelper.setActionBarListener(GeneralActivity.this, false);

		customizeActionBar();

		// Runs 100 ms after onCreate, once the action bar has been created.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "action::postDelayed()");
				if (mActionBarHelper != null) {
					mActionBarHelper.setActionBarTitleRightPadding();
				}
			}
		}, 100);
	}

	protected void customizeActionBar() {
		
	}
	
	/**
	 * Show the fragment passed in this GeneralActivity.
	 * 
	 * @param fragment - {@link BaseFragment} to be shown.  
	 */
	public void showFragment(BaseFragment fragment) 
	{		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.general_layout, fragment);
		// After onSaveInstanceState, commit() throws IllegalStateException. This path avoids the
		// throw but may lose the replacement if the state is restored.
		if (isSaveInstanceState) {
			ft.commitAllowingStateLoss();
		} else {
			ft.commit();
		}
	}

	public ActionBarHelper getActionBarHelper() {
		return mActionBarHelper;
	}

	/**
	 * Handles the back action, ignoring an {@link IllegalStateException}.
	 */
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed starts");
		try{
			// super.onBackPressed can throw IllegalStateException once state is saved; the back
			// press is then dropped.
			super.onBackPressed();
		} catch (IllegalStateException ex){
			ex.printStackTrace();
		}
		Log.i(TAG,"onBackPressed ends");

	}

	@Override
	public void closeScreen() {
		finish();
	}

	
	@SuppressWarnings("unused")
	private float pxFromDp(final float dp) {
		return dp * getResources().getDisplayMetrics().density;
	}

		
	/**
	 * Overridden to track the 'instance state' save location. {@inheritDoc}.
	 */	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stays true until onRestoreInstanceState clears it, and decides how showFragment commits.
		isSaveInstanceState = true;
	}

	/**
	 * Overridden to track the 'instance state' restore location.  {@inheritDoc}
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isSaveInstanceState = false;
	}
	/**
	 * sets the customized boundry color when api level is 19 or lower
	 * 
	 */
	void brandGlowEffect() {
		// Only on API 19 and lower: tints the framework's overscroll glow and edge drawables with
		// the boundary colour.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			int glowDrawableId = getResources().getIdentifier(
					"overscroll_glow", "drawable", "android");
			Drawable androidGlow = getResources().getDrawable(glowDrawableId);
			androidGlow.setColorFilter(getResources().getColor(R.color.boundry_effect_color),
					PorterDuff.Mode.SRC_IN);

			int edgeDrawableId = getResources().getIdentifier("overscroll_edge",
					"drawable", "android");
			Drawable androidEdge = getResources().getDrawable(
					edgeDrawableId);
			androidEdge.setColorFilter(getResources().getColor(R.color.boundry_effect_color),
					PorterDuff.Mode.SRC_IN);
		}
	}
}
