package com.samsung.accessory.beansmgr.health.structure;

/**
 * One segment mark of an exercise: the elapsed time and the segment number. The start time is
 * kept with it but is not sent.
 */
public class LiveDataInternalInfo {
    private long elapsedTime;
    private int segment;
    private long startTime;

    public LiveDataInternalInfo(long elapsedTime, int segment, long startTime) {
        this.elapsedTime = elapsedTime;
        this.segment = segment;
        this.startTime = startTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public int getSegment() {
        return segment;
    }
}
