/*
 * Sends SPP frames to the accessory through an SppConnector and streams a FOTA binary on a
 * background thread. Each send_SPP_Message overload and send_SPP_RESP builds an SppMessage,
 * encodes it and hands it to sendMessage. For a request, sendMessage also posts the same message
 * to mHandler with a delay, and the handler sends it again if it knows that ID. send_SPP_FOTA_DATA
 * opens the binary and starts DownloadThreadWithoutAck, which writes chunks through
 * SppFotaTransfer until the file is done or stopFOTAThread clears the shared volatile flag.
 */
package com.samsung.accessory.beans.spp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.accessory.beans.utils.SLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SppDataTransfer {
    private static final String TAG = "Beans_SppDataTransfer";
    /**
     * Delay in milliseconds between sending a request and its scheduled resend.
     */
    public static final long SPP_MSG_TIMEOUT = 3000;
    private SppConnector mSppConnector = null;
    private final int MAX_COUNT = 4;
    private SppFotaTransfer mSppFotaTransfer;
    private int mSentSize = 0;
    private int mMtu = 0;
    private int mBinSize = 0;
    private int mBinSeqNumber = 0;
    private InputStream mInputForBin = null;
    /**
     * Written by send_SPP_FOTA_DATA and stopFOTAThread on the caller's thread and read by the
     * download thread after every chunk, hence volatile.
     */
    private volatile boolean mIsFOTAThreadRunning = false;
    /**
     * Static, so one resend count is shared by every SppDataTransfer instance rather than kept per
     * connection.
     */
    private static int retry_cnt_spp_sync_data_check_result = 0;

    /**
     * Runs the delayed resends that sendMessage posts. msg.what holds the message ID widened from
     * byte, e.g. 0xB9 becomes -71, and the byte case labels widen the same way, so they still
     * match. A resend goes back through sendMessage, which posts another delayed copy. For
     * spp_sync_data_check_result the first send sets the counter to 1, and resends at 3 s, 6 s and
     * 9 s take it to 4. At 12 s the check fails, so four sends go out and the counter returns to
     * 0. If the connector leaves state 3, sendMessage returns before rescheduling, which also ends
     * the chain.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SLog.d(TAG, "handleMessage() : " + msg.what);
            switch(msg.what) {
                case SppMessage.spp_general_rsp:
                    SLog.d(TAG, "retransfer spp_general_rsp");
                    SppDataTransfer.this.sendMessage((SppMessage)msg.obj);
                    break;
                case SppMessage.spp_sync_data_check_result:
                    SLog.d(TAG, " retransfer spp_sync_data_check_result :" + retry_cnt_spp_sync_data_check_result);
                    if (retry_cnt_spp_sync_data_check_result < MAX_COUNT) {
                        SppDataTransfer.this.sendMessage((SppMessage)msg.obj);
                    } else {
                        retry_cnt_spp_sync_data_check_result = 0;
                    }
                    break;
            }
        }
    };

    public SppDataTransfer(SppConnector connector) {
        mSppConnector = connector;
    }

    /**
     * Cancels every pending resend before stopping the connector, so no delayed message fires
     * after the connector reference is released.
     */
    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
        if (mSppConnector != null) {
            mSppConnector.stop();
        }
        mSppConnector = null;
    }

    /**
     * Only spp_sync_data_check_result is handled; any other ID is just logged. Removing the queued
     * resend and zeroing the counter means the next send of that ID starts a fresh run of four.
     */
    public void stopReSending(byte message_id) {
        Log.d(TAG, "stopReSending() " + message_id);
        switch (message_id) {
            case SppMessage.spp_sync_data_check_result:
                SLog.d(TAG, "remove Message : " + message_id);
                mHandler.removeMessages(SppMessage.spp_sync_data_check_result);
                retry_cnt_spp_sync_data_check_result = 0;
                break;
        }
    }

    /**
     * Returns false without sending or scheduling anything unless the connector reports state 3. A
     * request's resend is posted before the write, so it is queued even when write returns false.
     */
    private boolean sendMessage(SppMessage msg) {
        Log.d(TAG, "sendMessage() : " + Integer.toHexString((msg.getMessageID() & 0xFF)));

        // only send while the connector is in state 3 (connected)
        if (mSppConnector.getState() != 3) {
            return false;
        }

        if (msg.getMessageType() == SppMessage.TYPE_REQUEST) {
            switch (msg.getMessageID()) {
                case SppMessage.spp_sync_data_check_result:
                    retry_cnt_spp_sync_data_check_result++;
                    break;
            }

            Log.d(TAG, "re Send Message ID : " + msg.getMessageID());
            Message msgReSend = mHandler.obtainMessage(msg.getMessageID(), msg);
            mHandler.sendMessageDelayed(msgReSend, SPP_MSG_TIMEOUT);
        }

        if (msg.getByteBuffer() != null) {
            SLog.debugByteBuffer(msg.getByteBuffer(), msg.getByteBuffer().length, true);
        }

        boolean retVal = mSppConnector.write(msg.getByteBuffer());

        // Once written, the frame and parameters of a non-request are dropped; a request keeps
        // them for its resend.
        if (msg.getMessageType() != SppMessage.TYPE_REQUEST) {
            msg.clear();
        }

        return retVal;
    }

    /**
     * With no parameters the frame is five bytes: SOM, header, ID, length 0 and EOM.
     */
    public void send_SPP_Message(byte msg_id) {
        SppMessage msg = SppMessage.createReqMessage(msg_id, new byte[0]);
        msg.encodeToByteBuffer();

        boolean retVal = sendMessage(msg);
        Log.d(TAG, "send_SPP_Message result : " + retVal);
    }

    public void send_SPP_Message(byte msg_id, byte param) {
        byte[] param_array = {param};
        SppMessage msg = SppMessage.createReqMessage(msg_id, param_array);
        msg.encodeToByteBuffer();

        boolean retVal = sendMessage(msg);
        Log.d(TAG, "send_SPP_Message result: " + retVal);
    }

    public boolean send_SPP_Message(byte msg_id, byte[] param_array) {
        SppMessage msg = SppMessage.createReqMessage(msg_id, param_array);
        msg.encodeToByteBuffer();

        boolean retVal = sendMessage(msg);
        Log.d(TAG, "send_SPP_Message result: " + retVal);
        return retVal;
    }

    /**
     * The string goes out as UTF-16LE with the length field set to half its byte count; the send
     * result is discarded.
     */
    public void send_SPP_Message(byte msg_id, String param) {
        SppMessage msg = SppMessage.createReqMessage(msg_id, param);
        msg.encodeToByteBuffer();
        sendMessage(msg);
    }

    /**
     * Writes the bytes as given: no framing, no connection state check and no resend scheduling.
     */
    public void send_RAW_Message(byte[] array) {
        mSppConnector.write(array);
    }

    /**
     * Acknowledges a received message with a spp_general_rsp. Its parameters are the received ID
     * and a status, and its index echoes the received one. Example: expected_len 2 and 2 parameter
     * bytes gives MSG_SUCCESS (0x00), while 3 bytes gives MSG_FAIL (0x01). Being a response, it is
     * not rescheduled, and its buffers are cleared after the write.
     */
    public byte send_SPP_RESP(SppMessage msg, int expected_len) {
        byte param_value = SppMessage.MSG_FAIL;
        if (msg.getParametersLen() == expected_len) {
            param_value = SppMessage.MSG_SUCCESS;
        }
        byte[] param_array = {msg.getMessageID(), param_value};

        SppMessage respMsg = SppMessage.createRspMessage(SppMessage.spp_general_rsp, msg.getMessageIndex(), param_array);
        respMsg.encodeToByteBuffer();
        sendMessage(respMsg);
        return param_value;
    }

    /**
     * Returns true only when the file opens and available() reports a nonzero size, which is taken
     * as the binary length. mMtu and mBinSeqNumber are stored even when this fails. On a zero size
     * the stream is closed here; on an exception the trace is printed and false is returned.
     */
    public boolean send_SPP_FOTA_DATA(int mtu, String dir, String fileName, int seqNumber) {
        Log.d(TAG, "send_SPP_FOTA_DATA()");
        boolean isTransferReady = false;
        mMtu = mtu;
        mBinSeqNumber = seqNumber;

        if (dir != null && fileName != null) {
            try {
                Log.d(TAG, "file path: " + dir + " , file name: " + fileName);
                mInputForBin = new FileInputStream(dir + "/" + fileName);
                mBinSize = mInputForBin.available();

                Log.d(TAG, "FOTA binary size: " + mBinSize);

                if (mBinSize == 0) {
                    mInputForBin.close();
                    mInputForBin = null;
                } else {
                    isTransferReady = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (isTransferReady) {
            mIsFOTAThreadRunning = true;
            new DownloadThreadWithoutAck().start();
        }
        return isTransferReady;
    }

    public void send_SPP_FOTA_DATA_SENDING() {
        Log.d(TAG, "send_SPP_FOTA_DATA_SENDING()");

        try {
            mSppFotaTransfer.sendBinData();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void send_SPP_FOTA_RETRANSMIT_REQ(int seq_num, int bin_pos) {
        Log.d(TAG, "send_SPP_FOTA_RETRANSMIT_REQ : seq_num : " + seq_num + "_bin_pos : " + bin_pos);
        if (mSppFotaTransfer != null) {
            mSppFotaTransfer.send_FOTA_RETRANSMIT_REQ(seq_num, bin_pos);
        }
    }

    /**
     * Only clears the flag; the thread notices it after its current sendBinData call returns, then
     * resets the transfer state.
     */
    public void stopFOTAThread() {
        mIsFOTAThreadRunning = false;
    }

    /**
     * Reuses an existing transfer object if one is set. The loop stops when the sent size reaches
     * the binary size, a stop was requested, or sendBinData() returns false, and then resets the
     * shared state. An IOException also drops the transfer object, so a later thread builds a new
     * one.
     */
    class DownloadThreadWithoutAck extends Thread {
        @Override
        public void run() {
            try {
                if (mSppFotaTransfer == null) {
                    mSppFotaTransfer = new SppFotaTransfer(mSppConnector, mInputForBin, mSentSize, mMtu, mBinSize, mBinSeqNumber);
                }
                while(true) {
                    boolean returnValue = mSppFotaTransfer.sendBinData();
                    Log.d(TAG, "send complete, mSentSize = " + mSppFotaTransfer.mSentSize + " , mBinsize = " + mSppFotaTransfer.mBinsize
                            + " , returnValue : " + returnValue);
                    if (mSppFotaTransfer.mSentSize >= mSppFotaTransfer.mBinsize || !mIsFOTAThreadRunning || !returnValue) {
                        Log.d(TAG, "mSentSize : " + mSppFotaTransfer.mSentSize + " , mBinsize : " + mSppFotaTransfer.mBinsize);
                        Log.d(TAG, "reset : FOTA DATA");
                        mSentSize = 0;
                        mSppFotaTransfer = null;
                        mIsFOTAThreadRunning = false;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                mSppFotaTransfer = null;
            } finally {
                // Runs on every exit path, so the file stream is closed whether the loop finished
                // or threw.
                try {
                    if (mInputForBin != null) {
                        mInputForBin.close();
                        mInputForBin = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
