/*
 * String keys for package name and device ID extras, plus three stealth action names used in
 * intents.
 */
package com.samsung.android.uhm.framework.appregistry.receiver;

public class PluginIntents {
    public static final String PACKAGE_NAME = "package_name";
    public static final String DEVICE_ID = "device_id";
    public static final String ACTION_STEALTH_FINISH = "com.samsung.uhm.action.STEALTH_FINISH";
    public static final String ACTION_STEALTH_SHUTDOWN = "com.samsung.uhm.action.STEALTH_SHUTDOWN";
    public static final String ACTION_STEALTH_MODE = "com.samsung.uhm.action.STEALTH_MODE";
}
