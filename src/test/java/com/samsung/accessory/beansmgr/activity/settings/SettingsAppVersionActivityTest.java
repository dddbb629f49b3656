package com.samsung.accessory.beansmgr.activity.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.apk.update.util.StubUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * On the maker's phones the Settings tab asks the store for an update; the answer shows on
 * the app-version row and on the screen that the row opens, whose Update button downloads the
 * store's package and, its signer checked, asks the phone to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppVersionActivityTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Started with the store holding this app so many versions ahead of the installed one, the
     * setup wizard finished and the Settings tab shown, until the store has answered the check.
     */
    private MainTabActivity showSettings(int ahead) throws Exception {
        ShadowBuild.setManufacturer("samsung");
        HostStartTest.startServers();
        HostStartTest.sStore.versionCodes.put(app.getPackageName(),
                app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + ahead);
        HostStartTest.sStore.requests.clear();
        HostStartTest.start();
        HostStartTest.agreeToLicence();
        MainTabActivity main = HostStartTest.finishSetupWizard();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        HostStartTest.run(10000, () -> HostStartTest.sStore.requests.contains("/stub/stubUpdateCheck.as")
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        return main;
    }

    @Test
    public void storeHoldingTheSameVersionShowsTheLatestInstalled() throws Exception {
        MainTabActivity main = showSettings(0);
        assertEquals(app.getString(R.string.latest_version_installed_list_txt), text(main, R.id.menu_list_app_version_sub_txt));
    }

    @Test
    public void storeHoldingAHigherVersionShowsAnUpdateThatEndsInTheInstallRequest() throws Exception {
        MainTabActivity main = showSettings(1);
        assertEquals(app.getString(R.string.update_available_list_txt), text(main, R.id.menu_list_app_version_sub_txt));

        main.findViewById(R.id.menu_list_app_version_layout).performClick();
        HostStartTest.run(5000, () -> HostStartTest.screen() != main);
        Activity screen = HostStartTest.screen();
        assertEquals(SettingsAppVersionActivity.class.getName(), screen.getIntent().getStringExtra("class"));
        assertEquals(app.getString(R.string.update_available), text(screen, R.id.app_version_status_txt));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.app_version_btnUpdate).getVisibility());

        screen.findViewById(R.id.app_version_btnUpdate).performClick();
        HostStartTest.run(10000, () -> install() != null);
        assertEquals("application/vnd.android.package-archive", install().getType());
        assertEquals(StubUtil.APK_DOWNLOAD_PATH, new File(install().getData().getPath()).getParentFile());
    }

    /** The request to install a package that the app made of the phone. */
    private static Intent install() {
        for (Intent intent : HostStartTest.UNOPENED) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
