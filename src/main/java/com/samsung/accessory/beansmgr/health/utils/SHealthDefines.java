/*
 * Gathers the string and number constants that the health sync code shares: intent actions,
 * message header and body keys, result and error codes, pace-setter and profile field keys,
 * fallback profile values, and the WM_ key groups. Every member is a static final primitive or
 * String, so the compiler copies each value into every class that reads it, and a change here
 * reaches those classes only when they are rebuilt too. Several constants hold the same string, so
 * code that looks up a key cannot tell which constant was used to store it.
 */
package com.samsung.accessory.beansmgr.health.utils;

/**
 * The class has no methods or instance fields and carries nothing beyond its static constants.
 */
public class SHealthDefines {
    public static final String ACTION_REQUEST_MANAGER_CAPABILITY = "com.samsung.android.sdk.healthconnectivity.REQUEST_MANAGER_CAPABILITY";
    public static final String ACTION_REQUEST_OPEN_SESSION = "com.samsung.android.sdk.healthconnectivity.REQUEST_OPEN_SESSION";
    /**
     * BODY_MESSAGE_ACTION and BODY_MESSAGE_EXERCISING_STATUS are capitalised, while the other
     * BODY_MESSAGE_ values are lower-case words; String.equals is case-sensitive, so the exact
     * casing of each value must be kept.
     */
    public static final String BODY_MESSAGE_ACTION = "Action";
    public static final String BODY_MESSAGE_CANCEL = "cancel";
    public static final String BODY_MESSAGE_END = "end";
    public static final String BODY_MESSAGE_ERROR = "error";
    public static final String BODY_MESSAGE_EXERCISING_STATUS = "Exercising_Status";
    public static final String BODY_MESSAGE_RUNNING = "running";
    public static final String BODY_MESSAGE_START = "start";
    public static final String BODY_MESSAGE_STOPPED = "stopped";
    public static final String BODY_MESSAGE_SUCCESS = "success";
    /**
     * CAPABILITY_DEVICE_TYPE and DEVICE_TYPE hold the same number, one as an int and one as its
     * decimal String, so Integer.parseInt(DEVICE_TYPE) equals CAPABILITY_DEVICE_TYPE only while
     * the two are changed together.
     */
    public static final int CAPABILITY_DEVICE_TYPE = 10042;
    /**
     * CONNECTED is 2 and DISCONNECTED is 1, and neither is 0, so an int field left at Java's
     * default of 0 matches neither state.
     */
    public static final int CONNECTED = 2;
    public static final String DATA = "DATA";
    public static final String DEBUG_FILE_NAME = "shealth_debug";
    public static final String DEVICE_TYPE = "10042";
    public static final int DISCONNECTED = 1;
    /**
     * These int units pair with the String forms PROFILE_DISTANCE_UNIT_METER "km" and
     * PROFILE_DISTANCE_UNIT_MILE "mi"; PROFILE_DEFAULT_UNIT is 0, the same value as
     * DISTANCE_UNIT_METER.
     */
    public static final int DISTANCE_UNIT_METER = 0;
    public static final int DISTANCE_UNIT_MILE = 1;
    /**
     * ERROR is the bare word, while each ERROR_ constant's value puts the word last, for example
     * ERROR_IO is "IO_ERROR", so a search by value must use that order.
     */
    public static final String ERROR = "ERROR";
    public static final String ERROR_CAPABILITY = "CAPABILITY_ERROR";
    public static final String ERROR_IO = "IO_ERROR";
    public static final String ERROR_OOBE = "OOBE_ERROR";
    public static final String ERROR_OOM = "OOM_ERROR";
    public static final String ERROR_PARSING = "PARSING_ERROR";
    public static final String ERROR_TIME_OUT = "TIME_OUT_ERROR";
    public static final String ERROR_UNKNOWN = "UNKNOWN_ERROR";
    public static final String ERROR_VALIDATION = "VALIDATION_ERROR";
    /**
     * GENDER_MAN is 1 and GENDER_FEMALE is 2, and PROFILE_DEFAULT_GENDER is also 1; the letter
     * forms PROFILE_GENDER_MAN "M" and PROFILE_GENDER_FEMALE "F" are separate String constants.
     */
    public static final int GENDER_FEMALE = 2;
    public static final int GENDER_MAN = 1;
    public static final String KEY_BLOB_VALUE = "blob_value";
    public static final String KEY_BODY = "body";
    public static final String KEY_DELETED_DATA_INFO = "deleted_data";
    public static final String KEY_DELETED_DATA_TYPE = "data_type";
    /**
     * KEY_DELETED_DATA_UUID, KEY_PACE_SETTER_DATA_UUID, WM_ES_DATA_UUID and WM_EX_DATA_UUID all
     * hold "datauuid", so a key of that name fits any of these groups.
     */
    public static final String KEY_DELETED_DATA_UUID = "datauuid";
    public static final String KEY_DEVICE_INFO = "device_info";
    public static final String KEY_FLOAT_VALUE = "float_value";
    /**
     * KEY_HEADER_DEVICE shares "device" with WM_DI_DEVICE, and KEY_HEADER_VERSION shares "version"
     * with WM_DI_VERSION and WM_ES_VERSION, so changing one of these values leaves the others
     * unchanged.
     */
    public static final String KEY_HEADER_DEVICE = "device";
    public static final String KEY_HEADER_MESSAGE = "message";
    public static final String KEY_HEADER_RECEIVER = "receiver";
    public static final String KEY_HEADER_SENDER = "sender";
    public static final String KEY_HEADER_SEQUENCE_NUM = "sequence_num";
    public static final String KEY_HEADER_TYPE = "type";
    public static final String KEY_HEADER_VERSION = "version";
    public static final String KEY_INT_VALUE = "int_value";
    public static final String KEY_MESSAGE_INFO = "message_info";
    /**
     * The pace-setter keys come in a camelCase set (activityType, infoId, paceGoalType, paceType,
     * paceElementList) and a snake_case set (activity_type, info_id, pace_goal_type, pace_type).
     * These are distinct strings, so a lookup with one spelling misses a value stored under the
     * other. The snake_case "activity_type" is also the value of KEY_PROFILE_ACTIVITY_TYPE.
     */
    public static final String KEY_PACE_SETTER_ACTIVITYTYPE = "activityType";
    public static final String KEY_PACE_SETTER_ACTIVITY_TYPE = "activity_type";
    public static final String KEY_PACE_SETTER_DATA_UUID = "datauuid";
    public static final String KEY_PACE_SETTER_DISTANCE = "distance";
    public static final String KEY_PACE_SETTER_DURATION = "duration";
    public static final String KEY_PACE_SETTER_ELEMENT_ACTIVITY_TYPE = "activity_type";
    public static final String KEY_PACE_SETTER_ELEMENT_DISTANCE = "distance";
    /**
     * KEY_PACE_SETTER_ELEMENT_DURATION is "time", unlike KEY_PACE_SETTER_DURATION, which is
     * "duration", so element and setter durations use different key strings.
     */
    public static final String KEY_PACE_SETTER_ELEMENT_DURATION = "time";
    public static final String KEY_PACE_SETTER_ELEMENT_INFO_ID = "id";
    public static final String KEY_PACE_SETTER_ELEMENT_LIST = "pace_element";
    public static final String KEY_PACE_SETTER_ELEMENT_PACE_INFO_ID = "paceInfoId";
    public static final String KEY_PACE_SETTER_ELEMENT_PHASE = "phase";
    public static final String KEY_PACE_SETTER_ELEMENT_SPEED = "speed";
    public static final String KEY_PACE_SETTER_GENDER = "gender";
    public static final String KEY_PACE_SETTER_GRADE = "grade";
    public static final String KEY_PACE_SETTER_INFO = "com.samsung.shealth.exercise.pacesetter";
    public static final String KEY_PACE_SETTER_INFOID = "infoId";
    public static final String KEY_PACE_SETTER_INFO_ID = "info_id";
    public static final String KEY_PACE_SETTER_LEVEL = "level";
    public static final String KEY_PACE_SETTER_NAME = "name";
    public static final String KEY_PACE_SETTER_PACEGOALTYPE = "paceGoalType";
    public static final String KEY_PACE_SETTER_PACETYPE = "paceType";
    public static final String KEY_PACE_SETTER_PACE_ELEMENT_LIST = "paceElementList";
    public static final String KEY_PACE_SETTER_PACE_GOAL_TYPE = "pace_goal_type";
    public static final String KEY_PACE_SETTER_PACE_LIST = "PaceList";
    public static final String KEY_PACE_SETTER_PACE_TYPE = "pace_type";
    public static final String KEY_PROFILE_ACTIVITY_TYPE = "activity_type";
    public static final String KEY_PROFILE_BIRTH_DATE = "birth_date";
    public static final String KEY_PROFILE_BLOOD_GLUCOSE_UNIT = "blood_glucose_unit";
    public static final String KEY_PROFILE_COUNTRY = "country";
    public static final String KEY_PROFILE_DISCLOSURE = "disclosure";
    public static final String KEY_PROFILE_DISTANCE_UNIT = "distance_unit";
    public static final String KEY_PROFILE_GENDER = "gender";
    public static final String KEY_PROFILE_HEIGHT = "height";
    public static final String KEY_PROFILE_HEIGHT_UNIT = "height_unit";
    public static final String KEY_PROFILE_IMAGE = "image";
    public static final String KEY_PROFILE_INFO = "com.samsung.health.user_profile";
    public static final String KEY_PROFILE_NAME = "name";
    public static final String KEY_PROFILE_PDC_BLOB_STEP_SCALE_FACTOR = "step_scale_factor";
    public static final String KEY_PROFILE_PDC_BLOB_STEP_SCALE_HASH = "step_scale_hash";
    public static final String KEY_PROFILE_STEP_CALIBRATION = "iconx_step_calibration";
    public static final String KEY_PROFILE_TEMPERATURE_UNIT = "temperature_unit";
    public static final String KEY_PROFILE_WEIGHT = "weight";
    public static final String KEY_PROFILE_WEIGHT_UNIT = "weight_unit";
    public static final String KEY_TEXT_VALUE = "text_value";
    public static final String MESSAGE = "MESSAGE";
    /**
     * PROFILE_BIRTH_DATE and PROFILE_DEFAULT_BIRTH_DATE hold the same eight-digit string with no
     * separators, yet they are separate constants, so editing one leaves the other as it was.
     */
    public static final String PROFILE_BIRTH_DATE = "19800101";
    public static final int PROFILE_DEFAULT_AGE = 35;
    public static final String PROFILE_DEFAULT_BIRTH_DATE = "19800101";
    public static final int PROFILE_DEFAULT_GENDER = 1;
    public static final int PROFILE_DEFAULT_HEIGHT = 170;
    /**
     * These two are floats, matching the float defaultValue parameters of
     * SHealthSharedpreferences.loadProfileScaleFactors and loadProfileScaleHash;
     * PROFILE_DEFAULT_SCALE_HASH equals PROFILE_DEFAULT_HEIGHT written as a float.
     */
    public static final float PROFILE_DEFAULT_SCALE_FACTORS = 0.0f;
    public static final float PROFILE_DEFAULT_SCALE_HASH = 170.0f;
    public static final int PROFILE_DEFAULT_UNIT = 0;
    public static final int PROFILE_DEFAULT_WEIGHT = 65;
    public static final String PROFILE_DISTANCE_UNIT_METER = "km";
    public static final String PROFILE_DISTANCE_UNIT_MILE = "mi";
    public static final String PROFILE_GENDER_FEMALE = "F";
    public static final String PROFILE_GENDER_MAN = "M";
    public static final String RECEIVER = "com.samsung.android.app.shealth.wearable.syncmanager";
    /**
     * REGISTERED is 12 and UNREGISTERED is 10, a range apart from CONNECTED and DISCONNECTED, so a
     * single int can hold a value from either set without a clash.
     */
    public static final int REGISTERED = 12;
    public static final String REQUEST = "REQUEST";
    public static final String REQUEST_CAPABILITY = "com.samsung.shealth.REQUEST_CAPABILITY";
    public static final String REQUEST_DATA = "REQUEST_DATA";
    /**
     * The constant's name differs from its value "EXTRA_DEVICE_TYPE", and the value is what is
     * stored as the key.
     */
    public static final String REQUEST_NONCE_EXTRA_KEY = "EXTRA_DEVICE_TYPE";
    public static final String RESPONSE = "RESPONSE";
    public static final String RESPONSE_CAPABILITY = "com.samsung.shealth.RESPONSE_CAPABILITY";
    public static final String SENDER = "com.samsung.triathlonmgr.app.shealth.wearable.syncmanager";
    public static final String SHEALTH = "shealth";
    public static final String STATUS_SYNC_RECEIVER = "com.samsung.mobile.app.shealth.sport";
    public static final String STATUS_SYNC_SENDER = "com.samsung.tizengear.app.shealth.sport";
    public static final int STATUS_SYNC_VERSION = 1000;
    public static final String SUCCESS = "SUCCESS";
    /**
     * SUSPEND_NONE is 0, the default of an unset int, so a field that was never assigned reads as
     * SUSPEND_NONE rather than as either power-saving state.
     */
    public static final int SUSPEND_NONE = 0;
    public static final int SUSPEND_POWER_SAVING_MODE_OFF = 2;
    public static final int SUSPEND_POWER_SAVING_MODE_ON = 1;
    public static final String SYNC_DATA = "SYNC_DATA";
    public static final String SYNC_REQUEST = "SYNC_REQUEST";
    public static final String SYNC_RESPONSE = "SYNC_RESPONSE";
    public static final String S_HEALTH_PACKAGE_NAME = "com.sec.android.app.shealth";
    /**
     * S_HEALTH_PROTOCOL_VERSION and WEARABLE_MESSAGE_VERSION are doubles. Decimals such as 4.51
     * have no exact binary form, so == on a value parsed from text holds only if it was parsed
     * from the same digits. STATUS_SYNC_VERSION, by contrast, is a plain int.
     */
    public static final double S_HEALTH_PROTOCOL_VERSION = 4.51d;
    public static final int UNREGISTERED = 10;
    public static final double WEARABLE_MESSAGE_VERSION = 5.02d;
    public static final String WEARABLE = "wearable";
    public static final String WEARABLE_MANAGER = "wearable_manager";
    public static final String WM_DI_DEVICE = "device";
    public static final String WM_DI_DEVICE_TYPE = "device_type";
    public static final String WM_DI_END_TIME = "end_time";
    public static final String WM_DI_IS_LAST_CHUNK = "is_last_chunk";
    public static final String WM_DI_LAST_SYNC_TIME = "last_sync_time";
    public static final String WM_DI_START_TIME = "start_time";
    public static final String WM_DI_VERSION = "version";
    /**
     * WM_ES_ACTION and WM_MI_ACTION both hold "action", and WM_ES_RESULT and WM_MI_RESULT both
     * hold "result"; "start_time" and "end_time" are likewise shared across the WM_DI_, WM_ES_,
     * WM_EX_ and WM_LD_ groups.
     */
    public static final String WM_ES_ACTION = "action";
    public static final String WM_ES_CALORIE = "calorie";
    public static final String WM_ES_DATA_UUID = "datauuid";
    public static final String WM_ES_END_TIME = "end_time";
    public static final String WM_ES_EXERCISE_TYPE = "exercise_type";
    public static final String WM_ES_MESSAGE = "message";
    public static final String WM_ES_RESULT = "result";
    public static final String WM_ES_START_TIME = "start_time";
    public static final String WM_ES_STATUS = "status";
    public static final String WM_ES_TIME_OFFSET = "time_offset";
    public static final String WM_ES_VERSION = "version";
    /**
     * WM_EX_BINNING holds "version_code", a key whose text does not follow the constant's name, so
     * a search by key string must use the value.
     */
    public static final String WM_EX_BINNING = "version_code";
    public static final String WM_EX_CALORIE = "calorie";
    public static final String WM_EX_CREATE_TIME = "create_time";
    public static final String WM_EX_DATA_UUID = "datauuid";
    public static final String WM_EX_DEVICE_UUID = "deviceuuid";
    public static final String WM_EX_DISTANCE = "distance";
    public static final String WM_EX_DURATION = "duration";
    public static final String WM_EX_END_TIME = "end_time";
    public static final String WM_EX_EXERCISE_TYPE = "exercise_type";
    public static final String WM_EX_LIVE_DATA = "live_data";
    public static final String WM_EX_LIVE_DATA_INTERNAL = "live_data_internal";
    public static final String WM_EX_MAX_HEART_RATE = "max_heart_rate";
    public static final String WM_EX_MAX_SPEED = "max_speed";
    public static final String WM_EX_MEAN_HEART_RATE = "mean_heart_rate";
    public static final String WM_EX_MEAN_SPEED = "mean_speed";
    public static final String WM_EX_MIN_HEART_RATE = "min_heart_rate";
    public static final String WM_EX_MISSION_TYPE = "mission_type";
    public static final String WM_EX_MISSION_VALUE = "mission_value";
    public static final String WM_EX_SOURCE_TYPE = "source_type";
    public static final String WM_EX_START_TIME = "start_time";
    public static final String WM_EX_TIME_OFFSET = "time_offset";
    public static final String WM_EX_UPDATE_TIME = "update_time";
    public static final String WM_LDI_ELAPSED_TIME = "elapsed_time";
    public static final String WM_LDI_SEGMENT = "segment";
    public static final String WM_LD_CADENCE = "cadence";
    public static final String WM_LD_COUNT = "count";
    public static final String WM_LD_HEART_RATE = "heart_rate";
    public static final String WM_LD_POWER = "power";
    public static final String WM_LD_SPEED = "speed";
    public static final String WM_LD_START_TIME = "start_time";
    public static final String WM_MI_ACTION = "action";
    public static final String WM_MI_DETAILED_RESULT = "detailed_result";
    public static final String WM_MI_RESULT = "result";
    public static final String WM_PKG_NAME = "pkg_name";
}
