/*
 * Checks that a workout recorded on the earbuds reaches the health app. The test installs a health
 * package at version 5000000, connects paired earbuds, and waits for their workout answer. It then
 * finds the exercise in the messages the health connectivity layer received and compares its
 * figures with earbuds.workout.
 */
package com.samsung.accessory.beansmgr.health.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import earbuds.Earbuds;

/** Workout sync with the health app, which the phone holds at the version the app asks for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthConnectivityManagerTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;

    /** The workout the earbuds recorded reaches the health app with its figures; the earbuds hear that it did. */
    @Test
    public void earbudsWorkoutReachesTheHealthApp() throws Exception {
        // Registers the health app's package with Robolectric's package manager so the app finds
        // it installed.
        PackageInfo health = new PackageInfo();
        health.packageName = "com.sec.android.app.shealth";
        health.setLongVersionCode(5000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(health);
        Earbuds earbuds = HostStartTest.pairEarbuds();
        HostStartTest.startConnected(earbuds);
        HostStartTest.agreeToLicence();
        // workoutAnswer stays -1 until the earbuds hear back about their workout; 1 is then
        // expected.
        HostStartTest.run(10000, () -> earbuds.workoutAnswer != -1);

        JSONObject exercise = null;
        // The last received SYNC_REQUEST array with more than two parts is kept; its third part
        // holds the exercise list.
        for (JSONObject message : HealthConnectivityMessage.received) {
            JSONArray parts = message.getJSONObject("body").optJSONArray("SYNC_REQUEST");
            if (parts != null && parts.length() > 2) {
                exercise = parts.getJSONObject(2).getJSONArray("com.samsung.shealth.exercise").getJSONObject(0);
            }
        }
        assertNotNull(exercise);
        assertEquals(earbuds.workout.duration, exercise.getLong("duration"));
        // A delta of 0 requires exact equality.
        assertEquals(earbuds.workout.calories, exercise.getDouble("calorie"), 0);
        assertEquals(earbuds.workout.distance, exercise.getDouble("distance"), 0);
        // The heart-rate bounds are checked against the fixed values 90 and 160.
        assertEquals(90, exercise.getInt("min_heart_rate"));
        assertEquals(160, exercise.getInt("max_heart_rate"));
        assertEquals(1, earbuds.workoutAnswer);
    }
}
