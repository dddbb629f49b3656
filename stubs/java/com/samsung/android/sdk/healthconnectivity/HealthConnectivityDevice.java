// Stand-in for the health-connectivity SDK's device calls (not served): each needs the bound health
// service, which comes with the health app. Without it each fails with RemoteException; with it the
// statuses are taken and the service knows no other wearable's node.
package com.samsung.android.sdk.healthconnectivity;

import android.os.RemoteException;

import com.samsung.android.sdk.healthconnectivity.object.Node;
import com.samsung.android.sdk.healthconnectivity.privileged.core.CallbackNodeStatusListener;

import java.util.ArrayList;
import java.util.List;

public class HealthConnectivityDevice {

    public interface DeviceListener {
        void onRequested();
    }

    static RemoteException notBound() {
        return new RemoteException("health service not bound");
    }

    private static void checkBound() throws RemoteException {
        if (!HealthConnectivityConnection.isValidCaller()) {
            throw notBound();
        }
    }

    public static boolean setRegisterStatus(String deviceId, String packageName, String deviceName, int status) throws RemoteException {
        checkBound();
        return true;
    }

    public static boolean setConnectionStatus(String deviceId, String packageName, int status, int suspendedMode) throws RemoteException {
        checkBound();
        return true;
    }

    public static void setNodeListener(CallbackNodeStatusListener listener) throws RemoteException {
        checkBound();
    }

    public static List<Node> getNodeList(Node.NodeCategory category) throws RemoteException {
        checkBound();
        return new ArrayList<>();
    }
}
