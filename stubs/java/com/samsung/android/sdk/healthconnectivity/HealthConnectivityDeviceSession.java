// Stand-in for the health-connectivity SDK's device session (not served): opening one needs the
// bound health service, which can't be reached here.
package com.samsung.android.sdk.healthconnectivity;

import android.os.RemoteException;

public class HealthConnectivityDeviceSession {

    public static boolean openSession(String btAddress, HealthConnectivitySession.SessionListener listener,
            HealthConnectivityCapability.CapabilityListener capListener,
            HealthConnectivityMessage.MessageListener msgListener) throws RemoteException {
        throw HealthConnectivityDevice.notBound();
    }
}
