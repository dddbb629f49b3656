// Stand-in for the health-connectivity SDK's capability exchange (not served): the health app on the
// far end of an open session keeps each capability sent to it and answers a request with its own,
// with sender and receiver swapped. With no session (no health app on the phone) nothing is sent.
package com.samsung.android.sdk.healthconnectivity;

import com.samsung.android.sdk.healthconnectivity.privileged.core.ClientSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HealthConnectivityCapability {

    public interface CapabilityListener {
        void onReceived(byte[] body, int result);

        void onResponsed(int capabilityId, byte[] capability, int result);
    }

    /** Each capability sent to the health app, in order. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static boolean request(String sessionId, byte[] capability) {
        final ClientSession session = ClientSession.get(sessionId);
        if (!response(sessionId, capability)) {
            return false;
        }
        final int capabilityId = received.size();
        JSONObject answer = new JSONObject();
        try {
            JSONObject asked = new JSONObject(new String(capability));
            answer.put("capability_type", asked.opt("capability_type"))
                    .put("sender", asked.opt("receiver")).put("receiver", asked.opt("sender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final byte[] bytes = answer.toString().getBytes();
        HealthConnectivityMessage.later(new Runnable() {
            @Override
            public void run() {
                session.mCapabilityListener.onResponsed(capabilityId, bytes, 0);
            }
        });
        return true;
    }

    public static boolean response(String sessionId, byte[] capability) {
        if (ClientSession.get(sessionId) == null) {
            return false;
        }
        received.add(new String(capability));
        return true;
    }
}
