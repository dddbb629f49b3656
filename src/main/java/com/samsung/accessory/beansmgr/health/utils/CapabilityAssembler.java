/*
 * Builds the JSON capability records sent to the receiver named "shealth". getDeviceCapabilityData
 * describes the wearable, and getManagerCapabilityData describes a manager package. Each public
 * method fills one JSONObject and takes its nested objects from private helpers. Each helper
 * returns a new object holding fixed values or SHealthDefines constants. If a put throws
 * JSONException, filling stops at that key, but the partly filled object is still logged and
 * returned, so callers get an object, never null.
 */
package com.samsung.accessory.beansmgr.health.utils;

import com.samsung.accessory.beans.utils.SLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CapabilityAssembler {
    public CapabilityAssembler() {
    }

    /**
     * The caller's strings are stored as given. With org.json, putting a null value removes the
     * key, so a null bluetoothName, modelName or deviceId means that key is missing rather than
     * holding null. The sender, receiver, sync flag and manufacturer are fixed, and the protocol
     * and device type come from SHealthDefines.
     */
    public JSONObject getDeviceCapabilityData(final String capabilityType, final String bluetoothName, final String modelNumber, final String modelName, final String deviceId, final String healthVersion) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("capability_type", capabilityType);
            jsonObject.put("sender", "wearable");
            jsonObject.put("receiver", "shealth");
            jsonObject.put("data_sync_support", true);
            jsonObject.put("protocol_version", SHealthDefines.S_HEALTH_PROTOCOL_VERSION);
            jsonObject.put("bluetooth_name", bluetoothName);
            jsonObject.put("model_name", modelName);
            jsonObject.put("model_number", modelNumber);
            jsonObject.put("device_id", deviceId);
            jsonObject.put("device_type", SHealthDefines.CAPABILITY_DEVICE_TYPE);
            jsonObject.put("device_manufacturer", "Samsung Electronics");
            // Each nested property below is a new object built by a helper, so no two records
            // share a JSONObject instance.
            jsonObject.put("device_feature", this.getDeviceFeatureProperty());
            jsonObject.put("wearable_health_version", healthVersion);
            jsonObject.put("config", this.getDeviceConfigProperty());
            jsonObject.put("wearable_message", this.getWearableMessageProperty());
            jsonObject.put("protocol_feature", this.getProtocolFeatureProperty());
            jsonObject.put("2way_data", this.get2WayDataProperty());
            jsonObject.put("sync_address", this.getSyncAddressProperty());
            jsonObject.put("tracker_feature", this.getTrackerFeature());
        }
        catch (JSONException ex) {
            // The exception is only printed. Keys put before the failing one stay in the object,
            // and the method goes on to log and return it.
            ex.printStackTrace();
        }
        // Logs the whole payload, including the device id, at debug level.
        SLog.d("CapabilityAssembler", "Capability Exchange Data : " + jsonObject.toString());
        return jsonObject;
    }

    private JSONObject getDeviceFeatureProperty() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("exercise", "com.samsung.shealth.exercise");
        return jsonObject;
    }

    private JSONObject getDeviceConfigProperty() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("os", "rtos");
        return jsonObject;
    }

    /**
     * Announces message support with gzip compression and a message_size of 10000, sent as a plain
     * number with no unit attached.
     */
    private JSONObject getWearableMessageProperty() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("message_support", true);
        jsonObject.put("message_version", SHealthDefines.WEARABLE_MESSAGE_VERSION);
        jsonObject.put("message_compression", true);
        jsonObject.put("message_compression_format", "gzip");
        jsonObject.put("message_size", 10000);
        return jsonObject;
    }

    private JSONObject getProtocolFeatureProperty() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("sync_duration", 30);
        jsonObject.put("wm_body_key", true);
        return jsonObject;
    }

    /**
     * Maps each data type name to an int flag, 1 for the user profile and 0 for pacesetter data.
     */
    private JSONObject get2WayDataProperty() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("com.samsung.health.user_profile", 1);
        jsonObject.put("com.samsung.shealth.exercise.pacesetter", 0);
        return jsonObject;
    }

    private JSONObject getCompressionProperty() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("format", "gzip");
        return jsonObject;
    }

    private JSONObject getSyncAddressProperty() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("common_sync", "com.samsung.triathlonmgr.app.shealth.wearable.syncmanager");
        return jsonObject;
    }

    /**
     * Nests two further objects, activity_recognition (running and walking both true) and
     * sport_status_sync, which carries its own protocol version.
     */
    private JSONObject getTrackerFeature() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("activity_recognition", this.getActivityRecognition());
        jsonObject.put("sport_status_sync", this.getSportStatusSync());
        return jsonObject;
    }

    private JSONObject getActivityRecognition() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("running", true);
        jsonObject.put("walking", true);
        return jsonObject;
    }

    private JSONObject getSportStatusSync() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("protocol_version", SHealthDefines.STATUS_SYNC_VERSION);
        return jsonObject;
    }

    /**
     * The same packageName is written both as capability_type and as package_name. The sender here
     * is "wearable_manager", not "wearable", which is how the two record kinds differ.
     */
    public JSONObject getManagerCapabilityData(final String packageName) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("capability_type", packageName);
            jsonObject.put("sender", "wearable_manager");
            jsonObject.put("receiver", "shealth");
            jsonObject.put("package_name", packageName);
            jsonObject.put("health_connectivity", this.getHealthConnectivityLib());
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        SLog.d("CapabilityAssembler", "Capability Exchange Data : " + jsonObject.toString());
        return jsonObject;
    }

    private JSONObject getHealthConnectivityLib() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("support", true);
        return jsonObject;
    }
}
