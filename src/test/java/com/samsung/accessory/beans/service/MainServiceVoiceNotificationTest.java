package com.samsung.accessory.beans.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Collections;

/**
 * A posted notification reaches MainService through UPDATE_VN_EVENT and is read aloud while the
 * earbuds are connected (headset, A2DP and the SPP channel), as the service does it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceVoiceNotificationTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private final Context context = RuntimeEnvironment.getApplication();
    private NotificationService listener;
    private TextToSpeech tts;

    @Before
    public void setUp() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(device);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        Util.setBTAddressPerf(context, ADDRESS);
        Util.setVoiceNotificationEnable(context, true);
        Util.setNotiEnabledApplication(context, "com.example.chat", "on");
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        // Started for the earbuds, the service opens the SPP channel to them.
        MainService service = Robolectric.buildService(MainService.class,
                new Intent("com.samsung.accessory.beans.service.START_SERVICE").putExtra("btdevice", device))
                .create().startCommand(0, 1).get();
        IBTRemoteService binder = IBTRemoteService.Stub.asInterface(
                service.onBind(new Intent(IBTRemoteService.class.getName())));
        for (int i = 0; i < 100 && binder.getSPPState() != 3; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, binder.getSPPState());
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
