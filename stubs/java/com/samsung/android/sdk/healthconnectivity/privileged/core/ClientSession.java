// Stand-in for the health-connectivity SDK's client session, which the health service hands out (not
// served; no service here, so none exists). getPackageName lets a session be found by its package.
package com.samsung.android.sdk.healthconnectivity.privileged.core;

import com.samsung.android.sdk.healthconnectivity.HealthConnectivityCapability;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityDevice;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityMessage;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivitySession;

public interface ClientSession {
    String getSessionId();

    String getPackageName();

    int getServerLibVersion();

    void onDestroy();

    void setSessionListener(HealthConnectivitySession.SessionListener listener);

    void setCapabilityListener(HealthConnectivityCapability.CapabilityListener listener);

    void setDeviceListener(HealthConnectivityDevice.DeviceListener listener);

    void setMessageListener(HealthConnectivityMessage.MessageListener listener);

    void notifySessionListener();
}
