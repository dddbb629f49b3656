// Stand-in for the health-connectivity SDK's service interface (not served; no service here binds).
package com.samsung.android.sdk.healthconnectivity.privileged.core;

import android.os.RemoteException;

public interface IService {
    ClientSession openSession(int libVersion, String uuid, String packageName, String category,
            CallbackSessionListener listener) throws RemoteException;

    void closeSession(String packageName, String category) throws RemoteException;
}
