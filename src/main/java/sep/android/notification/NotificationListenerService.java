package sep.android.notification;

import android.os.Build;

/**
 * Grant polyfill access to methods that are only present for certain android versions.
 */
public class NotificationListenerService {

  /**
   * Returns whether the ranked notification is suspended.
   *
   * @see android.service.notification.NotificationListenerService.Ranking#isSuspended()
   * @since API 28.
   */
  public static boolean isSuspended(android.service.notification.NotificationListenerService.Ranking ranking)
      throws NoSuchMethodException {
    // Ranking.isSuspended exists only from API 28; on older releases every notification is
    // reported as not suspended.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return ranking.isSuspended();
    }

    return false;
  }
}
