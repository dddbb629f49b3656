/*
 * Hosts one fragment, chosen by the fully qualified class name in the intent's "class" extra.
 * During creation it hides the action bar, flips the light-status-bar flag on Android M and later,
 * locks phones to portrait, then creates the fragment by reflection, marks it second-depth and
 * shows it. Back presses go to a registered listener in place of the default handling, and a fade
 * transition is applied both when finishing and when resuming.
 */
package com.samsung.accessory.beansmgr.activity.setupwizard;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

/**
 * SetupWizardFragmentActivity : Activity which hosts the fragment named by the "class" extra.
 *
 */
public class SetupWizardFragmentActivity extends GeneralActivity {
    private static final String TAG = "Beans_SecondFragmentActivity";

    private Class<?> activityClass;
    /**
     * When set, back presses are handled by this listener and the default finish does not happen.
     */
    private onKeyBackPressedListener mOnKeyBackPressedListener;
    private String classname;

    public interface onKeyBackPressedListener {
        public void onBack();
    }

    public void setOnKeyBackPressedListener(onKeyBackPressedListener listener) {
        mOnKeyBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mOnKeyBackPressedListener != null) {
            mOnKeyBackPressedListener.onBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "SecondFragmentActivity --> onCreate()");

        // Assigned before super.onCreate runs.
        mActionBarButtonSelectorId = R.drawable.action_bar_button_background_selector;

        super.onCreate(savedInstanceState);

        getActionBarHelper().hideActionBar();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int uiOptions;
                uiOptions = getWindow().getDecorView().getSystemUiVisibility();
                // XOR toggles the flag, so it is cleared if it was already set and set if it was
                // clear; the result depends on the visibility present before this call.
                uiOptions ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tablets keep whatever orientation is allowed; phones are fixed to portrait.
        if (!Utilities.isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Utilities.enableStatusBarOpenByNotification(this.getWindow());

        // Must name a class that has a public no-argument constructor and can be cast to
        // BaseFragment.
        classname = getIntent().getStringExtra("class");
        Log.d(TAG, "name:" + classname);
        try {
            activityClass = Class.forName(classname);
            BaseFragment fg = (BaseFragment) activityClass.newInstance();
            fg.setSecondDepth(true);
            showFragment(fg);

        } catch (ClassNotFoundException e) {
            // Failures to find or create the class are only logged, leaving the activity open with
            // no fragment shown.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after finish so that closing the activity uses the fade animations.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "SecondFragmentActivity --> onDestroy");
        try {
            // The result is not used; classname is cleared only when this call does not throw
            // NullPointerException.
            MainTabActivity.getInstance();
            classname = null;
        } catch (NullPointerException e) {
            Log.d(TAG, "SecondFragmentActivity.getInstance() is null");
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onUserLeaveHint() {
        Log.d(TAG, "SecondFragmentActivity onUserLeaveHint");
        super.onUserLeaveHint();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "SecondFragmentActivity onResume");
        super.onResume();
        // The same fade pair is applied each time the activity resumes.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "SecondFragmentActivity onPause");
        super.onPause();
    }
}
