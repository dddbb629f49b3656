/*
 * Posts and removes one notification about a USB connection. showNotification builds a
 * notification whose tap starts MainService with the music-file-manager action. hideNotification
 * cancels it. Both methods use the same ID, R.id.notification_usb_connected, so a repeat show
 * replaces the posted copy instead of adding another, and hide removes whichever copy is current.
 */
package com.samsung.accessory.beans.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.beansmgr.R;

import rentevik.RenteVikUtil;

public class UsbConnectedNotification {

    private static final String TAG = "Beans_" + UsbConnectedNotification.class.getSimpleName();

    /**
     * Show notification for usb connection.
     *
     * @param context the context of this application
     */
    public static void showNotification(Context context) {
        Log.d(TAG, "showNotification()");

        String title = context.getString(R.string.Gear_IconX_ABB);
        String message = context.getString(R.string.music_usb_connected_noti_description);

        Intent intent = new Intent(context, MainService.class);
        intent.setAction("com.samsung.accessory.beans.service.action_show_music_file_manager");
        // Request code 0 and no flags mean a later call with an equal intent gets back the
        // existing PendingIntent rather than a distinct one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

        Notification.Builder notiBuilder = new Notification.Builder(context);
        notiBuilder.setSmallIcon(R.drawable.quickpanel_ic_gear_apps);
        notiBuilder.setContentTitle(title);
        notiBuilder.setContentText(message);
        notiBuilder.setTicker(message);
        notiBuilder.setPriority(Notification.PRIORITY_MAX);
        notiBuilder.setContentIntent(pendingIntent);
        // Auto-cancel removes the notification when the user taps it, so hideNotification is not
        // needed after a tap.
        notiBuilder.setAutoCancel(true);
        notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
        notiBuilder.setStyle(new Notification.BigTextStyle().bigText(message));
        // The channel must be applied before build() below, or the built notification would not
        // carry it.
        RenteVikUtil.setNotificationChannel(notiBuilder, "usb_connected");

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(R.id.notification_usb_connected, notiBuilder.build());
    }

    /**
     * Hide notification for usb connection.
     *
     * @param context the context of this application
     */
    public static void hideNotification(Context context) {
        Log.d(TAG, "hideNotification()");

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.id.notification_usb_connected);
    }

}
