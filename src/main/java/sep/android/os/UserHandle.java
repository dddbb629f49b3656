package sep.android.os;

public class UserHandle {

    /**
     * Plain pass-through to the platform's user id of the calling process.
     */
    public static int myUserId() {
        return android.os.UserHandle.myUserId();
    }
}
