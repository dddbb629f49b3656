/*
 * Hosts a single fragment whose class name arrives in the "class" extra, shown as a second-depth
 * screen. Each instance registers a CMHandler and pushes itself on MainTabActivity's activity
 * stack in onCreate. It undoes both in onDestroy. The handler closes the screen on two kinds of
 * message: a request to clean second-depth screens, or a change to an uncoupled TWS state while
 * one of a fixed set of settings screens is shown.
 */
package com.samsung.accessory.beansmgr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.exercise.SettingsExerciseActivity;
import com.samsung.accessory.beansmgr.activity.exercise.SettingsExerciseCoachActivity;
import com.samsung.accessory.beansmgr.activity.exercise.SettingsExerciseDetectWorkoutsActivity;
import com.samsung.accessory.beansmgr.activity.exercise.SettingsSelectPaceSetterActivity;
import com.samsung.accessory.beansmgr.activity.fota.FOTASettingsActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsAboutGearActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsAmbientSoundActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsAudioGuideActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsMainConnectionDeviceActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsNotificationInervalActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsNotificationInformationActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsReadoutMenuOptionsActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsVoiceGuideLanguageActivity;
import com.samsung.accessory.beansmgr.apk.update.util.StubUtil;
import com.samsung.android.uhm.framework.UhmConstants;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.lang.ref.WeakReference;

public class SecondFragmentActivity extends GeneralActivity {
    private static final String TAG = "Beans_SecondFragmentActivity(Activity)";
    /**
     * Holds the application context, set by the most recently created instance, which handlers
     * read preferences through.
     */
    private static Context mContext;
    /**
     * Fully qualified name of the hosted fragment class; it is null after onDestroy.
     */
    private String classname = null;
    /**
     * Created with the activity, so it exists before the name is set in onCreate.
     */
    private final CMHandler mCMHandler = new CMHandler(this);
    /**
     * Read after showFragment and used by onActivityResult to find the hosted fragment again.
     */
    private int mFragmentId;

    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        // Overwritten by every new instance; the handlers read preferences through it.
        mContext = getApplicationContext();
        this.mActionBarButtonSelectorId = R.drawable.action_bar_button_background_selector;
        super.onCreate(savedInstanceState);
        if (!Utilities.isTablet()) {
            // 1 is SCREEN_ORIENTATION_PORTRAIT; tablets keep their default orientation.
            setRequestedOrientation(1);
        }
        Utilities.enableStatusBarOpenByNotification(getWindow());
        Intent intent = getIntent();
        this.classname = intent.getStringExtra("class");
        Log.d(TAG, "name:" + this.classname);
        try {
            // The name must be a BaseFragment subclass with a public no-argument constructor. A
            // null or unknown name, or a wrong type, is caught below and printed, and the activity
            // goes on without a fragment.
            BaseFragment fragment = (BaseFragment) Class.forName(this.classname).newInstance();
            fragment.setSecondDepth(true);
            // Only the app version screen receives the "versionState" extra, passed through as a
            // fragment argument under the same key.
            if ("com.samsung.accessory.beansmgr.activity.settings.SettingsAppVersionActivity".equals(this.classname)) {
                String str = "versionState";
                String version_State = getIntent().getStringExtra(str);
                Log.d("TAG", "version status =>" + version_State);
                Bundle bundle = new Bundle();
                bundle.putString(str, version_State);
                fragment.setArguments(bundle);
            }
            showFragment(fragment);
            this.mFragmentId = fragment.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a main activity the screen closes before registering anything, so onDestroy has
        // nothing to unregister; the fragment has already been shown by then.
        if (MainTabActivity.getInstance() == null) {
            Log.e(TAG, "MainFragmentActivity.getInstance() == null !!");
            finish();
            return;
        }
        // The handler needs the class name to decide which messages close this screen.
        this.mCMHandler.setClassName(this.classname);
        MainTabActivity.getInstance().addCMHandler(this.mCMHandler);
        MainTabActivity.getInstance().pushActivityStack(this);
    }

    public void onUserLeaveHint() {
        Log.d(TAG, "onUserLeaveHint()");
        super.onUserLeaveHint();
    }

    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Checked again because the main activity may have gone before this one; in that case
        // nothing is removed.
        if (MainTabActivity.getInstance() != null) {
            MainTabActivity.getInstance().removeCMHandler(this.mCMHandler);
            MainTabActivity.getInstance().popActivityStack(this);
        }
        this.classname = null;
        super.onDestroy();
    }

    public String getClassName() {
        return this.classname;
    }

    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    protected void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() : requestCode=" + requestCode + ",  resultCode=" + resultCode);
        // Results are forwarded to the hosted fragment by hand, through the id stored in onCreate.
        Fragment fragment = getSupportFragmentManager().findFragmentById(this.mFragmentId);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "fragment is null");
        }
        // For request code 100, downloaded APKs are removed after the fragment has handled the
        // result, whatever the result code.
        if (requestCode == 100) {
            StubUtil.removeDownloadedApks();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void finish() {
        super.finish();
        // Called after super.finish so the fade applies to the closing transition as well,
        // matching onResume.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * A static nested class holding only a weak reference, so queued messages do not keep a
     * destroyed activity alive; messages that arrive after collection are dropped.
     */
    private static class CMHandler extends Handler {
        private final WeakReference<SecondFragmentActivity> mActivity;
        private String mClassName;

        public CMHandler(SecondFragmentActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        public void setClassName(String className) {
            this.mClassName = className;
        }

        public void handleMessage(Message msg) {
            SecondFragmentActivity activity = this.mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case UhmConstants.MESSAGE_APP_CLEAN_SECOND_DEPTH:
                        Log.d(SecondFragmentActivity.TAG, "MESSAGE_APP_CLEAN_SECOND_DEPTH");
                        // Closes the screen unless it is the connection device, FOTA or about
                        // screen, which stay open.
                        if (!SettingsMainConnectionDeviceActivity.class.getName().equals(this.mClassName) && !FOTASettingsActivity.class.getName().equals(this.mClassName) && !SettingsAboutGearActivity.class.getName().equals(this.mClassName)) {
                            activity.finish();
                            return;
                        }
                        return;
                    case ServiceCallBack.CB_CHANGE_COUPLED_STATUS:
                        // Reads the coupled state from preferences through the static context.
                        // When it is false, any of the ten screens listed below closes; when it is
                        // true, nothing happens.
                        boolean isCoupled = Util.getTWSStatusPrefs(SecondFragmentActivity.mContext);
                        Log.i(SecondFragmentActivity.TAG, "CB_CHANGE_COUPLED_STATUS::" + isCoupled);
                        if (!isCoupled && (SettingsVoiceGuideLanguageActivity.class.getName().equals(this.mClassName) || SettingsReadoutMenuOptionsActivity.class.getName().equals(this.mClassName) || SettingsAmbientSoundActivity.class.getName().equals(this.mClassName) || SettingsExerciseActivity.class.getName().equals(this.mClassName) || SettingsExerciseCoachActivity.class.getName().equals(this.mClassName) || SettingsSelectPaceSetterActivity.class.getName().equals(this.mClassName) || SettingsAudioGuideActivity.class.getName().equals(this.mClassName) || SettingsNotificationInervalActivity.class.getName().equals(this.mClassName) || SettingsNotificationInformationActivity.class.getName().equals(this.mClassName) || SettingsExerciseDetectWorkoutsActivity.class.getName().equals(this.mClassName))) {
                            activity.finish();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
