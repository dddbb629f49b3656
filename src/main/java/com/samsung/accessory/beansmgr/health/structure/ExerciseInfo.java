/*
 * Holds one workout as a plain value object that is filled once through the constructor and read
 * through getters. There are getters for every field except device and pkgName, and no setters, so
 * no field can be changed after construction. Nothing here checks or derives a value: each getter
 * returns exactly what the constructor was given.
 */
package com.samsung.accessory.beansmgr.health.structure;

import java.util.ArrayList;

/**
 * One finished workout read from the earbuds and synced to the health app. Times are epoch ms,
 * the duration is in ms. mission_type 4 marks a pace-setter workout, whose info id is the
 * mission value. The device and package names are kept but not sent.
 */
public class ExerciseInfo {
    private String device;
    private String pkgName;
    private String dataUuid;
    private long createTime;
    private long updateTime;
    private long startTime;
    private long endTime;
    private long timeOffset;
    private float calorie;
    private long duration;
    private float distance;
    private int exerciseType;
    private int sourceType;
    private float maxSpeed;
    private float meanSpeed;
    private float maxHeartRate;
    private float minHeartRate;
    private float meanHeartRate;
    private int missionType;
    private int missionValue;
    /**
     * The two lists are stored as passed, not copied. A change the caller makes to them later
     * shows up in this object.
     */
    private ArrayList<LiveDataInfo> liveData;
    private ArrayList<LiveDataInternalInfo> liveDataInternal;

    /**
     * Twenty-two positional parameters, several of the same type in a row, for example maxSpeed,
     * meanSpeed and the three heart rates. Swapping two of them still compiles, so callers must
     * keep this exact order.
     */
    public ExerciseInfo(String device, String pkgName, String dataUuid, long createTime, long updateTime,
                        long startTime, long endTime, long timeOffset, float calorie, long duration, float distance,
                        int exerciseType, int sourceType, float maxSpeed, float meanSpeed, float maxHeartRate,
                        float minHeartRate, float meanHeartRate, int missionType, int missionValue,
                        ArrayList<LiveDataInfo> liveData, ArrayList<LiveDataInternalInfo> liveDataInternal) {
        this.device = device;
        this.pkgName = pkgName;
        this.dataUuid = dataUuid;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeOffset = timeOffset;
        this.calorie = calorie;
        this.duration = duration;
        this.distance = distance;
        this.exerciseType = exerciseType;
        this.sourceType = sourceType;
        this.maxSpeed = maxSpeed;
        this.meanSpeed = meanSpeed;
        this.maxHeartRate = maxHeartRate;
        this.minHeartRate = minHeartRate;
        this.meanHeartRate = meanHeartRate;
        this.missionType = missionType;
        this.missionValue = missionValue;
        this.liveData = liveData;
        this.liveDataInternal = liveDataInternal;
    }

    public String getDataUuid() {
        return dataUuid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public float getCalorie() {
        return calorie;
    }

    /**
     * Returned as passed and never worked out from the times. With startTime 1000 and endTime
     * 61000 the span is 60000 ms, but the value stays whatever was given, for example a shorter
     * active time.
     */
    public long getDuration() {
        return duration;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * From here on the getters use underscore names such as exercise_type instead of the field
     * names. Renaming them changes every caller.
     */
    public int getExercise_type() {
        return exerciseType;
    }

    public int getSource_type() {
        return sourceType;
    }

    public float getMax_speed() {
        return maxSpeed;
    }

    public float getMean_speed() {
        return meanSpeed;
    }

    public float getMax_heart_rate() {
        return maxHeartRate;
    }

    public float getMin_heart_rate() {
        return minHeartRate;
    }

    public float getMean_heart_rate() {
        return meanHeartRate;
    }

    public int getMission_type() {
        return missionType;
    }

    public int getMission_value() {
        return missionValue;
    }

    /**
     * Returns the stored list itself, so callers can change this object's live data through it.
     */
    public ArrayList<LiveDataInfo> getLive_data() {
        return liveData;
    }

    public ArrayList<LiveDataInternalInfo> getLive_data_internal() {
        return liveDataInternal;
    }
}
