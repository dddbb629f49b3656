package sep.android.app;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;

/**
 * The Class NotificationManager.
 */
public class NotificationManager {

    /**
     * Proxy create notification channel.
     *
     * @param notificationManager the notification manager
     * @param channel the channel
     */
    @SuppressLint("NewApi")
    public static void proxyCreateNotificationChannel(android.app.NotificationManager notificationManager, NotificationChannel channel) {
        // createNotificationChannel exists from API 26. The NewApi lint check is suppressed, so
        // callers must guard by SDK level.
        notificationManager.createNotificationChannel(channel);
    }
}
