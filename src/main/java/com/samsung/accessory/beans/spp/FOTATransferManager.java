package com.samsung.accessory.beans.spp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.samsung.accessory.beans.service.MainService;
import com.samsung.accessory.beans.utils.Constants;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.activity.fota.FOTAMainManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Copies a downloaded firmware binary to the earbuds over the SPP link and reports the progress
 * and the device's result through FOTAMainManager.
 *
 * The code reveals the message ids but not their parameters; the session read here is: the phone
 * announces the binary with 0xE2 (its size, u32 LE); the device answers 0xE2 (byte 0: 0 = ready,
 * else a result code), asks for the data with 0xE3 (u16 LE MTU, u32 LE first sequence), asks for
 * resends with 0xE6 (u32 LE sequence, u32 LE position, as the music seek request) and ends with
 * 0xE5 (byte 0: the result code that FOTAMainManager maps for the screens).
 */
public class FOTATransferManager {
    private static final String TAG = "Beans_FOTATransferManager";
    /**
     * A result that FOTAMainManager reports as a failed copy; used when the phone ends the copy.
     */
    private static final int RESULT_COPY_FAILED = 2;

    private final MainService mService;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A chunk was written: arg1 bytes of arg2 sent.
            int progress = (int) (msg.arg1 * 100L / msg.arg2);
            if (mEnabled && progress != mProgress) {
                mProgress = progress;
                FOTAMainManager.getInstance().updateFOTACopyProcessResult(
                        Constants.ACTION_FOTA_PROGRESS_COPYING, progress);
            }
        }
    };
    private volatile boolean mEnabled = false;
    private volatile int mProgress = 0;
    private String mPath;
    private String mFileName;

    public FOTATransferManager(MainService service) {
        mService = service;
    }

    public boolean isFOTAEnable() {
        return mEnabled;
    }

    public int getLatestFOTAProgress() {
        return mProgress;
    }

    /**
     * Called on a binder thread, as the service's other senders are; the methods that change the
     * copy are synchronized.
     */
    public synchronized void fotaSend(String path, String fileName, int binarySize) {
        Log.d(TAG, "fotaSend() " + path + "/" + fileName + ", " + binarySize);
        mPath = path;
        mFileName = fileName;
        mProgress = 0;
        mEnabled = true;
        Util.setFOTAProcessIsRunning(true);
        SppFotaTransfer.sProgressHandler = mHandler;

        byte[] size = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(binarySize).array();
        SppDataTransfer transfer = mService.getSppDataTransfer();
        if (transfer == null || !transfer.send_SPP_Message(SppMessage.spp_fota_ready_ind, size)) {
            Log.e(TAG, "fotaSend(): no SPP link");
            finish(RESULT_COPY_FAILED);
        }
    }

    public synchronized void killFOTAProcess() {
        Log.d(TAG, "killFOTAProcess()");
        finish(RESULT_COPY_FAILED);
    }

    /**
     * Gets every message from the device; acts on the FOTA ones while a copy runs.
     */
    public synchronized void handleSPPMessage(SppMessage msg) {
        if (!mEnabled) {
            return;
        }
        SppDataTransfer transfer = mService.getSppDataTransfer();
        ByteBuffer params = ByteBuffer.wrap(msg.getParameters()).order(ByteOrder.LITTLE_ENDIAN);
        switch (msg.getMessageID()) {
            case SppMessage.spp_fota_ready_ind:
                Log.d(TAG, "spp_fota_ready_ind: " + params.get(0));
                if (params.get(0) != 0) {
                    finish(params.get(0));
                }
                break;
            case SppMessage.spp_fota_download_req:
                int mtu = params.getShort() & 0xFFFF;
                int sequence = params.getInt();
                Log.d(TAG, "spp_fota_download_req: mtu " + mtu + ", sequence " + sequence);
                if (transfer == null || !transfer.send_SPP_FOTA_DATA(mtu, mPath, mFileName, sequence)) {
                    finish(RESULT_COPY_FAILED);
                }
                break;
            case SppMessage.spp_fota_retransmit_req:
                int seqNum = params.getInt();
                int binPos = params.getInt();
                Log.d(TAG, "spp_fota_retransmit_req: sequence " + seqNum + ", position " + binPos);
                if (transfer != null) {
                    transfer.send_SPP_FOTA_RETRANSMIT_REQ(seqNum, binPos);
                }
                break;
            case SppMessage.spp_fota_result:
                Log.d(TAG, "spp_fota_result: " + params.get(0));
                finish(params.get(0));
                break;
            default:
                break;
        }
    }

    private void finish(int result) {
        Log.d(TAG, "finish() " + result);
        mEnabled = false;
        SppFotaTransfer.sProgressHandler = null;
        SppDataTransfer transfer = mService.getSppDataTransfer();
        if (transfer != null) {
            transfer.stopFOTAThread();
        }
        Util.setFOTAProcessIsRunning(false);
        FOTAMainManager.getInstance().updateFOTACopyProcessResult(
                Constants.ACTION_FOTA_PROGRESS_COPY_RESULT, result);
    }
}
