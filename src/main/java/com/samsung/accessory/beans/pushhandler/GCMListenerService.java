/*
 * Flattens each incoming GCM data message into a JSON object with one string entry per bundle key.
 * It then rebroadcasts the result as a JSON string under DATA_EXTRA with the
 * BEANS_MESSAGE_RECEIVED action, so only receivers holding the signature permission get it.
 */
package com.samsung.accessory.beans.pushhandler;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * receive the gcm message
 */

public class GCMListenerService extends GcmListenerService {
    private static final String TAG = "Beans_" + GCMListenerService.class.getSimpleName();
    private static final String MESSAGE_RECEIVED =
            "BEANS_MESSAGE_RECEIVED";
    private static final String DATA_EXTRA = "DATA_EXTRA";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        JSONObject json = new JSONObject();
        Iterator<String> iterator = data.keySet().iterator();

        String key;
        while (iterator.hasNext()) {
            key = iterator.next();

            try {
                // Each value is read with getString, so a non-string bundle value gives null, and
                // JSONObject.put with a null value removes that key instead of storing it.
                json.put(key, data.getString(key));
                Log.d(TAG, "key : " + key + ", data :" + data.getString(key));

            } catch (JSONException e) {
                // A key that fails is logged and skipped, and the remaining keys are still copied.
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(MESSAGE_RECEIVED);
        intent.putExtra(DATA_EXTRA, json.toString());
        getApplicationContext().sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
    }
}
