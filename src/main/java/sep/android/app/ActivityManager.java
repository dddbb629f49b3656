/*
 * Forwards a task removal by ID and flags to ActivityManager.semRemoveTask.
 */
package sep.android.app;

public class ActivityManager {

    public static boolean proxyRemoveTask(android.app.ActivityManager activityManager, int id, int flags){
        return activityManager.semRemoveTask(id, flags);
    }
}
