/*
 * Startup activity that polls every 20 ms on the main thread until ApplicationClass reports a
 * remote service. It then hands its own launch intent to MainTabActivity and finishes. There is no
 * limit on the number of retries.
 */
package com.samsung.accessory.beansmgr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.samsung.accessory.beansmgr.ApplicationClass;

public class LaunchActivity extends Activity {
    private static final long RETRY_MILLIS = 20;
    private static final String TAG = "Beans_LaunchActivity";

    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        startMainActivity();
    }

    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    private void startMainActivity() {
        if (ApplicationClass.getRemoteService() != null) {
            Log.d(TAG, "startMainActivity() : start MainTabActivity");
            Intent i = getIntent();
            // Reusing the launch intent keeps its action and extras; only the target class is
            // changed.
            i.setClass(this, MainTabActivity.class);
            startActivity(i);
            // Finishing removes this activity from the back stack, so Back from the main screen
            // does not return here.
            finish();
            return;
        }
        Log.d(TAG, "startMainActivity() : waiting...");
        // Each wait schedules one more attempt rather than blocking, so the UI thread stays free
        // while the service binds.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LaunchActivity.this.startMainActivity();
            }
        }, RETRY_MILLIS);
    }
}
