/*
 * Runs StubUtil.checkUpdate against a local store started by HostStartTest and records which
 * StubListener callback fires, along with its data. checkUpdate clears both records, starts the
 * check, and runs the main looper until a callback arrives. The test changes the store's version
 * entry for this app, then the saved server URL, between checks, and expects a different callback
 * after each change.
 */
package com.samsung.accessory.beansmgr.apk.update.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.accessory.beansmgr.HostStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The update check against the store on this machine, which the store setting points it at: the
 * store's answer picks the listener's call; a store that can't be reached fails the check.
 */
@RunWith(RobolectricTestRunner.class)
public class StubRequestTest {
    /**
     * Parallel lists: entry i of results is the data passed with callback i of calls.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<StubData> results = new ArrayList<>();

    /** Checks for an update and waits for the request's background work, then runs its result on the main thread. */
    private String checkUpdate() throws InterruptedException {
        calls.clear();
        results.clear();
        StubUtil.checkUpdate(listener);
        // Up to 500 rounds of 10 ms, about 5 s. Each round idles the main looper so that results
        // posted back from the background work get to run.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one callback per check; a second one would also fail here.
        assertEquals(1, calls.size());
        return calls.get(0);
    }

    @Test
    public void storeAnswerPicksTheCall() throws Exception {
        HostStartTest.startServers();
        // No version is set for the app yet, so the store, as started, reports no update needed.
        assertEquals("onUpdateNotNecessary", checkUpdate());

        String app = StubUtil.getPackageName();
        // One version code above the installed one gives onUpdateAvailable with result code "2".
        HostStartTest.sStore.versionCodes.put(app, Integer.parseInt(StubUtil.getVersionCode()) + 1);
        assertEquals("onUpdateAvailable", checkUpdate());
        assertEquals("2", results.get(0).getResultCode());

        // With no entry for the app at all, the store reports no matching application.
        HostStartTest.sStore.versionCodes.remove(app);
        assertEquals("onNoMatchingApplication", checkUpdate());

        // commit writes synchronously, so the next check already reads the new URL. Nothing
        // answers on port 9 here, so the check fails.
        RuntimeEnvironment.getApplication().getSharedPreferences("StubUtil", Context.MODE_PRIVATE).edit()
                .putString(StubRequest.SERVER_URL_KEY, "http://127.0.0.1:9").commit();
        assertEquals("onUpdateCheckFail", checkUpdate());
        // The failure callback passes null data.
        assertNull(results.get(0));
    }

    /**
     * Each callback records its own name; the two download callbacks always record null data.
     */
    private final StubListener listener = new StubListener() {
        private void call(String name, StubData data) {
            calls.add(name);
            results.add(data);
        }

        public void onDownloadApkFail() {
            call("onDownloadApkFail", null);
        }

        public void onDownloadApkSuccess(String str) {
            call("onDownloadApkSuccess", null);
        }

        public void onGetDownloadUrlFail(StubData stubData) {
            call("onGetDownloadUrlFail", stubData);
        }

        public void onGetDownloadUrlSuccess(StubData stubData) {
            call("onGetDownloadUrlSuccess", stubData);
        }

        public void onNoMatchingApplication(StubData stubData) {
            call("onNoMatchingApplication", stubData);
        }

        public void onUpdateAvailable(StubData stubData) {
            call("onUpdateAvailable", stubData);
        }

        public void onUpdateCheckFail(StubData stubData) {
            call("onUpdateCheckFail", stubData);
        }

        public void onUpdateNotNecessary(StubData stubData) {
            call("onUpdateNotNecessary", stubData);
        }
    };
}
