// Stand-in for the health-connectivity SDK's session listener that the tree's
// HealthConnectivityApplicationSession creates by this literal name (the SDK is not served): it
// hands a client session's connect and disconnect on to that session object.
package com.samsung.android.sdk.healthconnectivity;

class HealthConnectivityApplicationSession$2 implements HealthConnectivitySession.SessionListener {

    @Override
    public void onConnected(String sessionId) {
        HealthConnectivityApplicationSession.getInstance().onConnected(sessionId, "[session]");
    }

    @Override
    public void onDisConnected(String sessionId) {
        HealthConnectivityApplicationSession.getInstance().onDisConnected(sessionId, "[session]");
    }
}
