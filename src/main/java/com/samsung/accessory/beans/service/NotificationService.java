package com.samsung.accessory.beans.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationInfo;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationMessage;

import sep.android.notification.NotificationUtil;

/**
 * The app's notification listener, which the user allows in Settings' notification access
 * (Util.enableNotificationService turns it on where the app may). Each notification posted by an
 * app that is enabled for read-out goes to the running MainService, like the alarms of
 * AlarmReceiver, as UPDATE_VN_EVENT. Ongoing, silent and muted notifications are not read, nor any
 * while the phone is in use when the user chose to ignore them then.
 */
public class NotificationService extends NotificationListenerService {

    private static final String TAG = "Beans_NotificationService";
    /**
     * Message type of an app's notification. Any type other than alarm (4864), call (4866) and
     * 4873 goes into the speech queue of MainService.handleVoiceNotification.
     */
    public static final int TYPE_APP_NOTIFICATION = 4865;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        VoiceNotificationInfo info = new VoiceNotificationInfo(sbn.getNotification(), sbn.getPackageName());
        if (!isReadable(sbn, info)) {
            return;
        }
        VoiceNotificationMessage msg = makeMessage(info, sbn.getPostTime());
        SLog.d(TAG, "notification message :" + msg);
        Intent intent = new Intent(Constants.ACTION_UPDATE_VN_MESSAGE);
        intent.putExtra(Constants.VN_MESSAGE, msg);
        sendBroadcast(intent, Constants.PERMISSION_SIGNATURE);
    }

    private boolean isReadable(StatusBarNotification sbn, VoiceNotificationInfo info) {
        String packageName = info.getPackageName();
        Notification notification = info.getNotification();
        // Alarms and reminders come from AlarmReceiver and CalendarReceiver; the app's own
        // notifications and ongoing ones (calls, music, downloads) are not news.
        if (packageName.equals(getPackageName()) || packageName.equals(Constants.ALARM_NAME)
                || packageName.equals(Constants.CALENDAR_NAME) || sbn.isOngoing()) {
            return false;
        }
        if (!Util.checkAllStatus(this, packageName)) {
            Log.d(TAG, "is not enable : " + packageName);
            return false;
        }
        // The stored flag is the reverse of the screen's "ignore while using phone" switch.
        if (!Util.isVnIgnoreEnable(this) && isPhoneInUse()) {
            Log.d(TAG, "phone in use");
            return false;
        }
        try {
            if (NotificationUtil.suppressAlertingDueToGrouping(notification)
                    || NotificationUtil.isNotificationSuppressed(notification)) {
                return false;
            }
            RankingMap rankingMap = getCurrentRanking();
            Ranking ranking = new Ranking();
            if (rankingMap != null && rankingMap.getRanking(sbn.getKey(), ranking)) {
                return !sep.android.notification.NotificationListenerService.isSuspended(ranking)
                        && NotificationUtil.getImportance(ranking) >= NotificationManager.IMPORTANCE_DEFAULT;
            }
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "isReadable : " + e);
        }
        return true;
    }

    /** With the "app_name" setting only the app's name is read. */
    private VoiceNotificationMessage makeMessage(VoiceNotificationInfo info, long postTime) {
        String packageName = info.getPackageName();
        String title = null;
        String text = null;
        if (!Util.getAppNotificationDetails(this, packageName).equals("app_name")) {
            CharSequence titleExtra = info.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence textExtra = info.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
            title = titleExtra == null ? null : titleExtra.toString();
            text = textExtra == null ? null : textExtra.toString();
        }
        return new VoiceNotificationMessage(TYPE_APP_NOTIFICATION, packageName, getAppLabel(packageName), title, text,
                postTime);
    }

    private String getAppLabel(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** The screen is on and unlocked. */
    private boolean isPhoneInUse() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        return powerManager.isInteractive() && !keyguardManager.isKeyguardLocked();
    }
}
