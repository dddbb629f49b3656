/*
 * Holds constants for the over-the-air firmware update flow. They cover debug switches, time and
 * size thresholds, minimum battery levels, Intent extra keys, and integer ids for updatable
 * status, process results, copy results and notifications.
 */
package com.samsung.accessory.beansmgr.activity.fota;

public class FOTAConstants {

    // for FOTA Debug Mode
    public static final boolean FOTA_DEBUG_MODE = false;
    public static final String FOTA_DEBUG_TAG = "";

    // for FOTA Checking
    public static final long FOTA_VERSION_CHECKING_TIME_TH = ((1000 * 60) * 60) * 24; // 24 hour
    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes. It is computed in int and stays under 2,147,483,647,
     * so it does not overflow.
     */
    public static final long UPGRADABLE_FOTA_MAX_BINARY_SIZE = 200 * 1024 * 1024; // 200MB

    public static final String FOTA_UPDATABLE_BASE_VERSION = "R140XXUAQI5";
    public static final String FOTA_NO_UPDATABLE_REMAP_VERSION = "R140XXUAQH5";

    public static final int MIN_GEAR_BATTERY_LEVEL = 3; // 3%
    public static final int MIN_DEVICE_BATTERY_LEVEL = 10; // 10%

    public static final int FOTA_COPY_PROCESS_MAX_FAILED_COUNT = 3; // max failed count for file copy

    // Intent Arguments
    public static final String BUNDLE_ARG_PROCESS_STATUS = "status";
    public static final String BUNDLE_ARG_CLASS = "class";
    public static final String BUNDLE_ARG_BINARY_SIZE = "binarySize";
    public static final String BUNDLE_ARG_UPDATE_CONTENT = "updateContent";

    /**
     * The name is derived from the class object rather than written as a literal, so it follows
     * FOTAProgressActivity if that class is renamed or moved.
     */
    public static final String FOTA_PROGRESS_ACTIVITY_CLASS_NAME = FOTAProgressActivity.class.getName();

    /**
     * Ids start at 1 within each of these interfaces, so the same number means different things in
     * different sets. A caller must know which set a value comes from.
     */
    public interface FOTA_Updatable_Status_Id {
        int FOTA_UPDATABLE = 1;
        int FOTA_NOT_UPDATABLE_REMAP = 2;
        int FOTA_NOT_UPDATABLE_REBASE = 3;
    }

    public interface FOTA_Process_Result_Id {
        int PROCESS_AVAILABLE = 1;
        int NETWORK_NOT_AVAILABLE = 2;
        int NETWORK_IS_ROAMING = 3;
        int BT_CONNECTION_NOT_AVAILABLE = 4;
        int DEVICE_BATTERY_NOT_ENOUGH = 5;
        int GEAR_BATTERY_NOT_ENOUGH = 6;
        int GEAR_MEMORY_NOT_ENOUGH = 7;
        int DEVICE_MEMORY_NOT_ENOUGH = 8;

    }

    public interface FOTA_Copy_Process_Result_Id {
        int COPY_DONE = 1;
        int GEAR_MEMORY_LOW = 2;
        int COPY_ERROR = 3;

    }

    public static final int FOTA_CLICK_EVENT = 16;

    // Definition of FOTA Update Notification Id
    public interface Notification_Id {
        /**
         * The thirteen ids run consecutively from 57344 to 57356, one per update stage. Each
         * stage's notification can therefore be posted, replaced or cancelled by its own id.
         */
        public static final int UPDATE_DEFAULT = 57344;
        public static final int UPDATE_CHECKING = 57345;
        public static final int UPDATE_AVAILABLE = 57346;
        public static final int UPDATE_DOWNLOADING = 57347;
        public static final int UPDATE_DOWNLOADED = 57348;
        public static final int UPDATE_READY_TO_INSTALL = 57349;
        public static final int UPDATE_COPYING = 57350;
        public static final int UPDATE_RESTART_TO_COPY = 57351;
        public static final int UPDATE_COPYING_FAILED = 57352;
        public static final int UPDATE_POSTPONED = 57353;
        public static final int UPDATE_CANCELED = 57354;
        public static final int UPDATE_START_TO_INSTALL = 57355;
        public static final int UPDATE_DONE = 57356;

    }
}
