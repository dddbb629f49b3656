package com.samsung.accessory.beansmgr.activity.music.picker;

import android.util.Log;

import java.util.HashSet;
import java.util.List;

/**
 * Checked Items Helper Class :
 * Checked items status can be shared between different fragments
 * @see AudioInfo
 */
public class CheckedItems {
    private static final String TAG = "Beans_" + CheckedItems.class.getSimpleName();

    /**
     * This set is static, so one selection is shared by all fragments and lasts until clear() or
     * the process ends. Membership follows AudioInfo.equals, which compares the media ID.
     */
    private static HashSet<AudioInfo> sItems = new HashSet<>();

    /**
     * Clear all
     */
    public static void clear() {
        // Listeners are notified only when something was removed, so clearing an empty set fires
        // no callback.
        if (sItems.size() > 0) {
            sItems.clear();
            notifyChange();
        }
    }

    /**
     * Check the AudioInfo instance indicate
     * @param item The AudioInfo instance to be checked
     */
    public static void check(AudioInfo item) {
        if (!isChecked(item)) {
            sItems.add(item);
            notifyChange();
        }
    }

    /**
     * Batch check
     * @param items The AudioInfo instance List to be checked
     */
    public static void check(List<AudioInfo> items) {
        // Unlike the single-item check, batch calls notify even when the set did not change.
        sItems.addAll(items);
        notifyChange();
    }

    /**
     * Test whether the AudioInfo instance specify is checked
     * @param item The AudioInfo instance to be tested
     * @return if checked, then return true; else return false
     */
    public static boolean isChecked(AudioInfo item) {
        return sItems.contains(item);
    }

    /**
     * Test whether the AudioInfo instance List specify is all checked
     * @param items The AudioInfo instance List to be tested
     * @return if all checked, then return true; else return false
     */
    public static boolean isCheckedAll(List<AudioInfo> items) {
        // An empty list counts as not all checked.
        return items.size() == 0 ? false : sItems.containsAll(items);
    }

    /**
     * Uncheck the AudioInfo instance specify
     * @param item The AudioInfo instance to be unchecked
     */
    public static void uncheck(AudioInfo item) {
        if (isChecked(item)) {
            sItems.remove(item);
            notifyChange();
        }
    }

    /**
     * Batch uncheck
     * @param items The AudioInfo instance List to be unchecked
     */
    public static void uncheck(List<AudioInfo> items) {
        sItems.removeAll(items);
        notifyChange();
    }

    public static int getSize() {
        return sItems.size();
    }

    public static HashSet<AudioInfo> getItems() {
        // Returns the live set, not a copy. Changes made through it notify no listener.
        return sItems;
    }



    /**
     * Register change listener
     * @param listener Change listener to be registered
     */
    public static void registerOnChangedListener(OnCheckedItemsChangedListener listener) {
        sChangedListeners.add(listener);
        Log.d(TAG, "registerOnChangedListener() : sChangedListeners.size = " + sChangedListeners.size());
    }

    /**
     * Unregister change listener
     * @param listener Change listener to be unregistered
     */
    public static void unregisterOnChangedListener(OnCheckedItemsChangedListener listener) {
        sChangedListeners.remove(listener);
        Log.d(TAG, "unregisterOnChangedListener() : sChangedListeners.size = " + sChangedListeners.size());
    }

    /**
     * Listeners are held strongly until unregistered. Registering the same one twice keeps a
     * single entry.
     */
    private static HashSet<OnCheckedItemsChangedListener> sChangedListeners
            = new HashSet<>();

    private static void notifyChange() {
        Log.d(TAG, "notifyChange()");
        for (OnCheckedItemsChangedListener l : sChangedListeners) {
            l.onCheckedItemsChanged();
        }
    }


    /**
     * Checked Items Status Change Listener
     */
    public interface OnCheckedItemsChangedListener {
        void onCheckedItemsChanged();
    }
}
