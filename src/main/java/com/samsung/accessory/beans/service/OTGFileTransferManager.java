/*
 * Copies each queued music track from phone storage onto two attached USB volumes at once,
 * stepping through the queue with a handler state machine. start posts a start message that leads
 * to a next message; each next picks an item, marks its row 'sending' in the FileTransferState
 * table and runs one SendTrackAsyncTask. The task's result comes back as a sent or failed message,
 * which posts next again until no item is left and a completion message shows the summary. A USB
 * disconnect, cancel or resume-later message clears pending messages, cancels the running task and
 * marks every unsent row failed. The current task reference is changed under the manager's lock,
 * which getPercent also takes.
 */
package com.samsung.accessory.beans.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.samsung.accessory.beans.spp.SppMessage;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.transfer.MusicFileTransferDB;
import com.samsung.accessory.beansmgr.activity.music.transfer.WaitingListHelper;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * start, cancel and resumeLater only post messages to mEventHandler, so every transfer state
 * change runs in order on that handler's thread.
 */
public class OTGFileTransferManager extends FileTransferManager {
    public static final String TAG = "Beans_OTGFileTransferManager";
    /**
     * Task copying the current track, or null when none runs; the sent and failed handlers use
     * null to ignore results arriving after a teardown, and getPercent adds partial progress only
     * while it is set.
     */
    private SendTrackAsyncTask mCurSendAsyncTask;

    /**
     * Created without a looper argument, so the handler binds to the looper of the thread that
     * constructs the manager and processes every transfer message there one at a time.
     */
    private Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FTM_TRANSFER_START:
                    Log.d(TAG, "MSG_FTM_TRANSFER_START");
                    // Clears the previous run's current item before any track is chosen.
                    mSendingPosition = 0;
                    mSendingFilepath = "";
                    mCurSendAsyncTask = null;
                    mSendFilesState = SAMusicTransferState.PREPAREING;
                    showSendingNotification(true);
                    mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action.SENDING_STARTED"),
                            "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                    // The first item is picked 100 ms later, after the started notification and
                    // broadcast have gone out.
                    OTGFileTransferManager.this.sendMessage(MSG_FTM_TRANSFER_NEXT, 100L);
                    break;

                case MSG_FTM_TRANSFER_NEXT:
                    Log.d(TAG, "MSG_FTM_TRANSFER_NEXT");
                    // Checked before each track so an unplugged device ends the queue through the
                    // disconnect teardown instead of starting another copy.
                    if (!((MainService) mService).isOTGConnected()) {
                        OTGFileTransferManager.this.sendMessage(MSG_FTM_TRANSFER_OTG_DISCONNECTED);
                        break;
                    }

                    int next = getNextItemNo();
                    // A negative item number means no queued item remains; the run ends with the
                    // failure summary if any row was marked failed, otherwise with the plain
                    // completion.
                    if (next < 0) {
                        if (getFailedFileCount() > 0) {
                            OTGFileTransferManager.this.sendMessage(MSG_FTM_TRANSFER_COMPLETE_WITH_FAILURE);
                        } else {
                            OTGFileTransferManager.this.sendMessage(MSG_FTM_TRANSFER_COMPLETE);
                        }
                        break;
                    }

                    // This lock is shared with getPercent, so the row update, the current item
                    // fields and the new task are set together without getPercent seeing them half
                    // changed.
                    synchronized (OTGFileTransferManager.this) {
                        MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService, true);
                        db.execSQL(String.format(Locale.US, "UPDATE %s SET state='sending' WHERE no=%d;", "FileTransferState", next));
                        db.disconnect();

                        mSendingPosition = next;
                        mSendingFilepath = getFilepathByNo(mSendingPosition);
                        mSendFilesState = SAMusicTransferState.SENDING;
                        // The task reports back through this manager's sendMessage, which posts
                        // sent or failed onto this handler.
                        mCurSendAsyncTask = new SendTrackAsyncTask(mService, mSendingPosition, mSendingFilepath, OTGFileTransferManager.this);
                        mCurSendAsyncTask.execute();
                    }

                    updateDialog();
                    showSendingNotification(false);
                    break;

                case MSG_FTM_TRANSFER_SENT:
                    Log.d(TAG, "MSG_FTM_TRANSFER_SENT");
                    // A result that arrives after a disconnect or cancel teardown is ignored.
                    if (mCurSendAsyncTask == null) {
                        break;
                    }
                    synchronized (OTGFileTransferManager.this) {
                        MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService, true);
                        // mSendingPosition still names the item this task copied, because only the
                        // next step changes it and next is posted after this update.
                        db.execSQL(String.format(Locale.US, "UPDATE %s SET state='sent' WHERE no=%d;", "FileTransferState", mSendingPosition));
                        db.disconnect();

                        mCurSendAsyncTask = null;
                        // Clearing the task before posting next means getPercent stops adding
                        // partial progress for this track.
                        mSendFilesState = SAMusicTransferState.SENT;
                    }

                    updateDialog();
                    showSendingNotification(false);
                    OTGFileTransferManager.this.sendMessage(MSG_FTM_TRANSFER_NEXT);
                    break;

                case MSG_FTM_TRANSFER_FAILED:
                    Log.d(TAG, "MSG_FTM_TRANSFER_FAILED");
                    // A result that arrives after a disconnect or cancel teardown is ignored.
                    if (mCurSendAsyncTask == null) {
                        break;
                    }
                    synchronized (OTGFileTransferManager.this) {
                        MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService, true);
                        db.execSQL(String.format(Locale.US, "UPDATE %s SET state='failed' WHERE no=%d;", "FileTransferState", mSendingPosition));
                        db.disconnect();

                        mCurSendAsyncTask = null;
                    }

                    // The connection is rechecked so a failure while unplugged goes to the
                    // disconnect teardown rather than on to the next track; mSendFilesState is
                    // left unchanged here.
                    if (!((MainService) mService).isOTGConnected()) {
                        OTGFileTransferManager.this.sendMessage(MSG_FTM_TRANSFER_OTG_DISCONNECTED);
                    } else {
                        OTGFileTransferManager.this.sendMessage(MSG_FTM_TRANSFER_NEXT);
                    }
                    break;

                case MSG_FTM_TRANSFER_COMPLETE:
                    Log.d(TAG, "MSG_FTM_TRANSFER_COMPLETE");
                    mSendFilesState = SAMusicTransferState.COMPLETED;
                    updateDialog();

                    // One track uses the singular text; any other count, e.g. 3, fills the plural
                    // string's placeholder.
                    int sentFileCount = getSentFileCount();
                    String title = mService.getString(R.string.transfer_tracks_to_gear);
                    String body;
                    if (sentFileCount == 1) {
                        body = mService.getString(R.string.music_transfer_1_track_transferred);
                    } else {
                        body = String.format(Locale.US, mService.getString(R.string.music_n_tracks_transferred), sentFileCount);
                    }
                    showCompleteNotification(title, body);
                    mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action.SENDING_FINISHED"),
                            "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                    mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action_dialog_close"),
                            "com.samsung.accessory.beansmgr.permission.SIGNATURE");

                    // Toast
                    if (sentFileCount == 1) {
                        MusicFwUiUtil.showToastLong(mService, mService.getString(
                                R.string.music_1_track_added_to_str,
                                mService.getString(R.string.Gear_IconX_ABB)));
                    } else {
                        MusicFwUiUtil.showToastLong(mService, String.format(Locale.US,
                                mService.getString(R.string.music_n_tracks_added_to_str),
                                sentFileCount,
                                mService.getString(R.string.Gear_IconX_ABB)));
                    }

                    // Reports the number of sent tracks as the extra of an MT29G log event.
                    new GsimLoggerUtil.Builder("MT29G").setExtra(Integer.toString(sentFileCount)).buildAndSend();
                    break;

                case MSG_FTM_TRANSFER_COMPLETE_WITH_FAILURE:
                    Log.d(TAG, "MSG_FTM_TRANSFER_COMPLETE_WITH_FAILURE");
                    mSendFilesState = SAMusicTransferState.COMPLETED;
                    updateDialog();

                    // Both counts are read after the last row was settled, e.g. 4 sent and 1
                    // failed fill the two placeholders as "4" and "1".
                    int failedFileCount = getFailedFileCount();
                    sentFileCount = getSentFileCount();
                    String title2 = mService.getString(R.string.sending_failed);
                    String body2 = mService.getString(R.string.n_successful_n_failed,
                            String.format(Locale.US, "%d", sentFileCount),
                            String.format(Locale.US, "%d", failedFileCount));
                    showRetryNotification(title2, body2);
                    mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action.SENDING_FINISHED"),
                            "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                    mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action_dialog_close"),
                            "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                    break;

                case MSG_FTM_TRANSFER_OTG_DISCONNECTED:
                    Log.d(TAG, "MSG_FTM_TRANSFER_OTG_DISCONNECTED");
                    // Drops queued messages such as a pending next, so no further track starts
                    // after the disconnect.
                    mEventHandler.removeCallbacksAndMessages(null);
                    if (mCurSendAsyncTask != null) {
                        // cancel(false) does not interrupt the worker; the copy loop checks
                        // isCancelled and stops at its next buffer, and its cancelled result posts
                        // nothing.
                        mCurSendAsyncTask.cancel(false);
                    }

                    synchronized (OTGFileTransferManager.this) {
                        MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService, true);
                        // Every row not yet sent, including queued rows never started, becomes
                        // failed, so the failed count covers the whole unsent rest of the queue.
                        db.execSQL(String.format(Locale.US, "UPDATE %s SET state='failed' WHERE state!='sent';", "FileTransferState"));
                        db.disconnect();

                        // With the task nulled, a late sent or failed message from it hits the
                        // null check and is ignored.
                        mCurSendAsyncTask = null;
                        mSendFilesState = SAMusicTransferState.FAILED;
                    }

                    updateDialog();

                    int failedCount = getFailedFileCount();
                    int totalCount = getSendFilesTotalCount();
                    String rewriteBody;
                    String rewriteTitle = mService.getString(R.string.music_transfer_tracks_to_gear);
                    // For more than one failure, e.g. 2 of 5, the plural string gets the failed
                    // count and the total.
                    if (failedCount == 1) {
                        rewriteBody = mService.getString(R.string.music_couldnt_transfer_1_track);
                    } else {
                        rewriteBody = String.format(Locale.US,
                                mService.getString(R.string.music_couldnt_transfer_n_n_tracks),
                                failedCount, totalCount);
                    }
                    showCompleteNotification(rewriteTitle, rewriteBody);
                    mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action.SENDING_FINISHED"),
                            "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                    mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action_dialog_disconnected"),
                            "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                    break;

                // Resume-later shares the cancel teardown and differs only in keeping the failed
                // entries in the waiting list below.
                case MSG_FTM_TRANSFER_RESUME_LATER:
                case MSG_FTM_TRANSFER_CANCEL:
                    Log.d(TAG, "MSG_FTM_TRANSFER_CANCEL");
                    mEventHandler.removeCallbacksAndMessages(null);
                    if (mCurSendAsyncTask != null) {
                        mCurSendAsyncTask.cancel(false);
                    }

                    synchronized (OTGFileTransferManager.this) {
                        MusicFileTransferDB db = MusicFileTransferDB.newConnect(mService, true);
                        db.execSQL(String.format(Locale.US, "UPDATE %s SET state='failed' WHERE state!='sent';", "FileTransferState"));
                        db.disconnect();

                        mCurSendAsyncTask = null;
                        mSendFilesState = SAMusicTransferState.CANCELED;
                    }

                    String body3;
                    String title3 = mService.getString(R.string.transfer_tracks_to_gear);
                    sentFileCount = getSentFileCount();
                    totalCount = getSendFilesTotalCount();
                    // With nothing sent the text names only the total; otherwise it reports sent
                    // out of total, e.g. 3 and 5.
                    if (sentFileCount == 0) {
                        if (totalCount == 1) {
                            body3 = mService.getString(R.string.music_couldnt_transfer_1_track);
                        } else {
                            body3 = String.format(Locale.US, mService.getString(R.string.music_couldnt_transfer_n_tracks), totalCount);
                        }
                    } else {
                        body3 = String.format(Locale.US, mService.getString(R.string.music_tracks_transferred), sentFileCount, totalCount);
                    }
                    showCompleteNotification(title3, body3);
                    // An explicit cancel drops the failed entries; resuming later keeps them
                    if (msg.what == MSG_FTM_TRANSFER_CANCEL) {
                        WaitingListHelper.deleteFailedData(mService);
                    }
                    updateDialog();
                    mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action_dialog_canceled"),
                            "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                    mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action.SENDING_FINISHED"),
                            "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                    mService.sendBroadcast(new Intent("com.samsung.accessory.beans.service.action_dialog_close"),
                            "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                    break;
            }
            // Passes the message on to the base Handler once the switch has handled it.
            super.handleMessage(msg);
        }
    };

    OTGFileTransferManager(Service service) {
        super(service);
    }

    @Override
    public void start() {
        // Posted rather than run directly so the start step runs on the handler's thread like
        // every other step.
        sendMessage(MSG_FTM_TRANSFER_START);
    }

    @Override
    public void cancel() {
        sendMessage(MSG_FTM_TRANSFER_CANCEL);
    }

    @Override
    protected void resumeLater() {
        sendMessage(MSG_FTM_TRANSFER_RESUME_LATER);
    }

    /**
     * Every message from this manager and from the running task goes to mEventHandler; the delayed
     * variant is used for the 100 ms pause after start.
     */
    @Override
    public void sendMessage(int msgId) {
        mEventHandler.sendEmptyMessage(msgId);
    }

    @Override
    public void sendMessage(int msgId, long delayMillis) {
        mEventHandler.sendEmptyMessageDelayed(msgId, delayMillis);
    }

    /**
     * Serial-port messages are ignored; this transfer is driven only by handler messages.
     */
    @Override
    protected void handleSPPMessage(SppMessage sppMessage) {
    }

    /**
     * Each processed item counts 100 points and the running track adds its own 0 to 100, then the
     * sum is divided by 100 points per queued item; e.g. 2 processed, current at 40 and 5 total
     * give (200 + 40) * 100 / 500 = 48.
     */
    @Override
    public int getPercent() {
        synchronized (OTGFileTransferManager.this) {
            int fileCount = getProcessedFileCount();
            int curTrackProgress = 0;
            int percentage;

            percentage = fileCount * 100;
            if (mCurSendAsyncTask != null) {
                curTrackProgress = mCurSendAsyncTask.getPercent();
                percentage += curTrackProgress;
            }

            int totalFileCount = getSendFilesTotalCount();
            // An empty queue returns 0 instead of dividing by zero.
            if (totalFileCount == 0) {
                return 0;
            }

            percentage = percentage * 100 / (totalFileCount * 100);
            Log.d(TAG, "getPercent() : " + percentage);
            return percentage;
        }
    }

    /**
     * Copies one file into the music folder on each of the first two USB storage paths in a single
     * pass, writing through .tmp files that are renamed into place only after the whole copy
     * succeeded. Its Integer result selects which message goes back to the manager.
     */
    static class SendTrackAsyncTask extends AsyncTask<Void, Void, Integer> {
        private static final int RESULT_NORMAL = 0;
        private static final int RESULT_ASYNC_TASK_CANCELLED = 1;
        private static final int RESULT_IO_EXCEPTION = 2;
        private static final int RESULT_INVALID_USB_STORAGE_PATH = 3;
        /**
         * Pause in milliseconds between the final sync and the renames.
         */
        private static final long BUFFERING_TIME = 50;

        private Context mContext;
        private FileTransferManager mManager;
        private int mNo;
        private String mFilepath;
        /**
         * Percent of the source copied so far, 0 to 100, read by the manager's getPercent.
         */
        private int mPercent = 0;

        public SendTrackAsyncTask(Context context, int no, String filepath, FileTransferManager manager) {
            mContext = context;
            mManager = manager;
            mNo = no;
            mFilepath = filepath;
        }

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "onPreExecute(): ");
            super.onPreExecute();
        }

        /**
         * Runs on a worker thread; every return path closes the streams and removes leftover temp
         * files in the finally block.
         */
        @Override
        protected Integer doInBackground(Void... args) {
            Log.d(TAG, "SendTrackAsyncTask() : doInBackground() : ");
            FileInputStream fis = null;
            FileOutputStream fos = null;
            FileOutputStream fos2 = null;
            File backUp = null;
            File backUp2 = null;

            try {
                ArrayList<String> usbStoragePaths = DeviceStorageUtil.getUsbStoragePaths();
                // Both copies are required; with fewer than two paths the task cancels itself and
                // returns the invalid-path result, which onCancelled turns into a failed message.
                if (usbStoragePaths.size() < 2) {
                    cancel(false);
                    return RESULT_INVALID_USB_STORAGE_PATH;
                }

                String pathName = usbStoragePaths.get(0) + "/" + DeviceStorageUtil.getMusicFolderName();
                String pathName2 = usbStoragePaths.get(1) + "/" + DeviceStorageUtil.getMusicFolderName();

                // Create directories on USB devices if not exist
                File path = new File(pathName);
                File path2 = new File(pathName2);
                if (!path.exists()) {
                    Log.w(TAG, pathName + "doesn't exist!!!");
                    path.mkdirs();
                }

                if (!path2.exists()) {
                    Log.w(TAG, pathName2 + "doesn't exist!!!");
                    path2.mkdirs();
                }

                // The block size of the first volume's filesystem sets the read buffer size, so
                // each write covers one block.
                StatFs statFs = new StatFs(pathName);
                int blockSize = (int) statFs.getBlockSizeLong();
                Log.d(TAG, "blockSize : " + blockSize);

                File source = new File(mFilepath);
                File dest = new File(pathName + File.separator + source.getName());
                File dest2 = new File(pathName2 + File.separator + source.getName());
                // Data first goes to .tmp files beside the targets, and any leftover temp file of
                // the same name is deleted before writing.
                backUp = new File(dest.getPath() + ".tmp");
                backUp2 = new File(dest2.getPath() + ".tmp");
                if (backUp.exists()) {
                    backUp.delete();
                }
                if (backUp2.exists()) {
                    backUp2.delete();
                }

                fis = new FileInputStream(source);
                fos = new FileOutputStream(backUp);
                fos2 = new FileOutputStream(backUp2);

                long totalOriginalFileSize = source.length();
                int knownFileSize = blockSize;
                int read;
                long accumulatedReadBytes = 0;
                int newPercent;
                // Next progress threshold, raised in steps of 5 percent.
                int percent = 5;

                byte[] buffer = new byte[knownFileSize];
                while ((read = fis.read(buffer)) > 0) {
                    // Cancellation is checked once per buffer, so a cancel stops the copy within
                    // one block.
                    if (isCancelled()) {
                        break;
                    }

                    fos.write(buffer, 0, read);
                    fos2.write(buffer, 0, read);

                    accumulatedReadBytes += read;
                    // Multiplying before dividing keeps whole-percent precision, e.g. 2,500,000 of
                    // 10,000,000 bytes gives 25; an empty source never enters the loop because its
                    // first read returns -1, so this never divides by zero.
                    newPercent = (int) (accumulatedReadBytes * 100 / totalOriginalFileSize);

                    // The threshold rises by only 5 per crossing, so a jump from 3 to 12 percent
                    // syncs now (threshold 5 to 10) and again on the next buffer (10 to 15); it is
                    // capped at 100.
                    if (newPercent >= percent) {
                        percent += 5;
                        if (percent > 100) {
                            percent = 100;
                        }

                        // Forces the written data to both USB devices about every 5 percent, so
                        // the reported progress only moves after the bytes are synced.
                        syncWithFileSystem(fos);
                        syncWithFileSystem(fos2);
                        if (DeviceStorageUtil.DEVELOP_MODE) {
                            sleepThread(200);
                        }
                        Log.d(TAG, "SendTrackAsyncTask() : percent=" + newPercent + "% (" + accumulatedReadBytes + " / " + totalOriginalFileSize + ")");
                        mPercent = newPercent;
                    }
                }

                syncWithFileSystem(fos);
                syncWithFileSystem(fos2);
                // An empty source counts as 100 percent since there was nothing to read.
                if (totalOriginalFileSize != 0) {
                    mPercent = (int) (accumulatedReadBytes * 100 / totalOriginalFileSize);
                } else {
                    mPercent = 100;
                }

                // A cancelled copy returns before the renames, and the finally block deletes both
                // partial temp files.
                if (isCancelled()) {
                    return RESULT_ASYNC_TASK_CANCELLED;
                }
                sleepThread(BUFFERING_TIME);

                // rename file
                if (dest.exists()) {
                    dest.delete();
                }
                if (dest2.exists()) {
                    dest2.delete();
                }
                // Both renames run even if the first fails; if either fails the result is an I/O
                // error and the finally block deletes whichever temp file remains.
                boolean renamed = backUp.renameTo(dest);
                renamed &= backUp2.renameTo(dest2);
                if (!renamed) {
                    Log.e(TAG, "SendTrackAsyncTask() : rename failed");
                    return RESULT_IO_EXCEPTION;
                }

                if (DeviceStorageUtil.DEVELOP_MODE) {
                    DeviceStorageUtil.sendMediaScanRequest(mContext, dest.getPath());
                    DeviceStorageUtil.sendMediaScanRequest(mContext, dest2.getPath());
                }
                Log.d(TAG, "SendTrackAsyncTask() : doInBackground() : finish");
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
                cancel(false);
                return RESULT_IO_EXCEPTION;
            } finally {
                closeStream(fis);
                closeStream(fos);
                closeStream(fos2);

                if (backUp != null && backUp.exists()) {
                    backUp.delete();
                }
                if (backUp2 != null && backUp2.exists()) {
                    backUp2.delete();
                }
            }
            return RESULT_NORMAL;
        }

        /**
         * Normal completion is routed through onCancelled, so both completion paths share one
         * dispatch on the main thread.
         */
        @Override
        protected void onPostExecute(Integer result) {
            Log.d(TAG, "SendTrackAsyncTask() : onPostExecute() : " + result);
            onCancelled(result);
        }

        /**
         * AsyncTask calls this instead of onPostExecute once the task is cancelled, including the
         * self-cancels in doInBackground; the cancelled result and a null result post nothing,
         * since the manager's teardown already handled that case.
         */
        @Override
        protected void onCancelled(Integer result) {
            Log.d(TAG, "SendTrackAsyncTask() : onCancelled() : " + result);
            if (result != null) {
                switch (result) {
                    case RESULT_NORMAL:
                        mManager.sendMessage(MSG_FTM_TRANSFER_SENT);
                        break;
                    case RESULT_IO_EXCEPTION:
                    case RESULT_INVALID_USB_STORAGE_PATH:
                        // when there is something wrong while transferring
                        mManager.sendMessage(MSG_FTM_TRANSFER_FAILED);
                        break;
                }
            }
        }

        /**
         * Flushes buffered bytes and then syncs the descriptor to the device; the stream must be a
         * FileOutputStream because of the cast.
         */
        private void syncWithFileSystem(OutputStream stream) throws IOException {
            stream.flush();
            ((FileOutputStream) stream).getFD().sync();
        }

        /**
         * Closes a stream only if it was opened, logging and swallowing a close error so the
         * remaining cleanup still runs.
         */
        private void closeStream(Closeable stream) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * An interrupt only cuts the wait short; it is logged and not rethrown.
         */
        private void sleepThread(long waitTime) {
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Written by the worker thread and read by the manager; the value moves in steps of about
         * 5 percent until the final update after the loop.
         */
        public int getPercent() {
            return mPercent;
        }
    }
}
