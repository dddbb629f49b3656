/*
 * Fetches an XML document describing the latest firmware and turns it into a DeviceStubData for a
 * DeviceStubListener. run hands the URL from setUrl to doInBackground, which reads the whole
 * response into a string. A pull parser then walks that string and fills in the version, the
 * download URL and the per-locale description texts. onPostExecute calls the success callback with
 * that object, or the failure callback when doInBackground returned null. Description text goes
 * through descriptionParser into the shared description array, and selectedNationType maps each
 * locale code to a slot.
 */
package com.samsung.accessory.beansmgr.device.update.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class DeviceSWVersionRequest extends AsyncTask<String, Void, DeviceStubData> {
    private static final String TAG = "Beans_DeviceSWVersionRequest";
    private static final String FW_VERSION_TAG = "FWVersion";
    private static final String FW_DOWNLOAD_URL_TAG = "DownloadURL";
    private static final String FW_DESCRIPTION_TAG = "Description";
    private static final String FW_KOR_DESCRIPTION_TAG = "DescriptionKor";

    private String url;
    private DeviceStubListener listener;
    /**
     * Slot 0 holds the DescriptionKor text and slots 1 to 14 the locale texts from Description;
     * unwritten slots stay null. DeviceStubData receives this same array object.
     */
    private String[] description = new String[15];

    void setUrl(String url) {
        this.url = url;
    }

    public void setListener(DeviceStubListener listener) {
        this.listener = listener;
    }

    public void run() {
        executeOnExecutor(THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected DeviceStubData doInBackground(String... strings) {
        DeviceStubData deviceStubData = new DeviceStubData();
        BufferedReader br = null;

        try {
            // Open URL connection.
            String requestUrl = strings[0];
            URL requestURL = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection)requestURL.openConnection();
            connection.setInstanceFollowRedirects(true);

            // Check if SSL
            if ("https".equals(requestURL.getProtocol())) {
                HttpsURLConnection secureConnection = (HttpsURLConnection) connection;
                // Over https the host name is checked with the strict verifier; plain http gets no
                // such check.
                secureConnection.setHostnameVerifier(new StrictHostnameVerifier());
            }

            // Check http response code
            if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                throw new IOException("status code " + connection.getResponseCode() + " != 200");
            }

            // Read response and parse received contents.
            StringBuilder sb = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(sb.toString()));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xmlPullParser.getName();
                    // Tag names match without regard to case; nextText reads the element's text,
                    // and any other tag is passed over.
                    if (tagName.equalsIgnoreCase(FW_VERSION_TAG)) {
                        deviceStubData.setSWVersion(xmlPullParser.nextText());
                    } else if (tagName.equalsIgnoreCase(FW_DOWNLOAD_URL_TAG)) {
                        deviceStubData.setDownloadURL(xmlPullParser.nextText());
                    } else if (tagName.equalsIgnoreCase(FW_DESCRIPTION_TAG)) {
                        descriptionParser(xmlPullParser.nextText());
                        deviceStubData.setDescription(description);
                    } else if (tagName.equalsIgnoreCase(FW_KOR_DESCRIPTION_TAG)) {
                        // DescriptionKor text has no locale markers and is stored whole in slot 0.
                        description[0] = xmlPullParser.nextText();
                        deviceStubData.setDescription(description);
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
            return null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        } catch (XmlPullParserException xppe) {
            xppe.printStackTrace();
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
        return deviceStubData;
    }

    @Override
    protected void onPostExecute(DeviceStubData strings) {
        if (strings != null) {
            listener.onGetDeviceVersion(strings);
        } else {
            listener.onCheckDeviceVersionFailed();
        }
    }

    /**
     * Scans text built from "<CODE>text<CODE>" blocks with four states. State 0 waits for '<',
     * state 1 collects the code up to '>', state 2 collects text up to the next '<', and state 3
     * skips the closing tag up to its '>'. For example, in "<JPN>\nabc\n<JPN>" the code is "JPN"
     * and the first newline is skipped. "abc" is collected, and the last newline is dropped
     * because '<' follows, so "abc" goes to the slot for "JPN".
     */
    private void descriptionParser(String desc) {
        // example: <KOR>안녕하세요<KOR><JPN>こんにちわ<JPN>,,
        int state = 0;
        char localeCharacter;
        String localeCode = "";
        String localeDescription= "";
        for (int i = 0; i < desc.length(); i++) {
            localeCharacter = desc.charAt(i);
            switch (state) {
                case 0:
                    if (localeCharacter == '<') {
                        state = 1;
                        continue;
                    }
                    break;
                case 1:
                    if (localeCharacter == '>') {
                        state = 2;
                        // Together with the loop's own increment, this skips exactly one character
                        // after '>'.
                        i++;
                        continue;
                    }
                    localeCode += localeCharacter;
                    break;
                case 2:
                    if (localeCharacter == '<') {
                        // Text under a code that selectedNationType does not know is discarded;
                        // since '<' always ends the text, a description cannot contain it.
                        int type = selectedNationType(localeCode);
                        if (type != -1) {
                            description[type] = localeDescription;
                        }
                        localeCode = "";
                        localeDescription = "";
                        state = 3;
                    } else if (localeCharacter == '\n') {
                        char nextCharacter = desc.charAt(i + 1);
                        // A newline directly before the closing tag is dropped, while newlines
                        // inside the text are kept.
                        if (nextCharacter != '<') {
                            localeDescription += localeCharacter;
                        }
                    } else {
                        localeDescription += localeCharacter;
                    }
                    break;
                case 3:
                    // Anything between a closing tag and the next '<' is ignored by state 0.
                    if (localeCharacter == '>') {
                        state = 0;
                        break;
                    }
            }
        }
    }

    /**
     * Returns the index of the first of NATION_CODE entries 1 to 14 that equals the code, or -1
     * for an empty or unmatched code. Entry 0 is never matched, which leaves slot 0 for the
     * DescriptionKor text.
     */
    private int selectedNationType(String nationPrefix) {
        if ("".equals(nationPrefix)) {
            return -1;
        }

        final String[] NATION_PREFIX = DeviceStubUtil.NATION_CODE;
        for (int i = 1; i <= 14; i++) {
            if (NATION_PREFIX[i].equals(nationPrefix)) {
                return i;
            }
        }

        return -1;
    }
}
