package sep.android.notification;

import android.app.Notification;
import android.net.Uri;
import android.os.Build;

/**
 * Grant polyfill access to methods that are only present for certain android versions.
 */
public class NotificationUtil {

  /**
   *  Returns the usage of the audio attributes that are used for sound alerts in this channel.
   *
   *  @see android.app.NotificationChannel#getAudioAttributes()
   *  @since API 26.
   */
  public static int getUsage(android.service.notification.NotificationListenerService.Ranking ranking)
      throws NoSuchMethodException {
    // Channels exist only from API 26; earlier releases yield 0, which equals
    // AudioAttributes.USAGE_UNKNOWN.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      android.media.AudioAttributes attributes = ranking.getChannel().getAudioAttributes();
      return attributes != null ? attributes.getUsage() : 0;
    }

    return 0;
  }

  /**
   *  Returns the sound that should be played for notifications posted to this channel.
   *
   *  @see android.app.NotificationChannel#getSound()
   *  @since API 26.
   */
  public static Uri getSound(android.service.notification.NotificationListenerService.Ranking ranking)
      throws NoSuchMethodException {
    // Below API 26 there is no channel sound, so callers must handle a null result.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return ranking.getChannel().getSound();
    }

    return null;
  }

  /**
   * Returns whether vibration is enabled for notifications posted to this channel.
   *
   * @see android.app.NotificationChannel#shouldVibrate()
   * @since API 26.
   */
  public static boolean shouldVibrate(android.service.notification.NotificationListenerService.Ranking ranking)
      throws NoSuchMethodException {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return ranking.getChannel().shouldVibrate();
    }

    return false;
  }

  /**
   * Returns the user specified importance for notifications from this channel.
   *
   * @see android.app.NotificationChannel#getImportance()
   * @since API 26.
   */
  public static int getImportance(android.service.notification.NotificationListenerService.Ranking ranking)
      throws NoSuchMethodException {
    // Below API 26 this returns 0, the same value as NotificationManager.IMPORTANCE_NONE.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return ranking.getChannel().getImportance();
    }

    return 0;
  }

  /**
   * Determines whether a grouped notification should be kept from making noise and vibrating.
   * <p>
   * A group summary is suppressed when its group alerts only for children
   * (GROUP_ALERT_CHILDREN); a group child is suppressed when its group alerts only for the
   * summary (GROUP_ALERT_SUMMARY).
   */
  public static boolean suppressAlertingDueToGrouping(Notification n) {
    // Group alert behavior is available only from API 26, so older releases never suppress
    // alerting.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return false;
    }

    if (n == null) {
      return false;
    }

    // Notifications without a group, or with GROUP_ALERT_ALL, never return true; the summary flag
    // alone tells summary from child.
    if (n.getGroup() != null && (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0 && n.getGroupAlertBehavior() == Notification.GROUP_ALERT_CHILDREN) {
      return true;
    } else if (n.getGroup() != null && (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0 && n.getGroupAlertBehavior() == Notification.GROUP_ALERT_SUMMARY) {
      // This is a child notification that should not make sound.
      return true;
    } else {
      return false;
    }
  }

  public static boolean isNotificationSuppressed(Notification notification) throws NoSuchMethodException {
    // Only API 30 and above are checked, and there the notification must be non-null; older
    // releases ignore it and return false.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
      Notification.BubbleMetadata bubbleMetadata = notification.getBubbleMetadata();
      // Notifications without bubble metadata are not suppressed.
      return bubbleMetadata != null && bubbleMetadata.isNotificationSuppressed();
    }
    return false;
  }
}
