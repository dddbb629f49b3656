/*
 * Builds health sync messages with WearableMessageAssembler, compresses them and reads them back
 * from the same string, checking the fields that go out and the state that coming in leaves
 * behind. The helpers nest the JSON as keyed sections inside one keyed array, and that array is
 * the body the assembler compresses. The first test checks an outgoing exercise sync. The second
 * decodes a profile and a pace setter, checks that the pace setter lands in PaceSetterDB, then
 * sends a delete message and expects the table to be empty afterwards.
 */
package com.samsung.accessory.beansmgr.health.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.accessory.beansmgr.health.structure.ExerciseInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInfo;
import com.samsung.accessory.beansmgr.health.structure.LiveDataInternalInfo;
import com.samsung.accessory.beansmgr.health.structure.ProfileInfo;
import com.samsung.accessory.beansmgr.health.structure.WearableMessageBody;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WearableMessageAssemblerTest {

    /** Wraps body parts the way HealthConnectivityManager does and compresses them. */
    private static String body(WearableMessageAssembler assembler, String key, JSONObject... parts) {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject part : parts) {
            list.add(part);
        }
        // getBodyJSONObject puts the array of sections under the key, and getBodyCompress turns
        // that object into the compressed string that both read methods take.
        return assembler.getBodyCompress(assembler.getBodyJSONObject(key, assembler.putJSONObjectToArray(list)));
    }

    private static JSONObject part(WearableMessageAssembler assembler, String key, JSONObject... objects) {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject object : objects) {
            list.add(object);
        }
        // Each section is an object holding one array of records under its data key; the method
        // name is spelled as the assembler spells it.
        return assembler.putJSONArrayToObjcet(key, assembler.putJSONObjectToArray(list));
    }

    /**
     * Both exercises share the same values and differ only in uuid and mission type, which decides
     * whether mission_value is sent. Each has two live samples one minute apart (1000 and 61000
     * ms) and one internal entry.
     */
    private static ExerciseInfo exercise(String uuid, int missionType) {
        ArrayList<LiveDataInfo> live = new ArrayList<LiveDataInfo>();
        live.add(new LiveDataInfo(1000L, 75f, 8.5f));
        live.add(new LiveDataInfo(61000L, 80f, 9f));
        ArrayList<LiveDataInternalInfo> internal = new ArrayList<LiveDataInternalInfo>();
        internal.add(new LiveDataInternalInfo(2000L, 1, 1000L));
        // The arguments are positional; those checked below are 3600000 as time_offset, 12.5 as
        // calorie, 120000 as duration, 1002 as exercise_type, 70 as min_heart_rate and 100000007
        // as mission_value.
        return new ExerciseInfo("SM-R140", "pkg", uuid, 1000L, 1000L, 1000L, 121000L, 3600000L,
                12.5f, 120000L, 300f, 1002, 4, 10f, 9f, 150f, 70f, 110f, missionType, 100000007, live, internal);
    }

    /** An exercise sync request, compressed for the health app and read back from the same bytes. */
    @Test
    public void exerciseSyncBodyRoundTrip() throws Exception {
        WearableMessageAssembler assembler = new WearableMessageAssembler();
        JSONObject paceExercise = assembler.getExerciseInfoJSONObject(exercise("uuid-1", 4));
        JSONObject plainExercise = assembler.getExerciseInfoJSONObject(exercise("uuid-2", 0));
        // The sections sit at indexes 0, 1 and 2 in the order given here, which the reads below
        // rely on.
        String zip = body(assembler, "SYNC_REQUEST",
                part(assembler, "message_info", assembler.getMessageInfoJSONObject("SYNC_DATA")),
                part(assembler, "device_info", assembler.getDeviceInfoJSONObject("Earbuds", 1000L, 121000L, 500L, true)),
                part(assembler, "com.samsung.shealth.exercise", paceExercise, plainExercise));

        // convertToMessageBody undoes the compression and yields the JSON text of the body object.
        JSONArray sections = new JSONObject(assembler.convertToMessageBody(zip)).getJSONArray("SYNC_REQUEST");
        JSONObject device = sections.getJSONObject(1).getJSONArray("device_info").getJSONObject(0);
        // device_type and version are not among the arguments passed above, so the assembler must
        // fill them in itself; the last boolean argument comes back as is_last_chunk.
        assertEquals(10042, device.getInt("device_type"));
        assertEquals(4.51, device.getDouble("version"), 0);
        assertTrue(device.getBoolean("is_last_chunk"));

        JSONArray exercises = sections.getJSONObject(2).getJSONArray("com.samsung.shealth.exercise");
        JSONObject sent = exercises.getJSONObject(0);
        assertEquals("uuid-1", sent.getString("datauuid"));
        assertEquals(3600000L, sent.getLong("time_offset"));
        assertEquals(12.5, sent.getDouble("calorie"), 0);
        assertEquals(120000L, sent.getLong("duration"));
        assertEquals(1002, sent.getInt("exercise_type"));
        assertEquals(70, sent.getInt("min_heart_rate"));
        assertEquals(100000007, sent.getInt("mission_value"));
        // The live data travels as JSON text, not as a nested array.
        JSONArray live = new JSONArray(sent.getString("live_data"));
        assertEquals(2, live.length());
        assertEquals(61000L, live.getJSONObject(1).getLong("start_time"));
        assertEquals(80, live.getJSONObject(1).getInt("heart_rate"));
        JSONObject internal = new JSONArray(sent.getString("live_data_internal")).getJSONObject(0);
        assertEquals(2000L, internal.getLong("elapsed_time"));
        assertEquals(1, internal.getInt("segment"));
        // The internal entry carries elapsed_time and segment only; its start time is not sent.
        assertFalse(internal.has("start_time"));
        // Only a pace-setter workout (mission type 4) names its pace setter.
        assertFalse(exercises.getJSONObject(1).has("mission_value"));

        WearableMessageBody read = assembler.convertToWearableMessageBody(zip);
        assertEquals("SYNC_DATA", read.getMessageInfo().getAction());
        // message_info held only an action, so no result is expected, and the absence of profile
        // and pace-setter sections leaves nothing added or deleted.
        assertNull(read.getMessageInfo().getResult());
        assertNull(read.getProfileInfo());
        assertFalse(read.getAddedDBInfo() || read.getDeletedDBInfo());
    }

    /** The health app's profile is decoded, its pace setters are stored and later deleted. */
    @Test
    public void incomingProfileAndPaceSetters() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This constructor takes the context because decoding stores pace setters in PaceSetterDB;
        // the first test builds its messages without one.
        WearableMessageAssembler assembler = new WearableMessageAssembler(context);
        JSONObject message = new JSONObject().put("action", "SYNC_DATA");
        JSONObject device = new JSONObject().put("device", "phone").put("device_type", 50001)
                .put("version", 5.02).put("last_sync_time", 0);
        // The calibration goes in as JSON text in blob_value, with two factors.
        JSONObject calibration = new JSONObject().put("step_scale_hash", 3.5)
                .put("step_scale_factor", new JSONArray().put(1.25).put(0.5));
        // An empty element list ("[]") is enough for the pace setter to be stored.
        JSONObject pacer = new JSONObject().put("datauuid", "pace-1").put("name", "Mine")
                .put("pace_element", "[]");

        // Profile entries are key/value rows, each holding its value in a field named for its type
        // (text_value, float_value, blob_value).
        WearableMessageBody added = assembler.convertToWearableMessageBody(body(assembler, "SYNC_REQUEST",
                part(assembler, "message_info", message),
                part(assembler, "device_info", device),
                part(assembler, "com.samsung.health.user_profile",
                        new JSONObject().put("key", "gender").put("text_value", "F"),
                        new JSONObject().put("key", "weight").put("float_value", 61.8),
                        new JSONObject().put("key", "distance_unit").put("text_value", "mi"),
                        new JSONObject().put("key", "iconx_step_calibration").put("blob_value", calibration.toString())),
                part(assembler, "com.samsung.shealth.exercise.pacesetter", pacer)));

        ProfileInfo profile = added.getProfileInfo();
        // "F" maps to gender 2, weight 61.8 is cut to 61 rather than rounded, the missing height
        // reads as -1, "mi" maps to distance unit 1, and the missing birth date stays null.
        assertEquals(2, profile.getGender());
        assertEquals(61, profile.getWeight());
        assertEquals(-1, profile.getHeight());
        assertEquals(1, profile.getDistanceUnit());
        assertNull(profile.getBirthDate());
        assertEquals(3.5f, profile.getScaleHash(), 0);
        // The scale factors come back in an array of 20 entries: the two sent, then zeros.
        assertEquals(20, profile.getScaleFactors().length);
        assertArrayEquals(new float[] {1.25f, 0.5f, 0f}, Arrays.copyOf(profile.getScaleFactors(), 3), 0);
        assertTrue(added.getAddedDBInfo());
        PaceSetterDB db = PaceSetterDB.newConnect(context);
        // The stored row must be the pace setter's JSON text unchanged.
        assertEquals(pacer.toString(), db.getPacerData(0));
        db.disconnect();

        // A deleted_data row names the data type and the uuid to remove; with no pace-setter
        // section in this message, nothing is added.
        WearableMessageBody deleted = assembler.convertToWearableMessageBody(body(assembler, "SYNC_REQUEST",
                part(assembler, "message_info", message),
                part(assembler, "device_info", device),
                part(assembler, "deleted_data", new JSONObject()
                        .put("data_type", "com.samsung.shealth.exercise.pacesetter").put("datauuid", "pace-1"))));
        assertTrue(deleted.getDeletedDBInfo());
        assertFalse(deleted.getAddedDBInfo());
        assertNull(deleted.getProfileInfo());
        db = PaceSetterDB.newConnect(context);
        assertEquals(0, db.getCount());
        db.disconnect();
    }
}
