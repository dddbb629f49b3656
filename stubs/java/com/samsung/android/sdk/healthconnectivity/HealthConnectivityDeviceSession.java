// Stand-in for the health-connectivity SDK's device session (not served): a session of the
// earbuds with the health app, opened through the bound health service; without it (no health app
// on the phone) opening fails.
package com.samsung.android.sdk.healthconnectivity;

import android.os.RemoteException;

import com.samsung.android.sdk.healthconnectivity.privileged.core.ClientSession;

public class HealthConnectivityDeviceSession {

    public static boolean openSession(String btAddress, HealthConnectivitySession.SessionListener listener,
            HealthConnectivityCapability.CapabilityListener capListener,
            HealthConnectivityMessage.MessageListener msgListener) throws RemoteException {
        if (!HealthConnectivityConnection.isValidCaller()) {
            throw HealthConnectivityDevice.notBound();
        }
        ClientSession session = new ClientSession(btAddress, 134);
        session.setSessionListener(listener);
        session.setCapabilityListener(capListener);
        session.setMessageListener(msgListener);
        session.notifySessionListener();
        return true;
    }
}
