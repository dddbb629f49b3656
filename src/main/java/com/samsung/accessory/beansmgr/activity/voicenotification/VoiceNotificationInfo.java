/*
 * A value pair of a platform Notification and its package name, both fixed at construction and
 * read through getters.
 */
package com.samsung.accessory.beansmgr.activity.voicenotification;

import android.app.Notification;

public class VoiceNotificationInfo {
    private Notification notification;
    private String packageName;

    /**
     * Stores the references as given, with no null checks.
     */
    public VoiceNotificationInfo(Notification notification, String pacakageName) {
        super();
        this.notification = notification;
        this.packageName = pacakageName;
    }

    public Notification getNotification() {
        return notification;
    }

    public String getPackageName() {
        return packageName;
    }
}
