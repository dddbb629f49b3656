package com.samsung.accessory.beans.service;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.util.Log;

import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationMessage;

import java.util.ArrayList;

/**
 * Reads calendar reminders aloud. MainService registers it while it runs for the calendar alert
 * actions and gets each reminder back, like the alarms of AlarmReceiver, as UPDATE_VN_EVENT.
 */
public class CalendarReceiver extends BroadcastReceiver {

    private static final String TAG = "Beans_CalendarReceiver";
    /**
     * Message type of a calendar reminder. Any type other than alarm (4864), call (4866) and
     * 4873 goes into the speech queue of MainService.handleVoiceNotification.
     */
    public static final int TYPE_CALENDAR = 4867;

    /**
     * One message per event whose reminder fires at the intent's "alarmTime", with the event
     * title and start time. Empty when the extra is missing, no row matches or the query throws
     * (READ_CALENDAR not granted), so the caller falls back to makeCalendarMessage.
     */
    private ArrayList<VoiceNotificationMessage> getCalendarMessages(Context context, Intent intent) {
        ArrayList<VoiceNotificationMessage> msgs = new ArrayList<VoiceNotificationMessage>();
        long alarmTime = intent.getLongExtra(CalendarContract.CalendarAlerts.ALARM_TIME, -1);
        if (alarmTime == -1) {
            return msgs;
        }
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor dbCursor = cr.query(CalendarContract.CalendarAlerts.CONTENT_URI,
                    new String[] {CalendarContract.CalendarAlerts.TITLE, CalendarContract.CalendarAlerts.BEGIN},
                    CalendarContract.CalendarAlerts.ALARM_TIME + "=?",
                    new String[] {Long.toString(alarmTime)},
                    CalendarContract.CalendarAlerts.BEGIN + " ASC");
            if (dbCursor == null) {
                return msgs;
            }
            while (dbCursor.moveToNext()) {
                msgs.add(makeCalendarMessage(context, dbCursor.getString(0), dbCursor.getLong(1)));
            }
            dbCursor.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * With the "app_name" setting only the label is announced, so the time is sent as 0, as
     * AlarmReceiver does.
     */
    private VoiceNotificationMessage makeCalendarMessage(Context context, String title, long begin) {
        long time = begin;
        if (Util.getAppNotificationDetails(context, Constants.CALENDAR_NAME).equals("app_name")) {
            time = 0;
        }
        VoiceNotificationMessage msg = new VoiceNotificationMessage(TYPE_CALENDAR, Constants.CALENDAR_NAME,
                context.getResources().getString(R.string.notification_calendar), null, title, time);
        msg.log();
        return msg;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive action: " + intent.getAction());

        // Nothing is built or sent while calendar notifications are disabled.
        if (!Util.checkAllStatus(context, Constants.CALENDAR_NAME)) {
            Log.d(TAG, "is not enable");
            return;
        }

        ArrayList<VoiceNotificationMessage> msgs = getCalendarMessages(context, intent);
        if (msgs.isEmpty()) {
            // A task alarm or a reminder without a readable event: the label and the current time.
            msgs.add(makeCalendarMessage(context, null, System.currentTimeMillis()));
        }

        // Registered only by the running MainService, so the message goes to it by broadcast to
        // receivers with the signature permission, as AlarmReceiver does when the service is up.
        for (VoiceNotificationMessage msg : msgs) {
            SLog.d(TAG, "calendar message :" + msg);
            Intent intentUpdate = new Intent(Constants.ACTION_UPDATE_VN_MESSAGE);
            intentUpdate.putExtra(Constants.VN_MESSAGE, msg);
            context.sendBroadcast(intentUpdate, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        }
    }

}
