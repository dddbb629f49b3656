/*
 * Returns the current user ID from the sep UserHandle on SEP devices, and otherwise from
 * android.os.UserHandle.
 */
package braladex.android.os;

import braladex.BralaDexUtil;

public class UserHandle {
    public static int myUserId() {
        if (BralaDexUtil.isSEPDevice()) {
            return sep.android.os.UserHandle.myUserId();
        }

        return android.os.UserHandle.myUserId();
    }
}
