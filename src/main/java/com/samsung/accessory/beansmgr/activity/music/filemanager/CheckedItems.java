package com.samsung.accessory.beansmgr.activity.music.filemanager;

import android.util.Log;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * Storage for checked items.
 * CheckedItems is used for storing selected items and checking if the
 * item is checked.
 * It also notifies registered change listeners when the data has changed.
 */
public class CheckedItems {
    /**
     * Log tag shared by every message from this class, prefixed so all app logs filter together.
     */
    private static final String TAG = "Beans_" + CheckedItems.class.getSimpleName();

    /**
     * Static, so one selection is shared by every list fragment for the life of the process; it
     * outlives any single screen.
     */
    private static HashSet<File> sItems = new HashSet<>();
    private static HashSet<OnCheckedItemsChangedListener> sChangedListeners = new HashSet<>();

    /**
     * Clears all checked items.
     */
    public static void clear() {
        if (sItems.size() > 0) {
            sItems.clear();
            notifyChange();
        }
    }

    /**
     * Adds the given item to checked items.
     * @param file The file.
     */
    public static void check(File file) {
        // Notifies only when the set actually changes, so checking an already checked file is
        // silent.
        if (!isChecked(file)) {
            sItems.add(file);
            notifyChange();
        }
    }

    /**
     * Adds the given items to checked items.
     * @param list The list of files.
     */
    public static void check(List<File> list) {
        // Notifies even when nothing new was added; duplicates in the list collapse into one entry
        // because this is a HashSet.
        sItems.addAll(list);
        notifyChange();
    }

    /**
     * @param file The file.
     * @return true The given file is in checked items.
     *         false The given file is not in checked items.
     */
    public static boolean isChecked(File file) {
        return sItems.contains(file);
    }

    /**
     * Checks if the selected items contains all files in the given list.
     * If the list is empty, it is considered that all files are not checked.
     * @param list The list of files.
     * @return true If checked items contains all files in the list.
     *         false If the list contains an item that is not in checked items
     *               or the list is empty.
     */
    public static boolean isCheckedAll(List<File> list) {
        // containsAll returns true for an empty list, so this guard is what makes an empty list
        // count as not all checked.
        if (list.size() == 0)
            return false;
        return sItems.containsAll(list);
    }

    /**
     * Removes the given item from checked items.
     * @param file The file.
     */
    public static void uncheck(File file) {
        if (isChecked(file)) {
            sItems.remove(file);
            notifyChange();
        }
    }

    /**
     * Removes the given items from checked items.
     * @param list The list of files.
     */
    public static void uncheck(List<File> list) {
        sItems.removeAll(list);
        notifyChange();
    }

    /**
     * @return The number of items in checked items.
     */
    public static int getSize() {
        return sItems.size();
    }

    /**
     * Returns the live set, not a copy; changes made through it do not call notifyChange.
     */
    public static HashSet<File> getItems() {
        return sItems;
    }

    /**
     * Registers a listener to get notified when items has changed.
     * @param listener The listener to register.
     */
    public static void registerOnChangedListener(OnCheckedItemsChangedListener listener) {
        // A HashSet, so registering the same listener twice keeps one entry and it is notified
        // once.
        sChangedListeners.add(listener);
        Log.d(TAG, "registerOnChangedListener() : sChangedListeners.size = " + sChangedListeners.size());
    }

    /**
     * Unregisters the listener from this CheckedItem.
     * @param listener The listener to unregister.
     */
    public static void unregisterOnChangedListener(OnCheckedItemsChangedListener listener) {
        sChangedListeners.remove(listener);
        Log.d(TAG, "unregisterOnChangedListener() : sChangedListeners.size = " + sChangedListeners.size());
    }

    private static void notifyChange() {
        Log.d(TAG, "notifyChange()");
        // Listeners run synchronously on the caller's thread; they must not register or unregister
        // from inside onCheckedItemsChanged while this loop iterates the set.
        for (OnCheckedItemsChangedListener listener : sChangedListeners) {
            listener.onCheckedItemsChanged();
        }
    }

    /**
     * The interface that receive notifications when items has changed.
     */
    public interface OnCheckedItemsChangedListener {
        /**
         * The method indicating that the checked items has been updated.
         */
        void onCheckedItemsChanged();
    }
}
