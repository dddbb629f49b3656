package com.samsung.accessory.beansmgr.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.touchpad.SettingsTouchpadActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import earbuds.Earbuds;

/**
 * The earbuds' settings screens, each opened as its settings row does on the app connected to
 * the earbuds stand-in, after the user has agreed to the licence.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EarbudsSettingsTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;

    private static void connect(Earbuds earbuds) throws Exception {
        HostStartTest.startConnected(earbuds);
        HostStartTest.agreeToLicence();
    }

    /** The lock switch locks the earbuds' touchpad; unlocked on the earbuds, the switch follows. */
    @Test
    public void lockSwitchLocksTheTouchpad() throws Exception {
        Earbuds earbuds = HostStartTest.pairEarbuds();
        connect(earbuds);
        HostStartTest.finishSetupWizard();
        Activity screen = HostStartTest.open(SettingsTouchpadActivity.class);
        Switch lock = screen.findViewById(R.id.touchpad_menu1_switch);
        screen.findViewById(R.id.touchpad_menu_layout).performClick();
        HostStartTest.run(3000, () -> earbuds.touchpadLocked);

        assertTrue(earbuds.touchpadLocked);
        assertTrue(lock.isChecked());

        earbuds.lockTouchpad(false);
        HostStartTest.run(3000, () -> !lock.isChecked());
        assertFalse(lock.isChecked());
    }

    /** The screen shows the ambient sound the earbuds reported; its volume and switch set them. */
    @Test
    public void ambientSoundShowsAndSetsTheEarbuds() throws Exception {
        Earbuds earbuds = HostStartTest.pairEarbuds();
        earbuds.ambientSound = true;
        earbuds.volumeAmbient = 3;
        connect(earbuds);
        Activity screen = HostStartTest.open(SettingsAmbientSoundActivity.class);
        SeekBar volume = screen.findViewById(R.id.ambient_volume_progressbar);
        assertTrue(((Switch) screen.findViewById(R.id.ambient_sound_switch)).isChecked());
        assertEquals(3, volume.getProgress());

        volume.setProgress(7);
        screen.findViewById(R.id.on_off_layout).performClick();
        HostStartTest.run(3000, () -> earbuds.volumeAmbient == 7 && !earbuds.ambientSound);

        assertEquals(7, earbuds.volumeAmbient);
        assertFalse(earbuds.ambientSound);
    }

    /**
     * Earbuds lying somewhere ring until the search stops, one is put in an ear or the screen
     * is left; one of them can be muted.
     */
    @Test
    public void findMyEarbudsRingsThemAndMutesOne() throws Exception {
        Earbuds earbuds = HostStartTest.pairEarbuds();
        earbuds.wearing = 0;
        connect(earbuds);
        HostStartTest.finishSetupWizard();
        Activity screen = HostStartTest.open(SettingsFindMyGearActivity.class);
        screen.findViewById(R.id.setting_btn_start_layout).performClick();
        screen.findViewById(R.id.deive_mute_left_layout).performClick();
        HostStartTest.run(3000, () -> earbuds.ringing && earbuds.muteLeft == 1
                && ApplicationClass.getRemoteService().getLeftEarbudMuteState() == 1);
        assertTrue(earbuds.ringing);
        assertEquals(1, earbuds.muteLeft);
        assertEquals(0, earbuds.muteRight);

        screen.findViewById(R.id.setting_btn_start_layout).performClick();
        HostStartTest.run(3000, () -> !earbuds.ringing);

        assertFalse(earbuds.ringing);
        TextView button = screen.findViewById(R.id.setting_btn_start_txt);
        String start = screen.getString(R.string.settings_find_my_gear_btn_start);
        assertEquals(start, button.getText().toString());

        // Put in an ear during a search, they stop it themselves and tell the app.
        screen.findViewById(R.id.setting_btn_start_layout).performClick();
        HostStartTest.run(3000, () -> earbuds.ringing && !start.equals(button.getText().toString()));
        earbuds.wear(16);
        HostStartTest.run(3000, () -> start.equals(button.getText().toString()));

        assertFalse(earbuds.ringing);
        assertEquals(start, button.getText().toString());

        // Leaving the screen during a search stops it.
        screen.findViewById(R.id.setting_btn_start_layout).performClick();
        HostStartTest.run(3000, () -> earbuds.ringing);
        screen.onBackPressed();
        HostStartTest.run(3000, () -> !earbuds.ringing);

        assertFalse(earbuds.ringing);
        assertTrue(screen.isDestroyed());
    }

    /**
     * The name of the earbuds, the software version they reported (on the software update
     * screen), by refusing a reset, a battery they reported low, and for debugging their addresses
     * and signal.
     */
    @Test
    public void aboutShowsWhatTheEarbudsReported() throws Exception {
        Earbuds earbuds = HostStartTest.pairEarbuds();
        earbuds.version = new byte[] {0x10, 1, 0x4B, 0x13};
        earbuds.batteryRight = 2;
        connect(earbuds);
        Activity about = HostStartTest.open(SettingsAboutGearActivity.class);
        assertEquals("Earbuds", ((TextView) about.findViewById(R.id.device_name_content_tv)).getText().toString());

        about.findViewById(R.id.reset_triathlon_layout).performClick();
        assertTrue(HostStartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(about.getString(R.string.reset_battery_low)));

        about.findViewById(R.id.software_version_layout).performClick();
        HostStartTest.run(5000, () -> HostStartTest.screen() != about);
        assertTrue(((TextView) HostStartTest.screen().findViewById(R.id.download_update_cur_sw_version_info_content))
                .getText().toString().endsWith(": R140XXUASLJ"));
        assertTrue(ApplicationClass.getRemoteService().getDebug().contains("[BT address Right] : " + earbuds.addressRight + "\n"));
        ApplicationClass.getRemoteService().BtRssiRequest();
        String rssi = "Left Device\nBT RSSI : " + earbuds.rssi + "\nLE RSSI : " + earbuds.rssi;
        HostStartTest.run(3000, () -> rssi.equals(ApplicationClass.getRemoteService().getRssi()));
        assertEquals(rssi, ApplicationClass.getRemoteService().getRssi());
    }

    /**
     * A reset brings the earbuds' settings back to their defaults; they restart, and the
     * phone sees their headset link go and come back.
     */
    @Test
    public void resetBringsTheEarbudsBackToTheirDefaults() throws Exception {
        Earbuds earbuds = HostStartTest.pairEarbuds();
        earbuds.ambientSound = true;
        earbuds.volumeAmbient = 5;
        earbuds.touchpadLocked = true;
        connect(earbuds);
        Activity about = HostStartTest.open(SettingsAboutGearActivity.class);
        about.findViewById(R.id.reset_triathlon_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        HostStartTest.run(3000, () -> headset() == BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, headset());
        HostStartTest.run(5000, () -> headset() == BluetoothProfile.STATE_CONNECTED);

        assertEquals(BluetoothProfile.STATE_CONNECTED, headset());
        Earbuds defaults = new Earbuds();
        assertFalse(earbuds.ambientSound);
        assertEquals(defaults.volumeAmbient, earbuds.volumeAmbient);
        assertFalse(earbuds.touchpadLocked);
    }

    private static int headset() {
        return BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET);
    }
}
