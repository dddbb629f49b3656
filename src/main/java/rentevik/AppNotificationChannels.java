/*
 * Registers the app's notification channels with the Android NotificationManager, one channel per
 * public ID constant, each with a localized name and a fixed importance. register is the only
 * public method. It returns at once when RenteVikUtil reports no Oreo support, because
 * NotificationChannel exists only from API 26. Otherwise it fetches the NotificationManager once
 * and passes it to each private helper. Each helper builds its channel and hands it to
 * RenteVikUtil.createNotificationChannel.
 */
package rentevik;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.samsung.accessory.beansmgr.R;

public class AppNotificationChannels {

    private static final String TAG = "Beans_AppNotificationChannels";

    /**
     * These IDs identify the channels to the system. Changing one creates a separate channel and
     * leaves the old one, with its user settings, in place.
     */
    public static final String ID_GENERAL_NOTIFICATIONS = "general_notifications";
    public static final String ID_SOFTWARE_UPDATES = "software_updates";
    public static final String ID_CONTENTS_TRANSFERRED = "contents_transferred";
    public static final String ID_USB_CONNECTED = "usb_connected";
    public static final String ID_NOTIFICATION_DELAYS = "notification_delays";

    public static void register(Context context) {
        // This check is what keeps the helpers below off pre-Oreo devices, because their NewApi
        // lint warnings are suppressed.
        if (!RenteVikUtil.isOreoSupportDevice()) {
            return;
        }

        Log.d(TAG, "register() : " + context);

        NotificationManager notiMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        registerGeneralNotificationsChannel(context, notiMgr);
        registerSoftwareUpdateChannel(context, notiMgr);
        registerContentsTransferredChannel(context, notiMgr);
        registerUsbConnectedChannel(context, notiMgr);
        registerUsbConnectedChannel(context, notiMgr);
        registerNotificationDelaysChannel(context, notiMgr);
    }

    /**
     * The annotation only silences the API-level lint check. The call is still reached only after
     * register's version check.
     */
    @SuppressLint("NewApi")
    private static void registerGeneralNotificationsChannel(Context context,
            NotificationManager notiMgr) {
        NotificationChannel channel = new NotificationChannel(ID_GENERAL_NOTIFICATIONS,
                context.getString(R.string.general_notifications),
                NotificationManager.IMPORTANCE_DEFAULT);

        RenteVikUtil.createNotificationChannel(notiMgr, channel);
    }

    @SuppressLint("NewApi")
    private static void registerSoftwareUpdateChannel(Context context, NotificationManager notiMgr) {
        NotificationChannel channel = new NotificationChannel(ID_SOFTWARE_UPDATES,
                context.getString(R.string.software_updates), NotificationManager.IMPORTANCE_LOW);

        RenteVikUtil.createNotificationChannel(notiMgr, channel);
    }

    @SuppressLint("NewApi")
    private static void registerContentsTransferredChannel(Context context,
            NotificationManager notiMgr) {
        NotificationChannel channel = new NotificationChannel(ID_CONTENTS_TRANSFERRED,
                context.getString(R.string.content_transferred), NotificationManager.IMPORTANCE_LOW);

        RenteVikUtil.createNotificationChannel(notiMgr, channel);
    }

    @SuppressLint("NewApi")
    private static void registerUsbConnectedChannel(Context context, NotificationManager notiMgr) {
        NotificationChannel channel = new NotificationChannel(ID_USB_CONNECTED,
                context.getString(R.string.phone_usb_connected),
                NotificationManager.IMPORTANCE_HIGH);

        RenteVikUtil.createNotificationChannel(notiMgr, channel);
    }

    @SuppressLint("NewApi")
    private static void registerNotificationDelaysChannel(Context context,
            NotificationManager notiMgr) {
        NotificationChannel channel = new NotificationChannel(ID_NOTIFICATION_DELAYS,
                context.getString(R.string.notification_delays), NotificationManager.IMPORTANCE_MIN);

        RenteVikUtil.createNotificationChannel(notiMgr, channel);
    }
}
