// Stand-in for the health-connectivity SDK's messages (not served): with no health service to carry
// them, nothing is sent.
package com.samsung.android.sdk.healthconnectivity;

public class HealthConnectivityMessage {

    public interface MessageListener {
        void onReceived(byte[] body, int result);
    }

    public static boolean requestMessage(String sessionId, int sequenceNumber, String sender, String receiver,
            String device, double version, String type, String body) {
        return false;
    }

    public static boolean responseMessage(String sessionId, int sequenceNumber, String sender, String receiver,
            String device, double version, String type, String body) {
        return false;
    }
}
