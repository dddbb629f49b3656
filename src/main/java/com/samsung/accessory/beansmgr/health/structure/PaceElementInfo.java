package com.samsung.accessory.beansmgr.health.structure;

/**
 * One phase of a pace setter (warm-up, main or cool-down), as sent to the earbuds. Distance is in
 * metres, duration in seconds and speed in km/h.
 */
public class PaceElementInfo {
    private float distance;
    private int infoId;
    private int paceInfoId;
    private int activityType;
    private float speed;
    private int phase;
    private int duration;

    /**
     * A preset element from the asset, which gives no pace info id, activity type or speed; they
     * stay 0.
     */
    public PaceElementInfo(float distance, int infoId, int phase, int duration) {
        this.distance = distance;
        this.infoId = infoId;
        this.phase = phase;
        this.duration = duration;
    }

    /**
     * A custom element from a health-app row.
     */
    public PaceElementInfo(float distance, int infoId, int paceInfoId, int activityType, float speed, int phase, int duration) {
        this(distance, infoId, phase, duration);
        this.paceInfoId = paceInfoId;
        this.activityType = activityType;
        this.speed = speed;
    }

    public float getDistance() {
        return distance;
    }

    public int getInfoId() {
        return infoId;
    }

    public int getPaceInfoId() {
        return paceInfoId;
    }

    public int getActivityType() {
        return activityType;
    }

    public float getSpeed() {
        return speed;
    }

    public int getPhase() {
        return phase;
    }

    public int getDuration() {
        return duration;
    }
}
