package com.samsung.accessory.beans.utils;

import android.util.Log;

/**
 * The app's usage events: a feature code of GsimFeatureList with an optional extra and on/off
 * state. An event is sent only while the user agreed to share diagnostic data. The platform's
 * usage-logging service is not rebuilt: sendToUsageLog is a plain stand-in for it that writes the
 * event to the log.
 */
public class GsimLoggerUtil {
    private static final String TAG = "Beans_GsimLoggerUtil";

    public static class Builder {
        private final String mFeature;
        private String mExtra;
        private Boolean mOnOff;

        public Builder(String feature) {
            mFeature = feature;
        }

        public Builder setExtra(String extra) {
            mExtra = extra;
            return this;
        }

        public Builder setOnOffValue(boolean on) {
            mOnOff = on;
            return this;
        }

        /** Called from screens and worker threads; sends nothing without consent and never throws. */
        public void buildAndSend() {
            try {
                if (Util.getDiagnosticLoggingInfo()) {
                    sendToUsageLog(mFeature, mExtra, mOnOff == null ? null : mOnOff ? "on" : "off");
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "buildAndSend() : " + e);
            }
        }
    }

    /** Stand-in for the platform's usage-logging service, which is not rebuilt: logs the event. */
    private static void sendToUsageLog(String feature, String extra, String value) {
        Log.i(TAG, "usage event : feature=" + feature + ", extra=" + extra + ", value=" + value);
    }
}
