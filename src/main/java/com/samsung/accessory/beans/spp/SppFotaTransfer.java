package com.samsung.accessory.beans.spp;

import android.os.Handler;
import android.util.Log;

import com.samsung.accessory.beans.utils.CRC16;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends a firmware binary to the earbuds one chunk of at most mtu bytes per call, each chunk with
 * its sequence number, and rewinds when the device asks for a retransmit.
 */
class SppFotaTransfer {
    private static final String TAG = "Beans_SppFotaTransfer";

    /**
     * Gets a message after each chunk written: arg1 = bytes sent, arg2 = binary size. The FOTA
     * copy sets it; it can't reach the transfer, which SppDataTransfer creates.
     */
    static volatile Handler sProgressHandler;

    private final SppConnector mConnector;
    private final InputStream mInput;
    private final byte[] mData;
    int mSentSize;
    int mBinsize;
    private int mSequence;
    private boolean mNeedRetransmit;
    private int mRetransmitSequence;
    private int mRetransmitPos;

    SppFotaTransfer(SppConnector connector, InputStream in, int sentSize, int mtu, int binSize, int seqNumber) {
        mConnector = connector;
        mInput = in;
        mSentSize = sentSize;
        mBinsize = binSize;
        mSequence = seqNumber;
        mData = new byte[Math.max(mtu, 0)];
    }

    /**
     * Returns false, having sent nothing, when the link is down, nothing is left, the file ends
     * early or the write fails.
     */
    boolean sendBinData() throws IOException {
        synchronized (this) {
            if (mNeedRetransmit) {
                // The stream is the FileInputStream that SppDataTransfer opened on the binary.
                ((FileInputStream) mInput).getChannel().position(mRetransmitPos);
                mSequence = mRetransmitSequence;
                mSentSize = mRetransmitPos;
                mNeedRetransmit = false;
            }
        }
        if (mConnector.getState() != 3) {
            return false;
        }
        int amount = mInput.read(mData, 0, Math.min(mData.length, mBinsize - mSentSize));
        if (amount <= 0) {
            return false;
        }

        // The code reveals no layout for 0xE4, so this is the framing BTFileTransferManager uses
        // for music data: EF 00 E4 FF <u16 LE length> <u32 LE sequence> <u16 LE CRC-16/CCITT of
        // the data> data EE, where the length counts itself, the sequence, the CRC and the data.
        int packetLength = 2 + 4 + 2 + amount;
        ByteBuffer buffer = ByteBuffer.allocate(4 + packetLength + 1);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(SppMessage.SOM);
        buffer.put((byte) 0);
        buffer.put(SppMessage.spp_fota_binary_data);
        buffer.put((byte) -1);
        buffer.putShort((short) packetLength);
        buffer.putInt(mSequence);
        buffer.putShort((short) CRC16.crc16_ccitt(mData, amount));
        buffer.put(mData, 0, amount);
        buffer.put(SppMessage.EOM);
        if (!mConnector.write(buffer.array())) {
            Log.e(TAG, "sendBinData() write failed at " + mSentSize);
            return false;
        }

        mSentSize += amount;
        mSequence++;
        Handler progress = sProgressHandler;
        if (progress != null) {
            progress.obtainMessage(0, mSentSize, mBinsize).sendToTarget();
        }
        return true;
    }

    /**
     * The next sendBinData() resends from sequence seqNum at byte binPos of the binary.
     */
    synchronized void send_FOTA_RETRANSMIT_REQ(int seqNum, int binPos) {
        Log.d(TAG, "send_FOTA_RETRANSMIT_REQ() seq " + seqNum + ", pos " + binPos);
        mRetransmitSequence = seqNum;
        mRetransmitPos = binPos;
        mNeedRetransmit = true;
    }
}
