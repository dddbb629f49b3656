// Stand-in for the health-connectivity SDK's service connection (not served): the health service
// comes with the health app. When its package is installed on the phone a connect binds it (the
// listener hears so on the main thread, as from a bind) and sessions open with it; when it isn't, a
// connect ends disconnected and no interface is ever bound.
package com.samsung.android.sdk.healthconnectivity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.sdk.healthconnectivity.privileged.core.CallbackSessionListener;
import com.samsung.android.sdk.healthconnectivity.privileged.core.ClientSession;
import com.samsung.android.sdk.healthconnectivity.privileged.core.IService;

public class HealthConnectivityConnection {

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisConnected();
    }

    /** The health app's package, which holds the health service. */
    static final String HEALTH_PACKAGE = "com.sec.android.app.shealth";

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

    public static void connectService(Context context, final ServiceConnectionListener listener) {
        try {
            context.getPackageManager().getPackageInfo(HEALTH_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("[HealthConnectivity]", "health service not available");
            listener.onDisConnected();
            return;
        }
        sInstance.mService = new IService() {
            @Override
            public ClientSession openSession(int libVersion, String uuid, String packageName, String category,
                    CallbackSessionListener callback) {
                return new ClientSession(packageName, libVersion);
            }

            @Override
            public void closeSession(String packageName, String category) {
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnected();
            }
        });
    }

    public IService getInterface() {
        return mService;
    }

    public void requestCallerCheck(int serverLibVersion) {
    }
}
