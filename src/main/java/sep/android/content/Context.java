/*
 * Starts a foreground service through Context.startForegroundService and returns its
 * ComponentName; the NewApi lint warning is suppressed for that call.
 */
package sep.android.content;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;

public class Context {

    @SuppressLint("NewApi")
    public static ComponentName proxyStartForegroundService(android.content.Context context, Intent intent)
    {
        return context.startForegroundService(intent);
    }
}
