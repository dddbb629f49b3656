package com.samsung.accessory.beansmgr.apk.update.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The update check and the download-URL lookup against a store server on this machine, which the
 * server setting points them at.
 */
@RunWith(RobolectricTestRunner.class)
public class StubRequestTest {
    private HttpServer server;
    private int status;
    private String answer;
    private final List<String> requests = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private final List<StubData> results = new ArrayList<>();

    /** Starts a store server on this machine and points the app's store setting at it. */
    public static HttpServer startStore(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("StubUtil", Context.MODE_PRIVATE).edit()
                .putString(StubRequest.SERVER_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        return server;
    }

    public static void answer(HttpExchange exchange, int status, String answer) throws IOException {
        byte[] body = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    @Before
    public void startServer() throws IOException {
        server = startStore(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestURI().toString());
                StubRequestTest.answer(exchange, status, answer);
            }
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(int status, String answer) {
        this.status = status;
        this.answer = answer;
    }

    /** Waits for the request's background work, then runs its result on the main thread. */
    private void awaitCall() throws InterruptedException {
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, calls.size());
    }

    @Test
    public void updateAnswerReportsAnUpdate() throws InterruptedException {
        answer(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><appId>x</appId><resultCode>2</resultCode></result>");
        StubUtil.checkUpdate(listener);
        awaitCall();

        assertEquals("onUpdateAvailable", calls.get(0));
        assertEquals("2", results.get(0).getResultCode());
        assertTrue(requests.get(0).startsWith("/stub/stubUpdateCheck.as?appId=com.samsung.accessory.beansmgr&"));
    }

    @Test
    public void downloadUrlAnswerIsParsedIntoStubData() throws InterruptedException {
        answer(200, "<result><resultCode>1</resultCode><downloadURI>http://127.0.0.1/app.apk</downloadURI>"
                + "<signature>12-30</signature></result>");
        // The request carries the hashed device id, which needs the phone-state permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        StubUtil.getDownloadUrl(listener);
        awaitCall();

        assertEquals("onGetDownloadUrlSuccess", calls.get(0));
        assertEquals("http://127.0.0.1/app.apk", results.get(0).getDownloadURI());
        assertEquals("12-30", results.get(0).getSignature());
        assertTrue(requests.get(0).startsWith("/stub/stubDownload.as?appId=com.samsung.accessory.beansmgr&"));
    }

    @Test
    public void errorAnswersFailTheCheck() throws InterruptedException {
        answer(200, "<result><resultCode>1000</resultCode></result>");
        StubUtil.checkUpdate(listener);
        awaitCall();
        assertEquals("onUpdateCheckFail", calls.get(0));
        assertEquals("1000", results.get(0).getResultCode());

        calls.clear();
        results.clear();
        answer(500, "");
        StubUtil.checkUpdate(listener);
        awaitCall();
        assertEquals("onUpdateCheckFail", calls.get(0));
        assertNull(results.get(0));
    }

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
