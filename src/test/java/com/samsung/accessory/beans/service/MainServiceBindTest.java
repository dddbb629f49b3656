/*
 * Binds MainService through the app's Context and checks that the binder handed to the connection
 * answers as IBTRemoteService. The class rule sets Robolectric's real-service binding for the
 * whole class, so bindService creates the service that the manifest names.
 */
package com.samsung.accessory.beans.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.accessory.beansmgr.HostStartTest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MainService bound as ApplicationClass binds it: the manifest resolves the action to the service,
 * which is created and hands out its IBTRemoteService binder.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceBindTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;
    /**
     * Set from the connection callback, which the anonymous class cannot do with a local variable;
     * it stays null until the main looper runs.
     */
    private IBinder mBinder;

    @Test
    public void bindsAndAnswersThroughItsInterface() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The action is the interface's full class name, and setPackage keeps resolution inside
        // this app.
        Intent intent = new Intent(IBTRemoteService.class.getName()).setPackage(context.getPackageName());
        context.bindService(intent, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                mBinder = service;
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_IMPORTANT | Context.BIND_AUTO_CREATE);
        // onServiceConnected is posted to the main looper; without this idle, mBinder would still
        // be null at the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(mBinder);
        IBTRemoteService service = IBTRemoteService.Stub.asInterface(mBinder);
        // No earbuds here: the service's SPP link is in state none.
        assertEquals(0, service.getSPPState());
    }
}
