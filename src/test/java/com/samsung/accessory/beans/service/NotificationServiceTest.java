/*
 * Exercises NotificationService without a bind: the service is built and created directly, and
 * post calls onNotificationPosted with a hand-made StatusBarNotification. setUp registers a
 * receiver for the update action, guarded by the signature permission, that collects the message
 * each broadcast carries, and switches read-aloud on for one app with the screen off. The first
 * test then feeds the received message to a fresh VoiceNotificationCore and plays the speech
 * engine's side by hand.
 */
package com.samsung.accessory.beans.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationCore;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/**
 * A posted notification travels as MainService receives it: UPDATE_VN_EVENT with vn_extra_msg,
 * to a receiver registered with the signature permission; the message is then read aloud by
 * VoiceNotificationCore as MainService queues it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver from setUp, one entry per broadcast, in order.
     */
    private final List<VoiceNotificationMessage> received = new ArrayList<>();
    private NotificationService service;

    @Before
    public void setUp() {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add((VoiceNotificationMessage) intent.getParcelableExtra(Constants.VN_MESSAGE));
            }
        }, new IntentFilter(Constants.ACTION_UPDATE_VN_MESSAGE), Constants.PERMISSION_SIGNATURE, null);
        service = Robolectric.buildService(NotificationService.class).create().get();
        Util.setVoiceNotificationEnable(context, true);
        Util.setNotiEnabledApplication(context, "com.example.chat", "on");
        // The screen is off: the phone is not in use.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
    }

    private void post(String packageName) {
        Notification notification = new Notification.Builder(context, "chat")
                .setContentTitle("Ann").setContentText("Lunch at noon").build();
        // Id 1 and post time 1000 ms; the idle after it delivers the broadcast the service sends,
        // so received is filled before post returns.
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0,
                notification, Process.myUserHandle(), 1000L));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void enabledAppNotificationIsSentToTheServiceAndSpoken() {
        post("com.example.chat");

        assertEquals(1, received.size());
        VoiceNotificationMessage msg = received.get(0);
        assertEquals(NotificationService.TYPE_APP_NOTIFICATION, msg.getType());
        assertEquals("com.example.chat", msg.getPackageName());

        final List<String> events = new ArrayList<>();
        // The listener records each callback as text, so the final assertion pins both their order
        // and their arguments.
        VoiceNotificationCore core = new VoiceNotificationCore(context, new VoiceNotificationSpeakListener() {
            @Override
            public void VoiceNotificationSpeakStarted(int type) {
                events.add("started " + type);
            }

            @Override
            public void VoiceNotificationSpeakCompleted(int type, boolean result) {
                events.add("completed " + type + " " + result);
            }
        }, TelephonyManager.CALL_STATE_IDLE);
        core.insert(msg, false);
        // makeTTS creates the engine, which getLastTextToSpeechInstance below then returns.
        core.makeTTS(context);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Queued until the engine is ready, then spoken.
        assertEquals(1, VoiceNotificationCore.getMsgQsize());
        // Calls the registered init listener with SUCCESS as the engine would; the idle after it
        // runs what the core then posts.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();

        assertEquals("com.example.chat. Ann. Lunch at noon", shadowOf(tts).getLastSpokenText());
        assertEquals(0, VoiceNotificationCore.getMsgQsize());
        // Start and completion carry the same type, and completion reports true.
        assertEquals("[started 4865, completed 4865 true]", events.toString());
        core.release();
    }

    @Test
    public void disabledAppOrPhoneInUseIsNotSent() {
        post("com.example.news");
        // news is not switched on, so the service sends nothing for it.
        assertTrue(received.isEmpty());

        // "Ignore while using phone" is on by default (stored as false).
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        // The same enabled app as in the first test, yet with the screen on nothing is sent.
        post("com.example.chat");
        assertTrue(received.isEmpty());
    }
}
