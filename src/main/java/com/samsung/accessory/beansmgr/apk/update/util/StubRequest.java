/*
 * Callers fill in the request type, URL, listener and China flag through the setters, then call
 * run, which starts the task on the shared thread pool with the stored URL. doInBackground picks
 * the server, fetches the page, reads it as UTF-8 text and pulls three tags out of the XML into a
 * StubData; any I/O or parse error gives null instead. onPostExecute then picks exactly one
 * listener callback from the type and StubUtil's result-code checks. As with any AsyncTask, one
 * instance can be run only once.
 */
package com.samsung.accessory.beansmgr.apk.update.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.samsung.accessory.beansmgr.ApplicationClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Sends one update-check or download-URL request to the store server and hands the answer to the
 * listener on the main thread. The store server's address is a setting: a base URL such as
 * "http://127.0.0.1:8080" stored under SERVER_URL_KEY in StubUtil's preferences replaces the
 * scheme and host of every request, and then no China server is looked up.
 */
public class StubRequest extends AsyncTask<String, Void, StubData> {
    private static final String TAG = "Beans_StubRequest";
    static final String SERVER_URL_KEY = "stubServerURL";
    private static final String RESULT_CODE_TAG = "resultCode";
    private static final String DOWNLOAD_URI_TAG = "downloadURI";
    private static final String SIGNATURE_TAG = "signature";

    private int type;
    private String url;
    private StubListener listener;
    private boolean isChina;

    void setType(int type) {
        this.type = type;
    }

    void setUrl(String url) {
        this.url = url;
    }

    void setListener(StubListener listener) {
        this.listener = listener;
    }

    void setIsChina(boolean isChina) {
        this.isChina = isChina;
    }

    /**
     * The setters must all be called first, because the task reads them later on its own thread.
     * THREAD_POOL_EXECUTOR lets this request run alongside other tasks instead of queueing behind
     * them. A second call on the same instance throws IllegalStateException.
     */
    public void run() {
        executeOnExecutor(THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Puts the scheme and host of server (a URL, or a bare host that keeps the request's scheme)
     * in place of those of the request. An empty server leaves the request as it is. The firmware
     * version check uses it too.
     */
    public static String replaceServer(String requestUrl, String server) {
        if (TextUtils.isEmpty(server)) {
            return requestUrl;
        }
        Uri request = Uri.parse(requestUrl);
        Uri target = Uri.parse(server.contains("://") ? server : request.getScheme() + "://" + server);
        return request.buildUpon().scheme(target.getScheme())
                .encodedAuthority(target.getEncodedAuthority()).build().toString();
    }

    @Override
    protected StubData doInBackground(String... strings) {
        StubData stubData = new StubData();
        BufferedReader br = null;

        try {
            String server = ApplicationClass.getContext()
                    .getSharedPreferences("StubUtil", Context.MODE_PRIVATE).getString(SERVER_URL_KEY, "");
            // A stored server always wins. The China lookup runs only when that preference is
            // empty.
            if (TextUtils.isEmpty(server) && isChina) {
                server = StubUtil.getChinaURL();
            }
            String requestUrl = replaceServer(strings[0], server);
            StubUtil.log(requestUrl);
            URL requestURL = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) requestURL.openConnection();
            connection.setInstanceFollowRedirects(true);

            if ("https".equals(requestURL.getProtocol())) {
                HttpsURLConnection secureConnection = (HttpsURLConnection) connection;
                // The cast holds because the protocol was checked as https. The strict verifier
                // rejects a certificate whose name does not match the request's host.
                secureConnection.setHostnameVerifier(new StrictHostnameVerifier());
            }

            // getResponseCode makes the connection and waits for the reply. Any status but 200 is
            // thrown as IOException, caught below, so the listener sees a failure.
            int responseCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK != responseCode) {
                connection.disconnect();
                throw new IOException("status code " + responseCode + " != 200");
            }

            StringBuilder sb = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                // The newline keeps the logged body readable. The parser skips whitespace between
                // tags.
                sb.append("\n");
            }
            StubUtil.log(sb.toString());

            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(new StringReader(sb.toString()));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xmlPullParser.getName();
                    // Tags match in any letter case and at any depth. If a tag repeats, the last
                    // value wins; a missing tag leaves its field null. nextText returns the
                    // element's text and moves to its end tag.
                    if (tagName.equalsIgnoreCase(RESULT_CODE_TAG)) {
                        stubData.setResultCode(xmlPullParser.nextText());
                    } else if (tagName.equalsIgnoreCase(DOWNLOAD_URI_TAG)) {
                        stubData.setDownloadURI(xmlPullParser.nextText());
                    } else if (tagName.equalsIgnoreCase(SIGNATURE_TAG)) {
                        stubData.setSignature(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
            StubUtil.log(e);
            // Null is the only failure signal. onPostExecute turns it into onUpdateCheckFail(null)
            // or onGetDownloadUrlFail(null).
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return stubData;
    }

    /**
     * A request that failed (null) counts as a failed check or a failed URL lookup.
     */
    @Override
    protected void onPostExecute(StubData stubData) {
        // A type that is neither of the two constants calls no listener method at all.
        if (type == StubUtil.TYPE_UPDATE_CHECK) {
            if (stubData == null) {
                listener.onUpdateCheckFail(null);
            } else if (StubUtil.isUpdateAvailable(stubData)) {
                listener.onUpdateAvailable(stubData);
            } else if (StubUtil.isUpdateNotNecessary(stubData)) {
                listener.onUpdateNotNecessary(stubData);
            } else if (StubUtil.isNoMatchingApplication(stubData)) {
                listener.onNoMatchingApplication(stubData);
            } else {
                listener.onUpdateCheckFail(stubData);
            }
        } else if (type == StubUtil.TYPE_GET_DOWNLOAD_URL) {
            // The null check must come first, because isDownloadAvailable is given the data
            // itself.
            if (stubData != null && StubUtil.isDownloadAvailable(stubData)) {
                listener.onGetDownloadUrlSuccess(stubData);
            } else {
                listener.onGetDownloadUrlFail(stubData);
            }
        }
    }
}
