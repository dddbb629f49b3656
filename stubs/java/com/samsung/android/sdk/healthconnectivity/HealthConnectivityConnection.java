// Stand-in for the health-connectivity SDK's service connection (not served): the health service
// is not on this phone, so a connect attempt ends disconnected and no interface is ever bound.
package com.samsung.android.sdk.healthconnectivity;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.healthconnectivity.privileged.core.IService;

public class HealthConnectivityConnection {

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisConnected();
    }

    private static final HealthConnectivityConnection sInstance = new HealthConnectivityConnection();

    String mLibraryUuid;
    private IService mService;

    public static HealthConnectivityConnection getInstance() {
        return sInstance;
    }

    /** Only a caller bound to the health service is valid. */
    public static boolean isValidCaller() {
        return sInstance.mService != null;
    }

    public static void connectService(Context context, ServiceConnectionListener listener) {
        Log.d("[HealthConnectivity]", "health service not available");
        listener.onDisConnected();
    }

    public IService getInterface() {
        return mService;
    }

    public void requestCallerCheck(int serverLibVersion) {
    }
}
