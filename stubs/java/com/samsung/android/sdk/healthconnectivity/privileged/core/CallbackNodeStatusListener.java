// Stand-in for the health-connectivity SDK's binder callback for node changes (not served).
package com.samsung.android.sdk.healthconnectivity.privileged.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface CallbackNodeStatusListener extends IInterface {

    void onChanged(String json) throws RemoteException;

    abstract class Stub extends Binder implements CallbackNodeStatusListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
