package braladex.android.app;

import braladex.BralaDexUtil;

public class ActivityManager {

    /**
     * Removes a task, going through the SEP implementation on SEP devices.
     */
    public static boolean proxyRemoveTask(android.app.ActivityManager am, int taskId, int flags) {
        // Either branch returns the underlying result unchanged.
        if (BralaDexUtil.isSEPDevice()) {
            return sep.android.app.ActivityManager.proxyRemoveTask(am, taskId, flags);
        } else {
            return am.removeTask(taskId, flags);
        }
    }

}
