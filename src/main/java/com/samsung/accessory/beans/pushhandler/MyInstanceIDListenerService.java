package com.samsung.accessory.beans.pushhandler;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import rentevik.RenteVikUtil;

/**
 * get the Registration id when the app is installed or cancel
 *
 */

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    private static final String TAG = "Beans_" + MyInstanceIDListenerService.class.getSimpleName();

    /**
     * get the registration id which is used for identifying the device
     */
    @Override
    public void onTokenRefresh() {
        // A refreshed token is fetched again by RegistrationIntentService, which rebroadcasts it.
        // The package is set so the intent stays inside this app.
        Intent intent = new Intent(getApplicationContext(), RegistrationIntentService.class);
        intent.setPackage(this.getApplicationContext().getPackageName());
        RenteVikUtil.startService(getApplicationContext(), intent);
    }
}
