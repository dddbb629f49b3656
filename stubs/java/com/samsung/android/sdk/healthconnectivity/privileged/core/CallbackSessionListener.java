// Stand-in for the health-connectivity SDK's binder callback for session events (not served).
package com.samsung.android.sdk.healthconnectivity.privileged.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface CallbackSessionListener extends IInterface {

    void onConnected(String packageName) throws RemoteException;

    void onDisConnected(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements CallbackSessionListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
