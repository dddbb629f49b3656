/*
 * Adapts the platform ResultReceiver to a replaceable callback: results delivered through the
 * Handler given to the constructor are passed to the callback set with setResultReceiver.
 */
package com.samsung.accessory.beansmgr.activity.fota;

import android.os.Bundle;
import android.os.Handler;

public class FOTAIntentServiceResultReceiver extends android.os.ResultReceiver {
    private ResultReceiver mReceiver;

    public FOTAIntentServiceResultReceiver(Handler handler) {
        super(handler);
    }

    public void setResultReceiver(ResultReceiver receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive before a callback is set, or after it is set to null, are dropped.
        if (mReceiver != null) {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface ResultReceiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
