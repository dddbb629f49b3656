/*
 * Sends a queue of music files to a connected device over an SPP link, one file per session, and
 * keeps each file's state in the FileTransferState table. start() counts the queued rows and asks
 * the device to open a session, sending the file count and the total size. The device's replies
 * arrive in handleSPPMessage. Those replies drive sendNext(), which takes the next row, marks it
 * sending and sends a start request with the file's number, size and UTF-16LE name. Once a start
 * response supplies an MTU, the inner AsyncTask streams the file in sequenced, CRC-tagged chunks,
 * rewinds on seek requests and ends when the device reports completion; it then marks the row sent
 * and calls sendNext() again. cancel() and resumeLater() set the shared mIsCanceled flag, which
 * the notification handler, getPercent(), sendNext() and the open and start replies all check.
 */
package com.samsung.accessory.beans.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.samsung.accessory.beans.spp.SppMessage;
import com.samsung.accessory.beans.utils.CRC16;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.MusicTryAgainPopupActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.transfer.BTMusicTransferActivity;
import com.samsung.accessory.beansmgr.activity.music.transfer.MusicFileTransferDB;
import com.samsung.accessory.beansmgr.activity.music.transfer.WaitingListHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * Manager class for send files to Gear over BT
 *
 */
public class BTFileTransferManager extends FileTransferManager {

    public static final String ACTION_FILE_EXISTS =
        "com.samsung.accessory.beans.service.BTFileTransferManager.ACTION_FILE_EXISTS";
    /**
     * Message id that sendMessage(int) turns into a storage status request to the device.
     */
    public static final int REQUEST_DEVICE_STORAGE_DATA = 900;

    private static final String TAG = "Beans_" + BTFileTransferManager.class.getSimpleName();

    /**
     * Delay in milliseconds between refreshes of the progress notification by mNotiHandler.
     */
    private static final int PROGRESS_NOTI_UPDATE_INTERVAL = 1000;
    /**
     * Written right after SOM as the second byte of every raw frame this class builds.
     */
    private static final byte MESSAGE_INDEX = 0;
    /**
     * Fills the one-byte length slot of each raw frame; the real length follows as a separate
     * little-endian 16-bit value.
     */
    private static final byte MESSAGE_PARAMETER_LENGTH = -1;

    /**
     * Number of queued files read in start(); it is the denominator in getPercent() and supplies
     * the counts in the cancel notification text.
     */
    private int mTotalCount;
    /**
     * Set when the device rejects a file as duplicated; if it is still set when the queue runs
     * out, sendNext() sends an explicit session close with the complete reason.
     */
    private boolean mIsLastMusicSkiped;
    /**
     * Stop flag set by both cancel() and resumeLater() and cleared only by start(); later device
     * replies and queued handler messages check it.
     */
    private boolean mIsCanceled;

    /**
     * The same object as mService, cast so the SPP data transfer can be reached.
     */
    private MainService mMainService;

    // to update percent of progress notification
    private Handler mNotiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // if cancel() is already called, return
            if (mIsCanceled) {
                return;
            }

            // Refreshes the notification and then re-posts message 0 to itself, giving a
            // one-second loop that start() begins. setCancelState() and sendNext() remove pending
            // messages to end the loop. The mIsCanceled check covers a message that was already
            // being handled.
            showProceedingNotification(false);

            // send after delay again
            sendEmptyMessageDelayed(0, PROGRESS_NOTI_UPDATE_INTERVAL);
        }

    };

    /**
     * Task streaming the current file, or null between files; cancel(), resumeLater() and the
     * task's end callbacks clear it while holding the manager's lock.
     */
    private SendTrackAsyncTask mCurSendAsyncTask;

    /**
     * Constructor
     */
    BTFileTransferManager(Service service) {
        super(service);
        // Throws ClassCastException if the given service is not a MainService.
        mMainService = (MainService) service;

        // running flag left over from an earlier transfer
        if (Util.getBTFileTransferIsRunning() == true) {
            // since file transfer is not in progress anymore
            Util.setBTFileTransferIsRunning(false);

            // mTotalCount is still zero here. With no rows sent, this picks the "couldn't transfer
            // n tracks" text formatted with 0; with sent rows, it shows "sent of 0".
            showCancelNotification();
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "start");

        // Resets every per-run field so the same manager can start a new queue after an earlier
        // one finished or was canceled.
        mIsCanceled = false;
        mIsLastMusicSkiped = false;

        mSendingPosition = 0;
        mSendingFilepath = "";
        mCurSendAsyncTask = null;
        mTotalCount = getSendFilesTotalCount();

        // sending would not start
        if (mTotalCount == 0) {
            // mIsCanceled was just cleared, so cancel() runs in full. It marks rows failed, shows
            // the cancel notification, sends a close request to the device and broadcasts the
            // finish intents.
            cancel();
            return;
        }

        mSendFilesState = SAMusicTransferState.PREPAREING;

        // Stored through Util; isRunning() and the constructor read it back.
        Util.setBTFileTransferIsRunning(true);

        // Starts the one-second notification refresh loop.
        mNotiHandler.sendEmptyMessage(0);

        // Only receivers holding the signature permission receive this broadcast.
        mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action.SENDING_STARTED"),
                             "com.samsung.accessory.beansmgr.permission.SIGNATURE");

        // Session open payload of 12 little-endian bytes: a 4-byte file count, then the 8-byte sum
        // of all file sizes.
        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(mTotalCount);
        buffer.putLong(getTotalFileSize());

        // session open request
        mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.spp_ft_session_open_req, buffer.array());
    }

    @Override
    public synchronized void cancel() {
        Log.d(TAG, "cancel");

        if (mIsCanceled) {
            Log.d(TAG, "already canceled");

            return;
        }

        mIsCanceled = true;

        if (mCurSendAsyncTask != null) {
            mCurSendAsyncTask.cancel(false);
            mCurSendAsyncTask = null;
        }

        setCancelState();

        // The only step that resumeLater() does not repeat: it also clears the failed entries of
        // the waiting list.
        WaitingListHelper.deleteFailedData(mService);

        sendFinishBroadcast();
    }

    @Override
    protected synchronized void resumeLater() {
        Log.d(TAG, "resumeLater");

        if (mIsCanceled) {
            Log.d(TAG, "already canceled");

            return;
        }

        mIsCanceled = true;

        if (mCurSendAsyncTask != null) {
            mCurSendAsyncTask.cancel(false);
            mCurSendAsyncTask = null;
        }

        setCancelState();

        sendFinishBroadcast();
    }

    @Override
    public int getPercent() {
        if (mIsCanceled == true) {
            return 0;
        }

        synchronized(this) {
            int percent = getProcessedFileCount() * 100;

            if (mCurSendAsyncTask != null) {
                percent += mCurSendAsyncTask.getPercent();
            }

            percent = percent * 100 / (mTotalCount * 100);

            Log.d(TAG, "getPercent() : " + percent);

            return percent;
        }
    }

    @Override
    protected void sendMessage(int msgId) {
        Log.d(TAG, "sendMessage = " + msgId);

        if (msgId == REQUEST_DEVICE_STORAGE_DATA) {
            Log.d(TAG, "REQUEST_DEVICE_STORAGE_DATA");
            mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.spp_storage_status_req);
        } else if (msgId == MSG_SHOW_MUSIC_TRANSFER) {
            Intent intent = new Intent(mService, BTMusicTransferActivity.class);
            intent.putExtra("otg_mode", false);
            intent.putExtra("deep_link", true);
            MusicFwUiUtil.startActivity(mService, intent);
        }
    }

    @Override
    protected void sendMessage(int msgId, long size) {
    }

    @Override
    public void handleSPPMessage(SppMessage msg) {
        switch (msg.getMessageID()) {
        case SppMessage.spp_ft_session_open_res: // session open response
            Log.d(TAG, "spp_ft_session_open_res] result = " + msg.getParameters()[0]);

            if (mIsCanceled) {
                Log.d(TAG, "mIsCanceled");

                break;
            }

            // Success begins the first file. Failure logs the reason and cancels the whole queue.
            if (msg.getParameters()[0] == 0) { // SUCCESS
                sendNext();
            } else { // FAILURE
                printMsgReason(msg.getParameters()[1]);
                cancel();
            }
            break;

        case SppMessage.spp_ft_session_start_res: // session start response
            Log.d(TAG, "spp_ft_session_start_res] result = " + msg.getParameters()[0]);

            if (mIsCanceled) {
                Log.d(TAG, "mIsCanceled");

                break;
            }

            // Skips the result and reason bytes and reads the MTU as a little-endian 16-bit value
            // from bytes 2 and 3; the MTU sets the chunk size.
            if (msg.getParameters()[0] == 0) { // SUCCESS
                ByteBuffer buffer = ByteBuffer.wrap(msg.getParameters());
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                ((Buffer) buffer).position(2);
                short mtu = buffer.getShort();
                Log.d(TAG, "mtu = " + mtu);

                // The task takes the file length as an int and works on the row that sendNext()
                // recorded in mSendingPosition.
                mCurSendAsyncTask = new SendTrackAsyncTask(mtu, mSendingPosition,
                        mSendingFilepath, (int) getFileLength(mSendingFilepath));
                mCurSendAsyncTask.execute();

            } else { // FAILURE
                printMsgReason(msg.getParameters()[1]);

                // duplicated file counts as sent
                if (msg.getParameters()[1] == SppMessage.spp_ft_session_fail_reason_duplicated) {
                    mIsLastMusicSkiped = true;

                    // A duplicated file counts as sent, and the skip is remembered so the session
                    // is closed explicitly once the queue is done.
                    MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService, true);
                    db.execSQL(String.format(Locale.US,
                            "UPDATE %s SET state='sent' WHERE no=%d;",
                            "FileTransferState", mSendingPosition));
                    db.disconnect();
                } else {
                    // update failed
                    MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService, true);
                    db.execSQL(String.format(Locale.US,
                            "UPDATE %s SET state='failed' WHERE no=%d;",
                            "FileTransferState", mSendingPosition));
                    db.disconnect();
                }

                // Moves on in both cases, so one rejected file does not stop the rest of the
                // queue.
                sendNext();
            }
            break;

        case SppMessage.spp_ft_session_close_req: // session close request
            Log.d(TAG, "spp_ft_session_close_req");

            // Here byte 0 holds the reason.
            printMsgReason(msg.getParameters()[0]);

            // A close request with the canceled-by-user reason leaves local state alone; any other
            // reason cancels the whole transfer.
            if (msg.getParameters()[0] != SppMessage.spp_ft_session_fail_reason_canceled_by_user) {
                cancel();
            }
            break;

        case SppMessage.spp_ft_seek_req: // seek request
            // Payload is two little-endian ints, a chunk sequence number and a file offset. The
            // task rewinds to them on its next loop pass, and the request is ignored if no task is
            // running.
            ByteBuffer buffer = ByteBuffer.wrap(msg.getParameters());
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            int sequence = buffer.getInt();
            int position = buffer.getInt();

            Log.d(TAG, "spp_ft_seek_req] sequence = " + sequence + ", filePosition = " + position);

            if (mCurSendAsyncTask != null) {
                mCurSendAsyncTask.setRetransmit(sequence, position);
            }
            break;

        case SppMessage.spp_ft_session_progress: // session progress
            // Device-reported percent for the current file; getPercent() adds it to the
            // completed-file units.
            byte progress = msg.getParameters()[0];
            Log.d(TAG, "spp_ft_session_progress] progress = " + progress);

            if (mCurSendAsyncTask != null) {
                mCurSendAsyncTask.setPercent(progress);
            }
            break;

        case SppMessage.spp_ft_session_complete: // session complete
            Log.d(TAG, "spp_ft_session_complete");

            // Ends the task's send loop; its onPostExecute then marks the row sent and starts the
            // next file.
            if (mCurSendAsyncTask != null) {
                mCurSendAsyncTask.finish();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void showMusicTransfer() {
        Intent intent = new Intent(mService, BTMusicTransferActivity.class);
        intent.putExtra("otg_mode", false);
        MusicFwUiUtil.startActivity(mService, intent);
    }

    @Override
    public void onClickRetryPopup() {
        Intent intent = new Intent(mService, MusicTryAgainPopupActivity.class);
        intent.putExtra("otg_mode", false);
        MusicFwUiUtil.startActivity(mService, intent);
    }

    @Override
    public boolean isRunning() {
        // Reports the flag stored through Util, not this object's mIsCanceled.
        return Util.getBTFileTransferIsRunning();
    }

    /**
     * Adds up the sizes of every row's file, whatever its state; a missing file adds 0.
     */
    private long getTotalFileSize() {
        long totalSize = 0;

        MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService);
        Cursor c = db.rawQuery(String.format(Locale.US, "SELECT filename FROM %s;",
                "FileTransferState"), null);

        while (c.moveToNext()) {
            String filepath = c.getString(0);
            totalSize += getFileLength(filepath);
        }

        c.close();
        db.disconnect();

        return totalSize;
    }

    /**
     * Returns 0 for a path that does not exist, so a missing file counts as empty in the totals
     * and in the start request.
     */
    private long getFileLength(String path) {
        File file = new File(path);

        if (file.exists()) {
            return file.length();
        }

        return 0;
    }

    /**
     * Synchronized, and called after a successful open, after a failed start and after the task
     * ends. A negative next number means the queue is empty and the transfer is finished;
     * otherwise the next row is marked sending and its start request is sent.
     */
    private synchronized void sendNext() {
        Log.d(TAG, "sendNext");

        if (mIsCanceled) {
            Log.d(TAG, "canceled");

            return;
        }

        int no = getNextItemNo();

        if (no < 0) { // no next item
            // Stops the notification loop before the final notifications replace it.
            mNotiHandler.removeMessages(0);

            int failedCount = getFailedFileCount();
            int sentCount = getSentFileCount();

            // set send-file state
            mSendFilesState = SAMusicTransferState.COMPLETED;

            // since send is finished
            Util.setBTFileTransferIsRunning(false);

            updateDialog();

            mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action.SENDING_FINISHED"),
                    "com.samsung.accessory.beansmgr.permission.SIGNATURE");

            mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action_dialog_close"),
                    "com.samsung.accessory.beansmgr.permission.SIGNATURE");

            if (mIsLastMusicSkiped) {
                // Sent only after a duplicate skip; otherwise this path sends no close request.
                mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.spp_ft_session_close_req, new byte[] { SppMessage.spp_ft_session_fail_reason_complete });
            }

            // Any failed row produces a retry notification with the sent and failed counts instead
            // of the success messages.
            if (failedCount > 0) { // fail
                Log.d(TAG, "MSG_FTM_TRANSFER_COMPLETE_WITH_FAILURE");

                showRetryNotification(mService.getString(R.string.sending_failed),
                        mService.getString(R.string.n_successful_n_failed, sentCount, failedCount));

            } else { // success

                Log.d(TAG, "MSG_FTM_TRANSFER_COMPLETE");

                closeSendingNotification();

                // Picks the singular or plural strings; for 3 sent files, the plural forms are
                // formatted with 3.
                if (sentCount == 1) {
                    showToast(mService.getString(R.string.music_1_track_added_to_str,
                            mService.getString(R.string.Gear_IconX_ABB)));

                    showNoActionNotification(mService.getString(R.string.transfer_tracks_to_gear),
                            mService.getString(R.string.music_transfer_1_track_transferred));
                } else {
                    showToast(String.format(Locale.US, mService.getString(R.string.music_n_tracks_added_to_str),
                            sentCount, mService.getString(R.string.Gear_IconX_ABB)));

                    showNoActionNotification(mService.getString(R.string.transfer_tracks_to_gear),
                            String.format(Locale.US, mService.getString(R.string.music_n_tracks_transferred), sentCount));
                }

                // Two GsimLoggerUtil events; the second carries the sent count as its extra.
                new GsimLoggerUtil.Builder("MT25G").
                        buildAndSend();

                new GsimLoggerUtil.Builder("MT28G").
                        setExtra(Integer.toString(sentCount)).
                        buildAndSend();
            }
        } else { // there is a next item
            Log.d(TAG, "spp_ft_session_start_req");

            MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService, true);
            db.execSQL(String.format(Locale.US,
                    "UPDATE %s SET state='sending' WHERE no=%d;",
                    "FileTransferState", no));
            db.disconnect();

            // Records the current row so the start response, the task and its completion all
            // update the same row.
            mSendingPosition = no;
            mSendingFilepath = getFilepathByNo(mSendingPosition);
            mSendFilesState = SAMusicTransferState.SENDING;

            updateDialog();
            showSendingNotification(false);

            byte[] bytes = getByteFileName(mSendingFilepath);
            // Frame bytes: SOM, index, id, length slot, 2-byte length, 4-byte number, 4-byte size,
            // 2-byte name length, the name, then EOM. A 10-byte name gives 27 bytes.
            int rawMessageLength = 1 + 1 + 1 + 1 + 2 + 4 + 4 + 2 + bytes.length + 1;

            ByteBuffer buffer = ByteBuffer.allocate(rawMessageLength);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            // raw message part
            buffer.put(SppMessage.SOM);
            buffer.put(MESSAGE_INDEX);
            buffer.put(SppMessage.spp_ft_session_start_req);
            buffer.put(MESSAGE_PARAMETER_LENGTH);
            // Stores the total minus 5; for the 27-byte example this is 22.
            buffer.putShort((short) (rawMessageLength - 5));

            // spp packet part
            buffer.putInt(mSendingPosition); // file number
            buffer.putInt((int) getFileLength(mSendingFilepath)); // file size
            // The name length is given in bytes, not in characters.
            buffer.putShort((short) bytes.length);
            buffer.put(bytes);
            buffer.put(SppMessage.EOM);

            mMainService.getSppDataTransfer().send_RAW_Message(buffer.array());
        }
    }

    /**
     * Shared by cancel() and resumeLater(). It stops the notification loop and marks every row not
     * yet sent as failed, including the one being sent. It then sets the CANCELED state, clears
     * the running flag, shows the cancel notification and tells the device to close with the
     * user-cancel reason.
     */
    private void setCancelState() {
        mNotiHandler.removeMessages(0);

        MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService, true);
        db.execSQL(String.format(Locale.US,
                "UPDATE %s SET state='failed' WHERE state!='sent';",
                "FileTransferState"));
        db.disconnect();

        mSendFilesState = SAMusicTransferState.CANCELED;

        Util.setBTFileTransferIsRunning(false);

        showCancelNotification();

        mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.spp_ft_session_close_req,
                new byte[]{SppMessage.spp_ft_session_fail_reason_canceled_by_user});
    }

    private void sendFinishBroadcast() {
        // Updates the dialog before the canceled, finished and close broadcasts go out.
        updateDialog();
        mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action_dialog_canceled"),
                "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action.SENDING_FINISHED"),
                "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action_dialog_close"),
                "com.samsung.accessory.beansmgr.permission.SIGNATURE");
    }

    /**
     * With nothing sent, the text depends on whether one or several tracks were queued. Otherwise
     * it shows "sent of total"; for example, 2 of 5 formats 2 and 5.
     */
    private void showCancelNotification() {
        String title = mService.getString(R.string.transfer_tracks_to_gear);

        int sentCount = getSentFileCount();
        String text = null;
        if (sentCount == 0) {
            if (mTotalCount == 1) {
                text = mService.getString(R.string.music_couldnt_transfer_1_track);
            } else {
                text = String.format(Locale.US, mService.getString(R.string.music_couldnt_transfer_n_tracks), mTotalCount);
            }
        } else {
            text = String.format(Locale.US, mService.getString(R.string.music_tracks_transferred), sentCount, mTotalCount);
        }

        showCancelNotification(title, text);
    }

    /**
     * Only the file name is sent, without its directory. UTF-16LE is a charset every Java platform
     * must support, so the fallback to the full path in the default charset is not expected to
     * run.
     */
    private byte[] getByteFileName(String filepath_) {
        File f = new File(filepath_);
        try {
            return f.getName().getBytes("UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return filepath_.getBytes();
        }
    }

    private void checkFileExists() {
        Log.d(TAG, "checkFileExists");

        // Builds a check-exists frame for the next queued file and sends nothing when the queue is
        // empty. The frame is 7 bytes plus the name's bytes, and its length field holds the total
        // minus 5.
        int no = getNextItemNo();

        if (no >= 0) {
            String path = getFilepathByNo(no);
            byte[] bytes = getByteFileName(path);
            int rawMessageLength = 1 + 1 + 1 + 1 + 2 + bytes.length + 1;
            ByteBuffer buffer = ByteBuffer.allocate(rawMessageLength);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            // raw message part
            buffer.put(SppMessage.SOM);
            buffer.put(MESSAGE_INDEX);
            buffer.put(SppMessage.spp_ft_check_exists_req);
            buffer.put(MESSAGE_PARAMETER_LENGTH);
            buffer.putShort((short) (rawMessageLength - 5));

            // spp packet part
            buffer.put(bytes);
            buffer.put(SppMessage.EOM);

            mMainService.getSppDataTransfer().send_RAW_Message(buffer.array());
        }
    }

    private void showToast(final String text) {
        // Posts to the main looper so the toast shows no matter which thread sendNext() runs on.
        new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(mService, text, Toast.LENGTH_SHORT).show();
            }

        }.sendEmptyMessage(0);
    }

    /**
     * Logs only; an unrecognized reason logs nothing.
     */
    private void printMsgReason(byte reason) {
        if (reason == SppMessage.spp_ft_session_fail_reason_complete) {
            Log.d(TAG, "complete");
        } else if (reason == SppMessage.spp_ft_session_fail_reason_not_enough_space) {
            Log.d(TAG, "not enough space");
        } else if (reason == SppMessage.spp_ft_session_fail_reason_connection_lost) {
            Log.d(TAG, "connection lost");
        } else if (reason == SppMessage.spp_ft_session_fail_reason_connection_timeout) {
            Log.d(TAG, "connection timeout");
        } else if (reason == SppMessage.spp_ft_session_fail_reason_canceled_by_user) {
            Log.d(TAG, "canceled by user");
        } else if (reason == SppMessage.spp_ft_session_fail_reason_internal_error) {
            Log.d(TAG, "internal error");
        } else if (reason == SppMessage.spp_ft_session_fail_reason_duplicated) {
            Log.d(TAG, "duplicated");
        }
    }

    /**
     * Streams one file to the device on a background thread and reports its outcome as one of the
     * result codes below.
     */
    private class SendTrackAsyncTask extends AsyncTask<Void, Void, Integer> {

        private static final int RESULT_NORMAL = 0;
        private static final int RESULT_ASYNC_TASK_CANCELLED = 1;
        private static final int RESULT_IO_EXCEPTION = 2;

        /**
         * File offset of the next chunk; a seek request resets it.
         */
        private int mSentLength;
        /**
         * Written by the SPP handler and read by getPercent(); it holds the device's figure, not a
         * local byte count.
         */
        private int mPercent;

        private int mFileNumber;
        private int mFileLength;

        private int mMTU;
        private String mFilepath;

        /**
         * Sequence number of the next chunk. It starts at 0, goes up by one per chunk and is set
         * back by a seek request.
         */
        private int mCurrentSequence;
        private int mRetransmitSequence;
        private int mRetransmitPos;
        /**
         * Set under the task's lock by setRetransmit() and cleared by the send loop inside the
         * same lock.
         */
        private boolean mNeedRetransmit;

        /**
         * Set only by the device's complete message. The loop keeps running after the last chunk,
         * so a late seek request can still rewind it.
         */
        private boolean mFinished;

        /**
         * Reusable chunk buffer sized to the device's MTU.
         */
        private byte[] mData;

        public SendTrackAsyncTask(int mtu, int filenum, String filepath, int filelength) {
            mMTU = mtu;
            mFileNumber = filenum;
            mFilepath = filepath;
            mFileLength = filelength;

            mData = new byte[mMTU];
        }

        /**
         * Synchronized with the loop's rewind block, so the sequence and the offset are always
         * taken together.
         */
        public synchronized void setRetransmit(int sequence, int pos) {
            mRetransmitSequence = sequence;
            mRetransmitPos = pos;
            mNeedRetransmit = true;
        }

        public void finish() {
            mFinished = true;
        }

        public void setPercent(int percent) {
            mPercent = percent;
        }

        public int getPercent() {
            return mPercent;
        }

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "onPreExecute(): mFileNumber = " + mFileNumber + ", mFilepath = " +
                    mFilepath + ", mFileLength = " + mFileLength);

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... paramArrays) {
            Log.d(TAG, "SendTrackAsyncTask(): doInBackground(): ");

            InputStream fis = null;

            try {
                fis = new FileInputStream(new File(mFilepath));

                while (!mFinished) {

                    if (isCancelled()) {
                        return RESULT_ASYNC_TASK_CANCELLED;
                    }

                    synchronized(this) {
                        // Rewinds by reopening the file and skipping to the requested offset.
                        // Example: with an MTU of 512, a seek to sequence 3 at offset 1536 resends
                        // bytes 1536 to 2047 as sequence 3.
                        if (mNeedRetransmit) {
                            mCurrentSequence = mRetransmitSequence;
                            mSentLength = mRetransmitPos;

                            fis.close();
                            fis = new FileInputStream(new File(mFilepath));

                            fis.skip(mSentLength);
                            mNeedRetransmit = false;
                        }
                    }

                    if (mSentLength < mFileLength) {
                        // Each chunk is the MTU or whatever remains; a 1200-byte file with an MTU
                        // of 512 goes as 512, 512 and 176 bytes, sequences 0 to 2.
                        int amount = Math.min(mMTU, mFileLength - mSentLength);

                        int payloadLength = 4 + 2 + amount; // sequence, crc, data
                        int packetLength = 2 + payloadLength;
                        // The frame totals 13 bytes plus the chunk, and its length field holds 8
                        // plus the chunk; a 512-byte chunk gives 525 and 520.
                        int rawMessageLength = 1 + 4 + packetLength;

                        ByteBuffer buffer = ByteBuffer.allocate(rawMessageLength);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);

                        // raw message part
                        buffer.put(SppMessage.SOM);
                        buffer.put(MESSAGE_INDEX);
                        buffer.put(SppMessage.spp_ft_session_data);
                        buffer.put(MESSAGE_PARAMETER_LENGTH);
                        buffer.putShort((short) packetLength);

                        // spp packet part
                        buffer.putInt(mCurrentSequence);
                        fis.read(mData, 0, amount);
                        // The CRC covers only this chunk's data bytes.
                        buffer.putShort((short) CRC16.crc16_ccitt(mData, amount));
                        buffer.put(mData, 0, amount);
                        buffer.put(SppMessage.EOM);
                        mMainService.getSppDataTransfer().send_RAW_Message(buffer.array());
                        // Offset and sequence move forward only after the frame is handed to the
                        // SPP sender.
                        mSentLength = mSentLength + amount;
                        mCurrentSequence = mCurrentSequence + 1;
                    }
                }

                fis.close();
            } catch (Exception e) {
                e.printStackTrace();

                // Cancelling the task means AsyncTask delivers the result to onCancelled rather
                // than onPostExecute; there the IO code marks the row failed.
                cancel(false);
                return RESULT_IO_EXCEPTION;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return RESULT_NORMAL;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.d(TAG, "onPostExecute(): result = " + result);

            if (result == RESULT_NORMAL) {
                Log.d(TAG, "RESULT_NORMAL");

                synchronized(BTFileTransferManager.this) {

                    mCurSendAsyncTask = null;

                    // update state of db
                    MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService, true);
                    db.execSQL(String.format(Locale.US, "UPDATE %s SET state='sent' WHERE no=%d;",
                            "FileTransferState", mSendingPosition));
                    db.disconnect();
                }

                mSendFilesState = SAMusicTransferState.SENT;
                updateDialog();

                showSendingNotification(false);
                sendNext();

                // Keeps a local estimate of the device's free storage without asking the device
                // again.
                long availSize = Util.getLastStorageAvailSize(mMainService) - mFileLength;
                Util.setLastStorageAvailSize(mMainService, availSize);

                mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action_dialog_update"),
                        "com.samsung.accessory.beansmgr.permission.SIGNATURE");
            } else {
                // Sends any other result down the same path as a cancelled task.
                onCancelled(result);
            }
        }

        @Override
        protected void onCancelled(Integer result) {
            Log.d(TAG, "onCancelled(): ");

            if (result != null) {
                switch (result) {
                case RESULT_ASYNC_TASK_CANCELLED:
                    Log.d(TAG, "RESULT_ASYNC_TASK_CANCELLED");
                    break;

                case RESULT_IO_EXCEPTION:
                    Log.d(TAG, "RESULT_IO_EXCEPTION");

                    synchronized(BTFileTransferManager.this) {
                        mCurSendAsyncTask = null;

                        // update state of db
                        MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService, true);
                        db.execSQL(String.format(Locale.US, "UPDATE %s SET state='failed' WHERE no=%d;",
                                "FileTransferState", mSendingPosition));
                        db.disconnect();
                    }

                    sendNext();
                    break;
                default:
                    break;
                }
            }
        }

    }

}
