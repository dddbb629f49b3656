package com.samsung.accessory.beansmgr.health.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beansmgr.health.structure.DeviceInfo;
import com.samsung.accessory.beansmgr.health.structure.ExerciseInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInternalInfo;
import com.samsung.accessory.beansmgr.health.structure.MessageInfo;
import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;
import com.samsung.accessory.beansmgr.health.structure.ProfileInfo;
import com.samsung.accessory.beansmgr.health.structure.WearableMessageBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WearableMessageAssembler {
    /**
     * Used only with SLog; getBodyCompress logs its round-trip check through android.util.Log
     * under its own tag instead.
     */
    private final String TAG = "Beans_WerableMessageAssemble";

    private ArrayList<PaceSetterInfo> mPaceSetterInfo;

    /**
     * Passed to PaceSetterDB.newConnect by getPacerData and getDeletedData. It is null after the
     * no-argument constructor, and that null is what those methods then pass on.
     */
    public Context mContext;

    public WearableMessageAssembler() {}

    public WearableMessageAssembler(Context context) {
        this.mContext = context;
        SLog.d(TAG, "context : " + mContext);
    }

    /**
     * The private overload writes result only when the MessageInfo reports one, so this form
     * yields an object that carries just the action.
     */
    public JSONObject getMessageInfoJSONObject(String action) {
        return getMessageInfoJSONObject(new MessageInfo(action));
    }

    public JSONObject getMessageInfoJSONObject(String action, String result) {
        return getMessageInfoJSONObject(new MessageInfo(action, result));
    }

    /**
     * Serialises a MessageInfo to action plus an optional result. A JSONException is printed and
     * the partly filled object is still returned; every builder in this class handles errors this
     * way.
     */
    private JSONObject getMessageInfoJSONObject(MessageInfo messageinfo) {
        JSONObject objMessageInfo = new JSONObject();

        try {
            objMessageInfo.put("action", messageinfo.getAction());
            if (messageinfo.getResult() != null) {
                objMessageInfo.put("result", messageinfo.getResult());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return objMessageInfo;
    }

    /**
     * Fills device_type and version from SHealthDefines constants, so callers supply only the
     * device id, the time window, the last sync time and whether this chunk ends the transfer.
     */
    public JSONObject getDeviceInfoJSONObject(String device,
                                              long start_time,
                                              long end_time,
                                              long last_sync_time,
                                              boolean is_last_chunk) {
        return getDeviceInfoJSONObject(
                new DeviceInfo(
                        device,
                        SHealthDefines.CAPABILITY_DEVICE_TYPE,
                        SHealthDefines.S_HEALTH_PROTOCOL_VERSION,
                        start_time,
                        end_time,
                        last_sync_time,
                        is_last_chunk));
    }

    /**
     * Writes all seven DeviceInfo fields under the same key names that getDeviceInfo reads on the
     * receiving path, so the two must change together.
     */
    private JSONObject getDeviceInfoJSONObject(DeviceInfo deviceinfo) {
        JSONObject deviceInfo = new JSONObject();

        try {
            deviceInfo.put("device", deviceinfo.getDevice());
            deviceInfo.put("device_type", deviceinfo.getDeviceType());
            deviceInfo.put("version", deviceinfo.getVersion());
            deviceInfo.put("start_time", deviceinfo.getStartTime());
            deviceInfo.put("end_time", deviceinfo.getEndTime());
            deviceInfo.put("last_sync_time", deviceinfo.getLastSyncTime());
            deviceInfo.put("is_last_chunk", deviceinfo.isLastChunk());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    /**
     * Flattens an ExerciseInfo into one JSONObject of its summary fields. live_data and
     * live_data_internal are stored as JSON text (toString), not as nested arrays, so a reader
     * must parse those values a second time. Either key is omitted when its list is null, while an
     * empty list yields the string "[]".
     */
    public JSONObject getExerciseInfoJSONObject(ExerciseInfo exercise) {
        JSONObject workoutExercise = new JSONObject();

        try {
            workoutExercise.put("datauuid", exercise.getDataUuid());
            workoutExercise.put("create_time", exercise.getCreateTime());
            workoutExercise.put("update_time", exercise.getUpdateTime());
            workoutExercise.put("start_time", exercise.getStartTime());
            workoutExercise.put("end_time", exercise.getEndTime());
            workoutExercise.put("time_offset", exercise.getTimeOffset());
            workoutExercise.put("calorie", exercise.getCalorie());
            workoutExercise.put("duration", exercise.getDuration());
            workoutExercise.put("distance", exercise.getDistance());
            workoutExercise.put("exercise_type", exercise.getExercise_type());
            workoutExercise.put("source_type", exercise.getSource_type());
            workoutExercise.put("max_speed", exercise.getMax_speed());
            workoutExercise.put("mean_speed", exercise.getMean_speed());
            workoutExercise.put("max_heart_rate", exercise.getMax_heart_rate());
            workoutExercise.put("min_heart_rate", exercise.getMin_heart_rate());
            workoutExercise.put("mean_heart_rate", exercise.getMean_heart_rate());
            workoutExercise.put("mission_type", exercise.getMission_type());
            // mission_value is written only for mission type 4; for any other type the key is
            // absent.
            if (exercise.getMission_type() == 4) {
                workoutExercise.put("mission_value", exercise.getMission_value());
            }
            ArrayList<LiveDataInfo> liveDatas = exercise.getLive_data();
            if (liveDatas != null) {
                JSONArray arrayLiveData = new JSONArray();
                for (int i = 0; i < liveDatas.size(); i++) {
                    arrayLiveData.put(getLiveDataInfoJSONObject(liveDatas.get(i)));
                }
                workoutExercise.put("live_data", arrayLiveData.toString());
            }

            ArrayList<LiveDataInternalInfo> liveDatasInternal = exercise.getLive_data_internal();
            if (liveDatasInternal != null) {
                JSONArray arrayLiveDataInternal = new JSONArray();
                for (int i = 0; i < liveDatasInternal.size(); i++) {
                    arrayLiveDataInternal.put(getLiveDataInternalInfoJSONObject(liveDatasInternal.get(i)));
                }
                workoutExercise.put("live_data_internal", arrayLiveDataInternal.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return workoutExercise;
    }

    /**
     * Maps one live sample to start_time, heart_rate and speed. The getter spelled getStratTime
     * supplies start_time.
     */
    public JSONObject getLiveDataInfoJSONObject(LiveDataInfo liveData) {
        JSONObject object = new JSONObject();
        try {
            object.put("start_time", liveData.getStratTime());
            object.put("heart_rate", liveData.getHeartRate());
            object.put("speed", liveData.getSpeed());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Maps one internal sample to elapsed_time and segment, the element type of the
     * live_data_internal text.
     */
    public JSONObject getLiveDataInternalInfoJSONObject(LiveDataInternalInfo liveDataInternal) {
        JSONObject object = new JSONObject();
        try {
            object.put("elapsed_time", liveDataInternal.getElapsedTime());
            object.put("segment", liveDataInternal.getSegment());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Wraps the array under a single key: key "exercise" with [a,b] gives {"exercise":[a,b]}.
     * getBodyJSONObject produces the same structure.
     */
    public JSONObject putJSONArrayToObjcet(String key, JSONArray jArray) {
        JSONObject jbody = new JSONObject();

        try {
            jbody.put(key, jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jbody;
    }

    /**
     * Returns a new one-element array around jobj.
     */
    public JSONArray putJSONObjectToArray(JSONObject jobj) {
        JSONArray jArray = new JSONArray();
        jArray.put(jobj);
        return jArray;
    }

    /**
     * Copies the list in order into a new JSONArray; an empty list gives [].
     */
    public JSONArray putJSONObjectToArray(ArrayList<JSONObject> jobjs) {
        JSONArray jArray = new JSONArray();

        for (int i = 0, size = jobjs.size(); i < size; i++) {
            jArray.put(jobjs.get(i));
        }

        return jArray;
    }

    public JSONObject getBodyJSONObject(String key, JSONArray jArray) {
        JSONObject jbody = new JSONObject();

        try {
            jbody.put(key, jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jbody;
    }

    /**
     * Builds an Action request carrying the status-sync version, the message type "Action" and the
     * action value.
     */
    public JSONObject getActionRequestBodyJSONObject(String value) {
        JSONObject jbody = new JSONObject();

        try {
            jbody.put("version", SHealthDefines.STATUS_SYNC_VERSION);
            jbody.put("message", "Action");
            jbody.put("action", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jbody;
    }

    /**
     * Same as the request body plus result. With org.json, putting a null result removes the key,
     * so the body then has the request's shape.
     */
    public JSONObject getActionResponseBodyJSONObject(String value, String result) {
        JSONObject jbody = new JSONObject();

        try {
            jbody.put("version", SHealthDefines.STATUS_SYNC_VERSION);
            jbody.put("message", "Action");
            jbody.put("action", value);
            jbody.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jbody;
    }

    /**
     * Builds an Exercising_Status message. The response builder below produces an identical object
     * for the same value.
     */
    public JSONObject getExerciseStatusRequestBodyJSONObject(String value) {
        JSONObject jbody = new JSONObject();

        try {
            jbody.put("version", SHealthDefines.STATUS_SYNC_VERSION);
            jbody.put("message", "Exercising_Status");
            jbody.put("status", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jbody;
    }

    public JSONObject getExerciseStatusResponseBodyJSONObject(String value) {
        JSONObject jbody = new JSONObject();

        try {
            jbody.put("version", SHealthDefines.STATUS_SYNC_VERSION);
            jbody.put("message", "Exercising_Status");
            jbody.put("status", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jbody;
    }

    /**
     * Encodes a body for sending: JSON text, then gzip, then Base64 with NO_WRAP so that no line
     * breaks enter the payload. The encoded string is at once decoded and decompressed only to log
     * the recovered JSON under "dbg unzip"; the Base64 text is what is returned.
     */
    public String getBodyCompress(JSONObject jobjBody) {
        String zipData = Base64.encodeToString(compressStringToByte(String.valueOf(jobjBody)), Base64.NO_WRAP);
        String unzipData = decompressedByteToString(Base64.decode(zipData, Base64.NO_WRAP));
        Log.d("dbg unzip", unzipData);
        return zipData;
    }

    /**
     * Decodes an incoming payload into a WearableMessageBody. The steps run in order: Base64
     * decode, gunzip, parse the top-level object, split its values, then look up each section in
     * the first value only. Message and device info are read unconditionally, while profile,
     * pace-setter and deleted_data are optional. Any JSONException becomes
     * ParsingException(action, -1).
     */
    public WearableMessageBody convertToWearableMessageBody(String zipBody) throws ParsingException {
        SLog.d(TAG, "convertToWearableMessage()");

        String unzipBody;
        // Starts empty, so a failure before message_info is parsed reports "" as the action.
        String action = "";

        try {
            byte[] zipBytes = Base64.decode(zipBody, Base64.NO_WRAP);
            // A payload that is not valid gzip decompresses to "". Parsing that empty text throws
            // JSONException, which ends in ParsingException("", -1).
            unzipBody = decompressedByteToString(zipBytes);
            JSONObject ret = new JSONObject(unzipBody);
            // Only element 0 is used below. When there are several top-level keys, which one comes
            // first depends on JSONObject's key order.
            ArrayList<JSONArray> bodyMassages = getBodyMessage(ret);
            
            JSONArray messageInfos = getMessageInfoJSONArray(bodyMassages.get(0));
            MessageInfo messageInfo = getMessageInfo(messageInfos);
            SLog.d(TAG, "Received messageInfo : " + messageInfos);
            // Recorded here so that a later parsing failure reports which action was being
            // processed.
            action = messageInfo.getAction();

            JSONArray deviceInfos = getDeviceInfoJSONArray(bodyMassages.get(0));
            SLog.d(TAG, "Received deviceInfo : " + deviceInfos);
            DeviceInfo deviceInfo = getDeviceInfo(deviceInfos);

            JSONArray profileInfos = getProfileInfoJSONArray(bodyMassages.get(0));
            SLog.d(TAG, "Received profileInfo : " + profileInfos);
            ProfileInfo profile = null;
            // An absent or empty profile array leaves profile null in the result.
            if (profileInfos != null && profileInfos.length() > 0) {
                profile = getProfileData(profileInfos);
            }
            SLog.d(TAG, "Received profile : " + profile);

            JSONArray pacer =  getPaceSetterInfoJSONArray(bodyMassages.get(0));
            SLog.d(TAG, "Received pace-setter : " + pacer);
            boolean isAddedPacer = false;
            // Pace-setter rows are stored during parsing, so a JSONException thrown later while
            // locating deleted_data still leaves these inserts committed.
            if (pacer != null) {
                isAddedPacer = getPacerData(pacer);
            }

            JSONArray delete =  getDeletedDataInfoJSONArray(bodyMassages.get(0));
            SLog.d(TAG, "Received deleted_data : " + delete);
            boolean isDeletedPacer = false;
            if (delete != null) {
                isDeletedPacer = getDeletedData(delete);
            }
            
            SLog.d(TAG, "isAddedDB : " + isAddedPacer + ", isDeletedDB: " + isDeletedPacer);
            return new WearableMessageBody(messageInfo, deviceInfo, profile, isAddedPacer, isDeletedPacer);

        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParsingException(action, -1);
        }
    }

    /**
     * Returns the decoded JSON text without parsing it. Gzip data that cannot be decoded yields
     * "", and no statement here throws ParsingException.
     */
    public String convertToMessageBody(String zipBody) throws ParsingException {
        SLog.d(TAG, "convertToMessageBody()");

        String unziBody;
        unziBody = decompressedByteToString(Base64.decode(zipBody, Base64.NO_WRAP));
        return unziBody;
    }

    /**
     * Turns every top-level value into its string form wrapped in a one-element JSONArray; for
     * example, {"body":"[...]"} gives [["[...]"]]. The section finders then re-parse each such
     * string as a JSONArray of objects.
     */
    private ArrayList<JSONArray> getBodyMessage(JSONObject body) throws JSONException {
        JSONObject object = body;

        ArrayList<JSONArray> messages = new ArrayList<JSONArray>();

        Iterator<String> iter = object.keys();

        while (iter.hasNext()) {
            String key = iter.next();
            String value = object.getString(key);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(value);
            messages.add(jsonArray);
        }

        return messages;
    }

    /**
     * Parses each string element as an array of objects and returns the value of the first object
     * whose first key is device_info. Only the first key of each object is compared, so
     * device_info placed after another key in the same object is not found. An object with no keys
     * throws NoSuchElementException, which stops the search and returns null. A non-object element
     * or an unparsable string throws JSONException to the caller.
     */
    private JSONArray getDeviceInfoJSONArray(JSONArray jarray) throws JSONException {
        int count = jarray.length();

        for (int i = 0; i < count; i++) {
            try {
                String jData = jarray.getString(i);
                JSONArray jsonArray = new JSONArray(jData);

                int size = jsonArray.length();
                for (int j = 0; j < size; j++) {
                    JSONObject object = jsonArray.getJSONObject(j);

                    Iterator<String> iterator = object.keys();

                    if (iterator.next().equals("device_info")) {
                        return object.getJSONArray("device_info");
                    }
                }
            } catch (NoSuchElementException e) {
                e.printStackTrace();
                break;
            }
        }

        return null;
    }

    /**
     * Same first-key search as getDeviceInfoJSONArray, but for message_info. Null means that no
     * object started with that key.
     */
    private JSONArray getMessageInfoJSONArray(JSONArray jarray) throws JSONException {
        int count = jarray.length();

        for (int i = 0; i < count; i++) {
            try {
                String jData = jarray.getString(i);
                JSONArray jsonArray = new JSONArray(jData);

                int size = jsonArray.length();
                for (int j = 0; j < size; j++) {
                    JSONObject object = jsonArray.getJSONObject(j);

                    Iterator<String> iterator = object.keys();

                    if (iterator.next().equals("message_info")) {
                        return object.getJSONArray("message_info");
                    }
                }
            } catch (NoSuchElementException e) {
                e.printStackTrace();
                break;
            }
        }

        return null;
    }

    /**
     * Unlike the first-key finders, this checks each object with has(), so the profile key is
     * found at any position in the object. Returns the first match or null.
     */
    private JSONArray getProfileInfoJSONArray(JSONArray jarray) throws JSONException {
        int count = jarray.length();

        for (int i = 0; i < count; i++) {
            try {
                String jData = jarray.getString(i);
                JSONArray jsonArray = new JSONArray(jData);

                int size = jsonArray.length();
                for (int j = 0; j < size; j++) {
                    JSONObject object = jsonArray.getJSONObject(j);

                    if (object.has("com.samsung.health.user_profile")) {
                        return object.getJSONArray("com.samsung.health.user_profile");
                    }
                }
            } catch (NoSuchElementException e) {
                e.printStackTrace();
                break;
            }
        }

        return null;
    }

    /**
     * Same has()-based search for the pace-setter key; null means the message carries no
     * pace-setter data.
     */
    private JSONArray getPaceSetterInfoJSONArray(JSONArray jarray) throws JSONException {
        int count = jarray.length();

        for (int i = 0; i < count; i++) {
            try {
                String jData = jarray.getString(i);
                JSONArray jsonArray = new JSONArray(jData);

                int size = jsonArray.length();
                for (int j = 0; j < size; j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    if (object.has("com.samsung.shealth.exercise.pacesetter")) {
                        return object.getJSONArray("com.samsung.shealth.exercise.pacesetter");
                    }
                }
            } catch (NoSuchElementException e) {
                e.printStackTrace();
                break;
            }
        }

        return null;
    }

    /**
     * Same has()-based search for deleted_data; null skips the delete step in the caller.
     */
    private JSONArray getDeletedDataInfoJSONArray(JSONArray jarray) throws JSONException {
        int count = jarray.length();

        for (int i = 0; i < count; i++) {
            try {
                String jData = jarray.getString(i);
                JSONArray jsonArray = new JSONArray(jData);

                int size = jsonArray.length();
                for (int j = 0; j < size; j++) {
                    JSONObject object = jsonArray.getJSONObject(j);

                    if (object.has("deleted_data")) {
                        return object.getJSONArray("deleted_data");
                    }
                }
            } catch (NoSuchElementException e) {
                e.printStackTrace();
                break;
            }
        }

        return null;
    }

    /**
     * Reads only the first object of the array; action is required and a missing one throws.
     * result and detailed_result are optional but share one try block. If result is missing, both
     * stay null; if result is present but detailed_result is missing, result is kept and results
     * stays null.
     */
    private MessageInfo getMessageInfo(JSONArray jarray) throws JSONException {
        JSONObject jsonobject = jarray.getJSONObject(0);
        String action = jsonobject.getString("action");
        String result = null;
        String results = null;
        try {
            result = jsonobject.getString("result");
            results = jsonobject.getString("detailed_result");
        } catch (JSONException e) {
            SLog.d(TAG, "result is null");
        }
        return new MessageInfo(action, result, results);
    }

    /**
     * device, device_type, version and last_sync_time are required. start_time, end_time and
     * is_last_chunk are read in that order in one try block, so the first missing one leaves
     * itself and the later ones at their defaults of 0, 0 and true. For example, with start_time
     * present and end_time missing, start_time is kept, end_time is 0 and isLastChunk is true.
     */
    private DeviceInfo getDeviceInfo(JSONArray jarray) throws JSONException {
        long start_time = 0;
        long end_time = 0;
        boolean isLastChunk = true;
        JSONObject jsonobject = jarray.getJSONObject(0);
        String device = jsonobject.getString("device");
        int device_type = jsonobject.getInt("device_type");
        long version = jsonobject.getLong("version");
        long last_sync_time = jsonobject.getLong("last_sync_time");
        try {
            start_time = jsonobject.getLong("start_time");
            end_time = jsonobject.getLong("end_time");
            isLastChunk = jsonobject.getBoolean("is_last_chunk");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new DeviceInfo(device, device_type, version, start_time, end_time, last_sync_time, isLastChunk);
    }

    /**
     * Collects the user profile from entries that are each a JSON string with a key and a
     * text_value, float_value or blob_value. Unknown keys are skipped, and a repeated key keeps
     * its last value. -1 and null mark unset fields.
     */
    private ProfileInfo getProfileData(JSONArray profile) throws JSONException {
        SLog.d(TAG, "getProfileData");

        String gender = null;
        double weight = -1, height = -1;
        String distance_unit = null;
        String birth_date = null;

        String iconx_step_calibration = null;
        float step_scale_hash = -1;
        // Fixed at 20 slots: extra calibration factors are dropped and unfilled slots stay 0.
        float[] step_scale_factor = new float[20];

        int genderdata = -1;
        int unitData = -1;

        try {
            SLog.d(TAG, "getProfileData :  " + profile.length());
            for (int i = 0; i < profile.length(); i++) {
                String profileData = profile.getString(i);

                JSONObject iprofiles = new JSONObject(profileData);
                String key = iprofiles.getString("key");

                if (key.equalsIgnoreCase("gender")) {
                    gender = iprofiles.getString("text_value");
                    SLog.d(TAG, "Gender is " + gender);
                } else if (key.equalsIgnoreCase("weight")) {
                    weight = iprofiles.getDouble("float_value");
                    SLog.d(TAG, "Weight is " + weight);
                } else if (key.equalsIgnoreCase("height")) {
                    height = iprofiles.getDouble("float_value");
                    SLog.d(TAG, "Height is " + height);
                } else if (key.equalsIgnoreCase("distance_unit")) {
                    distance_unit = iprofiles.getString("text_value");
                    SLog.d(TAG, "Distance_unit is " + distance_unit);
                } else if (key.equalsIgnoreCase("birth_date")) {
                    birth_date = iprofiles.getString("text_value");
                    SLog.d(TAG, "birth date is " + birth_date);
                } else if (key.equalsIgnoreCase("iconx_step_calibration")) {
                    iconx_step_calibration = iprofiles.getString("blob_value");
                    SLog.d(TAG, "step calibration " + iconx_step_calibration);
                }
            }

            // gender
            if (gender != null) {
                // Only M or F, in any case, are mapped; any other text leaves genderdata at -1.
                if (gender.equalsIgnoreCase("M")) {
                    genderdata = SHealthDefines.GENDER_MAN;
                } else if (gender.equalsIgnoreCase("F")) {
                    genderdata = SHealthDefines.GENDER_FEMALE;
                }
            }

            // distance unit
            if (distance_unit != null) {
                // km maps to the metre unit and mi to the mile unit; anything else leaves unitData
                // at -1.
                if (distance_unit.equalsIgnoreCase("km")) {
                    unitData = SHealthDefines.DISTANCE_UNIT_METER;
                } else if (distance_unit.equalsIgnoreCase("mi")) {
                    unitData = SHealthDefines.DISTANCE_UNIT_MILE;
                }
            }

            // step_calibration
            JSONObject iProfileStepCalibration = null;
            JSONArray step_factor = null;
            if (iconx_step_calibration != null) {
                // The blob_value text is itself JSON carrying step_scale_hash and a
                // step_scale_factor array. A missing key or a malformed blob throws into the catch
                // below.
                iProfileStepCalibration = new JSONObject(iconx_step_calibration);

                step_scale_hash = (float) iProfileStepCalibration.getDouble("step_scale_hash");
                step_factor = iProfileStepCalibration.getJSONArray("step_scale_factor");
                SLog.d(TAG, "step scale_hash " + step_scale_hash);

                // Copies min(array length, 20) factors: 25 factors fill all 20 slots, while 3 fill
                // slots 0 to 2.
                for (int j = 0; j < step_factor.length() && j < step_scale_factor.length; j++) {
                    double step_data = step_factor.getDouble(j);
                    step_scale_factor[j] = (float) step_data;
                }
            }

            // Builds a profile when any field was set. height and weight are truncated to int, so
            // 172.9 becomes 172.
            if ((genderdata > -1) ||
            	(weight > -1) ||
                (height > -1) ||
                (unitData > -1) ||
                (birth_date != null) ||
                (iconx_step_calibration != null)) {
                return new ProfileInfo(genderdata, (int) height, (int) weight, unitData, birth_date, step_scale_factor, step_scale_hash);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // After a parsing error, the method rethrows only when gender and unit were both
            // mapped, weight and height are not negative, and neither a birth date nor a
            // calibration blob was read. In every other case it returns a ProfileInfo built from
            // whatever was parsed before the error, even one with all fields unset.
            if ((genderdata >= 0) &&
                !(weight < 0) &&
                !(height < 0) &&
                (unitData >= 0) &&
                (birth_date == null) &&
                (iconx_step_calibration == null)) {
                SLog.d(TAG, "Error occured on parsing profile data >> Send Error MSG");
                throw new JSONException(e.getMessage());
            } else {
                SLog.d(TAG, "Error occured on parsing profile data >> Send Success MSG");
                return new ProfileInfo(
                        genderdata,
                        (int) height,
                        (int) weight,
                        unitData,
                        birth_date,
                        step_scale_factor,
                        step_scale_hash);
            }
        }
        // Reached only when parsing succeeded but no field was set, for example an array holding
        // only unknown keys.
        return null;
    }

    /**
     * Stores each pace-setter object in PaceSetterDB under its datauuid, with the object's JSON
     * text as the value. Each entry gets its own connection and transaction. A JSONException on
     * one entry stops the loop, but entries already stored stay stored. Returns true when at least
     * one entry was added.
     */
    private boolean getPacerData(JSONArray jsonArray) throws JSONException {
        SLog.d(TAG, "getPacerData");
        boolean isAddedDB = false;
        int count = jsonArray.length();

        SLog.d(TAG, "getPacerData - pacerCount:" + count);

        for (int i = 0; i < count; i++) {

            try {
                JSONObject object = jsonArray.getJSONObject(i);
                String uuid = object.getString("datauuid");

                SLog.d(TAG, "getPacerData context : " + mContext);

                PaceSetterDB db = PaceSetterDB.newConnect(mContext, true);
                db.getSQLiteDatabase().beginTransaction();
                db.addPacer(uuid, object.toString());
                // Marking success before endTransaction commits the insert; without it,
                // endTransaction rolls the insert back.
                db.getSQLiteDatabase().setTransactionSuccessful();
                db.getSQLiteDatabase().endTransaction();
                db.disconnect();

                // Set only after the commit, so if the first entry is malformed the result stays
                // false.
                isAddedDB = true;
                String data = object.toString();
                SLog.d(TAG, "PacerData - UUID :" + uuid + ", object : " + object);

            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        return isAddedDB;
    }

    /**
     * Removes the pace-setter rows named in deleted_data, matching data_type case-insensitively;
     * entries of other data types are ignored. As in getPacerData, each delete runs in its own
     * committed transaction, and the first malformed entry stops the loop. Returns true when at
     * least one delete ran.
     */
    private boolean getDeletedData(JSONArray jsonArray) throws JSONException {
        SLog.d(TAG, "getDeletedData");
        boolean isDeletedDB = false;

        int count = jsonArray.length();

        for (int i = 0; i < count; i++) {

            try {
                JSONObject object = jsonArray.getJSONObject(i);
                String name = object.getString("data_type");

                SLog.d(TAG, "DeletedData - type :" + name);

                if (name.equalsIgnoreCase("com.samsung.shealth.exercise.pacesetter")) {
                    String uuid = object.getString("datauuid");

                    SLog.d(TAG, "DeletedData - UUID :" + uuid);
                    PaceSetterDB db = PaceSetterDB.newConnect(mContext, true);
                    db.getSQLiteDatabase().beginTransaction();
                    db.deleteParser(uuid);
                    db.getSQLiteDatabase().setTransactionSuccessful();
                    db.getSQLiteDatabase().endTransaction();
                    db.disconnect();
                    isDeletedDB = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        return isDeletedDB;
    }

    /**
     * Gzips the string's bytes in the platform default charset, the same default that
     * decompressedByteToString uses to decode. Closing gzip before toByteArray writes the gzip
     * trailer, so reading the buffer earlier would give an incomplete stream. On IOException the
     * result is null.
     */
    public byte[] compressStringToByte(String str) {
        // str.length() only sizes the initial buffer, which grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gzip;
        byte[] ret = null;

        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes());
            gzip.close();
            ret = out.toByteArray();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Reverses compressStringToByte. Null input and any IOException, such as a missing gzip header
     * or truncated data, both give "", which convertToWearableMessageBody then fails to parse as
     * JSON.
     */
    private String decompressedByteToString(byte[] data) {
        if (data == null) {
            return "";
        }

        ByteArrayInputStream in = null;
        GZIPInputStream gin = null;
        String ret = "";

        try {
            in = new ByteArrayInputStream(data);
            // The gzip input buffer and the read buffer are both 102400 bytes; output of any
            // length accumulates in sb.
            gin = new GZIPInputStream(in, 102400);

            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte[] buf = new byte[102400];
            int len = 0;
            while ((len = gin.read(buf)) != -1) {
                sb.write(buf, 0, len);
            }
            ret = new String(sb.toByteArray());

        } catch (IOException e) {
            e.printStackTrace();
            ret = "";
        } finally {
            // Closing gin also closes the wrapped stream. The separate close of the
            // ByteArrayInputStream below has no further effect.
            if (gin != null) {
                try {
                    gin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

}
