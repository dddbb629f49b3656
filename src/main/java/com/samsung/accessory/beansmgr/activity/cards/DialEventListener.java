/*
 * Single callback that reports a changed dial value as rotationVolume.
 */
package com.samsung.accessory.beansmgr.activity.cards;

public interface DialEventListener {
    void onDialChanged(final int rotationVolume);
}
