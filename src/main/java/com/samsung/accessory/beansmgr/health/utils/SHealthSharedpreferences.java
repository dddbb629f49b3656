/*
 * Persists the last sync time in the "sync_time" preferences file and the user profile fields in
 * "profile_info": height, weight, gender, distance unit, birth date, age, a 20-slot scale-factor
 * array and a scale hash. Each public save method goes through a typed put helper that opens the
 * named file, sets one key and calls commit, so every key is its own synchronous write. Each load
 * method reads through a matching get helper, with a caller-given or fixed default. Every file is
 * opened with MODE_MULTI_PROCESS, so values committed by another process of the app are reread
 * when the file is next opened.
 */
package com.samsung.accessory.beansmgr.health.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SHealthSharedpreferences {
    private static final int DEFAULT_INT_VALUE = -1;
    private static final String FILE_NAME_PACE_ELEMENT = "pace_element";
    private static final String FILE_NAME_PACE_SETTER = "pace_setter";
    private static final String FILE_NAME_PROFILE = "profile_info";
    private static final String FILE_NAME_SYNC = "sync_time";
    private static final String KEY_PACE_ELEMENT_ACTIVITY_TYPE = "element_activity_type";
    private static final String KEY_PACE_ELEMENT_DISTANCE = "element_distance";
    private static final String KEY_PACE_ELEMENT_DURATION = "element_duration";
    private static final String KEY_PACE_ELEMENT_INFO_ID = "element_info_id";
    private static final String KEY_PACE_ELEMENT_PACE_INFO_ID = "element_pace_info_id";
    private static final String KEY_PACE_ELEMENT_PHASE = "element_phase";
    private static final String KEY_PACE_ELEMENT_SPEED = "element_speed";
    private static final String KEY_PACE_SETTER_ACTIVITY_TYPE = "pace_activity_type";
    private static final String KEY_PACE_SETTER_DISTANCE = "pace_distance";
    private static final String KEY_PACE_SETTER_DURATION = "pace_duration";
    private static final String KEY_PACE_SETTER_INFO_ID = "pace_info_id";
    private static final String KEY_PACE_SETTER_NAME = "pace_name";
    private static final String KEY_PACE_SETTER_PACE_GOAL_TYPE = "pace_pace_goal_type";
    private static final String KEY_PACE_SETTER_PACE_TYPE = "pace_pace_type";
    private static final String KEY_PROFILE_AGE = "profile_age";
    private static final String KEY_PROFILE_BIRTH_DATE = "profile_birth_date";
    private static final String KEY_PROFILE_DISTANCE_UNIT = "profile_distance_unit";
    private static final String KEY_PROFILE_GENDER = "profile_gender";
    private static final String KEY_PROFILE_HEIGHT = "profile_height";
    /**
     * The key is a prefix: the array index is appended, giving "profile_scale_factors0" through
     * "profile_scale_factors19" for the slots that loadProfileScaleFactors reads.
     */
    private static final String KEY_PROFILE_SCALE_FACTORS = "profile_scale_factors";
    private static final String KEY_PROFILE_SCALE_HASH = "profile_scale_hash";
    private static final String KEY_PROFILE_WEIGHT = "profile_weight";
    private static final String KEY_SYNC_TIME = "last_sync_time";

    public static void saveLastSyncTime(Context context, long syncTime) {
        putLong(context, FILE_NAME_SYNC, KEY_SYNC_TIME, syncTime);
    }

    /**
     * Returns 0 when no time has been saved yet, because getLong supplies 0L as its fixed default.
     */
    public static long loadLastSyncTime(Context context) {
        return getLong(context, FILE_NAME_SYNC, KEY_SYNC_TIME);
    }

    /**
     * Writes the five fields as five separate edits, each committed on its own, in the order
     * height, weight, gender, distance unit, birth date. A reader in between can see some fields
     * updated and others not. Age, scale factors and scale hash are left unchanged.
     */
    public static void saveProfile(Context context, int height, int weight, int gender, int distanceUnit, String birthDate) {
        putInt(context, FILE_NAME_PROFILE, KEY_PROFILE_HEIGHT, height);
        putInt(context, FILE_NAME_PROFILE, KEY_PROFILE_WEIGHT, weight);
        putInt(context, FILE_NAME_PROFILE, KEY_PROFILE_GENDER, gender);
        putInt(context, FILE_NAME_PROFILE, KEY_PROFILE_DISTANCE_UNIT, distanceUnit);
        putString(context, FILE_NAME_PROFILE, KEY_PROFILE_BIRTH_DATE, birthDate);
    }

    public static void saveProfileHeigth(Context context, int height) {
        putInt(context, FILE_NAME_PROFILE, KEY_PROFILE_HEIGHT, height);
    }

    public static void saveProfileWeigth(Context context, int weight) {
        putInt(context, FILE_NAME_PROFILE, KEY_PROFILE_WEIGHT, weight);
    }

    public static void saveProfileGender(Context context, int gender) {
        putInt(context, FILE_NAME_PROFILE, KEY_PROFILE_GENDER, gender);
    }

    public static void saveProfileDistanceUnit(Context context, int distanceUnit) {
        putInt(context, FILE_NAME_PROFILE, KEY_PROFILE_DISTANCE_UNIT, distanceUnit);
    }

    public static void saveProfileBirthDate(Context context, String birthDate) {
        putString(context, FILE_NAME_PROFILE, KEY_PROFILE_BIRTH_DATE, birthDate);
    }

    /**
     * The defaultValue is returned only when the key is absent; any stored int wins, and a value
     * stored under this key with another type makes SharedPreferences.getInt throw
     * ClassCastException.
     */
    public static int loadProfileHeight(Context context, int defaultValue) {
        return getIntByDefault(context, FILE_NAME_PROFILE, KEY_PROFILE_HEIGHT, defaultValue);
    }

    public static int loadProfileWeight(Context context, int defaultValue) {
        return getIntByDefault(context, FILE_NAME_PROFILE, KEY_PROFILE_WEIGHT, defaultValue);
    }

    public static int loadProfileGender(Context context, int defaultValue) {
        return getIntByDefault(context, FILE_NAME_PROFILE, KEY_PROFILE_GENDER, defaultValue);
    }

    public static int loadProfileDistanceUnit(Context context, int defaultValue) {
        return getIntByDefault(context, FILE_NAME_PROFILE, KEY_PROFILE_DISTANCE_UNIT, defaultValue);
    }

    public static String loadProfileBirthDate(Context context, String defaultValue) {
        return getString(context, FILE_NAME_PROFILE, KEY_PROFILE_BIRTH_DATE, defaultValue);
    }

    public static void saveProfileAge(Context context, int age) {
        putInt(context, FILE_NAME_PROFILE, KEY_PROFILE_AGE, age);
    }

    public static int loadProfileAge(Context context, int defaultValue) {
        return getIntByDefault(context, FILE_NAME_PROFILE, KEY_PROFILE_AGE, defaultValue);
    }

    /**
     * A null array throws NullPointerException at length. Each element is committed on its own
     * under prefix plus index, so an array of length 3 rewrites slots 0 to 2 and leaves slots 3 to
     * 19 holding whatever they held before.
     */
    public static void saveProfileScaleFactors(Context context, float[] scaleFactors) {

        for (int i=0; i<scaleFactors.length; i++){
            putFloat(context, FILE_NAME_PROFILE, KEY_PROFILE_SCALE_FACTORS + i, scaleFactors[i]);
        }
    }

    /**
     * Always builds a new 20-element array, filling slot i from key prefix plus i, or with
     * defaultValue if that key was never written. For example, after saving three values, slots 0
     * to 2 come back stored and slots 3 to 19 come back as defaultValue.
     */
    public static float[] loadProfileScaleFactors(Context context, float defaultValue) {
        float[] scaleFactors = new float[20];
        for (int i=0; i<scaleFactors.length; i++) {
            scaleFactors[i] = getFloat(context, FILE_NAME_PROFILE, KEY_PROFILE_SCALE_FACTORS + i, defaultValue);
        }
        return scaleFactors;
    }

    public static void saveProfileScaleHash(Context context, float scaleHash) {
        putFloat(context, FILE_NAME_PROFILE, KEY_PROFILE_SCALE_HASH, scaleHash);
    }

    public static float loadProfileScaleHash(Context context, float defaultValue) {
        return getFloat(context, FILE_NAME_PROFILE, KEY_PROFILE_SCALE_HASH, defaultValue);
    }

    private static void putInt(Context context, String fileName, String key, int value) {
        // commit writes to disk before returning, so a value put here can be read at once by the
        // next get, including from another process that reopens the file.
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private static int getInt(Context context, String fileName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getInt(key, DEFAULT_INT_VALUE);
    }

    private static int getIntByDefault(Context context, String fileName, String key, int defaultValue) {
        // Unlike getInt, the fallback here is chosen by the caller, which lets each profile field
        // supply its own default when its key is absent.
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getInt(key, defaultValue);
    }

    private static void putLong(Context context, String fileName, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private static long getLong(Context context, String fileName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getLong(key, 0L);
    }

    private static void putString(Context context, String fileName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static String getString(Context context, String fileName, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
        // Returns defaultValue unchanged when the key is absent, so a null default yields null to
        // the caller.
        return sharedPreferences.getString(key, defaultValue);
    }

    private static void putFloat(Context context, String fileName, String key, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS).edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    private static float getFloat(Context context, String fileName, String key, float defaultValue) {
        // Reads one float; a key that was stored as an int or String instead makes getFloat throw
        // ClassCastException rather than return defaultValue.
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getFloat(key, defaultValue);
    }
}
