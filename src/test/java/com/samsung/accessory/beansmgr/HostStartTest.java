package com.samsung.accessory.beansmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ApplicationPackageManager;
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
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
 * headset and A2DP profiles connected, puts the earbuds stand-in on their RFCOMM channel and grants
 * what the app asks for. As the host app it starts LaunchActivity with STEALTH_MODE after the
 * Application has run, whose bind creates MainService. It runs the main looper, launches each
 * activity the app starts, prints the screen shown with its texts and draws it to
 * target/start.png.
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
    private static Activity sScreen;
    /** Under the activity shown, each one that started the one above it, with its request code (-1: none). */
    private static final Deque<Map.Entry<Activity, Integer>> sBelow = new ArrayDeque<>();
    /** The intents that the app started and no app on this phone opens, such as an install request. */
    public static final List<Intent> UNOPENED = new ArrayList<>();

    /** The phone: the earbuds bonded and connected, the stand-in on their RFCOMM channel, the permissions granted. */
    public static Earbuds pairEarbuds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Earbuds");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(device);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        // Robolectric's devices hand out one RFCOMM socket: the one SppConnector will open.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        Earbuds earbuds = new Earbuds(socket, shadowOf(socket).getOutputStreamSink(),
                shadowOf(socket).getInputStreamFeeder());
        earbuds.start();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return earbuds;
    }

    public interface Until {
        boolean done() throws Exception;
    }

    /**
     * Runs the main looper, in step with real time for the app's threads, until the condition
     * holds with nothing left due or the time is up, and launches each activity that the app
     * starts. An activity that finishes uncovers the one below, which gets its result if it asked
     * for one. A device maker's framework method that stock Android lacks throws NoSuchMethodError
     * out of the looper, as on such a phone: the host says which and where, and goes on.
     */
    public static void run(long maxMillis, Until until) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (!(until.done() && shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                ShadowActivity.IntentForResult started =
                        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
                Intent next = started == null ? null : started.intent;
                // Also off the list that tests read.
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    // No other app is installed on this phone to take it.
                    System.out.println("host: no app here opens " + next);
                    UNOPENED.add(next);
                } else if (next != null) {
                    // Taken as shown before its setup, which runs the looper: a NoSuchMethodError
                    // from a task then leaves it shown, as on the phone.
                    ActivityController<? extends Activity> launched = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                    if (sScreen != null) {
                        sBelow.push(new AbstractMap.SimpleEntry<>(sScreen, started.requestCode));
                    }
                    sScreen = launched.get();
                    launched.setup();
                } else if (sScreen != null && sScreen.isFinishing() && !sBelow.isEmpty()) {
                    Activity finished = sScreen;
                    Map.Entry<Activity, Integer> below = sBelow.pop();
                    sScreen = below.getKey();
                    if (below.getValue() >= 0) {
                        shadowOf(sScreen).callOnActivityResult(below.getValue(),
                                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    }
                }
            } catch (NoSuchMethodError e) {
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
            Thread.sleep(20);
        }
    }

    /** Starts the app as the host app does and runs it until the setup wizard shows. */
    public static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startServers();
        Intent intent = new Intent("com.samsung.uhm.action.STEALTH_MODE").setPackage(app.getPackageName())
                .putExtra("deviceid", ADDRESS).putExtra("launch_mode", UhmConstants.LAUNCHED_FROM_DEVICELIST);
        System.out.println("host: starts LaunchActivity with STEALTH_MODE, deviceid " + ADDRESS
                + ", launch_mode " + UhmConstants.LAUNCHED_FROM_DEVICELIST);
        sBelow.clear();
        sScreen = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        run(10000, () -> shown() != null);
        System.out.println("screen: " + sScreen.getClass().getName());
        for (String text : texts(sScreen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        return sScreen;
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
        sScreen.findViewById(R.id.eula_checkbox_layout).performClick();
        sScreen.findViewById(R.id.buttonright).performClick();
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
        sScreen.findViewById(R.id.buttonright).performClick();
        run(15000, () -> sScreen instanceof MainTabActivity);
        return (MainTabActivity) sScreen;
    }

    /**
     * Opens a screen as the settings rows do (a fragment) or as the Info tab's cards do (an
     * activity) and runs the app until it shows.
     */
    public static Activity open(Class<?> screen) throws Exception {
        if (Activity.class.isAssignableFrom(screen)) {
            sScreen.startActivity(new Intent(sScreen, screen));
        } else {
            Utilities.addSecondFragment(sScreen, screen);
        }
        run(5000, () -> screen.isInstance(shown()) || screen.isInstance(sScreen));
        return sScreen;
    }

    /** The activity shown last. */
    public static Activity screen() {
        return sScreen;
    }

    private static Fragment shown() {
        return sScreen instanceof FragmentActivity
                ? ((FragmentActivity) sScreen).getSupportFragmentManager().findFragmentById(R.id.general_layout) : null;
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

        assertTrue(((FragmentActivity) sScreen).getSupportFragmentManager()
                .findFragmentById(R.id.general_layout) instanceof SetupWizardEULAActivity);
        assertEquals(ADDRESS, Util.getBTAddressPerf(sScreen));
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
