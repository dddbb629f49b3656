package com.samsung.accessory.beansmgr.activity.settings;

/**
 * Told by ChangeOrderListView where a dragged row was picked up and where it was let go. The
 * view moves no data itself; the listener reorders its list.
 */
public interface OnDropListener {
    /**
     * @param before  The adapter position of the row when the drag started.
     * @param current The adapter position it was dropped at; equal to before when it did not move.
     */
    void onDrop(int before, int current);
}
