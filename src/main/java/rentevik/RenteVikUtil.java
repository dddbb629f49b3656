package rentevik;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Guards the calls that exist only from Android O (API 26): notification channels, channel ids and
 * foreground-service starts. Each is handed on to its sep proxy only where the platform has it.
 */
public class RenteVikUtil {

    private static final String TAG = "Beans_RenteVikUtil";

    public static boolean isOreoSupportDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static void createNotificationChannel(NotificationManager notificationManager, NotificationChannel channel) {
        if (isOreoSupportDevice()) {
            sep.android.app.NotificationManager.proxyCreateNotificationChannel(notificationManager, channel);
        }
    }

    public static void setNotificationChannel(Notification.Builder builder, String channelId) {
        if (isOreoSupportDevice()) {
            sep.android.app.Notification.Builder.proxySetChannelId(builder, channelId);
        }
    }

    /**
     * From O an app in the background may not start a service (IllegalStateException); the start is
     * then made a foreground start, which obliges the service to call startForeground.
     */
    public static ComponentName startService(Context context, Intent intent) {
        try {
            return context.startService(intent);
        } catch (IllegalStateException e) {
            if (!isOreoSupportDevice()) {
                throw e;
            }
            Log.d(TAG, "startService() : not allowed in the background, starting in the foreground : " + intent);
            return sep.android.content.Context.proxyStartForegroundService(context, intent);
        }
    }
}
