/*
 * Tests SppConnector against the shadow RFCOMM socket, with the test reading and writing the
 * peer's side. The connector's Handler runs on a HandlerThread and copies each message into a
 * blocking queue, and next takes them in order with a 5-second limit, so each test asserts the
 * exact sequence of what codes and arguments the connector posts.
 */
package com.samsung.accessory.beans.spp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The SPP link against Robolectric's RFCOMM socket, whose peer side the test plays. */
@RunWith(RobolectricTestRunner.class)
public class SppConnectorTest {

    private final BlockingQueue<Message> mMessages = new LinkedBlockingQueue<>();
    private final BluetoothDevice mDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
    private HandlerThread mThread;
    private SppConnector mConnector;

    @Before
    public void setUp() {
        mThread = new HandlerThread("service");
        mThread.start();
        mConnector = new SppConnector(new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy, since the looper recycles the original once handleMessage returns and
                // its fields would be cleared before the test reads them.
                mMessages.add(Message.obtain(msg));
            }
        });
    }

    @After
    public void tearDown() {
        mConnector.stop();
        mThread.quit();
    }

    /**
     * Fails on a 5-second timeout or on a what other than the expected one; returns the message
     * for checks on its arguments.
     */
    private Message next(int what) throws InterruptedException {
        Message msg = mMessages.poll(5, TimeUnit.SECONDS);
        assertNotNull("no message " + what, msg);
        assertEquals(what, msg.what);
        return msg;
    }

    /** Robolectric hands every device the same socket: this is the one the connector opens. */
    private BluetoothSocket socket() throws Exception {
        return mDevice.createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    /**
     * Runs a connect up to state 3 and returns the shadow of the socket the connector opened,
     * whose streams are the peer's ends; the two state messages it consumes are not seen by the
     * tests.
     */
    private ShadowBluetoothSocket connect() throws Exception {
        mConnector.connect(mDevice, 0);
        assertEquals(2, next(4098).arg1);
        assertEquals(3, next(4098).arg1);
        assertEquals("00:11:22:33:44:55", SppConnector.deviceID);
        return shadowOf(socket());
    }

    @Test
    public void frameSentByTheAppArrivesAtThePeer() throws Exception {
        ShadowBluetoothSocket peer = connect();

        new SppDataTransfer(mConnector).send_SPP_Message(SppMessage.spp_update_time_req, (byte) 1);

        byte[] frame = new byte[6];
        // readFully blocks until all six bytes the connector wrote have arrived.
        new DataInputStream(peer.getOutputStreamSink()).readFully(frame);
        assertArrayEquals(new byte[] {(byte) 0xEF, 0, (byte) 0xBA, 1, 1, (byte) 0xEE}, frame);
    }

    @Test
    public void bytesFromThePeerReachTheHandlerInAFreshArrayEach() throws Exception {
        ShadowBluetoothSocket peer = connect();

        peer.getInputStreamFeeder().write(new byte[] {(byte) 0xEF, 0x10, 0x62});
        // Waiting for the first message before writing the second keeps the two writes in separate
        // reads; the check on the first 3 bytes of first.obj holds only if the second read did not
        // overwrite that array.
        Message first = next(4100);
        peer.getInputStreamFeeder().write(new byte[] {0x01, 0x05, (byte) 0xEE});
        Message second = next(4100);

        assertEquals(3, first.arg1);
        assertArrayEquals(new byte[] {(byte) 0xEF, 0x10, 0x62}, Arrays.copyOf((byte[]) first.obj, 3));
        assertArrayEquals(new byte[] {0x01, 0x05, (byte) 0xEE}, Arrays.copyOf((byte[]) second.obj, second.arg1));
    }

    @Test
    public void failedConnectPostsNoneWithMinusOne() throws Exception {
        // Closing the shared socket in advance makes the connector's connect on it fail.
        socket().close();

        mConnector.connect(mDevice, 0);

        assertEquals(2, next(4098).arg1);
        Message failed = next(4098);
        assertEquals(0, failed.arg1);
        // arg2 is -1 here and 0 after a stop, which is how these tests tell the failure apart.
        assertEquals(-1, failed.arg2);
        assertEquals(0, mConnector.getState());
    }

    @Test
    public void stopTwicePostsOneNone() throws Exception {
        connect();

        mConnector.stop();
        mConnector.stop();

        Message none = next(4098);
        assertEquals(0, none.arg1);
        assertEquals(0, none.arg2);
        // The second stop posts nothing within 500 ms, and write reports false with no link.
        assertNull(mMessages.poll(500, TimeUnit.MILLISECONDS));
        assertEquals(false, mConnector.write(new byte[] {1}));
    }
}
