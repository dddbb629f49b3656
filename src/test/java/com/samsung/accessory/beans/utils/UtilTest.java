/*
 * Checks that Util reads and writes the SharedPreferences files that other parts of the app read
 * directly, by opening those files by name and comparing. Each test covers one setting: the
 * service state, the per-app read-aloud switches with the master switch, the per-device in-band
 * ringtone with its broadcast, and the read-aloud order and enable arrays.
 */
package com.samsung.accessory.beans.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** AlarmReceiver restarts the service only when the state it reads directly is 0. */
    @Test
    public void serviceStateIsWhatAlarmReceiverReads() {
        Util.setServiceState(context, 1);
        // Reading the file and key by name shows that setServiceState writes exactly where a
        // direct reader looks.
        SharedPreferences appPrefs = context.getSharedPreferences("preference_application", Context.MODE_MULTI_PROCESS);
        assertEquals(1, appPrefs.getInt("preference_application.service_state", 0));
    }

    /** The notification screens write "on"/"off" into the file themselves; Util gates read-aloud on it. */
    @Test
    public void appSwitchesWrittenByTheScreensGateReadAloud() {
        SharedPreferences allPrefs = context.getSharedPreferences("preference_vn_app_enable", Context.MODE_MULTI_PROCESS);
        // Keys go through swtichPackageName, so the stored key is whatever it returns, not the raw
        // package name.
        allPrefs.edit().putString(Util.swtichPackageName("com.example.chat"), "on")
                .putString(Util.swtichPackageName("com.example.news"), "off").commit();
        Util.setVoiceNotificationEnable(context, true);

        assertTrue(Util.checkAllStatus(context, "com.example.chat"));
        assertFalse(Util.checkAllStatus(context, "com.example.news"));
        // A package with no stored switch counts as off.
        assertFalse(Util.checkAllStatus(context, "com.example.unknown"));

        Util.setNotiEnabledApplication(context, "com.example.news", "on");
        // setNotiEnabledApplication writes into the same file under the same key as the screens.
        assertEquals("on", allPrefs.getAll().get(Util.swtichPackageName("com.example.news")));

        Util.setVoiceNotificationEnable(context, false);
        // With the master switch off, even an app switched on is refused.
        assertFalse(Util.checkAllStatus(context, "com.example.chat"));
    }

    /** The choice is kept per device and handed to MainService's receiver, registered as it does. */
    @Test
    public void inbandRingtoneChoiceReachesTheService() {
        final List<Boolean> received = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A missing extra would read as false, so the "[true]" check below needs the value
                // actually sent.
                received.add(intent.getBooleanExtra("value", false));
            }
        }, new IntentFilter("com.samsung.accessory.beans.SET_INBANDRINGTONE"),
                "com.samsung.accessory.beansmgr.permission.SIGNATURE", null);

        Util.setInbandRingtone(context, "00:11:22:33:44:55", true);
        // The broadcast reaches the receiver only once the main looper runs.
        ShadowLooper.idleMainLooper();

        assertEquals("[true]", received.toString());
        assertTrue(Util.getInbandRingtone(context, "00:11:22:33:44:55"));
        // Another address has nothing stored and reads false.
        assertFalse(Util.getInbandRingtone(context, "66:77:88:99:AA:BB"));
    }

    /** The read-aloud screen and GSIM index the enable flags by the stored order, so both keep one length. */
    @Test
    public void readoutFlagsFollowTheOrderForTheFirmware() {
        // Read before any version is set, there are four enable flags; after MR2 the order has
        // five entries, and the writes below store five of each.
        assertEquals(4, Util.getMenuReadoutSubFeatureEnablePrefs(context).length);
        Util.setVersionOfMR(context, Constants.MR2);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, Util.getMenuReadoutSubFeatureOrderPrefs(context));

        Util.setMenuReadoutSubFeatureOrderPrefs(context, new int[] {4, 0, 1, 2, 3});
        Util.setMenuReadoutSubFeatureEnablePrefs(context, new boolean[] {true, false, true, true, false});

        assertArrayEquals(new int[] {4, 0, 1, 2, 3}, Util.getMenuReadoutSubFeatureOrderPrefs(context));
        assertArrayEquals(new boolean[] {true, false, true, true, false},
                Util.getMenuReadoutSubFeatureEnablePrefs(context));
    }
}
