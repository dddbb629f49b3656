/*
 * Persists music-screen settings and one-off UI flags as typed key/value pairs in one
 * SQLiteSharedPreference store named by PREFERENCE_MUSIC. Every accessor is static and stateless:
 * it obtains an instance through getInstance, does a single put or get, closes that instance, and
 * logs the value. Setters pass true as the third getInstance argument, while getters use the
 * two-argument form, so reads and writes go through different overloads. Nothing is cached in this
 * class, so each call goes to the store, and a key that was never written yields the getter's
 * hard-coded default.
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.content.Context;
import android.util.Log;

import com.samsung.accessory.beans.service.MusicListManager;
import com.samsung.accessory.beans.utils.SQLiteSharedPreference;

public class MusicFwPreference {
    /**
     * These strings are the names values are saved under; renaming one makes its getter miss any
     * value stored under the old string and fall back to its default.
     */
    private static final String KEY_CURRENT_MUSIC_STATE = "music_list_current_music_state";
    private static final String KEY_DEVICE_MEDIA_PATH_SETTING = "device_media_path_setting";
    private static final String KEY_FILE_MANAGER_GUIDE_IS_SHOWING = "file_manager_guide_is_showing";
    private static final String KEY_FILE_MANAGER_LIST_TYPE = "file_manager_list_type";
    private static final String KEY_FILE_MANAGER_SORT_BY_ORDER = "file_manager_sort_by_order";
    private static final String KEY_FILE_MANAGER_SORT_BY_TYPE = "file_manager_sort_by_type";
    private static final String KEY_FIRST_TIME_TO_CHANGE_PLAY_MUSIC_FROM_GEAR = "music_list_first_time_to_change_play_music_from_gear";
    private static final String KEY_HAS_CHARGING_TIPS_EVER_BEEN_CLOSED = "music_has_charging_tips_ever_been_closed";
    private static final String KEY_HAS_SPEED_UP_TIPS_CLOSED = "music_speed_up_tips_closed";
    private static final String KEY_IS_EVER_PLAYLIST_CHANGED = "music_list_is_ever_playlist_changed";
    private static final String KEY_IS_EVER_PLAYLIST_EDITED = "music_list_is_ever_playlist_edited";
    private static final String KEY_NEVER_TRANSFER_TRACKS = "file_manager_never_transfer_tracks";
    private static final String KEY_OTG_MUSIC_SYNC_STATE = "otg_music_sync_state";
    private static final String KEY_PLAYLIST_INDEX = "music_list_playlist_index";
    /**
     * One store name shared by every accessor, so all fourteen keys live in the same store.
     */
    private static final String PREFERENCE_MUSIC = "preference_music";
    /**
     * Log tag for the trace line that each getter and setter writes.
     */
    private static final String TAG = "Beans_MusicFwPreference";

    /**
     * Any int is accepted with no range check and later returned as is by
     * getFileManagerSortByType; the value is logged before the write and the instance closed after
     * it.
     */
    public static void setFileManagerSortByType(Context context, int type) {
        Log.d(TAG, "setFileManagerSortByType() : " + type);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putInt(KEY_FILE_MANAGER_SORT_BY_TYPE, type);
        preference.close();
    }

    /**
     * Returns 2 when nothing was stored: on a fresh store this gives 2, and after
     * setFileManagerSortByType(context, 0) it gives 0. The log comes after close, so it shows
     * exactly the returned value.
     */
    public static int getFileManagerSortByType(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        int type = preference.getInt(KEY_FILE_MANAGER_SORT_BY_TYPE, 2);
        preference.close();
        Log.d(TAG, "getFileManagerSortByType() : " + type);
        return type;
    }

    /**
     * Stores the sort order unchecked under the key that getFileManagerSortByOrder reads.
     */
    public static void setFileManagerSortByOrder(Context context, int order) {
        Log.d(TAG, "setFileManagerSortByOrder() : " + order);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putInt(KEY_FILE_MANAGER_SORT_BY_ORDER, order);
        preference.close();
    }

    /**
     * Unset reads as 0, so an untouched store yields sort type 2 with order 0.
     */
    public static int getFileManagerSortByOrder(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        int order = preference.getInt(KEY_FILE_MANAGER_SORT_BY_ORDER, 0);
        preference.close();
        Log.d(TAG, "getFileManagerSortByOrder() : " + order);
        return order;
    }

    /**
     * List type is kept as a raw int; this class imposes no allowed set of values.
     */
    public static void setFileManagerListType(Context context, int listType) {
        Log.d(TAG, "setFileManagerListType() : " + listType);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putInt(KEY_FILE_MANAGER_LIST_TYPE, listType);
        preference.close();
    }

    /**
     * Unset list type reads as 0.
     */
    public static int getFileManagerListType(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        int listType = preference.getInt(KEY_FILE_MANAGER_LIST_TYPE, 0);
        preference.close();
        Log.d(TAG, "getFileManagerListType() : " + listType);
        return listType;
    }

    /**
     * Nothing in this class resets the flag, so a caller must write false explicitly to clear it.
     */
    public static void setFileManagerGuideIsShowing(Context context, boolean isShowing) {
        Log.d(TAG, "setFileManagerGuideIsShowing() : " + isShowing);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putBoolean(KEY_FILE_MANAGER_GUIDE_IS_SHOWING, isShowing);
        preference.close();
    }

    /**
     * Unset reads as false, so the guide counts as not showing until a caller stores true.
     */
    public static boolean getFileManagerGuideIsShowing(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        boolean isShowing = preference.getBoolean(KEY_FILE_MANAGER_GUIDE_IS_SHOWING, false);
        preference.close();
        Log.d(TAG, "getFileManagerGuideIsShowing() : " + isShowing);
        return isShowing;
    }

    /**
     * The state string, including null, is handed to putString unchanged; how null is stored is
     * decided by the store.
     */
    public static void setCurrentMusicState(Context context, String state) {
        Log.d(TAG, "setCurrentMusicState() : " + state);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putString(KEY_CURRENT_MUSIC_STATE, state);
        preference.close();
    }

    /**
     * The default is null, so callers must handle a null result when no state was ever written.
     */
    public static String getCurrentMusicState(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        String state = preference.getString(KEY_CURRENT_MUSIC_STATE, null);
        preference.close();
        Log.d(TAG, "getCurrentMusicState() : " + state);
        return state;
    }

    /**
     * Sync state is stored as an int with no validation.
     */
    public static void setOtgMusicSyncState(Context context, int syncState) {
        Log.d(TAG, "setOtgMusicSyncState() : " + syncState);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putInt(KEY_OTG_MUSIC_SYNC_STATE, syncState);
        preference.close();
    }

    /**
     * When unset, falls back to MusicListManager.OTG_MUSIC_SYNC_DONE rather than a literal, so a
     * fresh store reports that constant and changing it changes this default too.
     */
    public static int getOtgMusicSyncState(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        int syncState = preference.getInt(KEY_OTG_MUSIC_SYNC_STATE, MusicListManager.OTG_MUSIC_SYNC_DONE);
        preference.close();
        Log.d(TAG, "getOtgMusicSyncState() : " + syncState);
        return syncState;
    }

    /**
     * Writing false is the only way to move this flag off its default of true.
     */
    public static void setFirstTimeToChangePlayMusicFromGear(Context context, boolean isFirstTime) {
        Log.d(TAG, "setFirstTimeToChangePlayMusicFromGear() : " + isFirstTime);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putBoolean(KEY_FIRST_TIME_TO_CHANGE_PLAY_MUSIC_FROM_GEAR, isFirstTime);
        preference.close();
    }

    /**
     * Defaults to true, unlike most flags here, so a store that was never written reports first
     * time.
     */
    public static boolean getFirstTimeToChangePlayMusicFromGear(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        boolean isFirstTime = preference.getBoolean(KEY_FIRST_TIME_TO_CHANGE_PLAY_MUSIC_FROM_GEAR, true);
        preference.close();
        Log.d(TAG, "getFirstTimeToChangePlayMusicFromGear() : " + isFirstTime);
        return isFirstTime;
    }

    /**
     * Persists the never-transfer choice as a boolean.
     */
    public static void setNeverTransferTracks(Context context, boolean neverTransfer) {
        Log.d(TAG, "setNeverTransferTracks() : " + neverTransfer);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putBoolean(KEY_NEVER_TRANSFER_TRACKS, neverTransfer);
        preference.close();
    }

    /**
     * Defaults to true, so the setting reads as on until setNeverTransferTracks(context, false) is
     * called.
     */
    public static boolean getNeverTransferTracks(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        boolean neverTransfer = preference.getBoolean(KEY_NEVER_TRANSFER_TRACKS, true);
        preference.close();
        Log.d(TAG, "getNeverTransferTracks() : " + neverTransfer);
        return neverTransfer;
    }

    /**
     * Path setting is stored as an int with no range check.
     */
    public static void setDeviceMediaPathSetting(Context context, int pathSetting) {
        Log.d(TAG, "setDeviceMediaPathSetting() : " + pathSetting);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putInt(KEY_DEVICE_MEDIA_PATH_SETTING, pathSetting);
        preference.close();
    }

    /**
     * Unset reads as 1; with sort type's 2 it is one of two int keys here with a non-zero literal
     * default.
     */
    public static int getDeviceMediaPathSetting(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        int pathSetting = preference.getInt(KEY_DEVICE_MEDIA_PATH_SETTING, 1);
        preference.close();
        Log.d(TAG, "getDeviceMediaPathSetting() : " + pathSetting);
        return pathSetting;
    }

    /**
     * Index is stored without bounds checks, so negative or out-of-range values come back
     * unchanged.
     */
    public static void setDevicePlaylistIndex(Context context, int index) {
        Log.d(TAG, "setDevicePlaylistIndex() : " + index);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putInt(KEY_PLAYLIST_INDEX, index);
        preference.close();
    }

    /**
     * Unset index reads as 0.
     */
    public static int getDevicePlaylistIndex(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        int index = preference.getInt(KEY_PLAYLIST_INDEX, 0);
        preference.close();
        Log.d(TAG, "getDevicePlaylistIndex() : " + index);
        return index;
    }

    /**
     * Records whether the playlist was ever changed; this is separate from the edited flag under
     * its own key.
     */
    public static void setIsEverPlaylistChanged(Context context, boolean isChanged) {
        Log.d(TAG, "setIsEverPlaylistChanged() : " + isChanged);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putBoolean(KEY_IS_EVER_PLAYLIST_CHANGED, isChanged);
        preference.close();
    }

    /**
     * Unset reads as false.
     */
    public static boolean getIsEverPlaylistChanged(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        boolean isChanged = preference.getBoolean(KEY_IS_EVER_PLAYLIST_CHANGED, false);
        preference.close();
        Log.d(TAG, "getIsEverPlaylistChanged() : " + isChanged);
        return isChanged;
    }

    /**
     * Stored independently of the changed flag, so the two can differ.
     */
    public static void setIsEverPlaylistEdited(Context context, boolean isEdited) {
        Log.d(TAG, "setIsEverPlaylistEdited() : " + isEdited);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putBoolean(KEY_IS_EVER_PLAYLIST_EDITED, isEdited);
        preference.close();
    }

    /**
     * Unset reads as false.
     */
    public static boolean getIsEverPlaylistEdited(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        boolean isEdited = preference.getBoolean(KEY_IS_EVER_PLAYLIST_EDITED, false);
        preference.close();
        Log.d(TAG, "getIsEverPlaylistEdited() : " + isEdited);
        return isEdited;
    }

    /**
     * Marks that the charging tips were closed; no method here clears it except calling this with
     * false.
     */
    public static void setHasChargingTipsEverBeenClosed(Context context, boolean isClosed) {
        Log.d(TAG, "setHasChargingTipsEverBeenClosed() : " + isClosed);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putBoolean(KEY_HAS_CHARGING_TIPS_EVER_BEEN_CLOSED, isClosed);
        preference.close();
    }

    /**
     * Returns false until the setter has stored true.
     */
    public static boolean getHasChargingTipsEverBeenClosed(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        boolean isClosed = preference.getBoolean(KEY_HAS_CHARGING_TIPS_EVER_BEEN_CLOSED, false);
        preference.close();
        Log.d(TAG, "getHasChargingTipsEverBeenClosed() : " + isClosed);
        return isClosed;
    }

    /**
     * The setter name carries a Key prefix that its getter getHasSpeedUpTipsClosed lacks; both
     * address KEY_HAS_SPEED_UP_TIPS_CLOSED.
     */
    public static void setKeyHasSpeedUpTipsClosed(Context context, boolean isClosed) {
        Log.d(TAG, "setKeyHasSpeedUpTipsClosed() : " + isClosed);
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC, true);
        preference.putBoolean(KEY_HAS_SPEED_UP_TIPS_CLOSED, isClosed);
        preference.close();
    }

    /**
     * Unset reads as false, so the speed-up tips count as open on a fresh store.
     */
    public static boolean getHasSpeedUpTipsClosed(Context context) {
        SQLiteSharedPreference preference = SQLiteSharedPreference.getInstance(context, PREFERENCE_MUSIC);
        boolean isClosed = preference.getBoolean(KEY_HAS_SPEED_UP_TIPS_CLOSED, false);
        preference.close();
        Log.d(TAG, "getHasSpeedUpTipsClosed() : " + isClosed);
        return isClosed;
    }
}
