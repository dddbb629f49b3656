/*
 * Checks that RenteVikUtil.startService still gets the intent started when the context's
 * startService throws IllegalStateException.
 */
package rentevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenteVikUtilTest {

    /** From O a background start is refused; the service must then still start, in the foreground. */
    @Test
    public void backgroundStartFallsBackToForegroundStart() {
        Application application = RuntimeEnvironment.getApplication();
        // The started-service list is cleared first, so the next entry read at the end can only
        // come from this call.
        shadowOf(application).clearStartedServices();
        // The wrapper throws on startService and passes every other call to the application, so
        // any start recorded there came through another method.
        ContextWrapper background = new ContextWrapper(application) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service: app is in background");
            }
        };
        Intent intent = new Intent("com.samsung.accessory.beans.service.START_SERVICE").setPackage(application.getPackageName());

        RenteVikUtil.startService(background, intent);

        // The same intent must appear as started on the application, although the plain
        // startService path failed.
        assertEquals(intent, shadowOf(application).getNextStartedService());
    }
}
