/*
 * Drives a posted notification end to end through HostStartTest's host: pairing, settings, the
 * bound listener, MainService and the speech engine. setUp prepares the paired earbuds, the stored
 * address, the read-aloud switches and an off screen, then runs the host until the service reports
 * SPP state 3 and keeps the TextToSpeech that the host readied. Each test posts through post, then
 * checks the queue and the spoken text or, for the alarm, waits on the count of spoken texts.
 */
package com.samsung.accessory.beans.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationCore;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;

/**
 * A notification that another app posts reaches the app's listener, which the phone binds once its
 * notification access is on, then MainService through UPDATE_VN_EVENT, and is read aloud by the
 * phone's speech engine while the earbuds are connected (headset, A2DP and the SPP channel to the
 * earbuds stand-in), as the service does it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceVoiceNotificationTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;
    private final Context context = RuntimeEnvironment.getApplication();
    private TextToSpeech tts;

    @Before
    public void setUp() throws Exception {
        // Comes first: it bonds the device, reports both profiles connected, links Earbuds to the
        // RFCOMM channel the app opens and grants the app's requested permissions.
        HostStartTest.pairEarbuds();
        // The earbuds that a first start registers.
        Util.setBTAddressPerf(context, HostStartTest.ADDRESS);
        Util.setVoiceNotificationEnable(context, true);
        Util.setNotiEnabledApplication(context, "com.example.chat", "on");
        // Screen off; NotificationServiceTest shows that with it on, an enabled app's notification
        // is not sent on.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // The app's notification access, turned on in the phone's settings.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, NotificationService.class).flattenToString());

        // The service that the Application binds finds them connected and opens the SPP channel.
        HostStartTest.run(10000, () -> ApplicationClass.getRemoteService() != null
                && ApplicationClass.getRemoteService().getSPPState() == 3);
        // The wait above gives up without failing after 10 seconds, so this assertion is what
        // fails when the channel never reaches state 3.
        assertEquals(3, ApplicationClass.getRemoteService().getSPPState());
        // The last engine created is the one HostStartTest.run told is ready, so later speech is
        // recorded on this instance's shadow.
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    /**
     * Hands the notification to every listener the host has bound, then idles the main looper so
     * that the broadcast it causes is delivered before the caller checks.
     */
    private void post(String packageName) {
        HostStartTest.postNotification(packageName, new Notification.Builder(context, "chat")
                .setContentTitle("Ann").setContentText("Lunch at noon").build());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void enabledAppNotificationIsQueuedAndSpoken() {
        post("com.example.chat");
        // Checked before any looper time passes: the message is queued but not yet spoken.
        assertEquals(1, VoiceNotificationCore.getMsgQsize());

        // 1.5 seconds of main-looper time lets the queued message be spoken; the expected text
        // joins package name, title and content with ". ".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("com.example.chat. Ann. Lunch at noon", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void disabledAppNotificationIsNotQueued() {
        // com.example.news was never switched on in setUp, so nothing is queued or spoken even
        // after the same wait.
        post("com.example.news");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(0, VoiceNotificationCore.getMsgQsize());
        assertNull(shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void notificationAfterAnAlarmIsSpoken() throws Exception {
        // The phone's clock holds the alarm that rings (by column index, as AlarmReceiver reads it).
        ShadowContentResolver.registerProviderInternal("com.samsung.sec.android.clockpackage", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // All 21 columns share one name since the receiver reads by index; only the three
                // indexes taken from AlarmReceiver get values and the rest of the row stays null.
                String[] columns = new String[21];
                Arrays.fill(columns, "column");
                MatrixCursor alarm = new MatrixCursor(columns);
                Object[] row = new Object[21];
                row[AlarmReceiver.COLUMN_ALARMTIME] = 730;
                row[AlarmReceiver.ALRAM_TYPE] = 0;
                row[AlarmReceiver.COLUMN_ALARMNAME] = "Wake up";
                alarm.addRow(row);
                return alarm;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        Util.setNotiEnabledApplication(context, Constants.ALARM_NAME, "on");

        context.sendBroadcast(new Intent("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT"));
        // Waits for exactly one spoken text, the alarm's, before posting, so the notification
        // arrives after the alarm has been read.
        HostStartTest.run(5000, () -> shadowOf(tts).getSpokenTextList().size() == 1);
        post("com.example.chat");
        HostStartTest.run(3000, () -> shadowOf(tts).getSpokenTextList().size() == 2);

        // The first spoken text names the alarm and the last is the chat notification, so both
        // were read, alarm first.
        assertTrue(shadowOf(tts).getSpokenTextList().get(0).contains("Wake up"));
        assertEquals("com.example.chat. Ann. Lunch at noon", shadowOf(tts).getLastSpokenText());
    }
}
