/*
 * Runs a timed sequence of steps. Each added item holds an optional action and a delay. A Handler
 * runs one item, then posts the next after that item's delay, wrapping back to the first. start()
 * resumes from the stored index, restart() rewinds it to zero, and stop() drops the pending
 * callback; in one-shot mode the chain halts after the last item. Static helpers scale durations
 * by a global factor and build cubic-bezier interpolators.
 */
package com.samsung.accessory.beansmgr.widget;

import android.os.Handler;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

import java.util.LinkedList;

public class AnimationList {

    /**
     * Speed multiplier used by flexibleDuration. Items keep the delay computed when they were
     * added, so a later change only affects items and durations computed afterwards.
     */
    public static double DURATION_FACTOR = 1.0;

    private static class Item {
        Runnable trigger;
        long duration;

        Item(Runnable trigger, long duration) {
            this.trigger = trigger;
            this.duration = duration;
        }
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object.
     */
    private Handler mHandler = new Handler();
    private LinkedList<Item> mList = new LinkedList<>();
    private int mNextItemIndex = 0;
    private boolean mOneShot = false;

    public AnimationList() {
    }

    public void addItem(Runnable trigger, long duration) {
        mList.add(new Item(trigger, flexibleDuration(duration)));
    }

    /**
     * Clearing first keeps repeated start() calls from leaving two chains running. The item at
     * mNextItemIndex runs at once, so a start after stop resumes with the item after the last one
     * run.
     */
    public void start() {
        stop();
        nextItem();
    }

    public void restart() {
        mNextItemIndex = 0;
        start();
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * An empty list throws here, since index 0 does not exist. After the last item the index wraps
     * to 0; in one-shot mode that wrap ends the chain, so a later start() plays from the top. A
     * null trigger acts as a pure delay.
     */
    private void nextItem() {
        final Item item = mList.get(mNextItemIndex);
        boolean last = false;
        mNextItemIndex++;
        if (mNextItemIndex >= mList.size()) {
            mNextItemIndex = 0;
            if (mOneShot) {
                last = true;
            }
        }
        if (item.trigger != null) {
            item.trigger.run();
        }
        if (!last) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextItem();
                }
            }, item.duration);
        }
    }

    public void setOneShot(boolean oneShot) {
        mOneShot = oneShot;
    }

    /**
     * Example: factor 0.5 turns 400 into 200; factor 1.5 turns 333 into 499, because the product
     * 499.5 is truncated.
     */
    public static long flexibleDuration(long duration) {
        return (DURATION_FACTOR == 1.0 ? duration : (long) (duration * DURATION_FACTOR));
    }

    //                   (0.17,0.17)      (0.67,1.0)
    //            ._.......@      #------#
    //           ./        @     |      |
    //          ./       @       |      |
    //  p0=(0,0)#.....@           #------# p1=(1,1)
    public static Interpolator SineOut33Interpolator() {
        return PathInterpolatorCompat.create(0.17f, 0.17f, 0.67f, 1.0f);
    }

    //                (0.33,0.0)
    //            #------#  ......@
    //            |      | ..     @
    //            |      |.      @
    //  p0=(0,0)  #------# p1=(0.83,0.83)
    public static Interpolator SineIn33Interpolator() {
        return PathInterpolatorCompat.create(0.33f, 0.0f, 0.83f, 0.83f);
    }

    //                    (0.17,0.17)
    //    p1=(1,1)           #--------.                .._.'
    //            #-------#  @        . --'.   .._.'
    //            |       |   @       ---'     ._\'
    //            |       |    @
    //  p0=(0,0)  #-------#
    //            (0.5,1.0)
    public static Interpolator SineOut50Interpolator() {
        return PathInterpolatorCompat.create(0.17f, 0.17f, 0.5f, 1.0f);
    }

    public static Interpolator SineInOut90Interpolator() {
        return PathInterpolatorCompat.create(0.33f, 0.0f, 0.1f, 1.0f);
    }
}
