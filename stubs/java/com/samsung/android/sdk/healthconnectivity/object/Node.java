// Stand-in for the health-connectivity SDK's node (a device known to the health service; the SDK is
// not served): read from the JSON the service reports, under the names of its getters.
package com.samsung.android.sdk.healthconnectivity.object;

import org.json.JSONObject;

public class Node {

    public enum NodeCategory {
        ALL
    }

    final JSONObject mJson;

    public Node(JSONObject json) {
        mJson = json;
    }

    public int getType() {
        return mJson.optInt("type");
    }

    public String getNodeCategory() {
        return mJson.optString("nodeCategory");
    }

    public int getConnectionStatus() {
        return mJson.optInt("connectionStatus");
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
