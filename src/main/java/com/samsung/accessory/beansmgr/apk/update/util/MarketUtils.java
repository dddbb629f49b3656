/*
 * Checks whether the store holds a newer version code for a package than the one installed, and
 * can open that package's store page. The constructor reads the installed version at once.
 * execute() then runs doInBackground, which logs a MarketSession in, sets the device id from
 * getAndroidId, requests the app entry and stores the store's version code. The result is true
 * only when compareCurrentVersion finds the store's code higher. launchPlayStore works on its own
 * and needs only the package name.
 */
package com.samsung.accessory.beansmgr.apk.update.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.model.Market;
import com.samsung.accessory.beans.utils.SLog;

public class MarketUtils extends AsyncTask<Void, Void, Boolean> {
    private static final String ID_KEY = "android_id";
    private static final String TAG = "Beans_MarketUtils";
    /**
     * Content provider that getAndroidId queries for the device id.
     */
    private static final Uri URI;
    private String localPackageName;
    private int localVersionCode;
    private String localVersionName;
    private Context mContext;
    private int marketVersionCode;

    static {
        URI = Uri.parse("content://com.google.android.gsf.gservices");
    }

    /**
     * A localVersionCode of -1 marks a package that could not be found, and marketVersionCode
     * stays 0 until a store response sets it.
     */
    public MarketUtils(Context context, String packageName) {
        this.marketVersionCode = 0;
        this.localVersionCode = -1;
        this.mContext = context;
        this.localPackageName = packageName;
        getPackageInfo();
        SLog.d("Beans_MarketUtils", "MarketUtils");
    }

    /**
     * Any exception from the session yields false. Otherwise the result is the version comparison.
     */
    protected Boolean doInBackground(Void... arg0) {
        try {
            MarketSession session = new MarketSession();
            session.login("market.user@example.com", "YOUR_PASSWORD");
            session.getContext().setAndroidId(getAndroidId(this.mContext));
            // Asks for up to ten entries from index 0, with extended info, matching the local
            // package name.
            session.append(Market.AppsRequest.newBuilder().setAppId(this.localPackageName).setStartIndex(0).setEntriesCount(10).setWithExtendedInfo(true).build(), new MarketSession.Callback<Market.AppsResponse>() {
                public void onResult(Market.ResponseContext context, Market.AppsResponse response) {
                    SLog.d("Beans_MarketUtils", "App Count : " + response.getAppCount());
                    for (int i = 0; i < response.getAppCount(); i++) {
                        SLog.d("Beans_MarketUtils", i + ": getTitle: " + response.getApp(i).getTitle());
                        SLog.d("Beans_MarketUtils", i + ": getCreator: " + response.getApp(i).getCreator());
                        SLog.d("Beans_MarketUtils", i + ": getPackageName: " + response.getApp(i).getPackageName());
                        SLog.d("Beans_MarketUtils", i + ": getVersion: " + response.getApp(i).getVersion());
                        SLog.d("Beans_MarketUtils", i + ": getVersionCode: " + response.getApp(i).getVersionCode());
                        // This is overwritten on each pass, so the last entry in the response
                        // wins. With no entries it stays 0, and the comparison then returns false
                        // for any installed code of 0 or more.
                        MarketUtils.this.marketVersionCode = response.getApp(i).getVersionCode();
                    }
                }
            });
            // compareCurrentVersion reads marketVersionCode right after this call, so it relies on
            // the callback having run by then.
            session.flush();
        } catch (Exception e) {
            SLog.d("Beans_MarketUtils", "MarketSession Exception");
            SLog.d("Beans_MarketUtils", e.getMessage());
            return Boolean.valueOf(false);
        }
        if (compareCurrentVersion()) {
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }

    /**
     * ID_KEY is passed as the selection arguments with a null selection. The second column of the
     * first row is parsed as a decimal long and returned in hex: "255" gives "ff". Returns null
     * when there is no row, fewer than two columns, or a value that is not a number.
     */
    private String getAndroidId(Context context) {
        SLog.d("Beans_MarketUtils", "getAndroidId: ");
        String[] idProjection = new String[]{ID_KEY};
        Cursor idCursor = context.getContentResolver().query(URI, null, null, idProjection, null);
        if (!idCursor.moveToFirst() || idCursor.getColumnCount() < 2) {
            idCursor.close();
            return null;
        }
        try {
            String androidId = Long.toHexString(Long.parseLong(idCursor.getString(1)));
            SLog.d("Beans_MarketUtils", "getAndroidId: " + androidId);
            idCursor.close();
            return androidId;
        } catch (NumberFormatException e) {
            idCursor.close();
            return null;
        }
    }

    /**
     * When the package is not found, localVersionCode stays -1 and localVersionName stays null.
     */
    public void getPackageInfo() {
        try {
            PackageInfo mPackageInfo = this.mContext.getPackageManager().getPackageInfo(this.localPackageName, 0);
            this.localVersionCode = mPackageInfo.versionCode;
            this.localVersionName = mPackageInfo.versionName;
            SLog.d("Beans_MarketUtils", "localPackageName: " + this.localPackageName);
            SLog.d("Beans_MarketUtils", "localVersionName: " + this.localVersionName);
            SLog.d("Beans_MarketUtils", "localVersionCode: " + this.localVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            SLog.d("Beans_MarketUtils", "getVersionCode NameNotFoundException -> " + e.toString());
        }
    }

    /**
     * Local 5 with store 7 gives true. Local 7 with store 7 gives false. A local code of -1 always
     * gives false.
     */
    public boolean compareCurrentVersion() {
        SLog.d("Beans_MarketUtils", "compareCurrentVersion: localVersionCode: " + this.localVersionCode + " marketVersionCode: " + this.marketVersionCode);
        if (this.localVersionCode >= this.marketVersionCode || this.localVersionCode == -1) {
            return false;
        }
        return true;
    }

    /**
     * Tries the market: URI first and falls back to the web store URL. Returns false only when no
     * activity handles either one.
     */
    public boolean launchPlayStore() {
        SLog.d("Beans_MarketUtils", "launchPlayStore:");
        Intent mIntent;
        try {
            mIntent = new Intent("android.intent.action.VIEW");
            mIntent.setData(Uri.parse("market://details?id=" + this.localPackageName));
            // Needed when mContext is not an Activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.mContext.startActivity(mIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            SLog.d("Beans_MarketUtils", "launchPlayStore: ActivityNotFoundException e");
            try {
                mIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + this.localPackageName));
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.mContext.startActivity(mIntent);
                return true;
            } catch (ActivityNotFoundException ee) {
                SLog.d("Beans_MarketUtils", "launchPlayStore: ActivityNotFoundException ee");
                return false;
            }
        }
    }
}
