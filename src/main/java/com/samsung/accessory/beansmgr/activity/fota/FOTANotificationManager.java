/*
 * Drives the status-bar notification for a device software update through its stages and keeps a
 * stored update status in step with it. A caller gets the shared instance and passes a stage id to
 * showSelectedNotification. That method rebuilds two notification builders, then posts, replaces
 * or cancels the notification with id 57344, the only id used, and writes a status through Util.
 * The download and copy stages also register a progress receiver; it redraws the bar from progress
 * broadcasts and, at 100, either moves to the next stage or unregisters itself, while the cancel
 * and copy-failed stages unregister it. Some stages also start a service or send a package-scoped
 * broadcast to announce the change.
 */
package com.samsung.accessory.beansmgr.activity.fota;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.samsung.accessory.beans.service.FOTAUpdateIntentService;
import com.samsung.accessory.beans.service.MainService;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;

import java.util.Locale;

import rentevik.RenteVikUtil;

public class FOTANotificationManager {
    private static final String TAG = "Beans_FOTANotificationManager";

    private static FOTANotificationManager mFOTANotificationManagerInstance = null;
    /**
     * Static and assigned only in getInstance, together with the first instance. Both
     * showSelectedNotification and the progress receiver read it.
     */
    private static NotificationManager mNotificationManager = null;
    /**
     * Low-priority builder, rebuilt on each showSelectedNotification call. The progress receiver
     * also posts this builder with its bar, so each progress update replaces the stage
     * notification with this builder's title, priority and bar.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * High-priority builder for the download, copy, copy-failed and ready-to-install stages. The
     * ongoing and no-auto-cancel settings of download and copy go onto it, and because it is
     * rebuilt on each call they don't carry into later stages.
     */
    private NotificationCompat.Builder mHighPriorityBuilder;

    /**
     * Synchronized so concurrent first calls create one instance. The notification manager is
     * fetched from the application context at the same moment.
     */
    public static synchronized FOTANotificationManager getInstance() {
        if (mFOTANotificationManagerInstance == null) {
            mFOTANotificationManagerInstance = new FOTANotificationManager();
            mNotificationManager = (NotificationManager) ApplicationClass.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mFOTANotificationManagerInstance;
    }

    /**
     * Switches on the stage id. Every branch except RESTART_TO_COPY stores a status through
     * Util.setFOTAStatus, and every notification goes under the same id, so calling twice with one
     * id reposts rather than stacking.
     */
    public void showSelectedNotification(int id) {
        Context context = ApplicationClass.getContext();
        // Shared base for the content intent; each stage sets its own action on it. Restricting it
        // to the app package keeps the tap broadcast inside the app.
        Intent intent = new Intent();
        intent.setPackage("com.samsung.accessory.beansmgr");
        // Fresh builders on every call drop the progress bar, ongoing flag and content text left
        // by an earlier stage.
        mBuilder = new NotificationCompat.Builder(ApplicationClass.getContext(), "software_updates");
        mBuilder.setSmallIcon(R.drawable.quickpanel_icon_loof_conncected)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setContentTitle(context.getString(R.string.device_sw_update_title))
                .setOngoing(false)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOnlyAlertOnce(true)
        ;
        mHighPriorityBuilder = new NotificationCompat.Builder(ApplicationClass.getContext(), "software_updates");
        mHighPriorityBuilder
                .setSmallIcon(R.drawable.quickpanel_icon_loof_conncected)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setContentTitle(context.getString(R.string.device_sw_update_title))
                .setOngoing(false)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOnlyAlertOnce(true)
        ;
        switch (id) {
            case FOTAConstants.Notification_Id.UPDATE_CHECKING:
                Log.d(TAG, "call Notification_Id.UPDATE_CHECKING");
                intent.setAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_CHECKING");
                // Request code 0 is used for every stage. The differing actions keep the pending
                // intents apart, and FLAG_UPDATE_CURRENT refreshes extras when the same action is
                // posted again.
                mBuilder.setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContentText(context.getString(R.string.checking_for_updates));
                mNotificationManager.notify(57344, mBuilder.build());
                Util.setFOTAStatus(id);
                break;
            case FOTAConstants.Notification_Id.UPDATE_AVAILABLE:
                Log.d(TAG, "call Notification_Id.UPDATE_AVAILABLE");
                intent.setAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_AVAILABLE");
                // True marks a tap on this notification; the broadcast sent below through
                // sendBroadcastNotificationAction carries false for the same action.
                intent.putExtra("fota_notification_event", true);
                mBuilder.setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContentText(context.getString(R.string.software_updates_are_available));
                mNotificationManager.notify(57344, mBuilder.build());
                Util.setFOTAStatus(id);
                sendBroadcastNotificationAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_AVAILABLE");
                break;
            case FOTAConstants.Notification_Id.UPDATE_DOWNLOADING:
                Log.d(TAG, "call Notification_Id.UPDATE_DOWNLOADING");
                // The receiver is registered before the download service is started, so it is in
                // place before any progress the service sends.
                IntentFilter progressFilter = new IntentFilter("com.samsung.accessory.beans.service.action.FOTA_PROGRESS_DOWNLOADING");
                progressFilter.addAction("com.samsung.accessory.beans.service.action.FOTA_PROGRESS_DOWNLOADING");
                registerProgressReceiver(context, progressFilter);
                Log.d(TAG, "registerReceiver - mFOTANotificationEvent");
                startIntentService(context, FOTAUpdateIntentService.Request_Type.REQUEST_DEVICE_SW_DOWNLOAD);

                intent.setAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADING");
                // Marked ongoing and not auto-cancelling while the download runs. The first
                // progress broadcast replaces this notification with the low-priority builder and
                // its bar.
                mHighPriorityBuilder.setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setShowWhen(false)
                        .setOngoing(true)
                        .setAutoCancel(false)
                        .setContentText(context.getString(R.string.downloading_update))
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
                mNotificationManager.notify(57344, mHighPriorityBuilder.build());

                Util.setFOTAStatus(id);
                break;
            case FOTAConstants.Notification_Id.UPDATE_CANCELED:
                Log.d(TAG, "call Notification_Id.UPDATE_CANCELED");
                // Cancels first, then unregisters. Status 57344 is written here just as in the
                // default branch.
                mNotificationManager.cancel(57344);
                unregisterProgressReceiver(context);
                Util.setFOTAStatus(57344);
                break;
            case FOTAConstants.Notification_Id.UPDATE_COPYING:
                Log.d(TAG, "call Notification_Id.UPDATE_COPYING");
                // MainService is started only when a remote service reference is present. Unlike
                // the download stage, no intent service is started here.
                if (ApplicationClass.getRemoteService() != null) {
                    startMainService(context);
                }

                IntentFilter copyingFilter = new IntentFilter("com.samsung.accessory.beans.service.action.FOTA_PROGRESS_COPYING");
                registerProgressReceiver(context, copyingFilter);

                intent.setAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_COPYING");
                mHighPriorityBuilder.setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setShowWhen(false)
                        .setContentText("")
                        .setOngoing(true)
                        .setAutoCancel(false)
                        .setContentText(context.getString(R.string.copying_update))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                ;
                mNotificationManager.notify(57344, mHighPriorityBuilder.build());
                Util.setFOTAStatus(id);
                break;
            case FOTAConstants.Notification_Id.UPDATE_COPYING_FAILED:
                Log.d(TAG, "call Notification_Id.UPDATE_COPYING_FAILED");
                // Unregistering here ends copy progress updates; the helper tolerates a receiver
                // that is not registered.
                unregisterProgressReceiver(context);
                intent.setAction("com.samsung.accessory.beans.service.action.FOTA_FAILED_TO_COPY");
                mHighPriorityBuilder.setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContentText(context.getString(R.string.fota_failed_to_copy_update))
                        .setShowWhen(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
                mNotificationManager.notify(57344, mHighPriorityBuilder.build());
                Util.setFOTAStatus(id);
                break;
            case FOTAConstants.Notification_Id.UPDATE_DONE:
                Log.d(TAG, "call Notification_Id.UPDATE_DONE");
                mNotificationManager.cancel(57344);
                Util.setHomeSwUpdateDNSValue(false);

                // The stored status depends on foreground state: the stage id when the app is in
                // the foreground, 57355 otherwise.
                if(Util.isAppOnForeground()) {
                    Log.i(TAG, "isAppOnForeground : true");
                    Util.setFOTAStatus(id);
                } else {
                    Log.i(TAG, "isAppOnForeground : false");
                    Util.setFOTAStatus(57355);
                }
                // Copies the value from the server getter into the saved latest value; the log
                // shows both before the overwrite.
                String swInfoForServer = Util.getCurDeviceSWVersionInfoInServer();
                Log.d(TAG, "curDeviceSWVersionInfoInServer : " + swInfoForServer + " , saved : " + Util.getLatestDeviceSWVersionInfo());
                Util.setLatestDeviceSWVersionInfo(swInfoForServer);
                Util.setFOTAProcessIsIntentionallyClosed(false);
                sendBroadcastNotificationAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_DONE");
                break;
            case FOTAConstants.Notification_Id.UPDATE_RESTART_TO_COPY:
                Log.d(TAG, "call Notification_Id.UPDATE_RESTART_TO_COPY");
                // Only logs: the builders are rebuilt, but nothing is posted and no status is
                // written.
                break;
            case FOTAConstants.Notification_Id.UPDATE_READY_TO_INSTALL:
                Log.d(TAG, "call Notification_Id.UPDATE_READY_TO_INSTALL");
                // Cancelling before notifying with the same id makes this a new post rather than
                // an update, so setOnlyAlertOnce does not suppress its alert.
                mNotificationManager.cancel(57344);
                intent.setAction("com.samsung.accessory.beans.service.action.FOTA_READY_TO_INSTALL");
                mHighPriorityBuilder.setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContentText(context.getString(R.string.software_update_is_ready_to_be_installed))
                        .setShowWhen(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
                mNotificationManager.notify(57344, mHighPriorityBuilder.build());
                Util.setFOTAStatus(id);
                break;
            // Unknown ids post nothing and store 57344.
            default:
                Log.d(TAG, "Unknown Notification_Id");
                Util.setFOTAStatus(57344);
                break;
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the app's main thread. Both progress
     * kinds redraw mBuilder's bar under id 57344.
     */
    private BroadcastReceiver mFOTANotificationEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) {
                Log.d(TAG, "mFOTANotificationEvent - action is null");
                return;
            }
            Log.d(TAG, "mFOTANotificationEvent - action:" + action);
            switch (action) {
                case "com.samsung.accessory.beans.service.action.FOTA_PROGRESS_DOWNLOADING":
                    // getInt returns 0 when the key is absent. Example: 42 gives the text 42% and
                    // a bar at 42 of 100; 100 and -1 are handled below as the end and as failure.
                    int progress = intent.getExtras().getInt("fota_progress");
                    String progressInfo = progress + "%";
                    mBuilder.setProgress(100, progress, false).setContentInfo(progressInfo);
                    Log.d(TAG, "download progress: " + progressInfo);
                    mNotificationManager.notify(57344, mBuilder.build());

                    if(progress == 100) {
                        Log.i(TAG, "MSG_SOFTWARE_DOWNLOAD_DONE");
                        // Max 0 and progress 0 remove the bar before the stage moves on.
                        mBuilder.setProgress(0, 0, false);
                        mNotificationManager.notify(57344, mBuilder.build());
                        try {
                            Util.setFOTAProcessIsIntentionallyClosed(false);
                            // Sleeps 50 ms on the receiving thread between posting the cleared
                            // notification and broadcasting the downloaded event.
                            java.lang.Thread.sleep(50);
                            sendBroadcastNotificationAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_DOWNLOADED");
                            // 57349 is stored first, then overwritten by the status that the
                            // ready-to-install stage writes. That call also rebuilds both builders
                            // and reposts 57344.
                            Util.setFOTAStatus(57349);
                            showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_READY_TO_INSTALL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The receiver unregisters itself once the download reaches 100, so later
                        // progress broadcasts are no longer delivered to it.
                        if (mFOTANotificationEvent != null) {
                            context.unregisterReceiver(mFOTANotificationEvent);
                            Log.d(TAG, "unregisterReceiver - ACTION_FOTA_PROGRESS_DOWNLOADING");
                        }
                    } else if(progress == -1){
                        Log.d(TAG, "ACTION_FOTA_PROGRESS_DOWNLOADING - failed!!");
                        // A failed download goes through the cancel stage, which removes the
                        // notification, unregisters this receiver and stores 57344 as the status.
                        showSelectedNotification(FOTAConstants.Notification_Id.UPDATE_CANCELED);
                    }
                    break;

                case "com.samsung.accessory.beans.service.action.FOTA_PROGRESS_COPYING":
                    int progress_copy = intent.getExtras().getInt("fota_progress");
                    String progressCopyInfo = progress_copy + "%";
                    mBuilder.setProgress(100, progress_copy, false).setContentInfo(progressCopyInfo);
                    Log.d(TAG, "copy progress: " + progressCopyInfo);
                    // Same bar handling as the download branch, e.g. 75 shows 75%. This branch
                    // stores no status and calls no further stage; at 100 it only broadcasts the
                    // copied event.
                    mNotificationManager.notify(57344, mBuilder.build());

                    // A value of 100 ends the copy and unregisters the receiver. A failed copy
                    // comes as a copy result, whose notification 57352 unregisters it.
                    if(progress_copy == 100) {
                        Log.i(TAG, "MSG_SOFTWARE_COPY_DONE");
                        mBuilder.setProgress(0, 0, false);
                        mNotificationManager.notify(57344, mBuilder.build());
                        try {
                            java.lang.Thread.sleep(50);
                            sendBroadcastNotificationAction("com.samsung.accessory.beans.service.action.FOTA_UPDATE_COPIED");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mFOTANotificationEvent != null) {
                            context.unregisterReceiver(mFOTANotificationEvent);
                            Log.d(TAG, "unregisterReceiver - ACTION_FOTA_PROGRESS_COPYING");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * From Android 13 an export flag is passed. RECEIVER_NOT_EXPORTED limits delivery to
     * broadcasts from the app itself and the system.
     */
    private void registerProgressReceiver(Context context, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mFOTANotificationEvent, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mFOTANotificationEvent, filter);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * Catching it lets the cancel and copy-failed stages run whether or not a progress stage was
     * active.
     */
    private void unregisterProgressReceiver(Context context) {
        try {
            context.unregisterReceiver(mFOTANotificationEvent);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "progress receiver not registered");
        }
    }

    /**
     * The explicit package restricts delivery to this app. The false extra lets receivers tell
     * this broadcast apart from a notification tap, which sets true.
     */
    private void sendBroadcastNotificationAction(String action) {
        Intent intent = new Intent(action);
        intent.setPackage("com.samsung.accessory.beansmgr");
        intent.putExtra("fota_notification_event", false);
        ApplicationClass.getContext().sendBroadcast(intent);
    }

    private void startIntentService(Context context, int requestType) {
        // Locale.US fixes the hex formatting; for example, a request type of 255 logs 0xFF.
        Log.d(TAG, String.format(Locale.US, "startIntentService: 0x%X", requestType));
        Intent i = new Intent(context, FOTAUpdateIntentService.class);
        i.putExtra("requestType", requestType);
        // The request type travels under the requestType extra of an explicit intent for
        // FOTAUpdateIntentService.
        RenteVikUtil.startService(context, i);
    }

    private void startMainService(Context context) {
        Log.d(TAG, "startMainService()");
        // Starts MainService with a bare explicit intent that carries no extras.
        RenteVikUtil.startService(context, new Intent(context, MainService.class));
    }
}
