/*
 * Shows the installed version names of this app and of the UHM package, and lets the user update
 * them. The layout, the onStart setup and the onDestroy cleanup all branch on
 * Util.isSamsungMobile(). When it is true, the update button starts a chain through StubUtil. Its
 * results come back through the StubListener callbacks below: download URL, then APK download,
 * then install, with any failure restoring the button with retry text. Otherwise, two MarketUtils
 * instances back buttons that call launchPlayStore for each package. Version names are read once
 * in onCreate and written into the views on each onStart, which relies on mView having been
 * inflated by onCreateView.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.SecondFragmentActivity;
import com.samsung.accessory.beansmgr.apk.update.util.MarketUtils;
import com.samsung.accessory.beansmgr.apk.update.util.StubData;
import com.samsung.accessory.beansmgr.apk.update.util.StubListener;
import com.samsung.accessory.beansmgr.apk.update.util.StubUtil;
import com.samsung.android.uhm.framework.UhmCompatUtil;

import java.util.concurrent.ExecutionException;

/**
 * The class acts as its own StubListener: getDownloadUrl and onGetDownloadUrlSuccess pass this to
 * StubUtil, so later callbacks update this instance's views.
 */
public class SettingsAppVersionActivity extends SettingsBaseFragment implements StubListener {
    private static final String TAG = "Beans_" + SettingsAppVersionActivity.class.getSimpleName();

    private Activity mActivity;
    private View mView;
    private TextView mAppVersionText;
    private TextView mGearVersionHeaderText;
    private TextView mAppVersionGearText;
    private Button mAppVersionUpdateButton;
    private ImageView mAppIcon;
    private TextView mAppVersionUpdateStatus;
    private LinearLayout mAppVersionCheckProgressLayout;
    private LinearLayout mAppVersionTextButtonLayout;
    private Context mContext;
    /**
     * Public and static, so it holds the handler made by the most recent onStart on the
     * Util.isSamsungMobile() branch and is reachable from outside this class.
     */
    public static Handler sApkHandler;
    private TextView mAppInfoButton;
    private String mIconXVersionName;
    private String mGearVersionName;
    private Button mGearVersionCheckButton;
    private Button mIconXVersionCheckButton;
    private TextView mGearVersionText;
    private TextView mIconXVersionText;
    private MarketUtils mGearStoreUtil;
    private MarketUtils mIconXStoreUtil;
    /**
     * Tap count for the hidden debug entry; it lives as long as the fragment and goes back to 0
     * each time it reaches 10.
     */
    private int mSHealthDebugEnterCnt = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        mActivity = getActivity();
        // mActivity is the host used for view lookups and starting screens, while mContext is the
        // application context used for package lookups, strings and MarketUtils.
        mContext = ApplicationClass.getContext();
        try {
            // Each lookup has its own try block. If the UHM package is not found, only the gear
            // version field stays null.
            mGearVersionName = mContext.getPackageManager()
                    .getPackageInfo(UhmCompatUtil.getUhmPackageName(getContext()), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            mIconXVersionName = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same test picks the layout here and the setup branch in onStart, so each layout must
        // supply the view ids that its branch looks up.
        if(Util.isSamsungMobile()){
            mView = inflater.inflate(R.layout.activity_update_app_version, container, false);
        } else {
            mView = inflater.inflate(R.layout.activity_update_app_version_other_company, container, false);
        }
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        if ( Util.isSamsungMobile()){
            sApkHandler = StubUtil.createHandler(mActivity);
            // This runs on every onStart, so views are looked up, the status text is reset from
            // the stored update flag and listeners are attached again each time the screen starts.
            samsungUpdateInit();
        } else {
            // Both MarketUtils instances are recreated on each onStart; onDestroy cancels
            // whichever pair these fields hold at that time.
            mGearStoreUtil = new MarketUtils(mContext,UhmCompatUtil.getUhmPackageName(getContext()));
            mIconXStoreUtil = new MarketUtils(mContext,"com.samsung.accessory.beansmgr");
            try {
                // Order matters: otherAndroidUpdateInit finds the two check buttons that
                // otherAndroidUpdateCheck then enables and wires.
                otherAndroidUpdateInit();
                otherAndroidUpdateCheck();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    private void samsungUpdateInit() {
        Log.d(TAG, "samsungUpdateInit()");
        mAppVersionText = (TextView) mView.findViewById(R.id.setting_app_version_c_txt);
        mAppVersionGearText = (TextView) mView.findViewById(R.id.setting_gear_version_c_txt);
        // Either name may be null if its package lookup in onCreate failed, in which case setText
        // leaves the field empty.
        mAppVersionText.setText(mIconXVersionName);
        mAppVersionGearText.setText(mGearVersionName);
        mGearVersionHeaderText = (TextView) mView.findViewById(R.id.setting_gear_version_h_txt);

        mAppVersionUpdateButton = (Button) mView.findViewById(R.id.app_version_btnUpdate);
        mAppVersionUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apkUpdateNow();
            }
        });
        mAppVersionUpdateStatus = (TextView) mView.findViewById(R.id.app_version_status_txt);
        mAppVersionTextButtonLayout = (LinearLayout) mView.findViewById(R.id.app_version_text_button_layout);
        mAppVersionCheckProgressLayout = (LinearLayout) mView.findViewById(R.id.app_version_check_progress_layout);
        mAppInfoButton = (TextView) mView.findViewById(R.id.setting_gear_info_button);
        mAppVersionCheckProgressLayout.setVisibility(View.GONE);
        mAppVersionTextButtonLayout.setVisibility(View.VISIBLE);
        mAppIcon = (ImageView) mView.findViewById(R.id.setting_app_version_icon);
        if (Utilities.isJapanModel() == true)
            mGearVersionHeaderText.setText(mContext.getString(R.string.update_gear_name_jp));
        // The flag is written by onUpdateAvailable and onUpdateNotNecessary. With no update, the
        // button is INVISIBLE rather than GONE, so it keeps its space in the row.
        if (Util.getAppUpdateIsAvailable()) {
            String text = mContext.getString(R.string.update_available);
            mAppVersionUpdateStatus.setText(text);
            text = mContext.getString(R.string.update_button);
            mAppVersionUpdateButton.setText(text);
        } else {
            String text = mContext.getString(R.string.latest_version_installed);
            mAppVersionUpdateStatus.setText(text);
            mAppVersionUpdateButton.setVisibility(View.INVISIBLE);
        }

        mAppInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Clicked AppInfo Button");
                try {
                    // The package name is read back through getPackageInfo, so if the UHM package
                    // is missing the catch branch runs and no settings screen opens.
                    Intent showAppInfo = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:"+ mContext.getPackageManager().getPackageInfo(UhmCompatUtil.getUhmPackageName(getContext()),0).packageName));
                    startActivity(showAppInfo);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Ten taps on the version layout open the S Health debug screen
        LinearLayout debugBtn = (LinearLayout) mActivity.findViewById(R.id.setting_app_version_lay);
        debugBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: taps 1 to 9 only count; the 10th resets the count to 0 and opens
                // SettingsSHealthDebugActivity in SecondFragmentActivity via the "class" extra, so
                // the next entry needs ten more taps.
                mSHealthDebugEnterCnt++;
                if(mSHealthDebugEnterCnt == 10) {
                    mSHealthDebugEnterCnt = 0;
                    Intent intent = new Intent(mActivity, SecondFragmentActivity.class);
                    String className = SettingsSHealthDebugActivity.class.getName();
                    intent.putExtra("class", className);
                    startActivity(intent);
                }
            }
        });

    }

    private void otherAndroidUpdateCheck() throws InterruptedException, ExecutionException {
        // Each button is enabled and set to full opacity, then wired so a tap calls
        // launchPlayStore on the MarketUtils for its own package.
        mGearVersionCheckButton.setEnabled(true);
        mGearVersionCheckButton.setAlpha((float) 1.0);
        mGearVersionCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGearStoreUtil.launchPlayStore();
            }
        });

        mIconXVersionCheckButton.setEnabled(true);
        mIconXVersionCheckButton.setAlpha((float) 1.0);
        mIconXVersionCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIconXStoreUtil.launchPlayStore();
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Cleanup follows the same device test as onStart; the null checks cover a destroy with no
        // MarketUtils instances created.
        if (Util.isSamsungMobile())
            StubUtil.closeApkDownload();
        else {
            if (mIconXStoreUtil != null) {
                mIconXStoreUtil.cancel(true);
            }
            if(mGearStoreUtil != null) {
                mGearStoreUtil.cancel(true);
            }
        }
        // Called on both branches, so removeDownloadedApks runs whenever this screen is destroyed.
        StubUtil.removeDownloadedApks();

        super.onDestroy();
    }

    private void otherAndroidUpdateInit() {
        mGearVersionCheckButton = (Button) mView.findViewById(R.id.gear_version_chk_btn_other);
        mIconXVersionCheckButton = (Button) mView.findViewById(R.id.iconx_version_chk_btn_other);
        mGearVersionText = (TextView) mView.findViewById(R.id.setting_gear_version_c_txt_other);
        mIconXVersionText = (TextView) mView.findViewById(R.id.setting_app_version_c_txt_other);
        mGearVersionHeaderText = (TextView) mView.findViewById(R.id.setting_gear_version_h_txt);

        mIconXVersionText.setText(mIconXVersionName);
        mGearVersionText.setText(mGearVersionName);
        if (Utilities.isJapanModel() == true)
            mGearVersionHeaderText.setText(mContext.getString(R.string.update_gear_name_jp));
    }

    @Override
    protected void customizeActionBar() {
        int actionBarTitleId;
        if(Utilities.isJapanModel()){
            actionBarTitleId = R.string.about_gear_manager_app;
        } else {
            actionBarTitleId = R.string.about_samsung_gear_app;
        }
        mActionBarHelper.setActionBarTitle(actionBarTitleId);
    }

    private void apkStartDownload() {
        getDownloadUrl();
    }

    /**
     * This is the entry of the update chain: apkStartDownload calls getDownloadUrl, which hands
     * this to StubUtil.getDownloadUrl; the result arrives at onGetDownloadUrlSuccess or
     * onGetDownloadUrlFail.
     */
    private void apkUpdateNow() {
        // Any status of 0 or more proceeds; a negative status skips the request and shows the
        // retry state at once.
        if (Util.getConnectivityStatus() >= 0) {
            mAppVersionTextButtonLayout.setVisibility(View.GONE);
            mAppVersionCheckProgressLayout.setVisibility(View.VISIBLE);
            // The progress spinner is tinted only on API 21 and later.
            if (Build.VERSION.SDK_INT > 20) {
                ProgressBar progressBar = (ProgressBar) mActivity.findViewById(R.id.checking_progressbar);
                progressBar.getIndeterminateDrawable().setColorFilter(
                        ContextCompat.getColor(getContext(), R.color.progress_color), PorterDuff.Mode.SRC_IN);
            }
            apkStartDownload();
            new GsimLoggerUtil.Builder("ST06G")
                    .buildAndSend();
        } else {
            showUpdateRetry();
        }
    }

    private void callGalaxyApps() {
        StubUtil.callGalaxyApps(mActivity);
    }

    private void getDownloadUrl() {
        StubUtil.getDownloadUrl(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mActivity.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The update check failure callbacks here only log. The screen keeps whatever state it
     * already shows.
     */
    @Override
    public void onUpdateCheckFail(StubData stubData) {
        Log.d(TAG, "onUpdateCheckFail()");
    }

    @Override
    public void onNoMatchingApplication(StubData stubData) {
        Log.d(TAG, "onNoMatchingApplication()");
    }

    /**
     * These two callbacks only store the flag; the visible status changes the next time
     * samsungUpdateInit runs in onStart.
     */
    @Override
    public void onUpdateNotNecessary(StubData stubData) {
        Log.d(TAG, "onUpdateNotNecessary()");

        Util.setAppUpdateIsAvailable(false);
    }

    @Override
    public void onUpdateAvailable(StubData stubData) {
        Log.d(TAG, "onUpdateAvailable()");
        Util.setAppUpdateIsAvailable(true);
    }

    @Override
    public void onGetDownloadUrlFail(StubData stubData) {
        Log.d(TAG, "onGetDownloadUrlFail()");
        showUpdateRetry();
    }

    /**
     * This is the shared failure path. It relabels the button as retry, shows the cannot-check
     * message and swaps the progress layout back for the text/button row, so the next tap runs
     * apkUpdateNow again.
     */
    private void showUpdateRetry() {
        mAppVersionUpdateButton.setText(mContext.getString(R.string.retry));
        mAppVersionUpdateStatus.setText(mContext.getString(R.string.cannot_check_for_app_update));
        mAppVersionCheckProgressLayout.setVisibility(View.GONE);
        mAppVersionTextButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetDownloadUrlSuccess(StubData stubData) {
        Log.d(TAG, "onGetDownloadUrlSuccess()");
        // The URI and signature from the same StubData go to downloadAPK with this as listener,
        // which leads to onDownloadApkSuccess or onDownloadApkFail.
        StubUtil.downloadAPK(stubData.getDownloadURI(), stubData.getSignature(), this);
    }

    @Override
    public void onDownloadApkFail() {
        Log.d(TAG, "onDownloadApkFail()");
        showUpdateRetry();
    }

    @Override
    public void onDownloadApkSuccess(String apkFilePath) {
        Log.d(TAG, "onDownloadApkSuccess()");
        // The install starts only when both the host activity and the path are present; otherwise
        // this only logs, and the progress layout stays shown.
        if (mActivity != null && apkFilePath != null) {
            StubUtil.installApkNormally(mActivity, apkFilePath);
        } else {
            Log.d(TAG, "mActivity or apkFilePath is null");
        }
    }
}
