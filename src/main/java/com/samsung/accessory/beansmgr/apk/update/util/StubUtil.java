/*
 * Sends update-check and download-URL requests for this app to a remote stub service and
 * interprets the replies. checkUpdate and getDownloadUrl build query strings from device and
 * package details, then pass them with a listener to a StubRequest. The result-code helpers read
 * the StubData that comes back. downloadAPK keeps its ApkDownload in a static field,
 * validateApkSignature checks a downloaded archive, and closeApkDownload cancels the download and
 * the progress dialog that the createHandler Handler shows and hides. Class loading needs
 * ApplicationClass.getContext() to already return a context, because the static block reads it.
 */
package com.samsung.accessory.beansmgr.apk.update.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StubUtil {

    private static final String TAG = "Beans_StubUtil";

    public static final boolean USE_GALAXYAPPS_FOR_UPDATE = false;
    /**
     * Request codes passed to startActivityForResult by installApkNormally (100) and
     * callGalaxyApps (101), so the calling activity's onActivityResult can tell the two launches
     * apart.
     */
    public static final int APK_INSTALL_REQUEST_TO_PLATFORM = 100;
    public static final int APK_INSTALL_REQUEST_TO_GALAXYAPPS = 101;
    /**
     * Set once in the static block. The Android call returns null when external storage is
     * unavailable, and removeDownloadedApks uses this value directly.
     */
    public static final File APK_DOWNLOAD_PATH;
    public static final String PRE_DEPLOYED_TEST_FILE_PATH;
    public static final String APK_FILE_PREFIX;
    public static final String APK_FILE_SUFFIX;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; it fits in int arithmetic before widening to
     * long. getChinaURL uses it as the maximum age of its cached server address.
     */
    public static final long APP_VERSION_CHECKING_TIME_TH = 24 * 60 * 60 * 1000;
    public static final String MCC_OF_CHINA = "460";
    public static final String GET_DOWNLOAD_URL_URL = "https://vas.samsungapps.com/stub/stubDownload.as";
    public static final String UPDATE_CHECK_URL = "https://vas.samsungapps.com/stub/stubUpdateCheck.as";
    public static final String GET_CHINA_URL = "https://cn-ms.samsungapps.com/getCNVasURL.as";
    /**
     * Request kinds handed to StubRequest.setType; checkUpdate uses 1 and getDownloadUrl uses 2.
     */
    protected static final int TYPE_UPDATE_CHECK = 1;
    protected static final int TYPE_GET_DOWNLOAD_URL = 2;
    /**
     * Holds the most recent download so closeApkDownload can cancel it; downloadAPK overwrites it
     * without cancelling an earlier one.
     */
    private static ApkDownload sApkDownload;
    static {
        // Runs on first use of any static member, so the application context must exist by then or
        // these constants cannot be set.
        Context app = ApplicationClass.getContext();

        APK_DOWNLOAD_PATH = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        // getPd reports whether this marker file exists, sending "pd=1" or "pd=0" with every
        // request.
        PRE_DEPLOYED_TEST_FILE_PATH = Environment.getExternalStorageDirectory() + "/go_to_andromeda.test";

        // Downloaded archive names are expected to start with the package name plus "_";
        // removeDownloadedApks deletes every file in the download directory with this prefix.
        APK_FILE_PREFIX = app.getPackageName() + "_";

        APK_FILE_SUFFIX = ".apk";
    }

    /**
     * mkdirs returns false both on failure and when the directory already exists, so the error is
     * logged on every call after the first; the File is returned either way.
     */
    public File getApkDownloadDir(String dirname) {
        File dir = new File(ApplicationClass.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), dirname);
        if (!dir.mkdirs()) {
            Log.e(TAG, "Directory is not created");
        }
        return dir;
    }

    /**
     * Uri.Builder percent-encodes each value, so empty strings from failing getters are sent as
     * empty parameters. The URL is logged only after request.run() returns.
     */
    public static void checkUpdate(StubListener listener) {

        Uri.Builder uriBuilder = Uri.parse(UPDATE_CHECK_URL).buildUpon();
        uriBuilder.appendQueryParameter("appId", getPackageName())
                .appendQueryParameter("versionCode", getVersionCode())
                .appendQueryParameter("deviceId", getDeviceId())
                .appendQueryParameter("mcc", getMcc())
                .appendQueryParameter("mnc", getMnc())
                .appendQueryParameter("csc", getCsc())
                .appendQueryParameter("sdkVer", getSdkVer())
                .appendQueryParameter("pd", getPd());

        StubRequest request = new StubRequest();
        request.setType(TYPE_UPDATE_CHECK);
        request.setUrl(uriBuilder.toString());
        request.setListener(listener);
        // Evaluated per request from the current SIM, so a SIM change affects the next request.
        request.setIsChina(isChina());
        request.run();
        log(uriBuilder.toString());
    }

    /**
     * Unlike checkUpdate, this request omits versionCode and adds the hashed device identifier
     * from getEncImei.
     */
    public static void getDownloadUrl(StubListener listener) {

        Uri.Builder uriBuilder = Uri.parse(GET_DOWNLOAD_URL_URL).buildUpon();
        uriBuilder.appendQueryParameter("appId", getPackageName())
                .appendQueryParameter("deviceId", getDeviceId())
                .appendQueryParameter("mcc", getMcc())
                .appendQueryParameter("mnc", getMnc())
                .appendQueryParameter("csc", getCsc())
                .appendQueryParameter("sdkVer", getSdkVer())
                .appendQueryParameter("encImei", getEncImei())
                .appendQueryParameter("pd", getPd());

        StubRequest request = new StubRequest();
        request.setType(TYPE_GET_DOWNLOAD_URL);
        request.setUrl(uriBuilder.toString());
        request.setIsChina(isChina());
        request.setListener(listener);
        request.run();
        log(uriBuilder.toString());
    }

    public static void downloadAPK(String url, String signature, StubListener listener) {
        sApkDownload = new ApkDownload();
        sApkDownload.setUrl(url);
        sApkDownload.setSignature(signature);
        sApkDownload.setListener(listener);
        sApkDownload.run();
    }

    public static String getPackageName() {
        return ApplicationClass.getContext().getPackageName();
    }

    /**
     * Returns an empty string if the package lookup fails, which then travels as an empty
     * versionCode parameter.
     */
    public static String getVersionCode() {
        Context app = ApplicationClass.getContext();
        try {
            return String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            log(e);
            return "";
        }
    }

    public static String getVersionName() {
        Context app = ApplicationClass.getContext();
        try {
            // String.valueOf turns a null versionName into the text "null" rather than an empty
            // string.
            return String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            log(e);
            return "";
        }
    }

    /**
     * replaceFirst treats its argument as a regular expression; this literal has no special
     * characters, so only the first occurrence of the prefix is removed.
     */
    public static String getDeviceId() {
        return Build.MODEL.replaceFirst("SAMSUNG-", "");
    }

    /**
     * Reads the SIM operator code and keeps its first three digits; for "46001" this returns
     * "460". Operator strings of three characters or fewer, or null, yield "".
     */
    public static String getMcc() {
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationClass.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager.getSimOperator();

        if (simOperator != null && simOperator.length() > 3) {
            return simOperator.substring(0, 3);
        } else {
            return "";
        }
    }

    /**
     * No SIM gives an empty MCC, so this returns false.
     */
    public static boolean isChina() {
        // MCC 460이 중국.
        return MCC_OF_CHINA.equals(getMcc());
    }

    /**
     * Returns everything after the first three digits; for "46001" this is "01". The length rule
     * matches getMcc, so both are empty together.
     */
    public static String getMnc() {
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationClass.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager.getSimOperator();

        if (simOperator != null && simOperator.length() > 3) {
            return simOperator.substring(3);
        } else {
            return "";
        }
    }

    /**
     * Up to API level 23 this reads the hidden SystemProperties.get through reflection, returning
     * "NONE" for an empty value and "FAIL" on any reflection error. Later levels call
     * braladex.android.os.SystemProperties.get directly and map null or empty to "NONE", with no
     * "FAIL" result.
     */
    public static String getCsc() {
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ) {
            try {
                Class<?> c = ApplicationClass.getContext().getClassLoader().loadClass("android.os.SystemProperties");
                Method get = c.getMethod("get", new Class[]{String.class});
                // The static method ignores the receiver passed to invoke, so passing the Class
                // object works.
                String salesCode = (String) get.invoke(c, new Object[]{new String("ro.csc.sales_code")});
                if (salesCode == null || salesCode.isEmpty()) {
                    return "NONE";
                }else{
                    Log.d(TAG, "getCsc() - " + salesCode);
                    return salesCode;
                }
            } catch (Exception e) {
                return "FAIL";
            }
        }else {
            String s;
            s = braladex.android.os.SystemProperties.get("ro.csc.sales_code");

            if ( s == null || s.isEmpty()) {
                s = "NONE";
            }

            Log.d(TAG, "getCsc() - " + s);

            return s;
        }

    }

    public static String getSdkVer() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Hashes the telephony device id, or model plus serial when it is empty, with MD5 and Base64.
     * Base64.DEFAULT wraps its output, so the 16-byte digest becomes 24 characters plus a trailing
     * newline. Any exception returns "".
     */
    public static String getEncImei() {
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationClass.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei =  telephonyManager.getDeviceId();
        if (TextUtils.isEmpty(imei)) {
            // like a tablet
            imei = Build.MODEL + Build.SERIAL;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // imei.length() equals the byte count here because ISO-8859-1 encodes each supported
            // character as one byte.
            digest.update(imei.getBytes("iso-8859-1"), 0, imei.length());
            return Base64.encodeToString(digest.digest(), Base64.DEFAULT);
        } catch (Exception e) {
            log(e);
            return "";
        }
    }

    public static String getPd() {
        if (new File(PRE_DEPLOYED_TEST_FILE_PATH).exists()) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Opens this package's store page through a custom-scheme deep link with request code 101.
     * NEW_TASK and CLEAR_TOP reuse an existing store task instead of stacking a new one.
     */
    public static void callGalaxyApps(Activity activity) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("samsungapps://ProductDetail/" + getPackageName()));
        intent.putExtra("type", "cover");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        activity.startActivityForResult(intent, APK_INSTALL_REQUEST_TO_GALAXYAPPS);

    }

    /**
     * Codes from an update-check reply: "0" no matching app, "1" already current, "2" update
     * available. The same digits mean different things in download-URL replies, so callers must
     * match the helper to the request type.
     */
    public static boolean isNoMatchingApplication(StubData response) {
        return "0".equals(response.getResultCode());
    }

    public static boolean isUpdateNotNecessary(StubData response) {
        return "1".equals(response.getResultCode());
    }

    public static boolean isUpdateAvailable(StubData response) {
        return "2".equals(response.getResultCode());
    }

    /**
     * Codes from a download-URL reply: "0" not available, "1" available.
     */
    public static boolean isDownloadNotAvailable(StubData response) {
        return "0".equals(response.getResultCode());
    }

    public static boolean isDownloadAvailable(StubData response) {
        return "1".equals(response.getResultCode());
    }

    /**
     * True for any code other than "0", "1" or "2", including null.
     */
    public static boolean isError(StubData response) {
        String result = response.getResultCode();

        return !"0".equals(result) && !"1".equals(result) && !"2".equals(result) && !"0".equals(result) && !"1".equals(result);
    }

    public static void log(String message) {
        // Concatenating with "" turns a null message into the text "null" instead of throwing.
        Log.d(TAG, "" + message);
    }

    public static void log(Throwable t) {
        Log.e(TAG, "Exception", t);
    }

    /**
     * Uses integer division, so values are truncated. For example, "1572864" gives 1572864 /
     * 1048576 = 1, so "1MB"; "2048" gives "2KB"; "500" gives "500Bytes". Null or non-numeric text
     * throws NumberFormatException and keeps "Unknown size".
     */
    public static String formatSize(String str) {
        String result = "Unknown size";

        try {
            long fileSize = Long.parseLong(str);
            if (fileSize >= 1 * 1024 * 1024) {
                result = "" + (fileSize / (1 * 1024 * 1024)) + "MB";
            } else if (fileSize >= 1 * 1024) {
                result = "" + (fileSize / (1 * 1024)) + "KB";
            } else {
                result = "" + fileSize + "Bytes";
            }
        } catch (NumberFormatException e) {
        }

        return result;
    }

    /**
     * Returns true only when three checks pass: the archive parses, its first signature equals the
     * installed app's first signature, and the decimal form of that certificate's signature bytes
     * equals the given string. Any exception, including a null signature argument, is logged and
     * gives false.
     */
    public static boolean validateApkSignature(String targetApkPath, String signature) {
        try {
            Context app = ApplicationClass.getContext();
            PackageInfo pi = app.getPackageManager().getPackageArchiveInfo(targetApkPath, PackageManager.GET_SIGNATURES);
            PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
            if (pi != null && pi.signatures != null && pi.signatures.length > 0
                    && self.signatures != null && self.signatures.length > 0
                    && self.signatures[0].equals(pi.signatures[0])) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                byte[] rawCert = pi.signatures[0].toByteArray();
                InputStream certStream = new ByteArrayInputStream(rawCert);
                X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(certStream);
                if (x509Cert != null) {
                    StringBuilder strInfo = new StringBuilder();
                    byte[] signatureForKey =x509Cert.getSignature();
                    // Signed bytes are appended as decimals with no separator, so bytes 0x30 and
                    // 0x82 produce "48-126".
                    for (byte ii : signatureForKey) {
                        strInfo.append(ii);
                    }
                    if (signature.equals(strInfo.toString())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            log(e);
        }

        return false;
    }

    /**
     * Hands the file to the platform installer as a file URI with the package-archive MIME type;
     * the result arrives with request code 100.
     */
    public static void installApkNormally(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, APK_INSTALL_REQUEST_TO_PLATFORM);
    }

    /**
     * Logs the outcome of each deletion separately; a failed delete does not stop the loop.
     */
    public static void removeDownloadedApks() {
        File[] targetFiles = APK_DOWNLOAD_PATH.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.startsWith(APK_FILE_PREFIX)) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        for (File targetFile : targetFiles) {
            if (targetFile.delete()) {
                log("remove apk success: " + targetFile.getAbsolutePath());
            } else {
                log("remove apk fail: " + targetFile.getAbsolutePath());
            }
        }

    }

    /**
     * Returns the cached regional server address if it is non-empty and less than a day old.
     * Otherwise it fetches and parses an XML reply over a blocking connection, which Android
     * forbids on the main thread.
     */
    public static String getChinaURL() {
        Context app = ApplicationClass.getContext();
        SharedPreferences prefs = app.getSharedPreferences("StubUtil", Context.MODE_PRIVATE);
        String chinaURL = prefs.getString("cnVasURL", "");
        long chinaCheckTime = app.getSharedPreferences("StubUtil", Context.MODE_PRIVATE).getLong("cnVasTime", 0);
        // The empty branch falls through to the network fetch. For example, a cache written 25
        // hours ago is 90,000,000 ms old, which exceeds 86,400,000, so it is refetched; one
        // written 23 hours ago is returned.
        if ("".equals(chinaURL) || (System.currentTimeMillis() - chinaCheckTime) > APP_VERSION_CHECKING_TIME_TH) {
        } else {
            log(chinaURL);
            return chinaURL;
        }

        HttpURLConnection conn = null;
        BufferedReader reader = null;
        StringBuilder text = new StringBuilder();

        try {
            URL url = new URL(GET_CHINA_URL);
            log(GET_CHINA_URL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(true);

            for (Map.Entry<String, List<String>> entry : conn.getRequestProperties().entrySet()) {
                log(entry.getKey() + ": " + entry.getValue());
            }
            log("\n");
            // getHeaderFields implicitly connects and sends the request, so the headers logged
            // here come from the actual response.
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                log(entry.getKey() + ": " + entry.getValue());
            }
            log("\n");

            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    log(line);
                    text.append(line);
                }
                log("\n");

                String xml = text.toString();
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(xml));

                int event = parser.getEventType();
                // If several serverURL elements appear, the text of the last one is kept.
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG: {
                            String name = parser.getName();
                            if (name.equalsIgnoreCase("serverURL")) {
                                chinaURL = parser.nextText();
                            }
                            break;
                        }
                    }
                    event = parser.next();
                }
            } else {
                // A non-200 status becomes an IOException so it reaches the same catch and finally
                // as other I/O errors.
                throw new IOException("status code " + conn.getResponseCode() + " != 200");
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            log(e);
        } catch (IOException e) {
            e.printStackTrace();
            log(e);
        } finally {
            // Runs on success and failure alike, storing the current chinaURL with a fresh
            // timestamp. After a failed fetch, a previously cached non-empty address is reused for
            // another day; an empty one is retried on the next call.
            SharedPreferences.Editor editor = app.getSharedPreferences("StubUtil", Context.MODE_PRIVATE).edit();
            editor.putString("cnVasURL", chinaURL);
            editor.putLong("cnVasTime", System.currentTimeMillis());
            editor.commit();
            log(chinaURL);

            if (null != conn) {
                conn.disconnect();
            }
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return chinaURL;
    }

    /**
     * Shared between the Handler from createHandler and closeApkDownload; it holds the progress
     * dialog currently on screen.
     */
    static Dialog detailsDialog;

    /**
     * Dismisses any earlier dialog before building a non-cancellable progress dialog.
     * requestFeature must come before setContentView or Android throws. If setup fails, the
     * exception is logged and the dialog is still returned, possibly unshown.
     */
    private static Dialog showPopupForDownload(Activity activity) {
        Log.d(TAG,"<update> showPopupForDownload()");
        if(detailsDialog != null) detailsDialog.dismiss();

        Dialog showdialog = new Dialog(activity);
        try {
            String update_version_fmt = String.format(activity.getResources().getString(R.string.iconx_version_mbody),
                    activity.getResources().getString(R.string.app_name));
            String is_downloading = activity.getApplicationContext().getString(R.string.setting_apk_downloading);
            showdialog.setCanceledOnTouchOutside(false);
            showdialog.setCancelable(false);
            showdialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            showdialog.setContentView(R.layout.update_custom_dialog_progress);
            TextView tv1 = (TextView) showdialog.findViewById(R.id.title_apk);
            tv1.setText(update_version_fmt);
            TextView tv2 = (TextView) showdialog.findViewById(R.id.message_apk);
            tv2.setText(is_downloading);
            showdialog.show();

            Log.d(TAG,"so initiateProgressPopupWindow() is ok");
        } catch (Exception e) {
            Log.d(TAG,"initiateProgressPopupWindow()- error - "+e.toString());
            e.printStackTrace();
        }

        return showdialog;

    }

    /**
     * Cancels the stored download with cancel(true), dismisses the dialog, and clears both fields
     * so a later call does nothing.
     */
    public static void closeApkDownload(){
        if (sApkDownload != null){
            sApkDownload.cancel(true);
            sApkDownload = null;
        }
        if(detailsDialog != null) {
            detailsDialog.dismiss();
            detailsDialog = null;
        }
    }

    /**
     * A Handler made with no Looper binds to the calling thread's Looper, so this must be called
     * on a thread that has one, normally the UI thread. Message 1 shows the progress dialog,
     * message 2 dismisses it, and other codes are ignored.
     */
    public static Handler createHandler(final Activity activity) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        detailsDialog = showPopupForDownload(activity);
                        break;
                    case 2:
                        // Dismisses but keeps the reference, so closeApkDownload or the next
                        // message 1 dismisses it again before clearing or replacing it.
                        if (detailsDialog != null) detailsDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
