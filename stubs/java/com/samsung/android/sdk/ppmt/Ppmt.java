// Stand-in for the device maker's push-marketing SDK entry point (not served): the agreements and
// the push token are kept on the phone; the marketing server can't be reached, so nothing is sent.
package com.samsung.android.sdk.ppmt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Ppmt {
    private static final String TAG = "Ppmt";
    private static final String PREFERENCES = "ppmt_stand_in";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void init(Context context, String appId, String countryIso) {
        Log.d(TAG, "init " + appId + " " + countryIso + ": no marketing server here");
    }

    public static void setTncAgreement(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("tnc", agreed).apply();
    }

    public static void setMktPushAgreement(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("mkt_push", agreed).apply();
    }

    public static boolean getMktPushAgreement(Context context) {
        return prefs(context).getBoolean("mkt_push", false);
    }

    public static void appStarted(Context context) {
    }

    public static void setDebug(boolean debug) {
    }

    public static void setPushToken(Context context, int type, String token) {
        prefs(context).edit().putString("push_token", token).apply();
    }

    public static String getPushToken(Context context) {
        return prefs(context).getString("push_token", null);
    }
}
