/*
 * Checks that calls made through the callback interface's Proxy are written into a Parcel, carried
 * over a Binder and read back by a Stub subclass that records them. A list collects each call as
 * one string in arrival order, and getKeyString checks that a return value comes back through the
 * reply Parcel.
 */
package com.samsung.accessory.beans.service;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IBTRemoteServiceCallBackTest {

    /** The service calls the screens back through a Proxy; the Stub must read what the Proxy wrote. */
    @Test
    public void callsCrossTheBinderInOrder() throws RemoteException {
        final List<String> calls = new ArrayList<>();
        // Each override turns its arguments into one list entry, so the final toString pins both
        // the order of the calls and the values each one received.
        final IBTRemoteServiceCallBack.Stub stub = new IBTRemoteServiceCallBack.Stub() {
            public void handleServiceCommand(int srcId, int type, int payloadLen) {
                calls.add("command " + srcId + " " + type + " " + payloadLen);
            }
            public String getKeyString() {
                return "key";
            }
            public void sppStatusChange(int status) {
                calls.add("spp " + status);
            }
            public void profileConnectionFail() {
                calls.add("profile");
            }
        };
        // A binder with no local interface, as one from another process: asInterface gives the Proxy.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwarding to stub.transact makes the Stub decode the transaction code and the
                // Parcel that the Proxy wrote, as it would for a call from another process.
                return stub.transact(code, data, reply, flags);
            }
        };
        IBTRemoteServiceCallBack proxy = IBTRemoteServiceCallBack.Stub.asInterface(remote);

        proxy.handleServiceCommand(0xA004, 7, 12);
        proxy.sppStatusChange(-1);
        proxy.profileConnectionFail();

        assertEquals("key", proxy.getKeyString());
        // 0xA004 is 40964 in decimal, which is how the string concatenation printed srcId.
        assertEquals("[command 40964 7 12, spp -1, profile]", calls.toString());
    }
}
