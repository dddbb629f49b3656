// Stand-in for the health-connectivity SDK's device calls (not served): each needs the bound health
// service, which can't be reached here, so each fails with RemoteException.
package com.samsung.android.sdk.healthconnectivity;

import android.os.RemoteException;

import com.samsung.android.sdk.healthconnectivity.object.Node;
import com.samsung.android.sdk.healthconnectivity.privileged.core.CallbackNodeStatusListener;

import java.util.List;

public class HealthConnectivityDevice {

    public interface DeviceListener {
        void onRequested();
    }

    static RemoteException notBound() {
        return new RemoteException("health service not bound");
    }

    public static boolean setRegisterStatus(String deviceId, String packageName, String deviceName, int status) throws RemoteException {
        throw notBound();
    }

    public static boolean setConnectionStatus(String deviceId, String packageName, int status, int suspendedMode) throws RemoteException {
        throw notBound();
    }

    public static void setNodeListener(CallbackNodeStatusListener listener) throws RemoteException {
        throw notBound();
    }

    public static List<Node> getNodeList(Node.NodeCategory category) throws RemoteException {
        throw notBound();
    }
}
