package com.samsung.accessory.beansmgr.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.SecondFragmentActivity;
import com.samsung.accessory.beansmgr.apk.update.util.StubRequestTest;
import com.samsung.android.uhm.framework.UhmConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/**
 * On the maker's phones the Settings tab asks the store for an update; the answer shows on the
 * app-version row and on the screen that the row opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppVersionActivityTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainTabActivity> main;
    private HttpServer server;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        server.stop(0);
    }

    @Test
    public void storeAnswerShowsAnUpdateOnTheRowAndItsScreen() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        server = StubRequestTest.startStore(exchange -> StubRequestTest.answer(exchange, 200,
                "<result><appId>com.samsung.accessory.beansmgr</appId><resultCode>2</resultCode></result>"));
        // Earbuds registered and the licence accepted at an earlier start.
        Util.setBTAddressPerf(app, HostStartTest.ADDRESS);
        Util.setFirstPerf(app, HostStartTest.ADDRESS, false);
        // The main screen as LaunchActivity hands it the host app's start.
        main = Robolectric.buildActivity(MainTabActivity.class, new Intent("com.samsung.uhm.action.STEALTH_MODE")
                .putExtra("deviceid", HostStartTest.ADDRESS).putExtra("launch_mode", UhmConstants.LAUNCHED_FROM_DEVICELIST))
                .setup();
        String available = app.getString(R.string.update_available_list_txt);
        HostStartTest.run(10000, () -> available.equals(text(main.get(), R.id.menu_list_app_version_sub_txt)));
        assertEquals(available, text(main.get(), R.id.menu_list_app_version_sub_txt));

        main.get().findViewById(R.id.menu_list_app_version_layout).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsAppVersionActivity.class.getName(), intent.getStringExtra("class"));
        Activity screen = Robolectric.buildActivity(SecondFragmentActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.update_available), text(screen, R.id.app_version_status_txt));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.app_version_btnUpdate).getVisibility());
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
