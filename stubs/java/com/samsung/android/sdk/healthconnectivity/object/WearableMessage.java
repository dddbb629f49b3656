// Stand-in for the health-connectivity SDK's received message (not served): the UTF-8 JSON body
// read under the names of its getters; a body that is no JSON gives nulls.
package com.samsung.android.sdk.healthconnectivity.object;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class WearableMessage {
    private JSONObject mJson = new JSONObject();

    public WearableMessage(byte[] data) {
        try {
            mJson = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String get(String name) {
        return mJson.isNull(name) ? null : mJson.optString(name);
    }

    public String getMessage() {
        return get("message");
    }

    public String getReceiver() {
        return get("receiver");
    }

    public String getType() {
        return get("type");
    }

    public String getBody() {
        return get("body");
    }

    public int getSequence_num() {
        return mJson.optInt("sequence_num");
    }
}
