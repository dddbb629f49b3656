// Stand-in for the health-connectivity SDK's messages (not served): the health app on the far end of
// an open session keeps each message sent to it, its body unpacked (Base64 of gzip of JSON, as the
// app packs it), and answers a data request (REQUEST_DATA, SYNC_DATA) with SUCCESS for its action, in
// the message form that the SDK's WearableMessage reads. With no session (no health app on the
// phone) nothing is sent.
package com.samsung.android.sdk.healthconnectivity;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.samsung.android.sdk.healthconnectivity.privileged.core.ClientSession;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HealthConnectivityMessage {

    public interface MessageListener {
        void onReceived(byte[] body, int result);
    }

    /** Each message sent to the health app, in order: its header's fields and its body, unpacked. */
    public static final List<JSONObject> received = new CopyOnWriteArrayList<>();

    public static boolean requestMessage(String sessionId, int sequenceNumber, String sender, String receiver,
            String device, double version, String type, String body) {
        final ClientSession session = ClientSession.get(sessionId);
        JSONObject request = keep(session, "REQUEST", sequenceNumber, sender, receiver, device, version, type, body);
        if (request == null) {
            return false;
        }
        JSONObject unpacked = request.optJSONObject("body");
        JSONArray parts = unpacked == null ? null : unpacked.optJSONArray("SYNC_REQUEST");
        if (parts != null) {
            try {
                JSONArray answer = new JSONArray();
                for (int i = 0; i < parts.length(); i++) {
                    JSONObject part = parts.getJSONObject(i);
                    if (part.has("message_info")) {
                        JSONObject info = part.getJSONArray("message_info").getJSONObject(0);
                        answer.put(new JSONObject().put("message_info", new JSONArray()
                                .put(new JSONObject().put("action", info.get("action")).put("result", "SUCCESS"))));
                    } else if (part.has("device_info")) {
                        answer.put(part);
                    }
                }
                final byte[] response = header("RESPONSE", sequenceNumber, receiver, sender, device, version, type)
                        .put("body", pack(new JSONObject().put("SYNC_RESPONSE", answer))).toString()
                        .getBytes(StandardCharsets.UTF_8);
                later(new Runnable() {
                    @Override
                    public void run() {
                        session.mMessageListener.onReceived(response, 0);
                    }
                });
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static boolean responseMessage(String sessionId, int sequenceNumber, String sender, String receiver,
            String device, double version, String type, String body) {
        return keep(ClientSession.get(sessionId), "RESPONSE", sequenceNumber, sender, receiver, device, version,
                type, body) != null;
    }

    /** The message kept, null when there is no such session. */
    private static JSONObject keep(ClientSession session, String message, int sequenceNumber, String sender,
            String receiver, String device, double version, String type, String body) {
        if (session == null) {
            return null;
        }
        Object unpacked;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(body, Base64.NO_WRAP)))) {
            unpacked = new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
        } catch (IOException | IllegalArgumentException | JSONException e) {
            unpacked = body;
        }
        JSONObject kept;
        try {
            kept = header(message, sequenceNumber, sender, receiver, device, version, type).put("body", unpacked);
        } catch (JSONException e) {
            return null;
        }
        received.add(kept);
        return kept;
    }

    private static JSONObject header(String message, int sequenceNumber, String sender, String receiver,
            String device, double version, String type) throws JSONException {
        return new JSONObject().put("message", message).put("sequence_num", sequenceNumber).put("sender", sender)
                .put("receiver", receiver).put("device", device).put("version", version).put("type", type);
    }

    private static String pack(JSONObject body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (OutputStream out = new GZIPOutputStream(bytes)) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /** The health app's answers come later, on the main thread, as through the bound service. */
    static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
