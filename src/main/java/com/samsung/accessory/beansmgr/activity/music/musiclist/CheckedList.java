/*
 * Keeps one checked flag per list position and tells registered listeners when the flags change.
 * init(int) must run before any other call, because the array stays null until then. Single-item
 * setters notify only on a real change, toggleCheck always notifies, and checkAll notifies only
 * when the count of checked items changes. onItemMove shifts flags the same way a list shifts its
 * items, so the checks stay with moved rows.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import java.util.HashSet;

public class CheckedList {
    private static final String TAG = "Beans_CheckedList";

    private boolean[] mCheckedList = null;

    private HashSet<OnCheckedListChangedListener> mOnChangedListeners = new HashSet<OnCheckedListChangedListener>();

    public interface OnCheckedListChangedListener {
        void onCheckedListChanged(CheckedList aList);
    }

    /**
     * Initialize the checked list
     *
     * @param aSize the size of the checked list
     */
    public void init(int aSize) {
        // Replaces any earlier flags with aSize unchecked ones and always notifies, even when the
        // size stays the same.
        mCheckedList = new boolean[aSize];

        notifyChange();
    }

    /**
     * Clears every flag and keeps the current size.
     */
    public void init() {
        checkAll(false);
    }


    public void check(int aIndex) {
        if (!mCheckedList[aIndex]) {
            mCheckedList[aIndex] = true;

            notifyChange();
        }
    }

    public void checkAll(boolean isChecked) {
        // Counts are compared before and after, so setting all false on a list that is already all
        // false fires no notification.
        int beforeCheckedCount = getCheckedCount();

        for (int i = 0; i < mCheckedList.length; ++i) {
            mCheckedList[i] = isChecked;
        }

        int afterCheckedCount = getCheckedCount();
        if (beforeCheckedCount != afterCheckedCount) {
            notifyChange();
        }
    }

    public void unCheck(int aIndex) {
        if (mCheckedList[aIndex]) {
            mCheckedList[aIndex] = false;

            notifyChange();
        }
    }

    public void toggleCheck(int aIndex) {
        mCheckedList[aIndex] = !mCheckedList[aIndex];

        notifyChange();
    }

    public boolean isChecked(int aIndex) {
        return mCheckedList[aIndex];
    }

    /**
     * The loop stops at the first unchecked flag. An empty list returns false, because the loop
     * body never runs.
     */
    public boolean isCheckedAll() {
        boolean isCheckedAll = false;
        for (boolean checked : mCheckedList) {
            isCheckedAll = checked;
            if (!isCheckedAll) {
                break;
            }
        }

        return isCheckedAll;
    }

    public int getCheckedCount() {
        int checkedCount = 0;
        for (boolean checked : mCheckedList) {
            if (checked) {
                ++checkedCount;
            }
        }

        return checkedCount;
    }

    public void registerOnChangedListener(OnCheckedListChangedListener aListener) {
        mOnChangedListeners.add(aListener);
    }

    public void unregisterOnChangedListener(OnCheckedListChangedListener aListener) {
        mOnChangedListeners.remove(aListener);
    }

    /**
     * Listeners are called synchronously, in HashSet order, so no order among them should be
     * relied on.
     */
    private void notifyChange() {
        for (OnCheckedListChangedListener listener : mOnChangedListeners) {
            listener.onCheckedListChanged(this);
        }
    }

    private void swap(int aPositionLeft, int aPositionRight) {
        boolean tempBoolean = mCheckedList[aPositionLeft];
        mCheckedList[aPositionLeft] = mCheckedList[aPositionRight];
        mCheckedList[aPositionRight] = tempBoolean;
    }

    /**
     * Moving 2 to 0 swaps (2,1) and then (1,0). The flag from 2 ends at 0, and the flags from 0
     * and 1 move to 1 and 2. No listener is notified.
     */
    public void onItemMove(int aFromPosition, int aToPosition) {
        boolean[] oldCheckedList = mCheckedList.clone();

        int fromPosition = aFromPosition;
        int toPosition = aToPosition;

        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; ++i) {
                swap(i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; --i) {
                swap(i, i - 1);
            }
        }
    }

}
