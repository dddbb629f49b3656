/*
 * Keeps a local SQLite copy of a connected device's music list and its three playlists (all
 * tracks, workout, favorites) in step with the device over SPP, and sends the device commands for
 * playback, playlist and shuffle choice, favorites, reordering and file deletion. A sync starts in
 * requestMusicPlaylist and runs as a chain of request and response. handleSppMessage parses each
 * incoming message and hands it to an on...Rsp handler, which stores the data and sends the next
 * request, in the order workout, favorite, all-track order, then the music list itself. Each list
 * comes with a hash key, and a list whose key is already in a hash table is copied locally instead
 * of fetched. Sync status, progress, the pending-request flag and the type and index of the last
 * request are shared fields that tie the handlers together, and each change is announced by a
 * broadcast guarded by a signature permission.
 */
package com.samsung.accessory.beans.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.samsung.accessory.beans.spp.SppMessage;
import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicWatchDog;
import com.samsung.accessory.beansmgr.activity.music.musiclist.CurrentMusicState;
import com.samsung.accessory.beansmgr.activity.music.musiclist.MusicPlaylistDB;
import com.samsung.accessory.beansmgr.util.byteUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * One instance owns a broadcast receiver registered in its constructor, so destroy must be called
 * once the owning service no longer needs it.
 */
public class MusicListManager {
    private static final String TAG = "Beans_MusicListManager";

    /**
     * Sync life-cycle broadcasts: STARTED when a sync begins, UPDATED with an int extra "percent",
     * then exactly one of FINISHED or FAILED.
     */
    public static final String ACTION_ON_STARTED_SYNC_MUSIC_LIST = "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_STARTED_SYNC_MUSIC_LIST";
    public static final String ACTION_ON_UPDATED_SYNC_MUSIC_LIST = "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_UPDATED_SYNC_MUSIC_LIST";
    public static final String ACTION_ON_FINISHED_SYNC_MUSIC_LIST = "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_FINISHED_SYNC_MUSIC_LIST";
    public static final String ACTION_ON_FAILED_SYNC_MUSIC_LIST = "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_FAILED_SYNC_MUSIC_LIST";
    /**
     * Sent with extras playState, playlistIndex, nameIndex, shuffle and musicName each time the
     * device reports its current track.
     */
    public static final String ACTION_ON_CHANGED_CURRENT_MUSIC_STATUS = "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_CURRENT_MUSIC_STATUS";
    public static final String ACTION_ON_DELETE_MUSIC_FILES_RSP = "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_DELETE_MUSIC_FILES_RSP";
    public static final String ACTION_ON_CHANGED_MUSIC_LIST_DB = "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_MUSIC_LIST_DB";
    public static final String ACTION_ON_CHANGED_OTG_MUSIC_SYNC_STATE = "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_OTG_MUSIC_SYNC_STATE";
    public static final String ACTION_ON_CHANGED_PLAYLIST_INDEX = "com.samsung.accessory.beans.service.MusicListManager.ACTION_ON_CHANGED_PLAYLIST_INDEX";

    /**
     * Extra keys used by the playlist-index, delete-files and OTG-sync broadcasts below.
     */
    public static final String KEY_PLAYLIST_INDEX = "playlist_index";
    public static final String KEY_RETURN_VALUE = "return_value";
    public static final String KEY_OTG_MUSIC_SYNC = "otg_music_sync";

    /**
     * READY before any sync and after an SPP status of 0, ONGOING from requestMusicPlaylist until
     * the chain ends, then DONE or FAILED.
     */
    public static final int SYNC_STATUS_READY = 0;
    public static final int SYNC_STATUS_ONGOING = 1;
    public static final int SYNC_STATUS_DONE = 2;
    public static final int SYNC_STATUS_FAILED = -1;

    /**
     * Milestones of one sync: 10 after the workout playlist, 20 after favorites, 30 after the
     * all-track order; the music-list download then fills 30 to 100.
     */
    public static final int PROGRESS_WORKOUT_DONE = 10;
    public static final int PROGRESS_FAVORITE_DONE = 20;
    public static final int PROGRESS_ALL_TRACK_ORDER_DONE = 30;
    public static final int PROGRESS_DONE = 100;
    public static final int PROGRESS_FAILED = -1;

    /**
     * First byte of a GET_MUSIC_LIST_INFO request; the response does not echo it, so it is
     * remembered in mRequestedMusicListInfoType.
     */
    public static final int TYPE_MUSIC_LIST = 0;
    public static final int TYPE_PLAYLIST = 1;

    /**
     * Second byte of a GET_MUSIC_LIST_INFO request and also the suffix of the local tables
     * playlist_0, playlist_1 and playlist_2.
     */
    public static final int PLAYLIST_ALL_TRACK = 0;
    public static final int PLAYLIST_WORKOUT = 1;
    public static final int PLAYLIST_FAVORITE = 2;

    public static final int SHUFFLE_OFF = 0;
    public static final int SHUFFLE_ON = 1;

    public static final int RESULT_SUCCESS = 0;

    public static final int CONTROL_PLAY = 0;
    public static final int CONTROL_PAUSE = 1;
    public static final int CONTROL_RESUME = 2;

    public static final int STATE_PLAY = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_OOBE = 16;

    public static final int FAVORITE_ADD = 0;
    public static final int FAVORITE_DELETE = 1;

    public static final int OTG_MUSIC_SYNC_NEED = 0;
    public static final int OTG_MUSIC_SYNC_DONE = 1;

    /**
     * VERSION_LEGACY is kept when a music-list-info response has no version byte after the 18-byte
     * count and hash key.
     */
    public static final int VERSION_LEGACY = 0;
    public static final int VERSION_MR2 = 1;

    /**
     * Handed to the watchdog below together with the runnable that fails the sync.
     */
    private static final long SYNC_TIME_OVER = 10000;

    private MainService mMainService;
    /**
     * Responses to GET_MUSIC_LIST_INFO and GET_PLAYLIST carry no type or playlist index, so these
     * fields record what was last asked and decide which table and next step a response belongs
     * to.
     */
    private int mRequestedMusicListInfoType;
    private int mRequestedPlaylistIndex;
    /**
     * Set only by the two-argument-int overload of sendReorderPlaylistReq and read by
     * onReorderPlaylistRsp to pick the table and decide which toast to show.
     */
    private int mRequestedReorderPlaylistIndex;
    private int mRequestedReorderChangeCount;
    /**
     * Used when the favorite response carries only a result byte and no name index.
     */
    private int mRequestedAddFavoriteNameIndex;
    private int mRequestedDeleteFavoriteNameIndex;
    /**
     * Kept until a zero DELETE_MUSIC_FILES response lets applyDeletedMusicFiles renumber the
     * tables; cleared after that.
     */
    private int[] mRequestedDeleteList;

    /**
     * Count and hash key from the latest music-list-info response; the hash key is written into
     * the cache table when a list is stored.
     */
    private int mReceivedMusicCount;
    private String mReceivedHashKey;
    /**
     * One "nameIndex:encodedName" entry per track, sized to the announced count; filled in by
     * onGetMusicListRsp.
     */
    private String[] mReceivedMusicList;
    /**
     * One hex string per playlist fragment, allocated when fragment 0 arrives and joined when the
     * last one does.
     */
    private String[] mReceivedPlayList;

    /**
     * Set when a sync is requested while one is running, so onFinishedRequestMusicPlaylist starts
     * another one afterwards.
     */
    private boolean mPendingRequestMusicPlaylist;

    private int mStatus;

    private int mProgress;

    private IntentFilter mIntentFilter;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Taken from the latest music-list-info response and stored by onFinishedRequestMusicPlaylist.
     */
    private int mVersion;

    /**
     * Last playlist index reported by the device, mirrored in MusicFwPreference so it survives
     * restarts.
     */
    private int mDevicePlaylistIndex = PLAYLIST_ALL_TRACK;

    /**
     * pet() is called at the start of a sync and on every response, rest() when the sync ends or
     * the SPP link resets; the runnable ends the sync as failed.
     */
    private MusicWatchDog mWatchDog = new MusicWatchDog(SYNC_TIME_OVER, new Runnable() {
        public void run() {
            Log.d(TAG, "MusicWatchDog.run()");
            mWatchDog.rest();

            // Reports failure through the same path as success, so a pending request is still
            // served.
            onFinishedRequestMusicPlaylist(false);
        }
    });

    /**
     * Starts in READY with progress 0 and the legacy version until the device reports otherwise.
     */
    public MusicListManager(MainService mainService) {
        mPendingRequestMusicPlaylist = false;
        mStatus = SYNC_STATUS_READY;
        mProgress = 0;
        mVersion = VERSION_LEGACY;

        mIntentFilter = new IntentFilter();
        mBroadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                onBroadcastReceive(context, intent);
            }
        };

        Log.d(TAG, "MusicListManager() : " + mainService);
        mMainService = mainService;

        // Loads the persisted index so getDevicePlaylistIndex answers before the first
        // PLAYLIST_STATE message.
        mDevicePlaylistIndex = MusicFwPreference.getDevicePlaylistIndex(mMainService);

        // Role-state done and sending-finished start a sync; an SPP status change to 0 resets the
        // sync state.
        mIntentFilter.addAction("com.samsung.accessory.beans.service.DeviceStateManager.ACTION_SPP_ROLE_STATE_DONE");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.action.SENDING_FINISHED");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.action.SPP_STATUS_CHANGED");
        mMainService.registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    public void destroy() {
        Log.d(TAG, "destroy()");
        mMainService.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Resets the sync after the SPP link changes to status 0; a sync that was running is reported
     * as failed first so listeners do not wait for a FINISHED that cannot come.
     */
    private void initStatus() {
        Log.d(TAG, "initStatus()");
        mWatchDog.rest();

        if (mStatus == SYNC_STATUS_ONGOING) {
            mMainService.sendBroadcast(new Intent(ACTION_ON_FAILED_SYNC_MUSIC_LIST), "com.samsung.accessory.beansmgr.permission.SIGNATURE");
            Log.i(TAG, "ACTION_ON_FAILED_SYNC_MUSIC_LIST");
            if (ApplicationClass.DEBUG_MODE) {
                Toast.makeText(mMainService, "onFinishedSync() : FAILED", Toast.LENGTH_SHORT).show();
            }
        }

        mStatus = SYNC_STATUS_READY;
        mProgress = 0;
        // Dropping the pending flag means a request queued during the lost sync is not replayed.
        mPendingRequestMusicPlaylist = false;
    }

    /**
     * Synchronized with onFinishedRequestMusicPlaylist so the status check and the switch to
     * ONGOING cannot interleave with the end of another sync.
     */
    public void requestMusicPlaylist() {
        synchronized (this) {
            Log.d(TAG, "requestMusicPlaylist()");

            // A second request during a sync is not sent; it is remembered and replayed once the
            // current sync ends, so repeated calls collapse into one extra sync.
            if (mStatus == SYNC_STATUS_ONGOING) {
                Log.w(TAG, "requestMusicPlaylist() : Pending...");
                mPendingRequestMusicPlaylist = true;
                return;
            }

            mWatchDog.pet();

            mStatus = SYNC_STATUS_ONGOING;
            mProgress = 0;

            mMainService.sendBroadcast(new Intent(ACTION_ON_STARTED_SYNC_MUSIC_LIST), "com.samsung.accessory.beansmgr.permission.SIGNATURE");
            Log.i(TAG, "ACTION_ON_STARTED_SYNC_MUSIC_LIST");

            // The chain always begins with the workout playlist; see onGetMusicListInfoRsp for the
            // rest of the order.
            sendGetMusicListInfoReq(TYPE_PLAYLIST, PLAYLIST_WORKOUT);
        }
    }

    /**
     * Sends two bytes, type then playlist index, each cast to a byte.
     */
    public void sendGetMusicListInfoReq(int type, int playlistIndex) {
        Log.d(TAG, "sendGetMusicListInfoReq() : type=" + type + ", playlistIndex=" + playlistIndex);
        byte[] data = new byte[] { (byte) type, (byte) playlistIndex };
        // Recorded here because onGetMusicListInfoRsp reads these fields to interpret the reply.
        mRequestedMusicListInfoType = type;
        mRequestedPlaylistIndex = playlistIndex;
        mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.ID_GET_MUSIC_LIST_INFO, data);
    }

    /**
     * Payload is 4 bytes, start then end, each packed by byteUtil.shortToBytes; indexes above
     * 32767 wrap when cast to short.
     */
    public void sendGetMusicListReq(int startIndex, int endIndex) {
        Log.d(TAG, "sendGetMusicListReq() : startIndex=" + startIndex + ", endIndex=" + endIndex);
        byte[] data = new byte[4];
        byte[] startBytes = byteUtil.shortToBytes((short) startIndex);
        byte[] endBytes = byteUtil.shortToBytes((short) endIndex);
        System.arraycopy(startBytes, 0, data, 0, 2);
        System.arraycopy(endBytes, 0, data, 2, 2);
        mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.ID_GET_MUSIC_LIST, data);
    }

    public void sendGetPlaylistReq(int playlistIndex) {
        Log.d(TAG, "sendGetPlaylistReq() : playlistIndex=" + playlistIndex);
        // Read by onGetPlaylistRsp to name the table playlist_<index> that the fragments are
        // written to.
        mRequestedPlaylistIndex = playlistIndex;
        mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.ID_GET_PLAYLIST, (byte) playlistIndex);
    }

    /**
     * Builds the order list from the rows of playlist_new in cursor order, then sends it through
     * the array overload; onReorderPlaylistRsp later copies the same table into the target
     * playlist.
     */
    public void sendReorderPlaylistReq(int playlistIndex, int changeCount) {
        Log.d(TAG, "sendReorderPlaylistReq() : playlistIndex=" + playlistIndex + ", changeCount=" + changeCount);
        List<Integer> nameIndexList = new ArrayList<Integer>();
        MusicPlaylistDB db = MusicPlaylistDB.newConnect(mMainService);
        String query = "SELECT * from playlist_new;";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    int nameIndex = cursor.getInt(cursor.getColumnIndex("name_index"));
                    nameIndexList.add(Integer.valueOf(nameIndex));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.disconnect();

        int[] tmp = new int[nameIndexList.size()];
        for (int i = 0; i < nameIndexList.size(); i++) {
            tmp[i] = nameIndexList.get(i).intValue();
        }

        // Stored after the database read and before sending, so the response handler sees the
        // values for this request.
        mRequestedReorderPlaylistIndex = playlistIndex;
        mRequestedReorderChangeCount = changeCount;

        sendReorderPlaylistReq(playlistIndex, tmp);
    }

    /**
     * Splits the order list into packets of at most 144 indexes and sends each as its own
     * REORDER_PLAYLIST message.
     */
    public void sendReorderPlaylistReq(int playlistIndex, int[] orderList) {
        Log.d(TAG, "sendReorderPlaylistReq() : playlistIndex=" + playlistIndex + ", orderList=" + Arrays.toString(orderList));

        int dataLength;
        int maxSendSize = 144;
        // Example: 300 indexes give ((300 - 1) / 144) + 1 = 3 packets of 144, 144 and 12; an empty
        // list still sends one packet with a count of 0.
        int packetCountToSend = (orderList.length == 0) ? 1 : (((orderList.length - 1) / maxSendSize) + 1);
        int orderIndex = 0;
        for (int i = 0; i < packetCountToSend; i++) {
            int packetSizeToSend;
            // Every packet is full except the last, which takes what remains.
            if (orderList.length - orderIndex > maxSendSize) {
                packetSizeToSend = maxSendSize;
            } else {
                packetSizeToSend = orderList.length - orderIndex;
            }

            // Layout: 2-byte total length, playlist index, packet index, packet count, 2-byte
            // index count, then 2 bytes per name index starting at offset 7; 144 indexes give 7 +
            // 288 = 295 bytes.
            byte[] data = new byte[2 + 1 + 1 + 1 + 2 + (2 * packetSizeToSend)];
            dataLength = data.length;
            byte[] dataLengthBuf = byteUtil.shortToBytes((short) dataLength);
            data[0] = dataLengthBuf[0];
            data[1] = dataLengthBuf[1];
            data[2] = (byte) playlistIndex;
            // Packet index and count are single bytes, so values above 127 become negative bytes
            // on the wire.
            data[3] = (byte) i;
            data[4] = (byte) packetCountToSend;
            byte[] orderNumberBuf = byteUtil.shortToBytes((short) packetSizeToSend);
            data[5] = orderNumberBuf[0];
            data[6] = orderNumberBuf[1];

            for (int j = 0; j < packetSizeToSend; j++) {
                byte[] nameIndexBuf = byteUtil.shortToBytes((short) orderList[orderIndex]);
                data[(j * 2) + 7] = nameIndexBuf[0];
                data[(j * 2) + 7 + 1] = nameIndexBuf[1];

                orderIndex++;
            }

            mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.ID_REORDER_PLAYLIST, data);
        }
    }

    /**
     * Same packet scheme as reordering, but with no playlist byte, so the header is 6 bytes.
     */
    public void sendDeleteMusicFilesReq(int[] deleteList) {
        Log.d(TAG, "sendDeleteMusicFilesReq() : deleteList=" + Arrays.toString(deleteList));
        // Stored before the null check, so a null argument also clears any earlier list.
        mRequestedDeleteList = deleteList;
        if (deleteList == null) {
            return;
        }

        int dataLength;
        int maxSendSize = 144;
        // Example: 145 indexes give two packets of 144 and 1; an empty array sends a single packet
        // with count 0.
        int packetCountToSend = (deleteList.length == 0) ? 1 : (((deleteList.length - 1) / maxSendSize) + 1);
        int deleteIndex = 0;
        for (int i = 0; i < packetCountToSend; i++) {
            int packetSizeToSend;
            if (deleteList.length - deleteIndex > maxSendSize) {
                packetSizeToSend = maxSendSize;
            } else {
                packetSizeToSend = deleteList.length - deleteIndex;
            }

            // Layout: 2-byte total length, packet index, packet count, 2-byte index count, then 2
            // bytes per name index from offset 6.
            byte[] data = new byte[2 + 1 + 1 + 2 + (2 * packetSizeToSend)];
            dataLength = data.length;
            byte[] dataLengthBuf = byteUtil.shortToBytes((short) dataLength);
            data[0] = dataLengthBuf[0];
            data[1] = dataLengthBuf[1];
            data[2] = (byte) i;
            data[3] = (byte) packetCountToSend;
            byte[] deleteNumberBuf = byteUtil.shortToBytes((short) packetSizeToSend);
            data[4] = deleteNumberBuf[0];
            data[5] = deleteNumberBuf[1];

            for (int j = 0; j < packetSizeToSend; j++) {
                byte[] nameIndexBuf = byteUtil.shortToBytes((short) deleteList[deleteIndex]);
                data[(j * 2) + 6] = nameIndexBuf[0];
                data[(j * 2) + 6 + 1] = nameIndexBuf[1];

                deleteIndex++;
            }

            mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.ID_DELETE_MUSIC_FILES, data);
        }
    }

    public void sendAddFavoriteReq(int nameIndex) {
        Log.d(TAG, "sendAddFavoriteReq() : nameIndex=" + nameIndex);
        // Payload is only the 2-byte name index; the index is also saved for a response that omits
        // it.
        byte[] data = byteUtil.shortToBytes((short) nameIndex);
        mRequestedAddFavoriteNameIndex = nameIndex;
        mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.ID_ADD_FAVORITE, data);
    }

    public void sendDeleteFavoriteReq(int nameIndex) {
        Log.d(TAG, "sendDeleteFavoriteReq() : nameIndex=" + nameIndex);
        byte[] data = byteUtil.shortToBytes((short) nameIndex);
        mRequestedDeleteFavoriteNameIndex = nameIndex;
        mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.ID_DELETE_FAVORITE, data);
    }

    /**
     * Reads the persisted playlist index written by onPlaylistState, so it works without an
     * instance.
     */
    public static int getCurrentPlaylist(Context context) {
        int playlistIndex = MusicFwPreference.getDevicePlaylistIndex(context);
        Log.d(TAG, "getCurrentPlaylist() : " + playlistIndex);
        return playlistIndex;
    }

    public static int getCurrentShuffle(Context context) {
        // Rebuilds the state from the string saved by onCurrentMusicStateRsp and returns only its
        // shuffle value.
        CurrentMusicState cms = new CurrentMusicState(MusicFwPreference.getCurrentMusicState(context));
        Log.d(TAG, "getCurrentShuffle() : " + cms.shuffle);
        return cms.shuffle;
    }

    /**
     * The config message carries both playlist and shuffle, so the current shuffle is sent along
     * to leave it unchanged.
     */
    public void setPlaylist(int index) {
        Log.d(TAG, "setPlaylist() index=" + index);
        sendConfigPlaylistReq(index, getCurrentShuffle(mMainService));
    }

    public void setShuffle(int shuffle) {
        Log.d(TAG, "setShuffle() shuffle=" + shuffle);
        // Keeps the current playlist so only shuffle changes.
        sendConfigPlaylistReq(getCurrentPlaylist(mMainService), shuffle);

        // Builds and sends a usage log event after the request has gone out.
        new GsimLoggerUtil.Builder("MG02G").buildAndSend();
    }

    public void sendConfigPlaylistReq(int playlistIndex, int shuffle) {
        Log.d(TAG, "sendConfigPlaylistReq() : playlistIndex=" + playlistIndex + ", shuffle=" + shuffle);
        // Two bytes: playlist index then shuffle.
        byte[] data = new byte[] { (byte) playlistIndex, (byte) shuffle };
        mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.ID_CONFIG_PLAYLIST, data);
    }

    /**
     * Payload is 4 bytes: control, playlist index, then the 2-byte name index.
     */
    public void sendPlayControlReq(int control, int playlistIndex, int nameIndex) {
        Log.d(TAG, "sendPlayControlReq() : control=" + controlToString(control) + ", playlistIndex=" + playlistIndex + ", nameIndex=" + nameIndex);
        byte[] data = new byte[4];
        data[0] = (byte) control;
        data[1] = (byte) playlistIndex;
        byte[] nameIndexBuffer = byteUtil.shortToBytes((short) nameIndex);
        data[2] = nameIndexBuffer[0];
        data[3] = nameIndexBuffer[1];
        mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.ID_PLAY_CONTROL, data);

        // Play and resume are logged as usage events; pause is not.
        if (control == CONTROL_PLAY || control == CONTROL_RESUME) {
            new GsimLoggerUtil.Builder("MG04G")
            .setExtra(GsimFeatureList.PLAY_FILE_RESULT[1])
            .buildAndSend();
        }
    }

    /**
     * Gives a readable name for logging; unknown values fall back to their number.
     */
    private static String controlToString(int control) {
        switch (control) {
        case CONTROL_PLAY:
            return "CONTROL_PLAY";

        case CONTROL_PAUSE:
            return "CONTROL_PAUSE";

        case CONTROL_RESUME:
            return "CONTROL_RESUME";

        default:
            return Integer.toString(control);
        }
    }

    /**
     * Routes to the add or delete request and logs the operation.
     */
    public void sendFavoriteReq(int operation, int nameIndex) {
        Log.d(TAG, "sendFavoriteReq() : operation=" + operation + ", nameIndex=" + nameIndex);

        switch (operation) {
        case FAVORITE_ADD:
            sendAddFavoriteReq(nameIndex);
            break;
        case FAVORITE_DELETE:
            sendDeleteFavoriteReq(nameIndex);
            break;
        // An unknown operation sends nothing and logs nothing.
        default:
            return;
        }

        // Indexes FAVORITE_SETTING by operation, which is 0 or 1 on this path.
        new GsimLoggerUtil.Builder("MG03G")
        .setExtra(GsimFeatureList.FAVORITE_SETTING[operation])
        .buildAndSend();
    }

    /**
     * Returns true for every message ID listed here, even when its payload is rejected, and false
     * for any other ID so the caller can route it elsewhere.
     */
    public boolean handleSppMessage(SppMessage msg) {
        byte[] buffer;

        switch (msg.getMessageID()) {

        case SppMessage.ID_GET_MUSIC_LIST_INFO:
            {
                Log.i(TAG, "SppMessage.ID_GET_MUSIC_LIST_INFO : " + msg.getParametersLen());
                // Needs at least 18 bytes: a 2-byte track count followed by a 16-byte hash key.
                if (!isInRange(msg.getParameters(), 0, 2 + 16)) {
                    Log.e(TAG, "ID_GET_MUSIC_LIST_INFO : invalid length");
                    break;
                }
                buffer = new byte[2];
                System.arraycopy(msg.getParameters(), 0, buffer, 0, buffer.length);
                int musicCount = byteUtil.byteBufferToShort(buffer);
                // The count is read as a signed short, so a count with its high bit set comes out
                // negative and the message is dropped.
                if (musicCount < 0) {
                    Log.e(TAG, "ID_GET_MUSIC_LIST_INFO : invalid musicCount=" + musicCount);
                    break;
                }

                buffer = new byte[16];
                System.arraycopy(msg.getParameters(), 2, buffer, 0, buffer.length);
                String hashKey = byteUtil.byteBufferToString(buffer);

                int version = VERSION_LEGACY;
                // A 19th byte, when present, is the version; shorter payloads keep VERSION_LEGACY.
                if (msg.getParametersLen() >= (2 + 16 + 1)) {
                    //support version
                    version = (int) (msg.getParameters()[2 + 16]);
                }

                onGetMusicListInfoRsp(musicCount, hashKey, version);
            }
            break;

        case SppMessage.ID_GET_MUSIC_LIST:
            Log.i(TAG, "SppMessage.ID_GET_MUSIC_LIST");
            byte[] tmp;
            short startIndex;
            short endIndex;

            // Bytes 0 and 1 are not read; start and end indexes sit at offsets 2 and 4, and
            // entries begin at offset 6.
            if (!isInRange(msg.getParameters(), 2, 4)) {
                Log.e(TAG, "ID_GET_MUSIC_LIST : invalid length");
                break;
            }
            tmp = new byte[2];
            System.arraycopy(msg.getParameters(), 0 + 2, tmp, 0, tmp.length);
            startIndex = byteUtil.byteBufferToShort(tmp);
            tmp = new byte[2];
            System.arraycopy(msg.getParameters(), 2 + 2, tmp, 0, tmp.length);
            endIndex = byteUtil.byteBufferToShort(tmp);
            Log.d(TAG, "startIndex:" + (int) startIndex + ", endIndex : " + (int) endIndex);

            ArrayList<String> result = new ArrayList<String>();
            int size;
            int inputIndex = 4 + 2;
            boolean validMusicList = true;
            // Both ends are inclusive, so start 0 and end 9 expect ten entries.
            for (int i = (int) startIndex; i <= (int) endIndex; i++) {
                // Each entry needs a 2-byte name index plus a 1-byte length before its name can be
                // located.
                if (!isInRange(msg.getParameters(), inputIndex, 2 + 1)) {
                    validMusicList = false;
                    break;
                }
                tmp = new byte[2];
                System.arraycopy(msg.getParameters(), inputIndex, tmp, 0, tmp.length);
                short nameIndex = byteUtil.byteBufferToShort(tmp);
                inputIndex += 2;

                // The length byte is read as unsigned, so lengths from 0 to 255 are accepted.
                size = msg.getParameters()[inputIndex] & 0xFF;
                inputIndex += 1;

                // The length counts UTF-16 code units, so a length of 5 takes 10 bytes.
                if (!isInRange(msg.getParameters(), inputIndex, size * 2)) {
                    validMusicList = false;
                    break;
                }
                tmp = new byte[size * 2];
                System.arraycopy(msg.getParameters(), inputIndex, tmp, 0, tmp.length);
                String musicFileName = new String(tmp, Charset.forName("UTF-16LE"));
                String encodedFileName = CurrentMusicState.encodeFilename(musicFileName);
                inputIndex += tmp.length;

                // onGetMusicListRsp splits this entry at ':' and decodes the second part back into
                // the file name.
                result.add(nameIndex + ":" + encodedFileName);
                Log.d(TAG, "result = " + nameIndex + " : " + encodedFileName);
            }
            // One malformed entry drops the whole response, and nothing is stored for it.
            if (!validMusicList) {
                Log.e(TAG, "ID_GET_MUSIC_LIST : invalid length");
                break;
            }
            onGetMusicListRsp(startIndex, endIndex, result);
            break;

        case SppMessage.ID_GET_PLAYLIST:
            Log.i(TAG, "SppMessage.ID_GET_PLAYLIST : " + msg.getParametersLen());

            // The parity of the length picks the layout: even lengths use the older one with the
            // packet index at byte 2, odd lengths the one with it at byte 3.
            if ((msg.getParametersLen() % 2) == 0) {
                Log.w(TAG, "Old version");
                short number;
                byte packetIndex;
                byte packetCount;
                // Needs the 6-byte header: two unread bytes, packet index, packet count and the
                // 2-byte index count at offset 4.
                if (!isInRange(msg.getParameters(), 0, 2 + 2 + 2)) {
                    Log.e(TAG, "ID_GET_PLAYLIST : invalid length");
                    break;
                }
                tmp = new byte[2];
                System.arraycopy(msg.getParameters(), 0 + 4, tmp, 0, tmp.length);
                packetIndex = msg.getParameters()[2];
                packetCount = msg.getParameters()[3];
                number = byteUtil.byteBufferToShort(tmp);
                // The count is in name indexes of 2 bytes each.
                if (!isInRange(msg.getParameters(), 2 + 2 + 2, number * 2)) {
                    Log.e(TAG, "ID_GET_PLAYLIST : invalid number=" + number);
                    break;
                }
                String playlist = "";
                // Each byte becomes exactly two hex digits, negative ones too, because %x formats
                // a Byte as its unsigned 8-bit value; onGetPlaylistRsp relies on four digits per
                // index.
                for (int i = 0; i < (number * 2); i++) {
                    playlist += String.format("%02x", msg.getParameters()[i + 2 + 2 + 2]);
                }
                onGetPlaylistRsp(packetIndex, packetCount, playlist);
            } else {
                short number;
                byte packetIndex;
                byte packetCount;
                // Needs 7 bytes: three unread bytes, packet index, packet count and the 2-byte
                // index count at offset 5.
                if (!isInRange(msg.getParameters(), 0, 3 + 2 + 2)) {
                    Log.e(TAG, "ID_GET_PLAYLIST : invalid length");
                    break;
                }
                tmp = new byte[2];
                System.arraycopy(msg.getParameters(), 0 + 5, tmp, 0, tmp.length);
                packetIndex = msg.getParameters()[3];
                packetCount = msg.getParameters()[4];
                number = byteUtil.byteBufferToShort(tmp);
                if (!isInRange(msg.getParameters(), 3 + 2 + 2, number * 2)) {
                    Log.e(TAG, "ID_GET_PLAYLIST : invalid number=" + number);
                    break;
                }
                String playlist = "";
                for (int i = 0; i < (number * 2); i++) {
                    playlist += String.format("%02x", msg.getParameters()[i + 3 + 2 + 2]);
                }
                onGetPlaylistRsp(packetIndex, packetCount, playlist);
            }
            break;

        case SppMessage.ID_REORDER_PLAYLIST:
            Log.i(TAG, "SppMessage.ID_REORDER_PLAYLIST");
            // Only the first byte, the result, is used.
            onReorderPlaylistRsp(msg.getParameters()[0]);
            break;

        case SppMessage.ID_CONFIG_PLAYLIST:
            Log.i(TAG, "SppMessage.ID_CONFIG_PLAYLIST");
            onConfigPlaylistRsp(msg.getParameters()[0]);
            break;

        case SppMessage.ID_ADD_FAVORITE:
            Log.i(TAG, "SppMessage.ID_ADD_FAVORITE : " + msg.getParameters().length);
            // A 1-byte payload is only the result and uses the remembered index; a 3-byte payload
            // also carries the index; other lengths are ignored.
            int result_add = msg.getParameters()[0];
            if (msg.getParameters().length == 1) {
                onAddFavoriteRsp(result_add, mRequestedAddFavoriteNameIndex);
            } else if (msg.getParameters().length == (1 + 2)) {
                tmp = new byte[2];
                System.arraycopy(msg.getParameters(), 1, tmp, 0, tmp.length);
                int nameIndex = byteUtil.byteBufferToShort(tmp);
                onAddFavoriteRsp(result_add, nameIndex);
            }
            break;

        case SppMessage.ID_DELETE_FAVORITE:
            Log.i(TAG, "SppMessage.ID_DELETE_FAVORITE : " + msg.getParameters().length);
            int result_delete = msg.getParameters()[0];

            // Same two payload shapes as ADD_FAVORITE.
            if (msg.getParameters().length == 1) {
                onDeleteFavoriteRsp(result_delete, mRequestedDeleteFavoriteNameIndex);
            } else if (msg.getParameters().length == (1 + 2)) {
                tmp = new byte[2];
                System.arraycopy(msg.getParameters(), 1, tmp, 0, tmp.length);
                int nameIndex = byteUtil.byteBufferToShort(tmp);
                onDeleteFavoriteRsp(result_delete, nameIndex);
            }
            break;

        case SppMessage.ID_PLAY_CONTROL:
            Log.i(TAG, "SppMessage.ID_PLAY_CONTROL");
            // The result is only logged; no state changes.
            Log.d(TAG, "result : " + String.format("%02x", msg.getParameters()[0]));
            break;

        case SppMessage.ID_CURRENT_MUSIC_STATE:
            Log.i(TAG, "SppMessage.ID_CURRENT_MUSIC_STATE");
            byte playState;
            byte playlistIndex;
            int nameIndex;
            byte shuffle;
            int musicFileNameLength;
            String musicFileName;
            // Layout: two unread bytes, play state, playlist index, 2-byte name index, shuffle,
            // name length in UTF-16 units, then the name from offset 8.
            if (!isInRange(msg.getParameters(), 0, 8)) {
                Log.e(TAG, "ID_CURRENT_MUSIC_STATE : invalid length");
                break;
            }
            playState = msg.getParameters()[2];
            playlistIndex = msg.getParameters()[3];
            tmp = new byte[2];
            System.arraycopy(msg.getParameters(), 4, tmp, 0, tmp.length);
            nameIndex = byteUtil.byteBufferToShort(tmp);
            shuffle = msg.getParameters()[6];
            // The length byte is unsigned, so up to 255 code units (510 bytes) are accepted.
            musicFileNameLength = msg.getParameters()[7] & 0xFF;
            if (!isInRange(msg.getParameters(), 8, musicFileNameLength * 2)) {
                Log.e(TAG, "ID_CURRENT_MUSIC_STATE : invalid musicFileNameLength=" + musicFileNameLength);
                break;
            }
            tmp = new byte[musicFileNameLength * 2];
            System.arraycopy(msg.getParameters(), 8, tmp, 0, tmp.length);
            musicFileName = new String(tmp, Charset.forName("UTF-16LE"));
            onCurrentMusicStateRsp(playState, playlistIndex, nameIndex, shuffle, musicFileName);
            break;

        case SppMessage.ID_OTG_MUSIC_SYNC_STATE:
            Log.i(TAG, "SppMessage.ID_OTG_MUSIC_SYNC_STATE");
            // The value is sign-extended from a byte before comparison with OTG_MUSIC_SYNC_NEED
            // and OTG_MUSIC_SYNC_DONE.
            int remoteState = msg.getParameters()[0];
            onOtgMusicSyncState(remoteState);
            break;

        case SppMessage.ID_PLAYLIST_STATE:
            Log.i(TAG, "SppMessage.ID_PLAYLIST_STATE");
            // The byte is the playlist index the device now plays.
            int playlistState = msg.getParameters()[0];
            onPlaylistState(playlistState);
            break;

        case SppMessage.ID_DELETE_MUSIC_FILES:
            Log.i(TAG, "SppMessage.ID_DELETE_MUSIC_FILES");
            // The first byte is the device's return value; 0 means the files were deleted.
            onDeleteMusicFilesRsp(msg.getParameters()[0]);
            break;

        default:
            return false;
        }

        return true;
    }

    /**
     * True when length bytes fit from offset; for an 18-byte buffer, offset 0 with length 18
     * passes and offset 1 with length 18 fails, since 1 > 18 - 18.
     */
    private static boolean isInRange(byte[] buffer, int offset, int length) {
        return buffer != null && offset >= 0 && length >= 0 && offset <= buffer.length - length;
    }

    private void onBroadcastReceive(Context context, Intent intent) {
        Log.d(TAG, "onBroadcastReceive() : " + intent.getAction());

        switch (intent.getAction()) {
        case "com.samsung.accessory.beans.service.DeviceStateManager.ACTION_SPP_ROLE_STATE_DONE":
            // Only devices 0 and 1 start a sync; any other value, including the -1 default, is
            // logged and ignored.
            int device = intent.getIntExtra("device", -1);
            if (device == 0 || device == 1) {
                Log.d(TAG, "onBroadcastReceive() : requestMusicPlaylist() by SPP_ROLE_STATE_DONE : " + DeviceStateManager.deviceToString(device));

                Handler handler = mMainService.getMainHandler();
                // The request is posted to the main handler 500 ms later instead of being sent at
                // once.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Log.d(TAG, "onBroadcastReceive() : delayed requestMusicPlaylist()");
                        requestMusicPlaylist();
                    }
                }, 500);
            } else {
                Log.e(TAG, "onBroadcastReceive() : can't requestMusicPlaylist() by SPP_ROLE_STATE_DONE : " + DeviceStateManager.deviceToString(device));
            }
            break;

        case "com.samsung.accessory.beans.service.action.SENDING_FINISHED":
            // A finished transfer starts a sync only with the Bluetooth file transfer manager.
            if (mMainService.getFileTransferManager() instanceof BTFileTransferManager) {
                Log.i(TAG, "onBroadcastReceive() : requestMusicPlaylist() by BTFileTransferManager");
                requestMusicPlaylist();
            }
            break;

        case "com.samsung.accessory.beans.service.action.SPP_STATUS_CHANGED":
            Log.i(TAG, "onBroadcastReceive() : ACTION_SPP_STATUS_CHANGED");
            int status = intent.getIntExtra("com.samsung.accessory.beans.service.extra.SPP_STATUS", -1);
            // Only status 0 resets the sync; other values are ignored here.
            if (status == 0) {
                initStatus();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Decides the next step of the sync from the request that produced this response: the playlist
     * branches move workout to favorite to all-track, and all-track moves on to the music list.
     */
    private void onGetMusicListInfoRsp(int musicCount, String hashKey, int version) {
        Log.d(TAG, "onGetMusicListInfoRsp() : musicCount=" + musicCount + ", hashKey=" + hashKey + ", version=" + version);

        // Each response keeps the watchdog from failing the sync.
        mWatchDog.pet();

        mVersion = version;
        mReceivedMusicCount = musicCount;
        mReceivedHashKey = hashKey;

        // Read once so the branches below see a single value even if another request changes the
        // field.
        int requestedMusicListInfoType = mRequestedMusicListInfoType;
        switch (requestedMusicListInfoType) {
        case TYPE_MUSIC_LIST:
            // The array must exist before onGetMusicListRsp stores entries into it.
            mReceivedMusicList = new String[musicCount];
            if (mReceivedMusicCount > 0) {
                // On a cache hit the hash table has already been copied into music_list, so the
                // sync ends without downloading names.
                if (getMusicListFromHashTable(hashKey) == false) {
                    sendGetMusicListReq(0, mReceivedMusicCount - 1);
                } else {
                    onFinishedSync();
                }
            } else {
                // An empty device list empties the local table and still finishes successfully.
                clearMusicListDB();
                onFinishedSync();
            }
            break;

        case TYPE_PLAYLIST:
            int requestedPlaylistIndex = mRequestedPlaylistIndex;
            switch (requestedPlaylistIndex) {
            case PLAYLIST_ALL_TRACK:
                // With tracks present, a cached order is copied locally and the chain moves on;
                // otherwise the order is fetched and onGetPlaylistRsp moves the chain on.
                if (mReceivedMusicCount > 0) {
                    if (getPlaylistFromHashTable(hashKey, PLAYLIST_ALL_TRACK) == false) {
                        sendGetPlaylistReq(PLAYLIST_ALL_TRACK);
                    } else {
                        onUpdatedSyncProgress(PROGRESS_ALL_TRACK_ORDER_DONE);
                        sendGetMusicListInfoReq(TYPE_MUSIC_LIST, 0);
                    }
                } else {
                    // An empty device list clears the local table but still reports the milestone
                    // so progress stays in order.
                    clearPlaylistDB(PLAYLIST_ALL_TRACK);

                    onUpdatedSyncProgress(PROGRESS_ALL_TRACK_ORDER_DONE);

                    sendGetMusicListInfoReq(TYPE_MUSIC_LIST, 0);
                }
                break;

            case PLAYLIST_WORKOUT:
                // Same pattern as the all-track case, but the next step is the favorite playlist.
                if (mReceivedMusicCount > 0) {
                    if (getPlaylistFromHashTable(hashKey, PLAYLIST_WORKOUT) == false) {
                        sendGetPlaylistReq(PLAYLIST_WORKOUT);
                    } else {
                        onUpdatedSyncProgress(PROGRESS_WORKOUT_DONE);
                        sendGetMusicListInfoReq(TYPE_PLAYLIST, PLAYLIST_FAVORITE);
                    }
                } else {
                    clearPlaylistDB(PLAYLIST_WORKOUT);

                    onUpdatedSyncProgress(PROGRESS_WORKOUT_DONE);

                    sendGetMusicListInfoReq(TYPE_PLAYLIST, PLAYLIST_FAVORITE);
                }
                break;

            case PLAYLIST_FAVORITE:
                // Same pattern again, with the all-track order as the next step.
                if (mReceivedMusicCount > 0) {
                    if (getPlaylistFromHashTable(hashKey, PLAYLIST_FAVORITE) == false) {
                        sendGetPlaylistReq(PLAYLIST_FAVORITE);
                    } else {
                        onUpdatedSyncProgress(PROGRESS_FAVORITE_DONE);
                        sendGetMusicListInfoReq(TYPE_PLAYLIST, PLAYLIST_ALL_TRACK);
                    }
                } else {
                    clearPlaylistDB(PLAYLIST_FAVORITE);

                    onUpdatedSyncProgress(PROGRESS_FAVORITE_DONE);

                    sendGetMusicListInfoReq(TYPE_PLAYLIST, PLAYLIST_ALL_TRACK);
                }
                break;
            }
            break;
        }
    }

    /**
     * Stores a range of track names in music_list, reports progress and, once all names are in,
     * caches the list under the current hash key and ends the sync.
     */
    private void onGetMusicListRsp(int startIndex, int endIndex, ArrayList<String> result) {
        Log.d(TAG, "onGetMusicListRsp() : startIndex=" + startIndex + ", endIndex=" + endIndex);
        mWatchDog.pet();
        // The range must fit the announced count: with 200 tracks and 100 results, start 100
        // passes and start 150 is rejected.
        if (mReceivedMusicList == null || startIndex < 0 || startIndex > mReceivedMusicList.length - result.size()) {
            Log.e(TAG, "onGetMusicListRsp() : invalid range");
            return;
        }
        String[] split;
        MusicPlaylistDB db = MusicPlaylistDB.newConnect(mMainService, true);
        db.getSQLiteDatabase().beginTransaction();
        ContentValues cv = new ContentValues();

        // The table is emptied only when the first range arrives, so later ranges append to it.
        if (startIndex == 0) {
            db.execSQL("DELETE FROM music_list;");
        }

        for (String entry : result) {
            split = entry.split(":");
            // The _id is the track's position in the list, counted from the range start.
            cv.put("_id", startIndex);
            cv.put("name_index", split[0]);
            cv.put("filename", CurrentMusicState.decodeFilename(split[1]));
            db.insert("music_list", null, cv);
            mReceivedMusicList[startIndex] = entry;

            startIndex++;
        }

        db.getSQLiteDatabase().setTransactionSuccessful();
        db.getSQLiteDatabase().endTransaction();
        db.disconnect();

        // Maps received tracks onto 30 to 100: with 200 tracks and 100 received, 30 + (100 * 70) /
        // 200 = 65.
        int progress = (int) (PROGRESS_ALL_TRACK_ORDER_DONE + ((float) (startIndex * (PROGRESS_DONE - PROGRESS_ALL_TRACK_ORDER_DONE)) / mReceivedMusicCount));
        onUpdatedSyncProgress(progress);

        // After the loop startIndex is one past the last stored entry, so equality with the count
        // means the list is complete.
        if (startIndex == mReceivedMusicCount) {
            for (String music : mReceivedMusicList) {
                Log.d(TAG, "result: " + music);
            }

            db = MusicPlaylistDB.newConnect(mMainService, true);
            db.getSQLiteDatabase().beginTransaction();
            String query;
            // Picks the cache slot with the oldest access_time and overwrites its
            // music_list_hash_<id> table with this list.
            query = "SELECT * FROM music_list_hash_table ORDER BY access_time LIMIT 1";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String tableName = "music_list_hash_" + id;

                    db.execSQL("DELETE FROM " + tableName);
                    db.execSQL("INSERT INTO " + tableName + " SELECT * FROM music_list;");
                    // The slot takes the current time and the new hash key, so a later sync with
                    // the same key can reuse it.
                    db.getSQLiteDatabase().execSQL("UPDATE music_list_hash_table SET access_time=" + System.currentTimeMillis()
                            + ", hash_key=? WHERE _id=" + id + ";", new Object[] { String.valueOf(mReceivedHashKey) });
                }
                cursor.close();
            }
            db.getSQLiteDatabase().setTransactionSuccessful();
            db.getSQLiteDatabase().endTransaction();
            db.disconnect();

            onFinishedSync();
        }

    }

    /**
     * Collects playlist fragments in mReceivedPlayList, and on the last one writes the joined list
     * into playlist_<mRequestedPlaylistIndex>, caches it, then sends the next info request.
     */
    private void onGetPlaylistRsp(int packetIndex, int packetCount, String playlist) {
        Log.d(TAG, "onGetPlaylistRsp() : fragmentIndex=" + packetIndex + ", fragmentCount=" + packetCount + ", playlistFragment=" + playlist);
        mWatchDog.pet();

        // Rejects an index outside 0 to count - 1 or a non-positive count before any array access.
        if (packetCount <= 0 || packetIndex < 0 || packetIndex >= packetCount) {
            Log.e(TAG, "onGetPlaylistRsp() : invalid packet index or count");
            return;
        }

        // Fragment 0 starts a new set; a later fragment must match the count of the set already
        // started.
        if (packetIndex == 0) {
            mReceivedPlayList = new String[packetCount];
        } else if (mReceivedPlayList == null || mReceivedPlayList.length != packetCount) {
            Log.e(TAG, "onGetPlaylistRsp() : unexpected packet");
            return;
        }
        mReceivedPlayList[packetIndex] = playlist;

        // Only the last fragment triggers assembly, so fragments arriving out of order leave gaps
        // that fail the null check.
        if (packetIndex == packetCount - 1) {
            boolean success = true;
            for (String list : mReceivedPlayList) {
                Log.d(TAG, "result: " + list);
                if (list == null) {
                    success = false;
                }
            }

            // On a gap nothing is written, but the chain below still moves on to the next step.
            if (success == true) {
                playlist = "";
                for (String list : mReceivedPlayList) {
                    playlist += list;
                }

                MusicPlaylistDB db = MusicPlaylistDB.newConnect(mMainService, true);
                db.getSQLiteDatabase().beginTransaction();
                String playlistTable = "playlist_" + mRequestedPlaylistIndex;
                String query;
                db.execSQL("DELETE FROM " + playlistTable + ";");
                ContentValues cv = new ContentValues();
                byte[] byteArray;
                int i = 0;
                // Each name index is four hex digits, two per byte, turned back into a short by
                // byteUtil.
                while (i < playlist.length()) {
                    String hexString = playlist.substring(i, i + 2);
                    i += 2;

                    byteArray = new byte[2];
                    byteArray[0] = (byte) Integer.parseInt(hexString, 16);

                    hexString = playlist.substring(i, i + 2);
                    i += 2;

                    byteArray[1] = (byte) Integer.parseInt(hexString, 16);

                    int nameIndex = byteUtil.byteBufferToShort(byteArray);
                    cv.put("name_index", nameIndex);
                    db.insert(playlistTable, null, cv);
                }

                // Uses the same least-recently-used slot choice as the music-list cache.
                query = "SELECT * FROM playlist_hash_table ORDER BY access_time LIMIT 1";
                Cursor cursor = db.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String tableName = "playlist_hash_" + id;

                        db.execSQL("DELETE FROM " + tableName);
                        db.execSQL("INSERT INTO " + tableName + " SELECT * FROM " + playlistTable + ";");
                        db.getSQLiteDatabase().execSQL("UPDATE playlist_hash_table SET access_time=" + System.currentTimeMillis()
                                + ", hash_key=? WHERE _id=" + id + ";", new Object[] { String.valueOf(mReceivedHashKey) });
                    }
                    cursor.close();
                }
                db.getSQLiteDatabase().setTransactionSuccessful();
                db.getSQLiteDatabase().endTransaction();
                db.disconnect();

                // Reports the milestone for the playlist just stored.
                switch (mRequestedPlaylistIndex) {
                case PLAYLIST_ALL_TRACK:
                    onUpdatedSyncProgress(PROGRESS_ALL_TRACK_ORDER_DONE);
                    break;

                case PLAYLIST_WORKOUT:
                    onUpdatedSyncProgress(PROGRESS_WORKOUT_DONE);
                    break;

                case PLAYLIST_FAVORITE:
                    onUpdatedSyncProgress(PROGRESS_FAVORITE_DONE);
                    break;
                }
            } else {
                Log.e(TAG, "success == false !!!");
            }

            // Runs whether or not assembly succeeded; the all-track step leads to the music-list
            // info request.
            switch (mRequestedPlaylistIndex) {
            case PLAYLIST_ALL_TRACK:
                sendGetMusicListInfoReq(TYPE_MUSIC_LIST, PLAYLIST_ALL_TRACK);
                break;

            case PLAYLIST_WORKOUT:
                sendGetMusicListInfoReq(TYPE_PLAYLIST, PLAYLIST_FAVORITE);
                break;

            case PLAYLIST_FAVORITE:
                sendGetMusicListInfoReq(TYPE_PLAYLIST, PLAYLIST_ALL_TRACK);
                break;

            }
        }
    }

    /**
     * On success replaces the target playlist with playlist_new and compares row counts before and
     * after to tell the user how many tracks were really added.
     */
    private void onReorderPlaylistRsp(int result) {
        Log.d(TAG, "onReorderPlaylistRsp() : result=" + result);
        if (result != RESULT_SUCCESS) {
            if (ApplicationClass.DEBUG_MODE) {
                Toast.makeText(mMainService, "onReorderPlaylistRsp() : result=" + result, Toast.LENGTH_SHORT).show();
            }
            Log.e(TAG, "result != 0");
            return;
        }

        MusicPlaylistDB db = MusicPlaylistDB.newConnect(mMainService, true);
        db.getSQLiteDatabase().beginTransaction();
        // The target table name comes from MusicPlaylistDB.getPlaylistTable for the index saved
        // with the request.
        String tableName = MusicPlaylistDB.getPlaylistTable(mRequestedReorderPlaylistIndex);
        String query;
        int oldSize = 0;
        query = "SELECT COUNT(*) FROM " + tableName + ";";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                oldSize = cursor.getInt(0);
            }
            cursor.close();
        }
        query = "DELETE FROM " + tableName;
        db.execSQL(query);
        // Copies every column with SELECT *, so playlist_new must match the target table's
        // columns.
        query = "INSERT INTO " + tableName + " SELECT * FROM playlist_new;";
        db.execSQL(query);

        int newSize = 0;
        query = "SELECT COUNT(*) FROM " + tableName + ";";
        cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                newSize = cursor.getInt(0);
            }
            cursor.close();
        }

        db.getSQLiteDatabase().setTransactionSuccessful();
        db.getSQLiteDatabase().endTransaction();
        db.disconnect();

        // Marks in preferences that a playlist has been edited at least once.
        if (!MusicFwPreference.getIsEverPlaylistEdited(mMainService)) {
            MusicFwPreference.setIsEverPlaylistEdited(mMainService, true);
        }

        sendBroadcastOnChangedMusicListDb(mMainService);

        // A change count of 0 means a pure reorder, and no toast is shown.
        if (mRequestedReorderChangeCount > 0) {
            String playlistName;
            if (mRequestedReorderPlaylistIndex == MusicListManager.PLAYLIST_WORKOUT) {
                playlistName = mMainService.getString(R.string.music_workout_playlist).toLowerCase();
            } else {
                playlistName = mMainService.getString(R.string.music_favorite).toLowerCase();
            }
            // Example: 5 rows before, 8 after and 4 requested gives 3 added, which differs from 4,
            // so the partial-add message is shown; with 3 requested only a log line is written.
            int addedTrackCount = newSize - oldSize;
            if (addedTrackCount == 0) {
                MusicFwUiUtil.showToastLong(mMainService, String.format(Locale.US, mMainService.getString(R.string.music_list_already_added_str), playlistName));
            } else if (mRequestedReorderChangeCount != addedTrackCount) {
                MusicFwUiUtil.showToastLong(mMainService, String.format(Locale.US, mMainService.getString(R.string.music_list_already_added_n_str_str), addedTrackCount, playlistName, playlistName));
            } else {
                Log.d(TAG, "onReorderPlaylistRsp() : " + addedTrackCount + " tracks were added to " + playlistName);
            }
        }
    }

    /**
     * The result is only logged.
     */
    private void onConfigPlaylistRsp(int result) {
        Log.d(TAG, "onConfigPlaylistRsp() : result=" + result);
    }

    /**
     * Updates the local favorites only when the device reports success, then notifies listeners of
     * the database change.
     */
    private void onAddFavoriteRsp(int result, int addedNameIndex) {
        Log.d(TAG, "onAddFavoriteRsp() : result=" + result + ", addedNameIndex=" + addedNameIndex);
        if (result != RESULT_SUCCESS) {
            if (ApplicationClass.DEBUG_MODE) {
                Toast.makeText(mMainService, "onAddFavoriteRsp() : result=" + result, Toast.LENGTH_SHORT).show();
            }
            Log.e(TAG, "result != 0");
            return;
        }

        MusicPlaylistDB db = MusicPlaylistDB.newConnect(mMainService, true);
        db.addFavorite(addedNameIndex);
        db.disconnect();

        if (!MusicFwPreference.getIsEverPlaylistEdited(mMainService)) {
            MusicFwPreference.setIsEverPlaylistEdited(mMainService, true);
        }

        sendBroadcastOnChangedMusicListDb(mMainService);
    }

    /**
     * Mirror of onAddFavoriteRsp for removal.
     */
    private void onDeleteFavoriteRsp(int result, int deletedNameIndex) {
        Log.d(TAG, "onDeleteFavoriteRsp() : result=" + result + ", deletedNameIndex=" + deletedNameIndex);
        if (result != RESULT_SUCCESS) {
            if (ApplicationClass.DEBUG_MODE) {
                Toast.makeText(mMainService, "onDeleteFavoriteRsp() : result=" + result, Toast.LENGTH_SHORT).show();
            }
            Log.e(TAG, "result != 0");
            return;
        }

        MusicPlaylistDB db = MusicPlaylistDB.newConnect(mMainService, true);
        db.deleteFavorite(deletedNameIndex);
        db.disconnect();

        if (!MusicFwPreference.getIsEverPlaylistEdited(mMainService)) {
            MusicFwPreference.setIsEverPlaylistEdited(mMainService, true);
        }

        sendBroadcastOnChangedMusicListDb(mMainService);
    }

    /**
     * Persists the reported state as a string, which getCurrentShuffle reads back, and broadcasts
     * it.
     */
    private void onCurrentMusicStateRsp(int playState, int playlistIndex, int nameIndex, int shuffle, String musicName) {
        Log.d(TAG, "onCurrentMusicStateRsp() : playState=" + playState + ", playlistIndex=" + playlistIndex + ", nameIndex=" + nameIndex + ", shuffle=" + shuffle + ", musicName=" + musicName);
        CurrentMusicState cms = new CurrentMusicState(playState, playlistIndex, nameIndex, shuffle, musicName, System.currentTimeMillis());
        MusicFwPreference.setCurrentMusicState(mMainService, cms.toString());

        Intent intent = new Intent(ACTION_ON_CHANGED_CURRENT_MUSIC_STATUS);
        intent.putExtra("playState", cms.playState);
        intent.putExtra("playlistIndex", cms.playlistIndex);
        intent.putExtra("nameIndex", cms.nameIndex);
        intent.putExtra("shuffle", cms.shuffle);
        intent.putExtra("musicName", cms.musicName);
        mMainService.sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
    }

    /**
     * Logs the state by name when known.
     */
    private void onOtgMusicSyncState(int result) {
        switch (result) {
        case OTG_MUSIC_SYNC_DONE:
            Log.d(TAG, "onOtgMusicSyncState() : result=" + "OTG_MUSIC_SYNC_DONE");
            break;

        case OTG_MUSIC_SYNC_NEED:
            Log.d(TAG, "onOtgMusicSyncState() : result=" + "OTG_MUSIC_SYNC_NEED");
            break;

        default:
            Log.d(TAG, "onOtgMusicSyncState() : result=" + result);
            break;
        }

        // The state is stored and broadcast only when it differs from the stored value, so repeats
        // stay silent.
        if (MusicFwPreference.getOtgMusicSyncState(mMainService) != result) {
            MusicFwPreference.setOtgMusicSyncState(mMainService, result);

            Intent intent = new Intent(ACTION_ON_CHANGED_OTG_MUSIC_SYNC_STATE);
            intent.putExtra(KEY_OTG_MUSIC_SYNC, result);
            Log.i(TAG, "onOtgMusicSyncState() : sendBroadcast() : ACTION_ON_CHANGED_OTG_MUSIC_SYNC_STATE : " + result);
            mMainService.sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        }
    }

    /**
     * Broadcasts only when the index changes.
     */
    private void onPlaylistState(int playlistIndex) {
        Log.d(TAG, "onPlaylistState() : " + playlistIndex);
        if (mDevicePlaylistIndex != playlistIndex) {
            mDevicePlaylistIndex = playlistIndex;

            // The first switch away from the all-track playlist sets a persistent flag that is
            // never cleared here.
            if (mDevicePlaylistIndex != PLAYLIST_ALL_TRACK && MusicFwPreference.getIsEverPlaylistChanged(mMainService) == false) {
                MusicFwPreference.setIsEverPlaylistChanged(mMainService, true);
            }

            MusicFwPreference.setDevicePlaylistIndex(mMainService, mDevicePlaylistIndex);

            Intent intent = new Intent(ACTION_ON_CHANGED_PLAYLIST_INDEX);
            intent.putExtra(KEY_PLAYLIST_INDEX, mDevicePlaylistIndex);
            Log.i(TAG, "onPlaylistState() : sendBroadcast() : ACTION_ON_CHANGED_PLAYLIST_INDEX : " + mDevicePlaylistIndex);
            mMainService.sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        }
    }

    /**
     * Asks the device for storage status after any delete reply, updates local tables only on
     * return value 0, and broadcasts the value either way.
     */
    private void onDeleteMusicFilesRsp(int returnValue) {
        Log.d(TAG, "onDeleteMusicFilesRsp() : " + returnValue);

        Log.d(TAG, "onDeleteMusicFilesRsp() : REQUEST STORAGE STATUS");
        mMainService.getSppDataTransfer().send_SPP_Message(SppMessage.spp_storage_status_req);

        if (returnValue == 0) {
            applyDeletedMusicFiles();
        }

        Intent intent = new Intent(ACTION_ON_DELETE_MUSIC_FILES_RSP);
        intent.putExtra(KEY_RETURN_VALUE, returnValue);
        mMainService.sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
    }

    /**
     * Removes the deleted tracks locally and renumbers the rest so local name indexes match what
     * the device uses after deletion.
     */
    private void applyDeletedMusicFiles() {
        Log.d(TAG, "applyDeletedMusicFiles()");
        if (mRequestedDeleteList == null || mRequestedDeleteList.length == 0) {
            Log.e(TAG, "applyDeletedMusicFiles() : mRequestedDeleteList == null || mRequestedDeleteList.length == 0");
            return;
        }

        // Holds the requested name indexes for constant-time membership tests.
        Set<Integer> deleteList = new HashSet<Integer>();
        for (int nameIndex : mRequestedDeleteList) {
            deleteList.add(nameIndex);
        }

        // Maps each file name to its current name index.
        Map<String, Integer> curMusicList = new HashMap<String, Integer>();
        MusicPlaylistDB db = MusicPlaylistDB.newConnect(mMainService, true);
        db.getSQLiteDatabase().beginTransaction();

        String query = "SELECT name_index, filename FROM music_list;";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    int nameIndex = cursor.getInt(cursor.getColumnIndex("name_index"));
                    curMusicList.put(cursor.getString(cursor.getColumnIndex("filename")), Integer.valueOf(nameIndex));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        Log.d(TAG, "[curMusicList]");
        for (Map.Entry<String, Integer> entry : curMusicList.entrySet()) {
            Log.d(TAG, "curMusicList : " + entry.getKey() + " : " + entry.getValue());
        }

        // file names that remain, sorted case-insensitively
        Set<String> newMusicNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, Integer> entry : curMusicList.entrySet()) {
            if (deleteList.contains(entry.getValue()) == false) {
                newMusicNames.add(entry.getKey());
            }
        }

        // new name indexes follow the sorted order
        Map<String, Integer> newMusicList = new HashMap<String, Integer>();
        int newNameIndex = 0;
        for (String musicName : newMusicNames) {
            newMusicList.put(musicName, Integer.valueOf(newNameIndex));
            newNameIndex++;
        }
        Log.d(TAG, "[newMusicList]");
        for (Map.Entry<String, Integer> entry : newMusicList.entrySet()) {
            Log.d(TAG, "newMusicList : " + entry.getKey() + " : " + entry.getValue());
        }

        // Maps old index to new; deleted tracks map to null. Example: b=0, A=1, c=2 with 1 deleted
        // gives b to 0, c to 1, so 0 maps to 0, 1 to null, 2 to 1.
        Map<Integer, Integer> nameIndexMap = new HashMap<Integer, Integer>();
        Log.d(TAG, "[nameIndexMap]");
        for (Map.Entry<String, Integer> entry : curMusicList.entrySet()) {
            Integer value = newMusicList.get(entry.getKey());
            nameIndexMap.put(entry.getValue(), value);
            Log.d(TAG, "nameIndexMap : " + entry.getValue() + " -> " + value);
        }

        // music_list is rebuilt from newMusicList; rows follow HashMap iteration order, so _id
        // does not follow the sorted order.
        db.execSQL("DELETE FROM music_list;");
        ContentValues cv = new ContentValues();
        int id = 0;
        for (Map.Entry<String, Integer> entry : newMusicList.entrySet()) {
            cv.put("_id", id);
            cv.put("name_index", entry.getValue());
            cv.put("filename", entry.getKey());
            db.insert("music_list", null, cv);
            Log.d(TAG, "music_list <= (" + id++ + " : " + entry.getValue() + " : " + entry.getKey() + ")");
        }

        // Rewrites playlist_0 to playlist_2 in their existing order with the new indexes.
        for (int playlistIndex = 0; playlistIndex <= 2; playlistIndex++) {
            String tableName = "playlist_" + playlistIndex;
            List<Integer> nameIndexList = new ArrayList<Integer>();

            query = "SELECT name_index FROM " + tableName + ";";
            cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        nameIndexList.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            db.execSQL("DELETE FROM " + tableName + ";");
            ContentValues cvPlaylist = new ContentValues();
            for (Integer nameIndex : nameIndexList) {
                Integer newNameIndex1 = nameIndexMap.get(nameIndex);
                // Tracks that were deleted map to null and are left out of the playlist.
                if (newNameIndex1 != null) {
                    cvPlaylist.put("name_index", newNameIndex1);
                    db.insert(tableName, null, cvPlaylist);
                    Log.d(TAG, tableName + " <= (" + newNameIndex1 + " <- " + nameIndex + ")");
                }
            }
        }

        db.getSQLiteDatabase().setTransactionSuccessful();
        db.getSQLiteDatabase().endTransaction();
        db.disconnect();
        // Cleared so a later delete reply cannot apply the same list twice.
        mRequestedDeleteList = null;

        sendBroadcastOnChangedMusicListDb(mMainService);
    }

    /**
     * Logs each file name with its name index.
     */
    private void printMusicListMap(Map<String, Integer> musicListMap) {
        for (Map.Entry<String, Integer> entry : musicListMap.entrySet()) {
            Log.d(TAG, "printMusicListMap() : " + entry.getKey() + " -> " + entry.getValue());
        }
    }

    /**
     * Ends a sync with DONE or FAILED, announces it, and replays a request that arrived during the
     * sync.
     */
    private void onFinishedRequestMusicPlaylist(boolean success) {
        synchronized (this) {
            Log.d(TAG, "onFinishedRequestMusicPlaylist() : " + success);

            // The version from the last info response is stored whether the sync succeeded or not.
            MusicPlaylistDB.setMusicListVersion(mMainService, mVersion);

            if (success) {
                mStatus = SYNC_STATUS_DONE;
                mProgress = PROGRESS_DONE;

                mMainService.sendBroadcast(new Intent(ACTION_ON_FINISHED_SYNC_MUSIC_LIST), "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                Log.i(TAG, "ACTION_ON_FINISHED_SYNC_MUSIC_LIST");

                sendBroadcastOnChangedMusicListDb(mMainService);
                if (ApplicationClass.DEBUG_MODE) {
                    Toast.makeText(mMainService, "onFinishedSync() : SUCCESS", Toast.LENGTH_SHORT).show();
                }
            } else {
                mStatus = SYNC_STATUS_FAILED;

                mMainService.sendBroadcast(new Intent(ACTION_ON_FAILED_SYNC_MUSIC_LIST), "com.samsung.accessory.beansmgr.permission.SIGNATURE");
                Log.i(TAG, "ACTION_ON_FAILED_SYNC_MUSIC_LIST");
                if (ApplicationClass.DEBUG_MODE) {
                    Toast.makeText(mMainService, "onFinishedSync() : FAILED", Toast.LENGTH_SHORT).show();
                }
            }

            // Runs inside the same monitor; Java monitors are reentrant, so requestMusicPlaylist
            // can take the lock again here.
            if (mPendingRequestMusicPlaylist) {
                Log.i(TAG, "re-requestMusicPlaylist()");
                if (ApplicationClass.DEBUG_MODE) {
                    Toast.makeText(mMainService, "re-requestMusicPlaylist()", Toast.LENGTH_SHORT).show();
                }
                mPendingRequestMusicPlaylist = false;
                requestMusicPlaylist();
            }
        }
    }

    /**
     * Empties music_list when the device reports no tracks.
     */
    private void clearMusicListDB() {
        Log.d(TAG, "clearMusicListDB()");
        MusicPlaylistDB db = MusicPlaylistDB.newConnect(mMainService, true);

        String tableName = "music_list";
        db.execSQL("DELETE FROM " + tableName + ";");

        db.disconnect();
    }

    /**
     * Empties playlist_<index> when the device reports an empty playlist.
     */
    private void clearPlaylistDB(int playlistIndex) {
        Log.d(TAG, "clearPlaylistDB() : playlistIndex=" + playlistIndex);
        MusicPlaylistDB db = MusicPlaylistDB.newConnect(mMainService, true);

        String tableName = "playlist_" + playlistIndex;
        db.execSQL("DELETE FROM " + tableName + ";");

        db.disconnect();
    }

    /**
     * Looks up the hash key among cached playlists; on a hit copies that cache into
     * playlist_<target> and refreshes its access_time, returning whether it hit.
     */
    private boolean getPlaylistFromHashTable(String hash, int targetPlaylistIndex) {
        Log.d(TAG, "getPlaylistFromHashTable() : " + hash + ", targetPlaylistIndex=" + targetPlaylistIndex);

        MusicPlaylistDB db = MusicPlaylistDB.newConnect(mMainService, true);
        db.getSQLiteDatabase().beginTransaction();

        int findIndex = -1;
        String query = "SELECT _id FROM playlist_hash_table WHERE hash_key=?;";
        Cursor cursor = db.getSQLiteDatabase().rawQuery(query, new String[] { String.valueOf(hash) });
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                findIndex = cursor.getInt(cursor.getColumnIndex("_id"));
                Log.d(TAG, "getPlaylistFromHashTable() : found : " + findIndex);
            }
            cursor.close();
        }

        // Only an _id above 0 counts as a hit, so a row with _id 0 is treated as a miss.
        if (findIndex > 0) {
            String hashTableName = "playlist_hash_" + findIndex;
            String playlistTable = "playlist_" + targetPlaylistIndex;

            db.execSQL("DELETE FROM " + playlistTable + ";");
            db.execSQL("INSERT INTO " + playlistTable + " SELECT * FROM " + hashTableName + ";");
            db.execSQL("UPDATE playlist_hash_table SET access_time=" + System.currentTimeMillis() + " WHERE _id=" + findIndex + ";");
        }

        db.getSQLiteDatabase().setTransactionSuccessful();
        db.getSQLiteDatabase().endTransaction();
        db.disconnect();

        return findIndex > 0;
    }

    /**
     * Music-list counterpart of getPlaylistFromHashTable, copying a hit into music_list.
     */
    private boolean getMusicListFromHashTable(String hash) {
        Log.d(TAG, "getMusicListFromHashTable() : " + hash);
        MusicPlaylistDB db = MusicPlaylistDB.newConnect(mMainService, true);
        db.getSQLiteDatabase().beginTransaction();

        int findIndex = -1;
        String query = "SELECT _id FROM music_list_hash_table WHERE hash_key=?;";
        Cursor cursor = db.getSQLiteDatabase().rawQuery(query, new String[] { String.valueOf(hash) });
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                findIndex = cursor.getInt(cursor.getColumnIndex("_id"));
                Log.d(TAG, "getMusicListFromHashTable : found : " + findIndex);
            }
            cursor.close();
        }

        // Refreshing access_time keeps a reused slot from being picked first for overwriting.
        if (findIndex > 0) {
            String hashTableName = "music_list_hash_" + findIndex;

            db.execSQL("DELETE FROM music_list;");
            db.execSQL("INSERT INTO music_list SELECT * FROM " + hashTableName + ";");
            db.execSQL("UPDATE music_list_hash_table SET access_time=" + System.currentTimeMillis() + " WHERE _id=" + findIndex + ";");
        }

        db.getSQLiteDatabase().setTransactionSuccessful();
        db.getSQLiteDatabase().endTransaction();
        db.disconnect();

        return findIndex > 0;
    }

    /**
     * Stores the progress and broadcasts it with the "percent" extra.
     */
    private void onUpdatedSyncProgress(int progress) {
        Log.d(TAG, "onUpdatedSyncProgress() : percent=" + progress);

        // After a watchdog failure, late responses still reach here but do not change progress or
        // broadcast.
        if (mStatus == SYNC_STATUS_FAILED) {
            Log.e(TAG, "onUpdatedSyncProgress() : mStatus == SYNC_STATUS_FAILED");
            return;
        }

        mProgress = progress;

        Intent intent = new Intent(ACTION_ON_UPDATED_SYNC_MUSIC_LIST);
        intent.putExtra("percent", mProgress);
        mMainService.sendBroadcast(intent, "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        Log.i(TAG, "ACTION_ON_UPDATED_SYNC_MUSIC_LIST : " + progress);
    }

    /**
     * Rests the watchdog before reporting success so its runnable cannot also report failure for
     * this sync.
     */
    private void onFinishedSync() {
        Log.d(TAG, "onFinishedSync()");

        mWatchDog.rest();

        onFinishedRequestMusicPlaylist(true);
    }

    /**
     * One of the SYNC_STATUS_ values.
     */
    public int getSyncStatus() {
        Log.d(TAG, "getSyncStatus() : " + mStatus);
        return mStatus;
    }

    /**
     * 0 to 100, or the last milestone reached before a failure.
     */
    public int getSyncProgress() {
        Log.d(TAG, "getSyncProgress() : " + mProgress);
        return mProgress;
    }

    /**
     * Static so other components can announce database changes with the same action and
     * permission.
     */
    public static void sendBroadcastOnChangedMusicListDb(Context context) {
        Log.d(TAG, "sendBroadcastOnChangedMusicListDb() : " + context);
        context.sendBroadcast(new Intent(ACTION_ON_CHANGED_MUSIC_LIST_DB), "com.samsung.accessory.beansmgr.permission.SIGNATURE");
        Log.i(TAG, "ACTION_ON_CHANGED_MUSIC_LIST_DB");
    }

    /**
     * Reports whether the name index has a row in playlist_2, the favorite playlist table.
     */
    public static boolean isFavoritedMusic(Context context, int nameIndex) {
        boolean result = false;
        MusicPlaylistDB db = MusicPlaylistDB.newConnect(context);
        String query = "SELECT * FROM playlist_2 WHERE name_index='" + nameIndex + "';";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = true;
            }
            cursor.close();
        }
        db.disconnect();

        Log.d(TAG, "isFavoritedMusic() : result=" + result);
        return result;
    }

    /**
     * Returns the in-memory copy; the static getCurrentPlaylist reads the persisted one.
     */
    public int getDevicePlaylistIndex() {
        Log.d(TAG, "getDevicePlaylistIndex() : " + mDevicePlaylistIndex);
        return mDevicePlaylistIndex;
    }

}
