// Stand-in for the health-connectivity SDK's node helper (not served): the activity-recognition part
// of a node's JSON, empty when the node reports none.
package com.samsung.android.sdk.healthconnectivity.object;

import org.json.JSONObject;

public class NodeUtil {

    public static JSONObject getActivityRecognition(Node node) {
        JSONObject activityRecognition = node.mJson.optJSONObject("activityRecognition");
        return activityRecognition != null ? activityRecognition : new JSONObject();
    }
}
