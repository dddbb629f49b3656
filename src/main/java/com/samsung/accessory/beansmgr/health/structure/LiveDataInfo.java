package com.samsung.accessory.beansmgr.health.structure;

/**
 * One per-minute sample of an exercise: start time (epoch ms), heart rate and speed.
 */
public class LiveDataInfo {
    private long startTime;
    private float heartRate;
    private float speed;

    public LiveDataInfo(long startTime, float heartRate, float speed) {
        this.startTime = startTime;
        this.heartRate = heartRate;
        this.speed = speed;
    }

    public long getStratTime() {
        return startTime;
    }

    public float getHeartRate() {
        return heartRate;
    }

    public float getSpeed() {
        return speed;
    }
}
