package com.samsung.accessory.beansmgr.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.apk.update.util.StubRequestTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * On the maker's phones the Settings tab asks the store for an update; the answer shows on the
 * app-version row and on the screen that the row opens, whose Update button asks the store for
 * the download.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppVersionActivityTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void storeAnswerShowsAnUpdateOnTheRowAndItsScreen() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        List<String> requests = new CopyOnWriteArrayList<>();
        server = StubRequestTest.startStore(exchange -> {
            requests.add(exchange.getRequestURI().toString());
            StubRequestTest.answer(exchange, 200,
                    "<result><appId>com.samsung.accessory.beansmgr</appId><resultCode>2</resultCode></result>");
        });
        HostStartTest.start();
        HostStartTest.agreeToLicence();
        MainTabActivity main = HostStartTest.finishSetupWizard();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        String available = app.getString(R.string.update_available_list_txt);
        HostStartTest.run(10000, () -> available.equals(text(main, R.id.menu_list_app_version_sub_txt)));
        assertEquals(available, text(main, R.id.menu_list_app_version_sub_txt));

        main.findViewById(R.id.menu_list_app_version_layout).performClick();
        HostStartTest.run(5000, () -> HostStartTest.screen() != main);
        Activity screen = HostStartTest.screen();
        assertEquals(SettingsAppVersionActivity.class.getName(), screen.getIntent().getStringExtra("class"));
        assertEquals(app.getString(R.string.update_available), text(screen, R.id.app_version_status_txt));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.app_version_btnUpdate).getVisibility());

        screen.findViewById(R.id.app_version_btnUpdate).performClick();
        String download = "/stub/stubDownload.as?appId=com.samsung.accessory.beansmgr&";
        HostStartTest.run(5000, () -> requests.stream().anyMatch(r -> r.startsWith(download)));
        assertTrue(requests.stream().anyMatch(r -> r.startsWith(download)));
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
