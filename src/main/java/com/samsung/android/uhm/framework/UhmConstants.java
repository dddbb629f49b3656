/*
 * Shared constants: a message code, a broadcast action, integer codes for where a launch came
 * from, three Bluetooth connection states, and the host manager package and its access permission.
 */
package com.samsung.android.uhm.framework;

public interface UhmConstants {

    int MESSAGE_APP_CLEAN_SECOND_DEPTH    = 7100;

    String ACTION_UHM_DB_CONNECTION_UPDATED = "com.samsung.android.uhm.db.CONNECTION_UPDATED";

    /*
     *   UHM launchFrom
     */
    int LAUNCHED_FROM_IDLE = 1001;
    /**
     * Launch-origin codes run consecutively from 1001 to 1008.
     */
    int LAUNCHED_FROM_BT_SETTING = 1002;
    int LAUNCHED_FROM_DEVICELIST = 1003;
    int LAUNCHED_FROM_QUICK_PANEL = 1004;
    int LAUNCHED_FROM_NFC = 1005;
    int LAUNCHED_FROM_DRAWER = 1006;
    int LAUNCHED_AFTER_UPDATE = 1007;
    int LAUNCHED_WITH_CLASS = 1008;

    /*
     *  Bluetooth connection status
     */
    int BT_UNPAIRED = 0;
    int BT_DISCONNECTED = 1;
    int BT_CONNECTED = 2;

    /*
     *  Package Name Base
     */
    String PACKAGE_NAME_HOST_MANAGER        = "com.samsung.android.hostmanager";
    String PERM_ACCESS_UNIFIED_HOST_MANAGER = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";
}
