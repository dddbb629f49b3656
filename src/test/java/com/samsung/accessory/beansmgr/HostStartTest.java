package com.samsung.accessory.beansmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.ApplicationPackageManager;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.accessory.beans.service.NotificationService;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.activity.LaunchActivity;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.setupwizard.SetupWizardEULAActivity;
import com.samsung.accessory.beansmgr.activity.setupwizard.SetupWizardMoreUsefulFeaturesActivity;
import com.samsung.accessory.beansmgr.device.update.util.DeviceStubUtil;
import com.samsung.android.uhm.framework.UhmConstants;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipFile;

import earbuds.Earbuds;
import jdk.security.jarsigner.JarSigner;
import servers.FirmwareServer;
import servers.StoreServer;

/**
 * The host of a start. As the phone it turns Bluetooth on, bonds the earbuds, reports their
 * headset and A2DP profiles connected, puts the earbuds stand-in on each RFCOMM channel that the
 * app opens to them and grants what the app asks for; it has the host app installed, free space on
 * its storage and a charged battery. As the host app it starts LaunchActivity with STEALTH_MODE
 * after the Application has run, whose bind creates MainService. It runs the main looper, takes
 * the activities and services that the app starts through their lifecycles, binds the app's
 * notification listener once its notification access is on and hands it what other apps post,
 * tells each speech engine that the app creates that it is ready, drops the earbuds' profiles
 * while they restart, tells of each profile change, prints the screen shown with its texts and
 * draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostStartTest {
    public static final String ADDRESS = "00:11:22:33:44:55";
    /** As on the phone, bindService creates the service that the manifest names and hands out its binder. */
    @ClassRule
    public static final ExternalResource REAL_SERVICES = new ExternalResource() {
        @Override
        protected void before() {
            System.setProperty("robolectric.bindRealServices", "true");
        }

        @Override
        protected void after() {
            System.clearProperty("robolectric.bindRealServices");
        }
    };
    private static ActivityController<? extends Activity> sScreen;
    /** Under the activity shown, each one that started the one above it, with its request code (-1: none). */
    private static final Deque<Map.Entry<ActivityController<? extends Activity>, Integer>> sBelow = new ArrayDeque<>();
    /**
     * The intents that the app started for another app's screen, such as the health app's, or that
     * no app on this phone opens, such as an install request.
     */
    public static final List<Intent> UNOPENED = new ArrayList<>();
    /** The services running on the phone, by class name, and the last start id given. */
    private static final Map<String, Service> sServices = new HashMap<>();
    private static int sStartId;
    /** The speech engine that the phone told last that it is ready, and the id of the last notification posted. */
    private static TextToSpeech sSpeech;
    private static int sNotificationId;
    private static Earbuds sEarbuds;
    private static BluetoothSocket sSocket;
    private static BluetoothDevice sDevice;
    /** The earbuds' headset and A2DP profiles, and the state of each that the phone told of last. */
    private static BluetoothProfile[] sProfiles;
    private static final int[] sToldStates = new int[2];
    /** Whether the phone has seen the earbuds go off (restarting). */
    private static boolean sOff;

    /**
     * The phone's Bluetooth device: with the earbuds paired, the RFCOMM socket that the app opens
     * has the earbuds stand-in at its far end, and once it has closed (the link dropped) the next
     * one is new.
     */
    @Implements(BluetoothDevice.class)
    public static class PhoneDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            if (sEarbuds == null) {
                return super.createRfcommSocketToServiceRecord(uuid);
            }
            if (sSocket == null || "CLOSED".equals(ReflectionHelpers.getField(shadowOf(sSocket), "state").toString())) {
                sSocket = Shadow.newInstanceOf(BluetoothSocket.class);
                sEarbuds.link(sSocket, shadowOf(sSocket).getOutputStreamSink(), shadowOf(sSocket).getInputStreamFeeder());
            }
            return sSocket;
        }
    }

    /**
     * The phone's A2DP profile: it connects and disconnects the earbuds when the app asks, and, as
     * the phone does, a priority that allows the profile connects it and one that forbids it (0)
     * disconnects it.
     */
    @Implements(BluetoothA2dp.class)
    public static class PhoneA2dp extends ShadowBluetoothA2dp {
        private final Map<BluetoothDevice, Integer> mPriorities = new HashMap<>();

        @Implementation
        protected boolean connect(BluetoothDevice device) {
            addDevice(device, BluetoothProfile.STATE_CONNECTED);
            return true;
        }

        @Implementation
        protected boolean disconnect(BluetoothDevice device) {
            addDevice(device, BluetoothProfile.STATE_DISCONNECTED);
            return true;
        }

        @Implementation
        protected boolean setPriority(BluetoothDevice device, int priority) {
            mPriorities.put(device, priority);
            return priority == 0 ? disconnect(device) : connect(device);
        }

        @Implementation
        protected int getPriority(BluetoothDevice device) {
            return mPriorities.getOrDefault(device, 100);
        }
    }

    /** The phone: the earbuds bonded and connected, the stand-in on their RFCOMM channel, the permissions granted. */
    public static Earbuds pairEarbuds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        sDevice = adapter.getRemoteDevice(ADDRESS);
        shadowOf(sDevice).setName("Earbuds");
        shadowOf(sDevice).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(sDevice));
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(sDevice);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(sDevice, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        sProfiles = new BluetoothProfile[] {headset, a2dp};
        Arrays.fill(sToldStates, BluetoothProfile.STATE_CONNECTED);
        sEarbuds = new Earbuds();
        sSocket = null;
        sOff = false;
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return sEarbuds;
    }

    public interface Until {
        boolean done() throws Exception;
    }

    /**
     * Runs the main looper, in step with real time for the app's threads, until the condition
     * holds with nothing left due or the time is up. As the phone, it tells of each change of the
     * earbuds' profiles, runs each service that the app starts, binds the notification listener
     * that may be bound, readies each speech engine and launches each activity. A device
     * maker's framework method that stock Android lacks throws NoSuchMethodError out of the
     * looper, as on such a phone: the host says which and where, and goes on.
     */
    public static void run(long maxMillis, Until until) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (!(until.done() && shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                followEarbudsPower();
                tellProfileChanges();
                runStartedServices();
                bindNotificationListeners();
                readySpeech();
                showNextScreen();
            } catch (NoSuchMethodError e) {
                lacks(e);
            }
            Thread.sleep(20);
        }
    }

    private static void lacks(NoSuchMethodError e) {
        StackTraceElement caller = e.getStackTrace()[0];
        for (StackTraceElement element : e.getStackTrace()) {
            if (!element.getClassName().startsWith("android.")) {
                caller = element;
                break;
            }
        }
        System.out.println("host: this phone lacks the device maker's method " + e.getMessage()
                + ", called at " + caller + ": NoSuchMethodError, the app goes on");
    }

    /**
     * Earbuds that go off (restarting) drop their headset and A2DP links; on again, they connect
     * them, A2DP where its priority allows it.
     */
    private static void followEarbudsPower() {
        if (sEarbuds == null || sEarbuds.off == sOff) {
            return;
        }
        sOff = sEarbuds.off;
        int state = sOff ? BluetoothProfile.STATE_DISCONNECTED : BluetoothProfile.STATE_CONNECTED;
        shadowOf((BluetoothHeadset) sProfiles[0]).addDevice(sDevice, state);
        shadowOf((BluetoothA2dp) sProfiles[1]).addDevice(sDevice,
                ((PhoneA2dp) Shadow.extract(sProfiles[1])).getPriority(sDevice) == 0 ? BluetoothProfile.STATE_DISCONNECTED : state);
    }

    /** A profile of the earbuds whose state changed (the app asked, or the link went) is told of as the phone does. */
    private static void tellProfileChanges() {
        for (int i = 0; sProfiles != null && i < sProfiles.length; i++) {
            int state = sProfiles[i].getConnectionState(sDevice);
            if (state != sToldStates[i]) {
                int profile = i == 0 ? BluetoothProfile.HEADSET : BluetoothProfile.A2DP;
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(profile, state);
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(i == 0
                        ? BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED : BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                        .putExtra(BluetoothProfile.EXTRA_STATE, state)
                        .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, sToldStates[i])
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, sDevice));
                sToldStates[i] = state;
            }
        }
    }

    /**
     * Each service that the app starts runs, as on the phone: a running one (MainService, which the
     * bind created) gets the start, another is created first. The phone's ActivityManager lists
     * those that have not stopped themselves as running.
     */
    private static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sServices.values().removeIf(service -> service.getApplication() != app);
        Object bound = ReflectionHelpers.getField(Shadow.extract(InstrumentationRegistry.getInstrumentation()), "realBoundServices");
        for (Object record : ((Map<?, ?>) ReflectionHelpers.getField(bound, "records")).values()) {
            Service service = ReflectionHelpers.getField(record, "service");
            if (service != null) {
                sServices.putIfAbsent(service.getClass().getName(), service);
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                System.out.println("host: no service here runs " + intent);
                continue;
            }
            Service service = sServices.get(info.serviceInfo.name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent)
                        .create().get();
                sServices.put(info.serviceInfo.name, service);
            }
            service.onStartCommand(intent, 0, ++sStartId);
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Service service : sServices.values()) {
            if (!shadowOf(service).isStoppedBySelf()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(service, service.getClass());
                running.add(info);
            }
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /**
     * As the phone does once the app's notification access is on, each of its notification
     * listeners that the setting names is bound and told that it is connected; it runs from then on.
     */
    private static void bindNotificationListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String allowed = Settings.Secure.getString(app.getContentResolver(), "enabled_notification_listeners");
        for (String name : allowed == null ? new String[0] : allowed.split(":")) {
            ComponentName listener = ComponentName.unflattenFromString(name);
            if (listener != null && listener.getPackageName().equals(app.getPackageName())
                    && !sServices.containsKey(listener.getClassName())) {
                Service service = Robolectric.buildService(Class.forName(listener.getClassName()).asSubclass(Service.class),
                        new Intent(NotificationListenerService.SERVICE_INTERFACE).setComponent(listener)).create().bind().get();
                ((NotificationListenerService) service).onListenerConnected();
                sServices.put(listener.getClassName(), service);
            }
        }
    }

    /** Another app posts a notification: the phone hands it, as the system wraps it, to each notification listener bound. */
    public static void postNotification(String packageName, Notification notification) {
        StatusBarNotification posted = new StatusBarNotification(packageName, packageName, ++sNotificationId, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis());
        for (Service service : sServices.values()) {
            if (service instanceof NotificationListenerService) {
                ((NotificationListenerService) service).onNotificationPosted(posted);
            }
        }
    }

    /** The phone's speech engine, once bound, tells each TextToSpeech that the app creates that it is ready. */
    private static void readySpeech() {
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (speech != null && speech != sSpeech) {
            sSpeech = speech;
            shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
    }

    /**
     * An activity that the app starts is shown over the one shown, which is paused and stopped. One
     * covered that finishes is destroyed. When the one shown finishes, it is paused, the one below
     * is restarted, gets its result if it asked for one and is resumed, and the finished one is
     * stopped and destroyed.
     */
    private static void showNextScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        Intent next = started == null ? null : started.intent;
        // Also off the list that tests read.
        shadowOf(app).getNextStartedActivity();
        if (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName()))) {
            // Another app's screen, or one that no app installed on this phone takes.
            System.out.println("host: no app here opens " + next);
            UNOPENED.add(next);
        } else if (next != null) {
            // Taken as shown before its setup, which runs the looper: a NoSuchMethodError from a
            // task then leaves it shown, as on the phone.
            ActivityController<? extends Activity> covered = sScreen;
            sScreen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            if (covered != null) {
                sBelow.push(new AbstractMap.SimpleEntry<>(covered, started.requestCode));
                covered.pause();
            }
            try {
                sScreen.setup();
            } finally {
                if (covered != null) {
                    covered.stop();
                }
            }
            return;
        }
        for (Iterator<Map.Entry<ActivityController<? extends Activity>, Integer>> below = sBelow.iterator(); below.hasNext(); ) {
            ActivityController<? extends Activity> covered = below.next().getKey();
            if (covered.get().isFinishing()) {
                covered.destroy();
                below.remove();
            }
        }
        if (sScreen != null && sScreen.get().isFinishing() && !sScreen.get().isDestroyed()) {
            ActivityController<? extends Activity> finished = sScreen.pause();
            if (!sBelow.isEmpty()) {
                Map.Entry<ActivityController<? extends Activity>, Integer> below = sBelow.pop();
                sScreen = below.getKey().restart();
                if (below.getValue() >= 0) {
                    shadowOf(sScreen.get()).callOnActivityResult(below.getValue(),
                            shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
                }
                sScreen.resume();
            }
            finished.stop().destroy();
        }
    }

    /** Starts the app as the host app does and runs it until the setup wizard shows. */
    public static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startServers();
        // The phone: the host app installed, free space on its storage, its battery charged.
        PackageInfo host = new PackageInfo();
        host.packageName = "com.samsung.android.app.watchmanager";
        host.versionName = "2.2.30";
        shadowOf(app.getPackageManager()).installPackage(host);
        for (File storage : new File[] {Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
            ShadowStatFs.registerStats(storage, 16_000_000, 8_000_000, 8_000_000);
        }
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Intent intent = new Intent("com.samsung.uhm.action.STEALTH_MODE").setPackage(app.getPackageName())
                .putExtra("deviceid", ADDRESS).putExtra("launch_mode", UhmConstants.LAUNCHED_FROM_DEVICELIST);
        System.out.println("host: starts LaunchActivity with STEALTH_MODE, deviceid " + ADDRESS
                + ", launch_mode " + UhmConstants.LAUNCHED_FROM_DEVICELIST);
        sBelow.clear();
        sScreen = Robolectric.buildActivity(LaunchActivity.class, intent);
        try {
            sScreen.setup();
        } catch (NoSuchMethodError e) {
            lacks(e);
        }
        run(10000, () -> shown() != null);
        System.out.println("screen: " + screen().getClass().getName());
        for (String text : texts(screen().getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        return screen();
    }

    /**
     * The firmware server and the app store on this machine (stand-ins). The first start starts
     * them holding the earbuds' own firmware and this app at its installed versionCode, in a
     * package (the app's resources) signed with the key of the installed app.
     */
    public static FirmwareServer sFirmwareServer;
    public static StoreServer sStore;

    /**
     * Points the app's firmware server and store settings at the servers on this machine. As the
     * phone's package manager, gives the installed app its signing certificate.
     */
    public static void startServers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File keys = new File("target", "app-signer.p12");
        char[] password = "android".toCharArray();
        if (!keys.exists()) {
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
                    keys.getPath(), "-storepass", "android", "-alias", "app", "-keyalg", "EC", "-validity", "10000",
                    "-dname", "CN=Earbuds app").inheritIO().start().waitFor();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            keyStore.load(in, password);
        }
        Certificate certificate = keyStore.getCertificate("app");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(certificate.getEncoded())};
        if (sStore == null) {
            sFirmwareServer = new FirmwareServer();
            sFirmwareServer.add(DeviceStubUtil.DEVICE_NAME, Earbuds.FIRMWARE, "Improves stability.");
            File signed = new File("target", "store-package.apk");
            try (ZipFile unsigned = new ZipFile(new File("target", "resources.ap_"));
                 FileOutputStream out = new FileOutputStream(signed)) {
                new JarSigner.Builder((PrivateKey) keyStore.getKey("app", password), CertificateFactory
                        .getInstance("X.509").generateCertPath(Arrays.asList(keyStore.getCertificateChain("app"))))
                        .build().sign(unsigned, out);
            }
            sStore = new StoreServer();
            sStore.packages.put(app.getPackageName(), signed);
            sStore.versionCodes.put(app.getPackageName(), app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        }
        app.getSharedPreferences("StubUtil", Context.MODE_PRIVATE).edit().putString("stubServerURL", sStore.url())
                .putString(DeviceStubUtil.SERVER_URL_KEY, sFirmwareServer.url()).commit();
    }

    /** The phone's package manager reads a package file's signer from the file itself (its JAR signature). */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class PhonePackageManager extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            try {
                PackageInfo info = new PackageInfo();
                info.signatures = new Signature[] {new Signature(StoreServer.signer(new File(path)).getEncoded())};
                return info;
            } catch (Exception e) {
                // Not a signed package.
                return null;
            }
        }
    }

    /** The app started again with the earbuds it knows, until the service has read their status over SPP. */
    public static void startConnected(Earbuds earbuds) throws Exception {
        Util.setBTAddressPerf(RuntimeEnvironment.getApplication(), ADDRESS);
        start();
        run(10000, () -> sppState() == 3
                && ApplicationClass.getRemoteService().getBTDeviceBatLvL() == earbuds.batteryLeft);
    }

    /** On the licence shown, the user agrees to the end user licence agreement and goes on. */
    public static void agreeToLicence() throws Exception {
        screen().findViewById(R.id.eula_checkbox_layout).performClick();
        screen().findViewById(R.id.buttonright).performClick();
        run(5000, () -> shown() instanceof SetupWizardMoreUsefulFeaturesActivity);
    }

    /**
     * After the licence, the user finishes the setup wizard as on the phone: the app's notification
     * access, which the wizard asks for, turned on in the phone's settings, Next leads to its last
     * step, whose result reaches the main screen, which shows its tabs.
     */
    public static MainTabActivity finishSetupWizard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        screen().findViewById(R.id.buttonright).performClick();
        run(15000, () -> screen() instanceof MainTabActivity);
        return (MainTabActivity) screen();
    }

    /**
     * Opens a screen as the settings rows do (a fragment) or as the Info tab's cards do (an
     * activity) and runs the app until it shows.
     */
    public static Activity open(Class<?> screen) throws Exception {
        if (Activity.class.isAssignableFrom(screen)) {
            screen().startActivity(new Intent(screen(), screen));
        } else {
            Utilities.addSecondFragment(screen(), screen);
        }
        run(5000, () -> screen.isInstance(shown()) || screen.isInstance(screen()));
        return screen();
    }

    /** The activity shown last. */
    public static Activity screen() {
        return sScreen.get();
    }

    private static Fragment shown() {
        return screen() instanceof FragmentActivity
                ? ((FragmentActivity) screen()).getSupportFragmentManager().findFragmentById(R.id.general_layout) : null;
    }

    /** The texts shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static int sppState() throws RemoteException {
        return ApplicationClass.getRemoteService().getSPPState();
    }

    /** A first start shows the licence; the app keeps off the earbuds, which it now knows, until it is accepted. */
    @Test
    public void firstStartShowsTheLicence() throws Exception {
        Earbuds earbuds = pairEarbuds();
        View root = start().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target", "start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
        System.out.println("SPP state " + sppState() + ", frames from the app " + earbuds.framesIn);

        assertTrue(shown() instanceof SetupWizardEULAActivity);
        assertEquals(ADDRESS, Util.getBTAddressPerf(screen()));
        assertEquals(0, sppState());
        assertEquals(0, earbuds.framesIn);
    }

    /** Started again with the licence still open, the service finds the earbuds it knows and talks with them over SPP. */
    @Test
    public void nextStartConnectsTheEarbuds() throws Exception {
        Earbuds earbuds = pairEarbuds();
        startConnected(earbuds);
        System.out.println("SPP state " + sppState() + ", frames from the app " + earbuds.framesIn);

        assertEquals(3, sppState());
        assertNotNull("the app set the earbuds' clock", earbuds.set.get(0xBA));
        assertEquals(earbuds.batteryLeft, ApplicationClass.getRemoteService().getBTDeviceBatLvL());
    }
}
