/*
 * Turns FOTA broadcast actions into screens and stored status. onReceive maps each action to a
 * status code and, for most actions, passes it to launchManager. launchManager checks whether
 * FOTAProgressActivity or the app is already in front. If neither is, it opens the package named
 * by UhmCompatUtil through its launch intent and records a shifted status first. Otherwise it
 * starts FOTAProgressActivity directly. Both paths then send a GSIM log event.
 */
package com.samsung.accessory.beans.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.activity.fota.FOTAProgressActivity;
import com.samsung.android.uhm.framework.UhmCompatUtil;

/**
 * Receiver for FOTA event
 */
public class FOTANotificationEventReceiver extends BroadcastReceiver {
    private static final String TAG = "Beans_FOTANotificationEventReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // A broadcast without an action is dropped before any logging or status change.
        if(action == null) {
            return;
        }

        Log.d(TAG, "action:" + action);

        switch (action) {
            case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_AVAILABLE":
                // The extra defaults to true, so a broadcast that lacks "fota_notification_event"
                // is treated as a click and still opens the manager.
                boolean notificationClickEvent = intent.getBooleanExtra("fota_notification_event", true);
                Log.d(TAG, "Constants.ACTION_FOTA_UPDATE_AVAILABLE - notificationClickEvent: "+notificationClickEvent);
                if(notificationClickEvent){
                    launchManager(context, 0xE002);
                }
                break;
            case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_CHECKING":
                // The checking action is only logged; it neither launches a screen nor changes the
                // stored status.
                Log.d(TAG, "Constants.ACTION_FOTA_UPDATE_CHECKING");
                break;
            case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADING":
                Log.d(TAG, "Constants.ACTION_FOTA_UPDATE_DOWNLOADING");
                launchManager(context, 0xE003);
                break;
            case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_COPYING":
                Log.d(TAG, "Constants.ACTION_FOTA_UPDATE_COPYING");
                launchManager(context, 0xE006);
                break;
            case "com.samsung.accessory.beans.service.action.FOTA_READY_TO_INSTALL":
                Log.d(TAG, "Constants.ACTION_FOTA_READY_TO_INSTALL");
                launchManager(context, 0xE005);
                break;
            case "com.samsung.accessory.beans.service.action.FOTA_UPDATE_COPIED":
                Log.d(TAG, "Constants.ACTION_FOTA_UPDATE_COPIED");
                // The copied action only records status 0xE00B and opens no screen.
                Util.setFOTAStatus(0xE00B);
                break;
            case "com.samsung.accessory.beans.service.action.FOTA_FAILED_TO_COPY":
                Log.d(TAG, "Constants.ACTION_FOTA_FAILED_TO_COPY");
                launchManager(context, 0xE008);
                break;
            default:
                Log.d(TAG, "Unknown action");
                break;
        }

    }

    /**
     * Picks how to show FOTA progress for the given status code and leaves a GSIM log event; the
     * only exit that skips the log is the missing launch intent.
     */
    private void launchManager(final Context context, int action){

        // This is a substring test on the class name string that Util returns.
        boolean IsFOTAActivityRunning = Util.getActivityClass(context).contains("FOTAProgressActivity");
        boolean isAppOnForeground = Util.isAppOnForeground();
        Log.d(TAG, "FOTAProgressActivity is foreground: "+IsFOTAActivityRunning+" , Util.isAppOnForeground: "+isAppOnForeground);

        PendingIntent pi = null;

        // Copying (0xE006) and downloading (0xE003) always go straight to the progress screen
        if(!IsFOTAActivityRunning && !isAppOnForeground
                && action != 0xE006
                && action != 0xE003){

            Log.d(TAG, "start FOTAProgressActivity from the beginning");
            Intent intent2 = context.getPackageManager().getLaunchIntentForPackage(
                    UhmCompatUtil.getUhmPackageName(context));

            if (intent2 != null) {
                intent2.putExtra("connected_wearable_id",
                        Util.getBTAddressPerf(context));
                // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one
                // PendingIntent and replace its extras with the latest BT address.
                pi = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                // The code is shifted by 0x10 before it is stored, so 0xE002 is recorded as
                // 0xE012; this path stores codes that the direct path never stores.
                action += 0x10;
            }else{
                Log.d(TAG, "watchmanager content is null, do nothing");
                // Returning here also skips the GSIM event below.
                return;
            }

            try {
                // The status is written before send(), so it is already stored when the launched
                // app starts reading it.
                Util.setFOTAStatus(action);
                pi.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }else {

            // On the direct path only 0xE008 changes the stored status, and it is stored as
            // 0xE007; every other code leaves the stored status as it was.
            if(action == 0xE008){
                Util.setFOTAStatus(0xE007);
            }

            Log.d(TAG, "start FOTA_PROGRESS_ACTIVITY");
            Intent intent = new Intent(context, FOTAProgressActivity.class);
            // NEW_TASK is needed because a receiver's Context is not an Activity. SINGLE_TOP with
            // CLEAR_TOP brings back an existing FOTAProgressActivity instead of stacking a second
            // copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        new GsimLoggerUtil.Builder("FU03G").buildAndSend();

    }

}
