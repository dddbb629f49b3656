// Stand-in for the health-connectivity SDK's capability exchange (not served): with no health
// service to carry it, nothing is sent.
package com.samsung.android.sdk.healthconnectivity;

public class HealthConnectivityCapability {

    public interface CapabilityListener {
        void onReceived(byte[] body, int result);

        void onResponsed(int capabilityId, byte[] capability, int result);
    }

    public static boolean request(String sessionId, byte[] capability) {
        return false;
    }

    public static boolean response(String sessionId, byte[] capability) {
        return false;
    }
}
