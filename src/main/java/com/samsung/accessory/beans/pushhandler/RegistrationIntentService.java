/*
 * Fetches an instance-ID token for SENDER_ID with the GCM scope on the IntentService worker
 * thread. It then broadcasts BEANS_REGISTRATION_COMPLETE with that token in TOKEN_EXTRA to
 * signature-permission holders.
 */
package com.samsung.accessory.beans.pushhandler;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

/**
 * get the Registration id
 * register device to GCM Server
 */

public class RegistrationIntentService extends IntentService {

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static final String TAG = "Beans_" + RegistrationIntentService.class.getSimpleName();
    private static final String REGISTRATION_COMPLETE = "BEANS_REGISTRATION_COMPLETE";
    private static final String TOKEN_EXTRA = "TOKEN_EXTRA";

    public RegistrationIntentService() {
        // The worker thread of this service is named after TAG.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = null;

        // Any failure leaves token null, yet the completion broadcast below is still sent, so
        // receivers must treat a null TOKEN_EXTRA as a failed registration.
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            token = instanceID.getToken(SENDER_ID, "GCM", null);
            Log.d(TAG, "get Registration id successfully.");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "fail to get Registration id, exception occured");
        }

        Intent broadcastIntent = new Intent(REGISTRATION_COMPLETE);
        broadcastIntent.putExtra(TOKEN_EXTRA, token);
        getApplicationContext().sendBroadcast(broadcastIntent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
    }

}
