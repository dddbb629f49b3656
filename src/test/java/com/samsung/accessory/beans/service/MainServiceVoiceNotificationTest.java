package com.samsung.accessory.beans.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationCore;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

/**
 * A posted notification reaches MainService through UPDATE_VN_EVENT and is read aloud while the
 * earbuds are connected (headset, A2DP and the SPP channel to the earbuds stand-in), as the service
 * does it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceVoiceNotificationTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;
    private final Context context = RuntimeEnvironment.getApplication();
    private NotificationService listener;
    private TextToSpeech tts;

    @Before
    public void setUp() throws Exception {
        HostStartTest.pairEarbuds();
        // The earbuds that a first start registers.
        Util.setBTAddressPerf(context, HostStartTest.ADDRESS);
        Util.setVoiceNotificationEnable(context, true);
        Util.setNotiEnabledApplication(context, "com.example.chat", "on");
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        // The service that the Application binds finds them connected and opens the SPP channel.
        HostStartTest.run(10000, () -> ApplicationClass.getRemoteService() != null
                && ApplicationClass.getRemoteService().getSPPState() == 3);
        assertEquals(3, ApplicationClass.getRemoteService().getSPPState());
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        listener = Robolectric.buildService(NotificationService.class).create().get();
    }

    private void post(String packageName) {
        Notification notification = new Notification.Builder(context, "chat")
                .setContentTitle("Ann").setContentText("Lunch at noon").build();
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0,
                notification, Process.myUserHandle(), 1000L));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void enabledAppNotificationIsQueuedAndSpoken() {
        post("com.example.chat");
        assertEquals(1, VoiceNotificationCore.getMsgQsize());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("com.example.chat. Ann. Lunch at noon", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void disabledAppNotificationIsNotQueued() {
        post("com.example.news");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(0, VoiceNotificationCore.getMsgQsize());
        assertNull(shadowOf(tts).getLastSpokenText());
    }
}
