/*
 * Receives broadcasts and writes the receiving context and the intent's action to the debug log
 * under the tag Beans_PepperMintReceiver. onReceive reads nothing from the intent besides its
 * action and starts no further work, so it returns as soon as that line is logged.
 */
package com.samsung.accessory.beansmgr.activity.peppermint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PepperMintReceiver  extends BroadcastReceiver {

    private static final String TAG = "Beans_" + PepperMintReceiver.class.getSimpleName();

    private static final String DATA_EXTRA = "DATA_EXTRA";
    private static final String TOKEN_EXTRA = "TOKEN_EXTRA";
    private static final String REGISTRATION_COMPLETE = "BEANS_REGISTRATION_COMPLETE";
    private static final String MESSAGE_RECEIVED = "BEANS_MESSAGE_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "context : " + context + ", Intent Action : " + intent.getAction());
    }

}
