/*
 * Holds the app's shared fixed values: preference group names and dotted "group.key" names, intent
 * action and extra strings, package names, and small int and byte codes for connection results,
 * exercise states, volume modes, screen ids and dialog results. The class has no methods, so its
 * values only take effect where other code reads them. Most key strings start with a PREFERENCE_*
 * group value followed by a dot, so a group and its keys must be renamed together. Static final
 * fields with constant initializers are inlined into the classes that use them, so changing a
 * value means recompiling those classes. Six fields near the end are not final.
 */
package com.samsung.accessory.beans.utils;

import android.Manifest;

/**
 * Class for defining common constants
 */
public class Constants {

    /**
     * Each key in this block starts with "preference_device_sw_version.", the value of
     * PREFERENCE_DEVICE_SW_VERSION plus a dot. CURRENT_DEVICE_SW_VERSION and
     * CUR_DEVICE_SW_VERSION_IN_SERVER are different keys despite their similar names.
     */
    public static final String LATEST_DEVICE_SW_VERSION = "preference_device_sw_version.latest_device_sw_version";
    public static final String LATEST_DEVICE_SW_SIZE = "preference_device_sw_version.device_sw_size";
    public static final String LATEST_DEVICE_SW_DESCRIPTION = "preference_device_sw_version.device_sw_description";
    public static final String LATEST_DEVICE_SW_DOWNLOAD_URL = "preference_device_sw_version.device_sw_download_url";
    public static final String CURRENT_DEVICE_SW_VERSION = "preference_device_sw_version.current_device_sw_version";
    public static final String LAST_VERSION_CHECK_TIME = "preference_device_sw_version.last_version_check_time";
    public static final String CUR_DEVICE_SW_VERSION_IN_SERVER = "preference_device_sw_version.cur_device_sw_version_in_server";
    public static final String LAST_MANUAL_UPDATE_VERSION_CHECK_TIME = "preference_device_sw_version.last_manual_update_version_check_time";
    /**
     * Unlike the keys around them, FOTA_PROGRESS and FOTA_RESULT have no dotted group prefix, so
     * they do not follow the group.key pattern and cannot clash with a preference_fota_process
     * key.
     */
    public static final String FOTA_PROGRESS = "fota_progress";
    public static final String FOTA_RESULT = "fota_result";
    /**
     * These six keys share the "preference_fota_process." prefix taken from
     * PREFERENCE_FOTA_PROCESS.
     */
    public static final String IS_RUNNING = "preference_fota_process.is_running";
    public static final String IS_INTENTIONALLY_CLOSED = "preference_fota_process.is_intentionally_closed";
    public static final String CURRENT_FOTA_STATUS = "preference_fota_process.current_fota_status";
    public static final String FAILED_TO_COPY_COUNT = "preference_fota_process.failed_to_copy_count";
    public static final String DOWNLOAD_UPDATE_AUTOMATICALLY = "preference_fota_process.download_update_automatically";
    public static final String LATER_BUTTON_CLICK_COUNT = "preference_fota_process.later_button_click_count";

    /**
     * Both keys start with the PREFERENCE_APP_UPDATE value and a dot. UPDATE_IS_AVAILABLE below is
     * the same text without that prefix, so it is a different string and the two cannot be
     * swapped.
     */
    public static final String APP_UPDATE_IS_AVAILABLE = "preference_app_update.update_is_available";
    public static final String LAST_APP_VERSION_CHECK_TIME = "preference_app_update.last_app_version_check_time";
    /**
     * The two upper-case status words have no prefix and differ from each other, so one exact
     * string comparison tells them apart.
     */
    public static final String APK_UPDATE_AVAILABLE = "UPDATE_AVAILABLE";
    public static final String APK_LATEST_VERSION_INSTALLED = "LATEST_VERSION_INSTALLED";
    public static final String ACTION_APP_UPDATE_AVAILABLE = "com.samsung.accessory.beans.service.action.APP_UPDATE_AVAILABLE";
    public static final String UPDATE_IS_AVAILABLE = "update_is_available";

    /**
     * Eight stage actions, from INIT through DONE, all sit in the same service action namespace.
     * Intent actions match only on exact string equality, so any change here must be repeated
     * wherever a filter or sender uses the literal text.
     */
    public static final String ACTION_FOTA_UPDATE_INIT = "com.samsung.accessory.beans.service.action.FOTA_UPDATE_INIT";
    public static final String ACTION_FOTA_UPDATE_CHECKING = "com.samsung.accessory.beans.service.action.FOTA_UPDATE_CHECKING";
    public static final String ACTION_FOTA_UPDATE_AVAILABLE = "com.samsung.accessory.beans.service.action.FOTA_UPDATE_AVAILABLE";
    public static final String ACTION_FOTA_UPDATE_DOWNLOADING = "com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADING";
    public static final String ACTION_FOTA_UPDATE_DOWNLOADED = "com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADED";
    public static final String ACTION_FOTA_UPDATE_COPYING = "com.samsung.accessory.beans.service.action.FOTA_UPDATE_COPYING";
    public static final String ACTION_FOTA_UPDATE_COPIED = "com.samsung.accessory.beans.service.action.FOTA_UPDATE_COPIED";
    public static final String ACTION_FOTA_UPDATE_DONE = "com.samsung.accessory.beans.service.action.FOTA_UPDATE_DONE";

    /**
     * The progress and result actions for the download and copy stages are separate strings from
     * the stage actions above but share their namespace.
     */
    public static final String ACTION_FOTA_PROGRESS_COPY_RESULT = "com.samsung.accessory.beans.service.action.FOTA_PROGRESS_COPY_RESULT";
    public static final String ACTION_FOTA_PROGRESS_DOWNLOADING = "com.samsung.accessory.beans.service.action.FOTA_PROGRESS_DOWNLOADING";
    public static final String ACTION_FOTA_PROGRESS_COPYING = "com.samsung.accessory.beans.service.action.FOTA_PROGRESS_COPYING";
    public static final String ACTION_FOTA_READY_TO_INSTALL = "com.samsung.accessory.beans.service.action.FOTA_READY_TO_INSTALL";
    public static final String ACTION_FOTA_FAILED_TO_COPY = "com.samsung.accessory.beans.service.action.FOTA_FAILED_TO_COPY";


    public static final String FOTA_NOTIFICATION_EVENT = "fota_notification_event";


    /**
     * Every failure code is negative, and the two non-failure codes are 0 and 1, so a test of
     * result < 0 separates failure from success. Values -1 to -6 tell failures apart, with -1 as
     * the plain failure. A new failure code needs a negative value for that test to keep working.
     */
    public static final int CONNECT_RESULT_SUCCESS = 0;
    public static final int CONNECT_RESULT_ALREADY_CONNECT = 1;
    public static final int CONNECT_RESULT_FAIL = -1;
    public static final int CONNECT_RESULT_FAIL_BY_DEVICEID = -2;
    public static final int CONNECT_RESULT_FAIL_BY_HOSTMANAGER = -3;
    public static final int CONNECT_RESULT_FAIL_BY_CM = -4;
    public static final int CONNECT_RESULT_FAIL_BY_SAP = -5;
    public static final int CONNECT_RESULT_FAIL_BY_SETUPMANAGER = -6;

    /**
     * Exercise states are the consecutive bytes 0 to 4, so a byte below 0 or above
     * EXERCISE_STATUS_CANCEL (4) matches none of them.
     */
    public static final byte EXERCISE_STATUS_STOPPED = 0;
    public static final byte EXERCISE_STATUS_RUNNING = 1;
    public static final byte EXERCISE_STATUS_START = 2;
    public static final byte EXERCISE_STATUS_END = 3;
    public static final byte EXERCISE_STATUS_CANCEL = 4;


    /**
     * These byte codes 0 and 1 are the same numbers used by MAIN_DEVICE_LEFT and
     * MAIN_DEVICE_RIGHT, so a raw 0 or 1 only has meaning once you know which field it came from.
     */
    public static final byte MUSIC_CONTROL_VOICE = 0;
    public static final byte MUSIC_CONTROL_BEEPING = 1;

    public static final byte MAIN_DEVICE_LEFT = 0;
    public static final byte MAIN_DEVICE_RIGHT = 1;



    /**
     * The product is computed as the int 1048576 and widened to float, which holds it exactly.
     * Dividing a byte count by it is a float division, so 1572864 bytes gives 1.5, not the 1 that
     * an int divisor would truncate to.
     */
    public final static float MB_SIZE = 1024 * 1024;


    /**
     * The mode codes SA_MODE (0), A2DP_MODE (1) and CALL_MODE (2) are distinct. HOME_VOLUME_MODE
     * is a key in the preference_home group, not a mode value.
     */
    public final static int A2DP_MODE = 1;
    public final static int CALL_MODE = 2;
    public final static int SA_MODE = 0;
    public final static String HOME_VOLUME_MODE = "preference_home.volume_mode";

    /**
     * The fourteen screen ids fill two runs with no gaps: 256 to 265 (0x100 to 0x109) and 272 to
     * 275 (0x110 to 0x113). They are declared out of numeric order, for example TOUCHPAD_FRAGMENT
     * (263) comes after the 272 to 274 ids. A new id must avoid all fourteen values.
     */
    public final static int MUSIC_FRAGMENT = 257;
    public final static int STATUS_FRAGMENT = 256;
    public final static int VOICE_NOTIFICATION_FRAGMENT = 258;
    public final static int EXERCISE_FRAGMENT = 259;
    public final static int FIND_MY_GEAR_FRAGMENT = 260;
    public final static int AMBIENT_SOUND_FRAGMENT = 261;
    public final static int MENU_READOUT_FRAGMENT = 262;
    public final static int ABOUT_GGEAR_FRAGMENT = 272;
    public final static int APP_VERSION_FRAGMENT = 273;
    public final static int VOICE_FEEDBACK_FRAGMENT = 274;
    public final static int TOUCHPAD_FRAGMENT = 263;
    public final static int HEART_RATE_FRAGMENT = 264;
    public final static int SELECT_DEVICE_FRAGMENT = 265;
    public final static int AUDIO_SETTINGS_FRAGMENT = 275;

    public final static String TOKEN = "tokendata";

    /**
     * With REQUEST_SETUPWIZARD (0) and EXIT_SETUPWIZARD (1) declared further down, these setup
     * wizard codes cover 0 to 4 with no repeats.
     */
    public final static int FINISH_SETUPWIZARD = 2;
    public final static int FINISH_SETUPWIZARD_NOTIFICATION = 3;

    public final static int LASTPAGE_SETUPWIZARD = 4;

    /**
     * This is a bare threshold of 2 with no unit attached, so check how each comparison uses it
     * before changing it.
     */
    public final static int MIN_FILE_TRANSFER_GEAR_BATTERY_LEVEL = 2;
    /**
     * Each flag is a key inside its own group: the text before the dot equals one of the
     * PREFERENCE_*_DNSA values below or PREFERENCE_CLEAN_EARWAX. Renaming a group therefore means
     * renaming its flag too.
     */
    public final static String TRANSFER_TRACK_DNAS_ONCE = "preference_transfer_track_dnsa.card_enable";
    public final static String SYNC_TRACK_DNAS_ONCE = "preference_sync_track_dnsa.card_enable";
    public final static String CHANGING_PLAYLISTS_DNAS_ONCE = "preference_changing_playlists_dnsa.card_enable";
    public final static String CLEAN_EARWAX_DNAS_ONCE = "preference_clean_earwax.dnas_once";
    public final static String HOME_TIP_DNAS_ONCE = "preference_home_tips_dnsa.card_once";
    public final static String HOME_SW_UPDATE_DNAS_ONCE = "preference_home_sw_update_dnsa.card_enable";

    /**
     * The group names from here down have no dot; many of the dotted keys in this class begin with
     * one of these values.
     */
    public final static String PREFERENCE_SELL_OUT_LOGGING ="preference_sell_out_logging";

    public final static String PREFERENCE_CLEAN_EARWAX = "preference_clean_earwax";

    public final static String PREFERENCE_CHANGING_PLAYLISTS_DNSA = "preference_changing_playlists_dnsa";

    public final static String PREFERENCE_SYNC_TRACK_DNSA = "preference_sync_track_dnsa";

    public final static String PREFERENCE_TRANSFER_TRACK_DNSA = "preference_transfer_track_dnsa";

    public final static String PREFERENCE_HOME_TIPS_DNSA = "preference_home_tips_dnsa";

    public final static String PREFERENCE_HOME_SW_UPDATE_DNSA = "preference_home_sw_update_dnsa";

    public final static String PREFERENCE_HOME = "preference_home";

    public final static String PREFERENCE_OOBE_SETTINGS_END = "preference_oobe_settings_end";

    public final static String PREFERENCE_FIRST_CONNECTION = "preference_firstconnection";

    public final static String PREFERENCE_MULTICONNECTION = "preference_multiconnection";

    public final static String PREFERENCE_DEVICE_SW_VERSION = "preference_device_sw_version";

    public final static String PREFERENCE_DEVICE_INFO = "preference_device_info";
    /**
     * This name joins its parts with an underscore, not a dot, so it is a separate name and not a
     * key inside PREFERENCE_DEVICE_INFO.
     */
    public final static String PREFERENCE_DEVICE_INFO_LAST_DEVICE_SW_VERSION = "preference_device_info_last_device_sw_version";

    public final static String PREFERENCE_FOTA_PROCESS = "preference_fota_process";

    public final static String PREFERENCE_BT_FILE_TRANSFER_PROCESS = "preference_bt_file_transfer_process";

    public final static String PREFERENCE_MUSIC = "preference_music";

    public final static String PREFERENCE_APP_UPDATE = "preference_app_update";

    public final static String PREFERENCE_GSIM_LOGGING = "preference_gsim_logging";

    /**
     * The field name is singular but its value is "preference_settings", and the SETTING_* keys
     * start with that plural text followed by a dot.
     */
    public final static String PREFERENCE_SETTING = "preference_settings";

    public final static String PREFERENCE_BT = "preference_bt";

    public final static String PREFERENCE_APPLICATION = "preference_application";

    /**
     * Each APPLICATION_* key starts with the PREFERENCE_APPLICATION value and a dot.
     */
    public final static String APPLICATION_USER_CONNECTION = "preference_application.user_connection";

    public final static String APPLICATION_CHANGE_MAIN_DEVICE = "preference_application.change_maindevice_status";

    public final static String APPLICATION_CHANGE_DEVICE = "preference_application.change_device";

    public final static String APPLICATION_SAMSUNG_DEVICE = "preference_application.samsung_device";

    public final static String APPLICATION_SERVICE_STATE = "preference_application.service_state";

    public final static String PREFERENCE_HEALTH = "preference_health";
    public final static String PREFERENCE_DIAGNOSTIC_LOGGING_INFO = "preference_diagnostic_logging_info";

    public final static String PREFERENCE_VOICE_NOTIFICATION = "preference_voice_notification";

    public final static String PREFERENCE_TTS = "preference_tts";

    public final static String SETTING_VERSION_OF_MR = "preference_settings.version_of_mr";

    /**
     * Both music sync keys start with the PREFERENCE_MUSIC value and a dot.
     */
    public final static String PREFERENCE_MUSIC_LIST_SYNC_ONGOING = "preference_music.music_list_sync_ongoing";

    public final static String PREFERENCE_MUSIC_LIST_SYNC_DONE = "preference_music.music_list_sync_done";

    public final static String PREFERENCE_FIRST_OOBE_TIP = "preference_first_oobe_tip";

    /**
     * The action text ends in UPDATE_VN_EVENT, not the field's own name, and it sits outside the
     * service.action namespace, so match it through this field. The four extras below share the
     * vn_extra_ prefix.
     */
    public final static String ACTION_UPDATE_VN_MESSAGE = "com.samsung.accessory.beans.service.UPDATE_VN_EVENT";

    public final static String VN_MESSAGE = "vn_extra_msg";
    public final static String VN_MESSAGE_TYPE = "vn_extra_type";
    public final static String VN_MESSAGE_NOVIB = "vn_extra_no_vibration";
    public final static String VN_MESSAGE_STARTED = "vn_extra_started";

    /**
     * The HOME_* keys from here down all start with the PREFERENCE_HOME value and a dot.
     */
    public final static String HOME_NUM_OF_CARD = "preference_home.num_of_card";
    public final static String HOME_LAST_CARDS_ORDER = "preference_home.last_cards_order";
    public final static String HOME_LAST_SOURCE_TYPE = "preference_home.last_source_type";

    public final static String HOME_LAST_STORAGE_TOTAL_SIZE = "preference_home.last_storage_total_size";
    public final static String HOME_LAST_STORAGE_AVAIL_SIZE = "preference_home.last_storage_avail_size";
    public final static String HOME_LAST_STORAGE_TRACKS = "preference_home.last_storage_tracks";

    public final static String HOME_CALL_STATE = "preference_home.call_state";

    /**
     * A general battery key sits beside separate left and right keys. The volume keys are split
     * into a2dp, hfp and sa variants, plus separate previous-level and direct-mute keys.
     */
    public final static String HOME_BATTERY_LEVEL = "preference_home.battery_level";
    public final static String HOME_BATTERY_LEVEL_LEFT = "preference_home.battery_level_left";
    public final static String HOME_BATTERY_LEVEL_RIGHT = "preference_home.battery_level_right";
    public final static String HOME_A2DP_VOLUME_LEVEL = "preference_home.a2dp_volume_level";
    public final static String HOME_PREVIOUS_VOLUME_LEVEL = "preference_home.previous_volume_level";
    public final static String HOME_HFP_VOLUME_LEVEL = "preference_home.hfp_volume_level";
    public final static String HOME_SA_VOLUME_LEVEL = "preference_home.sa_volume_level";
    public final static String HOME_VOLUME_DIRECT_MUTE = "preference_home.volume_direct_mute";

    /**
     * The nine last-exercise keys are stored side by side in the preference_home group, away from
     * the preference_health keys further down.
     */
    public final static String HOME_LAST_EXERCISE_RECORD_ID = "preference_home.last_exercise_record_id";
    public final static String HOME_LAST_EXERCISE_TIME = "preference_home.last_exercise_time";
    public final static String HOME_LAST_EXERCISE_TYPE = "preference_home.last_exercise_type";
    public final static String HOME_LAST_EXERCISE_CALORIES = "preference_home.last_exercise_calories";
    public final static String HOME_LAST_EXERCISE_DURATION = "preference_home.last_exercise_duration";
    public final static String HOME_LAST_EXERCISE_DISTANCE = "preference_home.last_exercise_distance";
    public final static String HOME_LAST_EXERCISE_MISSION_TYPE = "preference_home.last_exercise_mission_type";
    public final static String HOME_LAST_EXERCISE_PACE_INFO_ID = "preference_home.last_exercise_pace_info_id";
    public final static String HOME_LAST_EXERCISE_PACE_NAME = "preference_home.last_exercise_pace_name";

    /**
     * Despite its EARBUD_CARD name, this key belongs to the preference_home group.
     */
    public final static String EARBUD_CARD_PLAY_MUSIC_FROM_DO_NOT_SHOW_AGAIN = "preference_home.play_music_from_do_not_show_again";

    /**
     * No dotted key in this class uses PREFERENCE_EXERCISE_PROCESS as its prefix. The HEALTH_*
     * keys that follow start with "preference_health.".
     */
    public final static String PREFERENCE_EXERCISE_PROCESS = "preference_exercise_process";
    public final static String HEALTH_EXERCISE_SELECT_COACH = "preference_health.exercise_select_coach";
    public final static String HEALTH_EXERCISE_SELECT_COACH_UUID = "preference_health.exercise_select_coach_data_uuid";
    public final static String HEALTH_EXERCISE_SELECT_COACH_DATA_TYPE = "preference_health.exercise_select_coach_data_type";
    public final static String HEALTH_EXERCISE_SELECT_COACH_DATA = "preference_health.exercise_select_coach_data";
    public final static String HEALTH_EXERCISE_SEQUENCE_NUMBER = "preference_health.exercise_sequence_number";
    public final static String HEALTH_LAST_UPDATED_COACH_UUID = "preference_health.last_updated_coach_uuid";
    public final static String HEALTH_LAST_UPDATED_COACH_INDEX = "preference_health.last_updated_coach_index";
    public final static String HEALTH_LAST_UPDATED_COACH_TYPE = "preference_health.last_updated_coach_type";

    public final static String HEALTH_DEVICE_CAPABILITY_EXCHANGE_STATUS = "preference_health.device_capability_exchange_status";
    public final static String HEALTH_MANAGER_CAPABILITY_EXCHANGE_STATUS = "preference_health.manager_capability_exchange_status";
    public final static String HEALTH_SHEALTH_OOBE_STATUS = "preference_health.shealth_oobe_status";
    public final static String HEALTH_SHEALTH_EXERCISE_STATUS = "preference_health.shealth_exercise_status";
    public final static String HEALTH_WORKOUT_DETECTION_WEARABLE = "preference_health.workout_detection_wearable";

    public final static String HEALTH_EXERCISE_SELECT_COACH_NAME = "preference_health.exercise_select_coach_name";
    public final static String HEALTH_EXERCISE_SELECT_CANCEL = "preference_health.exercise_select_coach_cancel";
    public final static String HEALTH_INSTALLED_BEANS_VERSION = "preference_health.installed_beans_version";

    /**
     * These SETTING_EXERCISE* keys belong to the preference_settings group, not preference_health.
     */
    public final static String SETTING_EXERCISECOACH_TYPE = "preference_settings.exercisecoach_type";
    public final static String SETTING_EXERCISE_WELCOME_MESSAGE = "preference_settings.exercise_welecome";
    public final static String SETTING_EXERCISE_EARBUD = "preference_settings.exercise_earbud";

    /**
     * The HEALTH_ name does not match the prefix: the value starts with "preference_settings.",
     * not "preference_health.".
     */
    public final static String HEALTH_CUSTOM_PACE_DATA_COUNT = "preference_settings.exercise_custom_pace_count";

    /**
     * SHEALTH_PACKAGE_NAME and S_HEALTH_PACKAGE_NAME further down hold identical text, so a
     * comparison gives the same result with either field.
     */
    public final static String SHEALTH_PACKAGE_NAME = "com.sec.android.app.shealth";

    public final static String HEALTH_EXERCISE_STATUS_TRIATHLON = "preference_health.exercise_status_triathlon";

    /**
     * SETTING_MUSIC_CONTROL_FEEDBACK_VALUE is the key of SETTING_MUSIC_CONTROL_FEEDBACK with
     * "_value" appended, so the two keys are distinct strings that should be renamed together.
     */
    public final static String SETTING_INBANDRINGTONE_SUPPORT = "preference_settings.inbandringtone_support";
    public final static String SETTING_AUDIOGUIDE_ENABLE = "preference_settings.audioguide_enable";
    public final static String SETTING_AUTOEXERCISE_ENABLE = "preference_settings.autoexercise_enable";
    public final static String SETTING_AUDIOGUIDE_NOTI_INFO = "preference_settings.audioguide_info";
    public final static String SETTING_AUDIOGUIDE_NOTI_INTERVAL = "preference_settings.audioguide_interval";
    public final static String SETTING_MUSIC_CONTROL_FEEDBACK = "preference_settings.music_control_feedback";
    public final static String SETTING_MUSIC_CONTROL_FEEDBACK_VALUE = "preference_settings.music_control_feedback_value";

    public final static String SETTING_EQUALIZER_ENABLE = "preference_settings.equalizer_enable";
    public final static String SETTING_EQUALIZER_TYPE = "preference_settings.equalizer_type";
    public final static String SETTING_VOICE_FEEDBACK_LANGUAGE = "preference_settings.voice_feedback_language";

    public final static String SETTING_MAINCONN_STATUS = "preference_settings.mainconn_status";
    public final static String SETTING_MAINCONN_SWITCHING_STATUS = "preference_settings.mainconn_status_switching";
    public final static String SETTING_AMBIENTSOUND_ENABLE = "preference_settings.ambientsound_enable";
    public final static String SETTING_AMBIENTSOUND_TYPE = "preference_settings.ambientsound_type";
    public final static String SETTING_AMBIENTSOUND_VOLUME = "preference_settings.ambientsound_volume";

    public final static String SETTING_WEARING_STATUS = "preference_settings.wearing_status";

    public final static String SETTING_RIGHT_MUTE_EARBUD_STATE = "preference_settings.right_earbud_mute";
    public final static String SETTING_LEFT_MUTE_EARBUD_STATE = "preference_settings.left_earbud_mute";

    public final static String SETTING_EXERCISE_WORKOUT_ALERTS_ENABLE = "preference_settings.exercise_workout_alerts_enable";
    public final static String SETTING_TOUCHPAD_ENABLE = "preference_settings.touchpad_enable";
    public final static String SETTING_TOUCHPAD_AUTOLOCK = "preference_settings.touchpad_autolock";

    public final static String SETTING_TWS_STATUS = "preference_settings.tws_status";

    /**
     * The readout keys have the group part preference_settings_readout before the dot, not
     * preference_settings, even though the text begins the same way.
     */
    public final static String SETTING_READOUT= "preference_settings_readout";
    public final static String SETTING_READOUT_ENABLE = "preference_settings_readout.enable";
    public final static String SETTING_READOUT_INITIAL_CONFIG = "preference_settings_readout.initial_config";
    /**
     * This value ends in an underscore rather than a full key name, so it acts as a stem:
     * appending 2 would give "preference_settings_readout.sub_feature_2".
     * SETTING_READOUT_SUB_FEATURE_ORDER also starts with this stem, so a prefix scan for it would
     * match the order key as well.
     */
    public final static String SETTING_READOUT_SUB_FEATURE = "preference_settings_readout.sub_feature_";
    public final static String SETTING_READOUT_SUB_FEATURE_ORDER = "preference_settings_readout.sub_feature_order";
    public final static String BT_ADDRESS = "preference_btaddress";

    /**
     * These actions use several namespaces. SET_INBANDRINGTONE sits directly under the app
     * package, CONNECT_TO_SPP and DISCONNECT_SPP_CONNECTION sit under service,
     * ACTION_SPP_STATUS_CHANGED sits under service.action, and EXTRA_SPP_STATUS further down sits
     * under service.extra.
     */
    public final static String ACTION_SET_INBANDRINGTONE = "com.samsung.accessory.beans.SET_INBANDRINGTONE";
    public static final String ACTION_CLOSE_SPP_CONNECTION = "com.samsung.accessory.beans.service.DISCONNECT_SPP_CONNECTION";
    public final static String ACTION_CONNECT_TO_SPP = "com.samsung.accessory.beans.service.CONNECT_TO_SPP";
    public final static String ACTION_SPP_STATUS_CHANGED = "com.samsung.accessory.beans.service.action.SPP_STATUS_CHANGED";
    public final static String ACTION_SERVICE_START = "com.samsung.accessory.beans.service.START_SERVICE";

    public final static int MAX_REPEAT_NUM = 3;

    /**
     * The result codes 101 and 102 differ from FOTA_ACTIVITY_REQUEST_CODE (100), so the request
     * code and the two outcomes never clash as numbers.
     */
    public static final int INSTALL_BUTTON_CLICKED = 101;
    public static final int LATER_BUTTON_CLICKED = 102;

    public final static int FOTA_ACTIVITY_REQUEST_CODE = 100;
    /**
     * The six entries are dangerous platform permissions that must be granted at run time from API
     * level 23 on, the level held by ANDROID_OS_MARSHMALLOW. Because the field is a final array,
     * only the reference is fixed, not the entries.
     */
    public static final String[] ALL_PERMISSONLIST = { Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALENDAR,Manifest.permission.READ_SMS ,
            Manifest.permission.READ_CALL_LOG};


    /**
     * 23 is the API level of Android 6.0, the same number as Build.VERSION_CODES.M, so checking
     * Build.VERSION.SDK_INT against this value works the same as checking against the platform
     * constant.
     */
    public static final int ANDROID_OS_MARSHMALLOW = 23;

    public static final String DOLBY_SOUND_ENABLED = "com.samsung.accessory.beans.service.dolbysound_enabled";


    public static final String ACTION_VOLUME_MONITOR_ONFF =
            "com.samsung.accessory.beans.action_volumemonitor_onoff";


    /**
     * The permission text begins with the ICONX_PACKAGE_NAME value, so it is declared in that
     * package's namespace, and the two change together.
     */
    public static final String PERMISSION_SIGNATURE = "com.samsung.accessory.beansmgr.permission.SIGNATURE";

    /**
     * These codes, 0 and 1, complete the setup wizard range whose codes 2 to 4 are declared above.
     */
    public static final int REQUEST_SETUPWIZARD = 0;
    public static final int EXIT_SETUPWIZARD = 1;

    public static final int AUDIOGUIDENOTIiNFO = 4;

    public static final String PPMT_PREF = "ppmt_pref";
    public static final String PPMT_APPLICATION_ID = "YOUR_PPMT_APPLICATION_ID";

    /**
     * The four wearing states are distinct lower-case strings with no group prefix, covering left,
     * right, both and none.
     */
    public static final String LEFT_WEARING = "left_wearing";
    public static final String RIGHT_WEARING = "right_wearing";
    public static final String BOTH_WEARING = "both_wearing";
    public static final String NONE_WEARING = "none_wearing";

    /**
     * This name has no dot, so it stands alone and is not a key inside
     * PREFERENCE_VOICE_NOTIFICATION, even though its text starts with preference_vn.
     */
    public final static String NOTIFICATION_CHECK_COUNT = "preference_vn_check_count";

    public static final String S_HEALTH_PACKAGE_NAME = "com.sec.android.app.shealth";

    public static final String ACTION_CHANGE_THEME = "com.samsung.android.theme.themecenter.THEME_APPLY";
    public static final String ACTION_CAR_MODE_CHECK = "com.sec.android.automotive.drivelink.carmodechanged";

    public final static String DB_KEY_DRIVING_MODE_ON = "driving_mode_on";
    public final static String ACTION_CHANGE_TTS = "com.samsung.accessory.beans.ACTION_CHANGE_TTS";

    /**
     * LOCALE_CHANGED_VALUE is the PREFERENCE_LOCALE_CHANGED value followed by ".value".
     */
    public final static String LOCALE_CHANGED_VALUE = "preference_locale.value";
    public final static String PREFERENCE_LOCALE_CHANGED = "preference_locale";

    public static final String ISCHECK = "ischeck";

    public static final String MARKETING_AGREE = "marketing_agree";

    public static final String ONLINE_HELP = "http://manual.example/m-manual/mod/SM-R140";


    /**
     * SECONDDEVICE is a key in the PREFERENCE_MULTICONNECTION group.
     */
    public final static String SECONDDEVICE = "preference_multiconnection.second_device_bt_address";

    /**
     * VN_LANGUAGE, VN_SUPPORTED, VN_SETTING and IGNORE_SETTING all start with the
     * PREFERENCE_VOICE_NOTIFICATION value and a dot. The two PREFERENCE_VN_APPLICATION_* names
     * below have no dot and stand alone.
     */
    public final static String VN_LANGUAGE = "preference_voice_notification.language";

    public final static String VN_SUPPORTED = "preference_voice_notification.supported";
    public final static String VN_SETTING = "preference_voice_notification.setting";

    public final static String IGNORE_SETTING = "preference_voice_notification.ignore";

    public final static String PREFERENCE_VN_APPLICATION_MORE = "preference_vn_app_details";

    public final static String PREFERENCE_VN_APPLICATION_ENABLE = "preference_vn_app_enable";

    public final static String PRE_INCOMUNGCALL_STATUS = "preference_vn_pre_incomingcall_status";


    /**
     * These four fields, together with ZEN_MODE and ZEN_MODE_OFF, are static but not final, so
     * they are not compile-time constants. They cannot be used as switch case labels, they are
     * read at run time rather than inlined, and an assignment anywhere in the process changes the
     * value for every reader.
     */
    public static String ALARM_NAME = "com.sec.android.app.clockpackage";
    public static String MESSAGE_NAME = "com.android.mms";
    public static String CALENDAR_NAME = "com.android.calendar";
    public static String INCOMING_CALL_NAME = "com.android.incoming";

    public static final int STATE_FAIL = 4;

    /**
     * TTS_INCOMINGCALL_REPEAT is a key in the PREFERENCE_TTS group.
     */
    public static final String TTS_INCOMINGCALL_REPEAT = "preference_tts.incomingcall_repeat";

    public static String ZEN_MODE = "zen_mode";

    public static int ZEN_MODE_OFF = 0;



    /**
     * These two actions use a hostmanager namespace rather than this app's package, so their text
     * must match the broadcasting side exactly, character for character.
     */
    public final static String ACTION_NOTIFICATION_LIST_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE";

    public final static String ACTION_NOTIFICATION_SETTING_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE";

    public static final String ICONX_PACKAGE_NAME = "com.samsung.accessory.beansmgr";

    public static final String ACTION_SETUPWIZARD_COMPLETE = "com.samsung.accessory.beans.service.action.ACTION_SETUPWIZARD_COMPLETE";

    /**
     * These actions sit under the com.android.calendar namespace, the same text as CALENDAR_NAME
     * above; these fields are final and that one is not.
     */
    public final static String CALENDAR_ACTION_TASK_ALARM = "com.android.calendar.ACTION_TASK_ALARM";
    public final static String CALENDAR_NEED_UPDATE_ACTION = "com.android.calendar.NEED_UPDATE_ACTION";
    public final static String CALENDAR_SEND_ALERTINFO_ACTION = "com.android.calendar.SEND_ALERTINFO_ACTION";

    /**
     * BT_LAST_DISCONNECTION_TIME is a key in the PREFERENCE_BT group.
     */
    public static final String BT_LAST_DISCONNECTION_TIME = "preference_bt.last_disconnection_time";

    public static final String ACTION_CONNECT_FAIL = "com.samsung.accessory.beans.service.CONNECT_FAIL";

    public static final String HEALTH_CONNECTED_BD_ADDRESS = "preference_health.connected_bd_address";

    /**
     * PKG_GALAXY_APPS_MAIN is PKG_GALAXY_APPS followed by ".Main", a class name inside that
     * package, so the two must change together. The remaining entries are plain package names.
     */
    public static final String PKG_GALAXY_APPS = "com.sec.android.app.samsungapps";
    public static final String PKG_GALAXY_APPS_MAIN = "com.sec.android.app.samsungapps.Main";
    public static final String PKG_GOOGLE_PLAY = "com.android.vending";
    public static final String PKG_CN_BAIDU = "com.baidu.appsearch";
    public static final String PKG_CN_360_STORE = "com.qihoo.appstore";
    public static final String PKG_CN_QQ = "com.tencent.android.qqdownloader";

    /**
     * These main-device change and reset actions sit directly under service, using lower-case
     * words joined by underscores, while the FOTA actions use service.action with upper-case
     * names.
     */
    public static final String ACTION_START_CHANGE_MAIN_DEVICE = "com.samsung.accessory.beans.service.action_start_change_main_device";
    public static final String ACTION_STOP_CHANGE_MAIN_DEVICE =  "com.samsung.accessory.beans.service.action_stop_change_main_device";
    public static final String ACTION_FAIL_CHANGE_MAIN_DEVICE =  "com.samsung.accessory.beans.service.action_fail_change_main_device";
    public static final String ACTION_SUCCESS_RESET_DEVICE = "com.samsung.accessory.beans.service.action_success_reset_device";
    public static final String ACTION_FAIL_RESET_DEVICE = "com.samsung.accessory.beans.service.action_fail_reset_device";

    public static final String ACTION_ON_CHANGED_PACE_SETTER_DB = "com.samsung.accessory.beans.service.action.ACTION_ON_CHANGED_PACE_SETTER_DB";
    public static final String ACTION_ON_CHANGED_WEARABLE_DEVICE_CONNECTED_STATUS = "com.samsung.accessory.beans.service.action.ACTION_ON_CHANGED_WEARABLE_DEVICE_CONNECTED_STATUS";

    public static final String EXTRA_SPP_STATUS =  "com.samsung.accessory.beans.service.extra.SPP_STATUS";


    /**
     * The three SELL_OUT_* names have no dotted prefix, so they are not namespaced under
     * PREFERENCE_SELL_OUT_LOGGING the way the other groups' keys are.
     */
    public static final String SELL_OUT_DEVICE_SERIAL_NUMBER = "sell_out_device_serial_number";
    public static final String SELL_OUT_DEVICE_BT_ADDRESS = "sell_out_device_bt_address";
    public static final String SELL_OUT_LOGGING_STATUS  = "sell_out_logging_status";

    /**
     * STATUS_SENT is a key in the PREFERENCE_GSIM_LOGGING group.
     */
    public static final String STATUS_SENT = "preference_gsim_logging.status_sent";

    /**
     * Both keys start with the PREFERENCE_CLEAN_EARWAX value and a dot, like
     * CLEAN_EARWAX_DNAS_ONCE above.
     */
    public static final String CLEAN_EARWAX_SHOWING_COUNT = "preference_clean_earwax.showing_count";
    public static final String CLEAN_EARWAX_LAST_SHOWING_TIME = "preference_clean_earwax.last_showing_time";

    public static final int MR2 = 1;

}
