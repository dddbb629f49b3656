/*
 * Turns clock-app alarm broadcasts into a VoiceNotificationMessage and hands it to the main
 * service. onReceive first checks the alarm notification setting and then tries getAlarmMessage,
 * which looks up the alarm in the clock provider by the alertAlarmID extra. If that gives nothing,
 * it falls back to makeAlarmMessage, which builds a nameless message stamped with the current
 * time. The message, the alarm type read from the provider and flags derived from the action go
 * out as a START_SERVICE intent or, when the service already runs, as an UPDATE_VN_EVENT
 * broadcast.
 */
package com.samsung.accessory.beans.service;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.voicenotification.VoiceNotificationMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rentevik.RenteVikUtil;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "Beans_AlarmReceiver";
    /**
     * These are column positions in the provider row. The query passes a null projection, so they
     * index the provider's full column order and depend on that order staying the same.
     */
    public static final int COLUMN_ALARMTIME = 4;
    public static final int ALRAM_TYPE = 15;
    public static final int COLUMN_ALARMNAME = 20;
    private String realPkgName = "com.sec.android.app.clockpackage";

    /**
     * getAlarmMessage sets this as a side effect and it is sent as vn_extra_type. It is reset to
     * -1 on each lookup, so a lookup that reads no row reports -1.
     */
    private int AlramType = -1;

    private VoiceNotificationMessage getAlarmMessage(Context context, Intent intent) {

        Uri clockBaseUri = Uri.parse("content://com.samsung.sec.android.clockpackage/alarm");

        try {
            // A missing extra gives -1, which becomes the selection _id = -1, normally matches no
            // row and leads to the fallback message.
            int alarmId = intent.getIntExtra("alertAlarmID", -1);

            AlramType = -1;

            ContentResolver cr = context.getContentResolver();
            if( cr != null && clockBaseUri != null ){
                Cursor dbCursor = cr.query(clockBaseUri,
                        null,
                        "_id = " + alarmId,
                        null,
                        "alerttime ASC");

                if( dbCursor==null ){
                    return null;
                }else if (dbCursor.moveToFirst()){
                    if( dbCursor.getCount() > 0 ){
                        String alarmName = dbCursor.getString(COLUMN_ALARMNAME);
                        int alarmTime = dbCursor.getInt(COLUMN_ALARMTIME);

                        AlramType = dbCursor.getInt(ALRAM_TYPE);

                        dbCursor.close();

                        // A row with no name or a non-positive time is not used, so the method
                        // returns null and onReceive falls back to makeAlarmMessage.
                        if(alarmName != null && alarmTime > 0){
                            int time = alarmTime;
                            // When the alarm's notification detail setting is app_name, the time
                            // field is sent as zero instead of the alarm time.
                            if(Util.getAppNotificationDetails(context, Constants.ALARM_NAME).equals("app_name")){
                                time = 0x0000;
                            }
                            VoiceNotificationMessage msg = new VoiceNotificationMessage(4864, realPkgName, getApplicationLabel(context), null, alarmName, time );
                            msg.log();
                            return msg;
                        }
                    }
                }
                dbCursor.close();
            }
        } catch (RuntimeException e){
            e.printStackTrace();
        }
        return null;
    }

    private VoiceNotificationMessage makeAlarmMessage(Context context) {
        Date date;
        String current_hour;
        String current_minute;
        int HHmm_time;

        long nTime = System.currentTimeMillis();

        date =  new Date(nTime);
        SimpleDateFormat sdfNow1 = new SimpleDateFormat("HH",Locale.getDefault());
        SimpleDateFormat sdfNow2 = new SimpleDateFormat("mm",Locale.getDefault());

        current_hour = sdfNow1.format(date);
        current_minute = sdfNow2.format(date);

        // Packs the local time as an HHmm integer; for example, 07:05 gives 7 * 100 + 5 = 705.
        HHmm_time = (Integer.parseInt(current_hour) * 100) + Integer.parseInt(current_minute);
        int time = HHmm_time;
        if(Util.getAppNotificationDetails(context, Constants.ALARM_NAME).equals("app_name")){
            time = 0x0000;
        }

        // Unlike the provider message, this one has no alarm name, and AlramType keeps whatever
        // the lookup left: -1 unless a row was read.
        VoiceNotificationMessage msg = new VoiceNotificationMessage(4864, realPkgName, getApplicationLabel(context), null, null, time);
        return msg;
    }

    private String getApplicationLabel(Context context) {
        return context.getResources().getString(R.string.notification_alarm);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        Log.d(TAG, "onReceive action: Alarm");

        // Nothing is sent when the combined status check for the alarm feature fails.
        if(!Util.checkAllStatus(context, Constants.ALARM_NAME)){
            Log.d(TAG, "is not enable");
            return;
        }

        VoiceNotificationMessage msg = getAlarmMessage(context, intent);
        SLog.d(TAG, "getAlarmMessage :"+msg);

        if(msg == null){
            msg = makeAlarmMessage(context);
            SLog.d(TAG, "makeAlarmMessage :"+msg);
        }

        if(msg != null) {
            if (!Util.isServiceRunning(context)) {
                SLog.d(TAG, "MainService is not alive");

                SharedPreferences appPrefs = context.getSharedPreferences("preference_application", Context.MODE_MULTI_PROCESS);
                int nAutoStart = appPrefs.getInt("preference_application.service_state", 0);

                // The service is started only when the stored service_state preference is 0; any
                // other value drops the alarm event.
                if(nAutoStart == 0)
                {
                    Intent intentUpdate = new Intent("com.samsung.accessory.beans.service.START_SERVICE");
                    intentUpdate.putExtra("vn_extra_msg", msg);
                    // ALARM_ALERT marks the event as started, ALARM_STARTED_IN_ALERT asks for no
                    // vibration and ALARM_STOPPED_IN_ALERT marks it as stopped. Any other action
                    // sends the message with none of these flags.
                    if (action.equals("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT")) {
                        intentUpdate.putExtra("vn_extra_started", true);
                    } else if (action.equals("com.samsung.sec.android.clockpackage.alarm.ALARM_STARTED_IN_ALERT")) {
                        intentUpdate.putExtra("vn_extra_no_vibration", true);
                    } else if (action.equals("com.samsung.sec.android.clockpackage.alarm.ALARM_STOPPED_IN_ALERT")) {
                        intentUpdate.putExtra("vn_extra_started", false);
                    }
                    intentUpdate.putExtra("vn_extra_type",AlramType);
                    intentUpdate.setPackage(context.getPackageName());
                    RenteVikUtil.startService(context,intentUpdate);
                }
            } else {
                SLog.d(TAG, "MainService is alive");

                // With the service running, the same extras go out as a broadcast limited to
                // signature-permission holders instead of as a service start.
                Intent intentUpdate = new Intent("com.samsung.accessory.beans.service.UPDATE_VN_EVENT");
                intentUpdate.putExtra("vn_extra_msg", msg);
                if (action.equals("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT")) {
                    intentUpdate.putExtra("vn_extra_started", true);
                } else if (action.equals("com.samsung.sec.android.clockpackage.alarm.ALARM_STARTED_IN_ALERT")) {
                    intentUpdate.putExtra("vn_extra_no_vibration", true);
                } else if (action.equals("com.samsung.sec.android.clockpackage.alarm.ALARM_STOPPED_IN_ALERT")) {
                    intentUpdate.putExtra("vn_extra_started", false);
                }
                intentUpdate.putExtra("vn_extra_type",AlramType);
                context.sendBroadcast(intentUpdate, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
            }
        }
    }

}
