/*
 * Registers a newer firmware version, with release notes, on the test firmware server before the
 * app connects, and waits for the update card's button on the main screen. Tapping that button
 * opens FOTAProgressActivity, whose one button is tapped twice. The first tap downloads, and once
 * the button is relabelled with the install string the second tap installs. The update screen must
 * then close back to the main screen. Finally, the version the remote service reports must equal
 * the pushed one.
 */
package com.samsung.accessory.beansmgr.activity.fota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.device.update.util.DeviceStubUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import earbuds.Earbuds;

/**
 * With a newer firmware on the firmware server, the Info tab's software-update card leads
 * to the update screen, which downloads it and copies it to the earbuds; restarted, they report
 * its version.
 */
@RunWith(RobolectricTestRunner.class)
public class FOTAProgressActivityTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;

    @Test
    public void updateCardDownloadsAndCopiesTheNewFirmware() throws Exception {
        Earbuds earbuds = HostStartTest.pairEarbuds();
        // The servers are started before the firmware is added to sFirmwareServer, and both happen
        // before startConnected, so the new version is already listed when the app connects.
        HostStartTest.startServers();
        HostStartTest.sFirmwareServer.add(DeviceStubUtil.DEVICE_NAME, "R140XXUASA1", "Better sound.");
        HostStartTest.startConnected(earbuds);
        HostStartTest.agreeToLicence();
        MainTabActivity main = HostStartTest.finishSetupWizard();
        HostStartTest.run(10000, () -> main.findViewById(R.id.sw_update_card_button) != null);
        main.findViewById(R.id.sw_update_card_button).performClick();
        HostStartTest.run(10000, () -> HostStartTest.screen() instanceof FOTAProgressActivity);
        Activity update = HostStartTest.screen();
        assertTrue(HostStartTest.texts(update.getWindow().getDecorView()).contains("Better sound."));

        Button button = update.findViewById(R.id.download_button);
        button.performClick();
        // The expected label is read from resources, so the wait matches whatever text install_now
        // holds.
        String install = update.getString(R.string.install_now);
        HostStartTest.run(10000, () -> install.equals(button.getText().toString()));
        button.performClick();
        // After the second tap of the same button, the test waits for the update screen to be
        // destroyed and then expects the main screen to be the current one.
        HostStartTest.run(20000, () -> update.isDestroyed());
        assertEquals(main, HostStartTest.screen());

        // The version is polled from the remote service for up to 15000 ms, the time the earbuds
        // are given to restart and report it.
        HostStartTest.run(15000, () -> "R140XXUASA1".equals(ApplicationClass.getRemoteService().getDeviceVersion()));
        assertEquals("R140XXUASA1", ApplicationClass.getRemoteService().getDeviceVersion());
    }
}
