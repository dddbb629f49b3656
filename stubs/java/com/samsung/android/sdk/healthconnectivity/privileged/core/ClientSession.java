// Stand-in for the health-connectivity SDK's client session, which the health service hands out (not
// served): one a package or device that opened a session with the health app, with the listeners
// that its answers go to. getPackageName lets a session be found by its package.
package com.samsung.android.sdk.healthconnectivity.privileged.core;

import com.samsung.android.sdk.healthconnectivity.HealthConnectivityCapability;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityDevice;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityMessage;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivitySession;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ClientSession {
    /** The sessions open with the health app, by id. */
    private static final Map<String, ClientSession> sOpen = new ConcurrentHashMap<>();

    private final String mSessionId = UUID.randomUUID().toString();
    private final String mPackageName;
    private final int mServerLibVersion;
    public HealthConnectivitySession.SessionListener mSessionListener;
    public HealthConnectivityCapability.CapabilityListener mCapabilityListener;
    public HealthConnectivityDevice.DeviceListener mDeviceListener;
    public HealthConnectivityMessage.MessageListener mMessageListener;

    public ClientSession(String packageName, int libVersion) {
        mPackageName = packageName;
        mServerLibVersion = libVersion;
        sOpen.put(mSessionId, this);
    }

    /** The open session of that id, null if there is none. */
    public static ClientSession get(String sessionId) {
        return sessionId == null ? null : sOpen.get(sessionId);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getServerLibVersion() {
        return mServerLibVersion;
    }

    public void onDestroy() {
        sOpen.remove(mSessionId);
    }

    public void setSessionListener(HealthConnectivitySession.SessionListener listener) {
        mSessionListener = listener;
    }

    public void setCapabilityListener(HealthConnectivityCapability.CapabilityListener listener) {
        mCapabilityListener = listener;
    }

    public void setDeviceListener(HealthConnectivityDevice.DeviceListener listener) {
        mDeviceListener = listener;
    }

    public void setMessageListener(HealthConnectivityMessage.MessageListener listener) {
        mMessageListener = listener;
    }

    /** The session is open: its listener hears so. */
    public void notifySessionListener() {
        mSessionListener.onConnected(mSessionId);
    }
}
