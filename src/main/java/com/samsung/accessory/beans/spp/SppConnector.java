package com.samsung.accessory.beans.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The SPP data channel to the earbuds: an RFCOMM client socket to the bonded device, opened and
 * read on a worker thread. Each state change reaches the handler as 4098 (arg1 = state, arg2 = -1
 * when a connect attempt failed, else 0) and each read as 4100 (arg1 = byte count, obj = a fresh
 * array).
 */
public class SppConnector {
    private static final String TAG = "Beans_SppConnector";
    /**
     * The Serial Port service class; the code names no other service for the earbuds.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    private static final int MESSAGE_STATE_CHANGE = 4098;
    private static final int MESSAGE_READ = 4100;

    /**
     * Address of the device of the current or last connection; callers compare it without a null
     * check.
     */
    public static String deviceID = "";

    private final Handler mHandler;
    private final Object mWriteLock = new Object();
    private int mState = STATE_NONE;
    private Worker mWorker;
    private BluetoothSocket mSocket;
    private OutputStream mOutStream;

    public SppConnector(Handler handler) {
        mHandler = handler;
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * Posts STATE_CONNECTING before it returns; the socket is opened delayMs later on a worker
     * thread, which then posts STATE_CONNECTED, or STATE_NONE with arg2 = -1 when that fails.
     */
    public synchronized void connect(BluetoothDevice device, int delayMs) {
        Log.d(TAG, "connect() " + device.getAddress() + ", delay " + delayMs);
        release();
        deviceID = device.getAddress();
        setState(STATE_CONNECTING, 0);
        mWorker = new Worker(device, delayMs);
        mWorker.start();
    }

    /**
     * Posts STATE_NONE only when the state really changes: the service recreates the connector
     * on a NONE, so a NONE from a stopped connector would loop.
     */
    public synchronized void stop() {
        Log.d(TAG, "stop()");
        release();
        if (mState != STATE_NONE) {
            setState(STATE_NONE, 0);
        }
    }

    /**
     * Writes are serialised; returns false when not connected, for null data or when the write
     * fails, which also ends the connection.
     */
    public boolean write(byte[] data) {
        Worker worker;
        OutputStream out;
        synchronized (this) {
            if (data == null || mState != STATE_CONNECTED) {
                return false;
            }
            worker = mWorker;
            out = mOutStream;
        }
        synchronized (mWriteLock) {
            try {
                out.write(data);
                out.flush();
                return true;
            } catch (IOException e) {
                Log.e(TAG, "write() failed", e);
            }
        }
        end(worker, 0);
        return false;
    }

    private void setState(int state, int reason) {
        Log.d(TAG, "setState() " + mState + " -> " + state + ", reason " + reason);
        mState = state;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, reason).sendToTarget();
    }

    /**
     * Drops the worker and closes its socket without posting; the worker then ends silently.
     */
    private void release() {
        if (mWorker != null && mWorker != Thread.currentThread()) {
            mWorker.interrupt();
        }
        mWorker = null;
        mOutStream = null;
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() failed", e);
            }
            mSocket = null;
        }
    }

    /**
     * Ends the connection of this worker, unless stop(), connect() or a failed write already did.
     */
    private synchronized void end(Worker worker, int reason) {
        if (worker == null || worker != mWorker) {
            return;
        }
        release();
        setState(STATE_NONE, reason);
    }

    private class Worker extends Thread {
        private final BluetoothDevice mDevice;
        private final int mDelayMs;

        Worker(BluetoothDevice device, int delayMs) {
            super("SppConnector");
            mDevice = device;
            mDelayMs = delayMs;
        }

        @Override
        public void run() {
            InputStream in;
            try {
                Thread.sleep(mDelayMs);
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    adapter.cancelDiscovery();
                }
                BluetoothSocket socket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                synchronized (SppConnector.this) {
                    if (mWorker != this) {
                        return;
                    }
                    mSocket = socket;
                }
                socket.connect();
                in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                synchronized (SppConnector.this) {
                    if (mWorker != this) {
                        return;
                    }
                    mOutStream = out;
                    setState(STATE_CONNECTED, 0);
                }
            } catch (InterruptedException e) {
                return;
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "connect failed", e);
                end(this, -1);
                return;
            }

            try {
                while (true) {
                    byte[] buffer = new byte[1024];
                    int bytes = in.read(buffer);
                    if (bytes < 0) {
                        break;
                    }
                    mHandler.obtainMessage(MESSAGE_READ, bytes, -1, buffer).sendToTarget();
                }
            } catch (IOException e) {
                Log.d(TAG, "read ended: " + e.getMessage());
            }
            end(this, 0);
        }
    }
}
